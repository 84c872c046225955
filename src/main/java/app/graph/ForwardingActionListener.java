/*
 * Passes each action event on to the owner's static menu handler, together with the owner.
 */
package app.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

	private final EditorWindow owner;
	
	ForwardingActionListener(EditorWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		EditorWindow.handleMenuEvent(owner, e);
    }
}
