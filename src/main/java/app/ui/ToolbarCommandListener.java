/*
 * Turns toolbar commands into session operations: one command opens a URL, and the rest read
 * options from the enclosing SharedState panel, pack them into a flag word, encode the panel's
 * paths as bytes and dispatch on the command string. After a handled session command, the
 * session's apply runs when FocusTracker is enabled. isActive reports the session's readSavedData
 * result.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ToolbarCommandListener implements ActiveActionListener {

	private final DocumentWindow owner;

	ToolbarCommandListener(DocumentWindow owner) {
		this.owner = owner;
	}

	/**
	 * Combines the settings of the enclosing panel into a flag word and
	 * runs the session operation that matches the action command.
	 */
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals(decode(""))) {
			MainFrame.openUrl(decode(""));
		} else {
			Component comp = (Component) ev.getSource();
			// The source must sit inside a SharedState container; the loop climbs parents until it
			// reaches one.
			while (!(comp instanceof SharedState))
				comp = comp.getParent();
			SharedState panel = (SharedState) comp;

			/*
			Assemble combination flags
			*/
			int f1 = 0;

			// Each option adds its own bit; for example width 2, position 0, not recursive and
			// mode 1 give 0x04 + 0x100 + 0x40 + 0x200 + 0x400 = 0x744. Widths other than 1 to 3
			// add nothing.
			int width = panel.getTypeValue();
			if (width == 1)			f1 += 0x02;
			else if (width == 2)	f1 += 0x04;
			else if (width == 3)	f1 += 0x08;

			int position = panel.getOrderValue();
			if (position == 0x00)		f1 += 0x100;
			else if (position == 0x02)	f1 += 0x80;

			int unsigned = (panel.isRecursive() ? 0x00 : 0x40);
			f1 += unsigned;

			// Mode 1 sets both 0x200 and 0x400, mode 2 only 0x200, and other modes neither.
			int type = panel.getModeValue();
			if (type == 0x02 || type == 0x01)
				f1 += 0x200;
			if (type == 0x01)
				f1 += 0x400;

			// Every bit assembled above is even, so the f1+1 used by one command sets the
			// otherwise clear lowest bit.
			byte[] bn = Dialogs2.encodeString(panel.getFirstPath());

			// An empty first path is refused with a message for every command except the one
			// compared here.
			if (!cmd.equals(decode("")) && bn.length == 0)
				Dialogs2.showMessageIn(owner.frame, decode(""));
			else if (cmd.equals(decode("")))
				DocumentWindow.getSession(owner).writeData(bn, f1);
			else if (cmd.equals(decode("")))
				DocumentWindow.getSession(owner).writeData(bn, f1+1);
			else if (cmd.startsWith(decode(""))) {
				// The second path is encoded only for commands sharing this prefix; a false result
				// from tryReplaceBytes produces a message, and the last sub-command writes the
				// second path before the data.
				byte[] prefix2 = Dialogs2.encodeString(panel.getSecondPath());
				if (cmd.equals(decode("")))
					DocumentWindow.getSession(owner).writeBytes(prefix2, prefix2.length);
				else if (cmd.equals(decode("")))
					DocumentWindow.getSession(owner).replaceBytes(bn, bn.length, prefix2, prefix2.length, f1);
				else if (cmd.equals(decode(""))) {
					if (!DocumentWindow.getSession(owner).tryReplaceBytes(bn, bn.length, prefix2, prefix2.length, f1))
						Dialogs2.showMessageIn(owner.frame, decode(""));
				}
				else if (cmd.equals(decode("")))
					{ DocumentWindow.getSession(owner).writeBytes(prefix2, prefix2.length); DocumentWindow.getSession(owner).writeData(bn, f1); }
			}
			else if (cmd.equals(decode("")))
				DocumentWindow.getSession(owner).writeBytesAt(bn, bn.length, f1);
			else if (!cmd.equals(decode("")))
				return;
			else
				DocumentWindow.getSession(owner).commit();

			// Unmatched commands outside the prefix group have already returned, so this runs
			// after handled commands, an empty-path refusal, or any command with the prefix.
			if (FocusTracker.isEnabled())
				DocumentWindow.getSession(owner).apply();
		}
	}

	public boolean isActive() {
		return DocumentWindow.getSession(owner).readSavedData();
	}

	/*
	Decodes a string constant XORed with a repeating five-value key.
	*/
	private static String decode(String s) {
		char[] ch = s.toCharArray();
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= msgKey(i);
		return new String(ch);
	}
	static int msgKey(int i) {
		switch (i % 5) {
			case 0: return 0x43;
			case 1: return 0x6f;
			case 2: return 0x50;
			case 3: return 0x78;
			default: return 0x0e;
		}
	}
}
