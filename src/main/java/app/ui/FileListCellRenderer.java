package app.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// draws a file entry of the file browser with the icon of its kind
class FileListCellRenderer extends DefaultListCellRenderer {

    FileListCellRenderer(FileChooserPanel owner) {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Set after the super call, which resets the icon; sized to the list font so icon and text
        // match.
        if (value instanceof FileEntry)
            setIcon(FileIcon.getFileIcon(((FileEntry) value).file, getFont().getSize()));
        return this;
    }
}
