package net.dalbetec.jmassmailer.data;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.mail.MessagingException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * DbHandler over a jxl workbook, where each sheet is a table and row 0 holds the column titles.
 */
public class ExcelHandler implements DbHandler {
	private Cell[] headers; //[0]: name column header, [1]: email column header
	private Sheet emailSheet; //sheet of the email column
	private Sheet nameSheet; //sheet of the name column
	private Workbook workBook;
	private ArrayList peopleListObservers;
	
	public ExcelHandler(File file) throws BiffException, IOException {
		peopleListObservers = new ArrayList();
		workBook = Workbook.getWorkbook(file);
		headers = new Cell[2];
	}
	public String[] getTables() throws SQLException  {
		return workBook.getSheetNames();
	}
	public String[] getHeaderColumns(String table) throws SQLException {
		Sheet sheet = workBook.getSheet(table);
		Cell[] cells = sheet.getRow(0);
		String[] headers = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			headers[i] = cells[i].getContents();
		}
		return headers;
	}
	/**
	 * If several header cells match, the last one wins; if none match, the earlier choice is kept.
	 * Also makes this table the sheet that getPeopleList reads the names from.
	 */
	public void setNameColumn(String table, String nameCol) {
		this.nameSheet = workBook.getSheet(table);
		Cell[] cells = nameSheet.getRow(0);
		for (int j = 0; j < cells.length; j++) {
			if (cells[j].getContents().equals(nameCol))
				headers[0] = cells[j];
		}
	}
	/**
	 * Same rules as setNameColumn, for the sheet that getPeopleList reads the emails from.
	 */
	public void setEmailColumn(String table,String emailCol) {
		this.emailSheet = workBook.getSheet(table);
		Cell[] cells = emailSheet.getRow(0);
		for (int j=0; j<cells.length; j++) {
			if (cells[j].getContents().equals(emailCol))
				headers[1] = cells[j];
		}
	}
	/**
	 * Row 0 is skipped as the header row, so a sheet with 5 rows yields 4 people. Each column is
	 * read from its own sheet, by the column index of the chosen header cell, up to the shorter
	 * sheet.
	 */
	public PeopleList getPeopleList() throws SQLException {
		if (headers == null || headers[0] == null || headers[1] == null)
			throw new SQLException("Header Columns aren't defined");
		int nameColNum = headers[0].getColumn();
		int emailColNum = headers[1].getColumn();
		int maxRow = Math.min(nameSheet.getRows(), emailSheet.getRows());
		PeopleList people = new PeopleList();
		for (int i = 1; i < maxRow; i++) {
			people.add(new Person(nameSheet.getCell(nameColNum,i).getContents(), emailSheet.getCell(emailColNum,i).getContents()));
		}
		return people;
	}
	public void connect() throws SQLException { }
	public void close() throws SQLException { }
	public void registerObserver(PeopleListObserver o) {
		peopleListObservers.add(o);
	}
	
	/**
	 * Removes only the first occurrence of a listener registered twice.
	 */
	public void removeObserver(PeopleListObserver o) {
		int i = peopleListObservers.indexOf(o);
		if (i >= 0) 
			peopleListObservers.remove(i);
	}
	public void notifyPeopleList(PeopleList people) throws MessagingException{
		for(int i = 0; i < peopleListObservers.size(); i++) {
			PeopleListObserver o = (PeopleListObserver)peopleListObservers.get(i);
			o.updatePeopleList(people);
		}
	}
}
