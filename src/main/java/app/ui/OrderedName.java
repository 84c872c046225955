/*
 * Pairs a name with a position and orders instances by position alone.
 */
package app.ui;

class OrderedName implements Comparable {
    public String name;
    public int position;

    public OrderedName(String name, int position) {
        this.name = name;
        this.position = position;
    }

    /**
     * Returns -1 only when this position is smaller, so equal positions such as 2 and 2 give 1.
     */
    public int compareTo(Object o) {
        if (position < ((OrderedName)o).position)
            return -1;
        else
            return 1;
    }
}
