/*
 * Holds a packed list of six-int records with variable width and can rebuild a new list with
 * shifted coordinates. Filling takes three steps in order: countRecord for every record to total
 * the byte size, allocate, then writeRecord for the same records, because writeRecord does no
 * bounds checks. decode follows this order in its two passes.
 */
package app.core;

class CompactBuffer {
    private byte[] bytes;
    private int length;
    private int pos;
    private int count;

    private CompactBuffer() {
        bytes = null;
        length = 0;
        pos = 0;
        count = 0;
    }

    /**
     * Writes 10 bytes when every field fits (two-byte rows and offset, one-byte columns and
     * length) and 25 bytes as six four-byte ints otherwise; the final marker byte, 0 or 1, tells
     * decode which layout comes before it.
     */
    public void writeRecord(int fromRow, int toRow, int fromCol, int toCol, int offset, int len) {
        boolean compact = toRow < 0x10000 && fromCol < 256 && toCol < 256
                && offset < 65536 && len < 256;
        int marker = compact ? 0 : 1;
        if (compact) {
            pos = ByteCodec.writeShort(bytes, pos, fromRow);
            pos = ByteCodec.writeShort(bytes, pos, toRow);
            bytes[pos++] = (byte) fromCol;
            bytes[pos++] = (byte) toCol;
            pos = ByteCodec.writeShort(bytes, pos, offset);
            bytes[pos++] = (byte) len;
        } else {
            pos = ByteCodec.writeInt(bytes, pos, fromRow);
            pos = ByteCodec.writeInt(bytes, pos, toRow);
            pos = ByteCodec.writeInt(bytes, pos, fromCol);
            pos = ByteCodec.writeInt(bytes, pos, toCol);
            pos = ByteCodec.writeInt(bytes, pos, offset);
            pos = ByteCodec.writeInt(bytes, pos, len);
        }
        bytes[pos++] = (byte) marker;
    }

    /**
     * Must use the same fit test as writeRecord so that the allocated size matches what is
     * written.
     */
    public void countRecord(int fromRow, int toRow, int fromCol, int toCol, int offset, int len) {
        boolean compact = toRow < 0x10000 && fromCol < 256 && toCol < 256
                && offset < 65536 && len < 256;
        count++;
        length += compact ? 10 : 25;
    }

    public void allocate() {
        bytes = new byte[length];
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return length;
    }

    public int getCount() {
        return count;
    }

    // Replays the records from last to first; the first pass sizes the result, the second fills it.
    public CompactBuffer decode(byte[] data) {
        CompactBuffer result = new CompactBuffer();
        for (int phase = 0; phase < 2; phase++) {
            int rowDelta = 0;
            int colDelta = 0;
            int lastRow = -1;
            // Records are read backward from the end, since the trailing marker of each record
            // gives its layout.
            int i = bytes.length;
            while (i > 0) {
                int len;
                int offset;
                int toCol;
                int fromCol;
                int toRow;
                int fromRow;
                if (bytes[--i] == 0) {
                    len = bytes[--i] & 255;
                    offset = ByteCodec.readShort(bytes, i);
                    i -= 2;
                    toCol = bytes[--i] & 255;
                    fromCol = bytes[--i] & 255;
                    toRow = ByteCodec.readShort(bytes, i);
                    i -= 2;
                    fromRow = ByteCodec.readShort(bytes, i);
                    i -= 2;
                } else {
                    len = ByteCodec.readInt(bytes, i);
                    i -= 4;
                    offset = ByteCodec.readInt(bytes, i);
                    i -= 4;
                    toCol = ByteCodec.readInt(bytes, i);
                    i -= 4;
                    fromCol = ByteCodec.readInt(bytes, i);
                    i -= 4;
                    toRow = ByteCodec.readInt(bytes, i);
                    i -= 4;
                    fromRow = ByteCodec.readInt(bytes, i);
                    i -= 4;
                }
                // Column shifts apply only within one row, so the column delta resets when a
                // record starts on a different row.
                if (fromRow != lastRow) {
                    colDelta = 0;
                    lastRow = fromRow;
                }
                int newFromRow = fromRow + rowDelta;
                int newToRow = toRow + rowDelta;
                int newFromCol = fromCol + colDelta;
                // The end column is shifted only when the record starts and ends on the same row.
                if (newFromRow == newToRow) {
                    toCol += colDelta;
                }
                if (phase == 0) {
                    result.countRecord(newFromRow, newToRow, newFromCol, toCol,
                            offset, len);
                } else {
                    result.writeRecord(newFromRow, newToRow, newFromCol, toCol,
                            offset, len);
                }
                // Walks the record's text in data to find where it ends, with each line feed
                // moving to the next row at column 0; the gap to the recorded end becomes the
                // shift for later records. Example: from (2,3) to (2,5) with text "ab\nc" ends at
                // (3,1), so rowDelta becomes -1 and colDelta becomes 4.
                int col = newFromCol;
                int row = newFromRow;
                for (int j = 0; j < len; j++) {
                    if (data[offset + j] == 10) {
                        row++;
                        col = 0;
                    } else {
                        col++;
                    }
                }
                rowDelta += newToRow - row;
                colDelta += toCol - col;
                lastRow += row - newFromRow;
            }
            if (phase == 0) {
                // With no records the result is returned without a byte array.
                if (result.getCount() == 0) {
                    return result;
                }
                result.allocate();
            }
        }
        return result;
    }

    /**
     * Package-level route to the private constructor, so every field starts empty.
     */
    CompactBuffer(AccessMarker marker) {
        this();
    }
}
