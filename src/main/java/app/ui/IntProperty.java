/*
 * Integer property tagged 'i' that carries minimum and maximum bounds; the constructor does not
 * check the value against them.
 */
package app.ui;

public class IntProperty extends Property {
    public int minimum;
    public int maximum;

    public IntProperty(String n, int v, int min, int max, char k, int r, int c) {
        super('i', n, k, r, c, new Integer(v));
        this.minimum = min;
        this.maximum = max;
    }
}
