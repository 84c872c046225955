/*
 * Tree cell editor that can reapply the current look and feel to its wrapped editor.
 * refreshEditorUI updates the wrapped editor's whole component tree when that editor is itself a
 * Component, and otherwise does nothing.
 */
package app.ui2;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class ValueTreeCellEditor extends DefaultTreeCellEditor {
    public ValueTreeCellEditor(JTree tree,
                               DefaultTreeCellRenderer renderer,
                               TreeCellEditor editor) {
        super(tree, renderer, editor);
    }

    public void refreshEditorUI() {
        if (realEditor != null && (realEditor instanceof Component)) {
            SwingUtilities.updateComponentTreeUI((Component) realEditor);
        }
    }
}
