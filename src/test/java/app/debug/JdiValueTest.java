/*
 * Checks that two JdiValue objects that both wrap null are equal.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JdiValueTest {

    @Test
    void valuesWrappingNullAreEqual() {
        assertEquals(new JdiValue(null), new JdiValue(null));
    }
}
