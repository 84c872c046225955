/*
 * Checks that an AbstractTextBuffer keeps every chunk written to it. Each output is written at the
 * bottom line and the end of that line's entry, and then removeLastEntry is called. Afterwards the
 * buffer must read all three outputs joined, and every byte must have low four bits equal to 9.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConsoleEntriesTest {

    @Test
    void eachAppendedLineStaysAndIsMarked() {
        AbstractTextBuffer console = new AbstractTextBuffer() {
            public int getPrefixLength(int index) {
                return 0;
            }
        };
        for (String output : new String[] {"A\n", "B\n", "C"}) {
            byte[] bytes = output.getBytes();
            console.writeChunk(bytes, null, bytes.length, console.bottomLine(), console.entryLength(console.bottomLine()), 2, 0);
            console.removeLastEntry();
        }
        DecodeBuffer text = console.getBuffer(0);
        assertEquals("A\nB\nC", new String(text.bytes, 0, text.length));
        for (int i = 0; i < text.length; i++)
            assertEquals(9, text.chars[i] & 15);
    }
}
