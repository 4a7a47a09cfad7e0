/*
 * Builds an SMTP settings form and passes its values to the registered observers. getMainPanel
 * creates every input field, so it must run before setValues, getProperties or the OK handler use
 * them. setValues fills the form from a SessionValueReader. On OK, each session observer gets a
 * Properties built by getProperties, plus the user name and password when the user-name field is
 * editable. The address observers then get the sender address, name and reply-to. Any exception in
 * that chain keeps the dialog open, and only full success closes it.
 */
package net.dalbetec.jmassmailer.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.dalbetec.jmassmailer.mail.AddressObserver;
import net.dalbetec.jmassmailer.mail.SessionValueReader;
import net.dalbetec.jmassmailer.mail.SmtpHostObserver;

public class SmtpHostDialog extends JMyDialog {
	private static final long serialVersionUID = -2267126819749076489L;
	
	private JTextField hostAddress;
	private JComboBox portNumber;
	private JCheckBox needAuth;
	private JCheckBox needTls;
	private JTextField username;
	private JPasswordField password;
	private JTextField from;
	private JTextField name;
	private JTextField replyto;
	
	/**
	 * Both lists keep registration order and allow duplicates, so an observer registered twice is
	 * notified twice.
	 */
	private ArrayList smtpHostObservers = new ArrayList();
	private ArrayList addressObservers = new ArrayList();
	

	@Override
	protected JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		JPanel panelServer = new JPanel();
		// Three rows by two columns: the auth checkbox takes the fifth cell and the sixth stays
		// empty.
		panelServer.setLayout(new GridLayout(3, 2, 3, 2));
		panelServer.setBorder(
			new TitledBorder(new EtchedBorder(), "메일 보내는(SMTP) 서버 설정"));
		
		panelServer.add(new JLabel("SMTP 호스트"));
		hostAddress = new JTextField(5);
		panelServer.add(hostAddress);
		
		panelServer.add(new JLabel("포트 번호"));
		// The entries are Strings because getProperties casts the selected item to String.
		// setValues also selects by equality, so the reader's port must be an equal String to
		// change the selection, since a non-editable combo otherwise keeps its current choice.
		String[] ports = new String[4];
		ports[0] = "25";
		ports[1] = "465";
		ports[2] = "587";
		ports[3] = "995";
		portNumber = new JComboBox(ports);
		panelServer.add(portNumber);
		
		needAuth = new JCheckBox("사용자 인증 과정 필요", true);
		// Toggling the box only changes whether the credential fields are editable. getProperties
		// still reads the box itself for mail.smtp.auth.
		needAuth.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				setAuthVisible(needAuth.isSelected());
			}
		});
		panelServer.add(needAuth);
		
		JPanel panelSecurity = new JPanel();
		panelSecurity.setBorder(new TitledBorder(new EtchedBorder(), "보안"));
		panelSecurity.setLayout(new GridLayout(1,1,3,2));
		needTls = new JCheckBox("TLS 보안 사용", true);
		panelSecurity.add(needTls);
		
		JPanel panelAuth = new JPanel();
		panelAuth.setBorder(new TitledBorder(new EtchedBorder(), "사용자 인증"));
		panelAuth.setLayout(new GridLayout(2,2,3,2));
		
		panelAuth.add(new JLabel("사용자 이름"));
		username = new JTextField(20);
		panelAuth.add(username);
		panelAuth.add(new JLabel("암호"));
		password = new JPasswordField(20);
		panelAuth.add(password);
		
		JPanel panelInfo = new JPanel();
		panelInfo.setBorder(new TitledBorder(new EtchedBorder(), "보내는 사람의 정보"));
		panelInfo.setLayout(new GridLayout(3,2,3,2));
		
		panelInfo.add(new JLabel("보내는 메일 주소"));
		from = new JTextField(20);
		panelInfo.add(from);
		panelInfo.add(new JLabel("이름"));
		name = new JTextField(20);
		panelInfo.add(name);
		panelInfo.add(new JLabel("회신할 주소"));
		replyto = new JTextField(255);
		panelInfo.add(replyto);
		
		
		mainPanel.add(panelServer);
		mainPanel.add(panelSecurity);
		mainPanel.add(panelAuth);
		mainPanel.add(panelInfo);
		
		return mainPanel;
	}

	public void setValues(SessionValueReader reader) {
		from.setText(reader.getFrom());
		hostAddress.setText(reader.getHost());
		needAuth.setSelected(reader.getNeedAuth());
		needTls.setSelected(reader.getNeedTls());
		username.setText(reader.getUsername());
		password.setText(reader.getPassword());
		name.setText(reader.getName());
		portNumber.setSelectedItem(reader.getPort());
		replyto.setText(reader.getReplyTo());
		
		// Later notification checks field editability rather than the checkbox, so the fields are
		// locked here when auth is off and unlocked when it is on.
		setAuthVisible(needAuth.isSelected());
	}
	
	/**
	 * Credentials are sent only when the user-name field is editable, and that editability follows
	 * the auth checkbox through setAuthVisible and setValues. In both branches every
	 * MessagingException, including the one getProperties throws for an empty host, is shown in a
	 * message box and rethrown, so later observers are skipped.
	 */
	private void notifySessionObservers()
		throws MessagingException, NoSuchProviderException{
		if(username.isEditable()) {
			for(int i = 0; i < smtpHostObservers.size(); i++) {
				SmtpHostObserver o = 
					(SmtpHostObserver)smtpHostObservers.get(i);
				try {
					// getProperties is called again for each observer, so each one gets its own
					// Properties object, and an empty host fails at the first observer.
					o.updateSessionConfiguration(username.getText(), new String(password.getPassword()), getProperties());
				} catch (MessagingException e) {
					JOptionPane.showMessageDialog(
							this, 
							e.getMessage(), 
							"Error", 
							JOptionPane.ERROR_MESSAGE);
					throw e;
				}
			}
		} else {
			for(int i = 0; i < smtpHostObservers.size(); i++) {
				SmtpHostObserver o = 
					(SmtpHostObserver)smtpHostObservers.get(i);
				try {
					o.updateSessionConfiguration(getProperties());
				} catch (NoSuchProviderException e) {
					JOptionPane.showMessageDialog(
							this, 
							e.getMessage(), 
							"Error", 
							JOptionPane.ERROR_MESSAGE);
					throw e;
				}
			}
		}
	}
	
	/**
	 * Each observer gets the raw text of the three sender fields. The first AddressException is
	 * shown and rethrown, so the remaining observers are skipped.
	 */
	private void notifyAddressObservers() throws AddressException {
		for(int i = 0; i < addressObservers.size(); i++) {
			AddressObserver o = 
				(AddressObserver)addressObservers.get(i);
			try {
				o.updateAddress(from.getText(), name.getText(), replyto.getText());
			} catch (AddressException e) {
				JOptionPane.showMessageDialog(this, 
						e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				throw e;
			}
		}
	}
	
	@Override
	protected void okActionPerformed() {
		// Session observers run first, and if they fail the address observers are never notified.
		// Any exception, checked or runtime, clears ok, so the dialog stays open for correction.
		boolean ok = true;
		try {
			notifySessionObservers();
			notifyAddressObservers();
		}
		catch (Exception e) {
			ok = false;
		}
		
		if(ok) {
			close();
		}
	}
	
	/**
	 * This changes editability, not visibility: the fields stay on screen with their text.
	 * notifySessionObservers uses the user-name field's editability to choose which update call to
	 * make.
	 */
	private void setAuthVisible(boolean set) {
		username.setEditable(set);
		password.setEditable(set);
	}

	@Override
	protected void cancelActionPerformed() {
		close();
	}

	@Override
	protected void setSize() {
		// Overrides the parent's sizing hook with a fixed 350 by 400 size, into which the four
		// stacked panels must fit.
		this.setSize(350, 400);
	}
	
	public Properties getProperties() throws NoSuchProviderException {
		Properties props = new Properties();
		// Only an exactly empty host is rejected, so a host made of spaces passes. Example: host
		// "mail" with auth on, TLS off and port 587 yields mail.host=mail, mail.smtp.auth=true,
		// mail.smtp.starttls.enable=false and mail.smtp.port=587.
		if(hostAddress.getText().equals("") ) {
			throw new NoSuchProviderException("SMTP 서버가 지정되지 않았습니다.");
		}
		props.setProperty("mail.host", hostAddress.getText() );
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.auth", 
				needAuth.isSelected() ? "true" : "false");
		props.setProperty("mail.smtp.starttls.enable", 
				needTls.isSelected() ? "true" : "false");
		props.setProperty("mail.smtp.port", 
				(String)portNumber.getSelectedItem() );
		return props;
	}
	
	public void registerObserver(SmtpHostObserver o) {
		smtpHostObservers.add(o);
	}
	
	public void removeObserver(SmtpHostObserver o) {
		// Removes only the first entry that matches by equals, and an observer that is not in the
		// list is ignored.
		int i = smtpHostObservers.indexOf(o);
		if(i >= 0) {
			smtpHostObservers.remove(i);
		}
	}
	
	public void registerObserver(AddressObserver o) {
		addressObservers.add(o);
	}
	
	public void removeObserver(AddressObserver o) {
		int i = addressObservers.indexOf(o);
		if(i >= 0) {
			addressObservers.remove(i);
		}
	}

	/**
	 * Every constructor only forwards to JMyDialog. The input fields are not created here and stay
	 * null until getMainPanel runs.
	 */
	public SmtpHostDialog() throws HeadlessException {
		super();
	}

	public SmtpHostDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public SmtpHostDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
	}

	public SmtpHostDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
	}

	public SmtpHostDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public SmtpHostDialog(Dialog owner) throws HeadlessException {
		super(owner);
	}

	public SmtpHostDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public SmtpHostDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public SmtpHostDialog(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
	}

	public SmtpHostDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public SmtpHostDialog(Frame owner) throws HeadlessException {
		super(owner);
	}
}
