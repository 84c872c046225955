/*
 * Edits a path string for a SettingsDialog through a text field and a browse button. The
 * FileChooser lives in the host field of the state that SettingsDialog.settingsOf returns for the
 * owner; the first browse click creates it and later clicks reuse it. When a file is chosen inside
 * the project file's directory, that directory is replaced by a prefix string before the path goes
 * into the field; any other path stays absolute.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathPanel extends JPanel implements EditableValue, ActionListener {
	protected JTextField textField;
	protected JButton browseButton;
	private final SettingsDialog owner;

	/**
	 * @param owner SettingsDialog
	 */
	public FilePathPanel(SettingsDialog owner) {
		super(new BorderLayout(), false);
		this.owner = owner;
		textField = new JTextField();
		browseButton = new JButton(decryptString(""));
		add(textField, decryptString(""));
		add(browseButton, decryptString(""));
		browseButton.addActionListener(this);
	}

	/**
	 * @param obj Object
	 */
	public void setValue2(Object obj) {
		textField.setText((String) obj);
	}

	/**
	 * @return Object
	 */
	public Object getValue2() {
		return textField.getText();
	}

	/**
	 * @param edit boolean
	 */
	public void setEditable(boolean edit) {
		textField.setEditable(edit);
		browseButton.setEnabled(edit);
		// Making the panel read-only hides the chooser if one has been created.
		if ((edit == false) && (SettingsDialog.settingsOf(owner).host != null)) {
			SettingsDialog.settingsOf(owner).host.setDialogVisible(false);
		}
	}

	/**
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		String key = event.getActionCommand();
		if (key.equals(decryptString(""))) {
			if (SettingsDialog.settingsOf(owner).host == null) {
				// The chooser is created only on first use, so the setup calls below run once.
				SettingsDialog.settingsOf(owner).host = new FileChooser(6, owner, decryptString(""), 0);
				SettingsDialog.settingsOf(owner).host.initFilterField();
				SettingsDialog.settingsOf(owner).host.setCurrentDirectory(MainFrame.getCurrentFile2());
				SettingsDialog.settingsOf(owner).host.addActionListener(this);
			}
			SettingsDialog.settingsOf(owner).host.setDialogVisible(true);
		} else if (key.equals(decryptString(""))) {
			File filePath = SettingsDialog.settingsOf(owner).host.getSelectedFile();
			if (filePath != null) {
				String prefix = null;
				// The project comes from the owner's settings. A missing project, file or parent
				// directory leaves prefix null, and the absolute path is kept.
				Project settings = Project.findByState(SettingsDialog.settingsOf(owner));
				if (settings != null) {
					File file = settings.getFile();
					if (file != null) {
						File parentFile = file.getParentFile();
						if (parentFile != null) {
							prefix = parentFile.getAbsolutePath();
						}
					}
				}
				String path = filePath.getAbsolutePath();
				// For example, with project file /work/p/a.prj and selection /work/p/img/x.png,
				// the prefix is /work/p and the text becomes the prefix string followed by
				// /img/x.png.
				if ((prefix != null) && (path.startsWith(prefix))) {
					path = decryptString("") + path.substring(prefix.length());
				}
				textField.setText(path);
				SettingsDialog.settingsOf(owner).host.setDialogVisible(false);
			}
		}
	}

	private static String decryptString(String str) {
		char[] buf = str.toCharArray();
		for (int i = 0, len = buf.length; i < len; i++) {
			buf[i] ^= (i % 5 == 0 ? 43
					: (i % 5 == 1 ? 76 : (i % 5 == 2 ? 99 : (i % 5 == 3 ? 78 : 76))));
		}
		return new String(buf);
	}
}
