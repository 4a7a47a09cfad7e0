package net.dalbetec.jmassmailer.mail;

import javax.mail.internet.AddressException;

/**
 * Receives sender address, sender name and reply-to together. An implementer may reject a
 * malformed address by throwing AddressException.
 */
public interface AddressObserver {
	/**
	 * 보내는 사람의 이메일 주소, 이름, 답장받을 주소 설정을 업데이트 합니다.
	 * 
	 * @param from 보내는 사람의 이메일 주소
	 * @param name 보내는 사람의 이름
	 * @param replyto 답장받을 사람의 이메일 주소
	 * @throws AddressException 보내는 사람, 답장받을 사람의 이메일 주소 포맷이 올바르지 않은 경우
	 */
	public void updateAddress(String from, String name, String replyto) throws AddressException;
}
