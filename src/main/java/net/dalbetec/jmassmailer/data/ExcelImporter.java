/*
 * Joins a DbHandler to an ExcelImporterView. Table and column calls pass straight through to the
 * DbHandler. Observers are kept by the view, which builds the list and notifies them when the user
 * confirms.
 */
package net.dalbetec.jmassmailer.data;

import java.sql.SQLException;

import javax.swing.JFrame;

public class ExcelImporter implements Importer {
	private DbHandler db;
	ExcelImporterView view;
	public ExcelImporter(DbHandler db, JFrame root) {
		this.db = db;
		// view is assigned before createView runs, and the dialog is non-modal, so the constructor
		// returns while it is open and observers registered afterwards are still notified on OK.
		view = new ExcelImporterView(db,this,root);
		view.createView();
	}
	public void initialize() throws SQLException { }
	public String[] getTables() throws SQLException {
		return db.getTables();
	}
	public String[] getHeaderColumns(String table) throws SQLException {
		return db.getHeaderColumns(table);
	}
	public void setNameColumn(String table,String nameCol) {
		db.setNameColumn(table, nameCol);
	}
	public void setEmailColumn(String table, String emailCol) {
		db.setEmailColumn(table, emailCol);
	}
	public PeopleList getPeopleList() throws SQLException {
		return db.getPeopleList();
	}
	public void registerObserver(PeopleListObserver o) {
		view.registerObserver(o);
	}
	public void removeObserver(PeopleListObserver o) {
		view.removeObserver(o);
	}
}
