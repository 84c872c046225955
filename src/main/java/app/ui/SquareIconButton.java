/*
 * Draws a FileIcon as a square button whose side equals the preferred height of a reference
 * component. Preferred, minimum and maximum sizes all resolve to that square. The border is always
 * a raised bevel. Each paint resizes the icon to the area inside the insets before drawing it.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SquareIconButton extends JButton {
    private FileIcon action;
    private Component sizeReference;
    
    // the window we reside in
    private final MainFrame owner;
    
    public SquareIconButton(MainFrame owner, FileIcon fileIcons, Component sizeRef, String acCmd, String tip) {
        super(fileIcons);
        this.owner = owner;
        action = fileIcons;
        sizeReference = sizeRef;
        setBorder(null);
        setActionCommand(acCmd);
        setToolTipText(tip);
    }
    
    /**
     * Width is forced to the reference's preferred height, so a reference preferring 120x24 gives
     * a 24x24 button.
     */
    public Dimension getPreferredSize(){
        Dimension d = sizeReference.getPreferredSize();
        d.width = d.height;
        return d;
    }
    
    public Dimension getMaximumSize(){
        return this.getPreferredSize();
    }
    
    public Dimension getMinimumSize(){
        return this.getPreferredSize();
    }
    
    public Insets getMargin(){
        return MainFrame.getDefaultInsets();
    }
    
    /**
     * Whatever border is passed in, including the null from the constructor, is replaced by a
     * raised bevel.
     */
    public void setBorder(Border b){
        // ignore
        super.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public boolean isOpaque(){
        return false;
    }

    public void update(Graphics g) {
        // override the default update(), which will clear our bg
        paint(g);
    }
    
    public void paintComponent(Graphics g){
        Insets ins = getInsets();
        action.setSize(getWidth() - ins.left - ins.right, getHeight() - ins.top - ins.bottom);
        action.paintIcon(this, g, ins.left, ins.top);
    }
}
