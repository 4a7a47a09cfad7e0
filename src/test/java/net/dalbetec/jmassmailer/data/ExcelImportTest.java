/*
 * Builds small .xls workbooks with jxl and reads them in two ways. One is through the main
 * window's menu, the file chooser and the import dialog into the controller's model and table; the
 * other calls ExcelHandler directly. The UI test changes Swing state only on the event thread and
 * queues clicks that open modal dialogs without waiting for them. A third test shows that a file
 * that is not a workbook fails in the ExcelHandler constructor.
 */
package net.dalbetec.jmassmailer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.dalbetec.jmassmailer.Configurator;
import net.dalbetec.jmassmailer.Helpers;
import net.dalbetec.jmassmailer.mail.SessionHandler;
import net.dalbetec.jmassmailer.mail.SessionHandlerController;

/**
 * 파일 > 전송 목록 불러오기 > 엑셀 파일 불러오기, from the file chooser to the table.
 */
public class ExcelImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Helpers.hideAll();
	}

	@Test
	public void okLoadsTheChosenColumnsIntoModelAndTable() throws Exception {
		final File xls = new File(tmp.getRoot(), "people.xls");
		// Sheet 안내 holds one note cell; sheet 명단 holds a header row and three people. The header
		// row names the columns to pick, so three table rows are expected.
		write(xls, new String[] { "안내", "명단" }, new String[][][] { { { "메모" } },
				{ { "번호", "이름", "메일" }, { "1", "홍길동", "hong@example.org" },
						{ "2", "Kim", "kim@example.org" }, { "3", "Lee", "lee@example.org" } } });

		SessionHandler model = new SessionHandler();
		new SessionHandlerController(model, new Configurator(new File(tmp.getRoot(), "jmassmailer.cfg")));
		JFrame frame = (JFrame) Helpers.window(JFrame.class, "JMassmailer");
		// Menu 0, item 0 is itself a submenu, and its first item is the Excel import.
		JMenu importMenu = (JMenu) frame.getJMenuBar().getMenu(0).getItem(0);
		Helpers.click(importMenu.getItem(0), false);
		// A null title matches any showing JDialog; with earlier windows hidden, this is the file
		// chooser.
		final JDialog chooserDialog = (JDialog) Helpers.window(JDialog.class, null);
		// Selecting and approving on the event thread closes the chooser with an approve result,
		// which lets the queued menu action go on to the import dialog.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				JFileChooser chooser = (JFileChooser) Helpers.find(chooserDialog, JFileChooser.class).get(0);
				chooser.setSelectedFile(xls);
				chooser.approveSelection();
			}
		});

		final JDialog importer = (JDialog) Helpers.window(JDialog.class, "엑셀 파일로부터 데이터 불러오기");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// 이름: 시트, 열; 이메일 주소: 시트, 열
				List combos = Helpers.find(importer, JComboBox.class);
				// Sheet and column for names, then sheet and column for emails, in the order the
				// combo boxes are found.
				String[] chosen = { "명단", "이름", "명단", "메일" };
				for (int i = 0; i < chosen.length; i++)
					((JComboBox) combos.get(i)).setSelectedItem(chosen[i]);
			}
		});
		// Returns after the OK action has run on the event thread, so the checks below see its
		// result.
		Helpers.press(importer, "확인");

		assertTrue(model.isPeopleListSet());
		JTable table = (JTable) Helpers.find(frame, JTable.class).get(0);
		assertEquals(3, table.getRowCount());
		// Column 0 of the table holds the name and column 1 the email.
		assertEquals("홍길동", table.getValueAt(0, 0));
		assertEquals("kim@example.org", table.getValueAt(1, 1));
		assertEquals("lee@example.org", table.getValueAt(2, 1));
		List labels = Helpers.find(frame, JLabel.class);
		boolean loaded = false;
		for (int i = 0; i < labels.size(); i++)
			loaded |= "전송 목록을 불러들였습니다.".equals(((JLabel) labels.get(i)).getText());
		assertTrue(loaded);

		// A shorter list loaded later leaves no row selected beyond its end.
		final JTable shown = table;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Row 2 is the last of three. After the one-person update only row 0 exists, and
				// the expected -1 means no row is selected.
				shown.setRowSelectionInterval(2, 2);
				PeopleList one = new PeopleList();
				one.add(new Person("박", "park@example.org"));
				try {
					((PeopleListModel) shown.getModel()).updatePeopleList(one);
				} catch (Exception e) {
					// Runnable.run cannot throw checked exceptions, so the update's exception is
					// wrapped to fail the test.
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(1, table.getRowCount());
		assertEquals(-1, table.getSelectedRow());
	}

	@Test
	public void namesAndEmailsMayComeFromDifferentSheets() throws Exception {
		File xls = new File(tmp.getRoot(), "split.xls");
		write(xls, new String[] { "이름표", "주소록" }, new String[][][] {
				{ { "번호", "메모", "이름" }, { "1", "x", "홍길동" }, { "2", "y", "Kim" } },
				{ { "메일" }, { "hong@example.org" }, { "kim@example.org" } } });
		ExcelHandler db = new ExcelHandler(xls);
		// Names come from the third column of 이름표 and emails from the only column of 주소록. People
		// pair up by row, so Kim gets the second address.
		db.setNameColumn("이름표", "이름");
		db.setEmailColumn("주소록", "메일");
		PeopleList people = db.getPeopleList();
		assertEquals(2, people.size());
		assertEquals("Kim kim@example.org", people.get(1).getName() + " " + people.get(1).getEmail());
	}

	@Test(expected = BiffException.class)
	public void fileThatIsNoWorkbookGivesTheJxlError() throws Exception {
		File text = tmp.newFile("people.xls");
		FileWriter writer = new FileWriter(text);
		writer.write("이름,메일\n홍길동,hong@example.org\n");
		writer.close();
		new ExcelHandler(text);
	}

	private static void write(File xls, String[] names, String[][][] sheets) throws Exception {
		// Label takes the column first, then the row, so sheets[s][i][j] lands in row i, column j.
		// The workbook is on disk only after write and close.
		WritableWorkbook book = Workbook.createWorkbook(xls);
		for (int s = 0; s < names.length; s++) {
			WritableSheet sheet = book.createSheet(names[s], s);
			for (int i = 0; i < sheets[s].length; i++)
				for (int j = 0; j < sheets[s][i].length; j++)
					sheet.addCell(new Label(j, i, sheets[s][i][j]));
		}
		book.write();
		book.close();
	}
}
