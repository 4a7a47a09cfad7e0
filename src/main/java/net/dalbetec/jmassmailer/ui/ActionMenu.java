/*
 * Swing action carrying an optional name and keyboard accelerator; its handler does nothing, so
 * menu items subclass it and override actionPerformed.
 */
package net.dalbetec.jmassmailer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ActionMenu extends AbstractAction {

	public ActionMenu() {
	}

	public ActionMenu(String name) {
		super(name);
	}

	public ActionMenu(String name, KeyStroke keystroke) {
		this(name);

		if (keystroke != null)
			this.putValue(ACCELERATOR_KEY, keystroke);
	}

	public void actionPerformed(ActionEvent arg0) {
	}
}
