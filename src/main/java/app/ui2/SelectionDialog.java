/*
 * Lets the user pick one ListEntry from a sorted, filtered list and fill in values for it before
 * handing it to a FileOperations service. init builds the widgets: in mode 0 a name field, and in
 * other modes a category combo box plus extra checkboxes. It then fills the list through
 * refreshList. Selecting an entry leads to showDetails, which rebuilds the detail panel of
 * editable combo boxes and resizes the dialog by the change in panel height. actionPerformed sends
 * checkbox and combo events to refreshList and button commands to the service. Static flags carry
 * checkbox and category choices over to later dialogs.
 */
package app.ui2;

import app.ui.ButtonIcons;
import app.ui.CenteredDialog;
import app.ui.Dialogs2;
import app.ui.LayoutAwareComboBox;
import app.ui.TextFieldComboBox;
import app.ui.TooltipList;

import flgl.gui_util.GBLPanel;
import flgl.gui_util.GBLPanel.ButtonPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

/**
 * Dialog listing entries to choose from, with fields for the values of the selected entry.
 */
public class SelectionDialog extends CenteredDialog implements ActionListener
{
    /**
     * init sorts this in place; refreshList walks it in that order, so the order decides which of
     * two entries with the same signature key is shown.
     */
    private ArrayList items; // of ListEntry
    private JList itemList;
    private JComboBox categoryBox;
    private JCheckBox filterCheck;
    private JCheckBox hiddenCheck;
    private JButton actionButton;
    private JButton detailsButton;
    private GBLPanel detailPanel;
    /**
     * One box per parameter of the selected entry, empty for an entry without parameters. It is
     * null when nothing is selected, which actionPerformed treats as nothing to act on.
     */
    private EditableComboBox[] valueFields;
    /**
     * Null when the selected entry has no constructor parameters; otherwise one box per
     * constructor parameter, read by actionPerformed and refilled by fillChoices.
     */
    private TextFieldComboBox[] paramFields;
    private JTextField nameField;
    private JCheckBox optionCheck;
    private JCheckBox secondaryCheck;
    private JCheckBox flagCheck;
    /**
     * Static, so the last state stored by the first branch of actionPerformed carries over to
     * every later dialog; showDetails copies it into flagCheck.
     */
    private static boolean rememberFlag;
    private FileOperations service;
    private Object context;
    private JToggleButton toggleButton;
    private String settingKey;
    private String title;
    private int mode;
    /**
     * The value from getDocumentationUrl of the selected entry, or null. It enables actionButton
     * and is what the service is asked to delete.
     */
    private String commandKey;
    private boolean showLabels;
    /**
     * True only while showDetails adjusts the dialog size; other classes read it through
     * isUpdating.
     */
    private boolean updating;
    /**
     * Stores the enabled flag of the last category chosen from the combo box while the service was
     * unlocked; preferFlag stores the same for the locked case, and init reads both to pick the
     * default category.
     */
    private static boolean autoSelectFlag;
    private static boolean preferFlag = true;
    protected static Insets zeroInsets = new Insets(0, 0, 0, 0);
    protected static Dimension zeroSize = new Dimension(0, 0);

    /**
     * Displays the list of matching items
     * @param parent the owning frame
     * @param items the items to display
     * @param mode dialog mode; 0 shows a name field instead of the category box
     * @param service performs the operations on the selected item
     * @param title dialog title
     */
    public SelectionDialog (JFrame parent, ArrayList items, int mode, FileOperations service, Object context, String settingKey, String title, VariablePanel state)
    {
        super(parent);
        init(items, mode, service, context, settingKey, title, state);
    }

    public SelectionDialog (JDialog parent, ArrayList items, int mode, FileOperations service, Object context, String settingKey, String title, VariablePanel state)
    {
        super(parent);
        init(items, mode, service, context, settingKey, title, state);
    }

    private void init (ArrayList items, int mode, FileOperations service, Object context, String settingKey, String title, VariablePanel state)
    {
        // Registers with the shared state object and takes its window listener, so the state
        // object is told about this dialog's window events.
        state.registerDialog(this);
        addWindowListener(state.getWindowListener());

        this.mode = mode;
        this.items = items;
        this.service = service;
        this.context = context;
        this.settingKey = settingKey;
        this.title = title;
        // Sorts the caller's list itself rather than a copy, so the caller also sees the new
        // order; the entries must be mutually comparable.
        Collections.sort(this.items);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (this.mode == 0)
            setTitle(decode("") + title);
        else
            setTitle(decode("") + title);
        Container container = getContentPane();

        GBLPanel basePanel = new GBLPanel();

        toggleButton = new JToggleButton(ButtonIcons.load(decode("")), false);
        toggleButton.setToolTipText(decode(""));
        toggleButton.setMargin(zeroInsets);
        basePanel.add(toggleButton, 33280);

        // These checkboxes exist only outside mode 0. secondaryCheck and flagCheck are not placed
        // here; showDetails adds them to the detail panel when an entry is selected.
        if (this.mode != 0)
        {
            secondaryCheck = new JCheckBox(decode(""));
            secondaryCheck.setSelected(false);

            flagCheck = new JCheckBox(decode(""));
            flagCheck.addActionListener(this);

            optionCheck = new JCheckBox(decode(""));
            basePanel.add(optionCheck, 33281);
        }

        basePanel.addLabel(decode(""), 0x100);

        if (this.mode != 0)
        {
            hiddenCheck = new JCheckBox(decode(""));
            hiddenCheck.addActionListener(this);
            basePanel.add(hiddenCheck, 0x100);
        }

        filterCheck = new JCheckBox(decode(""));
        filterCheck.addActionListener(this);
        basePanel.add(filterCheck, 0x8009);

        if (this.mode == 0)
        {
            basePanel.addLabel(decode(""),
                    1027);
            nameField = new JTextField();
            // Prefilled from StateStore using settingKey. After a successful run with the toggle
            // on, actionPerformed asks again, passing the name just used.
            nameField.setText(StateStore.getInstance().uniqueKey(settingKey, null));
            basePanel.add(nameField, 3);
        }

        if (this.mode != 0)
        {
            categoryBox = new LayoutAwareComboBox();
            basePanel.add(categoryBox, 3);
        }

        // Single selection, because actionPerformed and refreshParams act only on
        // getSelectedValue.
        itemList = new TooltipList(new DefaultListModel());
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addListSelectionListener(
            new SelectionSyncListener(this));
        itemList.setCellRenderer(new ItemCellRenderer(this));
        FixedWidthScrollPane scrollPane = new FixedWidthScrollPane(this, itemList);
        basePanel.add(scrollPane, 1055);

        detailPanel = new GBLPanel();
        basePanel.add(detailPanel, 387);

        container.add(basePanel);

        String action;
        if (this.mode == 0)
            action = decode("");
        else
            action = decode("");

        ButtonPanel buttonPanel = basePanel.addButtonPanel(action + decode(""),
                action, 515, this);
        // Both buttons start disabled; showDetails enables them once an entry with the matching
        // data is selected.
        actionButton = buttonPanel.getButton(decode(""));
        actionButton.setEnabled(false); // set if the selected item has a command
        detailsButton = buttonPanel.getButton(action);
        detailsButton.setEnabled(false); // set if item is selected

        // Either 0 or 2. It is passed into the always-present category entry and, together with
        // propertyNeeded, chooses the default selection.
        int lockState = 0;
        if (this.mode != 0)
        {
            // find distinct categories present in items
            HashMap cats = new HashMap(); // of String -> SortableItem
            // Keeps only the first entry seen for each declaring class. Since items is sorted,
            // that entry's inheritance depth and declaration index go into the category's
            // SortableItem.
            for (int i = 0; i < this.items.size(); ++i)
            {
                ListEntry item = (ListEntry)this.items.get(i);
                String category = item.getDeclaringClassName();
                if (!cats.containsKey(category))
                    cats.put(category, new SortableItem(this, category,
                            item.getInheritanceDepth(), item.getDeclarationIndex(), false, false));
            }

            boolean propertyNeeded = false;
            // When the service lacks settingKey, an extra category is added with both flags true;
            // refreshList then shows only exposed, non-inner entries for it.
            if (!service.exists(this.settingKey))
            {
                propertyNeeded = true;
                cats.put(decode(""),
                        new SortableItem(this, this.settingKey, 1, 1, true, true));
            }

            if (service.isLocked())
                lockState = 2;

            cats.put(decode(""), new SortableItem(this, this.settingKey, 1, lockState, true, false));

            // SortableItem order, not insertion order, decides the box order and thus what index 1
            // refers to.
            ArrayList catList = new ArrayList(cats.values()); // of SortableItem
            Collections.sort(catList);
            for (int i = 0; i < catList.size(); ++i)
            {
                SortableItem catKey = (SortableItem)catList.get(i);
                categoryBox.addItem(catKey);
            }

            // The listener is added only after the box is filled, so selection changes from
            // addItem do not run refreshList during init. Example of the default selection: with
            // the property missing and the service locked, index 1 is chosen when preferFlag is
            // false. When unlocked, index 1 is chosen only if autoSelectFlag is true.
            categoryBox.addActionListener(this);
            // the previous choice decides the default selection
            if (propertyNeeded && (lockState == 2 && !preferFlag ||
                    lockState == 0 && autoSelectFlag))
                categoryBox.setSelectedIndex(1);
        }

        // false leaves the static flags untouched. In mode 0 there is no category, so no
        // explanation message is added and a single model element is always a real entry that can
        // be auto-selected.
        refreshList(false);
        if (this.mode == 0 && itemList.getModel().getSize() == 1)
            itemList.setSelectedIndex(0);
    }

    public void showCentered (Component parent)
    {
        // pack comes first so setLocationRelativeTo centres the final size.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * If anyone clicks a checkbox or combo box, refresh the list display
     */
    public void actionPerformed (ActionEvent evt)
    {
        // The command test comes before the JCheckBox test, so a button with that command updates
        // rememberFlag instead of refreshing the list. Combo events pass true so refreshList also
        // stores the category choice.
        String cmd = evt.getActionCommand();
        if (cmd.equals(decode("")))
        {
            AbstractButton abutton = (AbstractButton)evt.getSource();
            rememberFlag = abutton.isSelected();
        }
        else if (evt.getSource() instanceof JCheckBox)
            refreshList(false);
        else if (evt.getSource() instanceof JComboBox)
            refreshList(true);
        else if (cmd.equals(decode(""))
                || cmd.equals(decode("")))
        {
            // Both the run commands need a selected entry and its value boxes; without them
            // nothing happens.
            ListEntry item = (ListEntry)itemList.getSelectedValue();
            if (item == null || valueFields == null)
                return; // nothing to act on

            String name = null; // if nothing entered
            if (nameField != null)
            {
                // if field is blank, leave name unassigned
                name = nameField.getText();
                if (name.length() > 0)
                {
                    // A name that fails validation, or is already in StateStore, stops the run
                    // with the dialog left open. An accepted name is marked dirty before running,
                    // and cleared below if the run reports failure.
                    if (!ValueTable.validateName(name, this))
                        return;
                    if (StateStore.getInstance().contains(name))
                    {
                        Dialogs2.showMessageIn(this, decode("") + name + decode("") +
                                decode(""));
                        return;
                    }

                    StateStore.getInstance().markDirty(name);
                }
            }

            // Unfilled boxes become empty strings. Example: boxes holding "" and "x" give {"",
            // "x"}, while all-blank boxes give null parameters.
            String[] parameters = null;
            if (paramFields != null)
            {
                parameters = new String[paramFields.length];
                boolean isEmpty = true;
                for (int i = 0; i < paramFields.length; ++i)
                {
                    String element = (String)paramFields[i].getValue();
                    if (element == null)
                        element = "";
                    if (!element.equals(""))
                        isEmpty = false;
                    parameters[i] = element;
                }
                if (isEmpty)
                    parameters = null; // completely blank
            }

            // Unlike parameters, values are always passed, with blanks as empty strings.
            String[] values = new String[valueFields.length];
            for (int i = 0; i < valueFields.length; ++i)
            {
                String value = (String)valueFields[i].getValue();
                if (value == null)
                    value = "";
                values[i] = value;
            }

            // Only outside mode 0 can these checkboxes be set; in mode 0 both flags stay false.
            boolean changeBaseline = false;
            if (optionCheck != null && optionCheck.isSelected())
                changeBaseline = true;

            boolean showParam = false;
            if (mode != 0)
                showParam = secondaryCheck.isSelected();

            // Main entries go through execute first, unless flagCheck is ticked. A result of 1
            // disposes the dialog, a result of 4 falls through to runOperation, and any other
            // result stops here.
            if (item.isMain() && service.isReady() && !flagCheck.isSelected())
            {
                int result = service.execute(item.getDeclaringClassName(), values, showParam, this);
                if (result == 1)
                    dispose();
                if (result != 4)
                    return;
            }

            // A true return means the run succeeded; the dialog then closes unless the toggle
            // button keeps it open.
            boolean closeFlag = service.runOperation(item, parameters, values, context,
                    changeBaseline, showParam, name, this, title);

            if (closeFlag)
            {
                // stay open while the toggle button is on, with a fresh name
                if (toggleButton.isSelected())
                {
                    if (nameField != null)
                        nameField.setText(StateStore.getInstance().uniqueKey(settingKey, name));
                }
                else
                    dispose();
            }

            // On failure the name reserved above is released again.
            if (!closeFlag && name != null)
                StateStore.getInstance().clearDirty(name);
        }
        else if (cmd.equals(decode("")))
            dispose();
        else if (cmd.equals(decode("")))
        {
            if (commandKey != null)
                service.delete(commandKey);
        }
    }

    /**
     * Rebuilds the list model from items for the selected category and clears the details. With
     * shouldReset, an important category also stores its enabled flag into preferFlag or
     * autoSelectFlag, depending on the lock.
     */
    private void refreshList (boolean shouldReset)
    {
        String category = null;
        boolean showPrefixes = false;
        boolean poseProperty = false;

        if (categoryBox != null) // null in mode 0
        {
            // The category's text filters by declaring class. Its important flag switches to
            // exposed-only filtering and detail labels, and its enabled flag hides inner entries.
            SortableItem item = (SortableItem)categoryBox.getSelectedItem();
            if (item != null)
            {
                category = item.text;
                showPrefixes = item.important;
                poseProperty = item.enabled;
            }
        }

        // used by the detail panel labels
        showLabels = showPrefixes;

        // save the selected option
        if (shouldReset)
        {
            if (showPrefixes)
            {
                if (service.isLocked())
                    preferFlag = poseProperty;
                else
                    autoSelectFlag = poseProperty;
            }
        }

        DefaultListModel model = (DefaultListModel)itemList.getModel();
        model.removeAllElements();

        int count1 = 0; // count matching, but not displayed
        int count2 = 0;
        ListEntry prev = null;
        for (int i = 0; i < items.size(); ++i)
        {
            ListEntry item = (ListEntry)items.get(i);

            // An entry is skipped when the category hides inner entries and it is inner, when an
            // important category is selected and it is not exposed, or when an ordinary category
            // names a different declaring class.
            if (poseProperty && item.isInner() ||
                    showPrefixes && !item.isExposed() ||
                    !showPrefixes && category != null && !item.getDeclaringClassName().equals(category))
                continue;

            // skip entries with the same sort key as the previous one shown
            if (prev != null && prev.getSignatureKey().equals(item.getSignatureKey()))
                continue;

            // Hidden entries are counted rather than shown, for the explanation message. Only
            // shown entries update prev, so duplicates are compared with the last entry actually
            // listed.
            if (hiddenCheck != null && !item.isAccessible() && !hiddenCheck.isSelected())
                count1++;
            else if (filterCheck != null && item.isSynthetic() && !filterCheck.isSelected())
                count2++;
            else
            {
                model.addElement(item);
                prev = item;
            }
        }

        // Selection is gone after removeAllElements, so the details are cleared to match.
        showDetails((ListEntry)null); // show no selection
        // The message is added as a String, so the model can hold a non-ListEntry element.
        if (model.isEmpty() && category != null) // explain why nothing is listed
        {
            String msg = decode("");
            if (count1 > 0)
                msg += decode("");
            if (count2 > 0)
                msg += decode("");
            if (poseProperty)
                msg += decode("");
            if (mode == 0)
                msg += decode("");
            else if (mode == 2)
                msg += decode("");
            else
                msg += decode("");
            msg += (showPrefixes ? decode("") : decode("")) +
                    category + decode("");
            model.addElement(msg);
        }
    }

    private void showDetails (ListEntry item)
    {
        // Skips the rebuild and resize when clearing an already empty panel.
        if (item == null && detailPanel.getComponentCount() == 0)
            return; // nothing there to remove

        // Height before the rebuild, compared later with the new preferred height.
        int oldHeight = detailPanel.getHeight();

        detailPanel.removeAll();

        if (item != null)
        {
            if (showLabels)
            {
                detailPanel.addLabel(
                        item.getMethodName() + decode("") + item.getDeclaringClassName(),
                        1027);
            }

            boolean hasParams = false;
            // Constructor parameters get their own header and boxes; hasParams also decides the
            // layout flags of the labels that follow.
            NameProvider[] propertyItems = item.getConstructorParams();
            if (propertyItems != null && propertyItems.length > 0)
            {
                detailPanel.addLabel(decode(""), 515);
                hasParams = true;

                // add a combo box and name label for each parameter
                paramFields = new TextFieldComboBox[propertyItems.length];
                for (int i = 0; i < propertyItems.length; ++i)
                {
                    detailPanel.addLabel(propertyItems[i].getName(), 3075);
                    paramFields[i] = new TextFieldComboBox();
                    paramFields[i].setEditable(true);
                    detailPanel.add(paramFields[i], 2051);
                }
            }
            else
                paramFields = null;

            if (mode != 0)
            {
                detailPanel.addLabel(decode("") + item.getSignatureText(),
                        3|(hasParams?0:512));
            }

            // getParameters must not return null, since its length is read directly.
            NameProvider[] catItems = item.getParameters();
            if (catItems.length > 0)
            {
                detailPanel.addLabel(decode(""),
                        3|(hasParams?0:512));
            }

            // add a combo box and name label for each value
            valueFields = new EditableComboBox[catItems.length];
            for (int i = 0; i < catItems.length; ++i)
            {
                detailPanel.addLabel(catItems[i].getName(), 3075);
                valueFields[i] = new EditableComboBox();
                valueFields[i].setEditable(true);
                detailPanel.add(valueFields[i], 2051);
            }

            // fill each combo box with possible selections
            fillChoices(item);

            commandKey = item.getDocumentationUrl();
        }
        else
        {
            commandKey = null;
            valueFields = null;
        }

        if (item != null && mode != 0)
        {
            // secondaryCheck and flagCheck exist only outside mode 0, so both are re-added after
            // each rebuild.
            detailPanel.add(secondaryCheck, 1025);
        }

        if (item != null && item.isMain())
        {
            detailPanel.add(flagCheck, 1025);
            flagCheck.setSelected(rememberFlag);
        }

        // Both buttons follow the new selection: details need any entry, the action needs a
        // commandKey.
        detailsButton.setEnabled(item != null);

        actionButton.setEnabled(commandKey != null);

        // shrink or expand dialog size as needed
        updating = true;
        // Example: panel height 120 before and 200 now grows the dialog by 80 pixels with its
        // width kept. An unchanged height only re-lays out the panel.
        int newHeight = detailPanel.getPreferredSize().height;

        if (oldHeight != newHeight)
        {
            setSize(getWidth(),
                    getHeight() + newHeight - oldHeight);
            validate();
        }
        else
            detailPanel.validate();
        updating = false;
    }

    /**
     * Refreshes the options list for combo boxes.
     */
    public void refreshParams ()
    {
        // Nothing happens without a selection, because the boxes to refill belong to the selected
        // entry.
        ListEntry item = (ListEntry)itemList.getSelectedValue();
        if (item != null)
            fillChoices(item);
    }

    // set or reset values in combo boxes displaying details
    private void fillChoices (ListEntry item)
    {
        // Needs the boxes built by showDetails for this same entry, since the indexes are shared.
        // Each box keeps its current value across the refill by reading it, clearing, adding the
        // new options and reselecting it.
        NameProvider[] catItems = item.getParameters();
        for (int i = 0; i < catItems.length; ++i)
        {
            List options = service.listItems(item, i);
            Object selected = valueFields[i].getValue();
            valueFields[i].removeAllItems();
            for (int j = 0; j < options.size(); ++j)
                valueFields[i].addItem(options.get(j));
            valueFields[i].setSelectedItem(selected);
        }

        NameProvider[] propertyItems = item.getConstructorParams();
        if (propertyItems != null)
        {
            String category = item.getDeclaringClassName();
            for (int i = 0; i < propertyItems.length; ++i)
            {
                // Constructor parameter options are looked up by declaring class and position, not
                // by entry.
                List options = service.listEntries(category, i);
                Object selected = paramFields[i].getValue();
                paramFields[i].removeAllItems();
                for (int j = 0; j < options.size(); ++j)
                    paramFields[i].addItem(options.get(j));
                paramFields[i].setSelectedItem(selected);
            }
        }
    }

    /**
     * Static helpers let other classes in the package reach the list, showDetails and the updating
     * flag.
     */
    static JList getItemList (SelectionDialog dialog)
    {
        return dialog.itemList;
    }

    static void showDetailsOf (SelectionDialog dialog, ListEntry item)
    {
        dialog.showDetails(item);
    }

    static boolean isUpdating (SelectionDialog dialog)
    {
        return dialog.updating;
    }

    /**
     * XORs each character with one of five fixed keys chosen by index modulo 5; applying it twice
     * restores the input.
     */
    private static String decode (String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }

}
