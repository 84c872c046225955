/*
 * Double-valued property tagged 'd', with its value boxed as a Double.
 */
package app.ui;

public class DoubleProperty extends Property {
    public DoubleProperty(String n, double d, char k, int r, int c) {
        super('d', n, k, r, c, new Double(d));
    }
}
