/*
 * Key listener that, when Enter is pressed, passes each selected path of the MainFrame's file tree
 * to MainFrame.selectPath.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class EnterKeyHandler extends KeyAdapter {
    private final MainFrame owner;

    EnterKeyHandler(MainFrame owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Key code 10 is KeyEvent.VK_ENTER; a null selection means nothing is selected, so the
            // handler does nothing.
            case 10:
                TreePath[] selection = MainFrame.getFileTree(this.owner).getSelectionPaths();
                if (selection == null)
                    return;

                for (int i = 0; i < selection.length; i++)
                    MainFrame.selectPath(this.owner, selection[i]);
                break;
        }
    }
}
