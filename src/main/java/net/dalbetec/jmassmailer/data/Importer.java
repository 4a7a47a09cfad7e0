/*
 * Table and column operations an importer offers, which ExcelImporter carries out by forwarding
 * each call to its DbHandler.
 */
package net.dalbetec.jmassmailer.data;

import java.sql.SQLException;

public interface Importer {
	public String[] getTables() throws SQLException;
	public String[] getHeaderColumns(String table) throws SQLException;
	public void setNameColumn(String table, String nameCol);
	public void setEmailColumn(String table, String emailCol);
	public PeopleList getPeopleList() throws SQLException;
}
