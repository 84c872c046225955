/*
 * Answers NodeMetrics queries by reading the three arrays from lastUpdate at the same index; a
 * negative or too large index throws.
 */
package app.classfile;

class FlagTableLookup implements NodeMetrics {
    public boolean isCounted(short index) {
        return lastUpdate.getCountedFlags()[index];
    }

    public double getDelay(short index) {
        return lastUpdate.getDelays()[index];
    }

    public double getCost(short index) {
        return lastUpdate.getCosts()[index];
    }
}
