/*
 * Tree with no host table, built with the shared renderer and the main frame's workspace as
 * settings. Every instance shares two static registries: a list of open trees and a map from each
 * Viewer to its list of trees. unregister drops a viewer's entry and removes its trees from the
 * open list; an unknown viewer changes nothing, and getTrees returns null for it.
 */
package app.ui2;

import app.ui.MainFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTree;

import solsavo.Viewer;

public class TreeViewBase extends ExpandableTree {
    protected static ArrayList openTrees = new ArrayList();
    protected static HashMap treesByViewer = new HashMap();

    public TreeViewBase() {
        super(VariablePanel.getSharedRenderer(),
              null,
              MainFrame.getInstance2().getWorkspace(),
              true);
    }

    public static int count() {
        return openTrees.size();
    }

    public static JTree get(int index) {
        return (JTree) openTrees.get(index);
    }

    public static void unregister(Viewer viewer) {
        List treeList = (List) treesByViewer.remove(viewer);
        if (treeList == null) return;

        for (int i = 0; i < treeList.size(); i++) {
            ActionTree tree = (ActionTree) treeList.get(i);
            openTrees.remove(tree);
        }
    }

    public static List getTrees(Viewer viewer) {
        return (List) treesByViewer.get(viewer);
    }
}
