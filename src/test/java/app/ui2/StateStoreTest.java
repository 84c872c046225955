/*
 * Checks that uniqueKey builds a key from the lower-cased last segment of the class name and
 * appends the lowest number not taken.
 */
package app.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StateStoreTest {

    @Test
    void newObjectGetsFirstNameNotStoredOrReserved() {
        StateStore store = new StateStore();
        assertEquals("string1", store.uniqueKey("java.lang.String", null));
        store.store("string1", "first");
        store.markDirty("string2");
        // string1 is stored, string2 is marked dirty and string3 is passed in, so 4 is the first
        // free number; clearing the mark frees string2 again.
        assertEquals("string4", store.uniqueKey("java.lang.String", "string3"));
        store.clearDirty("string2");
        assertEquals("string2", store.uniqueKey("java.lang.String", null));
    }

    @Test
    void invalidCharactersBecomeOneUnderscore() {
        assertEquals("my_value1", new StateStore().uniqueKey("java.lang.My value!", null));
    }
}
