/*
 * Mutable width and height pair held in public double fields; the constructors and both setTo
 * methods copy values from two doubles or from another DDimension, and the default is 0.0 by 0.0.
 */
package flgl.util;

public class DDimension {
    public double width;
    public double height;

    public String toString() {
        return "" + width + "" + height;
    }

    public DDimension() {
        this(0.0, 0.0);
    }

    public DDimension(double s, double t) {
        width = s;
        height = t;
    }

    public DDimension(DDimension rhs) {
        width = rhs.width;
        height = rhs.height;
    }

    public void setTo(double w, double h) {
        width  = w;
        height = h;
    }

    public void setTo(DDimension rhs) {
        width  = rhs.width;
        height = rhs.height;
    }

    /**
     * This overloads equals with a DDimension parameter and compares with ==, so NaN never matches
     * and a null argument throws NullPointerException.
     */
    public boolean equals(DDimension rhs) {
        if (rhs.width == width && rhs.height == height)
            return (true);
        else
            return (false);
    }
}
