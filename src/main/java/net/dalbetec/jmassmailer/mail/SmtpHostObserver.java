package net.dalbetec.jmassmailer.mail;

import java.util.Properties;

import javax.mail.MessagingException;

/**
 * Choose the overload by whether the SMTP host requires login.
 */
public interface SmtpHostObserver {
	/**
	 * Authorization이 필요한 SMTP Host에 대한 세션 정보를 업데이트합니다.
	 * 
	 * @param username SMTP에 사용할 사용자 아이디
	 * @param password SMTP에 사용할 사용자 비밀번호
	 * @param props SMTP 정보가 업데이트된 properties 세션
	 * @throws MessagingException
	 */
	public void updateSessionConfiguration(String username, String password, Properties props) throws MessagingException;
	
	/**
	 * Authorization이 필요하지 않은 SMTP HOST에 대한 세션 정보를 업데이트합니다.
	 * 
	 * @param props SMTP 정보가 업데이트된 properties 세션
	 */
	public void updateSessionConfiguration(Properties props);
}
