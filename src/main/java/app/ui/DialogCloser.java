/*
 * Action listener that disposes the TextDialog it was given whenever any action fires on it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloser implements ActionListener {
    private final TextDialog dialog;

    DialogCloser(TextDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
