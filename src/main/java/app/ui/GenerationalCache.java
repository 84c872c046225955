package app.ui;

import java.util.HashMap;

/**
 * Two-generation cache: once the primary map grows past maxSize it becomes 
 * the secondary map and the old secondary map is discarded.
 */
public class GenerationalCache {

    private HashMap primary;

    private HashMap secondary;

    private int initialCapacity;

    private int maxSize;


    public GenerationalCache(int _initialCapacity, int _maxSize) {
        initialCapacity = _initialCapacity;
        maxSize = _maxSize;
    }

    public Object get (Object key) {
        if (primary == null) {
            return null;
        }
        Object v = primary.get(key);
        if (v == null && secondary != null) {
            v = secondary.get(key);
        }
        return v;
    }

    /**
     * if the key is found in the secondary mapping, do not promote the insertion.
     */
    public Object put (Object key, Object value) {
        if (secondary != null) {
            if (secondary.containsKey(key)) {
                return secondary.put(key, value);
            }
        }
        if (primary == null) {
            primary = new HashMap(initialCapacity);
        }
        if (primary.size() > maxSize) {
            if (secondary == null) {
                secondary = new HashMap(maxSize);
            } else {
                secondary.clear();
            }
            HashMap swap = secondary;
            secondary = primary;
            primary = swap;
        }
        return primary.put(key, value);
    }
}
