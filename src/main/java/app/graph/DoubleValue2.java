/*
 * Value2 that carries a double payload alongside its kind tag.
 */
package app.graph;

class DoubleValue2 extends Value2 {
    public double value;

    public DoubleValue2(int kind, double value) {
        this.kind = kind;
        this.value = value;
    }
}
