/*
 * Builds a three-entry jar in a temporary directory and catches a JarViewerFrame whose
 * construction throws. It loads the jar into that frame's entry table model and checks the row
 * order that each view mode gives. The anonymous subclass stores the frame from getContentPane, so
 * the half-built frame is still reachable through the static field after the exception. The frame
 * is disposed at the end.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarViewerEntryOrderTest {

    /**
     * Set from inside the constructor call; it stays null if getContentPane is never reached.
     */
    static JarViewerFrame frame;

    // The viewer's constructor stops at its blank BorderLayout constraint (JarViewerFrame.java:100),
    // after it has built the entry table; the table is read from the frame caught on the way.
    @Test
    void eachViewModeOrdersTheEntries(@TempDir File dir) throws Exception {
        File jar = new File(dir, "t.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            entry(out, "b/z.txt", 3, 2);
            entry(out, "a/y.txt", 1, 3);
            entry(out, "c/x.txt", 2, 1);
        }
        assertThrows(IllegalArgumentException.class, () -> new JarViewerFrame(null) {
            public Container getContentPane() {
                frame = this;
                return super.getContentPane();
            }
        });
        JarEntryTableModel model = (JarEntryTableModel) JarViewerFrame.getJarTable(frame).getModel();
        model.setJarFile(new JarFile(jar));
        // setViewMode is reached by reflection, with setAccessible so that access checks do not
        // block the call.
        Method setViewMode = JarViewerFrame.class.getDeclaredMethod("setViewMode", int.class);
        setViewMode.setAccessible(true);
        // Names, directories, sizes and days were chosen to disagree. Each expected string
        // therefore matches one key: zip order, then name, day, directory and size.
        String[] orders = { "zyx", "xyz", "xzy", "yzx", "yxz" };
        for (int mode = 0; mode < orders.length; mode++) {
            setViewMode.invoke(frame, mode);
            String order = "";
            for (int row = 0; row < model.getRowCount(); row++)
                order += ((String) model.getValueAt(row, 0)).charAt(0);
            assertEquals(orders[mode], order, "view mode " + mode);
        }
        frame.dispose();
    }

    static void entry(ZipOutputStream out, String name, int size, int day) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        // A fixed base plus whole days, so days 1 to 3 give three distinct times in a known order.
        entry.setTime(1000000000000L + day * 86400000L);
        out.putNextEntry(entry);
        out.write(new byte[size]);
    }
}
