/*
 * Single-method contract for objects that respond to a no-argument reset.
 */
package app.ui;

public interface Resettable {
    public void reset();
}
