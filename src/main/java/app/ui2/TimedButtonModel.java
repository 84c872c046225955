/*
 * While the owning panel auto-refreshes, arms a button released within 500 ms of being pressed, so
 * a short press counts as a click.
 */
package app.ui2;

import javax.swing.DefaultButtonModel;

class TimedButtonModel extends DefaultButtonModel {
	private final VariablePanel owner;
	private long pressTime;

	TimedButtonModel(VariablePanel owner) {
		this.owner = owner;
	}

	public void setPressed(boolean b) {
		if(VariablePanel.isAutoRefresh(owner) && b != isPressed()) {
			if(b)
				pressTime = System.currentTimeMillis();
			else if(System.currentTimeMillis() - pressTime < 500L)
				setArmed(true);	// a short press counts as a click
		}
		super.setPressed(b);
	}
}
