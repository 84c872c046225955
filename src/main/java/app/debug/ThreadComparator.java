/*
 * Orders JDI Location objects by ascending source line number, returning -1, 0 or 1 from an
 * explicit comparison.
 */
package app.debug;

import com.sun.jdi.Location;

import java.util.Comparator;

class ThreadComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        int first = ((Location) o1).lineNumber();
        int second = ((Location) o2).lineNumber();
        if (first < second) {
            return -1;
        } else if (first > second) {
            return 1;
        } else {
            return 0;
        }
    }
}
