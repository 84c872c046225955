/*
 * Pairs a byte array with an int offset table and reports their combined byte size.
 */
package app.core;

class BinaryChunk {
    public byte[] data;
    public int[] offsets;
    public boolean compressed;

    public BinaryChunk(byte[] data, int[] offsets) {
        this.data = data;
        this.offsets = offsets;
    }

    /**
     * The size is 20 plus one per data byte and four per offset, so 10 bytes and 3 offsets give
     * 42.
     */
    public int size() {
        return 20 + data.length + 4 * offsets.length;
    }
}
