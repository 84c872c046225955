package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveFileAction implements ActionListener {

	private final MatrixOwner owner;

	ApproveFileAction(MatrixOwner owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			File f = MatrixOwner.getLabelPanel(owner).getSelectedFile();
			if (f != null) {
				MainFrame.pushWaitCursor();
				if (MatrixOwner.getLabelPanel(owner).getSelectedType().equals(decode("")))
					f = ShortcutResolver.resolve(f);
				if (MatrixOwner.tryOpen(owner, f, true, MatrixOwner.getLabelPanel(owner).getSelectedType().equals(decode("")), MatrixOwner.getLabelPanel(owner), true, true)) {
					MatrixOwner.getLabelPanel(owner).setDialogVisible(false);
					owner.runCommand();
				}
				MainFrame.popWaitCursor();
			}
		}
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
			case 0: return 0x77;
			case 1: return 0x2c;
			case 2: return 0x76;
			case 3: return 0x2c;
			default: return 0x4f;
		}
	}
}
