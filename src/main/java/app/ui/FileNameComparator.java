/*
 * Orders File objects by name first and, when names tie, by File's own path comparison, so
 * different paths with equal names still sort apart.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        File file1 = (File) object1;
        File file2 = (File) object2;
        int lastMod = file1.getName().compareTo(file2.getName());
        if (lastMod != 0) return lastMod;
        return file1.compareTo(file2);
    }
}
