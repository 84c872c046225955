/*
 * Opens the file of the RecentEntry attached to the clicked data menu item through tryOpenFile. An
 * item with no entry calls tryOpenFile with a null file and the same flags.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener2 implements ActionListener {
    private final MainFrame window;

    SelectionListener2(MainFrame window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        RecentEntry item = (RecentEntry) ((DataMenuItem) e.getSource()).getData();
        if (item == null) MainFrame.tryOpenFile(this.window, null, false, true, this.window);
        else MainFrame.tryOpenFile(this.window, item.getFile(), false, true, this.window);
    }
}
