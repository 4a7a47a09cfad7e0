/*
 * Swing view of the mailer. The constructor subscribes it to the session model for transfer
 * progress and to a people table model for list changes, and createView must then build the frame
 * before any of those notifications arrive, because the handlers use its widgets. User actions
 * such as Excel import, SMTP settings, sending and quitting are handed to the controller, while
 * progress and completion come back through updateMessageSend, updateMessageSendFinished and
 * updatePeopleList. The status area is a card panel whose label and progress bar are shown in
 * turn: the bar while sending, the label otherwise.
 */
package net.dalbetec.jmassmailer.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import jxl.read.biff.BiffException;

import net.dalbetec.jmassmailer.Configurator;
import net.dalbetec.jmassmailer.data.DbHandler;
import net.dalbetec.jmassmailer.data.ExcelHandler;
import net.dalbetec.jmassmailer.data.ExcelImporter;
import net.dalbetec.jmassmailer.data.PeopleList;
import net.dalbetec.jmassmailer.data.PeopleListModel;
import net.dalbetec.jmassmailer.data.PeopleListObserver;
import net.dalbetec.jmassmailer.mail.AddressObserver;
import net.dalbetec.jmassmailer.mail.SessionHandler;
import net.dalbetec.jmassmailer.mail.SessionHandlerControllerInterface;
import net.dalbetec.jmassmailer.mail.SmtpHostObserver;
import net.dalbetec.jmassmailer.mail.TransferObserver;

public class MailerView implements ActionListener, TransferObserver, PeopleListObserver, WindowListener {
	
	private SessionHandler model;
	private PeopleListModel peopleModel;
	private SessionHandlerControllerInterface controller;
	private Configurator conf;
	
	private JFrame viewFrame;
	private JTable recipient;

	private JLabel statusLabel;
	private JPanel statusPanel;
	private JTextArea messageContent;
	private JTextField messageSubject;
	private JButton sendButton;

	private SmtpHostDialog smtpDialog;
	private JProgressBar transferProgress;

	/**
	 * Last file picked in the import chooser, so the next chooser starts there; null until the
	 * first import.
	 */
	private File lastOpened;
	
	public MailerView(SessionHandlerControllerInterface controller, SessionHandler model, Configurator conf) {
		this.controller = controller;
		this.model = model;
		this.conf = conf;

		model.registerObserver(this);

		peopleModel = new PeopleListModel(null);
		peopleModel.registerObserver(this);
	}
	
	public void createView() {
		viewFrame = new JFrame("JMassmailer");
		this.viewFrame.setSize(700, 500);
		Dimension dim = viewFrame.getToolkit().getScreenSize();
		viewFrame.setLocation(dim.width / 2 - viewFrame.getWidth() / 2,
				dim.height / 2 - viewFrame.getHeight() / 2);

		// The close button, like the Quit menu item, goes through finalizer, which asks before
		// exiting.
		viewFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		viewFrame.addWindowListener(this);

		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(viewFrame,
							"Can't load system Look and Feel.\nDefault Look and Feel would be used.");
		}

		// The controller is both an SmtpHostObserver and an AddressObserver, so the casts pick
		// which registerObserver it is handed to.
		smtpDialog = new SmtpHostDialog(viewFrame, "SMTP 호스트 설정", true);
		smtpDialog.registerObserver((SmtpHostObserver)controller);
		smtpDialog.registerObserver((AddressObserver)controller);
		
		viewFrame.setJMenuBar(createMenu());
		
		JSplitPane split = new JSplitPane();
		// Gives the recipient table on the left 200 pixels before the message editor.
		split.setDividerLocation(200);
		viewFrame.add(split);

		// The table reads rows from peopleModel, which is also subscribed to the Excel importer
		// below.
		recipient = new JTable(peopleModel);
		recipient.setOpaque(true);
		JScrollPane scroll = new JScrollPane(recipient);
		split.setLeftComponent(scroll);

		JPanel messageComposePanel = new JPanel();
		messageComposePanel.setLayout(new BorderLayout());
		messageComposePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "메세지 작성"));
		messageSubject = new JTextField();
		messageContent = new JTextArea();
		messageContent.setBorder(new EtchedBorder());

		JPanel messageSubjectPanel = new JPanel();
		messageSubjectPanel
				.setLayout(new BoxLayout(messageSubjectPanel, BoxLayout.X_AXIS));
		JLabel subjectLabel = new JLabel("제목");
		subjectLabel.setLabelFor(messageSubject);
		messageSubjectPanel.add(subjectLabel);
		messageSubjectPanel.add(messageSubject);
		messageSubjectPanel.setBorder(BorderFactory.createEmptyBorder());
		messageComposePanel.add(messageSubjectPanel, BorderLayout.NORTH);

		JPanel messageContentPanel = new JPanel();
		messageContentPanel.setLayout(new BoxLayout(messageContentPanel,
				BoxLayout.X_AXIS));
		JLabel contentLabel = new JLabel("본문");
		messageContentPanel.add(contentLabel);
		JScrollPane messageContentScroll = new JScrollPane(messageContent);
		messageContentPanel.add(messageContentScroll);
		messageContentPanel.setBorder(BorderFactory.createEmptyBorder());
		messageComposePanel.add(messageContentPanel, BorderLayout.CENTER);
		split.setRightComponent(messageComposePanel);

		JPanel sendPanel = new JPanel();
		sendPanel.setLayout(new BorderLayout());
		sendPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		statusPanel = new JPanel();
		// Cards are named "label" and "progress"; send and the finish handler flip their
		// visibility to switch between the status text and the bar.
		statusPanel.setLayout(new CardLayout());
		statusLabel = new JLabel();
		statusPanel.add(statusLabel, "label");
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		statusLabel.setVisible(true);

		// Starts at 0 to 100, but updatePeopleList resets the maximum to the list size, so sent
		// counts map straight onto the bar: 10 of 40 people fills a quarter.
		transferProgress = new JProgressBar(0, 100);
		statusPanel.add(transferProgress, "progress");
		transferProgress.setBorder(BorderFactory.createLoweredBevelBorder());
		transferProgress.setVisible(false);

		sendPanel.add(statusPanel);
		sendButton = new JButton("Send");
		sendButton.addActionListener(this);
		sendPanel.add(sendButton, BorderLayout.EAST);
		// The split pane went into the content pane's centre; this row sits below it.
		viewFrame.getContentPane().add(sendPanel, BorderLayout.SOUTH);

		smtpDialog = new SmtpHostDialog(viewFrame, "SMTP 호스트 설정", true);
		smtpDialog.registerObserver((SmtpHostObserver) controller);
		smtpDialog.registerObserver((AddressObserver) controller);

		viewFrame.setVisible(true);
	}

	public JMenuBar createMenu() {
		JMenuBar menubar = new JMenuBar();

		JMenu fileMenu = new JMenu("파일");
		fileMenu.setMnemonic('f');

		JMenu importMenu = new JMenu("전송 목록 불러오기");
		fileMenu.add(importMenu);
		importMenu.add(new ActionMenu("엑셀 파일 불러오기", KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK)) {
			
			private static final long serialVersionUID = -826678749957040808L;

			public void actionPerformed(ActionEvent event) {
				JFileChooser chooser = null;
				if (null == lastOpened)
					chooser = new JFileChooser();
				else
					chooser = new JFileChooser(lastOpened);

				File excelFile = null;

				int returnVal = chooser.showOpenDialog(viewFrame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					excelFile = chooser.getSelectedFile();
					lastOpened = chooser.getSelectedFile();
					// A failed open or parse of the workbook is reported in a dialog, and no
					// importer is created.
					try {
						DbHandler db = new ExcelHandler(excelFile);
						ExcelImporter excelImporter = new ExcelImporter(db,
								viewFrame);
						// Both the controller and the table model are registered with the
						// importer, so both observe what it imports.
						excelImporter.registerObserver(controller);
						excelImporter.registerObserver(peopleModel);
					} catch (BiffException e) {
						JOptionPane.showMessageDialog(viewFrame,
								e.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(viewFrame,
								e.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		fileMenu.add(new ActionMenu("메일 보내기", KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK)) {
			private static final long serialVersionUID = -6088653926170490086L;

			public void actionPerformed(ActionEvent arg0) {
				send();
			}
		});
		fileMenu.addSeparator();
		fileMenu.add(new ActionMenu("종료", KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK)) {
			private static final long serialVersionUID = -3346498797060896026L;

			public void actionPerformed(ActionEvent arg0) {
				finalizer();
			}
		});
		menubar.add(fileMenu);

		JMenu confMenu = new JMenu("설정");
		confMenu.setMnemonic('c');
		confMenu.add(new ActionMenu("SMTP 설정", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_DOWN_MASK)) {
			private static final long serialVersionUID = 8820883031395027953L;

			public void actionPerformed(ActionEvent evt) {
				// Pre-fills the dialog from the model only when a session already exists;
				// otherwise the fields keep what they last held.
				if (model.isSessionSet())
					smtpDialog.setValues(model);
				// The dialog is modal, so this call returns only once the user closes it.
				smtpDialog.setVisible(true);
			}
		});
		menubar.add(confMenu);

		return menubar;
	}

	public void actionPerformed(ActionEvent event) {
		// Only the Send button is registered with this listener; the check ignores any other
		// source.
		if (event.getSource() == sendButton) {
			send();
		}
	}

	/**
	 * Asks for confirmation, hands subject and body to the controller, swaps the status label for
	 * a progress bar at zero and starts sending; a No answer does nothing.
	 */
	public void send() {
		int value = JOptionPane.showConfirmDialog(viewFrame,
				"메일을 보내시겠습니까?", "확인", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (value == JOptionPane.YES_OPTION) {
			// The message is set on the controller before sendMessages so sending uses the current
			// subject and body.
			controller.setMessage(messageSubject.getText(), messageContent
					.getText());
			statusLabel.setVisible(false);
			transferProgress.setVisible(true);
			transferProgress.setValue(0);
			try {
				// The two specific exceptions extend MessagingException and must be caught before
				// it; each failure shows its message and restores the status label in place of the
				// bar.
				controller.sendMessages();
			} catch (NoSuchProviderException e) {
				JOptionPane.showMessageDialog(viewFrame, e.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
				statusLabel.setVisible(true);
				transferProgress.setVisible(false);
			} catch (AuthenticationFailedException e) {
				JOptionPane.showMessageDialog(viewFrame, e.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
				statusLabel.setVisible(true);
				transferProgress.setVisible(false);
			} catch (MessagingException e) {
				JOptionPane.showMessageDialog(viewFrame, e.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
				statusLabel.setVisible(true);
				transferProgress.setVisible(false);
			}
		}
	}

	/**
	 * Quits only after the user confirms; the controller's finalizer is called before System.exit
	 * ends the JVM.
	 */
	public void finalizer() {
		int value = JOptionPane.showConfirmDialog(viewFrame,
				"프로그램을 종료하시겠습니까?", "확인", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (value == JOptionPane.YES_OPTION) {
			this.controller.finalizer();
			System.exit(0);
		}
	}

	/**
	 * Sets the bar to the absolute count, measured against the maximum that updatePeopleList set.
	 */
	public void updateMessageSend(int count) {
		transferProgress.setValue(count);
	}

	/**
	 * Announces completion in a dialog, then resets the bar and swaps the status card back to the
	 * label with a completion message.
	 */
	public void updateMessageSendFinished(PeopleList failedPeople) {
		JOptionPane.showMessageDialog(null, "전송이 완료되었습니다.", "알림",
				JOptionPane.INFORMATION_MESSAGE);
		transferProgress.setValue(0);
		statusLabel.setVisible(true);
		transferProgress.setVisible(false);
		statusLabel.setText("전송이 완료되었습니다.");
	}

	public void windowOpened(WindowEvent event) {
	}

	/**
	 * With DO_NOTHING_ON_CLOSE set, the close button reaches here and the frame stays open unless
	 * the user confirms quitting.
	 */
	public void windowClosing(WindowEvent event) {
		finalizer();
	}

	public void windowClosed(WindowEvent event) {
		finalizer();
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {

	}

	/**
	 * Lays out the table again for the new rows and sizes the progress bar to the list, one step
	 * per recipient.
	 */
	public void updatePeopleList(PeopleList people) throws MessagingException {
		recipient.revalidate();
		transferProgress.setMaximum(people.size());
		statusLabel.setText("전송 목록을 불러들였습니다.");
	}
}
