/*
 * Contract for objects that report an integer level.
 */
package app.ui;

public interface Valued {

    public int getLevel ();
}
