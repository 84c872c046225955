/*
 * Checks that SignatureParser.parseType reads a whole generic class signature and returns its end
 * index. It writes dotted, fully qualified names to one buffer and simple names to the other,
 * dropping packages but keeping the nested $Entry.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SignatureParserTest {

    @Test
    void genericClassSignatureGivesQualifiedAndSimpleNames() {
        String sig = "Ljava/util/Map$Entry<Ljava/lang/String;>;";
        StringBuffer full = new StringBuffer();
        StringBuffer simple = new StringBuffer();
        int end = SignatureParser.parseType(sig, 0, sig.length(), null, full, simple,
                false, null, SignatureParser.MODE_SIMPLE);
        assertEquals(sig.length(), end);
        assertEquals("java.util.Map$Entry<java.lang.String>", full.toString());
        assertEquals("Map$Entry<String>", simple.toString());
    }
}
