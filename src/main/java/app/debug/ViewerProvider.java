package app.debug;

import solsavo.Viewer;

/**
 * A provider of a viewer instance.
 */
public interface ViewerProvider {

    /**
     * Return the current <code>Viewer</code> instance.
     */
    public Viewer getViewer();

}
