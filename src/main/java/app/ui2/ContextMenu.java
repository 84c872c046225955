/*
 * A two-item popup menu for an EditableTable that listens to its own popup events. Cancelling the
 * menu clears the rows the table stored as the menu's targets.
 */
package app.ui2;

import app.ui.MaskedMenuItem;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ContextMenu extends app.ui.ContextMenu implements PopupMenuListener {
	private final EditableTable owner;

	public ContextMenu(EditableTable owner) {
		super(new JMenuItem[] {
			new MaskedMenuItem(decode("")),
			new MaskedMenuItem(decode(""))
		}, owner);
		this.owner = owner;
		addPopupMenuListener(this);
	}

	public void	popupMenuCanceled(PopupMenuEvent event) {
		// With the stored rows set to null, a later remove command in
		// EditableTable.actionPerformed finds nothing to remove.
		EditableTable.setSelectedRows(owner, null);
	}

	public void	popupMenuWillBecomeVisible(PopupMenuEvent event) {
	}

	public void	popupMenuWillBecomeInvisible(PopupMenuEvent event) {
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; ++ i)
			c[i] ^= new int[] {0x3A, 0x19, 0x13, 0x3E, 0x77}[i % 5];
		return new String(c);
	}
}
