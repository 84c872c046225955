/*
 * Orders jar entries according to the frame's view mode. The mode is read on every comparison, so
 * one comparator follows mode changes without being replaced. Every mode not tested here, and
 * every tie, falls back to comparing full entry names as File objects.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;

public class ZipEntryComparator implements Comparator
{
    private final JarViewerFrame owner;

    public ZipEntryComparator(JarViewerFrame p_owner)
    {
        owner = p_owner;
    }

    public int compare(Object p_a, Object p_b)
    {
        // The casts require JarEntry arguments; any other object throws ClassCastException.
        ZipEntry a = (JarEntry) p_a;
        ZipEntry b = (JarEntry) p_b;

        // View mode 2 sorts by time, 4 by size, 1 by simple file name; ties fall back to the full path
        if (JarViewerFrame.getViewMode(owner) == 2)
        {
            // ZipEntry.getTime returns -1 when the time is unknown, so such entries sort before
            // all dated ones.
            long av = a.getTime();
            long bv = b.getTime();
            if (av < bv)
            {
                return -1;
            }
            if (av > bv)
            {
                return 1;
            }
        }
        else if (JarViewerFrame.getViewMode(owner) == 4)
        {
            // ZipEntry.getSize returns -1 when the size is unknown, so such entries sort before
            // every known size.
            long av = a.getSize();
            long bv = b.getSize();
            if (av < bv)
            {
                return -1;
            }
            if (av > bv)
            {
                return 1;
            }
        }
        else if (JarViewerFrame.getViewMode(owner) == 1)
        {
            // File.getName keeps the part after the last separator, so "a/b/C.class" compares as
            // "C.class".
            int res = new File(a.getName()).getName().compareTo(new File(b.getName()).getName());

            if (res != 0)
            {
                return res;
            }
        }

        // File.compareTo is case-insensitive on Windows and case-sensitive elsewhere, so the tie
        // order depends on the platform.
        return new File(a.getName()).compareTo(new File(b.getName()));
    }
}
