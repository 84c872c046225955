package solsavo.viewer.presentation;

import javax.swing.JScrollPane;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * <code>PresentationListView</code> is a viewer that presents
 * the contents of a list, one element per row.
 * <p>
 * Subclasses define how the list is traversed by implementing
 * <bold>getElement</bold>, <bold>getLength</bold>,
 * <bold>getContainer</bold>, <bold>isObjectList</bold>,
 * <bold>getFullLimit</bold> and the index markers.
 * 
 * @see PresentationHashView
 */
public abstract class PresentationListView extends BasicPresentationListView
    implements Viewer
{

    private SubViewer subViewer; // Subviewer showing selected object
    private String expression; // The variable expression
    private boolean linked; // <code>true</code> only if the first row is
                            // the link entry and indices are shifted by one
    private int storedOffset; // Offset in array showing visible values
    private int storedLength; // Value's length at time of viewing values
    private Value[] visibleElements; // The last list of visible values
    private Value[] cachedElements; // The last list of elements viewed
    private static final int CHANGED_FLAG = 0x01; // Value has changed
                                                  // since last update
    private static final int NON_NULL_FLAG = 0x02; // Entry is a non-null
                                                   // object
    private byte[] cachedFlags; // Flags describing each element
    private String[] cachedStrings; // Representation of each element

    /**
     * Creates the list viewer.  The accessory
     * panel is visible.
     *
     * @param extractionFlags Flags determining how the list is
     *            presented
     */
    public PresentationListView(int extractionFlags)
    {
        super(true, extractionFlags);
        linked = (extractionFlags & 1) != 0 &&
                 (extractionFlags & 4) != 0;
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
        if (expression == null)
            expression = "";
    }

    /**
     * Returns the name of this viewer.
     *
     * @return The name of the viewer
     */
    public String getName()
    {
        return decodeString11("");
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
     * contents of the list represented
     * by <code>value</code> during program debugging.
     * Elements that changed since the last update are marked,
     * and the first such element is selected.
     *
     * @param value The list to visualize
     * @param context Context for the debugging session
     *
     * @throws ViewerException Object could not be examined
     */
    public void update(Value value, DebugContext context)
        throws ViewerException
    {
        // Retrieves length of list
        int length = getLength(value, context);
        // One extra row when showing the link entry
        if (showLinked())
            length++;
        boolean objectsOnly = isObjectList(value, context);
        setAccessoryEnabled(objectsOnly);
        setItemCount(length);
        Object elemContext = getElementContext(value, context);
        // Fetch selected element and prepare temperorary arrays
        int modIndex = getSelectedIndex();
        int selectionType = getSelectionType();
        Value selectedObj = null;
        Value[] newElements = (length < getFullLimit()
                               ? new Value[length] : null);
        byte[] newFlags = (length < getFullLimit()
                                   ? new byte[length] : null);
        String[] newStrings = (length < getFullLimit()
                                   ? new String[length] : null);
        if (newElements != null) {
            // First changed element
            int modIndex2 = -1;
            for (int i = 0 ; i < length ; i++) {
                boolean modified = false;
                Value element = getElement(value, i, context, elemContext);
                // Convert elements to strings
                if (objectsOnly && element.isNull())
                    newStrings[i] = null;
                else {
                    String string = element.toString(context);
                    if (string.length() > 50)
                        string = 
                            string.substring(0, 50) + decodeString11("");
                    newStrings[i] = string;
                }
                // Mark changed if value is different
                if (cachedElements != null) {
                    modified = (i < cachedElements.length
                                && element.isSame(cachedElements[i])) == false;
                    // Set modIndex if not done so yet
                    if (modIndex2 < 0 && modified) {
                        modIndex = modIndex2 = i;
                        selectionType = showLinked() ? 1 : 0;
                    }
                }
                // Copy to cached arrays
                newElements[i] = element;
                newFlags[i] |= (modified ? CHANGED_FLAG: 0) 
                               + (objectsOnly && !element.isNull() 
                                  ? NON_NULL_FLAG: 0);
                // Get selected object
                if (i == modIndex) {
                    if (selectionType == 0)
                        selectedObj = element;
                    else
                        selectedObj = getContainer(value, i, context,
                                                   elemContext);
                }
            }
            // Select first changed object
            if (modIndex2 >= 0) {
                ensureVisible(modIndex2);
                setSelection(modIndex2, 1);
            }
        }
        // Create temperory arrays to store _old_ elements that are visible
        int offset = getOffset();
        int visibleItemCount = getVisibleItemCount();
        Value[] newVisibleElements = null;
        // Fetch only currently visible data which has 
        // not been fetched as part of the change-tracking
        // routine above
        if (newElements == null) {
            newVisibleElements = new Value[visibleItemCount];
            for (int i = 0 ; i < visibleItemCount ; i++) {
                boolean modified = false;
                if (i + offset >= length) {
                    setItemData(i, null, false, false);
                    continue;
                }
                Value element = getElement(value, i + offset, context,
                                           elemContext);
                // Compute selected object if no copy is saved
                if (i + offset == modIndex) {
                    if (selectionType == 0)
                        selectedObj = element;
                    else
                        selectedObj = getContainer(value, i + offset,
                                                   context, elemContext);
                }
                // Mark changed if value is different or unavailable
                if (cachedElements != null) 
                    modified = (i + offset >= cachedElements.length
                                || element.isSame(cachedElements[i + offset])
                                   == false);
                else if (visibleElements == null)
                    modified = false;
                else if (i + offset >= storedLength)
                    modified = true;
                else if (i + offset < storedOffset
                         || i + offset >= storedOffset + visibleElements.length)
                    modified = false;
                else
                    modified = element.isSame(
                                   visibleElements[i + offset - storedOffset]) == false;
                // Display value in viewer
                if (objectsOnly && element.isNull())
                    setItemData(i, null, false, modified);
                else {
                    String name = element.toString(context);
                    if (name.length() > 50)
                        name = name.substring(0, 50) + decodeString11("");
                    setItemData(i, name, objectsOnly && !element.isNull(),
                                modified);
                }
                // Save displayed element
                newVisibleElements[i] = element;
            }
        }
        // Store values needed to prevent future recalculation
        storedOffset = offset;
        storedLength = length;
        visibleElements = newVisibleElements;
        cachedElements = newElements;
        cachedFlags = newFlags;
        cachedStrings = newStrings;
        // Update elements if function above has not been called
        if (newElements != null)
            refreshVisibleElements();
        // Find selection if not made above
        if (modIndex >= 0 && modIndex < length) {
            if (selectedObj == null) {
                if (selectionType == 0)
                    selectedObj = getElement(value, modIndex, context,
                                             elemContext);
                else
                    selectedObj = getContainer(value, modIndex, context,
                                               elemContext);
            }
            // Update subviewer
            String indexStr;
            if (showLinked())
                if (modIndex == 0 && linked)
                    indexStr = decodeString11("");
                else
                    indexStr = String.valueOf(linked ? modIndex - 1: modIndex);
            else
                indexStr = String.valueOf(modIndex);
            String type = (selectionType == 1 ? decodeString11(""): "");
            String indexInfo = getLeftIndexMarker() + indexStr 
                               + getRightIndexMarker();
            subViewer.setValue(selectedObj, type + indexInfo,
                               expression + " " + indexInfo);
            subViewer.setVisible(true);
        }
        else {
            subViewer.setValue(null, "", " ");
            subViewer.setVisible(false);
        }
        // Tell window to update size
        // to reflect new length value
        updateView();
    }

    /**
     * Refreshes the viewer with the already-obtained
     * list of elements corresponding to items currently
     * visible, without fetching data again.
     * 
     * @return <code>true</code> only if refresh
     *            was successful; <code>false</code> if
     *            the cached values were not obtained
     *            by the previous call to <it>update</it>
     */
    private boolean refreshVisibleElements()
    {
        if (cachedElements == null)
           return false;
        int arrayLength = cachedElements.length;
        int offset = getOffset();
        int visibleItemCount = getVisibleItemCount();
        for (int i = 0 ; i < visibleItemCount ; i++) {
            if (i + offset < arrayLength) {
                setItemData(i, cachedStrings[i + offset],
                            (cachedFlags[i + offset] & NON_NULL_FLAG) != 0,
                            (cachedFlags[i + offset] & CHANGED_FLAG) != 0);
            }
            else // Updated array too short
                setItemData(i, null, false, false);
        }
        storedOffset = offset;
        updateView();
        return true;
    }

    /**
     * Returns an object that is passed to the element accessors
     * during one update.  Returns <code>null</code> by default.
     * 
     * @param value The list
     * @param context Context for the debugging session
     * @return An object to be passed back when obtaining
     *            elements and containers
     * @throws ViewerException Object could not be examined
     */
    public Object getElementContext(Value value, DebugContext context)
        throws ViewerException
    {
        // Return null to signify no computation
        return null;
    }

    /**
     * Gets the element at the index given by <code>i</code>
     * in <code>value</code>.
     *
     * @param value The list
     * @param i The index location into the list
     * @param context Context for the debugging session
     * @param elemContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The element to view
     * @throws ViewerException Object could not be examined
     */
    public abstract Value getElement(Value value, int i,
                                     DebugContext context, Object elemContext)
        throws ViewerException;

    /**
     * Gets the object to show in the subviewer when the
     * container of an element is selected.
     * 
     * @param value The list
     * @param i The index location into the list
     * @param context Context for the debugging session
     * @param elemContext The object returned by the last call
     *            to <code>getElementContext()</code>
     * @return The container to pass to the subviewer
     * @throws ViewerException Object could not be examined
     */
    public abstract Value getContainer(Value value, int i,
                                       DebugContext context,
                                       Object elemContext)
        throws ViewerException;

    /**
     * Returns the length of the list in
     * <code>value</code>.
     * 
     * @param value The list
     * @param context Context for the debugging session
     * @return The length of the given list
     *
     * @throws ViewerException Object could not be examined
     */
    public abstract int getLength(Value value, DebugContext context)
        throws ViewerException;

    /**
     * Returns <code>true</code> only if the list
     * in <code>value</code> holds objects
     * (as opposed to primitive values).
     * 
     * @param value The list
     * @param context Context for the debugging session
     * @return <code>true</code> only if the elements are objects
     *
     * @throws ViewerException Object could not be examined
     */
    public abstract boolean isObjectList(Value value, DebugContext context)
        throws ViewerException;

    /**
     * Returns the length below which all elements
     * are fetched on each update and compared with the
     * previous update.  Above this limit, only the visible
     * elements are fetched.
     *
     * @return The limit on the size of a full list visualization
     */
    public abstract int getFullLimit();

    /**
     * Returns the text shown before the index in the
     * subviewer label.
     *
     * @return The label preceding the index number
     */
    public abstract String getLeftIndexMarker();

    /**
     * Returns the text shown after the index in the
     * subviewer label.
     *
     * @return The label following the index number
     */
    public abstract String getRightIndexMarker();

    /**
     * Decodes a string used in this viewer's labels.
     *
     * @param s The string to decode
     *
     * @return The decoded string
     */
    private static String decodeString11(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0 ; i < length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
