/*
 * Copies a slider's value into the owner's current node as its child count and shows it in the
 * label, then calls DebugController.setNodeExpanded with false for the selected tree path. It
 * returns early while the owner is editing, or when the node already holds that count.
 */
package app.debug;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

class SliderChangeListener implements ChangeListener {
    private final TreeMouseHandler owner;

    SliderChangeListener(TreeMouseHandler owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (owner.editing) return;
        int val = owner.slider.getValue();
        if (owner.currentNode != null) {
            if (owner.currentNode.childCount == val) return;
            owner.currentNode.childCount = val;
        }
        owner.label.setText("" + val);
        TreePath actualPath = owner.tree.getSelectionPath();
        if (actualPath != null) {
            DebugController.setNodeExpanded(
                    TreeMouseHandler.getOwner(owner), owner.tree, actualPath,
                    false);
        }
    }
}
