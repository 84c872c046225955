/*
 * Pairs a byte array with an int count; neither field is set here.
 */
package app.core;

class ByteBlock {
    byte[] buff;
    int n;
}
