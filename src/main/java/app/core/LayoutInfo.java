/*
 * Holds two int arrays, four ints, a scale and two flags, all set once by the constructor and read
 * through static package-private getters that take the instance as their argument. The arrays are
 * stored by reference, so later changes to the caller's arrays show through getOffsets and
 * getLengths.
 */
package app.core;

public class LayoutInfo {
    /**
     * No checks are made, so null arrays and any numbers are accepted as given.
     */
    public LayoutInfo(int[] offsets, int[] lengths, int start, int count, int index, int limit, double scale, boolean visible, boolean enabled) {
        this.offsets = offsets;
        this.lengths = lengths;
        this.start = start;
        this.count = count;
        this.index = index;
        this.limit = limit;
        this.scale = scale;
        this.visible = visible;
        this.enabled = enabled;
    }
    /**
     * Each getter throws NullPointerException when passed null instead of an instance.
     */
    static boolean isEnabled(LayoutInfo reinitializer) { return reinitializer.enabled; }
    static int[] getLengths (LayoutInfo sesh) { return sesh.lengths; }
    static int getIndex (LayoutInfo sesh) { return sesh.index; }
    static int[] getOffsets (LayoutInfo sesh) { return sesh.offsets; }
    static int getLimit (LayoutInfo sesh) { return sesh.limit; }
    static boolean isVisible (LayoutInfo sesh) { return sesh.visible; }
    static double getScale (LayoutInfo sesh) { return sesh.scale; }
    static int getStart (LayoutInfo sesh) { return sesh.start; }
    static int getCount (LayoutInfo sesh) { return sesh.count; }
    private int[] offsets;
    private int[] lengths;
    private int start;
    private int count;
    private int index;
    private int limit;
    private double scale;
    private boolean visible;
    private boolean enabled;
}
