/*
 * A mutable triple of width, height and depth, which toString prints separated by spaces.
 */
package flgl.util;

public class DDimension3 {
    public double width;
    public double height;
    public double depth;

    public String toString() {
        return "" + width + " " + height + " " + depth;
    }

    public DDimension3(double w, double h, double d) {
        width = w;
        height = h;
        depth = d;
    }
}
