package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// "all files" takes in the sources, classes, other files and directories: their boxes are off while it is on
class FieldToggleListener implements ChangeListener {

    private final ExportDialog owner;

    FieldToggleListener(ExportDialog owner) {
        this.owner = owner;
    }

    /**
     * One click can fire several change events, so each event reads the box's selection rather
     * than toggling.
     */
    public void stateChanged(ChangeEvent e) {
        boolean enabled = !ExportDialog.getAllFilesBox(owner).isSelected();
        ExportDialog.getSourceFilesBox(owner).setEnabled(enabled);
        ExportDialog.getClassFilesBox(owner).setEnabled(enabled);
        ExportDialog.getRecursiveBox(owner).setEnabled(enabled);
        ExportDialog.getSubdirectoriesBox(owner).setEnabled(enabled);
    }
}
