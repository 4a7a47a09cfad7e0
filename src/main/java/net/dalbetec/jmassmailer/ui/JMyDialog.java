/*
 * Abstract dialog frame: every constructor passes its arguments to the matching JDialog
 * constructor and then runs initialize, which asks the subclass for a size and a main panel and
 * adds an OK/Cancel row beneath it. Both buttons only forward to the subclass handlers, so all
 * behaviour, including closing, is left to subclasses. close hides the window rather than
 * disposing it.
 */
package net.dalbetec.jmassmailer.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 공통 Dialog
 * 	<li>메인 패널 아래에 확인버튼과 취소버튼으로 구성되는 윈도우의 모습.
 */
public abstract class JMyDialog extends JDialog {
	public JMyDialog() throws HeadlessException {
		super();
		initialize();
	}

	public JMyDialog(Frame owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	public JMyDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	public JMyDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	public JMyDialog(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	public JMyDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		initialize();
	}

	public JMyDialog(Dialog owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	public JMyDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	public JMyDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	public JMyDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	public JMyDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		initialize();
	}

	/**
	 * Runs from the superclass constructor, so subclass overrides of setSize and getMainPanel
	 * execute before the subclass's own field initialisers and constructor body and cannot rely on
	 * them.
	 */
	protected void initialize() {
		/* 설정들 */
		this.setResizable(false);
		// Size must be set before centring, since the position uses getWidth and getHeight; a
		// 400x300 dialog on a 1920x1080 screen lands at (760, 390).
		setSize();

		Dimension dim = getToolkit().getScreenSize();
		this.setLocation(dim.width / 2 - this.getWidth() / 2,
				dim.height / 2 - this.getHeight() / 2);

		/* 다이얼로그 윈도우 내의 속성들 */
		Container con = this.getContentPane();
		con.setLayout(new BorderLayout());

		JPanel mainPanel = getMainPanel();

		JPanel buttonPanel = getBtnPanel();

		con.add(mainPanel, BorderLayout.CENTER);
		con.add(buttonPanel, BorderLayout.SOUTH);
	}

	private JPanel getBtnPanel() {
		JPanel panelButton = new JPanel();
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okActionPerformed();
			}
		});
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelActionPerformed();
			}
		});

		panelButton.setLayout(new BoxLayout(panelButton, BoxLayout.X_AXIS));
		// The leading glue absorbs spare width, pushing OK and Cancel to the right edge.
		panelButton.add(Box.createHorizontalGlue());
		panelButton.add(btnOk);
		panelButton.add(btnCancel);

		return panelButton;
	}

	/**
	 * Hiding keeps the dialog and its field values, so the same instance can be shown again.
	 */
	protected void close() {
		this.setVisible(false);
	}

	/**
	 * 
	 * @return mainPanel 서브 클래스에서 오버라이드하여 구현된 메인 패널
	 */
	protected abstract JPanel getMainPanel();

	/**
	 * OK 버튼을 누를때 발생하는 이벤트 처리하는 코드
	 */
	protected abstract void okActionPerformed();

	/**
	 * Cancel 버튼을 누를때 발생하는 이벤트 처리하는 코드
	 */
	protected abstract void cancelActionPerformed();

	/**
	 * 서브 클래스에서 오버라이드하여 다이얼로그 크기를 지정한다.
	 */
	protected abstract void setSize();
}
