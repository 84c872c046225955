/*
 * Single-selection, editable tree meant to sit inside a JTable row. After each structural change
 * it resizes itself to its preferred size and sets its table row's height to fit. Its own
 * scrollRectToVisible does nothing, so scrolling only happens through scrollRectToVisibleFrom. The
 * settings source can supply a cell editor, and expansion and selection listeners are attached at
 * construction.
 */
package app.ui2;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.debug.ThreadListener;

public class ExpandableTree extends ActionTree {
    private SelectionSource settings;
    private JTable table;

    public ExpandableTree(TreeCellRenderer treeCellRenderer,
                          JTable table,
                          SelectionSource settings) {
        this(treeCellRenderer, table, settings, true);
    }

    public ExpandableTree(TreeCellRenderer treeCellRenderer,
                          JTable table,
                          SelectionSource settings,
                          boolean transformValues) {
        // With asksAllowsChildren true, the model judges leaf status from each node's
        // getAllowsChildren rather than from its child count.
        super(new RootExposingTreeModel(new DefaultMutableTreeNode(),
                                        true));
        this.settings = settings;
        this.table = table;

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) 
                        ((DefaultTreeModel) getModel()).getRoot();

        // A row height of zero lets the renderer size each row on its own.
        setRowHeight(0);
        setEditable(true);
        setCellRenderer(treeCellRenderer);
        setScrollsOnExpand(false);
        getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);

        setShowsRootHandles(true);
        addTreeExpansionListener(new TreeExpandListener(this));

        ThreadListener refresh = this.settings.getHandler();
        // Without a handler, the tree keeps the editor that JTree installs by default.
        if (refresh != null) setCellEditor(refresh.getTreeEditor(this));

        addTreeSelectionListener(new TreeSelectionHandler(this));
    }

    /**
     * Widens the inherited protected method to public, so other classes can drive expansion
     * directly.
     */
    public void setExpandedState(TreePath path, boolean state) {
        super.setExpandedState(path, state);
    }

    // Intentionally does nothing; see scrollRectToVisibleFrom.
    public void scrollRectToVisible(Rectangle r) {
    }

    /**
     * Every change reported through treeDidChange runs refreshSize, which keeps the table row in
     * step with the tree.
     */
    public void treeDidChange() {
        super.treeDidChange();

        refreshSize();
    }

    /**
     * The table is left alone when there is none, when its model is not a TreeRowModel, or when
     * this tree is in none of its rows. Example: a preferred height of 48 with a row margin of 1
     * gives a row height of 49. A zero preferred height keeps the current row height. The table is
     * laid out again whenever the tree is found in it.
     */
    public void refreshSize() {
        Dimension newDim = getPreferredSize();

        if (!newDim.equals(getSize())) {
            setSize(newDim);
        }
        if (table == null) return;

        TableModel model = table.getModel();
        if (!(model instanceof TreeRowModel)) return;

        TreeRowModel watchModel = (TreeRowModel) model;
        int index = watchModel.indexOfTree(this);
        if (index < 0) return;

        int rowHeight = newDim.height + table.getRowMargin();
        if (table.getRowHeight(index) != rowHeight
                && newDim.height > 0) {
            table.setRowHeight(index, rowHeight);
        }

        table.doLayout();
    }

    /**
     * Returns empty text when there is no root. Otherwise it returns decodeString's result,
     * followed by the root user object's text when that object is set.
     */
    public String toString() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) 
                        ((DefaultTreeModel) getModel()).getRoot();

        if (root == null) return "";

        Object object = root.getUserObject();
        if (object == null) return decodeString("");

        return decodeString("") + object.toString();
    }

    /**
     * Applies the renderer-sized row height again after the inherited UI refresh.
     */
    public void updateUI() {
        super.updateUI();

        setRowHeight(0);
    }

    public void setNodeExpanded(TreePath path, boolean state) {
        this.setExpandedState(path, state);
    }

    static SelectionSource getSettings(ExpandableTree tree) {
        return tree.settings;
    }

    static JTable getTable(ExpandableTree tree) {
        return tree.table;
    }

    // Scrolls using the inherited behaviour, bypassing the no-op override.
    static void scrollRectToVisibleFrom(ExpandableTree tree, Rectangle r) {
        tree.superScrollRectToVisible(r);
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, keeping the
     * length.
     */
    private static String decodeString(String param) {
        char[] chars = param.toCharArray();
        char[] result = new char[chars.length];

        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 118;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }

        return new String(result);
    }

    /**
     * Gives the static helper access to the inherited scrolling that the public override hides.
     */
    private void superScrollRectToVisible(Rectangle r) {
        super.scrollRectToVisible(r);
    }
}
