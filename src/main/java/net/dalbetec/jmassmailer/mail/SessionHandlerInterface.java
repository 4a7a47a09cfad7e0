/*
 * Defines the model contract. A session, a people list and a sender are set before transfer(),
 * which in SessionHandler checks the session and list and then runs run() on a separate thread.
 * Registered TransferObservers receive progress. run is redeclared from Runnable.
 */
package net.dalbetec.jmassmailer.mail;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;

import net.dalbetec.jmassmailer.data.PeopleList;

public interface SessionHandlerInterface extends Runnable {
	public void createSession(String username, String password, Properties props);
	public void setPeopleList(PeopleList people);
	public void setReplyTo(String replyto) throws AddressException;
	public void setFrom(String email) throws AddressException;
	public void setFrom(String email, String name) throws AddressException;
	
	public void transfer() throws NoSuchProviderException, AuthenticationFailedException, MessagingException;
	public void setMessage(String subject, String text);
	public void registerObserver(TransferObserver o);
	public void removeObserver(TransferObserver o);
	
	public void run();
}
