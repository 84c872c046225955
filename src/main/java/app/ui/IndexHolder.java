/*
 * Mutable holder for an int array of indices, null until assigned.
 */
package app.ui;

public class IndexHolder {
    public int[] indices;
}
