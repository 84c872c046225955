/*
 * Asks for one line of text in a dialog whose editable combo box is filled either with items from
 * the caller or with recent entries. Entered values go into a static history that every dialog in
 * the process shares. There is one list per title and one common list, each most recent first and
 * capped at ten. Confirming records the value and passes it to the Notifier with the stored
 * message, owner and int argument; the toggle button keeps the dialog open for more entries.
 * Cancel clears the message and closes without notifying.
 */
package app.debug;

import app.ui.ButtonIcons;
import app.ui.CenteredDialog;
import app.ui.Dialogs2;
import app.ui.TextFieldComboBox;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

public class HistoryInputDialog extends CenteredDialog implements ActionListener
{
	protected static Insets NO_INSETS = new Insets(0, 0, 0, 0);
	private String historyKey;
	private JToggleButton rememberCheck;
	private Notifier listener;
	private int listenerArg;
	private TextFieldComboBox input;
	private String result;
	/**
	 * Maps a title to an ArrayList of recent entries, index 0 newest, plus one list under a fixed
	 * key shared by all titles; created on the first remember call.
	 */
	private static HashMap history;


	public HistoryInputDialog(JFrame owner, String title, String msg, Notifier notifier, int arg)
	{
		super(owner);
		setup(title, msg, notifier, null, "", arg);
	}


	public HistoryInputDialog(JDialog owner, String title, String msg, Notifier notifier, int arg)
	{
		super(owner);
		setup(title, msg, notifier, null, "", arg);
	}


	public HistoryInputDialog(JFrame owner, String title, String msg, Notifier notifier, String[] items, int arg)
	{
		super(owner);
		setup(title, msg, notifier, items, "", arg);
	}


	public HistoryInputDialog(JDialog owner, String title, String msg, Notifier notifier, String[] items, int arg)
	{
		super(owner);
		setup(title, msg, notifier, items, "", arg);
	}


	public HistoryInputDialog(JFrame owner, String title, String msg, Notifier notifier, String[] items, String preset, int arg)
	{
		super(owner);
		setup(title, msg, notifier, items, preset, arg);
	}


	/**
	 * The title doubles as the history key, so dialogs with equal titles share recall. msg is held
	 * in result and handed back to the notifier unchanged.
	 */
	private void setup(String title, String msg, Notifier notifier, String[] items, String preset, int arg)
	{
		setTitle(decodeString("") + title);

		listener = notifier;
		result = msg;
		historyKey = title;
		listenerArg = arg;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);

		rememberCheck = new JToggleButton(ButtonIcons.load(decodeString("")), false);
		rememberCheck.setToolTipText(decodeString(""));
		rememberCheck.setMargin(NO_INSETS);
		panel.add(rememberCheck, 33281);

		panel.addLabel(decodeString(""), 34305);

		input = new TextFieldComboBox();
		panel.add(input, 3);

		fillItems(items);
		input.setEditable(true);
		input.setSelectedItem(preset);

		panel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
		pack();
	}


	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		// Null or empty input only shows a message; the dialog stays open and nothing is recorded.
		if (command.equals(decodeString("")))
		{
			String value = (String)input.getValue();
			if (value == null || value.length() == 0)
			{
				Dialogs2.showMessage(decodeString(""));
				return;
			}

			remember(value, historyKey);

			// With the toggle pressed the dialog stays open for another entry. Either way the
			// notifier is then called.
			if (!rememberCheck.isSelected())
			{
				dispose();
			}

			listener.notifyWindow(result, value, getOwner(), listenerArg);
		}
		else if (command.equals(decodeString("")))
		{
			// Clearing result alone does not notify; the listener is told only on confirm.
			result = null;
			dispose();
		}
	}


	/**
	 * Moves item to the front of the title's list and of the shared list, removing an earlier copy
	 * so each value appears once. When a list exceeds ten, its oldest entry is dropped. A full
	 * list [a..j] plus a new k becomes [k, a..i].
	 */
	public static void remember(String item, String title)
	{
		ArrayList itemList;
		int maxHistory = 10;

		if (history == null)
		{
			history = new HashMap();
		}

		itemList = (ArrayList)history.get(title);
		if (itemList == null)
		{
			itemList = new ArrayList();
			history.put(title, itemList);
		}
		if (itemList.contains(item))
		{
			itemList.remove(item);
		}
		itemList.add(0, item);

		if (itemList.size() > maxHistory)
		{
			itemList.remove(itemList.size() - 1);
		}

		itemList = (ArrayList)history.get(decodeString(""));
		if (itemList == null)
		{
			itemList = new ArrayList();
			history.put(decodeString(""), itemList);
		}
		if (itemList.contains(item))
		{
			itemList.remove(item);
		}
		itemList.add(0, item);

		if (itemList.size() > maxHistory)
		{
			itemList.remove(itemList.size() - 1);
		}
	}


	/**
	 * Caller items replace history entirely. Otherwise up to ten entries go in: first this title's
	 * history, then the shared list, with map skipping values already added. Two fixed defaults
	 * follow, each only while room remains and it is not already present.
	 */
	private void fillItems(String[] items)
	{
		int maxHistory = 10;

		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				input.addItem(items[i]);
			}
			return;
		}

		int count = 0;
		HashMap map = new HashMap();
		ArrayList itemList;

		if (history != null)
		{
			itemList = (ArrayList)history.get(historyKey);
			if (itemList != null)
			{
				for (int i = 0; i < itemList.size() && count < maxHistory; i++)
				{
					Object s = itemList.get(i);
					if (!map.containsKey(s))
					{
						input.addItem(s);
						map.put(s, "");
						count += 1;
					}
				}
			}

			itemList = (ArrayList)history.get(decodeString(""));
			if (itemList != null)
			{
				for (int i = 0; i < itemList.size() && count < maxHistory; i++)
				{
					Object s = itemList.get(i);
					if (!map.containsKey(s))
					{
						input.addItem(s);
						map.put(s, "");
						count += 1;
					}
				}
			}
		}

		if (count < maxHistory && !map.containsKey(decodeString("")))
		{
			input.addItem(decodeString(""));
			count += 1;
		}

		if (count < maxHistory && !map.containsKey(decodeString("")))
		{
			input.addItem(decodeString(""));
			count += 1;
		}
	}


	/**
	 * Same position-cycled XOR as in the other classes, with this class's own five masks.
	 */
	private static String decodeString(String s)
	{
		char encoded[] = s.toCharArray();
		int n = encoded.length;
		int mask;

		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: mask = 0x68; break;
				case 1: mask = 0x73; break;
				case 2: mask = 0x4e; break;
				case 3: mask = 0x5f; break;
				default: mask = 0x44; break;
			}

			encoded[i] = (char)(encoded[i] ^ mask);
		}

		return new String(encoded);
	}
}
