/*
 * Copies the value of an EditableValue into a label whenever it changes, either as it is or as an
 * integer shown in tenths.
 */
package app.ui;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LabelUpdater implements ChangeListener {

	protected JLabel label;

	/**
	 * When true, the source value must be an Integer counting tenths.
	 */
	protected boolean scaled;

	private final OptionsDialog owner;

	public LabelUpdater(OptionsDialog owner, JLabel label) {
		this(owner, label, false);
	}

	public LabelUpdater(OptionsDialog owner, JLabel label, boolean scaled) {
		this.owner = owner;
		this.label = label;
		this.scaled = scaled;
	}

	public void stateChanged(ChangeEvent ev) {
		if (!scaled) {
			label.setText(((EditableValue) ev.getSource()).getValue2().toString());
		} else {
			// For example 25 gives whole 2 and frac 5, shown as "2.5"; 7 gives whole 0, shown as
			// ".7" with no leading digit.
			int f = ((Integer) ((EditableValue) ev.getSource()).getValue2()).intValue();
			int frac = (f % 10);
			int whole = (f / 10);

			String f2 = new String();
			if (whole > 0)
				f2 += String.valueOf(whole);
			f2 += ".";
			f2 += String.valueOf(frac);

			label.setText(f2);
		}
	}

}
