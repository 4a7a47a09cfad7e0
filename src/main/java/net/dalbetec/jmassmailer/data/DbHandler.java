/*
 * Contract for a tabular source of people: list tables and their header columns, choose the name
 * and email columns, then build a PeopleList. ExcelHandler needs both column setters called before
 * getPeopleList.
 */
package net.dalbetec.jmassmailer.data;

import java.sql.SQLException;

public interface DbHandler {
	String[] getHeaderColumns(String table) throws SQLException;
	void setNameColumn(String table, String nameCol);
	void setEmailColumn(String table, String emailCol);
	String[] getTables() throws SQLException; 	
	void connect() throws SQLException;
	void close() throws SQLException;
	PeopleList getPeopleList() throws SQLException;
	void registerObserver(PeopleListObserver o);
	void removeObserver(PeopleListObserver o);
}
