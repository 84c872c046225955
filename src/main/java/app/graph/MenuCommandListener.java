package app.graph;

import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the menu item's action command as a URL through the main frame.
 */
class MenuCommandListener implements ActionListener {

    public void actionPerformed(final ActionEvent e) {
		MainFrame.getInstance2().openUrl(
			e.getActionCommand());		
	}
}
