/*
 * Pairs an index with a label; toString returns the label, which is what Swing lists display.
 */
package app.ui;

public class IndexedLabel {
    public int index;
    public String label;
    
    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
