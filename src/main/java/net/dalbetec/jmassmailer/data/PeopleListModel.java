/*
 * Presents a PeopleList as a two-column Swing table of name and email. As an observer, it takes
 * each new list in place of the old one, refreshes the table, then passes the list on to its own
 * observers.
 */
package net.dalbetec.jmassmailer.data;

import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.swing.table.AbstractTableModel;

public class PeopleListModel extends AbstractTableModel implements PeopleListObserver {
	private PeopleList people;
	private String[] columnNames = { "이름", "이메일" };
	private ArrayList peopleListObservers; 	
	public PeopleListModel(PeopleList people) {
		super();
		this.people = people;
		peopleListObservers = new ArrayList();
	}
	public int getRowCount() {
		// A null list shows as an empty table.
		if (people == null)
			return 0;
		return people.size();
	}
	public int getColumnCount() {
		return PeopleList.COLSIZE;
	}
	public String getColumnName(int col) {
		return columnNames[col];
	}
	public Object getValueAt(int row, int col){
		// Column 0 is the name, and any other column index gives the email.
		Person person = people.get(row);
		if (col == 0) return person.getName();
		else return person.getEmail();
	}
	
	public void registerObserver(PeopleListObserver o) {
		peopleListObservers.add(o);
	}
	public void removeObserver(PeopleListObserver o) {
		peopleListObservers.remove(o);
	}
	public void notifyPeopleListObservers(){
		for (int i = 0; i < peopleListObservers.size(); i++) {
			PeopleListObserver o = (PeopleListObserver)peopleListObservers.get(i);
			// A MessagingException from one observer is dropped, so the remaining observers still
			// get the list.
			try {
				o.updatePeopleList(people);
			} catch(MessagingException e) {}
		}
	}
	public void updatePeopleList(PeopleList people) throws MessagingException{
		this.people = people;
		fireTableDataChanged();
		notifyPeopleListObservers();
	}
}
