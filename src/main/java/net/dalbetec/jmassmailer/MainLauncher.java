/*
 * Builds a SessionHandler, loads saved settings from jmassmailer.cfg and hands both to a
 * SessionHandlerController.
 */
package net.dalbetec.jmassmailer;

import net.dalbetec.jmassmailer.mail.SessionHandler;
import net.dalbetec.jmassmailer.mail.SessionHandlerController;

public class MainLauncher {
	public static void main(String[] args) throws Exception {
		SessionHandler sh = new SessionHandler();
		Configurator cfg = new Configurator("jmassmailer.cfg");
		new SessionHandlerController(sh, cfg);
	}
}
