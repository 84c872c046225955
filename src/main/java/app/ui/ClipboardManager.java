/*
 * Reads go through the system clipboard when one exists and otherwise go straight to the stored
 * source. Each new source's contents are pushed to the system clipboard, with a shared loss
 * listener as owner. Replacing the source releases the previous one, and clearSource only forgets
 * a source that is still current.
 */
package app.ui;

import app.core.EncodedBlock;
import app.core.StringTransferable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Keeps a reference to the last source of data placed into the clipboard; 
 * its contents are read directly when no system clipboard is available.
 */
public class ClipboardManager {

    private static ClipboardSource source;

    /**
     * Null when no system clipboard is available; every read and write below branches on this.
     */
    private static Clipboard clipboard = Dialogs2.getSystemClipboard();

    private static ClipboardOwner owner = new ClipboardLossListener();


    public static String getText () {
        Transferable contents = null;
        if (clipboard != null) {
            // When a system clipboard exists the stored source is not consulted, even if one is
            // set.
            contents = Dialogs2.getClipboardContents(clipboard, null, false, null);
        } else {
            if (source == null) {
                return null;
            }
            contents = source.getContents();
        }
        if (contents != null) {
            try {
                // Any failure, including an unsupported flavor or a non-String result, is
                // swallowed and ends as null.
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception ex) {
            }
        }
        return null;
    }


    public static EncodedBlock getImage () {
        Transferable contents = null;
        if (clipboard != null) {
            contents = Dialogs2.getClipboardContents(clipboard, null, false, null);
        } else {
            if (source == null) {
                return null;
            }
            contents = source.getContents();
        }
        if (contents != null) {
            try {
                // Same lookup as getText but for the blob flavor; a missing flavor or wrong type
                // also ends as null.
                Object o = contents.getTransferData(StringTransferable.blobFlavor);
                return (EncodedBlock) o;
            } catch (Exception ex) {
            }
        }
        return null;
    }


    public static void setSource (ClipboardSource _source) {
        if (clipboard != null) {
            // The loss listener is the owner, so losing ownership later releases whichever source
            // is current then.
            Dialogs2.setClipboardContents(clipboard, _source.getContents(), owner, false);
        }
        // Setting the same source again does not release it; a different previous source is
        // released before it is replaced.
        if (source != null && source != _source) {
            source.release();
        }
        source = _source;
    }



    /**
     * Lets a source unregister itself without clearing a newer source that replaced it.
     */
    public static void clearSource (ClipboardSource target) {
        if (source != target) {
            return;
        }
        source = null;
    }



    public static ClipboardSource getSource () {
        return source;
    }


    /**
     * Package-level twin of getSource, used by the loss listener.
     */
    static ClipboardSource getCurrentSource () {
        return source;
    }
}
