/*
 * Asks the options dialog to reapply its fonts when a check box toggles or another item source
 * selects an item.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class CheckBoxListener implements ItemListener {

	private final OptionsDialog owner;

	protected CheckBoxListener(OptionsDialog owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent ev) {
		// Check boxes trigger on both checking and clearing; other sources trigger only on
		// selection, skipping the paired deselect event.
		if (ev.getSource() instanceof JCheckBox || ev.getStateChange() == ItemEvent.SELECTED)
			owner.applyFonts();
	}

}
