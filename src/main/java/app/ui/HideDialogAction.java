/*
 * Hides the component returned by DocumentWindow.getSharedState on any action, whatever its
 * command.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogAction implements ActionListener {

	public void actionPerformed(ActionEvent ev) {
		DocumentWindow.getSharedState().setVisible(false);
	}
}
