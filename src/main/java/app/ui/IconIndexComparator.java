/*
 * Orders WindowHandles by the desktop index of their frames, highest first.
 */
package app.ui;

import java.util.Comparator;

class IconIndexComparator implements Comparator {

    public int compare (Object o1, Object o2) {
        WindowHandle n1 = ((WindowHandle) o1);
        WindowHandle n2 = ((WindowHandle) o2);
        // Handles without a frame, or whose frame is iconified, count as -1 and so sort after
        // every frame with an index of 0 or more.
        int index1 = -1;
        int index2 = -1;
        if (n1.internalFrame != null && !n1.internalFrame.isIcon()) {
            index1 = WindowHandle.desktop.getIndexOf(n1.internalFrame);
        }
        if (n2.internalFrame != null && !n2.internalFrame.isIcon()) {
            index2 = WindowHandle.desktop.getIndexOf(n2.internalFrame);
        }
        if (index1 < index2) {
            return 1;
        } else if (index1 > index2) {
            return -1;
        } else {
            return 0;
        }
    }
}
