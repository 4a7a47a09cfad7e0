package net.dalbetec.jmassmailer.mail;

import net.dalbetec.jmassmailer.data.PeopleList;

/**
 * Callbacks may arrive on the transfer thread rather than the thread that started sending.
 */
public interface TransferObserver {
	/**
	 * 메일이 발송될 때마다, 발송된 메일의 로그를 업데이트합니다.
	 * @param count 발송할 메일의 개수
	 */
	public void updateMessageSend(int count);
	
	/**
	 * 전송이 마무리 되었을 때, 호출되는 Observer입니다.
	 * @param failedPeople 전송 실패한 이용자 리스트
	 */
	public void updateMessageSendFinished(PeopleList failedPeople);
}
