package app.graph;

import app.ui.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandListener implements ActionListener {

    public void actionPerformed(final ActionEvent e) {
		AppContext.getInstance2().openUrl(
			e.getActionCommand());		
	}
}
