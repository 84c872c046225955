/*
 * Provides an abstract table viewer that pages through a large grid of strings. A fixed-size
 * JTable holds only the cells that fit on screen, while separate vertical and horizontal scroll
 * bars track the row and column offsets into the full grid. build must run first: it creates the
 * tables, toolbars, scroll bars, the optional split pane and the error card, and wires helper
 * listeners that read and write this view's state through the package-level static accessors. When
 * the table is resized, or the selection changes, or the visible window grows, the view asks the
 * init data to update so that a subclass's update can refill cells with setItemText.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * A viewer which shows a table of string values, with the row and
 * column indices shown in the header row and column.
 *
 */
public abstract class StringTableView extends JPanel implements Viewer {

    static {
        // Looks up, by reflection, a listener type, an add-listener method on the table class and
        // three no-argument methods on a helper class. Any failure sets addListenerMethod to null,
        // and build checks that before it registers the proxy listener.
        try {
            listenerClass = Class.forName(decode(""));
            // tableClass is cached after the first lookup. classForName turns a missing class into
            // NoClassDefFoundError, which the catch below still absorbs because it catches
            // Throwable.
            addListenerMethod = (StringTableView.tableClass == null ?
                    (tableClass = StringTableView.classForName(decode(""))) : StringTableView.tableClass)
                    .getMethod(decode(""), new Class[] { StringTableView.listenerClass });
            Class helperClass = Class.forName(decode(""));
            selectionMethod = helperClass.getMethod(decode(""), (Class []) null);
            countMethod = helperClass.getMethod(decode(""), (Class []) null);
            indexMethod = helperClass.getMethod(decode(""), (Class []) null);
        } catch (Throwable ex) {
            // if it doesn't work, don't worry about it...
            addListenerMethod = null;
        }
        // These shared constants are created after the try, so they exist even when the reflective
        // lookups fail.
        zeroDimension_ = new Dimension(0, 0);
        zeroInsets_ = new Insets(0, 0, 0, 0);
        compoundBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Builds a view with no split pane and no accessory area.
     */
    public StringTableView() {
        this(false);
    }

    /**
     * When build runs, isSplit decides whether the table shares a split pane with an accessory
     * panel and gets the extra toggle button. setAccessoryPane uses the split pane, so it needs
     * this flag to have been true.
     */
    public StringTableView(boolean isSplit) {
        splitEnabled = isSplit;
    }

    public void build(ViewerInitData initData) {
        this.initData = initData;

        // The model starts with the default column count and a single row. updateRowLayout later
        // sets the row count to the number of rows that fit the table height.
        dataModel = new DefaultTableModel();
        dataModel.setColumnCount(defaultColumnCount);
        dataModel.setRowCount(1);

        // A single space keeps the first cell from being empty, the same rule that setItemText
        // applies.
        dataModel.setValueAt(" ", 0, 0);

        dataTable = new ZeroSizeTable(this, dataModel);
        // objectClass is looked up once and cached, and the row header table below uses the same
        // class key for its renderer.
        dataTable.setDefaultRenderer((objectClass == null ?
                (objectClass = classForName(decode(""))) : objectClass),
                new StringTableView$TCRenderer(this));
        dataTable.getTableHeader().setReorderingAllowed(false);

        dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selecting row 0 and column 0 in both selection models starts the view with the top-left
        // cell selected.
        dataTable.getSelectionModel().setSelectionInterval(0, 0);
        dataTable.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);

        dataTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this));
        dataTable.getColumnModel().addColumnModelListener(
                new ColumnModelChangeListener(this));

        // The table and its header sit in a plain panel rather than a JScrollPane. Scrolling here
        // works by changing the offsets and refilling the fixed set of cells, not by moving a
        // viewport.
        JPanel dataTableContainer = new JPanel(false);
        dataTableContainer.setLayout(new BorderLayout());
        dataTableContainer.add(dataTable, decode(""));
        dataTableContainer.add(dataTable.getTableHeader(), decode(""));

        // The card layout holds two cards, the main pane and the error area, and setError and the
        // end of build switch between them.
        setLayout(new CardLayout());

        JPanel mainPane = new JPanel(false);
        mainPane.setLayout(new BorderLayout());

        JToolBar mainToolBar = new JToolBar();
        mainToolBar.setMargin(zeroInsets_);
        mainToolBar.setFloatable(false);

        mainPane.add(mainToolBar, decode(""));

        JPanel contentPane = new JPanel(false);
        contentPane.setLayout(new BorderLayout());
        mainPane.add(contentPane, decode(""));

        // A second toolbar holds a column count field and a button whose listener reads that
        // field. It starts hidden, and getToolBar exposes it to the helper classes.
        toolBar = new JToolBar();
        toolBar.setMargin(zeroInsets_);
        toolBar.setFloatable(false);

        TableColumnsField columnCountField = new TableColumnsField(this, 8);

        toolBar.add(columnCountField);

        AbstractButton columnCountButton = new JButton(decode(""));
        toolBar.add(columnCountButton);
        columnCountButton.addActionListener(new SizeFieldListener(this, columnCountField));

        toolBar.addSeparator();

        toolBar.setVisible(false);
        contentPane.add(toolBar, decode(""));

        // The extra toggle button and its separator are added only in split views.
        if (splitEnabled) {
            TableToggleButton tableToggle = new TableToggleButton(this);

            tableToggle.setMargin(zeroInsets_);
            tableToggle.setBorder(compoundBorder);
            tableToggle.setToolTipText(decode(""));

            tableToggle.addActionListener(new OrientationToggleListener(this, tableToggle));
            tableToggle.setIcon(ViewIcons.getIcon(decode("")));
            tableToggle.setSelectedIcon(ViewIcons.getIcon(decode("")));

            mainToolBar.add(tableToggle);
            mainToolBar.addSeparator();
        }

        // The text toggle is added in every view. The border set here is the same shared border
        // that SharedBorderToggleButton.getBorder returns anyway.
        SharedBorderToggleButton textToggle = new SharedBorderToggleButton(ViewIcons.getIcon(decode("")));

        textToggle.setMargin(zeroInsets_);
        textToggle.setBorder(compoundBorder);
        textToggle.setToolTipText(decode(""));

        textToggle.addActionListener(new VisibilityToggleListener(this));
        mainToolBar.add(textToggle);

        // The slider runs from 1 to 100 columns and starts at the model's column count. The
        // default column count must therefore lie in 1..100, or the JSlider constructor throws
        // IllegalArgumentException.
        JSlider columnCountSlider = new JSlider(1, 100, dataModel.getColumnCount());

        columnCountSlider.setToolTipText(decode(""));

        columnCountSlider.addChangeListener(new ColumnCountSliderListener(this, columnCountSlider));

        mainToolBar.add(columnCountSlider);
        mainToolBar.addSeparator();

        countLabel = new JLabel(decode(""));
        mainToolBar.add(countLabel);

        JPanel viewPane = new JPanel(false);
        viewPane.setLayout(new BorderLayout());

        viewPane.setBorder(BorderFactory.createEtchedBorder());

        // The scroll bars are separate from the table, so their ranges are set by hand in
        // updateRowLayout, setRowCount and setColumnCount.
        verticalScrollBar = new JScrollBar();

        viewPane.add(verticalScrollBar, decode(""));
        verticalScrollBar.addAdjustmentListener(new TableScrollListener(this));

        horizontalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL);
        viewPane.add(horizontalScrollBar, decode(""));
        horizontalScrollBar.addAdjustmentListener(new TableOffsetListener(this));

        viewPane.add(dataTableContainer, decode(""));

        JPanel rowHeaderContainer = new JPanel(false);
        rowHeaderContainer.setLayout(new BorderLayout());

        // The row header is a second, one-column table. Its renderer draws indices from rowOffset,
        // so its model cells carry no data and only their number matters.
        rowHeaderModel = new DefaultTableModel();
        rowHeaderTable = new ZeroHeightTable(this, rowHeaderModel);

        // never reorder the row header
        rowHeaderTable.getTableHeader().setReorderingAllowed(false);

        rowHeaderTable.setDefaultRenderer((objectClass == null ?
                (objectClass = classForName(decode(""))) : objectClass),
                new StringTableView$RowHeaderRenderer(this));

        // The column has to exist before getColumn(0) can set its header value below.
        rowHeaderModel.setColumnCount(1);
        rowHeaderContainer.add(rowHeaderTable, decode(""));
        rowHeaderContainer.add(rowHeaderTable.getTableHeader(), decode(""));

        rowHeaderTable.getColumnModel().getColumn(0).setHeaderValue(" ");

        viewPane.add(rowHeaderContainer, decode(""));

        // Registration happens only when the static lookups succeeded. The proxy routes every call
        // on the listener interface to TableWheelHandler, and any failure is swallowed, leaving
        // the view without that listener.
        if (addListenerMethod != null) {
            try {
                // register a proxy listener on the table through reflection

                InvocationHandler handler = new TableWheelHandler(this);

                // The proxy is kept in listenerProxy, so this view holds a reference to the
                // listener it registered.
                listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                        new Class[] {listenerClass},
                        handler);

                addListenerMethod.invoke(dataTable, listenerProxy);
            } catch (Throwable ex) {
                // the listener is optional
            }
        }

        // In split mode the table pane goes on top and an empty accessory panel goes underneath,
        // each starting with half the space. A resize weight of 0.5 also shares any extra space
        // equally between them.
        if (splitEnabled) {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);

            splitPane.setTopComponent(viewPane);

            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());

            splitPane.setBottomComponent(accessoryPane);

            contentPane.add(splitPane, decode(""));
        } else {
            contentPane.add(viewPane, decode(""));
        }

        add(mainPane, decode(""));

        // Every resize of the data table recomputes how many rows fit, through updateLayout and
        // updateRowLayout.
        dataTable.addComponentListener(new StringTableResizeAdapter(this));

        // The error card is a read-only, word-wrapped text area inside a scroll pane, and setError
        // fills it.
        errorArea = new JTextArea();
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);

        add(new JScrollPane(errorArea), decode(""));

        // The column headers are labelled before the main card is first shown.
        updateColumnHeaders();
        ((CardLayout) getLayout()).show(this, decode(""));
    }

    /**
     * Labels each visible column with its absolute index, columnOffset plus its position. With an
     * offset of 12 and 4 columns, the headers read 12, 13, 14 and 15. The header is then repainted
     * so the new labels show at once.
     */
    private void updateColumnHeaders() {
        int currentOffset = columnOffset;
        int columnCount = dataModel.getColumnCount();

        for (int i = 0; i < columnCount; ++i) {
            dataTable.getColumnModel().getColumn(i).setHeaderValue(
                    String.valueOf(currentOffset + i));
        }

        dataTable.getTableHeader().repaint();
    }

    /**
     * Stores the selected cell and asks for an update only when both a row and a column are
     * selected and the pair differs from the stored one. A cleared selection leaves the stored
     * cell unchanged.
     */
    public void selectionChanged_(ListSelectionEvent event) {
        int row = dataTable.getSelectedRow();

        if (row < 0) {
            return;
        }

        int column = dataTable.getSelectedColumn();

        if (column < 0) {
            return;
        }

        if (selectedRow == row && selectedColumn == column) {
            return;
        }

        selectedRow = row;
        selectedColumn = column;

        initData.update();
    }

    /**
     * A null message clears the text area and shows one card. Any non-null message, even an empty
     * one, fills the error area and shows the other card.
     */
    public void setError(String message) {
        errorArea.setText((message == null ? "" : message));
        ((CardLayout) getLayout()).show(
                this, (message == null ? decode("") : decode("")));
    }

    /**
     * Sizes the model to every row that fits the table height, counting a partly visible last row,
     * and sizes the vertical bar to the fully visible rows only. For example, with a height of 100
     * and rows 16 high, (100+15)/16 gives 7 model rows. Since 7*16 = 112 is more than 100, only 6
     * rows are fully visible.
     */
    private void updateRowLayout() {
        int height = dataTable.getHeight();
        // The first cell's rectangle gives the row height. Clamping it to 1 prevents division by
        // zero when that rectangle has no height yet.
        int rowHeight = dataTable.getCellRect(0, 0, true).height;

        if (rowHeight < 1) {
            rowHeight = 1;
        }

        // careful with rounding
        int visibleRowCount = (height + rowHeight - 1) / rowHeight;

        // A height of 0 would give zero rows, so at least one row is always kept.
        if (visibleRowCount <= 0) {
            visibleRowCount = 1;
        }

        // *shouldn't* be more than one partially-visible row
        int visibleRowCount_ = (rowHeight * visibleRowCount > height ?
                visibleRowCount - 1 : visibleRowCount);

        // The fully visible count is also kept at one or more, so the block increment below is
        // never negative.
        if (visibleRowCount_ < 1) {
            visibleRowCount_ = 1;
        }

        // growth is compared against the old row count before the model is resized. Added rows
        // start empty, so only growth asks the init data for fresh content, while shrinking keeps
        // the remaining cells.
        boolean layoutChanged = (visibleRowCount != dataModel.getRowCount());
        boolean growth = (visibleRowCount > dataModel.getRowCount());

        if (layoutChanged) {
            dataModel.setRowCount(visibleRowCount);
            rowHeaderModel.setRowCount(visibleRowCount);

            // More rows can add a digit to the largest index shown, so the header width is
            // measured again.
            setRowHeaderWidth();
            rowHeaderTable.repaint();
        }

        // The bar is reconfigured only when the fully visible count changes. The saved value is
        // set again afterwards because changing the extent or the maximum can clamp it, and
        // setValue clamps it to the new range.
        if (verticalScrollBar.getVisibleAmount() != visibleRowCount_) {
            int currentOffset = verticalScrollBar.getValue();

            // visibleRowCount_ is the number of *fully* visible rows
            verticalScrollBar.setVisibleAmount(visibleRowCount_);
            // A block increment one less than a page keeps one row of overlap when paging.
            verticalScrollBar.setBlockIncrement(visibleRowCount_ - 1);

            // A maximum of rowCount + visible - 1 lets the value reach rowCount - 1, so the last
            // row can be scrolled to the top. With 50 rows and 6 visible, the maximum is 55 and
            // the largest value is 49.
            verticalScrollBar.setMaximum(rowCount + visibleRowCount_ - 1);

            verticalScrollBar.setValue(currentOffset);
        }

        if (growth) {
            initData.update();
        }
    }

    public JComponent getComponent() {
        return this;
    }

    public abstract String getName();

    public abstract int getPriority();

    /**
     * Before build, dataTable is null and the call does nothing. After build, the table stops
     * accepting interaction, and no method here enables it again.
     */
    public void setFrozen() {
        if (dataTable == null) {
            return;
        }

        dataTable.setEnabled(false);
    }

    /**
     * Records the total number of rows in the full data, then resizes the vertical bar's range
     * with the same formula as updateRowLayout and refreshes the count label. An unchanged count
     * returns early, and build must have run because the scroll bar is used.
     */
    public void setRowCount(int rowCount) {
        if (this.rowCount == rowCount) {
            return;
        }

        this.rowCount = rowCount;

        int visibleRowCount = verticalScrollBar.getVisibleAmount();

        // Before the first layout the visible amount can be below 1. Clamping it makes the maximum
        // at least rowCount.
        if (visibleRowCount < 1) {
            visibleRowCount = 1;
        }

        verticalScrollBar.setMaximum(this.rowCount + visibleRowCount - 1);

        updateCountLabel();
    }

    /**
     * Joins rowCount and columnCount with decoded separators. When the count is not approximate,
     * one more decoded suffix is appended.
     */
    private void updateCountLabel() {
        if (countApproximate) {
            countLabel.setText(String.valueOf(rowCount) + decode("") +
                    String.valueOf(columnCount));
        } else {
            countLabel.setText(String.valueOf(rowCount) + decode("") +
                    String.valueOf(columnCount) + decode(""));
        }
    }

    /**
     * The horizontal bar's maximum uses the same formula as the vertical one and is reset only
     * when the count changes. The approximate flag and the label are updated on every call.
     */
    public void setColumnCount(int columnCount, boolean isApproximate) {
        boolean countChanged = (this.columnCount != columnCount || this.countApproximate != isApproximate);

        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;

            int visibleColumnCount = horizontalScrollBar.getVisibleAmount();

            if (visibleColumnCount < 1) {
                visibleColumnCount = 1;
            }

            horizontalScrollBar.setMaximum(this.columnCount + visibleColumnCount - 1);
        }

        this.countApproximate = isApproximate;
        updateCountLabel();
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    /**
     * Counts the model's rows, which include a partly visible last row; the vertical bar's visible
     * amount counts only the fully visible ones.
     */
    public int getVisibleRowCount() {
        return dataModel.getRowCount();
    }

    public int getVisibleColumnCount() {
        return dataModel.getColumnCount();
    }

    /**
     * This is a row within the visible window, not in the full grid; add getRowOffset to get the
     * absolute row.
     */
    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * row and column are positions in the visible window, from 0 to getVisibleRowCount()-1 and
     * getVisibleColumnCount()-1. DefaultTableModel throws for positions outside that range.
     */
    public void setItemText(int row, int column, String text) {
        if (text == null || text.length() == 0) {
            // just in case nothing is there, it won't disappear
            // altogether
            text = " ";
        }

        dataModel.setValueAt(text, row, column);
    }

    // abstract
    public abstract void update(Value value, DebugContext context) throws ViewerException;

    public JComponent getAccessoryPane() {
        return accessoryPane;
    }

    /**
     * Replaces the bottom half of the split pane. splitPane exists only when the view was built
     * with splitting enabled.
     */
    public void setAccessoryPane(JComponent pane) {
        accessoryPane = pane;
        splitPane.setBottomComponent(pane);
    }

    /**
     * Sizes the row header column to the widest index shown, measured by rendering a string of
     * zeros with the header renderer. With a rowOffset of 995 and 10 rows, the largest index is
     * 1004, the integer log10 is 3, and adding 3 gives 6 zeros. Values below 10 are raised to 10,
     * so at least 4 zeros are measured.
     */
    public void setRowHeaderWidth() {
        int lastRowPlusOne = rowOffset + rowHeaderModel.getRowCount();
        int biggest = lastRowPlusOne - 1;

        if (biggest < 10) {
            biggest = 10;
        }

        // digits of the largest row index, plus some padding
        int digitCount = (int)(Math.log(biggest) / Math.log(10)) + 3;

        char[] template = new char[digitCount];

        for (int i = 0; i < digitCount; ++i) {
            template[i] = '0';
        }

        String templateStr = new String(template);

        TableCellRenderer renderer = rowHeaderTable.getTableHeader().getDefaultRenderer();

        int newWidth = renderer.getTableCellRendererComponent(
                rowHeaderTable, templateStr, false, false, biggest, 0).getPreferredSize().width;

        // setPreferredWidth is called only when the measured width differs from the last one.
        if (rowHeaderWidth != newWidth) {
            // assume one column only
            rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(newWidth);
        }

        rowHeaderWidth = newWidth;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so callers inside
     * conditional expressions and the static block need no try block of their own.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Border getSharedBorder() {
        return compoundBorder;
    }

    /**
     * Accessors like this one give the helper listener classes in this package direct access to
     * this view's private fields.
     */
    static JScrollBar getVerticalScrollBar(StringTableView stv) {
        return stv.verticalScrollBar;
    }

    static JScrollBar getHorizontalScrollBar(StringTableView stv) {
        return stv.horizontalScrollBar;
    }

    static JSplitPane getSplitPane(StringTableView stv) {
        return stv.splitPane;
    }

    static JToolBar getToolBar(StringTableView stv) {
        return stv.toolBar;
    }

    static DefaultTableModel getDataModel(StringTableView stv) {
        return stv.dataModel;
    }

    /**
     * Sets the column count read by build when it sizes a new model, so it affects every view
     * built afterwards, and returns the value it set.
     */
    static int setDefaultColumnCount(int defaultColumnCount_) {
        defaultColumnCount = defaultColumnCount_;
        return defaultColumnCount_;
    }

    static void refreshColumnHeaders(StringTableView stv) {
        stv.updateColumnHeaders();
    }

    static ViewerInitData getInitData(StringTableView stv) {
        return stv.initData;
    }

    static int getRowOffsetOf(StringTableView stv) {
        return stv.rowOffset;
    }

    /**
     * Only stores the offset. The row header renderer reads it on its next paint, and nothing here
     * moves the scroll bar.
     */
    static int setRowOffset(StringTableView stv, int rowOffset) {
        stv.rowOffset = rowOffset;
        return rowOffset;
    }

    static JTable getRowHeaderTable(StringTableView stv) {
        return stv.rowHeaderTable;
    }

    static int getColumnOffsetOf(StringTableView stv) {
        return stv.columnOffset;
    }

    /**
     * Only stores the offset; the column header labels change once refreshColumnHeaders is called.
     */
    static int setColumnOffset(StringTableView stv, int columnOffset) {
        stv.columnOffset = columnOffset;
        return columnOffset;
    }

    static JTable getDataTable(StringTableView stv) {
        return stv.dataTable;
    }

    /**
     * Returns a method found by the static block, which stays null if the lookups failed before
     * reaching it.
     */
    static Method getSelectionMethod() {
        return selectionMethod;
    }

    static Method getCountMethod() {
        return countMethod;
    }

    static Method getIndexMethod() {
        return indexMethod;
    }

    static void updateLayout(StringTableView stv) {
        stv.updateRowLayout();
    }

    // undoes the XOR scrambling of string constants
    private static String decode(String encoded) {
        // Uses the same position-cycled XOR as SplitOrientationListener.decode, but with its own
        // five keys. The output always has the input's length.
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 110;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }

    private ViewerInitData initData;

    /**
     * These are the absolute row and column of the top-left visible cell within the full grid.
     */
    private int rowOffset;
    private int columnOffset;
    /**
     * These hold the size of the full data as set through setRowCount and setColumnCount, and they
     * drive the scroll bar maximums and the count label.
     */
    private int rowCount;
    private int columnCount;
    private boolean countApproximate;
    /**
     * This is the last selected cell within the visible window, which selectionChanged_ compares
     * to drop repeated events.
     */
    private int selectedRow;
    private int selectedColumn;

    /**
     * dataTable shows the visible window of cells, and rowHeaderTable beside it shows their row
     * indices.
     */
    private JTable dataTable;
    private JTable rowHeaderTable;

    private DefaultTableModel dataModel;
    private DefaultTableModel rowHeaderModel;

    private JScrollBar verticalScrollBar;
    private JScrollBar horizontalScrollBar;

    private JTextArea errorArea;

    private JSplitPane splitPane;
    private JComponent accessoryPane;

    /**
     * These are filled by the static block and used by build for optional listener registration.
     */
    private static Class listenerClass;
    private static Method addListenerMethod;

    private static Method selectionMethod;
    private static Method countMethod;
    private static Method indexMethod;

    /**
     * Holds the proxy listener registered on dataTable in build.
     */
    private Object listenerProxy;

    /**
     * Shared zero-size and zero-margin constants, created in the static block.
     */
    public static Dimension zeroDimension_;
    public static Insets zeroInsets_;
    private static Border compoundBorder;

    private JLabel countLabel;
    private JToolBar toolBar;

    private boolean splitEnabled;

    /**
     * The column count used by newly built views, changed through setDefaultColumnCount.
     */
    private static int defaultColumnCount = 4;

    /**
     * The last measured row header width, which starts at 0 and lets setRowHeaderWidth skip
     * unchanged widths.
     */
    private int rowHeaderWidth;

    /**
     * These class lookups are cached after their first use.
     */
    static Class tableClass;
    static Class objectClass;
}
