/*
 * Orders WindowHandles so those with frames come first, by descending desktop index, and frameless
 * handles come last.
 */
package app.ui;

import java.util.Comparator;

class NullLastComparator implements Comparator {

    public int compare (Object o1, Object o2) {
        WindowHandle n1 = ((WindowHandle) o1);
        WindowHandle n2 = ((WindowHandle) o2);
        if (n1.internalFrame == null) {
            if (n2.internalFrame == null) {
                return 0;
            } else {
                return 1;
            }
        }
        if (n2.internalFrame == null) {
            return -1;
        }
        int i1 = WindowHandle.desktop.getIndexOf(n1.internalFrame);
        int i2 = WindowHandle.desktop.getIndexOf(n2.internalFrame);
        // Only two frameless handles compare as 0; framed pairs always give 1 or -1.
        if (i1 < i2) {
            return 1;
        } else {
            return -1;
        }
    }
}
