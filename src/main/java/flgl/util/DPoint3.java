package flgl.util;

/**
 * Represents a three dimensional point.  This class stores the x
 * (first coordinate), y (second coordinate), and z (third coordinate)
 * of a point as doubles.
 */
public class DPoint3 {
    
    /**
     * Creates and returns a String representing the point
     */
    public String toString() {
        return "(" + x + decodeString("") + y  + decodeString("") + z  + ")";
    }
    
    
    /**
     * Default constructor
     */
    public DPoint3() {}
    
    
    /**
     * Constructor that specifies the x, y, and z coordinates
     *
     * @param xa the first value of this point
     * @param ya the second value of this point
     * @param za the third value of this point
     */
    public DPoint3(double xa, double ya, double za) {
        x = xa;
        y = ya;
        z = za;
    }
    
    
    /**
     * Copy constructor.  Makes this point be a copy of <code>p</code>
     * @param p the point to copy
     */
    public DPoint3(DPoint3 p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }
    
    
    /**
     * Returns whether this point is equal to <code>p</code>
     * @param p the point to test against
     * @return true if this point is equal to <code>p</code>
     */
    public boolean equals(DPoint3 p) {
        if (p.x == x && p.y == y && p.z == z)
            return (true);
        else
            return (false);
    }
    
    
    /**
     * Moves this point to the given coordinates
     * @param xa the new x coordinate
     * @param ya the new y coordinate
     * @param za the new z coordinate
     */
    public void move(double xa, double ya, double za) {
        x = xa;
        y = ya;
        z = za;
    }
    
    
    /**
     * Moves this point to the coordinates of <code>p</code>
     * @param p the new coordinates of this point
     */
    public void move(DPoint3 p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }
    
    
    /**
     * Translates this point.  This point is moved to the coondinates
     * (x + dx, y + dy, z + dz)
     * @param dx the x translation distance
     * @param dy the y translation distance
     * @param dz the z translation distance
     */
    public void translate(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }
    
    
    
    /**
     * Transforms a point by a 4x4 matrix.
     * (x, y, z, 1) is multilied by (matrix), then all components are
     * divided by w, the new x, y, and z are assigned back to this
     * point's x, y, and z.
     *
     * @param matrix the Matrix44 to transform this point by
     */
    public void transform(Matrix44 matrix) {
        double tempx, tempy, tempz, temph;
        
        tempx = matrix.matrix[0][0]*x + matrix.matrix[0][1]*y +
        matrix.matrix[0][2]*z + matrix.matrix[0][3];
        tempy = matrix.matrix[1][0]*x + matrix.matrix[1][1]*y +
        matrix.matrix[1][2]*z + matrix.matrix[1][3];
        tempz = matrix.matrix[2][0]*x + matrix.matrix[2][1]*y +
        matrix.matrix[2][2]*z + matrix.matrix[2][3];
        temph = matrix.matrix[3][0]*x + matrix.matrix[3][1]*y +
        matrix.matrix[3][2]*z + matrix.matrix[3][3];
        
        x = tempx/temph;
        y = tempy/temph;
        z = tempz/temph;
    }
    
    
    /**
     * Modifies the position of this point to make it draw correctly.
     * If the lineWidth is odd, rounds the X and Y coordinates to halfway
     * between integers.  Otherwise, rounds X and Y to exactly
     * an integer.  Z is left unchanged.
     *
     * @param lineWidth the line width the point will be drawn with
     */
    public void fit(int lineWidth) {
        double offset;
        
        offset = 0.0;
        if (lineWidth % 2 == 1)
            offset = 0.5;
        
        x = Math.round(x) + offset;
        y = Math.round(y) + offset;
    }
    
    
    /**
     * the x (first) coordinate of the point
     */
    public double x;
    
    /**
     * the y (second) cooridnate of the point
     */
    public double y;
    
    /**
     * the z (third) cooridnate of the point
     */
    public double z;
    
    
    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(String cryptic) {
        char[] reply = cryptic.toCharArray();
        int len = reply.length;
        for (int i=0; i<len; ++i) {
            int off = i % 5;
            switch(off) {
                case 0: off = 22; break;
                case 1: off = 20; break;
                case 2: off = 125; break;
                case 3: off = 122; break;
                default: off = 80; break;
            }
            reply[i] = (char) (reply[i] ^ off);
        }
        return new String(reply);
    }
}
