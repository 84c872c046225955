package flgl.util;

/**
 * Represents a two dimensional point.  This class stores the x and y
 * cooridnates of the point as doubles.
 */
public class DPoint {
    
    /**
     * Creates and returns a String representing the point
     */
    public String toString() {
        return "(" + x + decodeString("") + y + ")";
    }
    
    
    /**
     * Default constructor
     */
    public DPoint() {}
    
    
    /**
     * Constructor that specifies the x and y coordinates
     *
     * @param xa the x cooridnate of this point
     * @param ya the y cooridnate of this point
     */
    public DPoint(double xa, double ya) {
	x = xa;
	y = ya;
    }
    
    
    /**
     * Copy constructor.  Makes this point be a copy of <code>p</code>
     * @param p the point to copy
     */
    public DPoint(DPoint p) {
	x = p.x;
	y = p.y;
    }
    
    
    /**
     * Returns whether this point is equal to <code>p</code>
     * @param p the point to test against
     * @return true if this point is equal to <code>p</code>
     */
    public boolean equals(DPoint p) {
	if (p.x == x && p.y == y)
	    return (true);
	else
	    return (false);
    }
    
    
    /**
     * Moves this point to the given coordinates
     * @param xa the new x coordinate
     * @param ya the new y coordinate
     */
    public void move(double xa, double ya) {
	x = xa;
	y = ya;
    }
    
    
    /**
     * Moves this point to the coordinates of <code>p</code>
     * @param p the new coordinates of this point
     */
    public void move(DPoint p) {
	x = p.x;
	y = p.y;
    }
    
    
    /**
     * Translates this point.  This point is moved to the coondinates
     * (x + dx, y + dy)
     * @param dx the x translation distance
     * @param dy the y translation distance
     */
    public void translate(double dx, double dy) {
	x += dx;
	y += dy;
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
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(String cryptic) {
        char[] reply = cryptic.toCharArray();
        int len = reply.length;
        for (int i=0; i<len; ++i) {
            int off = i % 5;
            switch(off) {
                case 0: off =  7; break;
                case 1: off = 73; break;
                case 2: off = 121; break;
                case 3: off = 116; break;
                default: off = 49; break;
            }
            reply[i] = (char) (reply[i] ^ off);
        }
        return new String(reply);
    }
    
    
}
