/*
 * Contract for items that carry an index and accept a size.
 */
package app.ui;

public interface IndexedValue {

    void setIndex (int i);

    int getIndex ();

    void setSize (int s);
}
