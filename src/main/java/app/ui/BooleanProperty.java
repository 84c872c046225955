/*
 * Boolean property tagged 'b' whose value is wrapped in a Flag, with the row always 0.
 */
package app.ui;

public class BooleanProperty extends Property {
    public BooleanProperty(String n, boolean b, char k, int c) {
        super('b', n, k, 0, c, new Flag(b));
    }
}
