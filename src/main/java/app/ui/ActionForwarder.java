/*
 * Action listener that answers every action event by passing its stored SharedState to
 * SharedState.refreshDefaultButton.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
	private final SharedState target;

	ActionForwarder(SharedState target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent evt) {
		SharedState.refreshDefaultButton(target);
	}
}
