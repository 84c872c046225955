/*
 * Composite hash key built from an argument list and two JDI reference types, held in a
 * three-element list so that hashing and equality delegate to the list's element-wise comparison.
 */
package app.debug;

import com.sun.jdi.ReferenceType;

import java.util.ArrayList;
import java.util.List;

class CacheKey {
    private List key;

    public CacheKey(List args, ReferenceType type, ReferenceType ownerType) {
        key = new ArrayList(3);
        key.add(args);
        key.add(type);
        key.add(ownerType);
    }

    public int hashCode() {
        return key.hashCode();
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        CacheKey other = (CacheKey) o;
        return key.equals(other.key);
    }
}
