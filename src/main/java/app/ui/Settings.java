/*
 * Keeps the application's option values in chained Settings objects: a base object read from a
 * file in the application directory, a default object whose parent is the base, and a per-document
 * object whose parent is the default, all built by the static initialiser. Each object holds 79
 * global options and, for each registered file type, 66 profile options; each slot either keeps
 * its own value or takes its parent's. Values move to and from a line-based text form through
 * toText and parseText. Changes flow down the chain through onStart and onStop, which recompute
 * resolved values and reload open dialogs.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Implements ProgressCallback so that a child object can register itself with its parent in
 * setParent. The parent then reaches it through onStart, onStop and onUpdate whenever the child's
 * resolved values must be recomputed from the parent's.
 */
public class Settings implements ProgressCallback {
    /**
     * Number of profiles, one per type registered in FileTypeRegistry. It sizes every per-profile
     * array, so it must be set before the static block and before any constructor runs. Static
     * initialisers run in textual order, and this one comes before the static block that builds
     * the objects.
     */
    protected static int profileCount = FileTypeRegistry.typeCount();
    /**
     * Selected profile row. It is set from the header character by parseText and by selectProfile.
     * The single-argument profile accessors read this row, and toText writes its key character as
     * the first line.
     */
    protected int profileIndex;
    protected String title;
    /**
     * Object whose resolved values this one inherits, or null at the top of the chain. Change it
     * only through setParent or clearParent, so that registration in the parent's listener list
     * stays paired with this field.
     */
    protected Settings parent;
    /**
     * Windows for this object, created on first use by openSettings and openPreferences and kept
     * afterwards. onStart reloads the options dialog and onStop reloads the preferences window, so
     * each refresh keeps an open window in step with the values.
     */
    protected OptionsDialog dialog;
    protected PreferencesDialog frame;
    protected FileChooser host;
    protected static FileFilter fileFilter = new ExtensionFilter(decode(""),
            decode(""));
    /**
     * Modes passed to the constructor. The static block builds the base object with 0, the default
     * object with 1 and the per-document object with 2. setTitle picks the window title from the
     * mode through the isMode helpers.
     */
    public static final int MODE_BASE = 0;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_INSTANCE = 2;
    public static final int MODE_TITLED = 3;
    public static final int MODE_COUNT = 4;
    private int mode;
    /**
     * Global option indices: 0 to 18 hold Flag values, 19 to 33 Double, 34 to 70 Integer and 71 to
     * 78 String. The getters cast by these ranges, so a getter used outside its range throws
     * ClassCastException. parseText searches exactly these ranges when matching a line's key
     * character.
     */
    protected static final int BOOLEAN_OPTIONS_START = 0;
    public static final int FIRST_OPTION = 0;
    public static final int BOOLEAN_OPTION_0 = 0;
    public static final int BOOLEAN_OPTION_1 = 1;
    public static final int BOOLEAN_OPTION_2 = 2;
    public static final int BOOLEAN_OPTION_3 = 3;
    public static final int BOOLEAN_OPTION_4 = 4;
    public static final int BOOLEAN_OPTION_5 = 5;
    public static final int BOOLEAN_OPTION_6 = 6;
    public static final int BOOLEAN_OPTION_7 = 7;
    public static final int BOOLEAN_OPTION_8 = 8;
    protected static final int BOOLEAN_OPTIONS_SPLIT = 8;
    public static final int BOOLEAN_OPTION_8_ALIAS = 8;
    public static final int BOOLEAN_OPTION_9 = 9;
    public static final int BOOLEAN_OPTION_10 = 10;
    public static final int BOOLEAN_OPTION_11 = 11;
    public static final int BOOLEAN_OPTION_12 = 12;
    public static final int BOOLEAN_OPTION_13 = 13;
    public static final int BOOLEAN_OPTION_14 = 14;
    public static final int BOOLEAN_OPTION_15 = 15;
    public static final int BOOLEAN_OPTION_15_ALIAS = 15;
    public static final int BOOLEAN_OPTION_16 = 16;
    public static final int BOOLEAN_OPTION_17 = 17;
    public static final int BOOLEAN_OPTION_18 = 18;
    protected static final int BOOLEAN_OPTIONS_END = 19;
    protected static final int BOOLEAN_OPTION_COUNT = 19;
    protected static final int DOUBLE_OPTIONS_START = 19;
    public static final int DOUBLE_OPTION_19 = 19;
    public static final int DOUBLE_OPTION_20 = 20;
    public static final int DOUBLE_OPTION_21 = 21;
    public static final int DOUBLE_OPTION_22 = 22;
    protected static final int DOUBLE_GROUP_END = 23;
    protected static final int DOUBLE_GROUP_START = 23;
    public static final int DOUBLE_OPTION_23 = 23;
    public static final int DOUBLE_OPTION_24 = 24;
    public static final int DOUBLE_OPTION_25 = 25;
    public static final int DOUBLE_OPTION_26 = 26;
    public static final int DOUBLE_OPTION_27 = 27;
    public static final int DOUBLE_OPTION_28 = 28;
    public static final int DOUBLE_OPTION_29 = 29;
    protected static final int DOUBLE_SECOND_GROUP_START = 30;
    public static final int DOUBLE_OPTION_30 = 30;
    public static final int DOUBLE_OPTION_31 = 31;
    public static final int DOUBLE_OPTION_32 = 32;
    public static final int DOUBLE_OPTION_33 = 33;
    protected static final int DOUBLE_OPTIONS_END = 34;
    protected static final int INT_OPTIONS_START = 34;
    public static final int INT_OPTION_34 = 34;
    public static final int INT_OPTION_35 = 35;
    public static final int INT_OPTION_36 = 36;
    public static final int INT_OPTION_37 = 37;
    public static final int INT_OPTION_38 = 38;
    public static final int INT_OPTION_39 = 39;
    public static final int INT_OPTION_40 = 40;
    public static final int INT_OPTION_41 = 41;
    public static final int INT_OPTION_42 = 42;
    public static final int INT_OPTION_43 = 43;
    public static final int INT_OPTION_44 = 44;
    public static final int INT_OPTION_45 = 45;
    public static final int INT_OPTION_46 = 46;
    public static final int INT_OPTION_47 = 47;
    public static final int INT_OPTION_48 = 48;
    public static final int INT_OPTION_49 = 49;
    public static final int INT_OPTION_50 = 50;
    public static final int INT_OPTION_51 = 51;
    public static final int INT_OPTION_52 = 52;
    public static final int INT_OPTION_53 = 53;
    public static final int INT_OPTION_54 = 54;
    public static final int INT_OPTION_55 = 55;
    public static final int INT_OPTION_56 = 56;
    public static final int INT_OPTION_57 = 57;
    public static final int INT_OPTION_58 = 58;
    public static final int INT_OPTION_59 = 59;
    public static final int INT_OPTION_60 = 60;
    public static final int INT_OPTION_61 = 61;
    public static final int INT_OPTION_62 = 62;
    public static final int INT_OPTION_63 = 63;
    public static final int INT_OPTION_64 = 64;
    public static final int INT_OPTION_65 = 65;
    public static final int INT_OPTION_66 = 66;
    public static final int INT_OPTION_67 = 67;
    public static final int INT_OPTION_68 = 68;
    public static final int INT_OPTION_69 = 69;
    public static final int INT_OPTION_70 = 70;
    protected static final int INT_OPTIONS_END = 71;
    protected static final int STRING_OPTIONS_START = 71;
    public static final int STRING_OPTION_71 = 71;
    public static final int STRING_OPTION_72 = 72;
    public static final int STRING_OPTION_73 = 73;
    public static final int STRING_OPTION_73_ALIAS = 73;
    public static final int STRING_OPTION_74 = 74;
    public static final int STRING_OPTION_75 = 75;
    public static final int STRING_OPTION_76 = 76;
    public static final int STRING_OPTION_77 = 77;
    public static final int STRING_OPTION_78 = 78;
    public static final int OPTIONS_END = 79;
    protected static final int OPTION_COUNT = 79;
    /**
     * Row codes of integer definitions. getIntValue clamps only row 1 values to the definition's
     * minimum and maximum. For example, a row 1 option stored as 150 with bounds 5 and 100 reads
     * back as 100, and one stored as 2 reads back as 5.
     */
    protected static final int INT_KIND_PLAIN = 0;
    protected static final int INT_KIND_RANGED = 1;
    protected static final int INT_KIND_COLOR = 2;
    protected static final int INT_KIND_CHOICE = 3;
    protected static final int INT_KIND_4 = 4;
    protected static final int INT_KIND_5 = 5;
    protected static final int INT_KIND_6 = 6;
    /**
     * Row codes of string definitions. parseText replaces an empty stored value with the
     * definition's default whenever the row's lowest bit is clear. So only odd rows, such as 1,
     * can keep empty text through a save and load.
     */
    protected static final int STRING_KIND_PLAIN = 0;
    protected static final int STRING_KIND_ALLOW_EMPTY = 1;
    protected static final int STRING_KIND_ALLOW_EMPTY_ALIAS = 1;
    protected static final int STRING_KIND_ALLOW_EMPTY_ALIAS_2 = 1;
    protected static final int STRING_KIND_2 = 2;
    protected static final int STRING_KIND_3 = 3;
    protected static final int STRING_KIND_4 = 4;
    protected static final int STRING_KIND_5 = 5;
    protected static final int STRING_KIND_7 = 7;
    protected static final int STRING_KIND_8 = 8;
    protected static final int STRING_KIND_9 = 9;
    protected static final int STRING_KIND_11 = 11;
    /**
     * Bits tested on a definition's column field. Bit 1 marks a profile entry that refreshAll
     * resets to its default before each reload and that toText never writes. Bit 2 marks a string
     * built by putting this object's text after the parent's; such a slot never inherits outright.
     */
    protected static final int FLAG_TRANSIENT = 1;
    protected static final int FLAG_APPEND_PARENT = 2;
    /**
     * Definitions of the 79 global options, indexed as laid out above. Each supplies the default
     * value, the type and key characters used in the text form, and the row and column codes that
     * drive clamping, empty handling and appending.
     */
    protected static Property[] optionDefs;
    /**
     * Per-object state for global options. defaultValues holds this object's own value, and a true
     * defaultFlags entry means the object inherits instead of using it. values holds the resolved
     * result that the getters read; refreshAll recomputes it from the other two and the parent.
     */
    protected Object[] defaultValues = new Object[79];
    protected boolean[] defaultFlags = new boolean[79];
    protected Object[] values = new Object[79];
    /**
     * Profile option indices: 0 to 58 hold strings and 59 to 65 hold Flag values. The first twenty
     * strings form four sections of five starting at 0, 5, 10 and 15, matching the keys accepted
     * by createButton and the name lookups.
     */
    protected static final int PROFILE_OPTIONS_START = 0;
    protected static final int PROFILE_SECTION_0_START = 0;
    public static final int PROFILE_OPTION_0 = 0;
    public static final int PROFILE_OPTION_1 = 1;
    public static final int PROFILE_OPTION_2 = 2;
    public static final int PROFILE_OPTION_3 = 3;
    public static final int PROFILE_OPTION_4 = 4;
    protected static final int PROFILE_SECTION_0_END = 5;
    protected static final int PROFILE_SECTION_5_START = 5;
    public static final int PROFILE_OPTION_5 = 5;
    public static final int PROFILE_OPTION_6 = 6;
    public static final int PROFILE_OPTION_7 = 7;
    public static final int PROFILE_OPTION_8 = 8;
    public static final int PROFILE_OPTION_9 = 9;
    protected static final int PROFILE_SECTION_5_END = 10;
    protected static final int PROFILE_SECTION_10_START = 10;
    public static final int PROFILE_OPTION_10 = 10;
    public static final int PROFILE_OPTION_11 = 11;
    public static final int PROFILE_OPTION_12 = 12;
    public static final int PROFILE_OPTION_13 = 13;
    public static final int PROFILE_OPTION_14 = 14;
    protected static final int PROFILE_SECTION_10_END = 15;
    protected static final int PROFILE_SECTION_15_START = 15;
    public static final int PROFILE_OPTION_15 = 15;
    public static final int PROFILE_OPTION_16 = 16;
    public static final int PROFILE_OPTION_17 = 17;
    public static final int PROFILE_OPTION_18 = 18;
    public static final int PROFILE_OPTION_19 = 19;
    protected static final int PROFILE_SECTION_15_END = 20;
    public static final int PROFILE_OPTION_20 = 20;
    public static final int PROFILE_OPTION_21 = 21;
    public static final int PROFILE_OPTION_22 = 22;
    public static final int PROFILE_OPTION_23 = 23;
    public static final int PROFILE_OPTION_23_ALIAS = 23;
    public static final int PROFILE_OPTION_24 = 24;
    public static final int PROFILE_OPTION_25 = 25;
    public static final int PROFILE_OPTION_26 = 26;
    public static final int PROFILE_OPTION_27 = 27;
    public static final int PROFILE_OPTION_28 = 28;
    public static final int PROFILE_OPTION_28_ALIAS = 28;
    public static final int PROFILE_OPTION_28_ALIAS_2 = 28;
    public static final int PROFILE_OPTION_29 = 29;
    public static final int PROFILE_OPTION_30 = 30;
    public static final int PROFILE_OPTION_31 = 31;
    public static final int PROFILE_OPTION_32 = 32;
    public static final int PROFILE_OPTION_33 = 33;
    public static final int PROFILE_OPTION_33_ALIAS = 33;
    public static final int PROFILE_OPTION_33_ALIAS_2 = 33;
    public static final int PROFILE_OPTION_34 = 34;
    public static final int PROFILE_OPTION_35 = 35;
    public static final int PROFILE_OPTION_36 = 36;
    public static final int PROFILE_OPTION_37 = 37;
    public static final int PROFILE_OPTION_38 = 38;
    public static final int PROFILE_OPTION_38_ALIAS = 38;
    public static final int PROFILE_OPTION_38_ALIAS_2 = 38;
    public static final int PROFILE_OPTION_39 = 39;
    public static final int PROFILE_OPTION_40 = 40;
    public static final int PROFILE_OPTION_41 = 41;
    public static final int PROFILE_OPTION_42 = 42;
    public static final int PROFILE_OPTION_43 = 43;
    public static final int PROFILE_OPTION_43_ALIAS = 43;
    public static final int PROFILE_OPTION_43_ALIAS_2 = 43;
    public static final int PROFILE_OPTION_44 = 44;
    public static final int PROFILE_OPTION_45 = 45;
    public static final int PROFILE_OPTION_46 = 46;
    public static final int PROFILE_OPTION_47 = 47;
    public static final int PROFILE_OPTION_48 = 48;
    public static final int PROFILE_OPTION_48_ALIAS = 48;
    public static final int PROFILE_OPTION_49 = 49;
    public static final int PROFILE_OPTION_50 = 50;
    public static final int PROFILE_OPTION_51 = 51;
    public static final int PROFILE_OPTION_52 = 52;
    public static final int PROFILE_OPTION_53 = 53;
    public static final int PROFILE_OPTION_54 = 54;
    public static final int PROFILE_OPTION_55 = 55;
    public static final int PROFILE_OPTION_56 = 56;
    public static final int PROFILE_OPTION_57 = 57;
    public static final int PROFILE_OPTION_58 = 58;
    protected static final int PROFILE_STRING_COUNT = 59;
    /**
     * keyCodes and keyNames form a lookup that extractOption searches to turn a numeric key into a
     * section name. A key not present in keyCodes makes extractOption return null before reading
     * any text.
     */
    protected static int[] keyCodes;
    protected static String[] keyNames;
    protected static int[] defaultKinds;
    protected static final int PROFILE_BOOLEAN_START = 59;
    public static final int PROFILE_OPTION_59 = 59;
    public static final int PROFILE_OPTION_60 = 60;
    public static final int PROFILE_OPTION_61 = 61;
    public static final int PROFILE_OPTION_62 = 62;
    public static final int PROFILE_OPTION_63 = 63;
    public static final int PROFILE_OPTION_64 = 64;
    public static final int PROFILE_OPTION_65 = 65;
    public static final int PROFILE_OPTIONS_END = 66;
    protected static final int PROFILE_OPTION_COUNT = 66;
    /**
     * Definitions of the 66 profile options. They are used like optionDefs, but their values are
     * kept separately for each profile, and their key characters are searched by parseText in the
     * ranges 0 to 58 and 59 to 65.
     */
    protected static TypedProperty[] typedDefs;
    /**
     * Per-profile counterparts of defaultValues, defaultFlags and values, indexed first by profile
     * and then by option. The constructor allocates the inner arrays before anything reads them.
     */
    protected Object[][] profileDefaults = new Object[Settings.profileCount][];
    protected boolean[][] profileDefaultFlags = new boolean[Settings.profileCount][];
    protected Object[][] profileValues = new Object[Settings.profileCount][];
    /**
     * Kind codes naming the groups of profile options. indexOfKind walks this array in order, and
     * getPrimaryName and getSecondaryName give a name for each code in it.
     */
    protected static int[] kindCodes;
    // the first profile column of each group of five (the record dialog shows the first three, the options dialog the last two in a row)
    protected static int[] sectionRows;
    protected static String[] sectionLabels;
    /**
     * Child objects notified by refreshAll and onUpdate. The list is created on the first
     * addListener call, so null means no children. A listener added twice is notified twice, and
     * removeListener removes one occurrence.
     */
    protected ArrayList listeners;
    /**
     * File pairs for each profile in three locations: the application directory, FileCache's base
     * directory and FileCache's root directory. loadFiles reads the second file of each pair for
     * the list of stored names, and resolveFileOfKind passes both files to
     * FileCache.readEntryData. Secondary and tertiary entries stay null when FileCache reports no
     * such directory.
     */
    protected static File[] primaryFiles;
    protected static File[] primaryBackups;
    protected static File[] secondaryFiles;
    protected static File[] secondaryBackups;
    protected static File[] tertiaryFiles;
    protected static File[] tertiaryBackups;
    /**
     * Name lists read for each profile from the three locations, sorted after reading. An entry is
     * null when the location is missing or the read failed. resolveFileOfKind searches these lists
     * and fillListModel shows them.
     */
    protected static String[][] primaryLists;
    protected static String[][] tertiaryLists;
    protected static String[][] secondaryLists;
    /**
     * Bit flags for refreshAll: startFlag makes listeners run onStart and stopFlag makes them run
     * onStop. The constructor, fromText and reset pass both bits together, value 3.
     */
    protected static int startFlag;
    protected static int stopFlag;
    public static final int TAB_VIEW = 1;
    public static final int TAB_MAIN = 2;
    public static final int TAB_GENERAL = 3;
    public static final int TAB_FONT = 4;
    public static final int TAB_PAGES = 5;
    public static final int TAB_EXTRA = 6;
    /**
     * When true, setTitle ignores the mode and builds the title from the given text. Only
     * overrideTitle sets it, and nothing in this class clears it.
     */
    public boolean titleOverridden;
    protected static final String[] namesShort;
    protected static final String[] namesLong;
    protected static String[] namesExtra;
    protected static final int SOURCE_PRIMARY = 0;
    protected static final int SOURCE_SECONDARY = 1;
    protected static final int SOURCE_TERTIARY = 2;
    protected static LabeledValue[] labeledUnits;
    /**
     * Global IndexCallback list, created on the first addCallback call. notifyCallbacks tells each
     * callback about a profile after reloading that profile's name lists.
     */
    protected static ArrayList callbacks;
    /**
     * The three chained objects created by the static block: base, default with base as parent,
     * and the per-document object with default as parent. getBoolValue and getEffectiveInt consult
     * settingsInstance directly, whatever object they are called on.
     */
    protected static Settings baseSettings;
    protected static Settings defaultSettings;
    protected static Settings settingsInstance;
    protected static Insets defaultInsets;
    /**
     * Encoding names, chosen once by the static block. It uses the long list when the runtime
     * supports the encoding it probes and the three-entry fallback otherwise.
     */
    protected static String[] encodingNames;
    /**
     * Flag managed only through setModified and isModified; no other method in this class reads or
     * writes it.
     */
    protected boolean modified;
    private static ExtensionFilter filterHolder;

    static {
        // A platform check chooses the default text used by options 72 and 73.
        String defaultText = decode("");
        if (PlatformInfo.isTypeOne()) {
            defaultText = decode("");
        }
        // Option 17 defaults to true only when a system property equals a fixed value. Otherwise
        // it defaults to false, as it does when the property is unset.
        boolean sameAsProperty = decode("").equals(System.getProperty(decode("")));
        optionDefs = new Property[79];
        // Every slot from 0 to 78 gets a definition, some out of order, which the loops over 79
        // entries depend on. parseText takes the first slot in a range whose key character
        // matches. Keys must therefore stay distinct within a range, or later slots cannot be
        // reached from text.
        optionDefs[0] = new BooleanProperty(decode(""), true, 'a', 0);
        optionDefs[1] = new BooleanProperty(decode(""), true, 'b', 0);
        optionDefs[2] = new BooleanProperty(decode(""), false, 'c', 0);
        optionDefs[3] = new BooleanProperty(decode(""), false, 'd', 0);
        optionDefs[4] = new BooleanProperty(decode(""), false, 'e', 0);
        optionDefs[5] = new BooleanProperty(decode(""), false, 'f', 0);
        optionDefs[6] = new BooleanProperty(decode(""), true, 'h', 0);
        optionDefs[7] = new BooleanProperty(decode(""), false, 'E', 0);
        optionDefs[9] = new BooleanProperty(decode(""), false, 'k', 0);
        optionDefs[8] = new BooleanProperty(decode(""), false, 'l', 0);
        optionDefs[10] = new BooleanProperty(decode(""), false, 'n', 0);
        optionDefs[11] = new BooleanProperty(decode(""), true, 'F', 0);
        optionDefs[12] = new BooleanProperty(decode(""), false, 'm', 0);
        optionDefs[13] = new BooleanProperty(decode(""), false, 'o', 0);
        optionDefs[14] = new BooleanProperty(decode(""), false, 'p', 0);
        optionDefs[15] = new BooleanProperty(decode(""), false, 'y', 0);
        optionDefs[16] = new BooleanProperty(decode(""), false, 'C', 0);
        optionDefs[17] = new BooleanProperty(decode(""), sameAsProperty, 'D', 0);
        optionDefs[18] = new BooleanProperty(decode(""), false, 'G', 0);
        optionDefs[19] = new DoubleProperty(decode(""), 8.5, 'a', 1, 0);
        optionDefs[20] = new DoubleProperty(decode(""), 11.0, 'b', 1, 0);
        optionDefs[23] = new DoubleProperty(decode(""), 0.5, 'c', 1, 0);
        optionDefs[24] = new DoubleProperty(decode(""), 0.5, 'd', 1, 0);
        optionDefs[25] = new DoubleProperty(decode(""), 1.0, 'e', 1, 0);
        optionDefs[26] = new DoubleProperty(decode(""), 0.5, 'f', 1, 0);
        optionDefs[27] = new DoubleProperty(decode(""), 0.5, 'g', 1, 0);
        optionDefs[28] = new DoubleProperty(decode(""), 1.0, 'j', 0, 0);
        optionDefs[29] = new DoubleProperty(decode(""), 10.0, 'i', 0, 0);
        optionDefs[21] = new DoubleProperty(decode(""), 300.0, 'h', 0, 0);
        optionDefs[22] = new DoubleProperty(decode(""), 300.0, 'l', 0, 0);
        optionDefs[30] = new DoubleProperty(decode(""), 0.5, 'm', 1, 0);
        optionDefs[31] = new DoubleProperty(decode(""), 0.25, 'n', 1, 0);
        optionDefs[32] = new DoubleProperty(decode(""), 1.0, 'o', 0, 0);
        optionDefs[33] = new DoubleProperty(decode(""), 1.0, 'p', 0, 0);
        // Options 34 and 35 default to 10 or 12 depending on the platform. Both are row 1, so
        // reads clamp them to the range 5 to 100.
        int rowCount = PlatformInfo.isTypeOne() ? 10 : 12;
        optionDefs[34] = new IntProperty(decode(""), rowCount, 5, 100, 'a', 1, 0);
        optionDefs[35] = new IntProperty(decode(""), rowCount, 5, 100, 'z', 1, 0);
        optionDefs[36] = new IntProperty(decode(""), 3, 2, 20, 'l', 1, 0);
        optionDefs[37] = new IntProperty(decode(""), 1, 1, -1, 'b', 0, 0);
        optionDefs[38] = new IntProperty(decode(""), 0, 0, 0, 'c', 2, 0);
        optionDefs[39] = new IntProperty(decode(""), 0, 0, 0, 'G', 2, 0);
        optionDefs[40] = new IntProperty(decode(""), 0, 0, 0, 'I', 2, 0);
        optionDefs[41] = new IntProperty(decode(""), 0, 0, 0, 'K', 2, 0);
        // packColor builds colours without alpha bits, while Color.white.getRGB() and
        // Color.blue.getRGB() include an opaque alpha byte. As a result, white is stored as the
        // negative value -1, whereas packColor results are never negative.
        optionDefs[42] = new IntProperty(decode(""), packColor(0, 203, 0), 0, 0, 'd', 2, 0);
        optionDefs[43] = new IntProperty(decode(""), packColor(148, 30, 223), 0, 0, 'e', 2, 0);
        optionDefs[44] = new IntProperty(decode(""), packColor(250, 100, 0), 0, 0, 'f', 2, 0);
        optionDefs[45] = new IntProperty(decode(""), 0, 0, 0, 'g', 2, 0);
        optionDefs[46] = new IntProperty(decode(""), 0, 0, 0, 'h', 2, 0);
        optionDefs[47] = new IntProperty(decode(""), 0, 0, 0, 'i', 2, 0);
        optionDefs[48] = new IntProperty(decode(""), packColor(150, 0, 0), 0, 0, 'x', 2, 0);
        optionDefs[49] = new IntProperty(decode(""), Color.white.getRGB(), 0, 0, 'j', 2, 0);
        optionDefs[50] = new IntProperty(decode(""), Color.blue.getRGB(), 0, 0, 'k', 2, 0);
        optionDefs[51] = new IntProperty(decode(""), 0, 0, 0, 'u', 2, 0);
        optionDefs[52] = new IntProperty(decode(""), packColor(0, 203, 0), 0, 0, 'v', 2, 0);
        optionDefs[53] = new IntProperty(decode(""), packColor(250, 100, 0), 0, 0, 'w', 2, 0);
        optionDefs[54] = new IntProperty(decode(""), 0, 0, 2, 'm', 3, 0);
        optionDefs[55] = new IntProperty(decode(""), 0, 0, 2, 'H', 3, 0);
        optionDefs[56] = new IntProperty(decode(""), 0, 0, 2, 'J', 3, 0);
        optionDefs[57] = new IntProperty(decode(""), 0, 0, 2, 'L', 3, 0);
        optionDefs[58] = new IntProperty(decode(""), 0, 0, 2, 'n', 3, 0);
        optionDefs[59] = new IntProperty(decode(""), 0, 0, 2, 'o', 3, 0);
        optionDefs[60] = new IntProperty(decode(""), 0, 0, 2, 'p', 3, 0);
        optionDefs[61] = new IntProperty(decode(""), 0, 0, 2, 'q', 3, 0);
        optionDefs[62] = new IntProperty(decode(""), 0, 0, 2, 'r', 3, 0);
        optionDefs[63] = new IntProperty(decode(""), 0, 0, 2, 's', 3, 0);
        optionDefs[64] = new IntProperty(decode(""), 0, 0, 2, 'y', 3, 0);
        optionDefs[65] = new IntProperty(decode(""), 0, 0, 2, 'A', 3, 0);
        optionDefs[66] = new IntProperty(decode(""), 0, 0, 2, 'B', 3, 0);
        optionDefs[67] = new IntProperty(decode(""), 0, 0, 2, 'C', 3, 0);
        optionDefs[68] = new IntProperty(decode(""), 10, 2, 50, 'D', 1, 0);
        optionDefs[69] = new IntProperty(decode(""), 1, 0, 0, 'E', 5, 0);
        optionDefs[70] = new IntProperty(decode(""), 1, 0, 0, 'F', 6, 0);
        optionDefs[71] = new StringValueProperty(decode(""), "", 'a', 1, 0);
        optionDefs[72] = new StringValueProperty(decode(""), defaultText, 'b', 4, 0);
        optionDefs[73] = new StringValueProperty(decode(""), defaultText, 'c', 4, 0);
        optionDefs[74] = new StringValueProperty(decode(""), decode(""), 'h', 8, 0);
        optionDefs[75] = new StringValueProperty(decode(""), decode(""), 'f', 1, 0);
        optionDefs[76] = new StringValueProperty(decode(""), "", 'g', 5, 0);
        optionDefs[77] = new StringValueProperty(decode(""), "", 'i', 9, 2);
        optionDefs[78] = new StringValueProperty(decode(""), "", 'k', 11, 2);
        keyCodes = new int[]{};
        keyNames = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("")};
        defaultKinds = new int[]{20, 10, 15};
        // Every slot from 0 to 65 gets a definition, filled out of order. refreshAll,
        // copyProfileValues, toText and resetDefaults loop over all 66 slots and would fail on a
        // missing one.
        typedDefs = new TypedProperty[66];
        typedDefs[3] = new StringProperty(decode(""), "", 'a', 1, 0);
        typedDefs[8] = new StringProperty(decode(""), "", 'b', 1, 0);
        typedDefs[13] = new StringProperty(decode(""), "", 'c', 1, 0);
        typedDefs[18] = new StringProperty(decode(""), "", 'd', 1, 0);
        typedDefs[4] = new StringProperty(decode(""), "", 'L', 1, 0);
        typedDefs[9] = new StringProperty(decode(""), "", 'M', 1, 0);
        typedDefs[14] = new StringProperty(decode(""), "", 'N', 1, 0);
        typedDefs[19] = new StringProperty(decode(""), "", 'O', 1, 0);
        typedDefs[0] = new StringProperty(decode(""), "", 'e', 1, 1);
        typedDefs[5] = new StringProperty(decode(""), "", 'f', 1, 1);
        typedDefs[10] = new StringProperty(decode(""), "", 'g', 1, 1);
        typedDefs[15] = new StringProperty(decode(""), "", 'h', 1, 1);
        typedDefs[1] = new StringProperty(decode(""), "", 'i', 1, 1);
        typedDefs[6] = new StringProperty(decode(""), "", 'j', 1, 1);
        typedDefs[11] = new StringProperty(decode(""), "", 'k', 1, 1);
        typedDefs[16] = new StringProperty(decode(""), "", 'l', 1, 1);
        typedDefs[20] = new StringProperty(decode(""), "", 'm', 5, 1);
        typedDefs[2] = new StringProperty(decode(""), "", 'z', 1, 1);
        typedDefs[7] = new StringProperty(decode(""), "", 'A', 1, 1);
        typedDefs[12] = new StringProperty(decode(""), "", 'B', 1, 1);
        typedDefs[17] = new StringProperty(decode(""), "", 'C', 1, 1);
        typedDefs[21] = new StringProperty(decode(""), "", 'n', 5, 1);
        typedDefs[22] = new StringProperty(decode(""), decode(""), 'o', 2, 1);
        typedDefs[23] = new StringProperty(decode(""), "", 'p', 1, 1);
        typedDefs[26] = new StringProperty(decode(""), "", 'q', 1, 0);
        typedDefs[27] = new StringProperty(decode(""), "", 'P', 1, 0);
        typedDefs[24] = new StringProperty(decode(""), "", 'r', 1, 1);
        typedDefs[25] = new StringProperty(decode(""), "", 'D', 1, 1);
        typedDefs[28] = new StringProperty(decode(""), "", 's', 1, 1);
        typedDefs[31] = new StringProperty(decode(""), "", 't', 1, 0);
        typedDefs[32] = new StringProperty(decode(""), "", 'Q', 1, 0);
        typedDefs[29] = new StringProperty(decode(""), "", 'u', 1, 1);
        typedDefs[30] = new StringProperty(decode(""), "", 'E', 1, 1);
        typedDefs[33] = new StringProperty(decode(""), "", 'w', 1, 1);
        typedDefs[36] = new StringProperty(decode(""), "", 'x', 1, 0);
        typedDefs[37] = new StringProperty(decode(""), "", 'R', 1, 0);
        typedDefs[34] = new StringProperty(decode(""), "", 'y', 1, 1);
        typedDefs[35] = new StringProperty(decode(""), "", 'F', 1, 1);
        typedDefs[38] = new StringProperty(decode(""), "", 'V', 1, 1);
        typedDefs[41] = new StringProperty(decode(""), "", 'W', 1, 0);
        typedDefs[42] = new StringProperty(decode(""), "", 'X', 1, 0);
        typedDefs[39] = new StringProperty(decode(""), "", 'Y', 1, 1);
        typedDefs[40] = new StringProperty(decode(""), "", 'Z', 1, 1);
        typedDefs[43] = new StringProperty(decode(""), "", '1', 1, 1);
        typedDefs[46] = new StringProperty(decode(""), "", '2', 1, 0);
        typedDefs[47] = new StringProperty(decode(""), "", '3', 1, 0);
        typedDefs[44] = new StringProperty(decode(""), "", '4', 1, 1);
        typedDefs[45] = new StringProperty(decode(""), "", '5', 1, 1);
        typedDefs[48] = new StringProperty(decode(""), "", 'v', 5, 0);
        typedDefs[49] = new StringProperty("", "", 'H', 1, 0);
        typedDefs[50] = new StringProperty(decode(""), "", 'I', 1, 1);
        typedDefs[51] = new StringProperty(decode(""), "", 'J', 1, 1);
        typedDefs[52] = new StringProperty(decode(""), "", 'K', 3, 0);
        typedDefs[53] = new StringProperty(decode(""), "", 'S', 5, 1);
        typedDefs[54] = new StringProperty(decode(""), "", 'U', 5, 0);
        typedDefs[55] = new StringProperty(decode(""), "", 'T', 7, 0);
        typedDefs[56] = new StringProperty(decode(""), "", '6', 1, 1);
        typedDefs[57] = new StringProperty(decode(""), "", '7', 1, 1);
        typedDefs[58] = new StringProperty(decode(""), "", '8', 1, 1);
        typedDefs[59] = new BooleanPrimitiveProperty(decode(""), true, 'a', 1);
        typedDefs[60] = new BooleanPrimitiveProperty(decode(""), false, 'e', 1);
        typedDefs[61] = new BooleanPrimitiveProperty(decode(""), false, 'g', 1);
        typedDefs[62] = new BooleanPrimitiveProperty(decode(""), false, 'b', 1);
        typedDefs[63] = new BooleanPrimitiveProperty(decode(""), true, 'c', 1);
        typedDefs[64] = new BooleanPrimitiveProperty(decode(""), false, 'd', 1);
        typedDefs[65] = new BooleanPrimitiveProperty(decode(""), false, 'f', 1);
        kindCodes = new int[]{0, 5, 10, 15, 43};
        sectionRows = new int[]{0, 5, 10, 15, 23, 28, 33, 38, 43};
        // Each section label is the name of the first definition in that section, in sectionRows
        // order.
        sectionLabels = new String[sectionRows.length];
        for (int i = 0; i < sectionRows.length; i++) {
            sectionLabels[i] = typedDefs[sectionRows[i]].name;
        }
        // Each profile's file names are built by appending the type's label to fixed prefixes. A
        // null directory from FileCache leaves that location's pair null, and both loadFiles and
        // resolveFileOfKind test for that.
        primaryFiles = new File[profileCount];
        primaryBackups = new File[profileCount];
        secondaryFiles = new File[profileCount];
        secondaryBackups = new File[profileCount];
        tertiaryFiles = new File[profileCount];
        tertiaryBackups = new File[profileCount];
        for (int i = 0; i < profileCount; i++) {
            String typeLabel = FileTypeRegistry.label(i);
            File appDir = MainFrame.getAppDir();
            primaryFiles[i] = new File(appDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
            primaryBackups[i] = new File(appDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
            File baseDir = FileCache.getBaseDir();
            if (baseDir == null) {
                File[] secondaryFilesRef = secondaryFiles;
                secondaryBackups[i] = null;
                secondaryFilesRef[i] = null;
            } else {
                secondaryFiles[i] = new File(baseDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
                secondaryBackups[i] = new File(baseDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
            }
            File rootDir = FileCache.getRootDir();
            if (rootDir == null) {
                File[] tertiaryFilesRef = tertiaryFiles;
                tertiaryBackups[i] = null;
                tertiaryFilesRef[i] = null;
            } else {
                tertiaryFiles[i] = new File(rootDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
                tertiaryBackups[i] = new File(rootDir, new StringBuffer().append(decode("")).append(typeLabel).toString());
            }
        }
        // The name lists must be loaded before any Settings object is built. The constructor's
        // refreshAll resolves profile option 52 against them through replaceProfileText.
        primaryLists = new String[profileCount][];
        tertiaryLists = new String[profileCount][];
        secondaryLists = new String[profileCount][];
        for (int i = 0; i < profileCount; i++) {
            loadFiles(i);
        }
        // startFlag and stopFlag are distinct bits so they can be combined. They are assigned here
        // because the constructors below read them.
        startFlag = 1;
        stopFlag = 2;
        namesShort = new String[]{decode(""), decode("")};
        namesLong = new String[]{decode(""), decode(""), decode("")};
        labeledUnits = new LabeledValue[]{new LabeledValue(decode(""), 1.0, 0.0), new LabeledValue(decode(""), 25.4, 0.0),
                new LabeledValue(decode(""), 72.0, 0.0)};
        // A missing or unreadable base file is reported only in verbose mode and leaves definition
        // defaults. Text whose header parseText rejects is reported too; it also leaves defaults,
        // because fromText resets on failure.
        baseSettings = new Settings(0);
        File settingsFile = new File(MainFrame.getAppDir(), decode(""));
        try {
            BufferedReader reader = new BufferedReader(new FileReader(settingsFile));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append('\n');
            }
            if (!baseSettings.fromText(new String(buffer))) {
                Dialogs2.logWarning(new StringBuffer()
                        .append(decode(""))
                        .append(settingsFile.getAbsolutePath()).append(decode(""))
                        .append(decode("")).toString());
            }
        } catch (IOException exception) {
            if (PlatformInfo.isVerbose()) {
                Dialogs2.logWarning(new StringBuffer()
                        .append(decode(""))
                        .append(settingsFile.getAbsolutePath()).append(decode("")).append(exception.getMessage())
                        .append(decode("")).toString());
            }
        }
        // setParent is called before loading, so the refresh inside fromText resolves against the
        // parent. A char[] result from FileCache is parsed as text, and any other non-null result
        // is taken as a message string and logged.
        defaultSettings = new Settings(1);
        defaultSettings.setParent(baseSettings);
        Object loaded1 = FileCache.readPageFile(decode(""));
        if (loaded1 != null && loaded1 instanceof char[]) {
            defaultSettings.fromText(new String((char[]) loaded1));
        } else if (loaded1 != null) {
            Dialogs2.logWarning(new StringBuffer().append(decode(""))
                    .append((String) loaded1).toString());
        }
        settingsInstance = new Settings(2);
        settingsInstance.setParent(defaultSettings);
        Object loaded2 = FileCache.readCached(decode(""));
        if (loaded2 != null && loaded2 instanceof char[]) {
            settingsInstance.fromText(new String((char[]) loaded2));
        } else if (loaded2 != null) {
            Dialogs2.logWarning(new StringBuffer()
                    .append(decode(""))
                    .append((String) loaded2).toString());
        }
        defaultInsets = new Insets(0, 0, 0, 0);
        String[] fallbackNames = {decode(""), decode(""), decode("")};
        String[] encodingList = {decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("")};
        // Probe whether the extended encodings are supported by this runtime
        try {
            // When the runtime lacks the named encoding, getBytes throws
            // UnsupportedEncodingException and the short list is chosen. Any other failure is
            // logged and also selects the short list.
            decode("").getBytes(decode(""));
            encodingNames = encodingList;
        } catch (UnsupportedEncodingException exception) {
            encodingNames = fallbackNames;
        } catch (Exception exception) {
            Dialogs2.logError(decode(""));
            encodingNames = fallbackNames;
        }
        filterHolder = new ExtensionFilter(decode(""), decode(""));
    }

    /**
     * Allocates one row of 66 profile slots per profile, then sets own values to definition
     * defaults and resolves them. No listeners exist yet, so this first refresh notifies nobody. A
     * parent assigned later through setParent triggers a fresh resolve.
     */
    public Settings(int mode) {
        for (int i = 0; i < profileCount; i++) {
            profileDefaults[i] = new Object[66];
            profileDefaultFlags[i] = new boolean[66];
            profileValues[i] = new Object[66];
        }
        this.mode = mode;
        resetDefaults();
        refreshAll(startFlag | stopFlag);
    }

    public int getProfileIndex() {
        return profileIndex;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the resolved value. It is valid only for indices 0 to 18, whose values are Flag
     * objects.
     */
    public boolean getBoolean(int index) {
        return ((Flag) values[index]).getValue();
    }

    /**
     * Valid only for indices 19 to 33; the cast unboxes the stored Double.
     */
    public double getDouble(int index) {
        return (Double) values[index];
    }

    /**
     * An empty resolved string falls back to the definition's default, so an option set to empty
     * text still reads as its default. A null value would throw here.
     */
    public String getString(int index) {
        if (((String) values[index]).length() == 0) {
            return (String) optionDefs[index].value;
        }
        return (String) values[index];
    }

    /**
     * Returns the entries of getList joined by the path separator, keeping the part before a NUL
     * for option 78.
     */
    public String getStringValue(int index) {
        return getJoinedList(index, false);
    }

    /**
     * Joins the entries from getList with File.pathSeparator. For example, entries a and b give
     * "a:b" where the separator is a colon. An empty list gives an empty string.
     */
    public String getJoinedList(int index, boolean skipHeader) {
        List list = getList(index, skipHeader);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                buffer.append(File.pathSeparator);
            }
            buffer.append((String) list.get(i));
        }
        return buffer.toString();
    }

    /**
     * Splits the resolved text, or the default when it is empty, into trimmed lines and returns
     * them as an ArrayList. Each call builds a new list, so callers may change it freely.
     */
    public List getList(int index, boolean skipHeader) {
        String text;
        if (((String) values[index]).length() == 0) {
            text = (String) optionDefs[index].value;
        } else {
            text = (String) values[index];
        }
        List list = new ArrayList();
        if (text != null && text.length() > 0) {
            int lineStart = 0;
            int lineEnd = 1;
            int length = text.length();
            // The loop runs while the last line end lies before the final character. Text of two
            // characters or fewer therefore yields an empty list, and the starting lineEnd of 1
            // only lets the first pass begin.
            while (lineEnd < length - 1) {
                // Leading characters up to and including space are skipped, including newlines of
                // blank lines. Trailing spaces or a carriage return stay in the entry.
                for (; lineStart < length && text.charAt(lineStart) <= ' '; ++lineStart) {
                }
                if ((lineEnd = text.indexOf(10, lineStart)) < 0) {
                    lineEnd = length;
                }
                // Entries need at least two characters, and lines starting with '-' are skipped.
                // For example, "ab\n-x\ncd" yields ab and cd: the second line ends at 5, starts
                // with '-', and is dropped.
                if (lineEnd > lineStart + 1 && text.charAt(lineStart) != '-') {
                    String item = text.substring(lineStart, lineEnd);
                    // Entries of this option hold two parts separated by a NUL character
                    if (index == 78) {
                        // With skipHeader the part after the NUL is kept, and an entry without a
                        // NUL becomes empty and is dropped. Without skipHeader the part before the
                        // NUL is kept, and an entry without a NUL stays whole.
                        int nul = item.indexOf(0);
                        if (nul < 0) {
                            if (skipHeader) {
                                item = "";
                            }
                        } else if (skipHeader) {
                            item = item.substring(nul + 1);
                        } else {
                            item = item.substring(0, nul);
                        }
                    }
                    if (item.length() > 0) {
                        list.add(item);
                    }
                }
                lineStart = lineEnd + 1;
            }
            return list;
        }
        return list;
    }

    /**
     * Returns a button for the section starts 0, 5, 10 and 15, and null for any other key.
     */
    public static ToolButton createButton(int key) {
        switch (key) {
            case 0:
                return new ToolButton(decode(""), 77);
            case 5:
                return new ToolButton(decode(""), 78);
            case 10:
                return new ToolButton(decode(""), 66);
            case 15:
                return new ToolButton(decode(""), null);
            default:
                return null;
        }
    }

    /**
     * Returns a name for each code in kindCodes and null for any other code. getTertiaryName below
     * has no name for 43.
     */
    public static String getPrimaryName(int kind) {
        switch (kind) {
            case 0:
                return decode("");
            case 5:
                return decode("");
            case 10:
                return decode("");
            case 15:
                return decode("");
            case 43:
                return decode("");
            default:
                return null;
        }
    }

    public static String getSecondaryName(int kind) {
        switch (kind) {
            case 0:
                return decode("");
            case 5:
                return decode("");
            case 10:
                return decode("");
            case 15:
                return decode("");
            case 43:
                return decode("");
            default:
                return null;
        }
    }

    public static String getTertiaryName(int kind) {
        switch (kind) {
            case 0:
                return decode("");
            case 5:
                return decode("");
            case 10:
                return decode("");
            case 15:
                return decode("");
            default:
                return null;
        }
    }

    /**
     * Returns the first code in kindCodes whose primary or secondary name equals the given name,
     * or -1 when none does. A null name throws NullPointerException.
     */
    public static int indexOfKind(String name) {
        for (int i = 0; i < kindCodes.length; i++) {
            if (name.equals(getPrimaryName(kindCodes[i])) || name.equals(getSecondaryName(kindCodes[i]))) {
                return kindCodes[i];
            }
        }
        return -1;
    }

    public String getProfileString(int index) {
        return (String) profileValues[profileIndex][index];
    }

    // Converts the "name=value" lines of the sections matching the key into escaped output
    public static String extractOption(String text, int key) {
        // The key is mapped to a section name through keyCodes and keyNames. A key not found
        // returns null before any text is read.
        String keyName = null;
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] == key) {
                keyName = keyNames[i];
                break;
            }
        }
        if (keyName == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(text.length() * 2);
        int pos = 0;
        // sawSection starts set, so entries before any header line are kept. sawEntry stays set
        // until the first entry is written, so the separator goes only between entries.
        int sawSection = 1;
        int sawEntry = 1;
        while (pos < text.length()) {
            int lineEnd = text.indexOf(10, pos);
            if (lineEnd == -1) {
                lineEnd = text.length();
            }
            String line = text.substring(pos, lineEnd);
            pos = lineEnd + 1;
            int length = line.length();
            if (length == 0) {
                continue;
            }
            // A line whose '=' comes after its first character is an entry. Quote, apostrophe,
            // backtick and backslash are each replaced by an escape sequence. Only the first
            // assignment operator, whether =, +=, =+ or ==, is replaced by a marker; clearing
            // first makes later '=' signs plain text.
            if (line.indexOf(61) > 0) {
                if (sawSection == 0) {
                    continue;
                }
                if (sawEntry == 0) {
                    buffer.append(decode(""));
                }
                sawEntry = 0;
                int first = 1;
                for (int j = 0; j < length; ++j) {
                    char c = line.charAt(j);
                    if (c == '"') {
                        buffer.append(decode(""));
                    } else if (c == '\'') {
                        buffer.append(decode(""));
                    } else if (c == '`') {
                        buffer.append(decode(""));
                    } else if (c == '\\') {
                        buffer.append(decode(""));
                    } else if (c == '+' && first != 0 && j + 1 < length && line.charAt(j + 1) == '=') {
                        buffer.append(decode(""));
                        j++;
                        first = 0;
                    } else if (c == '=' && first != 0) {
                        if (j + 1 < length && line.charAt(j + 1) == '+') {
                            buffer.append(decode(""));
                            j++;
                        } else if (j + 1 < length && line.charAt(j + 1) == '=') {
                            buffer.append(decode(""));
                            j++;
                        } else {
                            buffer.append(decode(""));
                        }
                        first = 0;
                    } else {
                        buffer.append(c);
                    }
                }
                continue;
            }
            // Any other line is read as a header. Its tokens, with underscores read as spaces, are
            // compared against the key's section name and a second fixed name, with or without one
            // extra leading character. A match turns on collection of the entries that follow.
            StringTokenizer tokenizer = new StringTokenizer(line);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken().replace('_', ' ');
                if (token.endsWith(keyName)) {
                    if (token.length() == keyName.length()) {
                        sawSection = 1;
                        continue;
                    }
                    if (token.length() == keyName.length() + 1) {
                        if (token.startsWith("")) {
                            sawSection = 1;
                            continue;
                        }
                        if (token.startsWith("")) {
                            sawSection = 1;
                            continue;
                        }
                    }
                }
                if (token.endsWith(decode(""))) {
                    if (token.length() == decode("").length()) {
                        sawSection = 1;
                        continue;
                    }
                    if (token.length() == decode("").length() + 1) {
                        if (token.startsWith("")) {
                            sawSection = 1;
                            continue;
                        }
                        if (token.startsWith("")) {
                            sawSection = 1;
                            continue;
                        }
                    }
                }
                if (!token.startsWith("") && !token.startsWith("")) {
                    sawSection = 0;
                }
            }
        }
        // A closing sequence always ends the output, even when no entry was collected.
        buffer.append(decode(""));
        return new String(buffer);
    }

    /**
     * The first argument picks the option and the second the profile, so any profile can be read,
     * not just the selected one.
     */
    public String getStringAt(int index, int profile) {
        return (String) profileValues[profile][index];
    }

    /**
     * Valid for profile indices 59 to 65, whose values are Flag objects, and reads the selected
     * profile.
     */
    public boolean isValueSet(int index) {
        return ((Flag) profileValues[profileIndex][index]).getValue();
    }

    /**
     * Packs three 0 to 255 components into one int with the top byte left zero. For example,
     * packColor(250, 100, 0) = 250*65536 + 100*256 = 16409600.
     */
    protected static int packColor(int red, int green, int blue) {
        return (red << 16) + (green << 8) + blue;
    }

    /**
     * Only row 1 definitions are clamped; colour and choice options return the stored value
     * unchanged. The stored value itself is never changed.
     */
    public int getIntValue(int index) {
        int intValue = (Integer) values[index];
        if (optionDefs[index].row == 1) {
            IntProperty property = (IntProperty) optionDefs[index];
            if (intValue < property.minimum) {
                intValue = property.minimum;
            } else if (intValue > property.maximum) {
                intValue = property.maximum;
            }
        }
        return intValue;
    }

    /**
     * Moves this object's listener registration from the old parent to the new one. It then
     * recomputes through onStart and onStop, each of which runs refreshAll and reloads one window.
     * Passing the current parent does nothing.
     */
    public void setParent(Settings parentSettings) {
        if (parentSettings == this.parent) {
            return;
        }
        if (this.parent != null) {
            this.parent.removeListener(this);
        }
        this.parent = parentSettings;
        if (parentSettings != null) {
            this.parent.addListener((ProgressCallback) this);
        }
        onStart();
        onStop();
    }

    public Settings getParent() {
        return parent;
    }

    /**
     * Detaches without recomputing, so resolved values stay as last computed until the next
     * refresh. That refresh then falls back to definition defaults for inheriting slots.
     */
    public void clearParent() {
        if (parent != null) {
            parent.removeListener(this);
        }
        parent = null;
    }

    /**
     * The list is created on first use; duplicates are not checked.
     */
    public void addListener(ProgressCallback listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public void removeListener(ProgressCallback listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Recomputes all resolved values from own values, inherit flags and the parent, reloads stored
     * profile text, then notifies children. Callers change own values first and call this
     * afterwards, so the order of those steps matters.
     */
    protected void refreshAll(int flags) {
        for (int i = 0; i < 79; ++i) {
            // Append slots combine the parent's resolved text, a newline if it lacks one, and this
            // object's own text. For example, parent "a" and own "b" give "a\nb"; without a parent
            // only the own text remains.
            if ((optionDefs[i].column & 2) != 0) {
                String prefix = "";
                if (parent != null) {
                    prefix = new StringBuffer().append(prefix).append((String) parent.values[i]).toString();
                    if (!prefix.endsWith("\n")) {
                        prefix = new StringBuffer().append(prefix).append('\n').toString();
                    }
                }
                String combined = new StringBuffer().append(prefix).append((String) defaultValues[i]).toString();
                values[i] = combined;
            } else if (!defaultFlags[i]) {
                values[i] = defaultValues[i];
            } else if (parent != null) {
                values[i] = parent.values[i];
            } else {
                values[i] = optionDefs[i].value;
            }
        }
        // Profile option 52 is resolved before the others because replaceProfileText below reads
        // it to find the stored file whose text fills the other profile defaults.
        for (int i = 0; i < profileCount; ++i) {
            if (!profileDefaultFlags[i][52]) {
                profileValues[i][52] = profileDefaults[i][52];
            } else if (parent != null) {
                profileValues[i][52] = parent.profileValues[i][52];
            } else {
                profileValues[i][52] = typedDefs[52].value;
            }
        }
        // Transient profile entries are reset to their defaults and marked inheriting before the
        // stored file is parsed. Their values therefore come only from the file named now, never
        // from one loaded in an earlier refresh.
        for (int i = 0; i < profileCount; ++i) {
            for (int j = 0; j < 66; ++j) {
                if ((typedDefs[j].column & 1) != 0) {
                    profileDefaults[i][j] = typedDefs[j].value;
                    profileDefaultFlags[i][j] = true;
                }
            }
        }
        for (int i = 0; i < profileCount; ++i) {
            replaceProfileText(i);
        }
        // Runs after parsing so the stored file's values are included in the resolved profile
        // values.
        copyProfileValues();
        // Children get only the callbacks named in flags, and each then refreshes with just that
        // flag. A start-only refresh therefore stays start-only all the way down the chain.
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                if ((flags & startFlag) != 0) {
                    ((ProgressCallback) listeners.get(i)).onStart();
                }
                if ((flags & stopFlag) != 0) {
                    ((ProgressCallback) listeners.get(i)).onStop();
                }
            }
            return;
        }
    }

    /**
     * Resolves every profile slot except 52 with the same rules as the global loop in refreshAll.
     * Slot 52 is skipped because refreshAll resolves it first, and onUpdate calls this method
     * without changing it.
     */
    protected void copyProfileValues() {
        for (int i = 0; i < profileCount; ++i) {
            for (int j = 0; j < 66; ++j) {
                if (j != 52) {
                    if ((typedDefs[j].column & 2) != 0) {
                        String prefix = "";
                        if (parent != null) {
                            prefix = new StringBuffer().append(prefix).append((String) parent.profileValues[i][j]).toString();
                            if (!prefix.endsWith("\n")) {
                                prefix = new StringBuffer().append(prefix).append('\n').toString();
                            }
                        }
                        String combined = new StringBuffer().append(prefix).append((String) profileDefaults[i][j]).toString();
                        profileValues[i][j] = combined;
                    } else if (!profileDefaultFlags[i][j]) {
                        profileValues[i][j] = profileDefaults[i][j];
                    } else if (parent != null) {
                        profileValues[i][j] = parent.profileValues[i][j];
                    } else {
                        profileValues[i][j] = typedDefs[j].value;
                    }
                }
            }
        }
    }

    public boolean isCurrentProfileSet() {
        return isProfileSet(profileIndex);
    }

    /**
     * True when the name in profile option 52 is found in its location's list and its data reads
     * as text. With confirm false, no fallback to the first primary entry takes place, though a
     * read error message is still shown.
     */
    public boolean isProfileSet(int index) {
        return resolveFile((String) profileValues[index][52], index, null, false) != null;
    }

    /**
     * With confirm set, a name that is not found falls back to the first primary entry. The text
     * is parsed headerless into this object's own values, global options included, and shown in
     * the options dialog if one exists.
     */
    protected void replaceProfileText(int index) {
        String text = resolveFile((String) profileValues[index][52], index, null, true);
        if (text != null) {
            parseText(text, true);
            if (dialog != null) {
                dialog.setPageText(text, index);
            }
        }
    }

    /**
     * When the given profile's option 52 equals oldText, newText is parsed headerless and the
     * profile values are recomputed. Global resolved values are not recomputed here. The call is
     * passed to every listener whether or not it matched.
     */
    public void onUpdate(int index, String oldText, String newText) {
        if (((String) profileValues[index][52]).equals(oldText)) {
            parseText(newText, true);
            copyProfileValues();
        }
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                ((ProgressCallback) listeners.get(i)).onUpdate(index, oldText, newText);
            }
            return;
        }
    }

    /**
     * Starts an update at the default object, which passes it on to its listeners. A null newText
     * does nothing.
     */
    protected static void propagateValue(int index, String oldText, String newText) {
        if (newText != null) {
            Settings.defaultSettings.onUpdate(index, oldText, newText);
        }
    }

    /**
     * Called by the parent after a start refresh. It recomputes with the start flag, which passes
     * onStart further down, and reloads the options dialog with false, where applyDialogs passes
     * true.
     */
    public void onStart() {
        refreshAll(Settings.startFlag);
        if (dialog != null) {
            dialog.reloadAll(false);
        }
    }

    /**
     * Counterpart of onStart: recomputes with the stop flag and reloads the preferences window
     * instead of the options dialog.
     */
    public void onStop() {
        refreshAll(Settings.stopFlag);
        if (frame != null) {
            frame.reloadAll(false);
        }
    }

    /**
     * The mode argument goes to selectProfile as a profile index and is skipped when negative.
     * index is passed on as the tab.
     */
    public void showSettings(JFrame window, int mode, int index) {
        if (mode >= 0) {
            selectProfile(mode);
        }
        openSettings(window, index);
    }

    /**
     * The dialog is built once and kept. The wait cursor is pushed only while the dialog is built
     * and popped only if it was pushed. Tabs 1, 2, 4, 5 and 6 select a page; any other value, such
     * as TAB_GENERAL, leaves the current page.
     */
    public void openSettings(JFrame window, int tab) {
        int opened = 0;
        if (dialog == null) {
            MainFrame.pushWaitCursor();
            opened = 1;
            dialog = new OptionsDialog(this, window);
        }
        setTitle(title);
        dialog.setVisible(true);
        if (tab == 2) {
            dialog.showMainPage();
        } else if (tab == 1) {
            dialog.showViewPage();
        } else if (tab == 4) {
            dialog.showFontPage();
        } else if (tab == 5) {
            dialog.showPagesPage();
        } else if (tab == 6) {
            dialog.showExtraPage();
        }
        if (opened != 0) {
            MainFrame.popWaitCursor();
        }
    }

    /**
     * Tab 3 shows the general page and tab 1 the font page; other values leave the page as it was.
     */
    public void openPreferences(JFrame window, int tab) {
        if (frame == null) {
            frame = new PreferencesDialog(this, window);
        }
        setTitle(title);
        frame.setVisible(true);
        if (tab == 3) {
            frame.showGeneralPage();
        } else if (tab == 1) {
            frame.showFontPage();
        }
    }

    public void overrideTitle(String text) {
        titleOverridden = true;
        setTitle(text);
    }

    /**
     * Both windows follow the same rule. An overridden title wins, then mode 1 uses a fixed title,
     * mode 2 uses the main frame's current path, and every other mode shows the stored title after
     * a fixed prefix. The title is stored even without windows, so a window created later receives
     * it from openSettings.
     */
    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            if (titleOverridden) {
                dialog.setTitle(new StringBuffer().append(decode("")).append(this.title).toString());
            } else if (isModeOne()) {
                dialog.setTitle(decode(""));
            } else if (isModeTwo()) {
                dialog.setTitle(new StringBuffer().append(decode(""))
                        .append(MainFrame.getInstance2().getCurrentPath()).toString());
            } else if (isModeThree()) {
                dialog.setTitle(new StringBuffer().append(decode(""))
                        .append(this.title).toString());
            } else {
                dialog.setTitle(new StringBuffer().append(decode(""))
                        .append(this.title).toString());
            }
        }
        if (frame != null) {
            if (titleOverridden) {
                frame.setTitle(new StringBuffer().append(decode("")).append(this.title).toString());
            } else if (isModeOne()) {
                frame.setTitle(decode(""));
            } else if (isModeTwo()) {
                frame.setTitle(new StringBuffer()
                        .append(decode("")).append(MainFrame.getInstance2().getCurrentPath())
                        .toString());
            } else if (isModeThree()) {
                frame.setTitle(new StringBuffer().append(decode(""))
                        .append(this.title).toString());
            } else {
                frame.setTitle(new StringBuffer().append(decode(""))
                        .append(this.title).toString());
            }
        }
    }

    /**
     * Disposes any windows that exist but keeps the references, so a later open call shows the
     * same window objects again.
     */
    public void disposeWindows() {
        if (dialog != null) {
            dialog.dispose();
        }
        if (frame != null) {
            frame.dispose();
        }
        if (host != null) {
            host.getDialog().dispose();
        }
    }

    /**
     * These setters change only the resolved value; own values and inherit flags stay as they are.
     * The next refreshAll therefore replaces what they set.
     */
    public void setBool(int index, boolean value) {
        values[index] = new Flag(value);
    }

    public void setInt(int index, int value) {
        values[index] = new Integer(value);
    }

    public void setDouble(int index, double value) {
        values[index] = new Double(value);
    }

    public void setString(int index, String value) {
        values[index] = value;
    }

    public void setValueAt(int index, int profile, String value) {
        profileValues[index][profile] = value;
    }

    /**
     * Stores an own value, stops inheriting, and refreshes this object and its children through
     * onStart. It then syncs the options dialog control for that slot if the dialog exists.
     */
    public void setDefaultInt(int index, int value) {
        Integer integer = new Integer(value);
        values[index] = integer;
        defaultValues[index] = integer;
        defaultFlags[index] = false;
        onStart();
        if (dialog != null) {
            dialog.singleControls[index].setSelected(defaultFlags[index]);
            dialog.singleControls[index].setUnselectedValue(defaultValues[index]);
        }
    }

    public void setDefaultString(int index, int profile, String value) {
        profileValues[index][profile] = value;
        profileDefaults[index][profile] = value;
        profileDefaultFlags[index][profile] = false;
        onStart();
        if (dialog != null) {
            dialog.gridControls[index][profile].setSelected(profileDefaultFlags[index][profile]);
            dialog.gridControls[index][profile].setUnselectedValue(profileDefaults[index][profile]);
        }
    }

    /**
     * Marks the addressed profile slot as inheriting again and refreshes through onStart, then
     * updates the grid control if the dialog exists.
     */
    public void markOverride(int index, int profile) {
        profileDefaultFlags[index][profile] = true;
        onStart();
        if (dialog != null) {
            dialog.gridControls[index][profile].setSelected(profileDefaultFlags[index][profile]);
        }
    }

    /**
     * Unlike setDefaultInt, this neither refreshes nor updates the dialog. Children see the change
     * only after a later refresh.
     */
    public void setDefaultBool(int index, boolean value) {
        values[index] = new Flag(value);
        defaultValues[index] = values[index];
        defaultFlags[index] = false;
    }

    /**
     * If the per-document object has its own value for the slot, that value wins. Otherwise the
     * resolved value of the object this is called on is returned.
     */
    public boolean getBoolValue(int index) {
        if (!Settings.settingsInstance.defaultFlags[index]) {
            return ((Flag) Settings.settingsInstance.values[index]).getValue();
        }
        return ((Flag) values[index]).getValue();
    }

    public void setDefaultIntValue(int index, int value) {
        values[index] = new Integer(value);
        defaultValues[index] = values[index];
        defaultFlags[index] = false;
    }

    /**
     * Same rule as getBoolValue for integer slots; unlike getIntValue, no clamping is applied.
     */
    public int getEffectiveInt(int index) {
        if (!Settings.settingsInstance.defaultFlags[index]) {
            return (Integer) Settings.settingsInstance.values[index];
        }
        return (Integer) values[index];
    }

    /**
     * Only changes which row the profile accessors read; nothing is refreshed.
     */
    public void selectProfile(int index) {
        profileIndex = index;
        if (dialog != null) {
            dialog.selector.setSelectedIndex(profileIndex);
        }
    }

    /**
     * Reloads both windows with true, where onStart and onStop pass false.
     */
    public void applyDialogs() {
        if (dialog != null) {
            dialog.reloadAll(true);
        }
        if (frame != null) {
            frame.reloadAll(true);
        }
    }

    /**
     * Writes the selected profile's key character as the first line, then one line per saved
     * entry. Each line holds a type character, a profile key character, the option's key
     * character, '1' for inheriting or '0' for own, and the escaped value. parseText reads this
     * layout back.
     */
    public StringBuffer toText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(FileTypeRegistry.keyChar(profileIndex));
        buffer.append('\n');
        // 35 is the '#' character, written in the profile position of global lines; parseText
        // ignores that position for global types.
        int separator = 35;
        for (int i = 0; i < profileCount; i++) {
            char keyChar = FileTypeRegistry.keyChar(i);
            for (int j = 0; j < 66; j++) {
                // Transient profile entries are never written. Other entries are skipped only when
                // they inherit and their own value still equals the definition default, so a
                // changed own value is written even while inheriting.
                if ((typedDefs[j].column & 1) == 0) {
                    if (profileDefaultFlags[i][j] && profileDefaults[i][j].equals(typedDefs[j].value)) {
                        continue;
                    }
                    buffer.append(typedDefs[j].type);
                    buffer.append(keyChar);
                    buffer.append(typedDefs[j].kind);
                    buffer.append(profileDefaultFlags[i][j] ? '1' : '0');
                    if (profileDefaults[i][j] instanceof String) {
                        buffer.append(Dialogs2.escapeString((String) profileDefaults[i][j]));
                    } else {
                        buffer.append(profileDefaults[i][j].toString());
                    }
                    buffer.append('\n');
                }
            }
        }
        for (int i = 0; i < 79; i++) {
            // A global entry is written when it has its own value or its own value differs from
            // the default. For example, option 34 set to 12 without inheriting gives type
            // character, '#', 'a', '0', then "12".
            if (!defaultFlags[i] || !defaultValues[i].equals(optionDefs[i].value)) {
                buffer.append(optionDefs[i].type);
                buffer.append((char) separator);
                buffer.append(optionDefs[i].kind);
                buffer.append(defaultFlags[i] ? '1' : '0');
                if (defaultValues[i] instanceof String) {
                    buffer.append(Dialogs2.escapeString((String) defaultValues[i]));
                } else {
                    buffer.append(defaultValues[i].toString());
                }
                buffer.append("\n");
                // Option 78 gets a second line keyed 'j' that holds only the text before its NUL.
                // The full line comes first, so parseText has already read slot 78 and treats the
                // 'j' line as unknown.
                if (i == 78) {
                    buffer.append(optionDefs[i].type);
                    buffer.append((char) separator);
                    buffer.append('j');
                    buffer.append(defaultFlags[i] ? '1' : '0');
                    if (defaultValues[i] instanceof String) {
                        String text = (String) defaultValues[i];
                        int nul = text.indexOf(0);
                        if (nul >= 0) {
                            text = text.substring(0, nul);
                        }
                        buffer.append(Dialogs2.escapeString(text));
                    } else {
                        buffer.append(defaultValues[i].toString());
                    }
                    buffer.append("\n");
                }
            }
        }
        return buffer;
    }

    /**
     * Starts from reset own values and parses the headed form. A rejected header resets again and
     * restores the selected profile, so failure leaves only defaults. Windows are reloaded and
     * everything refreshed either way; only header problems return false, because bad lines are
     * skipped.
     */
    public boolean fromText(String text) {
        boolean result = true;
        resetDefaults();
        int savedIndex = profileIndex;
        if (!parseText(text, false)) {
            profileIndex = savedIndex;
            resetDefaults();
            result = false;
        }
        applyDialogs();
        refreshAll(Settings.startFlag | Settings.stopFlag);
        return result;
    }

    // Each line: type char, profile key char, option key char, inherit flag, then the value
    protected boolean parseText(String text, boolean headerless) {
        // With headerless false, the first line must be exactly one character, a key known to
        // FileTypeRegistry. For example, text starting "x\n" selects the profile for key x, and
        // text that is only the header returns true with nothing else read. Headerless text starts
        // at its first character.
        int pos = 0;
        int unusedIndex = 0;
        if (!headerless) {
            if (text.indexOf(10) != 1) {
                return false;
            }
            int parsed = FileTypeRegistry.typeIndexForKey(text.charAt(0));
            if (parsed < 0) {
                return false;
            }
            profileIndex = parsed;
            pos = 2;
        }
        if (pos == text.length()) {
            return true;
        }
        int sawSecond = 0;
        int sawEnd = 0;
        int lineEnd;
        // Only lines ending in a newline are read, so a final line without one is ignored.
        while ((lineEnd = text.indexOf(10, pos)) != -1) {
            // Lines shorter than four characters are skipped. Four-character lines, which carry no
            // value, are kept only for string types, since only strings may be empty.
            if (lineEnd < pos + 4) {
                int skipped = 1;
                pos = lineEnd + 1;
                if (pos < text.length()) {
                    continue;
                }
                break;
            }
            char kind = text.charAt(pos);
            if (lineEnd == pos + 4 && kind != 's' && kind != 'S') {
                int skipped = 1;
                pos = lineEnd + 1;
                if (pos < text.length()) {
                    continue;
                }
                break;
            }
            char profileChar = text.charAt(pos + 1);
            char keyChar = text.charAt(pos + 2);
            boolean flagOn = text.charAt(pos + 3) == '1';
            switch (kind) {
                // For example, "Bxa11" finds slot 59 by key 'a', maps 'x' to a profile, sets it to
                // inherit, and stores true. An unknown key or profile skips the line.
                case 'B': {
                    int slot;
                    for (slot = 59; slot < 66 && keyChar != typedDefs[slot].kind; ++slot) {
                    }
                    int profile = FileTypeRegistry.typeIndexForKey(profileChar);
                    if (slot != 66 && profile >= 0) {
                        profileDefaultFlags[profile][slot] = flagOn;
                        profileDefaults[profile][slot] = new Flag(text.charAt(pos + 4) == '1');
                        break;
                    }
                    int invalid = 1;
                    break;
                }
                case 'S': {
                    int slot;
                    for (slot = 0; slot < 59 && keyChar != typedDefs[slot].kind; ++slot) {
                    }
                    int profile = FileTypeRegistry.typeIndexForKey(profileChar);
                    if (slot != 59 && profile >= 0) {
                        String value = Dialogs2.unescapeRange(text, pos + 4, lineEnd);
                        // Empty values fall back to the default unless the row's lowest bit is
                        // set. Append slots are forced to keep their own value whatever the flag
                        // says.
                        if (value.length() == 0 && (typedDefs[slot].row & 1) == 0) {
                            value = (String) typedDefs[slot].value;
                        }
                        profileDefaultFlags[profile][slot] = flagOn;
                        if ((typedDefs[slot].column & 2) != 0) {
                            profileDefaultFlags[profile][slot] = false;
                        }
                        profileDefaults[profile][slot] = value;
                        break;
                    }
                    int invalid = 1;
                    break;
                }
                case 'b': {
                    int slot;
                    for (slot = 0; slot < 19 && keyChar != optionDefs[slot].kind; ++slot) {
                    }
                    if (slot == 19) {
                        int invalid = 1;
                        break;
                    }
                    defaultFlags[slot] = flagOn;
                    defaultValues[slot] = new Flag(text.charAt(pos + 4));
                    break;
                }
                case 'd': {
                    int slot;
                    for (slot = 19; slot < 34 && keyChar != optionDefs[slot].kind; ++slot) {
                    }
                    if (slot == 34) {
                        int invalid = 1;
                        break;
                    }
                    String value = text.substring(pos + 4, lineEnd);
                    // A value that is not a number skips the line and leaves the slot's inherit
                    // flag untouched, because the flag is set only after parsing succeeds.
                    try {
                        defaultValues[slot] = new Double(value);
                    } catch (NumberFormatException exception) {
                        int invalid = 1;
                        break;
                    }
                    defaultFlags[slot] = flagOn;
                    break;
                }
                case 'i': {
                    int slot;
                    for (slot = 34; slot < 71 && keyChar != optionDefs[slot].kind; ++slot) {
                    }
                    if (slot == 71) {
                        int invalid = 1;
                        break;
                    }
                    String value = text.substring(pos + 4, lineEnd);
                    try {
                        defaultValues[slot] = new Integer(value);
                    } catch (NumberFormatException exception) {
                        int invalid = 1;
                        break;
                    }
                    defaultFlags[slot] = flagOn;
                    break;
                }
                case 's': {
                    int slot;
                    for (slot = 71; slot < 79 && keyChar != optionDefs[slot].kind; ++slot) {
                    }
                    // A 'j' line stands in for the last option unless that option was already read
                    if (slot == 79 && sawEnd == 0 && keyChar == 'j') {
                        slot = 78;
                    } else if (slot == 78) {
                        sawEnd = 1;
                    }
                    if (slot == 79) {
                        int invalid = 1;
                        break;
                    }
                    String value = Dialogs2.unescapeRange(text, pos + 4, lineEnd);
                    if (value.length() == 0 && (optionDefs[slot].row & 1) == 0) {
                        value = (String) optionDefs[slot].value;
                    }
                    defaultFlags[slot] = flagOn;
                    if ((optionDefs[slot].column & 2) != 0) {
                        defaultFlags[slot] = false;
                    }
                    defaultValues[slot] = value;
                    break;
                }
                default:
                    break;
            }
            pos = lineEnd + 1;
            if (pos < text.length()) {
                continue;
            }
            break;
        }
        return true;
    }

    /**
     * Returns all own values to definition defaults, then reloads windows and refreshes with both
     * flags, as fromText does.
     */
    public void reset() {
        resetDefaults();
        applyDialogs();
        refreshAll(Settings.startFlag | Settings.stopFlag);
    }

    /**
     * Every slot inherits except append slots, which keep an own value so it can be joined after
     * the parent's text.
     */
    protected void resetDefaults() {
        for (int i = 0; i < 79; ++i) {
            defaultValues[i] = optionDefs[i].value;
            defaultFlags[i] = true;
            if ((optionDefs[i].column & 2) != 0) {
                defaultFlags[i] = false;
            }
        }
        for (int i = 0; i < Settings.profileCount; ++i) {
            for (int j = 0; j < 66; ++j) {
                profileDefaults[i][j] = typedDefs[j].value;
                profileDefaultFlags[i][j] = true;
                if ((typedDefs[j].column & 2) != 0) {
                    profileDefaultFlags[i][j] = false;
                }
            }
        }
    }

    protected boolean isModeOne() {
        return mode == 1;
    }

    protected boolean isModeTwo() {
        return mode == 2;
    }

    protected boolean isModeOneOrTwo() {
        return mode == 1 || mode == 2;
    }

    protected boolean isModeThree() {
        return mode == 3;
    }

    /**
     * Rereads all three name lists for one profile. A null second file leaves that location's list
     * null through loadFileLines.
     */
    protected static void loadFiles(int index) {
        loadFileLines(FileCache.readIndexLines(Settings.primaryBackups[index]), Settings.primaryLists, index);
        Object loadedSecondary = null;
        if (Settings.secondaryBackups[index] != null) {
            loadedSecondary = FileCache.readIndexLines(Settings.secondaryBackups[index]);
        }
        loadFileLines(loadedSecondary, Settings.secondaryLists, index);
        Object loadedTertiary = null;
        if (Settings.tertiaryBackups[index] != null) {
            loadedTertiary = FileCache.readIndexLines(Settings.tertiaryBackups[index]);
        }
        loadFileLines(loadedTertiary, Settings.tertiaryLists, index);
    }

    /**
     * A String[] result is kept and sorted in place. Any other non-null result is logged as an
     * error message, and the list is set to null.
     */
    protected static void loadFileLines(Object loaded, String[][] lists, int index) {
        if (loaded instanceof String[]) {
            lists[index] = (String[]) loaded;
        } else {
            lists[index] = null;
            if (loaded != null) {
                Dialogs2.logError(new StringBuffer()
                        .append(decode(""))
                        .append((String) loaded).toString());
            }
        }
        // Sorting makes the fallback in resolveFileOfKind take the lexicographically first primary
        // name.
        if (lists[index] != null) {
            Arrays.sort(lists[index]);
        }
    }

    /**
     * Reads the same line format as parseText but handles only profile 'B' and 'S' lines, ignoring
     * their profile character and inherit flag. Each slot's editor is set to the stored value and
     * shown unselected; slots without an editor are skipped. Always returns true.
     */
    protected boolean loadCheckBoxes(String text, CheckBoxEditor[] editors) {
        int pos = 0;
        int unusedIndex = 0;
        if (pos == text.length()) {
            return true;
        }
        int sawEnd = 0;
        int lineEnd;
        while ((lineEnd = text.indexOf(10, pos)) != -1) {
            if (lineEnd < pos + 4) {
                int skipped = 1;
                pos = lineEnd + 1;
                if (pos < text.length()) {
                    continue;
                }
                break;
            }
            char kind = text.charAt(pos);
            if (lineEnd == pos + 4 && kind != 's' && kind != 'S') {
                int skipped = 1;
                pos = lineEnd + 1;
                if (pos < text.length()) {
                    continue;
                }
                break;
            }
            char profileChar = text.charAt(pos + 1);
            char keyChar = text.charAt(pos + 2);
            int flagOn = text.charAt(pos + 3) == '1' ? 1 : 0;
            switch (kind) {
                case 'B': {
                    int slot;
                    for (slot = 59; slot < 66 && keyChar != typedDefs[slot].kind; ++slot) {
                    }
                    if (slot == 66) {
                        int invalid = 1;
                        break;
                    }
                    if (editors[slot] != null) {
                        editors[slot].setUnselectedValue(new Flag(text.charAt(pos + 4) == '1'));
                        editors[slot].setSelected(false);
                    }
                    break;
                }
                case 'S': {
                    int slot;
                    for (slot = 0; slot < 59 && keyChar != typedDefs[slot].kind; ++slot) {
                    }
                    if (slot == 59) {
                        int invalid = 1;
                        break;
                    }
                    if (editors[slot] != null) {
                        editors[slot].setUnselectedValue(Dialogs2.unescapeRange(text, pos + 4, lineEnd));
                        editors[slot].setSelected(false);
                    }
                    break;
                }
                default:
                    break;
            }
            pos = lineEnd + 1;
            if (pos < text.length()) {
                continue;
            }
            break;
        }
        return true;
    }

    /**
     * The list is created on first use; duplicates are kept.
     */
    public static void addCallback(IndexCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList();
        }
        callbacks.add(callback);
    }

    public static void removeCallback(IndexCallback callback) {
        if (callbacks == null) {
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * Rereads the profile's three name lists before notifying, so callbacks see the fresh lists.
     */
    protected static void notifyCallbacks(int index) {
        loadFiles(index);
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); ++i) {
                ((IndexCallback) callbacks.get(i)).onIndex(index);
            }
            return;
        }
    }

    /**
     * Writes only the default object. A non-null result from FileCache.writePageFile is a message
     * and is logged. Nothing is written when FileCache is not ready.
     */
    public static void persist() {
        if (FileCache.isReady()) {
            String written = FileCache.writePageFile(decode(""), new String(defaultSettings.toText()));
            if (written != null) {
                Dialogs2.logWarning(new StringBuffer()
                        .append(decode(""))
                        .append(written).toString());
            }
        }
    }

    /**
     * Uses the token's own kind, so no prefix is stripped from its text.
     */
    protected static String resolveToken(Token token, int profile, Component component, boolean confirm) {
        return resolveFileOfKind(token.getText(), profile, token.getKind(), component, confirm);
    }

    /**
     * A name that has the first prefix and is longer than six characters becomes kind 1 with six
     * characters removed. One with the second prefix and longer than seven becomes kind 2 with
     * seven removed. Anything else is kind 0 and unchanged.
     */
    protected static String resolveFile(String text, int profile, Component component, boolean confirm) {
        int kind = 0;
        String name = text;
        if (text.startsWith(decode("")) && text.length() > 6) {
            name = text.substring(6);
            kind = 1;
        } else if (text.startsWith(decode("")) && text.length() > 7) {
            name = text.substring(7);
            kind = 2;
        }
        return resolveFileOfKind(name, profile, kind, component, confirm);
    }

    /**
     * Searches only the list that matches the kind, then reads the entry's data through
     * FileCache.readEntryData. A char[] result is returned as text; null or a message gives null.
     */
    protected static String resolveFileOfKind(String text, int profile, int kind, Component component, boolean confirm) {
        File file = null;
        File baseFile = null;
        if (kind == 0 && Settings.primaryLists[profile] != null) {
            for (int i = 0; i < Settings.primaryLists[profile].length; i++) {
                if (Settings.primaryLists[profile][i].equals(text)) {
                    file = Settings.primaryBackups[profile];
                    baseFile = Settings.primaryFiles[profile];
                    break;
                }
            }
        }
        if (kind == 2 && file == null && Settings.tertiaryLists[profile] != null) {
            for (int i = 0; i < Settings.tertiaryLists[profile].length; i++) {
                if (Settings.tertiaryLists[profile][i].equals(text)) {
                    file = Settings.tertiaryBackups[profile];
                    baseFile = Settings.tertiaryFiles[profile];
                    break;
                }
            }
        }
        if (kind == 1 && file == null && Settings.secondaryLists[profile] != null) {
            for (int i = 0; i < Settings.secondaryLists[profile].length; i++) {
                if (Settings.secondaryLists[profile][i].equals(text)) {
                    file = Settings.secondaryBackups[profile];
                    baseFile = Settings.secondaryFiles[profile];
                    break;
                }
            }
        }
        // Without confirm, a name missing from its list gives null before any file is read.
        if (file == null && !confirm) {
            return null;
        }
        // With confirm set, a missing name falls back to the first entry of the profile's primary
        // list. This holds whatever kind was asked for.
        if (file == null && Settings.primaryLists[profile] != null) {
            file = Settings.primaryBackups[profile];
            baseFile = Settings.primaryFiles[profile];
            text = Settings.primaryLists[profile][0];
        }
        Object loaded = null;
        if (file != null) {
            loaded = FileCache.readEntryData(file, baseFile, text);
        }
        // No list matched and no primary list exists, so there is nothing to read.
        if (file == null && loaded == null) {
            return null;
        }
        // A String result is a read error message. It is shown with the name, and for secondary or
        // tertiary entries both files of the pair are deleted. The result is null.
        if (loaded != null && loaded instanceof String) {
            if (kind == 0) {
                Dialogs2.showMessageIn(component,
                        new StringBuffer().append(decode("")).append(text).append(decode("")).append((String) loaded)
                                .toString());
            } else if (kind == 2) {
                Dialogs2.showMessageIn(component,
                        new StringBuffer().append(decode("")).append(text).append(decode("")).append((String) loaded)
                                .append(decode("")).toString());
            } else if (kind == 1) {
                Dialogs2.showMessageIn(component,
                        new StringBuffer().append(decode("")).append(text).append(decode("")).append((String) loaded)
                                .append(decode("")).toString());
            }
            if (kind != 0) {
                file.delete();
                baseFile.delete();
            }
            return null;
        }
        if (loaded == null) {
            return null;
        }
        return new String((char[]) loaded);
    }

    /**
     * Fills the model with primary names, then tertiary, then secondary. Each name is wrapped in a
     * Token carrying the kind that resolveToken later passes on.
     */
    protected static void fillListModel(int profile, DefaultListModel model) {
        model.clear();
        if (Settings.primaryLists[profile] != null) {
            for (int i = 0; i < Settings.primaryLists[profile].length; i++) {
                model.addElement(new Token(Settings.primaryLists[profile][i], 0));
            }
        }
        if (Settings.tertiaryLists[profile] != null) {
            for (int i = 0; i < Settings.tertiaryLists[profile].length; i++) {
                model.addElement(new Token(Settings.tertiaryLists[profile][i], 2));
            }
        }
        if (Settings.secondaryLists[profile] != null) {
            for (int i = 0; i < Settings.secondaryLists[profile].length; i++) {
                model.addElement(new Token(Settings.secondaryLists[profile][i], 1));
            }
        }
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public static Settings getSettingsInstance() {
        return Settings.settingsInstance;
    }

    public static Settings getDefaultSettings() {
        return Settings.defaultSettings;
    }

    static ExtensionFilter getFilterHolder() {
        return Settings.filterHolder;
    }

    // Reverses the XOR masking applied to the stored string literals
    private static String decode(String text) {
        // Returns a new string of the same length; the input is not changed.
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // The key repeats every five characters. Because XOR is its own inverse, the same
            // routine maps text in both directions.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
