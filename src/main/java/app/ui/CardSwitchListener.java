/*
 * Switches a CardLayout to the card named by the item just selected in a combo box.
 */
package app.ui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CardSwitchListener implements ItemListener {

	private CardLayout cards;

	private JPanel panel;

	private final OptionsDialog owner;

	public CardSwitchListener(OptionsDialog owner, JPanel comp, CardLayout cards) {
		this.owner = owner;
		this.panel = comp;
		this.cards = cards;
	}

	public void itemStateChanged(ItemEvent ev) {
		// Deselect events are ignored, since each change fires one for the old item and one for
		// the new.
		if (ev.getStateChange() != ItemEvent.SELECTED)
			return;
		String s = (String) ((JComboBox) ev.getSource()).getSelectedItem();
		// The combo box item strings must equal the names the cards were added under, or
		// CardLayout shows no different card.
		cards.show(panel, s);
	}

}
