/*
 * Orders items and builds their display text. compareTo puts important items first, then lower
 * rank, then lower index, then text in string order. toString starts with a marker chosen by
 * important, and rank decides what surrounds text. enabled matters only for ranks other than 0, 2,
 * 3 and 4.
 */
package app.ui2;

public class SortableItem
        implements Comparable {
    public boolean important;
    public boolean enabled;
    public int rank;
    public int index;
    public String text;
    private final SelectionDialog panel;

    public SortableItem(SelectionDialog panel, String text,
                        int rank, int index, boolean important, boolean enabled) {
        this.panel = panel;
        this.rank = rank;
        this.index = index;
        this.text = text;
        this.important = important;
        this.enabled = enabled;
    }

    /**
     * Comparing with anything but a SortableItem throws ClassCastException. Example: an important
     * item of rank 3 sorts before an unimportant item of rank 0. Two unimportant items of rank 1
     * with indexes 5 and 2 sort by index, 2 first.
     */
    public int compareTo(Object x) {
        SortableItem item = (SortableItem)x;
        if (important && !item.important)
            return -1;
        if (!important && item.important)
            return 1;
        if (rank < item.rank)
            return -1;
        if (rank > item.rank)
            return 1;
        if (index < item.index)
            return -1;
        if (index > item.index)
            return 1;
        return text.compareTo(item.text);
    }

    public String toString() {
        String s;
        if (important)
            s = decode("");
        else
            s = decode("");
        // Ranks 0, 2 and 3 each put their own piece before text, and rank 4 also adds one after
        // it. Any other rank, including 1 and negative values, shows text alone, plus a trailing
        // piece when enabled.
        if (rank == 0) {
            s += decode("");
            s += text;
        } else if (rank == 2) {
            s += decode("");
            s += text;
        } else if (rank == 3) {
            s += decode("");
            s += text;
        } else if (rank == 4) {
            s += decode("");
            s += text;
            s += decode("");
        } else {
            s += text;
            if (enabled)
                s += decode("");
        }
        return s;
    }
    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5. The output has
     * the same length as the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int x1 = 15;
        int x2 = 'F';
        int x3 = 'r';
        int x4 = 19;
        int x5 = 'C';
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
