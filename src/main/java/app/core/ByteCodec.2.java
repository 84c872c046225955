package app.core;

/**
 * The byte read/write statics of ByteCodec (ByteCodec.java, where they stand
 * too), for CompactBuffer, BitReader, Link, HalfSplitPane and DecodeBuffer
 * while ByteCodec.java waits for Settings, MainFrame and Board in the knot.
 * Delete this file when ByteCodec.java comes into the build.
 * <p/>
 * Its static members write numbers into byte arrays, high byte first, and
 * read them back from the end of the bytes written, so that records can be
 * replayed from last to first (see CompactBuffer).
 */
class ByteCodec {

    /**
     * Writes the low 16 bits of value at pos.
     * @return the position after them
     */
    public static int writeShort(byte[] bytes, int pos, int value) {
        bytes[pos] = (byte) (value >> 8);
        bytes[pos + 1] = (byte) value;
        return pos + 2;
    }

    /**
     * Writes value at pos.
     * @return the position after it
     */
    public static int writeInt(byte[] bytes, int pos, int value) {
        pos = writeShort(bytes, pos, value >> 16);
        return writeShort(bytes, pos, value);
    }

    /** @return the unsigned 16-bit value in the two bytes before end */
    public static int readShort(byte[] bytes, int end) {
        return (bytes[end - 2] & 255) << 8 | (bytes[end - 1] & 255);
    }

    /** @return the value in the four bytes before end */
    public static int readInt(byte[] bytes, int end) {
        return readShort(bytes, end - 2) << 16 | readShort(bytes, end);
    }
}
