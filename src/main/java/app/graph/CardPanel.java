/*
 * A card container that sends any component applied to it back to its owning switcher, so the
 * chooser and the shown card stay in step.
 */
package app.graph;

import app.ui.ComponentApplier;

import java.awt.Component;

import javax.swing.JPanel;

class CardPanel extends JPanel implements ComponentApplier {
	
	private final CardSwitcher owner;

	public CardPanel(CardSwitcher owner) {
		// Passing false turns off double buffering for this panel.
		super(false);
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see app.ui.ComponentApplier#apply(java.awt.Component)
	 */
	public void apply(Component comp) {
		owner.selectComponent(comp);
	}
	
}
