/*
 * String property tagged 'S', built through TypedProperty.
 */
package app.ui;

public class StringProperty extends TypedProperty {
    public StringProperty(String n, String v, char k, int r, int c) {
        super('S', n, k, r, c, v);
    }
}
