/*
 * On a popup trigger, asks VariablePanel to show the owner's popup for the clicked tree at the
 * click point. It passes whether the main frame's session is active; the component must be a
 * JTree.
 */
package app.ui2;

import app.ui.MainFrame;
import app.ui.PopupMouseAdapter2;

import java.awt.Component;

import javax.swing.JTree;

class TreeClickHandler extends PopupMouseAdapter2 {
    private final VariablePanel owner;

    TreeClickHandler(VariablePanel owner) {
        this.owner = owner;
    }

    public void onPopup(Component component, int x, int y) {
        VariablePanel.showPopupOf(owner, 
                    (JTree) component, 
                    x, 
                    y, 
                    MainFrame.getInstance2().isSessionActive(),
                    true);
    }
}
