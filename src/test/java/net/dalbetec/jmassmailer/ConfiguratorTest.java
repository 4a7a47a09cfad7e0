/*
 * Checks that SMTP and sender settings survive a round trip through jmassmailer.cfg. One test
 * writes the file with a Configurator, then reads it back through a new controller and the SMTP
 * dialog. Another sets values on a controller, calls its finalizer and rereads the file into a
 * fresh SessionHandler. Every comparison uses Helpers.settings, whose nine fields run host, port,
 * auth, TLS, username, password, name, from and reply-to.
 */
package net.dalbetec.jmassmailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.dalbetec.jmassmailer.mail.SessionHandler;
import net.dalbetec.jmassmailer.mail.SessionHandlerController;
import net.dalbetec.jmassmailer.ui.SmtpHostDialog;

/**
 * Start and quit: jmassmailer.cfg is read into the session when the controller is built, as
 * MainLauncher does it, and written by the controller's finalizer.
 */
public class ConfiguratorTest {
	/**
	 * Each test gets a fresh folder, so no saved file carries over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Hidden windows no longer match Helpers.window, which returns only showing ones, so the
		// next test finds its own main window.
		Helpers.hideAll();
	}

	@Test
	public void startLoadsSavedSettingsIntoSessionAndDialog() throws Exception {
		File cfg = new File(tmp.getRoot(), "jmassmailer.cfg");
		SessionHandler saved = new SessionHandler();
		saved.createSession("alice", "secret", Helpers.smtp("smtp.example.org", "465", true, false));
		saved.setFrom("alice@example.org", "앨리스");
		saved.setReplyTo("reply@example.org");
		Configurator writer = new Configurator(cfg);
		writer.setSessionHandler(saved);
		writer.write();

		SessionHandler model = new SessionHandler();
		new SessionHandlerController(model, new Configurator(cfg));
		assertEquals("smtp.example.org|465|true|false|alice|secret|앨리스|alice@example.org|reply@example.org",
				Helpers.settings(model));

		// 설정 > SMTP 설정
		JFrame frame = (JFrame) Helpers.window(JFrame.class, "JMassmailer");
		// Menu 1, item 0 is 설정 > SMTP 설정; the click is queued without waiting because the dialog
		// it opens is modal.
		Helpers.click(frame.getJMenuBar().getMenu(1).getItem(0), false);
		SmtpHostDialog dialog = (SmtpHostDialog) Helpers.window(SmtpHostDialog.class, "SMTP 호스트 설정");
		List fields = Helpers.find(dialog, JTextField.class);
		List shown = new ArrayList();
		for (int i = 0; i < fields.size(); i++)
			shown.add(((JTextField) fields.get(i)).getText());
		// The fields come in the dialog's depth-first order: host, username, password, from, name,
		// reply-to. Name and from therefore appear swapped compared with the settings line.
		assertEquals("[smtp.example.org, alice, secret, alice@example.org, 앨리스, reply@example.org]", shown.toString());
		assertEquals("465", ((JComboBox) Helpers.find(dialog, JComboBox.class).get(0)).getSelectedItem());
		Helpers.press(dialog, "Cancel");
	}

	@Test
	public void quitWritesSettingsThatTheNextStartReads() throws Exception {
		File cfg = new File(tmp.getRoot(), "jmassmailer.cfg");
		SessionHandlerController controller = new SessionHandlerController(new SessionHandler(), new Configurator(cfg));
		controller.updateSessionConfiguration("alice", "secret", Helpers.smtp("smtp.example.org", "587", true, true));
		controller.updateAddress("alice@example.org", "앨리스", "reply@example.org");
		controller.finalizer();
		assertEquals("smtp.example.org|587|true|true|alice|secret|앨리스|alice@example.org|reply@example.org",
				reread(cfg));

		// This second update passes no username or password, so both are cleared, as the empty
		// fields in the expected line show. The from, name and reply-to set earlier are written
		// again unchanged.
		controller.updateSessionConfiguration(Helpers.smtp("relay.example.org", "25", false, false));
		controller.finalizer();
		assertEquals("relay.example.org|25|false|false|||앨리스|alice@example.org|reply@example.org", reread(cfg));
	}

	@Test
	public void quitWithoutSettingsWritesNoRecord() {
		File cfg = new File(tmp.getRoot(), "jmassmailer.cfg");
		new SessionHandlerController(new SessionHandler(), new Configurator(cfg)).finalizer();
		// With nothing configured, the finalizer leaves a file from which no session can be read.
		assertFalse(new Configurator(cfg).isSessionRead());
	}

	/**
	 * Reads the file into a new, empty SessionHandler, so only values from disk reach the result.
	 */
	private String reread(File cfg) throws IOException {
		SessionHandler next = new SessionHandler();
		new Configurator(cfg).getSessionConfigure(next);
		return Helpers.settings(next);
	}
}
