/*
 * Shows a non-modal dialog where the user picks a sheet and one of its header columns, once for
 * the name and once for the email. Choosing a sheet reloads that side's column list from the
 * DbHandler. OK sets the name column, then the email column, asks the DbHandler for a PeopleList
 * and passes it to each registered observer. Errors appear in a message box, and the dialog closes
 * whether or not the import worked.
 */
package net.dalbetec.jmassmailer.data;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class ExcelImporterView {
	private DbHandler db;
	private Importer controller;
	private JFrame root;
	private JDialog importerDialog;
	private JComboBox tablesForNameCombo;
	private JComboBox tablesForEmailCombo;
	private JComboBox columnsForNameCombo;
	private JComboBox columnsForEmailCombo;
	private ArrayList peopleListObservers;
	private PeopleList people;
	public ExcelImporterView(DbHandler db, Importer controller, JFrame root) {
		this.db = db;
		this.controller = controller;
		this.root = root;
		peopleListObservers = new ArrayList();
	}
	public void createView() {
		// The two-argument JDialog constructor gives a non-modal dialog, so setVisible at the end
		// returns at once.
		importerDialog = new JDialog(root, "엑셀 파일로부터 데이터 불러오기");
		importerDialog.setSize(400,250);
		Dimension dim = importerDialog.getToolkit().getScreenSize();
		// Centres the 400x250 dialog on the screen: on a 1920x1080 screen its corner lands at
		// (960-200, 540-125) = (760, 415).
		importerDialog.setLocation(dim.width/2-importerDialog.getWidth()/2,dim.height/2-importerDialog.getHeight()/2);
		
		String[] tables = null;
		try {
			// The same sheet names fill both sheet combos, and each combo's listener refills only
			// the column combo on its own side.
			tables = db.getTables();
			tablesForNameCombo = new JComboBox(tables);
			tablesForNameCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox source = (JComboBox)e.getSource();
					comboStateChanged(columnsForNameCombo,(String)source.getSelectedItem());
				}
			});
			tablesForEmailCombo = new JComboBox(tables);
			tablesForEmailCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox source = (JComboBox)e.getSource();
					comboStateChanged(columnsForEmailCombo,(String)source.getSelectedItem());
				}
			});
			// Both column combos start with the first sheet's headers, which matches the first
			// sheet being selected by default in each sheet combo.
			columnsForNameCombo = new JComboBox(db.getHeaderColumns(tables[0]));
			columnsForEmailCombo = new JComboBox(db.getHeaderColumns(tables[0]));
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(importerDialog,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}	
		
		importerDialog.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.PAGE_AXIS));
		
		JTextArea descLabel = new JTextArea("선택된 엑셀 파일에는 다음과 같은 워크시트와 각 워크시트의 첫 행이 있습니다. " +
												"메일을 받을 사람들의 이름과 이메일 주소를 나타내는 열을 각각 올바르게 지정해 주십시오.\n\n" +
												"데이터를 읽어들일 때 각 열의 첫 행은 열의 제목을 나타내는 것으로 가정하여 무시합니다. " +
												"데이터는 둘째 행부터 읽어들여집니다.");
		descLabel.setEditable(false);
		descLabel.setLineWrap(true);
		descLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		
		mainPanel.add(descLabel);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.LINE_AXIS));
		JPanel namePanel = new JPanel();
		JLabel nameLabel = new JLabel("이름");
		namePanel.add(nameLabel);
		namePanel.add(tablesForNameCombo); namePanel.add(columnsForNameCombo);
		contentPanel.add(namePanel);
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		contentPanel.add(separator);
		JPanel emailPanel = new JPanel();
		JLabel emailLabel = new JLabel("이메일 주소");
		emailPanel.add(emailLabel);
		emailPanel.add(tablesForEmailCombo); emailPanel.add(columnsForEmailCombo);
		contentPanel.add(emailPanel);
		contentPanel.setBorder(new EtchedBorder());
		mainPanel.add(contentPanel);
		importerDialog.add(mainPanel,BorderLayout.CENTER);
		
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.LINE_AXIS));
		JButton btnOk = new JButton("확인");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				okActionPerformed();
			}
		});
		JButton btnCancel = new JButton("취소");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelActionPerformed();
			}
		});
		btnPanel.add(Box.createHorizontalGlue());
		btnPanel.add(btnOk);
		btnPanel.add(btnCancel);
		importerDialog.add(btnPanel,BorderLayout.SOUTH);
		
		importerDialog.setVisible(true);
	}
	/**
	 * Empties the given combo and refills it with the named sheet's headers. If getHeaderColumns
	 * throws, the combo stays empty and the message is shown.
	 */
	public void comboStateChanged(JComboBox combo, String item) {
		combo.removeAllItems();
		try {
			String header[] = db.getHeaderColumns(item);
			for (int i=0; i<header.length; i++)
				combo.addItem(header[i]);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(importerDialog,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}		
	}
	/**
	 * Takes whatever the four combos currently show and uses it as the name and email choice.
	 */
	public void okActionPerformed() {
		String nameTable = (String)tablesForNameCombo.getSelectedItem();
		String nameColumn = (String)columnsForNameCombo.getSelectedItem();
		String emailTable = (String)tablesForEmailCombo.getSelectedItem();
		String emailColumn = (String)columnsForEmailCombo.getSelectedItem();
		// Name goes before email. With ExcelHandler, each column is then read from its own table.
		db.setNameColumn(nameTable, nameColumn);
		db.setEmailColumn(emailTable, emailColumn);
		// A MessagingException comes from an observer's updatePeopleList, and any observers after
		// the failing one are skipped for this list.
		try {
			people = db.getPeopleList();
			notifyPeopleListObservers();
		} catch (MessagingException e) {
			JOptionPane.showMessageDialog(importerDialog,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);		
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(importerDialog,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);		
		}
		importerDialog.dispose();
	}
	public void cancelActionPerformed() {
		importerDialog.dispose();
	}
	
	/**
	 * Observers are kept and notified in the order they were added, and one added twice is
	 * notified twice.
	 */
	public void registerObserver(PeopleListObserver o) {
		peopleListObservers.add(o);
	}
	/**
	 * Removes only the first entry equal to o, and does nothing if there is none.
	 */
	public void removeObserver(PeopleListObserver o){
		peopleListObservers.remove(o);
	}
	/**
	 * okActionPerformed calls this right after storing the new list in people.
	 */
	public void notifyPeopleListObservers() throws MessagingException {
		for (int i = 0; i < peopleListObservers.size(); i++) {
			PeopleListObserver o = (PeopleListObserver)peopleListObservers.get(i);
			o.updatePeopleList(people);
		}	
	}
}
