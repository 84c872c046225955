/*
 * A table model that lists the entries of a JarFile in four columns: file name, parent path, size
 * and time, formatted with formatters shared from JarViewerFrame. setJarFile copies the entries
 * into two arrays holding the same references. sortEntries then either restores archive order or
 * sorts with the comparator, depending on the owner's view mode. Rows index sortedEntries. Views
 * learn of a new order only from a table event, which setJarFile fires and sortEntries does not.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.table.AbstractTableModel;

class JarEntryTableModel extends AbstractTableModel {

    private JarFile jarFile;
    private JarEntry[] unsortedEntries, sortedEntries;
    private Comparator entryComparator;
    private final JarViewerFrame owner;

    public JarEntryTableModel (JarViewerFrame owner, Comparator comparator)
                               { this.owner = owner;
                                 entryComparator = comparator; }


    public void setJarFile (JarFile file)
    {       jarFile = file;
            // A null file clears both arrays, so getRowCount reports 0.
            if (jarFile == null) { sortedEntries = null; unsortedEntries = null;
                                   fireTableDataChanged();
                                   return; }
            int n = jarFile.size();
            sortedEntries = new JarEntry[n]; unsortedEntries = new JarEntry[n];
            Enumeration e = file.entries();
            // The chained assignment stores the same entry at index n in both arrays before n is
            // incremented.
            n=0; while (e.hasMoreElements()) unsortedEntries[n] = sortedEntries[n++] = (JarEntry)e.nextElement();
            sortEntries();
            fireTableDataChanged(); }


    /**
     * With no file loaded there is nothing to order. Arrays.sort works on sortedEntries in place,
     * so view mode 0 copies the archive order back, undoing any earlier sort.
     */
    public void sortEntries ()
    {       if (sortedEntries == null) return;
            // view mode 0 keeps the entries in archive order
            if (JarViewerFrame.getViewMode(owner) == 0)
                { for (int n=0; n < unsortedEntries.length; n++) sortedEntries[n] = unsortedEntries[n];
                  return; }
            Arrays.sort(sortedEntries, entryComparator); }


    public int getRowCount ()  { return (sortedEntries == null ? 0 : sortedEntries.length); }

    public int getColumnCount ()  { return 4; }


    public String getColumnName (int column)
                 { switch (column) { case 0 : return decode("");
                                      case 1 : return decode("");
                                      case 2 : return decode("");
                                      case 3 : return decode("");
                                      default : return null; } }


    public Object getValueAt (int row, int column)
        { ZipEntry entry = sortedEntries[row];
          // Column 0 is the last name component, so "a/b/C.class" gives "C.class". Column 1 gives
          // "a/b" plus the separator, or null for a top-level entry.
          switch (column) { case 0 : return (new File(entry.getName()).getName());
                            case 1 : { String path = new File(entry.getName()).getParent();
                                       if (path != null && ! path.endsWith(File.separator))
                                           path += File.separator;
                                       return path; }
                            // The size goes through the shared NumberFormat; ZipEntry reports -1
                            // when the size is unknown.
                            case 2 : return JarViewerFrame.getNumberFormat().format(entry.getSize());
                            // The one shared Date is set to the entry's time on every call, and
                            // then formatted.
                            case 3 : { JarViewerFrame.getStartDate().setTime(entry.getTime());
                                       return JarViewerFrame.getDateFormat().format(JarViewerFrame.getStartDate()); }
                            default : return null; } }


    /**
     * Returns the internal array in its current display order.
     */
    public JarEntry[] getEntries ()  { return sortedEntries; }


    /**
     * Same XOR mechanism as the other decode methods, with its own five keys.
     */
    private static String decode (String s)
    {   char c[] = s.toCharArray(); int n=0, m=c.length;
        while (n < m) { int key;
                        switch (n % 5) { case 0 : key = 121; break;
                                         case 1 : key = 63; break;
                                         case 2 : key = 112; break;
                                         case 3 : key = 81; break;
                                         default : key = 32; }
                        c[n] = (char) (c[n] ^ key); n++; }
        return new String(c); }

}
