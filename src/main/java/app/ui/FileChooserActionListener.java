/*
 * Handles action events for a file chooser panel, reading and changing the panel's state through
 * FileChooserPanel's static accessors. Events from the path combo box are handled first and end
 * there. They are dropped while the panel is updating its menu, ignoring events or updating its
 * path; otherwise they select a root by index or change to a typed directory. Other events are
 * dispatched on their action command: menu items without a given prefix are opened as paths, and
 * the remaining commands go up a level, refresh, toggle hidden files, go back or forward, or open
 * settings.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;

	class FileChooserActionListener implements ActionListener
	{
		private final FileChooserPanel controller;

		FileChooserActionListener(FileChooserPanel controller)
		{
			this.controller = controller;
		}
	
		/**
		* Should respond to user's file and directory choice.
		* @see ActionListener#actionPerformed
		*/
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == FileChooserPanel.getPathCombo(controller))
			{
				if (FileChooserPanel.isUpdatingMenu(controller)
					|| FileChooserPanel.isIgnoringEvents(controller))
				{
					return;
				}
				// Only one action command from the combo is acted on; any other command from it is
				// ignored.
				if (!event.getActionCommand().equals(decodeString("")))
				{
					return;
				}
				if (FileChooserPanel.isUpdatingPath(controller))
				{
					return;
				}
				// user selected from the list
				if (FileChooserPanel.getPathCombo(controller).getSelectedIndex() >= 0)
				{
					// A non-negative index means an entry was picked from the list, so the root
					// for that index is selected rather than parsing text.
					FileChooserPanel.selectRootFor(controller, ((JComboBox) event.getSource()).getSelectedIndex());
					return;
				}
				// A negative index means the text was typed, and only a String item is treated as
				// a directory path.
				Object entered = FileChooserPanel.getPathCombo(controller).getSelectedItem();
				// dir name entered manually
				if (entered != null && entered instanceof String)
				{
					FileChooserPanel.changeDirectoryFor(controller, new File(((String)entered)), true, false, false, true);
				}
				return;
			}
			String command = event.getActionCommand();
			// For a menu item whose command does not start with the decoded prefix, the command
			// text itself is the path to open.
			if (event.getSource() instanceof JMenuItem
				&& !command.startsWith(decodeString("")))
			{
				File selectedFile = new File(command);
				FileChooserPanel.changeDirectoryFor(controller, selectedFile, true, false, false, true);
			}
			else if (command.equals(decodeString("")))
			{
				// Goes up one level from the current directory, falling back to the canonical
				// directory's parent; if neither gives a directory, the event is ignored.
				File currentDir = FileChooserPanel.parentOf(FileChooserPanel.getCurrentRaw(controller));

				if (currentDir == null)
				{
					currentDir = FileChooserPanel.getCanonicalRaw(controller).getParentFile();
				}
				if (currentDir != null)
				{
					FileChooserPanel.changeDirectoryFor(controller, currentDir, false, false, true, true);
				}
			}
			else if (command.equals(decodeString("")))
			{
				// The FileCache index is cleared before the reload, so the reload does not reuse
				// the earlier index.
				FileCache.clearIndex();
				FileChooserPanel.reloadFor(controller);
			}
			else if (command.equals(decodeString("")))
			{
				// The toggle's selected state becomes the show-hidden flag and the list is
				// reloaded to apply it; the source must be an AbstractButton or the cast fails.
				FileChooserPanel.setShowHidden(controller, ((AbstractButton) event.getSource()).isSelected());
				FileChooserPanel.reloadFor(controller);
			}
			else if (command.equals(decodeString("")))
			{
				controller.goBack();
			}
			else if (command.equals(decodeString("")))
			{
				controller.goForward();
			}
			else if (command.equals(decodeString("")))
			{
				FileChooserPanel.getSettings(controller).showAt((Component) controller);
			}
			else if (command.equals(decodeString("")))
			{
				// Passes the current directory's name and absolute path to the settings dialog.
				FileChooserPanel.getSettings(controller).showDialog(controller,
					FileChooserPanel.getCurrentRaw(controller).getName(), FileChooserPanel.getCurrentRaw(controller).getAbsolutePath());
			}
		}
/**
 * XORs each character with one of five keys cycled by position modulo 5; applying it twice
 * restores the input.
 */
private static String decodeString(String encoded)
{
	char[] buf = encoded.toCharArray();
	int len = buf.length;
	for (int i = 0; i < len; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 0x1E;
			break;
		case 1:
			key = 0x2A;
			break;
		case 2:
			key = 0x38;
			break;
		case 3:
			key = 0x05;
			break;
		default:
			key = 0x0B;
			break;
		}
		buf[i] = (char)(buf[i] ^ key);
	}
	return new String(buf);
}
	}
