/*
 * Row model for an EntryListDialog holding a fully qualified name, a short name, a label and two
 * booleans. It renders them as a display string, as a numbered line and as tab-separated fields
 * for storage. Every new entry starts enabled, while the second flag comes from the caller. The
 * package-level static accessors let the dialog read and change the fields directly.
 */
package app.ui;

class Entry
        implements Configurable
{
    private String name;
    private String simpleName;
    private String label;
    private boolean enabled;
    private boolean flag;
    private final EntryListDialog owner;

    public Entry(EntryListDialog p_owner, String p_name, boolean p_flag)
    {
        owner = p_owner;
        enabled = true;
        flag = p_flag;
        name = p_name;

        // The short name is the text after the last dot, so "a.b.Cls" gives "Cls"; a name without
        // a dot is used whole because lastIndexOf returns -1.
        String s = p_name;
        int index = s.lastIndexOf('.');
        if (index >= 0)
        {
            s = s.substring(index + 1);
        }

        simpleName = s;
        // Only this constructor derives the label from the short name; the five-argument
        // constructor takes short name and label exactly as given.
        label = s + decode("");
    }

    public Entry(EntryListDialog p_owner, String p_name, String p_simpleName, String p_label, boolean p_flag)
    {
        owner = p_owner;
        enabled = true;
        flag = p_flag;
        name = p_name;
        simpleName = p_simpleName;
        label = p_label;
    }

    /**
     * The line is built from pos followed by the short name, label and full name with fixed
     * separators between them.
     */
    public String format(int total, int pos)
    {
        return decode("") + pos + decode("") + simpleName + decode("") + label + decode("") + name;
    }

    public String toString()
    {
        return simpleName + decode("") + label + decode("") + name;
    }

    public String serialize()
    {
        // Fields are written in the order name, short name, label, enabled, flag; each boolean
        // becomes one of two marker strings chosen by its value, not the text true or false.
        String[] fields = {name, simpleName, label, enabled ? "" : "", flag ? "" : ""};
        return Dialogs2.joinTabSeparated(fields);
    }

    public boolean isActive()
    {
        return enabled;
    }

    public void setActive(boolean p_flag)
    {
        enabled = p_flag;
    }

    /**
     * The title is the same text as toString, so a change to one rendering changes the other.
     */
    public String getTitle()
    {
        return toString();
    }

    public String getPath()
    {
        // Entries carry no path, so this always returns null.
        return null;
    }

    static boolean isFlag(Entry p_model)
    {
        return p_model.flag;
    }

    static String getName(Entry p_model)
    {
        return p_model.name;
    }

    /**
     * Each static setter assigns the field and returns its argument unchanged, so a caller can use
     * the assignment as an expression.
     */
    static boolean setFlag(Entry p_model,
                           boolean p_value)
    {
        boolean returnValue = p_value;
        p_model.flag = p_value;
        return returnValue;
    }

    static String getSimpleName(Entry p_model)
    {
        return p_model.simpleName;
    }

    static String getLabel(Entry p_item)
    {
        return p_item.label;
    }

    static String setSimpleName(Entry p_item, String p_value)
    {
        String returnValue = p_value;
        p_item.simpleName = p_value;
        return returnValue;
    }

    static String setLabel(Entry p_item, String p_label)
    {
        String returnValue = p_label;
        p_item.label = p_label;
        return returnValue;
    }

    static boolean setEnabledState(Entry p_model,
                                   boolean p_value)
    {
        boolean returnValue = p_value;
        p_model.enabled = p_value;
        return returnValue;
    }

    static boolean isEnabledState(Entry p_model)
    {
        return p_model.enabled;
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 64 : index == 3 ? 23 : index == 2 ? 5 : index == 1 ? 61 : 54));
        }
        return new String(chars);
    }
}
