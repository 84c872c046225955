/*
 * A clipboard data provider that supplies contents and can be told to release them.
 */
package app.ui;

import java.awt.datatransfer.Transferable;

public interface ClipboardSource {

    public void release ();

    public Transferable getContents ();
}
