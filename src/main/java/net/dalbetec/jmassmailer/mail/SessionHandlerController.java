/*
 * Ties a SessionHandler model to its MailerView and Configurator. The constructor builds the view
 * and menu, gives the model to the configurator and tries to load saved session settings into it.
 * Callbacks for the SMTP host, recipients and sender forward to the model and set flags that the
 * view reads through isSmtpHostSet and isAddressSet. sendMessages starts model.transfer().
 */
package net.dalbetec.jmassmailer.mail;

import java.io.IOException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;

import net.dalbetec.jmassmailer.Configurator;
import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.PeopleListObserver;
import net.dalbetec.jmassmailer.ui.MailerView;

public class SessionHandlerController implements SessionHandlerControllerInterface, SmtpHostObserver, PeopleListObserver, AddressObserver {
	
	private SessionHandler model;
	private MailerView view;
	private Configurator conf;
	
	private boolean isSmtpHostSet;				// smtp 서버 설정
	private boolean isAddressSet;				// 보내는 사람 정보 설정 
	
	public SessionHandlerController(SessionHandler model, Configurator conf) {
		this.model = model;
		this.conf = conf;
		
		this.view = new MailerView(this, model, conf);
		this.view.createView();
		this.view.createMenu();
		
		conf.setSessionHandler(model);
		
		// Both flags become true only when getSessionConfigure returns normally. On IOException
		// they keep their default false, so the view sees the host and sender as not yet set.
		try {
			conf.getSessionConfigure(model);
			isSmtpHostSet = true;
			isAddressSet = true;
		} catch (IOException e) {
			
		}
	}
	
	public void setPeopleList(PeopleList people) {
		this.model.setPeopleList(people);
	}

	public void setMessage(String subject, String text) {
		this.model.setMessage(subject, text);	
	}

	public void setReplyTo(String replyto) throws AddressException {
		this.model.setReplyTo(replyto);
	}

	public void setFrom(String email) throws AddressException {
		this.model.setFrom(email);
	}
	
	public void setFrom(String email, String name) throws AddressException {
		this.model.setFrom(email, name);
	}

	public void sendMessages() throws NoSuchProviderException, AuthenticationFailedException, MessagingException {
		this.model.transfer();	
	}
	
	public void updateSessionConfiguration(String username, String password, Properties props) throws MessagingException {
		
		isSmtpHostSet = true;
		this.model.createSession(username, password, props);
		
	}

	public void updateSessionConfiguration(Properties props) {
		isSmtpHostSet = true;
		this.model.createSession(props);
	}

	public void updatePeopleList(PeopleList people) throws MessagingException {
		this.model.setPeopleList(people);	
	}

	/**
	 * The flag is set before setFrom runs, so it is already true if setFrom or setReplyTo throws
	 * AddressException. setFrom(from, name) throws when either value is null.
	 */
	public void updateAddress(String from, String name, String replyto) throws AddressException {
		isAddressSet = true;
		this.model.setFrom(from, name);
		this.model.setReplyTo(replyto);
	}
	
	public boolean isAddressSet() {
		return isAddressSet;
	}

	public boolean isSmtpHostSet() {
		return isSmtpHostSet;
	}

	/**
	 * Saves the configuration through conf.write(). This is an ordinary method, not
	 * Object.finalize, so it runs only when called.
	 */
	public void finalizer() {
		conf.write();
	}
}
