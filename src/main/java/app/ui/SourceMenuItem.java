package app.ui;

import javax.swing.JMenuItem;

/**
 * A menu item that shows the base name of a project and keeps a
 * reference to that project.
 */

class SourceMenuItem extends JMenuItem {
    /**
     * Creates a new source menu item with the given project as the source reference.
     * 
     * @param source the project reference
     */
    
    public SourceMenuItem(Project source) {
        super(source.getBaseName());
        this.source = source;
        }
    
    public Project source;
    }
