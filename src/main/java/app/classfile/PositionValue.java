/*
 * Pairs an int index with a double weight in public fields.
 */
package app.classfile;

 class PositionValue {
    public int index;
    public double weight;

    public PositionValue(int index, double weight) {
        this.index = index;
        this.weight = weight;
    }
}
