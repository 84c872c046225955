/*
 * Contract for a target that holds an integer position. OrderComparator reads it to sort window
 * buttons.
 */
package app.ui;

public interface Orderable
{

    public abstract int getOrder();

    public abstract void setOrder(int i);
}
