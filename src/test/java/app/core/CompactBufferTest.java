/*
 * Checks that a record written into a CompactBuffer, once decoded against text bytes, replays to
 * the same encoded bytes. It does this for a record with small numbers and for one with row and
 * column numbers large enough to make the record longer.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CompactBufferTest {

    /**
     * Runs a counting pass with the same values before allocate and the write, so the buffer holds
     * exactly one record.
     */
    private static CompactBuffer record(int fromRow, int toRow, int fromCol, int toCol, int offset, int len) {
        CompactBuffer buffer = new CompactBuffer(null);
        buffer.countRecord(fromRow, toRow, fromCol, toCol, offset, len);
        buffer.allocate();
        buffer.writeRecord(fromRow, toRow, fromCol, toCol, offset, len);
        return buffer;
    }

    @Test
    void shortRecordReplaysToTheSameBytes() {
        CompactBuffer buffer = record(300, 300, 2, 5, 0, 3);
        assertEquals(10, buffer.getLength());
        CompactBuffer replayed = buffer.decode("abc".getBytes());
        assertEquals(1, replayed.getCount());
        assertArrayEquals(buffer.getBytes(), replayed.getBytes());
    }

    @Test
    void longRecordReplaysToTheSameBytes() {
        // The larger row and column numbers make this record 25 bytes long, against 10 for the
        // short one.
        CompactBuffer buffer = record(70000, 70001, 300, 1, 2, 3);
        assertEquals(25, buffer.getLength());
        CompactBuffer replayed = buffer.decode("ab\ncd".getBytes());
        assertArrayEquals(buffer.getBytes(), replayed.getBytes());
    }
}
