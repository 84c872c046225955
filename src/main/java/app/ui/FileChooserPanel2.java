/*
 * Pairs a text field with a browse button that opens a FilterDialog for choosing a file or
 * directory. The first browse click builds the dialog from the constructor's title, selection
 * mode, directory mode and filter, and later clicks reuse it. The dialog reports back through
 * actionPerformed, which writes the chosen path into the field and hides the dialog. The base file
 * held in file anchors every RelativePathFile conversion: setFile re-expresses the current text
 * against a new base, and the other accessors convert between field text, encoded paths and
 * RelativePathFile objects.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileChooserPanel2 extends JPanel implements ActionListener {
	private String title;
	private JTextField textField;
	private JButton browseButton;
	private int selectionMode;
	private File file;
	private boolean directoryMode;
	private FileFilter fileFilter;
	private FilterDialog dialog;

	/**
	 * @param title String
	 */
	public FileChooserPanel2(String title) {
		// Defaults are selection mode 0, no directory mode and no filter.
		this(title, 0, false, null);
	}

	/**
	 * @param title String
	 * @param selectionMode int
	 */
	public FileChooserPanel2(String title, int selectionMode) {
		this(title, selectionMode, false, null);
	}

	/**
	 * @param title String
	 * @param selectionMode int
	 * @param directoryMode boolean
	 */
	public FileChooserPanel2(String title, int selectionMode, boolean directoryMode) {
		this(title, selectionMode, directoryMode, null);
	}

	/**
	 * @param title String
	 * @param selectionMode int
	 * @param directoryMode boolean
	 * @param fileFilter FileFilter
	 */
	public FileChooserPanel2(String title, int selectionMode, boolean directoryMode, FileFilter fileFilter) {
		// Uses BorderLayout with double buffering off, and the constraint strings below place the
		// field and the button.
		super(new BorderLayout(), false);
		this.selectionMode = selectionMode;
		this.title = title;
		this.directoryMode = directoryMode;
		this.fileFilter = fileFilter;
		textField = new JTextField();
		browseButton = new JButton(decryptString(""));
		add(textField, decryptString(""));
		add(browseButton, decryptString(""));
		browseButton.addActionListener(this);
	}

	/**
	 * @param text String
	 */
	public void setText(String text) {
		textField.setText(text);
	}

	/**
	 * @return String
	 */
	public String getText() {
		return textField.getText();
	}

	/**
	 * @param edit boolean
	 */
	public void setEditable(boolean edit) {
		textField.setEditable(edit);
		browseButton.setEnabled(edit);
		// Making the panel read-only also hides an open dialog, so no later selection is written
		// into the field.
		if ((edit == false) && (dialog != null)) {
			dialog.setDialogVisible(false);
		}
	}

	/**
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		String key = event.getActionCommand();
		if (key.equals(decryptString(""))) {
			// The dialog is built only once and later clicks just show it again, so the first
			// click fixes its title, mode and filter.
			if (dialog == null) {
				if (directoryMode) {
					dialog = new FilterDialog(6, this, new String[] {decryptString(""), decryptString("")}, decryptString(""), decryptString(""), false, false, 0);
				} else {
					dialog = new FilterDialog(6, this, null, null, null, false, false, 0);
				}
				if (fileFilter != null) {
					dialog.addChoosableFileFilter(fileFilter);
				}
				dialog.setDialogTitle(decryptString("") + title);
				dialog.initFilterField();
				dialog.setFileSelectionMode(selectionMode);
				dialog.setCurrentDirectory(MainFrame.getCurrentFile2());
				// Registers this panel so the dialog's commands come back to this method.
				dialog.addActionListener(this);
			}
			dialog.setDialogVisible(true);
		} else if (key.equals(decryptString(""))) {
			// A null selection leaves the field unchanged and the dialog open.
			File filePath = dialog.getSelectedFile();
			if (filePath != null) {
				// The choice counts as a directory only in directory mode, and only when the
				// dialog's selected command matches.
				boolean isDir = (directoryMode && dialog.getSelectedCommand().equals(decryptString("")));
				// A directory choice with a base file is shown through RelativePathFile against
				// that base; anything else is shown as an absolute path.
				if ((file != null) && isDir) {
					RelativePathFile path = new RelativePathFile(filePath, file, null);
					textField.setText(path.toString());
				} else {
					textField.setText(filePath.getAbsolutePath());
				}
				dialog.setDialogVisible(false);
			}
		}
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.setDialogVisible(false);
		}
	}

	/**
	 * @param file File
	 */
	public void setFile(File file) {
		// Same reference, both null or equal files make this a no-op, so the text is not
		// re-parsed.
		if ((this.file == file) || ((this.file != null) && (this.file.equals(file)))) {
			return;
		}
		// The text is parsed against the old base and then rebased. Assigning this.file first
		// would parse the text against the new base.
		RelativePathFile path = RelativePathFile.fromPath(textField.getText(), this.file, null);
		path.setBase(file);
		textField.setText(path.toString());
		this.file = file;
	}

	/**
	 * @return File
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param path String
	 */
	public void setPathFromText(String path) {
		// Reads the encoded form that getFormattedPath produces and shows it as display text
		// against the current base.
		setText(RelativePathFile.fromEncodedPath(path, file, null).toString());
	}

	/**
	 * @return String
	 */
	public String getFormattedPath() {
		// Parses the field text against the base, sets the base again and returns the encoded
		// string that setPathFromText reads back.
		RelativePathFile path = RelativePathFile.fromPath(getText(), file, null);
		path.setBase(file);
		return path.getEncodedPath();
	}

	/**
	 * @return RelativePathFile
	 */
	public RelativePathFile getPathObject() {
		RelativePathFile path = RelativePathFile.fromPath(getText(), file, null);
		path.setBase(file);
		return path;
	}

	/**
	 * @param path String
	 */
	public void setFileFromText(String path) {
		// Takes the argument as a plain file path rather than as encoded text.
		setText(new RelativePathFile(new File(path), file, null).toString());
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, so applying it twice returns
	 * the input.
	 */
	private static String decryptString(String str) {
		char[] buf = str.toCharArray();
		for (int i = 0, len = buf.length; i < len; i++) {
			buf[i] ^= (i % 5 == 0 ? 41
					: (i % 5 == 1 ? 3 : (i % 5 == 2 ? 97 : (i % 5 == 3 ? 34 : 33))));
		}
		return new String(buf);
	}
}
