/*
 * Renders the main frame's tree nodes. File and item leaves get a label and an icon. Any other
 * node is treated as a project, and its icon marks whether it is the frame's current project.
 * configure stores in a field whether the node's object is the frame's current selection data.
 * paintComponent then underlines that label, so this field drives the underline, not the tree's
 * own selection flag. Icon sizes follow the row height kept by the base renderer.
 */
package app.ui;

import java.awt.Graphics;

// UI class for rendering items in the tree view
class ItemTreeCellRenderer extends AbstractTreeCellRenderer {
    
    // fields
    private boolean selected;
    private final MainFrame owner;
    
    private ItemTreeCellRenderer(MainFrame owner) {
        
        this.owner = owner;
    }
    
    // implemented
    public void configure(Object value, boolean leaf, boolean expanded, boolean selected) {
        
        // The height is the base class's row height, which is font height plus two after setFont.
        // Icons are two pixels smaller, so a height of 18 gives 16-pixel icons.
        int size = getPreferredSize().height;
        
        if (leaf) {
          // handle file object
            if (value instanceof RelativePathFile) {
                    
                    RelativePathFile file = (RelativePathFile) value;
                    String fileName = file.getFileName();
                    
                    // include relative directory information
                    if (file.getBaseDirectory().length() > 0) {
                        fileName += xorDecode2("") + file.getBaseDirectory();
                    }
                    
                    // Files are matched to the selection with equals, while item wrappers below
                    // compare their wrapped value by reference.
                    this.selected = file.equals(MainFrame.getSelectionData(owner));
                    this.setText(fileName);
                    
                    // set icon for the file
                    setIcon(FileIcon.getListFileIcon(file, file.getTags(), size - 2));
                }
                
                // item object found
                else if (value instanceof ItemWrapper) {
                    this.selected = ( (ItemWrapper) value).value == MainFrame.getSelectionData(owner);
                    this.setText(value.toString());
                    setIcon(FileIcon.getIcon(12, size - 2, 0));
                }
            }
            
            // handle settings object
            else {
                this.selected = false;
                // Every non-leaf node must hold a Project, or this cast throws ClassCastException.
                // Its text stays as the base renderer set it.
                Project projectData = (Project) value;
                
                if (projectData == owner.getProject()) {
                    setIcon(FileIcon.getIcon(11, size - 2, 0));
                }
                else {
                    setIcon(FileIcon.getIcon(2, size - 2, 0));
                }
            }
        }
        
        // underlines the label of the current item
        public void paintComponent(Graphics g) {
            
            super.paintComponent(g);
            
            // The flag comes from the configure call made for this same cell just before it is
            // painted.
            if (selected) {
                Dialogs2.underlineLabelText(g, this, true);
            }
        }
        
        ItemTreeCellRenderer(MainFrame owner, HidingDesktopPane pane) {
            this(owner);
        }
        
        private static String xorDecode2(String param) {
            char[] c = param.toCharArray();
            for (int i = 0, n = c.length; i < n; i++) {
                switch (i % 5) {
                    case 0: c[i]=(char)(c[i]^0x79);break;
                    case 1: c[i]=(char)(c[i]^0x30);break;
                    case 2: c[i]=(char)(c[i]^0x10);break;
                    case 3: c[i]=(char)(c[i]^0x34);break;
                    default: c[i]=(char)(c[i]^0x7b);break;
                }
            }
            return new String(c);
        }
    
}
