package app.ui;

import java.util.Comparator;

class NullLastComparator implements Comparator {

    public int compare (Object o1, Object o2) {
        BaseWindow n1 = ((BaseWindow) o1);
        BaseWindow n2 = ((BaseWindow) o2);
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
        int i1 = BaseWindow.desktop.getIndexOf(n1.internalFrame);
        int i2 = BaseWindow.desktop.getIndexOf(n2.internalFrame);
        if (i1 < i2) {
            return 1;
        } else {
            return -1;
        }
    }
}
