/*
 * Declares a yes-or-no acceptance test for an element at a given depth, and a lookup that returns
 * a List.
 */
package app.ui2;

import java.awt.Component;
import java.util.List;

public interface Refreshable {
    boolean isAcceptedNode(Object element,
                           int depth,
                           Component parent,
                           String key,
                           String[] data);

    List findEntries(String entries,
                     int length);
}
