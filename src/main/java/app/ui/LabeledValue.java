/*
 * Plain holder for a name with a scale and an offset value.
 */
package app.ui;

public class LabeledValue {

    public String name;

    public double scale;

    public double offset;

    public LabeledValue(String _name, double _scale, double _offset) {
        name = _name;
        scale = _scale;
        offset = _offset;
    }
}
