package net.dalbetec.jmassmailer.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP 서버가 인증을 요구할 때 세션을 만들 때 받은 사용자명과 비밀번호로 응답합니다.
 */
public class AuthenticatorImpl extends Authenticator {
	private String username;
	private String password;
	
	public AuthenticatorImpl(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
