/*
 * Sends personalised mail through SessionHandlerController to a GreenMail SMTP server, started for
 * each test on a free port with a login for sender. send registers a TransferObserver on the
 * model, starts the transfer, dismisses the 알림 notice and waits on a latch that the finished
 * callback releases. The observer records each progress count and the list of failed people. The
 * tests check delivered messages, headers and placeholders, a session without login, a malformed
 * recipient, and the order in which the controller requires a session and then a list.
 */
package net.dalbetec.jmassmailer.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.dalbetec.jmassmailer.Configurator;
import net.dalbetec.jmassmailer.Helpers;
import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.Person;

/**
 * Compose and send through the controller to GreenMail on a free port of this machine.
 */
public class SendTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;
	private SessionHandler model;
	private SessionHandlerController controller;
	/**
	 * Progress numbers passed to updateMessageSend, in call order.
	 */
	private List counts = new ArrayList();
	/**
	 * Released once by updateMessageSendFinished; send waits on it.
	 */
	private CountDownLatch finished = new CountDownLatch(1);
	private PeopleList failed;

	@Before
	public void setUp() {
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		greenMail.setUser("sender@localhost", "sender", "secret");
		model = new SessionHandler();
		controller = new SessionHandlerController(model, new Configurator(new File(tmp.getRoot(), "jmassmailer.cfg")));
	}

	@After
	public void tearDown() {
		greenMail.stop();
		Helpers.hideAll();
	}

	@Test
	public void eachRecipientGetsOnePersonalisedMessage() throws Exception {
		controller.updateSessionConfiguration("sender", "secret", smtp(true));
		controller.updateAddress("sender@localhost", "보내는이", "reply@localhost");
		PeopleList people = new PeopleList();
		people.add(new Person("홍길동", "hong@localhost"));
		people.add(new Person("Kim", "kim@localhost"));
		controller.updatePeopleList(people);
		// {*NAME*} and {*EMAIL*} are replaced for each recipient, so 홍길동 gets the subject 홍길동님께.
		controller.setMessage("{*NAME*}님께", "<p>{*NAME*} &lt;{*EMAIL*}&gt;</p>");
		send();

		// One call per recipient, carrying a running count.
		assertEquals("[1, 2]", counts.toString());
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		for (int i = 0; i < people.size(); i++) {
			Person person = people.get(i);
			MimeMessage[] box = greenMail.getReceivedMessagesForDomain(person.getEmail());
			assertEquals(1, box.length);
			MimeMessage m = box[0];
			assertEquals(person.getName() + "님께", m.getSubject());
			// The expected body keeps &lt; and &gt; as entities, so the HTML is delivered exactly
			// as composed apart from the replaced placeholders.
			assertEquals("<p>" + person.getName() + " &lt;" + person.getEmail() + "&gt;</p>", m.getContent());
			assertEquals("text/html; charset=\"ks_c_5601-1987\"", m.getContentType());
			InternetAddress from = (InternetAddress) m.getFrom()[0];
			assertEquals("보내는이 sender@localhost", from.getPersonal() + " " + from.getAddress());
			InternetAddress to = (InternetAddress) m.getRecipients(Message.RecipientType.TO)[0];
			// Each To address carries the person's name as its display name.
			assertEquals(person.getName() + " " + person.getEmail(), to.getPersonal() + " " + to.getAddress());
			assertEquals("reply@localhost", ((InternetAddress) m.getReplyTo()[0]).getAddress());
		}
	}

	@Test
	public void noLoginSessionSendsAndInsertsNamesLiterally() throws Exception {
		controller.updateSessionConfiguration(smtp(false));
		controller.updateAddress("sender@localhost", "보내는이", "reply@localhost");
		PeopleList people = new PeopleList();
		// $1 and the backslash would act as a group reference and an escape in a regex replacement
		// string; the checks require them to arrive as typed.
		people.add(new Person("A$1\\B", "odd@localhost"));
		controller.updatePeopleList(people);
		controller.setMessage("{*NAME*}", "{*NAME*} {*EMAIL*}");
		send();

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("A$1\\B", received[0].getSubject());
		assertEquals("A$1\\B odd@localhost", received[0].getContent());
	}

	@Test
	public void malformedRecipientIsListedAsFailedAndTheRestAreSent() throws Exception {
		controller.updateSessionConfiguration(smtp(false));
		controller.updateAddress("sender@localhost", "보내는이", "reply@localhost");
		PeopleList people = new PeopleList();
		people.add(new Person("홍길동", "hong@localhost"));
		people.add(new Person("잘못", "bad@@localhost"));
		people.add(new Person("Kim", "kim@localhost"));
		controller.updatePeopleList(people);
		controller.setMessage("{*NAME*}", "{*EMAIL*}");
		send();

		// The malformed recipient is still counted, so counts reach 3 while only two messages
		// arrive. Kim, listed after the failure, is still sent.
		assertEquals("[1, 2, 3]", counts.toString());
		assertEquals(2, greenMail.getReceivedMessages().length);
		assertEquals(1, greenMail.getReceivedMessagesForDomain("kim@localhost").length);
		assertEquals(1, failed.size());
		assertEquals("bad@@localhost", failed.get(0).getEmail());
	}

	@Test
	public void transferNeedsSessionThenList() throws Exception {
		try {
			controller.sendMessages();
			fail();
		} catch (NoSuchProviderException e) {
			assertEquals("SMTP 호스트와 세션 연결이 이루어지지 않았습니다.", e.getMessage());
		}
		// With a session but no people list the error changes, so the session is checked first.
		// NoSuchProviderException is a subclass of MessagingException, so only the message tells
		// the two failures apart.
		controller.updateSessionConfiguration(smtp(false));
		try {
			controller.sendMessages();
			fail();
		} catch (MessagingException e) {
			assertEquals("전송 대상이 지정되지 않았습니다.", e.getMessage());
		}
	}

	private Properties smtp(boolean auth) {
		// TLS is always requested; host and port point at the running GreenMail server.
		return Helpers.smtp("localhost", String.valueOf(greenMail.getSmtp().getPort()), auth, true);
	}

	/** Sends, closes MailerView's notice that holds the transfer thread, and waits for the end. */
	private void send() throws Exception {
		// Registered before sendMessages, so no callback is missed.
		model.registerObserver(new TransferObserver() {
			public void updateMessageSend(int count) {
				counts.add(Integer.valueOf(count));
			}

			public void updateMessageSendFinished(PeopleList failedPeople) {
				failed = failedPeople;
				finished.countDown();
			}
		});
		controller.sendMessages();
		Helpers.close("알림");
		assertTrue(finished.await(20, TimeUnit.SECONDS));
	}
}
