/*
 * Builds a list of menu definitions once, when the class loads, and turns the ones that match a
 * category into Swing submenus. The static initializer reads an index file in the application
 * directory and loads each file it names. It then loads every file in a directory under
 * FileCache's base directory. loadFile gives each file a category taken from its name, and
 * parseEntries reads the file's definitions into MenuConfig entries, each with a title and a chain
 * of MenuNode items. buildMenu walks that list from its static head.
 */
package app.menu;

import app.ui.MainFrame;
import app.ui.FileTypeRegistry;
import app.ui.Dialogs2;
import app.ui.FileCache;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class MenuConfig {
    /**
     * Head of the list. parseEntries pushes each new definition onto the front, so buildMenu
     * visits definitions in the reverse of the order they were read.
     */
    private static MenuConfig first;

    private String title;
    /**
     * buildMenu treats -1 as matching every requested category.
     */
    private int category;
    private MenuNode rootNode;
    private MenuConfig next;

    static {
        // Each trimmed line of this index file names a file in the application directory. A read
        // error ends the loop silently and keeps any definitions already loaded.
        String filename = decode("");
        BufferedReader br = null;
        File file1 = new File(MainFrame.getAppDir(), filename);
        try {
            br = new BufferedReader(new FileReader(file1));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                loadFile(MainFrame.getAppDir(), line);
            }
        } catch (IOException e) {
            // ignore
        }
        // The reader is closed here, outside the try, so it is still closed when reading failed
        // partway.
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // A null base directory skips this second source. A missing directory is created but not
        // read on this run. An existing one is read only if Dialogs2.isDirectorySafe accepts it.
        File dir = FileCache.getBaseDir();
        if (dir != null) {
            dir = new File(dir, decode(""));
            if (!dir.exists()) {
                dir.mkdir();
            } else if (Dialogs2.isDirectorySafe(dir)) {
                String[] list = dir.list();
                // dir.list() returns null on an I/O error, which is handled like an empty
                // directory. Each entry name goes to loadFile, which skips anything it cannot
                // open.
                if (list != null) {
                    for (int i = 0;  i < list.length;  ++i)
                        loadFile(dir, list[i]);
                }
            }
        }
    }

    /**
     * A file that cannot be opened adds nothing. The category comes from the file name, so every
     * definition in one file shares it.
     */
    private static void loadFile(File dir, String filename) {
        File file1 = new File(dir, filename);
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file1));
        } catch (IOException e) {
            return;
        }
        int category = FileTypeRegistry.typeIndexFor(filename);
        parseEntries(br, category);
        try {
            br.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Lines before the first one starting with '!' are skipped. Each '!' line starts a definition.
     * Inside a definition, each '#' line starts an item, and the item's attached lines follow
     * between a start-marker line and an end-marker line, both matched by prefix.
     */
    private static void parseEntries(BufferedReader br, int category) {
        ArrayList list;
        String line = null;
        boolean prefetched = false;
        // prefetched is set when the inner loop has already read the next '!' line, so the outer
        // loop reuses that line instead of reading past it.
        while (prefetched || (line = readNextLine(br)) != null) {
            prefetched = false;
            if (line.length() == 0 || (line.charAt(0) != '!'))
                continue;
            MenuConfig menuConfig = new MenuConfig();
            menuConfig.next = first;
            first = menuConfig;
            // Example: "!  Tools " gives the title "Tools". An empty title becomes a single space.
            menuConfig.title =
                    line.substring(1, line.length()).trim();
            if (menuConfig.title.length() == 0)
                menuConfig.title = new String(" ");
            menuConfig.category = category;
            MenuNode node = null;
            // Blank lines, and lines starting with neither '!' nor '#', are ignored here.
            while ((line = readNextLine(br)) != null) {
                if (line.length() == 0)
                    continue;
                if (line.charAt(0) == '!') {
                    prefetched = true;
                    break;
                } else if (line.charAt(0) != '#') {
                    continue;
                }
                // The first item becomes rootNode, and later items are chained after the previous
                // node, so file order is kept.
                if (node == null) {
                    node = new MenuNode();
                    menuConfig.rootNode = node;
                } else {
                    MenuNode.setNext(node, new MenuNode());
                    node = MenuNode.getNext(node);
                }
                MenuNode.setText(node,
                        line.substring(1, line.length()).trim());
                if (MenuNode.getText(node).length() == 0)
                    MenuNode.setText(node, new String(""));
                list = null;
                boolean ready = false;
                String line2;
                // Lines before the start marker are discarded, and the marker line itself is not
                // stored. Lines are taken without checking for '!' or '#', so everything up to the
                // end marker belongs to this item. With no end marker, the item takes the rest of
                // the file.
                while ((line2 = readNextLine(br)) != null) {
                    if (!ready) {
                        if (line2.startsWith(decode("")))
                            ready = true;
                        continue;
                    }
                    if (line2.startsWith(decode("")))
                        break;
                    // list stays null for an item with no lines between the markers, so a node's
                    // lines can be null.
                    if (list == null) {
                        list = new ArrayList();
                        MenuNode.setLines(node, list);
                    }
                    list.add(line2);
                }
            }
        }
    }

    /**
     * An I/O error is turned into null, which every caller treats as end of input.
     */
    private static String readNextLine(BufferedReader br) {
        String line;
        try {
            line = br.readLine();
        } catch (IOException e) {
            line = null;
        }
        return line;
    }

    /**
     * Rebuilds menu from scratch. listener is detached from the old components before they are
     * removed. Then a submenu is added for each definition whose category is -1 or equals
     * category, holding one ActionMenuItem per node that carries the node's lines, which may be
     * null.
     */
    public static void buildMenu(JMenu menu, int category, ActionListener listener) {
        Dialogs2.removeListenersRecursive((JComponent)menu, listener);
        menu.removeAll();
        for (MenuConfig entry = first;  entry != null;  entry = entry.next) {
            if ((entry.category == -1) || (entry.category == category)) {
                JMenu menu2 = new JMenu(entry.title, true);
                menu.add(menu2);
                MenuNode node = entry.rootNode;
                while (node != null) {
                    ActionMenuItem menuItem = new ActionMenuItem(MenuNode.getText(node));
                    menuItem.lines = MenuNode.getLines(node);
                    menuItem.addActionListener(listener);
                    menu2.add(menuItem);
                    node = MenuNode.getNext(node);
                }
            }
        }
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5; for example,
     * index 7 uses x3. The output has the same length as the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int x1 = 62;
        int x2 = 19;
        int x3 = 91;
        int x4 = 17;
        int x5 = '0';
        for (int i = 0, len = c.length;  i < len;  ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char)(c[i] ^ x1);
                break;
            case 1:
                c[i] = (char)(c[i] ^ x2);
                break;
            case 2:
                c[i] = (char)(c[i] ^ x3);
                break;
            case 3:
                c[i] = (char)(c[i] ^ x4);
                break;
            default:
                c[i] = (char)(c[i] ^ x5);
                break;
            }
        }
        return new String(c);
    }
}
