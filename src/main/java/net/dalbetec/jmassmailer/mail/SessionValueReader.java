package net.dalbetec.jmassmailer.mail;

/**
 * This is a read-only view built from the session Properties and the stored sender and credential
 * fields.
 */
public interface SessionValueReader {
	/**
	 * @return SMTP에 연결하고 있는 현재 서버의 주소입니다.
	 */
	public String getHost();
	
	/**
	 * @return SMTP에 연결하고 있는 현재 서버의 포트입니다. (예: 25 / 465)
	 */
	public String getPort();
	
	/**
	 * @return 서버에서 로그인 인증이 필요한 경우 True, 아닌경우 False를 반환합니다.
	 */
	public boolean getNeedAuth();
	
	/**
	 * @return 서버에서 TLS가 활성화 되어 있는 경우 True, 아닌경우 False를 반환합니다.
	 */
	public boolean getNeedTls();
	
	/**
	 * @return 인증이 필요한 서버에 연결했을 경우 인증에 사용된 사용자명을 반환합니다.
	 */
	public String getUsername();
	
	/**
	 * @return 인증이 필요한 서버에 연결했을 경우 인증에 사용된 비밀번호를 반환합니다.
	 */
	public String getPassword();
	
	/**
	 * @return 보내는 사람의 이메일 주소를 반환합니다.
	 */
	public String getFrom();
	
	/**
	 * @return 보내는 사람의 사용자 이름을 반환합니다.
	 */
	public String getName();
	
	/**
	 * @return 답장을 받을 이메일 주소를 반환합니다.
	 */
	public String getReplyTo();
}
