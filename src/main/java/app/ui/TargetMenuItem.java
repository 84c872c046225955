package app.ui;

import javax.swing.JMenuItem;

/**
 * A menu item whose command applies to the given project. With flag set it
 * stands for the active project and is pointed at it whenever the menu is
 * refreshed; the others, for other open projects, are rebuilt then.
 */
public class TargetMenuItem extends JMenuItem {

    public TargetMenuItem(String name, String command, Project target) {
        // Without flag, the item stands for another open project and is rebuilt when the menu is
        // refreshed.
        this(name, command, target, false);
    }

    public TargetMenuItem(String name, String command, Project target, boolean flag) {
        super(name);
        setActionCommand(command);
        this.target = target;
        this.flag = flag;
    }

    /**
     * Public so that the menu refresh can point flagged items at the active project.
     */
    public Project target;
    public boolean flag;
}
