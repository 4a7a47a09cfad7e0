package net.dalbetec.jmassmailer.mail;

/**
 * The notification carries no arguments, so the new message content is not passed along.
 */
public interface MessageObserver {
	/**
	 * 새로운 메시지가 생성되었을 때, 발송할 메시지 정보를 갱신합니다.
	 */
	public void updateMessage();
}
