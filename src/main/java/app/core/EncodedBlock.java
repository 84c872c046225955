/*
 * Serializable holder of bytes, a parallel char array and the count of entries in use.
 */
package app.core;

import java.io.Serializable;

public class EncodedBlock implements Serializable {
    public byte[] bytes;
    public char[] chars;
    public int length;
}
