package net.dalbetec.jmassmailer.data;

import java.util.regex.Matcher;

public class Person {
	private String name;
	private String email;
	public Person(String _name, String _email) {
		this.name = _name;
		this.email = _email;
	}
	public void setName(String _name) {
		this.name = _name;
	}
	public void setEmail(String _email) {
		this.email = _email;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public static String personalizeText(String content, Person _person) {
		String replacedString = content;
		// Character classes match the literal "{*NAME*}" and "{*EMAIL*}", so "Dear {*NAME*}" with
		// name "Alice" gives "Dear Alice". The name and email are quoted, so "$" or "\" in them is
		// inserted literally.
		replacedString = replacedString.replaceAll("[{][*]NAME[*][}]",Matcher.quoteReplacement(_person.getName()));
		replacedString = replacedString.replaceAll("[{][*]EMAIL[*][}]",Matcher.quoteReplacement(_person.getEmail()));
		return replacedString;
	}
	public int hashCode() {
		// Hashes name and email joined, with a null name as "null". ("ab","c") and ("a","bc") hash
		// the same.
		String hashString = new StringBuilder(String.valueOf(name)).append(email).toString();
		return hashString.hashCode(); 
	}
}
