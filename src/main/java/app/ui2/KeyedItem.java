/*
 * Equality and hash use only key, so items with different labels but equal keys match. key must be
 * non-null, and toString returns label, which may be null.
 */
package app.ui2;

/**
 * A list item identified by its key.
 */
public class KeyedItem {
    public String label;
    public Object key;

    public KeyedItem(Object key) {
        this.key = key;
    }

    public boolean equals(Object x) {
        if (!(x instanceof KeyedItem))
            return false;
        KeyedItem ki = (KeyedItem)x;
        return key.equals(ki.key);
    }

    public int hashCode() {
        return key.hashCode();
    }

    public String toString() {
        return label;
    }
}
