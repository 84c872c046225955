/*
 * Sorts WindowButtons in ascending getOrder of their targets. If the first target is not Orderable
 * the result is -1; otherwise, if the second is not Orderable, the result is 1. Two Orderable
 * targets with equal orders return 0.
 */
package app.ui;

import java.util.Comparator;

class OrderComparator implements Comparator
{

    public int compare(Object obj1, Object obj2)
    {
        Object obja = ((WindowButton)obj1).target;
        Object objb = ((WindowButton)obj2).target;
        if(!(obja instanceof Orderable))
            return -1;
        if(!(objb instanceof Orderable))
            return 1;
        int ordera = ((Orderable)obja).getOrder();
        int orderb = ((Orderable)objb).getOrder();
        if(ordera < orderb)
            return -1;
        // At this point ordera >= orderb, so the result is 0 for equal orders and 1 when ordera is
        // larger. For example, orders 5 and 3 give 1.
        return ordera <= orderb ? 0 : 1;
    }

}
