/*
 * Property subclass that passes the type tag through unchanged.
 */
package app.ui;

public class TypedProperty extends Property {
    public TypedProperty(char t, String n, char k, int r, int c, Object v) {
        super(t, n, k, r, c, v);
    }
}
