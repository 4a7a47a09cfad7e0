package net.dalbetec.jmassmailer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;

import net.dalbetec.jmassmailer.mail.SessionValueReader;

/**
 * Test helpers: SMTP properties as the dialog builds them, the nine saved settings in one line,
 * and finding and pressing Swing components without blocking on a modal dialog.
 */
public class Helpers {
	public static Properties smtp(String host, String port, boolean auth, boolean tls) {
		Properties props = new Properties();
		props.setProperty("mail.host", host);
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.auth", String.valueOf(auth));
		props.setProperty("mail.smtp.starttls.enable", String.valueOf(tls));
		props.setProperty("mail.smtp.port", port);
		return props;
	}

	public static String settings(SessionValueReader h) {
		return h.getHost() + "|" + h.getPort() + "|" + h.getNeedAuth() + "|" + h.getNeedTls() + "|"
				+ h.getUsername() + "|" + h.getPassword() + "|" + h.getName() + "|" + h.getFrom() + "|" + h.getReplyTo();
	}

	/** Waits up to 20 seconds for a showing window of the type with the title. */
	public static Window window(Class type, String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				Window w = windows[j];
				String t = (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : null;
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(t)))
					return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("창이 나타나지 않았습니다: " + title);
	}

	public static List find(Container root, Class type) {
		List found = new ArrayList();
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				found.addAll(find((Container) children[i], type));
		}
		return found;
	}

	/** Presses the button with the text on the event thread and waits for its action. */
	public static void press(Container root, String text) throws Exception {
		List buttons = find(root, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton b = (AbstractButton) buttons.get(i);
			if (text.equals(b.getText())) {
				click(b, true);
				return;
			}
		}
		throw new AssertionError("버튼이 없습니다: " + text);
	}

	/** Without waiting, for an action that opens a modal dialog. */
	public static void click(final AbstractButton b, boolean wait) throws Exception {
		Runnable doClick = new Runnable() {
			public void run() {
				b.doClick();
			}
		};
		if (wait)
			EventQueue.invokeAndWait(doClick);
		else
			EventQueue.invokeLater(doClick);
	}

	/** Closes the modal dialog with the title, which a thread waits behind. */
	public static void close(String title) throws Exception {
		final Window w = window(Dialog.class, title);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				w.dispose();
			}
		});
	}

	/** Hidden, not disposed: disposing the main window calls MailerView.windowClosed, which asks to quit. */
	public static void hideAll() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			windows[i].setVisible(false);
	}
}
