/*
 * Holds a byte array, a char array, a length and an end-of-input flag for one fixed ByteCodec
 * source.
 */
package app.core;

public class DecodeBuffer {
    public byte[] bytes;
    public char[] chars;
    public int length;
    public boolean eof;
    private final ByteCodec source;

    public DecodeBuffer(ByteCodec source) {
        this.source = source;
    }
}
