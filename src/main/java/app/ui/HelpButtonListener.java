package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonListener implements ActionListener {

	HelpButtonListener() {
	}

	public void actionPerformed(ActionEvent actionevent) {
		AppContext.getInstance2();
		AppContext.openUrl(actionevent.getActionCommand());
	}
}
