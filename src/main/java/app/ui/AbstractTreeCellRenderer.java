package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class AbstractTreeCellRenderer extends DefaultTreeCellRenderer {
    
    // fields
    protected int rowHeight;
    
    /**
     * Sets the font.
     * @param font the font object
     */
    public void setFont(Font font) {
        super.setFont(font);
        rowHeight = getFontMetrics(font).getHeight() + 2;
    }
    
    /**
     * Gets a tree cell component.
     * @param tree the tree object
     * @param value the value object
     * @param selected <code>true</code> for a selected cell
     * @param expanded <code>true</code> for an expanded tree
     * @param leaf <code>true</code> if the value is a leaf node
     * @param row the row number
     * @param hasFocus <code>true</code> if the tree has focus
     * @return the component instance
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        configure(((DefaultMutableTreeNode) value).getUserObject(), leaf, expanded, selected);
        return this;
    }
    
    /**
     * Configures the renderer.
     * @param value the value object
     * @param leaf <code>true</code> if the value is a leaf node
     * @param expanded <code>true</code> for an expanded tree
     * @param selected <code>true</code> for a selected cell
     */
    public abstract void configure(Object value, boolean leaf, boolean expanded, boolean selected);
    
    /**
     * Gets the preferred size.
     * @return the preferred size of the component
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        
        if (d != null) {
            d.height = rowHeight;
        }
        
        return d;
    }   
    
    /**
     * Updates the UI.
     */
    public void updateUI() {
        super.updateUI();
        setTextSelectionColor(UIManager.getColor(xorDecode("")));
        setTextNonSelectionColor(UIManager.getColor(xorDecode("")));
        setBackgroundSelectionColor(UIManager.getColor(xorDecode("")));
        setBackgroundNonSelectionColor(UIManager.getColor(xorDecode("")));
        setBorderSelectionColor(UIManager.getColor(xorDecode("")));
    }
    
    private static String xorDecode(String param) {
        char[] c = param.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0: c[i]=(char)(c[i]^0x7b);break;
                case 1: c[i]=(char)(c[i]^0x7e);break;
                case 2: c[i]=(char)(c[i]^0x32);break;
                case 3: c[i]=(char)(c[i]^0x11);break;
                default: c[i]=(char)(c[i]^0x45);break;
            }
        }
        return new String(c);
    }
    
}
