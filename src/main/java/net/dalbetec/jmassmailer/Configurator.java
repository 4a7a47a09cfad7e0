package net.dalbetec.jmassmailer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.mail.internet.AddressException;

import net.dalbetec.jmassmailer.mail.SessionHandler;

/**
 * Holds the SMTP settings read from a binary config file and hands them to a SessionHandler, or
 * writes the handler's settings back.
 */
public class Configurator {
	private File confFile;
	private Properties smtpProps;
	private String smtpUsername;
	private String smtpPassword;
	private String smtpName; //Sender's name
	private String smtpFrom; //Sender's email address
	private String smtpReplyto; //Replyto address
	private SessionHandler sessionHandler;
	private boolean sessionRead;
	public Configurator(File confFile) {
		this.confFile = confFile;
		read();
	}
	public Configurator(String filename) {
		this(new File(filename));		
	}
	/**
	 * Fields are read in a fixed order, and it must match the order write() uses when a session is
	 * set. On any IOException, a missing file included, the file is deleted once it is closed and
	 * sessionRead stays false.
	 */
	private void read() {
		try (FileInputStream fis = new FileInputStream(confFile)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			String host = ois.readUTF();
			String port = ois.readUTF();
			boolean needAuth = ois.readBoolean();
			boolean needTls  = ois.readBoolean();
			smtpProps = new Properties();
			smtpProps.setProperty("mail.host", host);
			smtpProps.setProperty("mail.transport.protocol", "smtp"); //mail.transport.protocol 고정
			smtpProps.setProperty("mail.smtp.auth", (needAuth)? "true":"false");
			smtpProps.setProperty("mail.smtp.starttls.enable", (needTls)? "true":"false");
			smtpProps.setProperty("mail.smtp.port", port);
			
			smtpUsername = ois.readUTF();
			smtpPassword = ois.readUTF();
			smtpName = ois.readUTF();
			smtpFrom = ois.readUTF();
			smtpReplyto = ois.readUTF();
			
			// Set only after every field was read, so isSessionRead() means the whole record is
			// present.
			sessionRead = true;
			ois.close();
		} catch (IOException e) {
			confFile.delete();
		}
	}
	public void write() {
		try (FileOutputStream fos = new FileOutputStream(confFile)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// All nine fields are written only when the handler has a session, so read() finds
			// either the whole record or none.
			if (sessionHandler.isSessionSet()) {
				oos.writeUTF(sessionHandler.getHost());
				oos.writeUTF(sessionHandler.getPort());
				oos.writeBoolean(sessionHandler.getNeedAuth());
				oos.writeBoolean(sessionHandler.getNeedTls());
				oos.writeUTF(sessionHandler.getUsername());
				oos.writeUTF(sessionHandler.getPassword());
				oos.writeUTF(sessionHandler.getName());
				oos.writeUTF(sessionHandler.getFrom());
				oos.writeUTF(sessionHandler.getReplyTo());
			}
			oos.close();
		} catch (IOException e) {
			confFile.delete();
		}
	}
	/**
	 * Always records the handler for later write() calls, but configures it only if read()
	 * succeeded.
	 */
	public void getSessionConfigure(SessionHandler model) throws IOException {
		setSessionHandler(model);
		if (isSessionRead()) {
			model.createSession(smtpUsername, smtpPassword, smtpProps);
			try {
				model.setFrom(smtpFrom, smtpName);
				model.setReplyTo(smtpReplyto);
			} catch (AddressException e) {}
		}
	}
	public void setSessionHandler(SessionHandler model) {
		this.sessionHandler = model;
	}
	public void getOdbcConfigure() {
		
	}
	public boolean isSessionRead() {
		return sessionRead;
	}
}
