/*
 * Shows one row per entry of a DataSet as a grid in a HistogramView, maps the owner
 * DocumentWindow's selection and visible range onto those entries, and exports the whole matrix as
 * text. The constructor stores the data, computes maxValue through setValues, and builds the
 * row-to-entry lookup tables in computeIndexTables. Those tables are then shared by
 * updateSelection, computeRange and setVisibleRange, so setData must rebuild them whenever the
 * data changes. actionPerformed dispatches menu commands and passes any unmatched ones to
 * MainFrame. closeFrame2 unbinds the owner and removes the window from MainFrame's window menu.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import app.classfile.DataSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileFilter;

/**
 * Window that displays a grid of per-row values, with scroll bars, a follow option
 * and a menu to choose which value columns are shown.
 */
public class MatrixWindow extends WindowHandle implements ActionListener {

    JScrollBar columnScrollBar;
    JScrollBar rowScrollBar;
    JCheckBox followCheckBox;
    JLabel statusLabel;
    private JLabel infoLabel;
    HistogramView gridView;
    private GBLPanel controlPanel;
    private JPanel statusPanel;
    private IconToggleButton infoButton;
    /**
     * Chooses which of the two constraint sets rebuildLayout uses and whether rowScrollBar is
     * vertical; actionPerformed flips it from a check menu item.
     */
    boolean verticalLayout = false;


    DataSet dataSet;
    /**
     * values[i][col] holds entry i's value for column col; columnNames, colors, weights and
     * columnVisible are indexed by the same col.
     */
    double[][] values;
    String fileDir;
    private String title2;
    boolean inverted;
    String[] columnNames;
    Color[] colors;
    double[] weights;
    boolean[] columnVisible;
    /**
     * Count of visible columns, never below 1 once computeMaxValue has run; weights apply only
     * when it exceeds 1.
     */
    int numVisible = 1;

    DocumentWindow owner;
    private boolean locked;
    private ToolButton resetItem;
    /**
     * selStart and selEnd index the values and dataSet arrays; selStart of -1 means nothing is
     * selected.
     */
    int selStart = -1;  // index of selected segment
    int selEnd = -1;
    /**
     * Set to selStart whenever a selection is made; updateSelection skips a repeated identical
     * selection only while this is not -1.
     */
    int anchorRow = -1;
    int hoverIndex = -1;

    /**
     * One flag per entry, filled by computeRowVisibility; stays null until a visibility array is
     * supplied and is reset to null by clearData.
     */
    boolean[] rowVisible;
    /**
     * Both are indexed by row number from 0 to the last entry's endRow, and hold entry indexes.
     */
    private int[] rowStartIndex, rowEndIndex;
    /**
     * -2 marks "no range from the owner" (no owner or locked); otherwise computeRange sets both to
     * entry indexes.
     */
    int firstRow=-2, lastRow;
    /**
     * firstRow clamped into 0..values.length-1; follow mode scrolls to it.
     */
    int currentRow = 0;

    boolean followMode = false;
    boolean showValues = true;
    boolean showLabels = true;
    boolean showGrid = true;

    private String fileName;
    private String fileDirPath;

    private ActionListener menuListener3 = new MenuItemListener(this);
    /**
     * Largest visible value, weighted when more than one column is visible, or 1 when that maximum
     * is 0, so dividing by it is safe.
     */
    double maxValue;


    /**
     * Formats with at most one fraction digit and no trailing decimal separator, so 3.0 prints as
     * 3 and 2.46 as 2.5.
     */
    static DecimalFormat df = new DecimalFormat();
    static Class optionalArgType;
    /**
     * Set by the static block; when a lookup throws, only optionalMethod is reset to null, and
     * getters assigned before the failure keep their values.
     */
    static Method optionalMethod;
    static Method firstGetter;
    static Method secondGetter;
    static Method thirdGetter;

    /**
     * Index of the first entry shown; visibleRows is how many fit, and updateSelection uses both
     * to bring the selection into view.
     */
    int scrollTop = 0;
    int visibleRows = 0;
    int cellSize = 5;
    double fillRatio = 0.7;
    boolean dirty;
    private static FileFilter fileFilter;
    FileChooser fileDialog;

    static
    {
        df.setMaximumFractionDigits(1);
        df.setDecimalSeparatorAlwaysShown(false);
        // optional methods looked up by reflection; left null when not available
        try
        {
            // Class.forName and getMethod throw on failure, and the catch below covers every
            // lookup in this block.
            optionalArgType = Class.forName(decode(""));
            optionalMethod = Class.forName(decode("")).getMethod(decode(""), optionalArgType);
            Class c = Class.forName(decode(""));
            firstGetter = c.getMethod(decode(""), (Class[]) null);
            secondGetter = c.getMethod(decode(""), (Class[]) null);
            thirdGetter = c.getMethod(decode(""), (Class[]) null);
        } catch (Throwable e)
        {
            optionalMethod = null;
        }
        // Built outside the try, so the export filter exists even when the reflective lookups
        // fail.
        fileFilter = new ExtensionFilter(decode(""), decode(""));
    }

    /*
     * fileName can be null
     */
    public MatrixWindow(DataSet dataSet, boolean inverted, String fileDir, String title2, String[] columnNames,
                        Color[] columnColors, double[] columnWeights, DocumentWindow initialOwner, String fileName,
                        boolean[] columnVisibility)
    {
        // The first argument to the superclass is 1 when inverted is true and 0 otherwise.
        super(inverted ? 1 : 0, ButtonIcons.load(decode("")), decode(""), 1);

        this.dataSet = dataSet;
        this.fileDir = fileDir;
        this.title2 = title2;
        this.columnNames = columnNames;
        this.colors = columnColors;
        this.weights = columnWeights;
        this.owner = initialOwner;

        // Records fileName and fileDirPath (only when the owner is non-null) before the menus and
        // the window-menu label are built; it runs again once the frame is complete.
        updateTitle(fileName);

        this.columnVisible = new boolean[columnNames.length];
        // Only the last column starts visible, so computeMaxValue counts one column and ignores
        // weights.
        columnVisible[columnVisible.length - 1] = true;
        // Must follow the columnVisible allocation, because computeMaxValue reads it;
        // computeIndexTables in turn needs values set.
        setValues(dataSet.values, true);  // also computes maxValue
        computeIndexTables();
        // A null visibility array leaves rowVisible null.
        if (columnVisibility != null)
        {
            computeRowVisibility(columnVisibility);
        }


        Container content = getContentContainer();
        content.setLayout(new BorderLayout());

        controlPanel = new GBLPanel();
        content.add(controlPanel, decode(""));

        statusLabel = new JLabel(" ");
        statusPanel = new JPanel(false);
        statusPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        // The info button is created only when window opacity is supported, and is shown only
        // while the window is a native frame.
        if (Dialogs2.isWindowOpacitySupported())
        {
            infoButton = Dialogs2.createRolloverButton(statusLabel);
            infoButton.setVisible(nativeFrame != null);
            infoButton.addActionListener(this);
            statusPanel.add(infoButton);
        }
        statusPanel.add(statusLabel);
        content.add(statusPanel, decode(""));

        // Needs statusPanel to exist, so it comes after the status panel is built.
        this.onViewModeChanged();

        infoLabel = new JLabel(decode(""));

        columnScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        columnScrollBar.addAdjustmentListener(new ColumnScrollListener(this));

        followCheckBox = new JCheckBox(decode(""), false);
        followCheckBox.addActionListener(new FollowToggleListener(this));

        rowScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);  // could change to vertical
        rowScrollBar.addAdjustmentListener(new RowScrollListener(this));

        gridView = new HistogramView(this);

        // All five components must exist before rebuildLayout adds them to controlPanel.
        rebuildLayout();

        List menus = createMenus();
        this.setMenus(menus);

        registerAccelerators(this);

        resizeTo3Quarters();
        cascadeLocation();

        this.getFrameContainer().validate();

        updateTitle(fileName);
    }


    protected void resizeTo3Quarters()
    {
        // Example: a reported size of 1200x900 becomes 900x600, three quarters of the width and
        // two thirds of the height.
        Dimension dm = getFrameSize(true);
        getFrameContainer().setSize(dm.width * 3 / 4, dm.height * 2 / 3);
    }


    private void rebuildLayout()
    {
        // Every component is removed and re-added with the constraints for the current
        // orientation, so calling this again simply swaps layouts.
        controlPanel.setVisible(false);
        controlPanel.removeAll();
        rowScrollBar.setOrientation(verticalLayout ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);

        // the numbers are packed grid constraints of GBLPanel
        if (verticalLayout)
        {
            controlPanel.add(infoLabel, 34049);
            controlPanel.add(columnScrollBar, 1035);
            controlPanel.add(followCheckBox, 33793);
            controlPanel.add(gridView, 1438);
            controlPanel.add(rowScrollBar, 1413);
        } else
        {
            controlPanel.add(infoLabel, 1280);
            controlPanel.add(columnScrollBar, 1034);
            controlPanel.add(followCheckBox, 1025);
            controlPanel.add(gridView, 1439);
            controlPanel.add(rowScrollBar, 1419);
        }
        controlPanel.setVisible(true);
    }


    public void clearData()
    {
        // Runs only once per owner; later calls return here.
        if (owner==null) return;
        owner = null;
        // resetItem is assigned in createMenus, which the constructor runs before any later
        // clearData call.
        resetItem.setEnabled(false);
        updateTitle((String)null);

        // rowStartIndex and rowEndIndex stay null until setData rebuilds them through
        // computeIndexTables.
        rowVisible = null;
        rowStartIndex = null;
        rowEndIndex = null;

        gridView.repaint();
    }


    private void updateTitle(String fileName)
    {
        String title = decode("");

        // A null argument keeps the previously stored name and directory, so setLocked and
        // clearData pass null just to refresh the status suffix.
        if (owner != null && fileName!=null)
        {
            File file = new File(fileName);
            this.fileName = file.getName();
            fileDirPath = Dialogs2.getParentPath(file);
        }

        String status = "";
        // Detached windows get one status suffix; attached but locked windows get another.
        if (owner == null)
            status = decode("");
        else if (locked)
            status += decode("");
        // This local shadows the title2 field and is used only for setTitle.
        String title2 = title + this.fileName + status;
        if (fileDirPath != null)
            title2 = title2 + decode("") + fileDirPath;
        setTitle(title2);

        // Keeps this window's entry in MainFrame's window menu in step with the new name.
        MainFrame.getInstance2().updateItemLabels(windowMenuLabel(), windowMenuKey(), this);
    }

    public void setSourceTitle(String src)
    {
        updateTitle(src);
    }


    private List createMenus()
    {
        List menus = new ArrayList();
        Object[] menuData = new Object[]
                {
                        new PlainMenuItem(decode("")), new ToolButton(1, decode("")),
                        new ToolButton(1, decode("")),
                        new ToolButton(decode(""), 81), new ToolButton(1, decode(""), 'l'),
                        null, new ToolButton(decode(""), 'S', 83),
                        new ToolButton(1, decode("")), new SpacerItem(1),
                        new PlainMenuItem(decode("")),
                        new PlainMenuItem(decode("")),
                        null,
                        resetItem = new ToolButton(decode(""), 'D'),
                        menuItems[0], decode(""),
                        new ToolButton(1, decode("")),
                };
        MnemonicMenu menu = new MnemonicMenu(decode(""), 'F', null, menuData, this);
        // The inherited item is placed in the menu, but this window stops listening to it.
        menuItems[0].removeActionListener(this);
        menus.add(menu);

        menu = new MnemonicMenu(1, decode(""), 'E', new Object[]{decode("")}, this);
        menus.add(menu);

        menuData = new Object[]{
                new CheckItem(decode(""), false),
                null,
                new CheckItem(decode(""), true),
                new CheckItem(decode(""), true),
                new CheckItem(decode(""), true),
                new SpacerItem(1),
                new PlainMenuItem(decode("")),
                new PlainMenuItem(decode("")),
                new PlainMenuItem(decode("")),
                new PlainMenuItem(decode(""))

        };
        menu = new MnemonicMenu(decode(""), 'V', null, menuData, this);
        menus.add(menu);

        MnemonicMenu columnMenu = new MnemonicMenu(decode(""), 'D', null);
        // One check item per column, preset from columnVisible and handled by menuListener3 rather
        // than actionPerformed.
        for (int i = 0; i < columnNames.length; i++)
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(columnNames[i], columnVisible[i]);
            columnMenu.addItem(item, menuListener3);
        }
        menus.add(columnMenu);

        PlainMenuItem menuItem = new PlainMenuItem(decode(""));
        menus.add(menuItem);
        menuItem = new PlainMenuItem(decode(""));
        menus.add(menuItem);
        menuItem = new PlainMenuItem(decode(""));
        menus.add(menuItem);
        menuItem = new PlainMenuItem(decode(""));
        menus.add(menuItem);
        menuItem = new PlainMenuItem(decode(""));
        menus.add(menuItem);

        return menus;
    }


    public void setActive(boolean active)
    {
        closeFrame2();
    }

    // from ActionListener
    public void actionPerformed(ActionEvent event)
    {
        // Each command is compared in turn, and anything unmatched is forwarded to MainFrame.
        String command = event.getActionCommand();
        if (command.equals(decode("")))
            closeFrame2();
        else if (command.equals(decode("")))
        {
            openSaveDialog();
        } else if (command.startsWith(decode("")))
        {
            if (owner != null)
                owner.unbindSettings();
        } else if (command.equals(decode("")))
            close();
        else if (command.equals(decode("")))
        {
            boolean state = ((JCheckBoxMenuItem) event.getSource()).getState();
            // A repeated event with an unchanged state would otherwise swap the view's dimensions
            // a second time.
            if (state == verticalLayout)
                return;  // ignore redundant event
            verticalLayout = state;
            int width = gridView.getWidth();
            int height = gridView.getHeight();
            rebuildLayout();

            hoverIndex = -1;
            statusLabel.setText(" ");
            // Width and height are swapped so the view keeps its shape after rotating: a 600x200
            // grid asks for 200x600.
            gridView.setPreferredSize(new Dimension(height, width));
            controlPanel.validate();
            // The frame is shrunk before pack2 so the new size is recomputed instead of keeping
            // the old frame size.
            getFrameContainer().setSize(1, 1);
            pack2();
        } else if (command.equals(decode("")))
        {
            showGrid = ((JCheckBoxMenuItem) event.getSource()).getState();
            gridView.repaint();
        } else if (command.equals(decode("")))
        {
            showLabels = ((JCheckBoxMenuItem) event.getSource()).getState();
            gridView.repaint();
        } else if (command.equals(decode("")))
        {
            showValues = ((JCheckBoxMenuItem) event.getSource()).getState();
            gridView.repaint();
        } else if (command.equals(decode("")))
        {
            if (nativeFrame != null)
                Dialogs2.ensureVisibleAndFront(nativeFrame, ((AbstractButton) event.getSource()).isSelected());
        } else
            MainFrame.getInstance2().actionPerformed(event);
    }


    /**
     * Close the frame, then remove it from the window menu.
     */
    public void closeFrame2()
    {
        // Stops re-entry while an internal frame is being disposed.
        if ((internalFrame != null) && disposing)
            return;

        // The owner is unbound before the frame closes, then the menu listeners and window-menu
        // entry are removed after the superclass has closed it.
        if (owner != null)
            owner.unbindSettings();

        if (fileDialog != null)
        {
            fileDialog.getDialog().dispose();
            fileDialog = null;
        }

        getFrameContainer().transferFocus();

        super.closeFrame2();

        Dialogs2.removeMenuListeners(this.menus, this);
        MainFrame.getInstance2().removeItem(this);
    }


    public void setData(DataSet dataSet, boolean[] visibility)
    {
        this.dataSet = dataSet;

        // Passes false for inverted, unlike the constructor, then rebuilds the lookup tables for
        // the new entry count.
        setValues(this.dataSet.values, false);
        computeIndexTables();

        // New data clears a lock and refreshes the title's status suffix.
        if (locked)
        {
            locked = false;
            updateTitle((String) null);
        }

        if (visibility != null)
            computeRowVisibility(visibility);


        // Old selection indexes may not exist in the new data, so all of them are cleared.
        selEnd = -1;
        selStart = -1;
        anchorRow = -1;
        hoverIndex = -1;
        statusLabel.setText(" ");


        gridView.repaint();

    }


    private void computeIndexTables()
    {
        // Assumes values is non-empty, endRows never decreases and the last entry has the largest
        // endRow. Example: startRows {0,2,5} and endRows {1,4,5} give rowStartIndex [0,0,1,1,1,2]
        // (first entry ending at or after the row) and rowEndIndex [0,0,1,1,1,2] (last entry
        // starting at or before it).
        int maxEndRow = dataSet.endRows[values.length - 1];
        rowStartIndex = new int[maxEndRow + 1];
        rowEndIndex = new int[maxEndRow + 1];

        int index = 0;
        for (int i = 0; i <= maxEndRow; i++)
        {
            while (index < values.length && dataSet.endRows[index] < i)
            {
                index++;
            }
            rowStartIndex[i] = index;
        }
        index = values.length - 1;
        for (int i = maxEndRow; i >= 0; i--)
        {
            while (index >= 0 && dataSet.startRows[index] > i)
            {
                index--;
            }
            rowEndIndex[i] = index;
        }

        // The tables are ready here, so the owner's current range can be mapped onto them.
        syncWithOwner();
    }

    private void syncWithOwner()
    {
        // With no owner, -2 marks that there is no range to draw.
        if (owner == null)
        {
            firstRow = -2;
            return;
        }
        computeRange(owner.getSelectionStart(), owner.getSelectionEnd());
        if (followMode)
            scrollTop = currentRow;
    }


    public void setLocked(boolean locked)
    {
        // Repeated calls with the same state do nothing, not even a title refresh.
        if (this.locked == locked)
            return;
        this.locked = locked;
        updateTitle((String) null);

        if (this.locked)
        {
            // Locking turns follow mode off and drops the range; unlocking restores follow from
            // the checkbox and re-reads the owner's range.
            followMode = false;
            followCheckBox.setEnabled(false);
            firstRow = -2;
        } else
        {
            followMode = followCheckBox.isSelected();
            followCheckBox.setEnabled(true);
            syncWithOwner();
        }

        gridView.repaint();
    }


    private void setValues(double[][] values, boolean inverted)
    {
        this.values = values;
        dirty = true;

        // computeMaxValue depends on columnVisible and weights as well as values, so column-menu
        // changes must call it again.
        computeMaxValue();
        this.inverted = inverted;
    }

    void computeMaxValue()
    {
        numVisible = 0;
        for (int i = 0; i < columnVisible.length; i++)
        {
            if (columnVisible[i])
                numVisible++;
        }
        if (numVisible < 1)
            numVisible = 1;

        double max = 0.0;
        for (int i = 0; i < values.length; i++)
        {
            // Assumes no entry has more columns than columnVisible. Example: two visible columns,
            // weights {0.5, 2} and an entry {10, 3} give 5 and 6, so the maximum is 6; with one
            // visible column it would be 10.
            for (int col = 0; col < values[i].length; col++)
            {
                if (!columnVisible[col])
                    continue;
                double v = values[i][col];
                if (numVisible > 1)
                    v *= weights[col];
                if (v > max)
                {
                    max = v;
                }
            }
        }
        if (max == 0)
            max = 1;
        maxValue = max;
    }

    void showSelectedDetail()
    {
        // Also requires selStart and selEnd to be valid indexes.
        if (owner == null || locked)
            return;

        // Sends the owner the span from the start of the first selected entry to the end of the
        // last one.
        owner.applyPosition(
                dataSet.startRows[ selStart],
                dataSet.startCols[ selStart],
                dataSet.endRows[ selEnd],
                dataSet.endCols[ selEnd],
                false);
    }


    public void updateSelection(int startRow, int startCol, int endRow, int endCol)
    {
        if (locked)
            return;

        // A startRow of -1 clears the selection, and repaints only if one existed.
        if (startRow == -1)
        {
            if (selStart == -1)
                return;
            selStart = -1;
            gridView.repaint();
            return;
        }


        // Rows past the tables are clamped to the last row before lookup.
        int maxRow = rowStartIndex.length;
        int start = rowStartIndex[startRow >= maxRow ? maxRow - 1 : startRow];
        int end = rowEndIndex[endRow >= maxRow ? maxRow - 1 : endRow];


        // Refines the row-level lookup by column: entries ending before (startRow, startCol) are
        // skipped, and entries starting after (endRow, endCol) are dropped from the end.
        while (start < values.length && (dataSet.endRows[start] < startRow || (dataSet.endRows[start] == startRow && dataSet.endCols[start] < startCol)))
        {
            start++;
        }
        // Both results are pulled back inside the array, so start greater than end is the only
        // "nothing overlaps" signal left.
        if (start==values.length)
        {
            start--;
        }
        while (end >= 0 && (dataSet.startRows[end] > endRow || (dataSet.startRows[end] == endRow && dataSet.startCols[end] > endCol)))
        {
            end--;
        }
        if (end==-1)
        {
            end++;
        }

        if (start > end)
        {
            if (selStart == -1)
                return;  // already not selected
            selStart = -1;
            gridView.repaint();
            return;
        }

        if (anchorRow != -1 && start == selStart && end == selEnd)
            return;  // already selected them


        selStart = start;
        anchorRow = start;
        selEnd = end;


        // Example: scrollTop 10, visibleRows 5, selection 20..22 gives top 18 so entry 22 is the
        // last shown. If the selection is taller than the view, the second check wins and its
        // start is shown.
        int top = scrollTop;
        if (selEnd > top + visibleRows - 1)
            top = selEnd - visibleRows + 1;
        if (selStart < top)
            top = selStart;
        if (top != scrollTop)
        {
            // Otherwise repaint directly, since the scroll position is unchanged.
            rowScrollBar.setValue(top);
        } else
        {
            gridView.repaint();
        }
    }


    public void setColumnVisibility(boolean[] columnVisibility)
    {
        if (locked)
            return;
        computeRowVisibility(columnVisibility);
        gridView.repaint();
    }


    public void computeRowVisibility(boolean[] columnVisibility)
    {
        if (locked)
            return;

        // The existing array is reused when it is long enough for the current entries.
        if (rowVisible == null || rowVisible.length < values.length)
            rowVisible = new boolean[values.length];

        for (int row = 0; row < values.length; row++)
        {
            int start = dataSet.startRows[ row];
            int end = dataSet.endRows[ row];
            int i = start;
            // Despite the parameter name, it is indexed by row number. An entry is visible when
            // any row from its startRow to its endRow is flagged.
            while (i <= end && columnVisibility[ i] == false)
            {
                i++;
            }
            rowVisible[ row] = (i <= end);  // whether this row is shown in matrix
        }
    }


    /**
     * Select the rows between and including the start and end row numbers provided.
     */
    public void setVisibleRange(int start, int end)
    {
        if (locked)
            return;
        // The old range is saved so a repaint happens only when the mapped range actually changes.
        int firstRow = this.firstRow;
        int lastRow = this.lastRow;
        computeRange(start, end);

        if (firstRow != this.firstRow || lastRow != this.lastRow)
        {
            // Follow mode scrolls only to a real entry; -2 and other negative values leave the
            // scroll position alone.
            if (followMode && this.firstRow >= 0)
                scrollTop = this.firstRow;
            gridView.repaint();
        }
    }


    void computeRange(int start, int end)
    {
        // A start past the tables sets firstRow to values.length, one beyond the last entry.
        // Example with the tables traced above: start 3 and end 9 give firstRow 1, end clamped to
        // 5 and lastRow 2.
        if (start >= rowStartIndex.length)
        {
            firstRow = values.length;
        } else
        {
            firstRow = rowStartIndex[start];
        }

        if (end >= rowStartIndex.length)
        {
            end = rowStartIndex.length - 1;
        }
        lastRow = rowEndIndex[end];


        currentRow = firstRow;
        if (currentRow < 0)
            currentRow = 0;
        if (currentRow >= values.length)
            currentRow = values.length - 1;
    }

    // --------- EXPORT ------------


    private void openSaveDialog()
    {
        // The dialog is built once and reused; closeFrame2 and convertToInternal dispose it so the
        // next call builds a new one.
        if (fileDialog == null)
        {
            fileDialog = new FileChooser(1, frame, "");
            fileDialog.addChoosableFileFilter(fileFilter);
            fileDialog.initFilterField();
            fileDialog.setFileFilter(fileFilter);
            fileDialog.getDialog().pack();
            fileDialog.getDialog().setLocationRelativeTo(frame);
            fileDialog.addActionListener(new FileOpenListener(this));
        }

        // A file name is preselected only when a directory is known and the stored name contains a
        // dot; the base name up to the last dot gets a new suffix.
        if (fileDirPath != null)
        {
            fileDialog.setCurrentDirectory(new File(fileDirPath));
            int j;
            if ((j = fileName.lastIndexOf('.')) >= 0)
            {
                String fileTmpName = fileName.substring(0, j) + decode("");
                fileDialog.setSelectedFile(new File(fileDirPath, fileTmpName));
            }
        }

        fileDialog.setDialogTitle(decode("") + fileName + decode(""));
        fileDialog.setDialogVisible(true);
    }


    /**
     * Actually write data to a file.
     * Returns true if successful
     */
    boolean saveToFile(File file, Component comp)
    {
        // An existing file is overwritten only after the user confirms.
        if (file.exists() && !Dialogs2.confirmFileAction(comp, file))
            return false;

        Writer wr = null;
        try
        {
            wr = new FileWriter(file);
        } catch (IOException e)
        {
            Dialogs2.showMessageIn(comp, Dialogs2.describeFileErrorSuffix(e, file, decode("")));
            return false;
        }
        // A write failure reports the error and closes the writer; true is returned only after
        // both the write and the close have run.
        try
        {
            wr.write(toText());
        } catch (IOException e)
        {
            Dialogs2.showMessageIn(comp, Dialogs2.describeFileErrorSuffix(e, file, decode("")));
            Dialogs2.closeWriter(wr);
            return false;
        }
        Dialogs2.closeWriter(wr);
        return true;
    }

    public String toText()
    {
        // Output: a line of column names, a line of weights, then one line per entry numbered from
        // 1 holding every column, visible or not. Example: names {a,b}, weights {1.0,0.5} and
        // entry {3.0,4.0} give "a b", "1.0 0.5", "1 3.0 4.0".
        StringBuffer sb = new StringBuffer();
        for (int col = 0; col < columnNames.length; col++)
        {
            if (col > 0)
                sb.append(" ");
            sb.append(columnNames[ col]);
        }
        sb.append("\n");
        for (int col = 0; col < weights.length; col++)
        {
            if (col > 0)
                sb.append(" ");
            sb.append(weights[ col]);
        }
        sb.append("\n");
        for (int row = 0; row < values.length; row++)
        {
            sb.append("" + (row + 1));
            // The column count comes from the first entry, so every entry is assumed to have that
            // many values.
            for (int col = 0; col < values[ 0].length; col++)
            {
                sb.append(" " + values[ row][ col]);
            }
            sb.append("\n");
        }
        return new String(sb);
    }


    protected void onClose()
    {
        super.onClose();
        // After the superclass handling, closeFrame2 unbinds the owner and removes the window-menu
        // entry.
        closeFrame2();
    }

    public void setShown(boolean showing)
    {
        super.setShown(showing);
        // Showing adds the window to MainFrame's window menu, and hiding removes it.
        if (showing)
            MainFrame.getInstance2().addNewItem(windowMenuLabel(), windowMenuKey(), this);
        else
            MainFrame.getInstance2().removeItem(this);
    }

    private String windowMenuLabel()
    {
        return decode("") + fileName + "";
    }

    private String windowMenuKey()
    {
        // Built from the stored fileName, so it changes whenever updateTitle records a new name.
        return "" + fileName + "";
    }


    public void convertToInternal()
    {
        if (internalFrame != null)
            return;

        if (fileDialog != null)
        {
            fileDialog.getDialog().dispose();
            fileDialog = null;
        }

        // The info button is hidden for internal frames, matching the constructor's nativeFrame
        // check; convertToExternal shows it again.
        if (infoButton != null)
            infoButton.setVisible(false);

        super.convertToInternal();
    }


    public void convertToExternal()
    {
        if (nativeFrame != null)
            return;
        if (infoButton != null)
            infoButton.setVisible(true);
        super.convertToExternal();
    }

    public void onViewModeChanged()
    {
        // The status panel, which holds the info button, is shown only when canChangeView allows
        // it.
        statusPanel.setVisible(canChangeView());
    }

    // restores a masked string literal
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            // Each character is XORed with one of five masks chosen by its index modulo 5, so
            // length is kept and applying the method twice returns the input.
            int pos = i;
            char c = chars[pos];
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[pos] = (char) (c ^ mask);
        }
        return new String(chars);
    }


}
