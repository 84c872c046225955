/*
 * Works like CheckBoxListener but for PreferencesDialog: fonts are reapplied on any check box
 * toggle, and for other item sources only on selection.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class ToggleCheckListener implements ItemListener {

	private final PreferencesDialog owner;

	ToggleCheckListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent ev) {
		if (ev.getSource() instanceof JCheckBox || ev.getStateChange() == ItemEvent.SELECTED)
			owner.applyFonts();
	}

}
