/*
 * Callback for a newly built PeopleList, which may fail with MessagingException.
 */
package net.dalbetec.jmassmailer.data;

import javax.mail.MessagingException;

public interface PeopleListObserver {
	public void updatePeopleList(PeopleList people) throws MessagingException;
}
