/*
 * Builds a dialog with two editable combo boxes, each followed by a label showing the controller's
 * primary or secondary tokens joined by VariablePanel.joinTokens, all laid out in a GBLPanel that
 * becomes the content pane. Item changes on the first combo go to a FirstComboListener and on the
 * second to a SecondComboListener, each given this dialog. The package-level static accessors let
 * same-package code holding only the dialog reach the controller and both labels. The button panel
 * reports to actionPerformed.
 */
package app.ui2;

import app.ui.Dialogs2;
import app.ui.CenteredDialog;
import app.ui.EditableAwareComboBox;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TypePickerDialog extends CenteredDialog implements ActionListener
{
	public TypePickerDialog (VariablePanel controller, JFrame parent)
	{
		super(parent);

		this.controller = controller;

		this.firstLabel = new JLabel();
		this.secondLabel = new JLabel();

		this.setTitle(decodeString(""));

		GBLPanel cf = new GBLPanel();

		cf.addLabel(decodeString(""), 34305);

		JComboBox cb = new EditableAwareComboBox();
		cb.setEditable(true);
		cb.setRenderer(new TextItemRenderer());
		// Each combo starts with two NamedItems, the first carrying the controller's default text
		// from VariablePanel.getDefaultText.
		cb.addItem(new NamedItem(VariablePanel.getDefaultText(this.controller), decodeString("")));
		cb.addItem(new NamedItem("", decodeString("")));
		cb.addItemListener(new FirstComboListener(this));
		cf.add(cb, 33795);

		this.firstLabel.setText(VariablePanel.joinTokens(this.controller.getPrimaryTokens()));
		cf.add(this.firstLabel, 33795);

		cf.addLabel(decodeString(""), 34305);

		// the second combo is only usable while no second name is fixed
		this.secondCombo = new EditableAwareComboBox();
		this.secondCombo.setEnabled(this.controller.getHandler() == null);
		this.secondCombo.setEditable(true);
		this.secondCombo.setRenderer(new TextItemRenderer());
		this.secondCombo.addItem(new NamedItem(VariablePanel.getDefaultText(this.controller), decodeString("")));
		this.secondCombo.addItem(new NamedItem("", decodeString("")));
		this.secondCombo.addItemListener(new SecondComboListener(this));
		cf.add(this.secondCombo, 33795);

		this.secondLabel.setText(VariablePanel.joinTokens(this.controller.getSecondaryTokens()));
		cf.add(this.secondLabel, 33795);

		cf.add(Dialogs2.createPanel(), 31);

		this.setContentPane(cf);

		cf.addButtonPanel(decodeString(""), decodeString(""), 515, this);
	}

	public void actionPerformed (ActionEvent evt)
	{
		// The dialog is hidden, not disposed, so the same instance keeps its combo and label state
		// and can be shown again.
		this.setVisible(false);
	}

	public void setSecondEnabled (boolean enable)
	{
		// The combo's enabled state is set to the negation of the argument.
		this.secondCombo.setEnabled(!enable);
	}

	static VariablePanel getController (TypePickerDialog dialog)
	{
		return dialog.controller;
	}

	static JLabel getFirstLabel (TypePickerDialog dialog)
	{
		return dialog.firstLabel;
	}

	static JLabel getSecondLabel (TypePickerDialog dialog)
	{
		return dialog.secondLabel;
	}

	private final VariablePanel controller;

	private JLabel firstLabel;
	private JLabel secondLabel;

	private JComboBox secondCombo;

	/**
	 * XORs each char with one of five masks picked by its index mod 5, so index 7 uses the mask
	 * for 7 % 5 = 2. Because XOR undoes itself, applying the method twice returns the input. Any
	 * length works, including zero.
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
					mask = 0x1f;
					break;

				case 1:
					mask = 0xb;
					break;

				case 2:
					mask = 0xf;
					break;

				case 3:
					mask = 0x4d;
					break;

				default:
					mask = 0x3a;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars);
	}
}
