/*
 * Builds and shows a main frame with a menu bar, a left column of view buttons plus a Send button,
 * and a card-layout content area, then seeds a people list with two sample entries. The view
 * buttons switch cards by name through the shared contentLayout and contentPanel fields. Two
 * helpers persist settings with Java object serialisation: one reads a JMyDialog back from a file,
 * the other writes any object to one. Both log failures to standard error instead of throwing.
 */
package net.dalbetec.jmassmailer.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.Person;
import net.dalbetec.jmassmailer.mail.SessionHandlerController;

public class MailerMainWindow extends JFrame {

	private static final long serialVersionUID = -8747224830643289621L;

	protected SessionHandlerController shc;
	protected PeopleList people;

	private JPanel contentPanel;
	private JPanel mainButtonPanel;

	private CardLayout contentLayout;

	public MailerMainWindow() {
		super("jmassmailer");

		// Closing this frame ends the whole JVM.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Set before the remaining components are created so they pick up the system look; on
		// failure Swing keeps its default look and the user is told.
		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(this,
							"Can't load system Look and Feel.\nDefault Look and Feel would be used.");
		}

		/* set frame window size and place it middle of screen. */
		this.setSize(700, 500);
		// Centres the frame: on a 1280x800 screen the 700x500 frame is placed at (290, 150).
		Dimension dim = getToolkit().getScreenSize();
		this.setLocation(dim.width / 2 - this.getWidth() / 2,
				dim.height / 2 - this.getHeight() / 2);

		setLayout(new BorderLayout());

		/* MenuBar */
		JMenuBar menubar = createMenu();
		setJMenuBar(menubar);

		/* Button Panel */
		mainButtonPanel = createMainButtonPanel();
		this.getContentPane().add(mainButtonPanel, BorderLayout.WEST);

		/* Content Panel */
		contentPanel = new JPanel();
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Held in a field because the view button listeners call show on it with a card name.
		contentLayout = new CardLayout();
		contentPanel.setLayout(contentLayout);

		people = new PeopleList();
		people.add(new Person("Hong, Gildong", "gildong@mail.example"));
		people.add(new Person("Hong, Gildong", "gildong@webmail.example"));

		this.setVisible(true);
	}

	/**
	 * Returns null when the path is not an existing regular file or when reading fails with an I/O
	 * or class-not-found error; callers must then fall back to defaults.
	 */
	private JMyDialog loadConfigureFile(String filename) {
		JMyDialog dialog = null;
		File dialogFile = new File(filename);

		if (dialogFile.isFile()) { // check previous setting file.
			try (FileInputStream fis = new FileInputStream(dialogFile)) {
				// The object stream wraps the file stream, so the try-with-resources close of the
				// file stream releases the file.
				ObjectInputStream in = new ObjectInputStream(fis);
				dialog = (JMyDialog) in.readObject();
			} catch (FileNotFoundException e) {
				System.err
						.println("Previous setting file; "
								+ filename
								+ " is not found.\nWould use default (null) values.");
			} catch (IOException e) {
				System.err
						.println("Error occurs during reading previous setting; "
								+ filename
								+ "\nWould use default (null) values.");
			} catch (ClassNotFoundException e) {
				System.err.println("Configuration file " + filename
						+ "is might be currupted.\n"
						+ "Would use default (null) values.");
			}
		}

		return dialog;
	}

	private void saveConfigureFile(String filename, Object object) {
		File objectFile = new File(filename);
		ObjectOutputStream out = null;

		try {
			// Does nothing when the file already exists; the output stream below truncates it
			// either way.
			objectFile.createNewFile();
		} catch (IOException e) {
			System.err.println("Configuration file creation error"
					+ e.getMessage());
		}
		try {
			out = new ObjectOutputStream(new FileOutputStream(objectFile));
		} catch (IOException e) {
			System.err.println("Configuration file input streen open error"
					+ e.getMessage());
		}

		// Without an open stream there is nothing to write, so the object is not saved and only
		// the logged message records it.
		if (out == null)
			return;

		try {
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			System.err
					.println("An Error occurs during saving configuration file.\n"
							+ e.getMessage());
			e.printStackTrace();
		}

	}

	/** 버튼 패널과 각 패널에 해당하는 버튼들 */
	private JPanel createMainButtonPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		JPanel viewPanel = new JPanel();
		viewPanel.setBorder(new TitledBorder(new EtchedBorder(), "View"));
		// Fifteen fixed rows keep each view button at one row's height instead of stretching the
		// two buttons over the whole column.
		viewPanel.setLayout(new GridLayout(15, 1));

		JButton btnMailingList = new JButton("Mailing List");
		btnMailingList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				contentLayout.show(contentPanel, "MailingList");
			}
		});
		viewPanel.add(btnMailingList);

		JButton btnComposeMessage = new JButton("Message");
		btnComposeMessage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				contentLayout.show(contentPanel, "Message");
			}
		});
		viewPanel.add(btnComposeMessage);

		mainPanel.add(viewPanel, BorderLayout.CENTER);

		JButton btnSend = new JButton("Send");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				sendMessages();
			}
		});
		mainPanel.add(btnSend, BorderLayout.SOUTH);

		return mainPanel;
	}

	private JMenuBar createMenu() {
		JMenuBar menubar = new JMenuBar();

		JMenu configureMenu = new JMenu("Configuration");
		configureMenu.setMnemonic('c');
		menubar.add(configureMenu);

		configureMenu.addSeparator();

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		menubar.add(helpMenu);

		return menubar;
	}

	private void sendMessages() {

	}
}
