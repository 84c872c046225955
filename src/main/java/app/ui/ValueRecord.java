/*
 * Mutable holder of a numeric value and its name.
 */
package app.ui;

class ValueRecord {

    public double value;

    public String name;

    private ValueRecord() {
        super();
    }

    ValueRecord(ConstructorTag tag) {
        this();
    }
}
