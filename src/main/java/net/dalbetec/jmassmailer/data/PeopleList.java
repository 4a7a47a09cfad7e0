/*
 * Ordered list of Person entries kept in an ArrayList, keeping duplicates in the order they were
 * added.
 */
package net.dalbetec.jmassmailer.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PeopleList {
	/**
	 * Number of table columns that PeopleListModel shows, the name and the email.
	 */
	public static final int COLSIZE = 2;
	private ArrayList people = new ArrayList();
	
	public PeopleList() {
	}
	public PeopleList(Collection list) {
		// Copies in iteration order. An element that is not a Person makes the cast throw
		// ClassCastException.
		for (Iterator _iterator = list.iterator();_iterator.hasNext();add((Person)_iterator.next()));
		people.trimToSize();
	}
	public void add(Person _person) {
		people.add(_person);
	}
	public void add(Person[] person) {
		for (int i=0; i<person.length; people.add(person[i++]));
	}
	public Person get(int index) {
		return (Person)people.get(index);
	}
	public Iterator iterator() {
		return people.iterator();
	}
	public int size() {
		return people.size();
	}
}
