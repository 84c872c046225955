/*
 * Editable combo box whose text editor takes dropped text through DropHandler and whose paste
 * binding is replaced by ClipboardPasteAction. A static initializer looks up the standard paste
 * action reflectively; if that fails, updateUI leaves the default binding alone.
 */
package app.ui2;

import app.ui.TextFieldComboBox;

import java.awt.Point;
import java.awt.dnd.DropTarget;

import javax.swing.Action;
import javax.swing.JTextField;

public class EditableComboBox extends TextFieldComboBox implements DropReceiver {
	private static Action pasteAction, pasteHandler;
	
	static {
		// Any throwable, not just a missing class, leaves pasteAction null instead of failing
		// class initialization.
		try {
			pasteAction = (Action) Class.forName(decodeKey(""))
					.getMethod(decodeKey(""), (Class[]) null).invoke(null, (Object[]) null);
		}
		catch(Throwable e) {
			pasteAction = null;
		}
	}
	
	public EditableComboBox() {
		super();
		setEditable(true);
		new DropTarget(getEditor().getEditorComponent(), new DropHandler(this));
	}

	public void insertText(String toAdd, Point p) {
		((JTextField) getEditor().getEditorComponent()).replaceSelection(toAdd);
	}

	public void selectItem(String name, Point p) {
		setSelectedItem(name);
	}

	public boolean acceptsDropAt(Point p) {
		return true;
	}
	
	/**
	 * Runs again on each look-and-feel change, which rebuilds the editor, so the binding is
	 * reinstalled every time; the handler is created once and shared through a static field.
	 */
	public void updateUI() {
		super.updateUI();
		if(pasteAction != null) {
			if(pasteHandler == null)
				pasteHandler = new ClipboardPasteAction(this);
			((JTextField) getEditor().getEditorComponent()).getActionMap().put(
					pasteAction.getValue(decodeKey("")), pasteHandler);
		}
	}

	static Action getPasteAction() {
		return pasteAction;
	}
	
	/**
	 * Each character is XORed with one of five fixed characters chosen by its index modulo 5.
	 */
	private static String decodeKey(String key) {
		char[] c = key.toCharArray();
		int len = c.length;
		for(int i = 0; i < len; i++) {
			int j = i;
			char c1 = c[j];
			int k;
			switch(i % 5) {
			default:
				k = 'Z';
				break;

			case 1:
				k = '6';
				break;

			case 2:
				k = 'k';
				break;

			case 0:
				k = '#';
				break;

			case 3:
				k = 'J';
				break;
			}
			c[j] = (char)(c1 ^ k);
		}

		return new String(c);
	}
}
