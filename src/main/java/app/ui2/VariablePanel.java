package app.ui2;

import app.ui.ButtonPanel;
import app.ui.CenteredDialog;
import app.ui.ContextMenu;
import app.ui.DelayTimer;
import app.ui.Project;
import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.NarrowLabel;
import app.ui.ProcessRunner;
import app.ui.MainFrame;
import app.ui.TooltipList;
import app.ui.ToolButton;
import app.ui.ToggleToolbarButton;
import app.ui.HistoryComboBox;

import app.debug.HistoryInputDialog;
import app.debug.Notifier;
import app.debug.ThreadListener;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * A multi-pane panel: a toolbar, a tree above a list, a tabbed pane holding
 * a second tree and a table, and a hidden slider row for a delay value.
 */
public class VariablePanel extends JPanel implements ActionListener, TreeSelectionListener,
        SelectionSource, Notifier {

    // ------ Splitters and slider ------
    private JSplitPane topSplitPane;       // vertical: tree (top) / lower split (bottom)
    private JSplitPane bottomSplitPane;    // vertical: list (top) / tabbed pane (bottom)
    private GBLPanel sliderPanel;
    private JSlider slider;

    private ButtonPanel toolBar;
    private ToggleToolbarButton firstOptionToggle;
    private ToggleToolbarButton secondOptionToggle;

    private JTree topTree;
    private JTree bottomTree;

    private JList listView;
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode bottomRootNode;
    private JLabel statusLabel;

    /** Key of the user object selected in the top tree. */
    private Object selectedObject;

    /** The active handler; null when none is set. */
    private ThreadListener handler;

    private ValueTable treeTable;

    // ------ Flags passed to the toolbar's enable update ------
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;

    private static final Dimension EMPTY_SIZE = new Dimension(0, 0);

    private EditableTable table;
    public static TreeNodeRenderer sharedRenderer;

    // ------ Lazily-created listeners and popup menu ------
    private MouseListener tableMouseListener;
    private MouseListener viewportMouseListener;
    private ContextMenu popupMenu;
    private MouseListener popupListener;

    private JTabbedPane tabbedPane;
    private JPanel contentPanel;
    private HistoryComboBox searchBox;
    private JButton applyButton;
    private JToggleButton visibilityToggle;

    private TypePickerDialog settingsDialog;

    private List primaryTokens;
    private List secondaryTokens;
    private String defaultText = decryptString("");
    private boolean autoRefresh;
    private boolean locked;
    private boolean firstShow;
    private int spareCount;

    private static final int TIMEOUT_MS = 100;
    /** Set while the handler updates the list or the trees, so their listeners stay quiet. */
    boolean selectionSuppressed;
    boolean expansionSuppressed;
    private DelayTimer pollTimer;
    private boolean sortDescending;
    private boolean ignoreCase;
    private boolean showOptionOne;
    private boolean showOptionTwo;
    private int displayMode;
    /** Open dialogs, used as a set (values are empty strings). */
    private HashMap openDialogs;

    /** Lazily-created window listener. */
    private WindowListener windowListener;

    protected static Insets NO_INSETS = new Insets(0, 0, 0, 0);

    static Class treeClassCache;
    static Class tableClassCache;

    // =====================================================================
    // Accessors
    // =====================================================================

    /** Returns the currently active handler, or null. */
    public ThreadListener getHandler() {
        return handler;
    }

    /** Returns the number of rows in the table. */
    public int getRowCount() {
        return table.getRowCount();
    }

    /** Returns the table's row count, as {@link #getRowCount()} does. */
    public int getVisibleRowCount() {
        return table.getRowCount();
    }

    /** Returns the number of detached trees. */
    public int countDetachedRows() {
        return ViewerPanel.countDetached();
    }

    /** Returns the name in the first column of the given table row. */
    public String getNameAt(int row) {
        return (String) table.getModel().getValueAt(row, 0);
    }

    /** Returns the detached tree label at the given row. */
    public String getLabelAt(int row) {
        return ViewerPanel.detachedNameAt(row);
    }

    /** Returns the JTree stored in the 2nd column of the table. */
    public JTree getTreeAt(int row) {
        return (JTree) table.getModel().getValueAt(row, 1);
    }

    /** Returns the detached tree at the given row. */
    public JTree getTreeForIndex(int row) {
        return ViewerPanel.detachedTreeAt(row);
    }

    /**
     * Enables or disables all trees in the table and the detached
     * tree list, then the panel itself.
     */
    public void setFrameActive(boolean enabled) {
        if (isEnabled() == enabled) return;
        for (int i = 0; i < table.getRowCount(); i++) {
            ((JTree) table.getModel().getValueAt(i, 1)).setEnabled(enabled);
        }
        for (int i = 0; i < ViewerPanel.countDetached(); i++) {
            ViewerPanel.detachedTreeAt(i).setEnabled(enabled);
        }
        setEnabled(enabled);
        repaint();
    }

    /** Repaints the cell at the given table row to update for any model change. */
    public void refreshRow(int row) {
        ((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, 1);
    }

    /** Reloads a detached panel at the given row with a debug context. */
    public void applyDebugContext(int row, DebugContext spec, boolean refresh) {
        ViewerPanel.reloadPanel(row, spec, refresh);
    }

    /** Sets the label at the given detached-tree row. */
    public void setNameAt(int row, String label) {
        ViewerPanel.setNameAt(row, label);
    }

    /** Returns the singleton tree cell renderer, creating it lazily. */
    public static TreeNodeRenderer getSharedRenderer() {
        if (sharedRenderer == null)
            sharedRenderer = new TreeNodeRenderer();
        return sharedRenderer;
    }

    /** Updates the UI for the panel, its popup menu and the shared renderer. */
    public void updateUI() {
        super.updateUI();
        if (popupMenu != null)
            SwingUtilities.updateComponentTreeUI(popupMenu);
        if (sharedRenderer != null)
            sharedRenderer.updateUI();
    }

    /** Returns the shared tree mouse listener, creating it lazily. */
    public MouseListener getTableMouseListener() {
        if (tableMouseListener == null)
            tableMouseListener = new TreeClickAdapter(this);
        return tableMouseListener;
    }

    private MouseListener getViewportMouseListener() {
        if (viewportMouseListener == null)
            viewportMouseListener = new ContextMenuHandler(this);
        return viewportMouseListener;
    }

    private ContextMenu getPopupMenu() {
        if (popupMenu == null)
            popupMenu = new ContextMenu(
                    new JComponent[]{
                            new ToolButton(decryptString("")),
                            new ToolButton(decryptString("")),
                            new ToolButton(decryptString("")),
                    }, this);
        return popupMenu;
    }

    private MouseListener getPopupListener() {
        if (popupListener == null)
            popupListener = new TreeClickHandler(this);
        return popupListener;
    }

    // =====================================================================
    // Constructor
    // =====================================================================

    public VariablePanel() {
        super(false);

        // Tokenize the default text into both token lists
        tokenize(defaultText, false);
        tokenize(defaultText, true);

        autoRefresh = false;
        locked = false;
        firstShow = true;
        pollTimer = new DelayTimer(TIMEOUT_MS, new LimitActionListener(this));
        sortDescending = false;
        ignoreCase = false;
        showOptionOne = false;
        showOptionTwo = false;
        displayMode = FLAG_ONE;

        setLayout(new BorderLayout());

        toolBar = new ButtonPanel();
        JToggleButton advancedButton = new JToggleButton();
        toolBar.addButtons(
                new AbstractButton[]{
                        firstOptionToggle = new ToggleToolbarButton(decryptString(""), decryptString(""), null, false),
                        secondOptionToggle = new ToggleToolbarButton(decryptString(""), decryptString(""), null, false),
                        advancedButton,
                }, this);
        firstOptionToggle.setSelected(showOptionOne);
        secondOptionToggle.setSelected(showOptionTwo);

        visibilityToggle = advancedButton;
        advancedButton.setModel(new TimedButtonModel(this));
        advancedButton.setActionCommand(decryptString(""));
        toolBar.updateEnabled(FLAG_FOUR | FLAG_TWO | FLAG_ONE);
        add(toolBar, decryptString(""));

        // ------ Top-level: vertical split with a tree on top ------
        topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        topSplitPane.setOneTouchExpandable(true);

        // Top: tree
        rootNode = new DefaultMutableTreeNode();
        topTree = new NoScrollTree(this, new DefaultTreeModel(rootNode, true));
        topTree.setRowHeight(0);
        topTree.setScrollsOnExpand(false);
        topTree.setCellRenderer(new StatusIconRenderer(this, null));
        topTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        topTree.setRootVisible(false);
        topTree.setShowsRootHandles(true);
        topTree.addTreeSelectionListener(this);
        JComponent treeScroll = new JScrollPane(topTree);
        treeScroll.setPreferredSize(EMPTY_SIZE);
        treeScroll.setMinimumSize(EMPTY_SIZE);
        JPanel treeHolder = new JPanel(false);
        treeHolder.setLayout(new BorderLayout());
        JLabel treeHeader = new JLabel(decryptString(""));
        treeHeader.setHorizontalAlignment(JLabel.CENTER);
        treeHolder.add(treeHeader, decryptString(""));
        treeHolder.add(treeScroll, decryptString(""));
        topSplitPane.setTopComponent(treeHolder);

        // Bottom: list stacked above the tabbed pane
        bottomSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        bottomSplitPane.setOneTouchExpandable(true);
        topSplitPane.setBottomComponent(bottomSplitPane);

        listView = new TooltipList(new DefaultListModel<>());
        listView.addListSelectionListener(new ListSelectionHandler(this));
        JComponent listScroll = new JScrollPane(listView);
        listScroll.setPreferredSize(EMPTY_SIZE);
        listScroll.setMinimumSize(EMPTY_SIZE);
        JPanel listHolder = new JPanel(false);
        listHolder.setLayout(new BorderLayout());
        JLabel listHeader = new JLabel(decryptString(""));
        listHeader.setHorizontalAlignment(JLabel.CENTER);
        listHolder.add(listHeader, decryptString(""));
        listHolder.add(listScroll, decryptString(""));
        bottomSplitPane.setTopComponent(listHolder);

        // ------ Tabbed pane: editable tree tab ------
        bottomRootNode = new DefaultMutableTreeNode();
        bottomTree = new NoScrollActionTree(this, new DefaultTreeModel(bottomRootNode, true));
        bottomTree.setRowHeight(0);
        bottomTree.setEditable(true);
        bottomTree.setCellRenderer(getSharedRenderer());
        bottomTree.setScrollsOnExpand(false);
        bottomTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        bottomTree.setRootVisible(false);
        bottomTree.setShowsRootHandles(true);
        bottomTree.addTreeExpansionListener(new TreeExpandListener2(this));
        bottomTree.addTreeSelectionListener(new TreeSelectionLabelListener(this));
        bottomTree.addMouseListener(getTableMouseListener());

        JComponent bottomTreeScroll = new JScrollPane(bottomTree);
        bottomTreeScroll.setPreferredSize(EMPTY_SIZE);
        bottomTreeScroll.setMinimumSize(EMPTY_SIZE);

        tabbedPane = new JTabbedPane();
        JPanel treePanel = new JPanel(false);
        treePanel.setLayout(new BorderLayout());
        treePanel.add(bottomTreeScroll, decryptString(""));

        statusLabel = new JLabel(" ");
        treePanel.add(statusLabel, decryptString(""));
        tabbedPane.addTab(decryptString(""), treePanel);

        // ------ Table tab ------
        table = new EditableTable(this, getTableMouseListener());
        TableCellEditorRenderer editorRenderer = new TableCellEditorRenderer();
        table.setDefaultRenderer(
                treeClassCache != null
                        ? treeClassCache
                        : (treeClassCache = loadClass(decryptString(""))),
                editorRenderer);
        table.setDefaultEditor(
                treeClassCache != null
                        ? treeClassCache
                        : (treeClassCache = loadClass(decryptString(""))),
                editorRenderer);
        table.setDefaultRenderer(
                tableClassCache != null
                        ? tableClassCache
                        : (tableClassCache = loadClass(decryptString(""))),
                new TopAlignedCellRenderer(this));
        table.setDefaultEditor(
                tableClassCache != null
                        ? tableClassCache
                        : (tableClassCache = loadClass(decryptString(""))),
                new ConstructorCellEditorOwner(this));

        JScrollPane tableScroll = new JScrollPane();
        JViewport tableViewport = new InitialSizeViewport(this);
        tableViewport.setView(table);
        tableScroll.setViewport(tableViewport);
        tableScroll.setPreferredSize(EMPTY_SIZE);
        tableScroll.setMinimumSize(EMPTY_SIZE);
        tabbedPane.addTab(decryptString(""), tableScroll);

        treeTable = new ValueTable(
                this, getSharedRenderer(), editorRenderer, getPopupListener());
        // ------ Content panel: value table plus an entry row ------
        contentPanel = new JPanel(false);
        contentPanel.setLayout(new BorderLayout());

        JScrollPane logScroll = new JScrollPane();
        logScroll.setPreferredSize(EMPTY_SIZE);
        logScroll.setMinimumSize(EMPTY_SIZE);
        JViewport logViewport = new TreeBackgroundViewport(getSharedRenderer());
        logScroll.setViewport(logViewport);
        logViewport.setView(treeTable);
        logViewport.addMouseListener(getViewportMouseListener());
        contentPanel.add(logScroll, decryptString(""));

        // Entry row with a label, a text editor and an apply button
        GBLPanel searchRow = new GBLPanel();
        searchRow.add(new NarrowLabel(decryptString("")), 1539);
        searchBox = new ZeroWidthToggle(this, true);
        searchRow.add(searchBox, 10);
        applyButton = new JButton(decryptString(""));
        applyButton.setDefaultCapable(false);
        applyButton.addActionListener(this);
        applyButton.setEnabled(false);
        searchRow.add(applyButton, 129);
        contentPanel.add(searchRow, decryptString(""));

        bottomSplitPane.setBottomComponent(tabbedPane);

        // ------ Assemble split panes and the slider row ------
        JPanel topContent = new JPanel(false);
        topContent.setLayout(new BorderLayout());
        topContent.add(topSplitPane, decryptString(""));

        sliderPanel = new GBLPanel();
        sliderPanel.addLabel(decryptString(""), 1280);
        slider = new JSlider(0, 30, 5);
        sliderPanel.add(slider, 1290);
        JLabel percentLabel = new JLabel(decryptString(""));
        sliderPanel.add(percentLabel, 1024);
        slider.addChangeListener(new PercentChangeListener(this, percentLabel));
        sliderPanel.finish();
        sliderPanel.setVisible(false);
        topContent.add(sliderPanel, decryptString(""));

        add(topContent, decryptString(""));
    }

    /** Maps the slider position (0..30) to a delay value. */
    int getSliderValue() {
        int v = slider.getValue();
        if (v > 20)
            v = 60 + (v - 20) * 20;
        else if (v > 10)
            v = 10 + (v - 10) * 5;
        return v * 100;
    }

    /** Returns the content panel (value table and entry row). */
    public Component getContentPanel() {
        return contentPanel;
    }

    /**
     * Asks for confirmation when the given settings are the current ones.
     *
     * @param parent   component for the confirm dialog
     * @param document the settings to check
     * @return true to proceed
     */
    public boolean confirmDiscardChanges(Component parent, Project document) {
        if (!MainFrame.getInstance2().isSessionActive())
            return true;
        Project current = MainFrame.getInstance2().getCurrentDocument();
        if (current != null && current == document) {
            int result = Dialogs2.showChoiceDialog(
                    parent,
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""));
            if (result == JOptionPane.YES_OPTION) {
                disposeDialogs();
                clearGlobalState();
                return true;
            }
            return result == JOptionPane.NO_OPTION;
        }
        return true;
    }

    /** Shows the TypePickerDialog. Reuses the same instance. */
    public void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog =
                    new TypePickerDialog(this, MainFrame.getInstance2());
            settingsDialog.pack();
        }
        settingsDialog.setLocationRelativeTo(MainFrame.getInstance2());
        settingsDialog.setVisible(true);
    }

    /** Re-joins a token list with space separators. */
    static String joinTokens(List tokens) {
        String result = decryptString("");
        for (int i = 0; i < tokens.size(); i++)
            result = result + " " + (String) tokens.get(i);
        return result;
    }

    /**
     * Tokenizes the given text and stores the result.
     *
     * @param text      the text to tokenize
     * @param secondary true to store as secondary tokens
     * @return the rejoined token string
     */
    String tokenize(String text, boolean secondary) {
        StringTokenizer st = new StringTokenizer(text, decryptString(""));
        List tokens = new ArrayList();
        while (st.hasMoreTokens())
            tokens.add(st.nextToken());
        if (secondary)
            secondaryTokens = tokens;
        else
            primaryTokens = tokens;
        return joinTokens(tokens);
    }

    /** Returns the primary tokens. */
    public List getPrimaryTokens() {
        return primaryTokens;
    }

    /** Returns the secondary tokens. */
    public List getSecondaryTokens() {
        return secondaryTokens;
    }

    /** Quiets the list selection listener while the handler changes the selection. */
    public void setAdjusting(boolean adjusting) {
        selectionSuppressed = adjusting;
    }

    /** Quiets the tree expansion listener while the handler rebuilds the trees. */
    public void setUpdating(boolean updating) {
        expansionSuppressed = updating;
    }

    public void setAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Returns whether the lock is off. */
    public boolean isCurrent() {
        return !locked;
    }

    /** Shows or hides the panel and adjusts divider locations on first show. */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && firstShow) {
            firstShow = false;
            topSplitPane.setDividerLocation(topSplitPane.getMinimumDividerLocation());
            int min = bottomSplitPane.getMinimumDividerLocation();
            int max = bottomSplitPane.getMaximumDividerLocation();
            bottomSplitPane.setDividerLocation(min + (max - min) / 4);
        }
    }

    /**
     * Tree selection listener. Updates toolbar enabled state and the
     * {@link #selectedObject} reference based on the user object at the
     * newly-leading selection path.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            selectedObject = null;
            if (handler != null)
                handler.addView(decryptString(""), null, this, 0, 0, 0);
            toolBar.updateEnabled(FLAG_FOUR | FLAG_TWO);
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object userObj = node.getUserObject();
        if (userObj instanceof StyledItem) {
            selectedObject = ((StyledItem) userObj).key;
            toolBar.updateEnabled(0);
        } else {
            selectedObject = ((KeyedItem) userObj).key;
            toolBar.updateEnabled(FLAG_TWO);
        }
        if (handler != null)
            handler.addView(decryptString(""), null, this, 0, 0, 0);
    }

    /** Returns the top tree. */
    public JTree getTopTree() {
        return topTree;
    }

    /** Returns the editable tree in the tabbed pane. */
    public JTree getBottomTree() {
        return bottomTree;
    }

    /** Selects and expands the given node in the top tree. */
    public void selectNode(DefaultMutableTreeNode node) {
        if (node == null) return;
        TreePath path = new TreePath(node.getPath());
        topTree.expandPath(path);
        topTree.setSelectionPath(path);
        topTree.scrollPathToVisible(path);
    }

    /** Returns the currently selected key. */
    public Object getSelectedObject() {
        return selectedObject;
    }

    /** Returns the list view. */
    public JList getListView() {
        return listView;
    }

    // =====================================================================
    // Handler binding
    // =====================================================================

    /** Sets a new handler, or clears the bound state when null. */
    public void setHandler(ThreadListener newHandler) {
        handler = newHandler;
        if (handler != null) {
            if (settingsDialog != null)
                settingsDialog.setSecondEnabled(true);
            bottomTree.setCellEditor(handler.getTreeEditor(bottomTree));
            table.setEditors(handler);
            visibilityToggle.setVisible(handler.isClosed());
            handler.setPriority(ignoreCase ? 1 : 0);
            handler.addView(
                    decryptString(""), null, this,
                    sortDescending ? 1 : 0, 0, 0);
            handler.configure(showOptionOne, showOptionTwo,
                    getSliderValue());
            toolBar.updateEnabled(FLAG_FOUR | FLAG_TWO);
            applyButton.setEnabled(true);
            pollTimer.setDelay(TIMEOUT_MS);
            pollTimer.start();
        } else {
            if (settingsDialog != null)
                settingsDialog.setSecondEnabled(false);
            bottomTree.setCellEditor(null);
            table.setEditors((ThreadListener) null);
            table.clearTrees();
            StateStore.getInstance().clear();
            applyButton.setEnabled(false);
        }
    }

    /** Resets the panel to its empty state (clears all trees + handler). */
    public void reset() {
        handler = null;
        toolBar.updateEnabled(FLAG_FOUR | FLAG_TWO | FLAG_ONE);
        clearTreeChildren(bottomTree);
        selectedObject = null;
        ((DefaultListModel) listView.getModel()).clear();
        clearTreeChildren(topTree);
        disposeDialogs();
        applyButton.setEnabled(false);
    }

    private void clearTreeChildren(JTree tree) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        while (model.getChildCount(root) > 0)
            model.removeNodeFromParent(
                    (DefaultMutableTreeNode) model.getChild(root, 0));
    }

    /** Clears the value table and viewer panels, then disposes all registered dialogs. */
    public void disposeDialogs() {
        treeTable.clearAll();
        ViewerPanel.refreshAll();
        if (openDialogs != null) {
            ArrayList dialogs = new ArrayList(openDialogs.keySet());
            for (int i = 0; i < dialogs.size(); i++)
                ((Window) dialogs.get(i)).dispose();
            return;
        }
    }

    public boolean isTreeTableValid() {
        return treeTable.isDirectoryFlag();
    }

    public void refreshTreeTable() {
        treeTable.getTags();
    }

    public void clearGlobalState() {
        ProcessRunner.stopProcess(false);
    }

    /**
     * Asks for confirmation when active or when trees or viewer panels are
     * open, then disposes them on confirmation.
     */
    public void confirmAndClose(Component parent) {
        boolean debuggingActive = MainFrame.getInstance2().isSessionActive();
        boolean hasTrees = treeTable.getEntryCount() > 0;
        boolean hasPanels = ViewerPanel.countAll() > 0;
        if (debuggingActive || hasTrees || hasPanels) {
            int result;
            if (debuggingActive) {
                result = Dialogs2.showChoiceDialog(
                        parent,
                        decryptString(""),
                        decryptString(""),
                        decryptString(""),
                        decryptString(""));
            } else {
                String prompt;
                if (hasTrees && hasPanels)
                    prompt = decryptString("");
                else if (hasTrees)
                    prompt = decryptString("");
                else
                    prompt = decryptString("");
                result = Dialogs2.showChoiceDialog(
                        parent,
                        prompt,
                        decryptString(""),
                        decryptString(""),
                        decryptString(""));
            }
            if (result != JOptionPane.OK_OPTION)
                return;
        }
        disposeDialogs();
        if (debuggingActive)
            clearGlobalState();
    }

    // =====================================================================
    // ActionListener implementation
    // =====================================================================

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        boolean selected = false;
        if (event.getSource() instanceof AbstractButton) {
            selected = ((AbstractButton) event.getSource()).isSelected();
        }

        if (command.equals(decryptString(""))) {
            ignoreCase = selected;
            if (handler != null)
                handler.setPriority(ignoreCase ? 1 : 0);
        } else if (command.equals(decryptString(""))) {
            sortDescending = selected;
            if (handler != null)
                handler.addView(
                        command,
                        selectedObject, this,
                        sortDescending ? 1 : 0, 0, 0);
        } else if (command.equals(decryptString(""))) {
            String text = searchBox.getEditorText();
            searchBox.commitEditorText();
            handler.addView(
                    decryptString(""),
                    text, contentPanel, 0, 0, 0);
        } else if (command.equals(decryptString(""))) {
            setOptionOne(selected);
        } else if (command.equals(decryptString(""))) {
            setOptionTwo(selected);
        } else if (command.equals(decryptString(""))) {
            showInfoDialog(
                    decryptString(""),
                    decryptString(""),
                    this);
        } else if (command.equals(decryptString(""))) {
            showInfoDialog(
                    decryptString(""),
                    decryptString(""),
                    this);
        } else if (command.equals(decryptString(""))) {
            showInfoDialog(
                    decryptString(""),
                    decryptString(""),
                    this);
        } else if (handler != null) {
            handler.addView(
                    command,
                    selectedObject, this, 0, getSliderValue(), 0);
        }
    }

    private void setOptionOne(boolean on) {
        if (showOptionOne == on) return;
        showOptionOne = on;
        firstOptionToggle.setSelected(on);
        sliderPanel.setVisible(showOptionOne || showOptionTwo);
        if (handler != null)
            handler.configure(showOptionOne, showOptionTwo,
                    getSliderValue());
    }

    private void setOptionTwo(boolean on) {
        if (showOptionTwo == on) return;
        showOptionTwo = on;
        secondOptionToggle.setSelected(on);
        sliderPanel.setVisible(showOptionOne || showOptionTwo);
        if (handler != null)
            handler.configure(showOptionOne, showOptionTwo,
                    getSliderValue());
    }

    // =====================================================================
    // Context menu
    // =====================================================================

    private void showPopup(JTree tree, int x, int y, boolean detached, boolean singleItem) {
        if (handler == null) return;
        TreePath path = tree.getPathForLocation(x, y);
        if (path == null) return;
        if (!tree.isPathSelected(path))
            SwingUtilities.invokeLater(new SelectPathTask(tree, path));
        boolean topLevel = singleItem && path.getPathCount() == 1;
        if (handler != null) {
            Object obj =
                    ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            ContextMenu panel =
                    handler.createPanel(obj, detached, topLevel, tree.isExpanded(path));
            if (panel != null) {
                panel.pending = new Object[]{path, tree};
                panel.show(tree, x, y);
            }
        }
    }

    // =====================================================================
    // Dialog helpers
    // =====================================================================

    /**
     * Opens a ChoiceDialog over the window owning the parent.
     *
     * @return the dialog's result
     */
    public boolean promptText(
            String title, String message, SuggestionSource suggestions,
            String initial, Component parent) {
        Window window = Dialogs2.getOwningWindow(parent);
        ChoiceDialog dialog;
        if (window instanceof JFrame)
            dialog = new ChoiceDialog(
                    (JFrame) window, title, message, suggestions, initial);
        else
            dialog = new ChoiceDialog(
                    (JDialog) window, title, message, suggestions, initial);
        return dialog.showDialog(parent);
    }

    /**
     * Returns a tree either from a modal {@link TreeDialog} or from the
     * value table.
     *
     * @param addResultCallback consumer passed to the dialog or table
     * @param label             label for the table entry
     * @param forceModal        if true, open a modal dialog
     * @param leaveOpen         flag passed to the table
     */
    public JTree pickTreeFromTable(
            TextConsumer addResultCallback, String label,
            boolean forceModal, boolean leaveOpen,
            Component parent, String title, Point location) {
        if (forceModal) {
            Frame frame = Dialogs2.getOwningFrame(parent);
            TreeDialog dialog = new TreeDialog(frame, this,
                    getSharedRenderer(),
                    getTableMouseListener(),
                    addResultCallback, title);
            if (location != null)
                dialog.setLocation(location);
            else
                dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);
            return dialog.getTree();
        }
        JTree tree = treeTable.addTree(
                label, leaveOpen, addResultCallback, parent);
        if (tree != null)
            tree.setEnabled(true);
        return tree;
    }

    /** Same as {@link #pickTree(String, Component, Point)} without a location. */
    public JTree pickTreeDefault(String label, Component parent) {
        return pickTree(label, parent, null);
    }

    /**
     * Opens a {@link TreeDialog} and returns its tree.
     */
    public JTree pickTree(String label, Component parent, Point location) {
        Frame frame = Dialogs2.getOwningFrame(parent);
        TreeDialog dialog = new TreeDialog(frame, this,
                getSharedRenderer(),
                getTableMouseListener(), label);
        if (location != null)
            dialog.setLocation(location);
        else
            dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return dialog.getTree();
    }

    /**
     * Calls ProcessRunner.stopProcess(true) when active, not listening, the
     * handler allows it, and no dialogs or trees are open.
     */
    public void maybeSetGlobalState() {
        if (!MainFrame.getInstance2().isSessionActive()) return;
        if (MainFrame.getInstance2().isListening()) return;
        if (handler != null && !handler.isReady()) return;
        if (handler != null && handler.isActive()) return;
        if (openDialogs != null && openDialogs.size() > 0) return;
        if (getTotalRowCount() == 0)
            ProcessRunner.stopProcess(true);
    }

    /**
     * Returns the total count across value table trees, viewer panels, and
     * tree views.
     */
    public int getTotalRowCount() {
        return treeTable.getEntryCount() + ViewerPanel.countPanels() + TreeViewBase.count();
    }

    public int getTreeRowCount() {
        return treeTable.getEntryCount();
    }

    /**
     * Returns the JTree at the given index in the combined sequence:
     * value table rows first, then viewer panel trees, then tree views.
     */
    public JTree getTreeAtRow(int index) {
        if (index >= treeTable.getRowCount() + ViewerPanel.countPanels()) {
            return TreeViewBase.get(index - treeTable.getRowCount()
                    - ViewerPanel.countPanels());
        }
        if (index >= treeTable.getRowCount())
            return ViewerPanel.treeAt(index - treeTable.getRowCount());
        return (JTree) treeTable.getModel().getValueAt(index, 0);
    }

    /** Returns the user object of the root node of the tree at the given index. */
    public Object getUserObjectAt(int index) {
        JTree tree = getTreeAtRow(index);
        return ((DefaultMutableTreeNode)
                ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject();
    }

    /** Applies a debug context to the tree at the given combined index. */
    public void applyDebugContextAt(int index, DebugContext spec) {
        if (index >= treeTable.getRowCount() + ViewerPanel.countPanels()) {
            int panelIdx = index - treeTable.getRowCount()
                    - ViewerPanel.countPanels();
            return;
        }
        if (index >= treeTable.getRowCount())
            ViewerPanel.evaluatePanel(
                    index - treeTable.getRowCount(), spec);
        else {
            AbstractTableModel model = (AbstractTableModel) treeTable.getModel();
            model.fireTableCellUpdated(index, 1);
        }
    }

    /** Finds the entry with the given name in the state store. */
    public Object lookupValue(String name) {
        return StateStore.getInstance().find(name);
    }

    /** Repaints the editable tree, both tables and all viewer panels. */
    public void repaintAll() {
        bottomTree.repaint();
        table.repaint();
        treeTable.repaint();
        ViewerPanel.repaintAll();
    }

    /** Registers a dialog to the open-dialogs map. */
    public void registerDialog(JDialog dialog) {
        if (openDialogs == null)
            openDialogs = new HashMap();
        openDialogs.put(dialog, "");
    }

    /** Returns the shared WindowListener. Lazily created. */
    public WindowListener getWindowListener() {
        if (windowListener == null)
            windowListener = new WindowCloseTracker(this);
        return windowListener;
    }

    /** Refreshes the parameters of all registered selection dialogs. */
    public void refresh() {
        if (openDialogs != null) {
            ArrayList dialogs = new ArrayList(openDialogs.keySet());
            for (int i = 0; i < dialogs.size(); i++)
                ((SelectionDialog) dialogs.get(i)).refreshParams();
            return;
        }
    }

    /**
     * Opens a SelectionDialog over the window owning the parent (this panel
     * when the parent is null).
     */
    public void openListDialog(
            ArrayList trees,
            int mainIndex,
            FileOperations listener,
            Object okPayload,
            String okLabel,
            Component parent,
            String title) {
        if (parent == null)
            parent = this;
        Window window = Dialogs2.getOwningWindow(parent);
        SelectionDialog dialog;
        if (window instanceof JFrame)
            dialog = new SelectionDialog((JFrame) window,
                    trees, mainIndex, listener,
                    okPayload, okLabel, title, this);
        else
            dialog = new SelectionDialog((JDialog) window,
                    trees, mainIndex, listener,
                    okPayload, okLabel, title, this);
        dialog.showCentered(parent);
    }

    /**
     * Opens a ValueEditDialog over the window owning the parent.
     */
    public void openChoiceDialog(
            Refreshable handler,
            Object contextValue,
            String okLabel,
            NameProvider[] trees,
            Component parent) {
        Window window = Dialogs2.getOwningWindow(parent);
        ValueEditDialog dialog;
        if (window instanceof JFrame)
            dialog = new ValueEditDialog((JFrame) window,
                    handler, contextValue, okLabel, trees, this);
        else
            dialog = new ValueEditDialog((JDialog) window,
                    handler, contextValue, okLabel, trees, this);
        dialog.showCentered(parent);
    }

    /** Passes the value to the handler, if one is set. */
    public void applyObject(Object value) {
        if (handler != null)
            handler.setValue(value);
    }

    /** Clears the dirty mark of the named entry in the state store. */
    public void showText(String name) {
        StateStore.getInstance().clearDirty(name);
    }

    /** Returns true if a handler is set and it reports editing. */
    private boolean isEditing() {
        if (handler != null)
            return handler.isEditing();
        return false;
    }

    /**
     * Shows a HistoryInputDialog centered on the parent.
     */
    public void showInfoDialog(
            String prefix, String suffix, Component parent) {
        Window window = Dialogs2.getOwningWindow(parent);
        CenteredDialog info;
        if (window instanceof JFrame)
            info = new HistoryInputDialog(
                    (JFrame) window, prefix, suffix, this, 0);
        else
            info = new HistoryInputDialog(
                    (JDialog) window, prefix, suffix, this, 0);
        info.setLocationRelativeTo(parent);
        info.setVisible(true);
    }

    /** Forwards the message and title to DocumentWindow. */
    public void notifyWindow(
            String message, String title, Window parent, int type) {
        DocumentWindow.startProcess(message, title, this);
    }

    static EditableTable getTable(VariablePanel panel) {
        return panel.table;
    }

    static DelayTimer getPollTimer(VariablePanel panel) {
        return panel.pollTimer;
    }

    static JLabel getStatusLabel(VariablePanel panel) {
        return panel.statusLabel;
    }

    static HashMap getOpenDialogs(VariablePanel panel) {
        return panel.openDialogs;
    }

    static String getDefaultText(VariablePanel panel) {
        return panel.defaultText;
    }

    static boolean isAutoRefresh(VariablePanel panel) {
        return panel.autoRefresh;
    }

    static ContextMenu getPopupMenu(VariablePanel panel) {
        return panel.getPopupMenu();
    }

    static void showPopupOf(VariablePanel panel, JTree tree, int x, int y, boolean detached, boolean singleItem) {
        panel.showPopup(tree, x, y, detached, singleItem);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decryptString(String enc) {
        char[] buf = enc.toCharArray();
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 79;
                    break;
            }
            buf[i] ^= key;
        }
        return new String(buf);
    }
}
