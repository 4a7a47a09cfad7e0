/*
 * Opens 설정 > SMTP 설정 from the main window the controller shows, types values, toggles checkboxes
 * and presses OK or Cancel, then reads the model through Helpers.settings. A second test calls the
 * dialog's getProperties and the controller's updateAddress directly to check their error messages
 * for an empty host and a malformed reply-to address.
 */
package net.dalbetec.jmassmailer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.io.File;
import java.util.List;

import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.dalbetec.jmassmailer.Configurator;
import net.dalbetec.jmassmailer.Helpers;
import net.dalbetec.jmassmailer.mail.SessionHandler;
import net.dalbetec.jmassmailer.mail.SessionHandlerController;

/**
 * 설정 > SMTP 설정: what is typed into the dialog reaches the controller's model on OK.
 */
public class SmtpHostDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Helpers.hideAll();
	}

	@Test
	public void okHandsTheSettingsToTheModelWithAndWithoutLogin() throws Exception {
		SessionHandler model = new SessionHandler();
		new SessionHandlerController(model, new Configurator(new File(tmp.getRoot(), "jmassmailer.cfg")));
		final SmtpHostDialog dialog = open();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Values in the dialog's field order: host, username, password, from, name,
				// reply-to.
				String[] typed = { "smtp.example.org", "alice", "secret", "alice@example.org", "앨리스", "reply@example.org" };
				List fields = Helpers.find(dialog, JTextField.class);
				for (int i = 0; i < typed.length; i++)
					((JTextField) fields.get(i)).setText(typed[i]);
				((JComboBox) Helpers.find(dialog, JComboBox.class).get(0)).setSelectedItem("587");
			}
		});
		// After this single press, the model records TLS as false and login as true.
		Helpers.press(dialog, "TLS 보안 사용");
		Helpers.press(dialog, "OK");
		assertFalse(dialog.isVisible());
		assertEquals("smtp.example.org|587|true|false|alice|secret|앨리스|alice@example.org|reply@example.org",
				Helpers.settings(model));

		// Untick the login and cancel: reopened, the dialog shows the login again and keeps it.
		open();
		// Cancel discards the unticked login, so the next OK without changes yields the same line.
		Helpers.press(dialog, "사용자 인증 과정 필요");
		Helpers.press(dialog, "Cancel");
		open();
		Helpers.press(dialog, "OK");
		assertEquals("smtp.example.org|587|true|false|alice|secret|앨리스|alice@example.org|reply@example.org",
				Helpers.settings(model));

		// The dialog shows the session again; untick the login.
		open();
		// OK with login unticked sets auth to false and empties username and password, keeping the
		// addresses.
		Helpers.press(dialog, "사용자 인증 과정 필요");
		Helpers.press(dialog, "OK");
		assertFalse(dialog.isVisible());
		assertEquals("smtp.example.org|587|false|false|||앨리스|alice@example.org|reply@example.org",
				Helpers.settings(model));
	}

	@Test
	public void emptyHostAndMalformedAddressAreRefused() throws Exception {
		SessionHandlerController controller = new SessionHandlerController(new SessionHandler(),
				new Configurator(new File(tmp.getRoot(), "jmassmailer.cfg")));
		try {
			// A new dialog has an empty host field, which getProperties refuses.
			new SmtpHostDialog().getProperties();
			fail();
		} catch (NoSuchProviderException e) {
			assertEquals("SMTP 서버가 지정되지 않았습니다.", e.getMessage());
		}
		try {
			// Only the reply-to address has two @ signs, and the message names the reply address.
			controller.updateAddress("alice@example.org", "앨리스", "reply@@example.org");
			fail();
		} catch (AddressException e) {
			assertEquals("회신할 이메일 주소의 형식이 알맞지 않습니다.", e.getMessage());
		}
	}

	private SmtpHostDialog open() throws Exception {
		JFrame frame = (JFrame) Helpers.window(JFrame.class, "JMassmailer");
		// Queued without waiting, because the SMTP dialog is modal and opening it would otherwise
		// block the caller until it closes.
		Helpers.click(frame.getJMenuBar().getMenu(1).getItem(0), false);
		return (SmtpHostDialog) Helpers.window(SmtpHostDialog.class, "SMTP 호스트 설정");
	}
}
