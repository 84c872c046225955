/*
 * String property tagged 's' that extends Property directly.
 */
package app.ui;

public class StringValueProperty extends Property {
    public StringValueProperty(String n, String v, char k, int r, int c) {
        super('s', n, k, r, c, v);
    }
}
