package app.ui;

import java.io.File;

/**
 * Runs when the archive tool of the export dialog has ended: deletes the temporary file list and
 * main-class file, and closes the dialog when the tool ended normally and the archive is there.
 */
class TempFileCleaner implements StatusCallback {
    private final ExportDialog dialog;
    private final File mainClassFile;
    private final File archiveFile;
    private final File listFile;

    TempFileCleaner(ExportDialog dialog, File mainClassFile, File archiveFile, File listFile) {
        this.dialog = dialog;
        this.mainClassFile = mainClassFile;
        this.archiveFile = archiveFile;
        this.listFile = listFile;
    }

    public void onStateChanged(boolean succeeded, int exitCode, boolean finished) {
        // The temporary files are deleted whatever the outcome; mainClassFile may be null.
        listFile.delete();
        if (mainClassFile != null) {
            mainClassFile.delete();
        }
        // A failure, a nonzero exit code or a missing archive leaves the dialog open so the user
        // can see it.
        if (finished && exitCode == 0 && archiveFile.exists()) {
            dialog.setVisible(false);
        }
    }
}
