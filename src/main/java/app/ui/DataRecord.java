/*
 * Mutable holder grouping a byte array, a count and text.
 */
package app.ui;

public class DataRecord {
    public byte[] bytes;
    public int count;
    public String text;
}
