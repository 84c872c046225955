/*
 * A modal dialog that shows a list with a header text and two buttons, and returns the index the
 * user chose. showDialog blocks until the dialog is disposed. A confirm with no selection shows a
 * message and keeps the dialog open.
 */
package app.graph;

import app.ui.CenteredDialog;
import app.ui.Dialogs2;
import app.ui.WrappedTextPanel;
import app.ui.TooltipList;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

class ListDialog extends CenteredDialog implements ActionListener {

	/**
	 * Stays -1 unless a confirm happens with a selection, so -1 means cancelled or closed.
	 */
	private int selectedIndex;
	private JList list;
	private final EditorWindow owner;	

	public ListDialog(final EditorWindow owner, final Frame frame, 
		final Component parent, final List list, final int index,
		final String title, final String header) {
		
		// Passing true makes the dialog modal, which is why setVisible in showDialog blocks.
		super(frame, true);
		this.owner = owner;

		selectedIndex = -1;

		setPackTwice(true);
		setTitle(title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		final GBLPanel frameGBLPanel = new GBLPanel();
		getContentPane().add(frameGBLPanel);

		this.list = new TooltipList(new DefaultListModel());
		final DefaultListModel listModel = (DefaultListModel)this.list.getModel();
		// Copies the caller's list into the model, so later changes to that list do not appear in
		// the dialog.
		for (int i = 0; i < list.size(); i++) {
			listModel.addElement(list.get(i));
		}
		// A negative index starts the dialog with nothing selected.
		if (index >= 0) {
			this.list.setSelectedIndex(index);
		}

		frameGBLPanel.add(new WrappedTextPanel(header), 519);
		frameGBLPanel.add(new JScrollPane(this.list), 31);
		frameGBLPanel.addButtonPanel(decode(""), decode(""), 515, this);
		frameGBLPanel.finish();

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * For example, with three items and index 1 preselected, choosing the third item and
	 * confirming returns 2.
	 */
	public int showDialog() {
		setVisible(true);
		return selectedIndex;
	}

	public void actionPerformed(final ActionEvent e) {
		// This command disposes without touching selectedIndex; every other command is handled as
		// a confirm.
		if (e.getActionCommand().equals(decode(""))) {
			this.dispose();
		} else {
			final int index = list.getSelectedIndex();
			if (index < 0) {
				// The dialog stays open after this message, so the user can pick an item or
				// cancel.
				Dialogs2.showMessageIn(this, decode(""));
			} else {
				selectedIndex = index;
				this.dispose();
			}
		}
	}

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with a key picked by its position modulo 5 and builds a new String.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 35; break;
			case 1: key = 126; break;
			case 2: key = 81; break;
			case 3: key = 92; break;
			default: key = 71; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
