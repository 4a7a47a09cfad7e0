package net.dalbetec.jmassmailer.mail;

import com.sun.mail.smtp.SMTPMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.Person;

/**
 * @brief 이메일 발송 모듈의 핵심 모델
 * 
 * 
 * */
public class SessionHandler implements SessionHandlerInterface, SessionValueReader, Runnable {
	/**
	 * Stays null until createSession is called. getHost, getPort, getNeedAuth, getNeedTls and the
	 * fallback in getFrom all read from it.
	 */
	private Session session;			// SMTP 서버와의 연결 생성
	private PeopleList people;		// 이메일 주소 리스트
	
	/**
	 * Used for the B-encoded display names, the subject, and the charset parameter of the body.
	 */
	private String encoding;			// 메시지 인코딩 (기본값 : ks_c_5601-1987)
	private String contentType;	// 메시지 Content-Type (기본값 : text/html)
	
	private String subject;				// 메일 제목
	private String text;					// 메일 본문
	
	private String username;			// 인증에 사용할 사용자
	private String password;			// 인증에 사용할 비밀번호
	
	/**
	 * Null means generated messages get no Reply-To header, and getReplyTo falls back to getFrom.
	 */
	private Address replyto[];		// 답장받을 주소
	private Address from[];				// 보내는 사람 주소
	
	/**
	 * Both createSession forms set this flag. transfer() refuses to start while it is false.
	 */
	private boolean sessionSet;
	private boolean peopleListSet;
	
	/**
	 * Holds TransferObserver entries, which are notified in registration order.
	 */
	private ArrayList transferObservers;
	
	public SessionHandler() {
		transferObservers = new ArrayList();
		
		this.encoding = "ks_c_5601-1987";		//기본 인코딩
		this.contentType = "text/html";	//기본 컨텐츠 타입
	}
	
	public SessionHandler(String username, String password, Properties props){
		this();
		this.username = username;
		this.password = password;
		createSession(username, password, props);
		
	}
	
	/**
	 * 이메일 발송을 사용할 SMTP Host에 대한 Session Object를 만듭니다.
	 * 
	 * @param username 인증에 사용할 사용자명
	 * @param password 인증에 사용할 비밀번호
	 * @param props SMTP 세션을 생성하기 위한 입력값
	 * */
	public void createSession(String username, String password, Properties props) {
		this.username = username;
		this.password = password;
		
		sessionSet = true;
		session = Session.getInstance(props,
				new AuthenticatorImpl(username, password));
	}
	
	/**
	 * Builds the session without an Authenticator. With no login the credentials are empty, so
	 * they can still be saved.
	 */
	public void createSession(Properties props) {
		this.username = "";
		this.password = "";
		
		sessionSet = true;
		session = Session.getInstance(props);
	}
	
	/**
	 * 메일을 전송받을 사람의 이메일 주소 리스트를 설정합니다.
	 * 
	 * @param people 이메일 전송 대상 이메일 주소 리스트
	 * */
	public void setPeopleList(PeopleList people) {
		this.people = people;
		peopleListSet = true;
	}

	/**
	 * 전송된 메세지 답장을 받을 주소를 설정합니다.
	 * 
	 * @param replyto 답장을 받을 주소로써 이력값이 없을 경우 from 주소를 따릅니다.
	 * */
	public void setReplyTo(String replyto) throws AddressException {
		this.replyto = new Address[1];
		try {
			this.replyto[0] = new InternetAddress(replyto);
		} catch(AddressException e) {
			throw new AddressException("회신할 이메일 주소의 형식이 알맞지 않습니다.");
		}
	}
	
	/**
	 * 메시지를 보내는 사람의 이메일 주소를 설정합니다.
	 * 
	 * @param email 이메일 주소만을 입력하는 경우
	 */
	public void setFrom(String email) throws AddressException {
		if (email == null) {
			throw new AddressException("보내는 사람의 이메일 주소가 입력되지 않았습니다.");
		}
		
		from = new Address[1];
		from[0] = new InternetAddress(email);
	}
	
	/**
	 * 메시지를 보내는 사람의 이름과 이메일 주소를 설정합니다.
	 * 
	 * @param email 보내는 사람의 이메일 주소
	 * @param name 보내는 사람의 이름 (예: 홍길동)
	 * */
	public void setFrom(String email, String name) throws AddressException {
		// Both arguments are required, and either one being null gives the same message.
		if (email == null || name == null) {
			throw new AddressException("보내는 사람의 이메일 주소가 입력되지 않았습니다.");
		}
		
		from = new Address[1];
		String buffer = null;
		try {
			buffer = MimeUtility.encodeText(name, encoding, "B") + " <" + email + ">";
		} catch (UnsupportedEncodingException e) {
			// If the charset is unsupported, the display name is dropped and only the bare address
			// is kept.
			buffer = email;
		}
		from[0] = new InternetAddress(buffer);
		
	}
	
	/**
	 * 전송할 메시지를 설정합니다.
	 * 
	 * @param subject 메일 제목
	 * @param text 메일 내용
	 * */
	public void setMessage(String subject, String text) {
		this.subject = subject;
		this.text = text;
	}
	
	/**
	 * Mime 메시지의 Content-Type을 설정합니다.
	 * Default Content-Type는 text/html입니다.
	 * 
	 * 
	 * */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Mime 메시지의 Content 인코딩을 설정합니다.
	 * Default Encoding은 ks_c_5601-1987입니다.
	 * 
	 * */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * 메시지 객체에 이메일 주소를 설정하고 인코딩을 반영합니다.
	 * @param person 메시지를 받을 사람
	 * @return 받을 사람에 맞게 생성된 메시지
	 * @throws MessagingException 받는 사람 또는 보내는 사람의 주소가 알맞지 않은 경우
	 */
	private Message generateMessage(Person person) throws MessagingException {
		// One message is built per recipient, so the subject and body can be personalized per
		// person.
		SMTPMessage msg = new SMTPMessage(session);
		String strContent = Person.personalizeText(text, person);
		String strSubject = Person.personalizeText(subject, person);
		String buffer = null;
		
		try {
			// The recipient name is encoded the same way, with the same bare-address fallback.
			buffer = MimeUtility.encodeText(person.getName(), encoding, "B") + " <" + person.getEmail() + ">";
		} catch (UnsupportedEncodingException e1) {
			buffer = person.getEmail();
		}
		
		try {
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress(buffer));
			
			// Every message shares the from array set by setFrom.
			msg.addFrom(from);
			
			if (replyto != null)
				msg.setReplyTo(replyto);
			
		} catch (MessagingException e) {
			// Address errors are rethrown with the recipient's email and name, and the original
			// cause is not attached.
			throw new SendFailedException("이메일 주소가 알맞지 않습니다 : " + person.getEmail() + " (" + person.getName() + ")");
		}
		
		try {
			msg.setSubject(strSubject, encoding);
			// The charset becomes a parameter of the type, e.g. text/html;
			// charset="ks_c_5601-1987".
			msg.setContent(strContent, contentType + "; charset=\"" + encoding + "\"");
		} catch (MessagingException e) {
		}
		
		return msg;
	}

	/**
	 * 세션과 전송 대상을 확인한 후 별도의 데몬 스레드에서 전송(run)을 시작합니다.
	 * */
	public void transfer() throws NoSuchProviderException, AuthenticationFailedException, MessagingException {
		// The session is checked before the recipient list, so a missing session is reported
		// first.
		if (!isSessionSet()) {
			throw new NoSuchProviderException("SMTP 호스트와 세션 연결이 이루어지지 않았습니다.");
		}
		
		if (!isPeopleListSet()) {
			throw new MessagingException("전송 대상이 지정되지 않았습니다.");
		}
		

		// run() executes on this new thread, so transfer() returns at once. Progress and
		// completion arrive only through TransferObserver.
		Thread doTransfer = new Thread(this, "MessageTransfer");
		// Throws SecurityException if the calling thread may not modify the new thread.
		doTransfer.checkAccess();
		// As a daemon, the thread does not keep the JVM alive.
		doTransfer.setPriority(Thread.MIN_PRIORITY);
		doTransfer.setDaemon(true);
		doTransfer.start();
	}
	
	/**
	 * 이메일 전송 상태를 갱신받기 위한 Oberver를 등록합니다.
	 * 
	 * @param o 갱신받을 Observer
	 * */
	public void registerObserver(TransferObserver o) {
		transferObservers.add(o);
	}

	/**
	 * 이메일 전송 상태 갱신받기를 중지하는 Obserser를 해제합니다.
	 * @param o 해제할 Observer
	 */
	public void removeObserver(TransferObserver o) {
		// Removes only the first occurrence, and an unregistered observer is ignored.
		int i = transferObservers.indexOf(o);
		
		if (i >= 0) {
			transferObservers.remove(i);
		}
	}
	
	/**
	 * 메일이 발송될 때마다 등록된 Observer에게 전송 개수를 로깅합니다.
	 * @param count 발송 메일 개수
	 */
	public void notifyMessageSend(int count) {
		// When called from run(), observers execute on the transfer thread, not the caller's.
		for(int i = 0; i < transferObservers.size(); i++) {
			TransferObserver o = (TransferObserver) transferObservers.get(i);
			o.updateMessageSend(count);
		}
	}
	
	/**
	 * 메일이 모두 전송되었을 경우 이를 등록된 Observer에게 알립니다.
	 * @param failedPeople 전송이 실패된 사람의 리스트
	 */
	public void notifyMessageSendFinished(PeopleList failedPeople) {
		for(int i =0; i < transferObservers.size(); i++) {
			TransferObserver o = (TransferObserver) transferObservers.get(i);
			o.updateMessageSendFinished(failedPeople);
		}
	}
	
	/**
	 * A recipient whose address is refused (SendFailedException) goes to the failed list and the
	 * loop goes on. Any other MessagingException ends the loop, and the finished notification is
	 * then never sent.
	 */
	public void run() {
		Iterator i;
		
		try {
			i = people.iterator();
			int counter = 0;
			PeopleList failedMessages = new PeopleList();
			Message message = null;
			Person person = null;
			
			while(i.hasNext()) {
				person = (Person) i.next();
				// This is a running total starting at 1, so the third recipient reports 3.
				counter++;
				
				try {
					message = generateMessage(person);
					Transport.send(message);
				} catch (SendFailedException e) {
					failedMessages.add(person);
				}
				notifyMessageSend(counter);
			}
			
			notifyMessageSendFinished(failedMessages);
			
			
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @return SMTP에 연결하고 있는 현재 서버의 주소입니다.
	 */
	public String getHost() {
		// Reads "mail.host", not "mail.smtp.host".
		return session.getProperties().getProperty("mail.host");
	}
	
	/**
	 * @return SMTP에 연결하고 있는 현재 서버의 포트입니다. (예: 25 / 465)
	 */
	public String getPort() {
		return session.getProperties().getProperty("mail.smtp.port");
	}
	
	/**
	 * @return 인증이 필요한 서버에 연결했을 경우 인증에 사용된 사용자명을 반환합니다.
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * @return 인증이 필요한 서버에 연결했을 경우 인증에 사용된 비밀번호를 반환합니다.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return 보내는 사람의 이메일 주소를 반환합니다.
	 */
	public String getFrom() {
		if (from != null) {
			return ((InternetAddress)from[0]).getAddress();
		} else {
			return username + "@" + session.getProperties().getProperty("mail.host"); 
		}
	}

	/**
	 * @return 보내는 사람의 사용자 이름을 반환합니다.
	 */
	public String getName() {
		String retVal = null;
		if (from != null)
			retVal = ((InternetAddress)from[0]).getPersonal();
		
		// getPersonal is null when no display name was given, so the address is returned instead.
		if (retVal == null)
			return getFrom();
		else
			return retVal;
	}

	/**
	 * @return 답장을 받을 이메일 주소를 반환합니다.
	 */
	public String getReplyTo() {
		if (replyto != null) {
			return ((InternetAddress)replyto[0]).getAddress();
		} else {
			return getFrom();
		}
	}

	public boolean getNeedAuth() {
		String returnVal = session.getProperties().getProperty("mail.smtp.auth");
			
		// Only the exact, case-sensitive string "true" counts as enabled.
		if ("true".equals(returnVal)) {
			return true;
		}
			
		return false;
	}

	public boolean getNeedTls() {
		String returnVal = session.getProperties().getProperty("mail.smtp.starttls.enable");

		if("true".equals(returnVal)) {
			return true;
		}
			
		return false;
	}

	public boolean isSessionSet() {
		return sessionSet;
	}
	
	public boolean isPeopleListSet() {
		return peopleListSet;
	}
}
