package solsavo.viewer.presentation;

import javax.swing.JScrollPane;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * <code>PresentationHashView</code> is a viewer that presents
 * the entries in a hash table.  Each entry consists of
 * a key and an associated value.
 * <p>
 * Subclasses define how the table is traversed by implementing
 * <bold>getKey</bold>, <bold>getValue</bold>,
 * <bold>getContainer</bold>, <bold>getTableLength</bold>,
 * <bold>getEntryCount</bold>, <bold>getElementCount</bold> and
 * <bold>getFullLimit</bold>.
 * 
 * @see PresentationListView
 */
public abstract class PresentationHashView extends BasicPresentationHashView
    implements Viewer
{

    private SubViewer subViewer; // Subviewer showing selected object
    private String expression; // The variable expression
    private int storedOffset; // Offset in table showing visible values
    private int storedTableLength; // Value's length at time of viewing values
    private Value[][] visibleKeys; // Keys of displayed values
    private Value[][] visibleValues; // Values of displayed values
    private Value[][] cachedKeys; // Keys of all elements
    private Value[][] cachedValues; // Values of all elements
    private static final int KEY_CHANGED_FLAG = 0x01; // Key has changed
    private static final int VALUE_CHANGED_FLAG = 0x02; // Value has changed
    private static final int ENTRY_ADDED_FLAG = 0x04; // Entry just added
    private static final int KEY_NULL_FLAG = 0x08; // Key is null
    private static final int VALUE_NULL_FLAG = 0x10; // Value is null
    private byte[][] cachedFlags; // Flags describing each entry
    private String[][] cachedKeyStrings; // Representation of each key
    private String[][] cachedValueStrings; // Representation of each value

    /**
     * Creates the hash view.  The accessory
     * panel is visible.
     */
    public PresentationHashView()
    {
        super(true);
    }

    /**
     * Builds this viewer, showing
     * a subviewer of the selected object.
     * 
     * @param initData Initialization data (such as variable expression)
     *            of the calling viewer
     */
    public void build(ViewerInitData initData)
    {
        super.build(initData);
        subViewer = new SubViewer(this, initData);
        getAccessoryPane().add(new JScrollPane(subViewer));
        // Fetch variable name
        expression = initData.getExpression();
        if (expression == null)
            expression = initData.getName();
    }

    /**
     * Returns the name of this viewer.
     *
     * @return The name of the viewer
     */
    public String getName()
    {
        return decodeString10("");
    }

    /**
     * Returns the priority of this viewer.
     *
     * @return The priority of the viewer
     */
    public int getPriority()
    {
        return 20;
    }

    /**
     * Updates the user interface to reflect the
     * contents of the hash table represented
     * by <code>value</code> during program debugging.
     * Entries whose key or value changed, or which were added,
     * since the last update are marked, and the first such
     * entry is selected.
     *
     * @param value The hash table to visualize
     * @param context Context for the debugging session
     *
     * @throws ViewerException Object could not be examined
     */
    public void update(Value value, DebugContext context)
        throws ViewerException
    {
        // Fetch limits
        int tableLength = getTableLength(value, context);
        setItemCount(tableLength, getElementCount(value, context));
        Object elemContext = getElementContext(value, context);
        // Fetch selected element and prepare temperorary arrays
        int modIndex = getSelectedIndex();
        int modEntryIndex = getSelectedEntryIndex();
        int selectionType = getSelectionType();
        int newModIndex = -1;
        int newModEntryIndex = -1;
        int modSelectionType = -1;
        Value selectedObj = null;
        Value[][] newKeys = (tableLength < getFullLimit()
                             ? new Value[tableLength][] : null);
        Value[][] newValues = (tableLength < getFullLimit()
                               ? new Value[tableLength][] : null);
        byte[][] newFlags = (tableLength < getFullLimit()
                                   ? new byte[tableLength][] : null);
        String[][] newKeyStrings = (tableLength < getFullLimit()
                                    ? new String[tableLength][] : null);
        String[][] newValueStrings = ((tableLength < getFullLimit())
                                           ? new String[tableLength][] : null);
        // Fetch all value information into cachedKeys and cachedValues
        // and find selected value
        if (newKeys != null) {
            for (int i = 0 ; i < tableLength ; i++) {
                boolean modified;
                Value key;
                Value value2;
                int entries = getEntryCount(value, i, context, elemContext);
                newKeys[i] = new Value[entries];
                newValues[i] = new Value[entries];
                newFlags[i] = new byte[entries];
                newKeyStrings[i] = new String[entries];
                newValueStrings[i] = new String[entries];
                for (int j = 0 ; j < entries ; j++) {
                    boolean changedKey = false;
                    boolean changedValue = false;
                    boolean addedEntry = false;
                    // Fetch key and value
                    key = getKey(value, i, j, context, elemContext);
                    value2 = getValue(value, i, j, context, elemContext);
                    // Convert values to readable strings
                    newKeyStrings[i][j] = formatValue(value, key, context,
                                                      true);
                    newValueStrings[i][j] = formatValue(value, value2,
                                                        context, false);
                    // Compare value to previous values
                    if (cachedKeys != null) {
                        // Check if entry is newly added or changed
                        if (i >= cachedKeys.length
                            || j >= cachedKeys[i].length) {
                            addedEntry = true;
                            // Remember the first change
                            if (newModIndex < 0) {
                                modIndex = i;
                                modEntryIndex = j;
                                newModIndex = i;
                                newModEntryIndex = j;
                                modSelectionType = 2;
                                selectionType = 2;
                            }
                        }
                        else {
                            modified = !key.isSame(cachedKeys[i][j]);
                            if (modified) {
                                changedKey = true;
                                // Remember the first change
                                if (newModIndex < 0) {
                                    modIndex = i;
                                    modEntryIndex = j;
                                    newModIndex = i;
                                    newModEntryIndex = j;
                                    modSelectionType = 0;
                                    selectionType = 0;
                                }
                            }
                            modified = !value2.isSame(cachedValues[i][j]);
                            if (modified) {
                                changedValue = true;
                                if (newModIndex < 0) {
                                    modIndex = i;
                                    modEntryIndex = j;
                                    newModIndex = i;
                                    newModEntryIndex = j;
                                    modSelectionType = 1;
                                    selectionType = 1;
                                }
                            }
                        }
                    }
                    // Save this element to cachedKeys and cachedValues
                    newKeys[i][j] = key;
                    newValues[i][j] = value2;
                    // Also save change state to cachedFlags
                    newFlags[i][j] = (byte) ((changedKey ? KEY_CHANGED_FLAG : 0)
                                     + (changedValue ? VALUE_CHANGED_FLAG : 0)
                                     + (addedEntry ? ENTRY_ADDED_FLAG : 0)
                                     + (key.isNull() ? KEY_NULL_FLAG : 0)
                                     + (value2.isNull() ? VALUE_NULL_FLAG
                                                        : 0));
                    // Get selected object
                    if (i == modIndex && j == modEntryIndex) {
                        if (selectionType == 0)
                            selectedObj = key;
                        else if (selectionType == 1)
                            selectedObj = value2;
                        else
                            selectedObj = getContainer(value, i, j, context,
                                                       elemContext);
                    }
                }
            }
            // Select changed object
            if (newModIndex >= 0) {
                modIndex = newModIndex;
                modEntryIndex = newModEntryIndex;
                ensureVisible(modIndex, modEntryIndex);
                setSelection(modIndex, modEntryIndex, modSelectionType);
            }
        }
        // Create temperory arrays to store _old_ elements that are visible
        int offset = getOffset();
        int visibleItemCount = getVisibleItemCount();
        Value[][] newVisibleKeys = null;
        Value[][] newVisibleValues = null;
        // Fetch only currently visible data which has 
        // not been fetched as part of the change-tracking
        // routine above
        if (newValues == null) {
            newVisibleKeys = new Value[visibleItemCount][];
            newVisibleValues = new Value[visibleItemCount][];
            // Get values for visible items
            for (int i = 0 ; i < visibleItemCount ; i++) {
                int entries = (i + offset < tableLength
                               ? getEntryCount(value, i + offset, context,
                                               elemContext) : 0);
                setItemEntryCount(i, entries);
                newVisibleKeys[i] = new Value[entries];
                newVisibleValues[i] = new Value[entries];
                // Fetch key and value of each entry
                for (int j = 0 ; j < entries ; j++) {
                    if (i + offset >= tableLength)
                        continue;
                    boolean addedEntry = false;
                    Value key = getKey(value, i + offset, j, context,
                                       elemContext);
                    Value value2 = getValue(value, i + offset, j, context,
                                            elemContext);
                    // Get selected object if showing
                    if (i + offset == modIndex && j == modEntryIndex) {
                        if (selectionType == 0)
                            selectedObj = key;
                        else if (selectionType == 1)
                            selectedObj = value2;
                        else
                            selectedObj = getContainer(value, i + offset, j,
                                                       context, elemContext);
                    }
                    // Check if this value has changed
                    boolean changedKey = false;
                    boolean changedValue = false;
                    if (cachedKeys != null) {
                        if (i + offset >= cachedKeys.length
                            || j >= cachedKeys[i + offset].length)
                            addedEntry = true;
                        else {
                            changedKey = !key.isSame(
                                             cachedKeys[i + offset][j]);
                            changedValue = !value2.isSame(
                                               cachedValues[i + offset][j]);
                        }
                    }
                    else if (visibleKeys != null) {
                        if (i + offset >= storedTableLength)
                            // Nonexistant element
                            addedEntry = true;
                        else if (i + offset < storedOffset 
                                 || i + offset >= storedOffset 
                                 + visibleValues.length)
                            // Not displayed before
                            changedKey = changedValue = false;
                        else if (j >= visibleKeys[i + offset
                                                  - storedOffset].length)
                            // Not displayed before
                            addedEntry = true;
                        else {
                            changedKey = !key.isSame(
                                             visibleKeys[i + offset
                                                         - storedOffset][j]);
                            changedValue = !value2.isSame(
                                               visibleValues[i + offset
                                                             - storedOffset][j]);
                        }
                    }
                    // Display value in viewer
                    setItemData(i, j,
                                formatValue(value, key, context, true),
                                formatValue(value, value2, context, false),
                                addedEntry || changedKey,
                                addedEntry || changedValue,
                                key.isNull(), value2.isNull());
                    // Save elements that are visible
                    newVisibleKeys[i][j] = key;
                    newVisibleValues[i][j] = value2;
                }
            }
        }
        // Store values needed to prevent future recalculation
        storedOffset = offset;
        storedTableLength = tableLength;
        visibleKeys = newVisibleKeys;
        visibleValues = newVisibleValues;
        cachedKeys = newKeys;
        cachedValues = newValues;
        cachedFlags = newFlags;
        cachedKeyStrings = newKeyStrings;
        cachedValueStrings = newValueStrings;
        // Update elements if function above has not been called
        if (newValues != null)
            refreshVisibleEntries();
        // Find selection if not made above
        if (modIndex >= 0 && selectedObj == null && modIndex < tableLength
            && modEntryIndex < getEntryCount(value, modIndex, context,
                                             elemContext)) {
            if (selectionType == 0)
                selectedObj = getKey(value, modIndex, modEntryIndex, context,
                                     elemContext);
            else if (selectionType == 1)
                selectedObj = getValue(value, modIndex, modEntryIndex,
                                       context, elemContext);
            else
                selectedObj = getContainer(value, modIndex, modEntryIndex,
                                           context, elemContext);
        }
        // Update subviewer
        if (modIndex >= 0 && selectedObj != null) {
            String type;
            if (selectionType == 0)
                type = decodeString10("");
            else if (selectionType == 1)
                type = decodeString10("");
            else
                type = decodeString10("");
            String indexInfo = String.valueOf(modIndex) + ""
                               + String.valueOf(modEntryIndex) + "";
            subViewer.setValue(selectedObj, type + "" + indexInfo + "",
                               expression + " " + type + "" + indexInfo + "");
            subViewer.setVisible(true);
        }
        else {
            subViewer.setValue(null, "", " ");
            subViewer.setVisible(false);
        }
        // Tell window to update size
        // to reflect new elementCount values (and length)
        updateView();
    }

    /**
     * Returns a readable string representing
     * <code>element</code>.  If the string is too long,
     * it is truncated.
     * 
     * @param value The hash table containing <code>element</code>
     * @param element The key or value from which
     *            to obtain a string
     * @param context Context for the debugging session
     * @param forKey <code>true</code> only if
     *            <code>element</code> is a key
     * @return A string representing the element, or <code>null</code>
     *            if it is null
     * @throws ViewerException Object could not be examined
     */
    private String formatValue(Value value, Value element, 
                               DebugContext context, boolean forKey)
        throws ViewerException
    {
        if (element.isNull()) // Null pointer
            return null;
        else if (forKey && isNullKey(value, element, context)) // Null key
            return decodeString10("");
        String name = element.toString(context);
        if (name.length() > 50)
            name = name.substring(0, 50) + decodeString10("");
        return name;
    }

    /**
     * Refreshes the viewer with the already-obtained
     * entries corresponding to items currently
     * visible, without fetching data again.
     * 
     * @return <code>true</code> only if refresh
     *            was successful; <code>false</code> if
     *            the cached values were not obtained
     *            by the previous call to <it>update</it>
     */
    private boolean refreshVisibleEntries()
    {
        if (cachedKeys == null)
            return false;
        int listLength = cachedKeys.length;
        int offset = getOffset();
        int visibleItemCount = getVisibleItemCount();
        for (int i = 0 ; i < visibleItemCount ; i++) {
            int entries = (i + offset < listLength
                           ? cachedKeys[i + offset].length : 0);
            setItemEntryCount(i, entries);
            for (int j = 0 ; j < entries ; j++) {
                if (i + offset < listLength) {
                    byte flags = cachedFlags[i + offset][j];
                    setItemData(i, j, 
                        cachedKeyStrings[i + offset][j], 
                        cachedValueStrings[i + offset][j],
                        (flags & (KEY_CHANGED_FLAG | ENTRY_ADDED_FLAG)) != 0, 
                        (flags & (VALUE_CHANGED_FLAG | ENTRY_ADDED_FLAG)) != 0,
                        (flags & KEY_NULL_FLAG) != 0,
                        (flags & VALUE_NULL_FLAG) != 0);
                }
                else // Updated element too short
                    setItemData(i, j, null, null, false, false, true, true);
            }
        }
        storedOffset = offset;
        updateView();
        return true;
    }

    /**
     * Returns an object that is passed to the entry accessors
     * during one update.  Returns <code>null</code> by default.
     * 
     * @param value The hash table
     * @param context Context for the debugging session
     * @return An object to be passed back when obtaining
     *            keys, values, containers and entry counts
     * @throws ViewerException Object could not be examined
     */
    public Object getElementContext(Value value, DebugContext context)
        throws ViewerException
    {
        // Return null to signify no computation
        return null;
    }

    /**
     * Gets the key of entry <code>j</code> in the bucket
     * at table index <code>i</code> of <code>value</code>.
     * 
     * @param value The hash table
     * @param i The index location into the table
     * @param j The index of the entry within the bucket
     * @param context Context for the debugging session
     * @param elementContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The key to view
     * @throws ViewerException Object could not be examined
     */
    public abstract Value getKey(Value value, int i, int j,
                                 DebugContext context, Object elementContext)
        throws ViewerException;
    
    /**
     * Gets the value of entry <code>j</code> in the bucket
     * at table index <code>i</code> of <code>value</code>.
     * 
     * @param value The hash table
     * @param i The index location into the table
     * @param j The index of the entry within the bucket
     * @param context Context for the debugging session
     * @param elementContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The value to view
     * @throws ViewerException Object could not be examined
     */
    public abstract Value getValue(Value value, int i, int j,
                                   DebugContext context, Object elementContext)
        throws ViewerException;

    /**
     * Gets the object to show in the subviewer when the
     * container of an entry is selected.
     * 
     * @param value The hash table
     * @param i The index location into the table
     * @param j The index of the entry within the bucket
     * @param context Context for the debugging session
     * @param elementContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The container to pass to the subviewer
     * @throws ViewerException Object could not be examined
     */
    public abstract Value getContainer(Value value, int i, int j,
                                       DebugContext context,
                                       Object elementContext)
        throws ViewerException;

    /**
     * Returns the table length of the hash table in
     * <code>value</code>.
     * 
     * @param value The hash table
     * @param context Context for the debugging session
     * @return The table length of the given collection
     * @throws ViewerException Object could not be examined
     */
    public abstract int getTableLength(Value value, DebugContext context)
        throws ViewerException;

    /**
     * Returns the number of entries in the bucket
     * at the indicated table location.
     * 
     * @param value The hash table
     * @param index The index location into the table
     * @param context Context for the debugging session
     * @param elementContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The number of entries at the indexed location
     * @throws ViewerException Object could not be examined
     */
    public abstract int getEntryCount(Value value, int index,
                                      DebugContext context,
                                      Object elementContext)
        throws ViewerException;

    /**
     * Returns the number of elements in the hash table.
     * The method is called after calling <code>getTableLength()</code>.
     * 
     * @param value The hash table
     * @param context Context for the debugging session
     * @return The number of elements
     * @throws ViewerException Object could not be examined
     */
    public abstract int getElementCount(Value value, DebugContext context)
        throws ViewerException;

    /**
     * Returns the table length below which all entries
     * are fetched on each update and compared with the
     * previous update.  Above this limit, only the visible
     * entries are fetched.
     *
     * @return The limit on the table length for a full
     *            visualization
     */
    public abstract int getFullLimit();

    /**
     * Returns true if the given key stands for the table's
     * null key.  Such a key is shown with a special label.
     * Returns <code>false</code> by default.
     *
     * @param value The hash table containing the key
     * @param key The key to examine
     * @param context Context for the debugging session
     * @return <code>true</code> only if this is a null key
     * @throws ViewerException Object could not be examined
     */
    public boolean isNullKey(Value value, Value key, DebugContext context)
        throws ViewerException
    {
        return false;
    }

    /**
     * Decodes a string used in this viewer's labels.
     *
     * @param s The string to decode
     *
     * @return The decoded string
     */
    private static String decodeString10(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0 ; i < length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
