/*
 * Builds an item's display text from prefix, at most one marker, and suffix. Equality and hashing
 * follow key alone.
 */
package app.ui2;

/**
 * A list item identified by its key, shown with a marker chosen by its flags.
 */
public class StyledItem {
    public String prefix = "";
    public String suffix;
    public boolean cyan;
    public boolean magenta;
    public boolean yellow;
    public boolean green;
    public Object key;
    public Object value;

    public StyledItem(Object key) {
        this.key = key;
    }

    /**
     * key must be non-null, or equals and hashCode throw NullPointerException.
     */
    public boolean equals(Object x) {
        if (!(x instanceof StyledItem))
            return false;
        StyledItem ki = (StyledItem)x;
        return key.equals(ki.key);
    }

    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Only the first set flag adds a marker, checked in the order green, cyan, magenta, yellow.
     * For example, with cyan and yellow both set, only cyan's marker appears. A null suffix is
     * appended as the text "null".
     */
    public String toString() {
        String s = prefix;
        if (green)
            s += decode("");
        else if (cyan)
            s += decode("");
        else if (magenta)
            s += decode("");
        else if (yellow)
            s += decode("");
        s += suffix;
        return s;
    }
    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5. The output has
     * the same length as the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int x1 = 24;
        int x2 = '+';
        int x3 = 'n';
        int x4 = '~';
        int x5 = 'O';
        for (int i = 0, len = c.length;  i < len;  ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char)(c[i] ^ x1);
                break;
            case 1:
                c[i] = (char)(c[i] ^ x2);
                break;
            case 2:
                c[i] = (char)(c[i] ^ x3);
                break;
            case 3:
                c[i] = (char)(c[i] ^ x4);
                break;
            default:
                c[i] = (char)(c[i] ^ x5);
                break;
            }
        }
        return new String(c);
    }
}
