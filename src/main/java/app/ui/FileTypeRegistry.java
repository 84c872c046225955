package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.StringTokenizer;

import app.classfile.TraceCache;
import vm.CharStreamDecoder;

/**
 * The file types the program knows: one FileType per type index. The index
 * is what settings profiles, filters, new-file menu items and documents
 * are keyed by.
 */
public class FileTypeRegistry {

    /**
     * A type's index is its place in this array. Reordering or inserting changes what stored
     * indexes in settings, filters and documents refer to.
     */
    private static final FileType[] types = new FileType[] {
        new BlueTheme(),
        new GreyTheme(),
        new LightTheme(),
        new PlainTheme()
    };

    private FileTypeRegistry() {
    }

    public static int typeCount() {
        return types.length;
    }

    public static String typeName(int type) {
        return types[type].name;
    }

    /** The short label of the type, used in settings file names. */
    public static String label(int type) {
        return types[type].label;
    }

    public static char keyChar(int type) {
        return types[type].keyChar;
    }

    public static char altKeyChar(int type) {
        return types[type].altKeyChar;
    }

    public static Color color(int type) {
        return types[type].color;
    }

    /** @return the type whose key character is key, or -1 */
    public static int typeIndexForKey(char key) {
        // If two types share a key character, the lower index wins.
        for (int i = 0; i < types.length; i++) {
            if (types[i].keyChar == key) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isEditable(int type) {
        return types[type].isEditable;
    }

    /** Types that compile to class files, which are packed into archives. */
    public static boolean isArchiveType(int type) {
        return types[type].isCompilable;
    }

    /** Types whose files are read through their structure's decoder, not edited as text. */
    public static boolean isBinaryType(int type) {
        // Binary means not editable and having a decoder; an editable type is never binary.
        return !types[type].isEditable && types[type].getDescriptor() != null;
    }

    /** Types with settings of their files' contents: the editable and the binary ones. */
    public static boolean isTextOrBinary(int type) {
        return types[type].isEditable || isBinaryType(type);
    }

    /** @return the extensions of the type, from its list separated by blanks or commas */
    public static String[] loadExtensions(int type) {
        String list = types[type].extension;
        if (list == null) {
            // A type without extensions matches no file name.
            return new String[0];
        }
        // ';' separates entries as well as blanks and commas. Empty entries between separators are
        // dropped.
        StringTokenizer st = new StringTokenizer(list, " ,;");
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * @return the indexes (Integers) of the types one of whose extensions
     *    ends the file name, or null if there are none
     */
    public static ArrayList indicesForFileName(String fileName) {
        // Matching ignores case and is a plain suffix test, so an extension that should require a
        // dot must include it.
        String name = fileName.toLowerCase();
        ArrayList result = null;
        for (int i = 0; i < types.length; i++) {
            String[] ext = loadExtensions(i);
            for (int j = 0; j < ext.length; j++) {
                if (name.endsWith(ext[j].toLowerCase())) {
                    if (result == null) {
                        result = new ArrayList();
                    }
                    result.add(Integer.valueOf(i));
                    // Each type is listed at most once, in index order.
                    break;
                }
            }
        }
        return result;
    }

    /** @return the first type for the file name, or -1 */
    public static int typeIndexFor(String fileName) {
        ArrayList list = indicesForFileName(fileName);
        // The lowest matching index is taken when several types share an extension.
        return list == null ? -1 : ((Integer) list.get(0)).intValue();
    }

    /**
     * Parses a text with the parser of the type of the settings' profile, one
     * text at a time, the parser's rules gathered in TraceCache's slots.
     * @return the message of a failure, or the script of LineFormatter.format (the slots)
     */
    public static synchronized Object parseSynchronized(Settings settings, byte[] text, int length, String path) {
        // TraceCache is static shared state, so init, parse, getSlots and reset must run in this
        // order under the class lock.
        TraceCache.init(length);
        // The profile index must be a valid type index.
        String failure = types[settings.getProfileIndex()].parse(settings, text, length, path);
        int[] script = TraceCache.getSlots();
        // Reset after the slots are read, so the next call starts empty.
        TraceCache.reset();
        return failure != null ? failure : script;
    }

    /** @return the decoder of the type's structure, or null if it has none */
    public static CharStreamDecoder typeDescriptor(int type) {
        return types[type].getDescriptor();
    }
}
