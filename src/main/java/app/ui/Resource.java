/*
 * Contract for an item that can close, refresh and save, and report its buffer and title.
 */
package app.ui;

import app.core.AbstractTextBuffer;

public interface Resource {

    void close ();

    void refresh ();

    void save ();

    AbstractTextBuffer getDocument ();

    String getTitle ();
}
