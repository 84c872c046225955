/*
 * Boolean property tagged 'B' whose value is wrapped in a Flag, with the row always 0.
 */
package app.ui;

public class BooleanPrimitiveProperty extends TypedProperty {
    public BooleanPrimitiveProperty(String n, boolean b, char k, int c) {
        super('B', n, k, 0, c, new Flag(b));
    }
}
