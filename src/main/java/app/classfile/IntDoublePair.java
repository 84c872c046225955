/*
 * Pairs an int with a double in public fields that the constructor fills.
 */
package app.classfile;

 class IntDoublePair {
    public int intValue;
    public double doubleValue;

    public IntDoublePair(int intValue, double doubleValue) {
        this.intValue = intValue;
        this.doubleValue = doubleValue;
    }
}
