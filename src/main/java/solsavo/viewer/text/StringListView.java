/*
 * Abstract Swing panel that shows a window of rows from a larger collection: a JList whose model
 * holds only as many rows as fit on screen, and a separate scroll bar whose value marks the first
 * shown item. build() must run before the other instance methods, because it creates the list,
 * model, scroll bar, toolbars and text area they use. It also puts the list UI and an error text
 * area on two CardLayout cards, which setError switches between. Helper classes in the same
 * package reach the offset, selection, scroll bar and reflected methods through the static
 * accessors, and recalculate gives them updateScrollBar. Subclasses fill rows through setItemText
 * and setItemCount.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

// A viewer that displays a list of strings.
// Subclasses implement getName(), getPriority() and update().
public abstract class StringListView extends JPanel implements Viewer {

    private ViewerInitData initData;  // data passed in at build() time
    private int offset;               // index of the first visible item
    private int itemCount;            // total number of items in the collection
    private int selectedIndex;        // currently selected list row
    private JList list;               // the list box with strings in it
    private DefaultListModel listModel;  // list model
    private JScrollBar scrollBar;         // the scroll bar
    private JTextArea textArea;           // text area for error display
    private JSplitPane splitPane;         // displays strings and opt. pane
    private JComponent accessoryPane;     // optional accessory component
    private static Class listenerClass;     // interface implemented by the proxy
    private static Method addListenerMethod;// registers the proxy on the list
    private static Method getSizeMethod;    // looked up reflectively, may be unavailable
    private static Method getOffsetMethod;  // looked up reflectively, may be unavailable
    private static Method getIndexMethod;   // looked up reflectively, may be unavailable
    private Object proxy;                   // the proxy object instance registered on the list

    /**
     * Filled on first use in the static block below and reused after that, so the class is loaded
     * through loadClass at most once.
     */
    static Class cachedClass;

    static {
       // Resolves a listener interface, its registration method and three no-argument getters by
       // reflection. If any step throws, addListenerMethod is cleared, and build checks it to skip
       // the proxy setup.
       try {
                                  listenerClass = Class.forName(decodeString(""));
                                  // The ternary calls loadClass only while cachedClass is still
                                  // null.
                                  addListenerMethod = (cachedClass == null? (cachedClass = loadClass(decodeString(""))):cachedClass).getMethod(decodeString(""), new Class[]{listenerClass});
                                  Class ownerClass = Class.forName(decodeString(""));
                                  // Passing (Class[])null to getMethod means the method takes no
                                  // parameters.
                                  getSizeMethod = ownerClass.getMethod(decodeString(""), (Class[])null);
                                  getOffsetMethod = ownerClass.getMethod(decodeString(""), (Class[])null);
                                  getIndexMethod = ownerClass.getMethod(decodeString(""), (Class[])null);
       } catch (Throwable e) {
                                  addListenerMethod = null;
       }
    }

    /**
     * Static, so every instance shares these same objects; build applies them to toolbar margins.
     */
    public static Dimension zeroDimension_ = new Dimension(0, 0);
    public static Insets zeroInsets_ = new Insets(0, 0, 0, 0);
    private static Border compoundBorder = BorderFactory.createCompoundBorder(
                  BorderFactory.createEtchedBorder(), BorderFactory
                                                        .createEmptyBorder(2, 2, 2, 2));

    // definitions for the buttons on the toolbar                  
    private static String iconNames[], tooltips[];
    private static int buttonKinds[], minItemCounts[];

    static {
              // Parallel tables indexed by button position. build walks iconNames.length and reads
              // the same index from tooltips, buttonKinds and minItemCounts.
              iconNames = new String[]{decodeString(""), // 0
               decodeString(""), // 1
               decodeString(""), // 2
               decodeString(""), // 3
               decodeString(""), // 4
               decodeString(""), // 5
               decodeString(""), // 6
               decodeString(""), // 7
               decodeString("")}; // 8
              tooltips = new String[]{decodeString(""), decodeString(""),
               decodeString(""), decodeString(""),
               decodeString(""), decodeString(""), decodeString(""),
               decodeString(""), decodeString("")};
     buttonKinds = new int[]{};

    minItemCounts = new int[]{};

    }
    
    /**
     * One slot per icon name; build fills each slot in order.
     */
    private AbstractButton[]  buttons = new AbstractButton[iconNames.length];
    private JToolBar.Separator    separator;
    private JLabel                countLabel;
    private JToolBar              buttonBar;
    private boolean               splitMode;  // true if the view has a split pane with an accessory component

    public StringListView() { this(false); }
    
    // create a StringListView 
    // if isSplitPane is true, the view can have an optional splitPane component
    public StringListView(boolean isSplitPane) { splitMode = isSplitPane; }

    // build the viewer gui
    public void build(ViewerInitData initData) {
        this.initData = initData;

        // create the list
        listModel = new DefaultListModel();
        listModel.add(0, " ");  // keep row 0 so its cell height can be measured
        // ZeroSizeList gets this view so it can call back into it.
        list = new ZeroSizeList(this, listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addListSelectionListener(new StringListSelectionHandler(this));
        // Two cards: the list UI and a scrollable error text area. setError chooses which one is
        // shown.
        setLayout(new CardLayout());
        Container listUi = new JPanel(false);
        listUi.setLayout(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setMargin(zeroInsets_);
        toolbar.setFloatable(false);
        listUi.add(toolbar, decodeString(""));
        Container splitParent = new JPanel(false);
        splitParent.setLayout(new BorderLayout());
        listUi.add(splitParent, decodeString(""));
        buttonBar = new JToolBar();
        buttonBar.setMargin(zeroInsets_);
        buttonBar.setFloatable(false);

        // add buttons to the panel
        ListColumnsField tracker = new ListColumnsField(this, 8);
        buttonBar.add(tracker);
        AbstractButton field = new JButton(decodeString(""));
        buttonBar.add(field);
        java.awt.event.ActionListener L1 = new RowCountFieldListener(this,
                                                                     tracker);
        field.addActionListener(L1);
        buttonBar.addSeparator();
        // The row-count bar starts hidden. Other classes can reach it only through getButtonBar.
        buttonBar.setVisible(false);
        splitParent.add(buttonBar, decodeString(""));
        // The orientation toggle exists only in split mode, because its listener works on the
        // split pane.
        if (splitMode) {
            ListToggleButton toggle = new ListToggleButton(this);
            toggle.setMargin(zeroInsets_);
            toggle.setBorder(compoundBorder);
            toggle.setToolTipText(decodeString(""));
            ActionListener L = new SplitOrientationListener(this,
                                                                           toggle);
            toggle.addActionListener(L);
            toggle.setIcon(ViewIcons.getIcon(decodeString("")));
            toggle.setSelectedIcon(ViewIcons.getIcon(decodeString("")));
            toolbar.add(toggle);
            toolbar.addSeparator();
        }
        
        // A single listener instance serves every toolbar button.
        ActionListener L = new ToolBarActionListener(this);
        for (int i = 0; i < iconNames.length; i++) {
            AbstractButton b1;
            // Kind 0 produces a plain toggle button. Any other kind produces a ToolbarButton that
            // keeps that kind value.
            if (buttonKinds[i] == 0) {
                b1 = new PlainToggleButton(ViewIcons
                                           .getIcon(iconNames[i]));
            } else {
                b1 = new ToolbarButton(ViewIcons
                                           .getIcon(iconNames[i]), buttonKinds[i]);
            }
            b1.setMargin(zeroInsets_);
            b1.setBorder(compoundBorder);
            b1.setToolTipText(tooltips[i]);
            // Every button starts hidden and disabled. updateButtons later shows and enables those
            // whose minimum item count is met.
            b1.setVisible(false);
            b1.setEnabled(false);
            b1.addActionListener(L);
            toolbar.add(b1);
            buttons[i] = b1;
        }
        separator = new JToolBar.Separator();
        separator.setVisible(false);
        toolbar.add(separator);
        countLabel = new JLabel(decodeString(""));
        toolbar.add(countLabel);
        // add the scroll bar
        JPanel panel = new JPanel(false);
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        scrollBar = new JScrollBar();
        panel.add(scrollBar, decodeString(""));
        // Scroll bar moves are reported to ScrollValueListener, which can reach offset through
        // setOffsetOf.
        scrollBar.addAdjustmentListener(new ScrollValueListener(this));
        panel.add(list, decodeString(""));
        
        // Runs only if the static reflection succeeded. The proxy implements listenerClass and
        // forwards each call to ListWheelHandler. Any failure is swallowed, so the view still
        // builds without the proxy.
        if (addListenerMethod != null) {
            try {
                InvocationHandler H = new ListWheelHandler(this);
                proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                                               new Class[] { listenerClass }, H);
                addListenerMethod.invoke(list, new Object[] { proxy });
            } catch (Throwable e) {
            }
        }
        
        // The list panel goes on top and the accessory panel below. Each starts at half the
        // height, and a resize weight of 0.5 splits extra space evenly between them.
        if (splitMode) {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setTopComponent(panel);
            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            splitPane.setBottomComponent(accessoryPane);
            splitParent.add(splitPane, decodeString(""));
        } else {
            splitParent.add(panel, decodeString(""));
        }
        add(listUi, decodeString(""));
        // Resizing the list lets StringListResizeAdapter react to the new height.
        list.addComponentListener(new StringListResizeAdapter(this));
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        add(new JScrollPane(textArea), decodeString(""));
        ((CardLayout)getLayout()).show(this, decodeString(""));
    }

    // displays the given error message in the UI, 
    // and otherwise restores the view's UI if err is null
    public void setError(String err) {
        // A null message clears the text as well as switching back to the list card.
        textArea.setText(err != null? err : "");
        ((CardLayout)getLayout()).show(this, err != null? decodeString(""):
                    decodeString(""));
    }

    // update the list row count and the scroll bar visible amount
    private void updateScrollBar() {
        // Example: a height of 100 and a row height of 16 give rows = (100+15)/16 = 7. Because
        // 7*16 = 112 exceeds 100, visible drops to 6 rows that fit completely. The model is sized
        // to 7 so the partly shown row also gets text.
        int y = list.getHeight(); 
        int h = list.getCellBounds(0, 0).height;
        // Guards the division below against a zero cell height.
        if (h < 1) h = 1;
        int rows = (y + h - 1) / h;
        if (rows <= 0) rows = 1;
        // rows that fit completely
        int visible = rows;
        if (visible * h > y) visible--;
        if (visible < 1) visible = 1;
        // The model is resized only when the row count changes, so an unchanged height leaves
        // existing rows alone.
        boolean newVisible = rows != listModel.getSize();
        boolean grew = rows > listModel.getSize();
        if (newVisible) listModel.setSize(rows);
        // The value is saved and set again because changing the extent and maximum can clamp it.
        // With 50 items and 6 visible, the maximum becomes 55 and the highest value is 55-6 = 49,
        // so the last item can reach the top row.
        if (scrollBar.getVisibleAmount() != visible) {
            int offset = scrollBar.getValue();
            scrollBar.setVisibleAmount(visible);
            scrollBar.setBlockIncrement(visible - 1);
            scrollBar.setMaximum(itemCount + visible - 1);
            scrollBar.setValue(offset);
        }
        // The owner is asked to refresh only when rows were added, because only then are there new
        // empty rows to fill.
        if (grew) initData.update();
    }

    public JComponent getComponent() { return this; }

    public abstract String getName();  // must be implemented by
                                       // subclass
    public abstract int getPriority(); // must be implemented by
                                       // subclass

    public void setFrozen(){
        // Does nothing if build has not run yet and the list does not exist.
        if(list == null) {
            return;
        }
        list.setEnabled(false);

    }

    /**
     * Runs only when the count changes. It recomputes the scroll maximum using the same formula as
     * updateScrollBar, with the extent floored at 1, then refreshes button visibility and the
     * count label.
     */
    public void setItemCount(int val) {
        if (itemCount != val) {
            itemCount = val;
            int visible = scrollBar.getVisibleAmount();
            if (visible < 1) 
                visible = 1;
            scrollBar.setMaximum(itemCount + visible - 1);
            updateButtons();
            countLabel.setText(String.valueOf(itemCount) + decodeString("")
                                       + (itemCount == 1? "" : ""));
        }
    }

    public int getOffset() { return offset; }

    /**
     * This is the number of rows in the model that fit on screen, not the total item count.
     */
    public int getVisibleItemCount() { return listModel.getSize(); }

    public int getSelectedIndex() { return selectedIndex; }

    /**
     * The index is a row within the visible window. DefaultListModel.set throws if the index is
     * not below getVisibleItemCount(). Null or empty text becomes a single space, matching the
     * placeholder build puts in row 0.
     */
    public void setItemText(int index, String txt) {
        if ((txt == null) || (txt.length() == 0))
            txt = " ";
        listModel.set(index, txt);
    }

    public abstract void update(Value data,
                                                    DebugContext handle) throws ViewerException;

    public JComponent getAccessoryPane() { return accessoryPane; }

    /**
     * splitPane exists only when the view was built in split mode.
     */
    public void setAccessoryPane(JComponent comp) {
        accessoryPane = comp;
        splitPane.setBottomComponent(comp);
    }

    // update the enable/visible state of the buttons
    private void updateButtons() {
        // The separator is shown when at least one button is visible.
        boolean visible = false;
        for (int i = 0; i < buttons.length; i++) {
            boolean vis = itemCount >= minItemCounts[i];
            visible |= vis;
            buttons[i].setVisible(vis);
            buttons[i].setEnabled(vis);
        }
        separator.setVisible(visible);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so it can be used inside
     * the static initializer expression, where the catch of Throwable handles it.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Border getCompoundBorder() { return compoundBorder; }

    static JList getList(StringListView s) { return s.list; }
    
    static int selectedIndexOf(StringListView s) { return s.selectedIndex; }
    
    /**
     * Returns the value it assigns, as setOffsetOf does.
     */
    static int setSelectedOf(StringListView s, int val) { return s.selectedIndex = val; }
    
    static ViewerInitData getInitData(StringListView s) { return s.initData; }
    
    static JScrollBar getScrollBar(StringListView s) { return s.scrollBar; }

    static JSplitPane getSplitPane(StringListView s) { return s.splitPane; }

    static JToolBar getButtonBar(StringListView s) { return s.buttonBar; }

    static int getOffsetOf(StringListView s) { return s.offset; }
    
    static int setOffsetOf(StringListView s,int val) { return s.offset = val; }

    static Method getSizeMethodValue() { return getSizeMethod; }
    
    static Method getOffsetMethodValue() { return getOffsetMethod; }

    static Method getIndexMethodValue() { return getIndexMethod; }

    static void recalculate(StringListView s) { s.updateScrollBar(); } 

     /**
      * Each character is XORed with one of five fixed characters, chosen by its position modulo 5.
      * Running the function again on its result therefore gives back the input.
      */
     private static String decodeString(String encodedString) {
        char[] chars = encodedString.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
          chars[i] ^= i % 5 == 0 ? 'W' :
                     i % 5 == 1 ? '/' :
                     i % 5 == 2 ? '\'' :
                     i % 5 == 3 ? '^' :
                     'B';
        }
        return new String(chars);
      }

  }
