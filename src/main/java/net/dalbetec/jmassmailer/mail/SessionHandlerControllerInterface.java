/*
 * Defines the controller contract the view uses: setters that pass sender, recipients and message
 * to the session handler, sendMessages to start sending, two flags telling whether the SMTP host
 * and sender are configured, and finalizer to save settings. It also inherits the SMTP host,
 * people list and address observer callbacks.
 */
package net.dalbetec.jmassmailer.mail;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;

import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.PeopleListObserver;

public interface SessionHandlerControllerInterface extends SmtpHostObserver, PeopleListObserver, AddressObserver {
	/* SessonHandler 정보 갱신 */
	public void setPeopleList(PeopleList people);
	public void setMessage(String subject, String text);
	public void setReplyTo(String replyto) throws AddressException;
	public void setFrom(String email) throws AddressException;
	public void setFrom(String email, String name) throws AddressException;
	
	/* 메시지 전송 함수 */
	public void sendMessages() throws NoSuchProviderException, AuthenticationFailedException, MessagingException;
	
	/* View 관련 정보 반환 */
	public boolean isSmtpHostSet();
	public boolean isAddressSet();
	
	/* 
	 * 현재 Configure 설정을 저장하는 함수
	 * */
	public void finalizer();
}
