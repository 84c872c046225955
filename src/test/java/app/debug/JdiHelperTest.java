/*
 * Checks that appendTypeSignature turns "Point[][]" into "[[LPoint;": one "[" per bracket pair and
 * the class name without brackets.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JdiHelperTest {
    @Test
    void arrayOfClassWithoutPackageHasNoBracketsInItsName() {
        StringBuffer signature = new StringBuffer();
        JdiHelper.appendTypeSignature(signature, "Point[][]");
        assertEquals("[[LPoint;", signature.toString());
    }
}
