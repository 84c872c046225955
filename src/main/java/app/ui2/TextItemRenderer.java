/*
 * Renders list values as usual, except that NamedItem values show their value field instead of
 * their default string form.
 */
package app.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TextItemRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if(value instanceof NamedItem) {
			this.setText(((NamedItem) value).value);
		}
		return this;
	}

}
