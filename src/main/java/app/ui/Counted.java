/*
 * Contract for objects that report an integer count.
 */
package app.ui;

public interface Counted {

    public int getCount ();
}
