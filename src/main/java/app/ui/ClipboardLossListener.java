/*
 * Reacts to the system clipboard taking ownership away by asking ClipboardManager's current
 * source, if one is set, to release itself.
 */
package app.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardLossListener implements ClipboardOwner {

    public void lostOwnership (Clipboard clipboard, Transferable contents) {
        if (ClipboardManager.getCurrentSource() != null) {
            ClipboardManager.getCurrentSource().release();
        }
    }
}
