/*
 * Answers NodeMetrics queries by reading the three arrays from CharTable at the same index; a
 * negative or too large index throws.
 */
package app.classfile;

 class CharTableLookup implements NodeMetrics {
    public boolean isCounted(short index) {
        return CharTable.getCountedFlags()[index];
    }

    public double getDelay(short index) {
        return CharTable.getDelays()[index];
    }

    public double getCost(short index) {
        return CharTable.getCosts()[index];
    }
}
