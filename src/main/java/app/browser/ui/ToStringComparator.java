/*
 * Orders any two objects by their toString values, so DictionaryIndex can binary-search
 * SearchResults with a String key.
 */
package app.browser.ui;

import java.util.Comparator;

class ToStringComparator implements Comparator {
    public int compare(Object a, Object b) {
        return a.toString().compareTo(b.toString());
    }
}
