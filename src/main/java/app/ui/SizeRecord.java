/*
 * Mutable pair of an int count and a long stamp, both zero until assigned.
 */
package app.ui;

public class SizeRecord {
    public int count;
    public long stamp;
}
