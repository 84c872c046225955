/*
 * Collects a name, a count and optional per-list values, then asks the Refreshable model to accept
 * a node for the stored key. Both constructors differ only in parent type and share buildUi for
 * setup. actionPerformed checks that the count is present, an integer and non-negative, validates
 * a non-empty name, and gathers list values before calling model.isAcceptedNode. When the model
 * accepts, the dialog either disposes or, with the keep-open toggle pressed, stays open and
 * suggests a new unique name from StateStore.
 */
package app.ui2;

import app.ui.Dialogs2;
import app.ui.CenteredDialog;
import app.ui.ButtonIcons;
import app.ui.TextFieldComboBox;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ValueEditDialog extends CenteredDialog implements ActionListener
{
	public ValueEditDialog (JFrame parent, Refreshable model, Object key, String label,
			NameProvider[] lists, VariablePanel panel)
	{
		super(parent);
		this.buildUi(model, key, label, lists, panel);
	}

	public ValueEditDialog (JDialog parent, Refreshable model, Object key, String label,
			NameProvider[] lists, VariablePanel panel)
	{
		super(parent);
		this.buildUi(model, key, label, lists, panel);
	}

	private void buildUi (Refreshable model, Object key, String label, NameProvider[] lists, VariablePanel panel)
	{
		// The dialog registers itself with the panel and attaches the panel's window listener, so
		// the panel receives this dialog's window events.
		panel.registerDialog(this);

		this.addWindowListener(panel.getWindowListener());

		this.model = model;
		this.key = key;
		this.label = label;

		// Closing the window disposes it, as the button handling also does, so each use needs a
		// new instance.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(decodeString("") + this.label);

		Container mf = this.getContentPane();
		GBLPanel cf = new GBLPanel();

		this.keepOpenToggle = new JToggleButton(ButtonIcons.load(decodeString("")), false);
		this.keepOpenToggle.setToolTipText(decodeString(""));
		this.keepOpenToggle.setMargin(ValueEditDialog.buttonMargin);
		cf.add(this.keepOpenToggle, 33281);

		cf.addLabel(decodeString(""), 1027);

		this.valueField = new JTextField();
		// The name field starts with StateStore's uniqueKey for the label with no previous name;
		// after an accepted entry with keep-open pressed, uniqueKey is called again with the name
		// just used.
		this.valueField.setText(StateStore.getInstance().uniqueKey(this.label, null));
		cf.add(this.valueField, 3);

		cf.addLabel(decodeString(""), 0);

		this.countField = new JTextField();
		cf.add(this.countField, 11);

		// The list section is built only for a non-null, non-empty provider array; otherwise
		// listEditors stays null, which actionPerformed checks before reading it.
		if (lists != null && lists.length > 0)
		{
			cf.addLabel(decodeString(""), 515);

			this.listEditors = new TextFieldComboBox[lists.length];

			for (int i = 0; i < lists.length; i++)
			{
				cf.addLabel(lists[i].getName(), 3075);

				this.listEditors[i] = new TextFieldComboBox();
				this.listEditors[i].setEditable(true);
				cf.add(this.listEditors[i], 2051);
				// Entries for editor i come from model.findEntries(label, i), so editor order
				// matches provider order.
				List listItems = this.model.findEntries(this.label, i);
				// The current value is read before the combo is cleared and refilled, then
				// restored with setSelectedItem.
				Object currSelection = this.listEditors[i].getValue();
				this.listEditors[i].removeAllItems();

				for (int j = 0; j < listItems.size(); j++)
					this.listEditors[i].addItem(listItems.get(j));

				this.listEditors[i].setSelectedItem(currSelection);
			}
		}

		mf.add(cf);

		cf.addButtonPanel(decodeString(""), decodeString(""), 515, this);
	}

	public void showCentered (Component parent)
	{
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	public void actionPerformed (ActionEvent evt)
	{
		String label = evt.getActionCommand();

		// Dispatch is by comparing the action command with decoded strings: one branch validates
		// and submits, the other disposes, and any other command does nothing.
		if (label.equals(decodeString("")))
		{
			String countString = this.countField.getText();

			// A blank count only shows a message; the dialog stays open with its input.
			if (countString.length() == 0)
				Dialogs2.showMessageIn(this, decodeString(""));
			else
			{
				int count = 0;

				try {
					// For example "12" gives 12, while "abc" or an out-of-range value such as
					// "99999999999" throws NumberFormatException and returns after a message. "-3"
					// parses but is rejected below; "0" passes.
					count = Integer.parseInt(countString);
				} catch (NumberFormatException e) {
					Dialogs2.showMessageIn(this, decodeString(""));
					return;
				}

				if (count < 0)
					Dialogs2.showMessageIn(this, decodeString(""));
				else
				{
					String name = null;

					if (this.valueField != null)
					{
						name = this.valueField.getText();

						// An empty name skips validation and is passed on as an empty string.
						if (name.length() > 0)
						{
							if (!ValueTable.validateName(name, this))
								return;

							// An existing name only produces a message; processing still continues
							// to isAcceptedNode.
							if (StateStore.getInstance().contains(name))
								Dialogs2.showMessageIn(this, decodeString("") + name + decodeString("") + decodeString(""));
						}
					}

					String[] listValues = null;

					if (this.listEditors != null)
					{
						// Null editor values become "", and the array is replaced by null when
						// every value is empty. For example "", null, "x" gives ["", "", "x"],
						// while "", null, "" gives null.
						boolean emptyFlag = true;
						listValues = new String[this.listEditors.length];

						for (int i = 0; i < this.listEditors.length; i++)
						{
							String listval = (String)this.listEditors[i].getValue();

							if (listval == null)
								listval = "";

							if (!listval.equals(""))
								emptyFlag = false;

							listValues[i] = listval;
						}

						if (emptyFlag)
							listValues = null;
					}

					// If the model rejects the node, nothing else happens and the dialog keeps all
					// entries.
					if (this.model.isAcceptedNode(this.key, count, this, name, listValues))
					{
						if (this.keepOpenToggle.isSelected())
						{
							if (this.valueField != null)
								this.valueField.setText(StateStore.getInstance().uniqueKey(this.label, name));
						}
						else
							this.dispose();
					}
				}
			}
		}
		else if (label.equals(decodeString("")))
			this.dispose();
	}

	private Refreshable model;
	private Object key;
	private String label;

	private JTextField valueField;
	private JTextField countField;
	private TextFieldComboBox[] listEditors;
	private JToggleButton keepOpenToggle;

	/**
	 * These zero insets are static and shared, so the keep-open toggle gets no padding around its
	 * icon.
	 */
	protected static Insets buttonMargin = new Insets(0, 0, 0, 0);

	/**
	 * This uses the same XOR scheme as TypePickerDialog.decodeString but with its own five masks,
	 * so strings from one file do not decode correctly with the other.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++)
		{
			int mask = 0;

			switch (i % 5)
			{
				case 0:
					mask = 0x12;
					break;

				case 1:
					mask = 0x1b;
					break;

				case 2:
					mask = 0x7f;
					break;

				case 3:
					mask = 0x46;
					break;

				default:
					mask = 0x1f;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars);
	}
}
