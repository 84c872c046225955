package app.ui;

import javax.swing.JMenuItem;

/**
 * A menu item whose command applies to the given project.
 */
public class TargetMenuItem extends JMenuItem {

    public TargetMenuItem(String name, String command, Project target) {
        super(name);
        setActionCommand(command);
        this.target = target;
    }

    public Project target;
}
