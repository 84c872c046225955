/*
 * Status callback that, when a run ends, first deletes an optional temporary file and then checks
 * whether the target file was modified after a given timestamp. If it was, the callback hides the
 * dialog and opens a file through Project, preferring the FileSet's backup when cleanFilesFor
 * succeeds and the backup exists. If it was not and the run reported failure, it shows a message.
 * setTempFile must be called before the callback fires for the temporary file to be removed.
 */
package app.ui;

import java.io.File;

import javax.swing.JDialog;

public class TempFileCallback implements StatusCallback {
    private File file;
    private long timestamp;
    private JDialog dialog;
    private FileSet files;
    private Settings options;
    private File tempFile;

    /**
     * The dialog and files may be null because both are checked before use, and tempFile stays
     * null unless setTempFile is called.
     */
    public TempFileCallback(File file, long timestamp, JDialog dialog, FileSet files, Settings options) {
        this.file = file;
        this.dialog = dialog;
        this.timestamp = timestamp;
        this.files = files;
        this.options = options;
    }

    public void onStateChanged(boolean finished, int code, boolean success) {
        // The temporary file is deleted before any outcome is decided, so it is removed whether or
        // not a result is opened; the delete result is ignored.
        if (tempFile != null) {
            tempFile.delete();
        }
        // Example: with a timestamp of 1000 ms, a file modified at 1500 ms counts as fresh output,
        // while a time of 1000 or earlier, or a missing file, leads to the else branch.
        if (file.exists() && (file.lastModified() > timestamp)) {
            if (dialog != null) {
                dialog.setVisible(false);
            }
            if (files != null) {
                // cleanFilesFor runs whenever files is non-null, and only when it returns true and
                // the backup exists is the backup opened instead of file.
                if (Project.cleanFilesFor(files.inputFile, files.outputFile, files.workDir, options) && files.backupFile.exists()) {
                    Project.openFile(files.backupFile, true);
                    return;
                }
            }
            Project.openFile(file, true);
        }
        else if (!success) {
            Dialogs2.showMessage(decodeString(""));
        }
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int index = i;
            char ch = chars[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 122;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
