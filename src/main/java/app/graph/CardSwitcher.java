/*
 * A panel with a label, a combo box and a card area that are kept in step: each added component
 * becomes both a combo item and a card named by its label. Picking a combo item shows that card
 * through the item listener, and selectComponent drives the same change from code. Components must
 * implement Labeled, because their label is the card name.
 */
package app.graph;

import app.ui.ChooserComboBox;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class CardSwitcher extends GBLPanel implements ItemListener {

	private JComboBox selector;
	private CardLayout layout;
	/**
	 * Uses a CardLayout, and reports selections back through this switcher.
	 */
	private CardPanel cards;
	
	public CardSwitcher() {
		selector = new ChooserComboBox();
		addLabel(decode(""), 512);
		add(selector, 667);
		cards = new CardPanel(this);
		layout = new CardLayout();
		cards.setLayout(layout);
		selector.addItemListener(this);
		add(cards, 34279);
		finish();
	}
	
	/**
	 * The cast throws ClassCastException for a component that is not Labeled; the card is added
	 * before the combo item so that a selection event fired by addItem can already find it.
	 */
	public void addComponent(final Component c) {
		cards.add(c, ((Labeled)c).getLabel());
		selector.addItem(c);
	}
	
	/**
	 * Removing the combo item first may select another item, whose card is still present and gets
	 * shown.
	 */
	public void removeComponent(final Component c) {
		selector.removeItem(c);
		cards.remove(c);
	}
	
	/**
	 * Setting an item that is already selected fires no item event, so the card is also shown
	 * directly.
	 */
	public void selectComponent(final Component c){
		selector.setSelectedItem(c);
		layout.show(cards, ((Labeled)c).getLabel());
	}
	
	public boolean isEmpty() {
		// Counts only combo items and relies on both lists being changed together.
		return selector.getItemCount() == 0;
	}
	
	public void itemStateChanged(final ItemEvent e) {
		// A combo box fires one event for the item that was deselected and one for the new item,
		// so only the SELECTED event is handled.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		final JComboBox cBox = (JComboBox)e.getSource();
		final Labeled comp = (Labeled)cBox.getSelectedItem();
		layout.show(cards, comp.getLabel());
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// Each char is XORed with one of five keys that cycle by position, so index 5 uses the key
		// of index 0; XOR applied twice gives back the input.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 13; break;
			case 1: key = 95; break;
			case 2: key = 16; break;
			case 3: key = 46; break;
			default: key = 80; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
