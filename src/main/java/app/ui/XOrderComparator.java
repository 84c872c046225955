package app.ui;

import java.util.Comparator;

import javax.swing.JComponent;

class XOrderComparator implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        // Cast both objects to JComponent
        JComponent comp1 = (JComponent)obj1;
        JComponent comp2 = (JComponent)obj2;
        // Get X positions of both components
        int x1 = comp1.getX();
        int x2 = comp2.getX();
        int result;
        // Compare positions for ordering
        if (x1 < x2)
            // First component is to the left
            result = -1;
        else if (x1 > x2)
            // First component is to the right
            result = 1;
        else
            // Same position
            result = 0;
        // Return comparison result for left-to-right ordering
        return result;
    }
}
