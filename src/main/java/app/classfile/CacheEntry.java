/*
 * Holds one slice of a byte array as bytes, offset and length, read and written only through
 * static methods that take the entry; TraceCache keeps one per frame level.
 */
package app.classfile;

class CacheEntry {
    private byte[] bytes;
    private int offset;
    private int length;

    private CacheEntry() {}

    CacheEntry(CacheToken token) {
	this();
    }

    /**
     * Each setter returns the value it stored, so a call can sit inside an expression.
     */
    static byte[] setBytes(CacheEntry entry, byte[] bytes) {
	entry.bytes = bytes;
	return bytes;
    }

    static int setOffset(CacheEntry entry, int offset) {
	entry.offset = offset;
	return offset;
    }

    static int setLength(CacheEntry entry, int length) {
	entry.length = length;
	return length;
    }

    static int getLength(CacheEntry entry) {
	return entry.length;
    }

    static byte[] getBytes(CacheEntry entry) {
	return entry.bytes;
    }

    static int getOffset(CacheEntry entry) {
	return entry.offset;
    }
}
