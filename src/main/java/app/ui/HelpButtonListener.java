/*
 * Opens the URL held in the clicked button's action command through MainFrame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonListener implements ActionListener {

	HelpButtonListener() {
	}

	public void actionPerformed(ActionEvent actionevent) {
		MainFrame.getInstance2();
		MainFrame.openUrl(actionevent.getActionCommand());
	}
}
