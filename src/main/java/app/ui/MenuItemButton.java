package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * A toolbar button whose text and icon visibility follow its
 * parent ButtonPanel, and which can draw a highlighted edge.
 */
public class MenuItemButton
    extends JButton
    implements Counted, Valued, Toggleable
{
    /**
     * Create a button presuming the action command is the same
     * as the text.
     */
    public MenuItemButton(
        String text, String tip, Icon icon
    ) {
        this(text, text, tip, icon,
            0, -1);
    }
    
    /**
     * Create a button presuming the action command is the same
     * as the text.
     */
    public MenuItemButton(
        String text, String tip, Icon icon, int textMode
    ) {
        this(text, text, tip, icon, textMode,-1);
    }
    
    /**
     * Create a button for a given action.
     */
    public MenuItemButton(String text, String acCmd, String tip, 
        Icon icon, int textMode, int iconMode
    ) {
        super(text);
        this.textMode = textMode;
        this.iconMode = iconMode;
        setActionCommand(acCmd);
        if(tip != null)
            setToolTipText(tip);
        if(icon != null)
            setIcon(icon);
        setHorizontalTextPosition(CENTER);
        setVerticalTextPosition(BOTTOM);
        setMargin(ButtonPanel.getZeroMargin());
        setBorder(ButtonPanel.getToolbarBorder());
    }
    
    // not meant to be modified
    public void setBorder(Border b){
        super.setBorder(ButtonPanel.getToolbarBorder());
    }
    
    /**
     * Return the textMode of this button
     */
    public int getCount() {
        return textMode;
    }
    
    /**
     * Return the iconMode of this button
     */
    public int getLevel() {
        return iconMode;
    }
    
    /**
     * Return a smaller form of the probe button's font.
     */
    public Font getFont() {
        if(ButtonPanel.getProbeButton() == null)
            ButtonPanel.setProbeButton(new JButton(xorDecode("")));
        Font font = ButtonPanel.getProbeButton().getFont();
        if(font == null)
            return null;
        return ButtonPanel.smallFont(font);
    }
    
    /**
     * Return the String assigned to this button, or null when the
     * parent ButtonPanel hides labels and this button has an icon.
     */
    public String getText() {
        Container c = getParent();
        ButtonPanel tp = null;
        if(c instanceof ButtonPanel)
            tp = (ButtonPanel)c;
        if((tp == null || (ButtonPanel.stateOf(tp) & 2) != 0)
            || super.getIcon() == null)
            return super.getText();
        return null;    
    }
    
    /**
     * Return the Icon assigned to this button, or null when the
     * parent ButtonPanel hides icons.
     */
    public Icon getIcon() {
        Container c = getParent();
        ButtonPanel tp = null;
        if(c instanceof ButtonPanel)
            tp = (ButtonPanel)c;
        if(tp == null || (ButtonPanel.stateOf(tp) & 1) != 0){
            return super.getIcon();
        }
        return null;
    }
    
    /**
     * Turn the highlighted edge on or off, repainting on a change.
     */
    public void setHighlighted(boolean b){
        if(highlighted != b){
            highlighted = b;
            repaint();
        }
    }
    
    /**
     * Update the UI, be sure to flush shared state
     */
    public void updateUI() {
        super.updateUI();
        highlightColor = null;
    }

    /**
     * Our override just draws some lines, somewhat painfully every time.
     */
    public void paint(Graphics g) {
        super.paint(g);
        
        if (!highlighted) {
            return;
        }
        
        Insets ins = getInsets();
        
        if(highlightColor == null) {
            if((getBackground().getRGB() & 0x00808080) != 0)
                g.setColor(Color.black);
            else
                g.setColor(Color.white);
                
        }
        
        g.setColor(highlightColor);
        // fill the edge inside the button's insets
        g.fillRect(2, 2, ins.left - 2, getHeight() - 4);
        g.fillRect(getWidth() - ins.right, 2, ins.right - 2, getHeight() - 4);
        g.fillRect(2, 2, getWidth() - 4, ins.top - 2);
        g.fillRect(2, getHeight() - ins.bottom, getWidth() - 4 , ins.bottom - 2);
    }
    
    // the text button mode, returned by getCount
    private int textMode;
    
    // the icon button mode, returned by getLevel
    private int iconMode;

    // true if we're bordered, just keep track of when we turn on/off
    private boolean highlighted;

    // cleared in updateUI()
    private Color highlightColor;

	private static String xorDecode(String encoded) {
		char[] arr = encoded.toCharArray();
		int arrLen = arr.length;
		for (int i = 0; i < arrLen; i++) {
			char u = (char) (i % 5);
			char v = arr[i];
			switch(u) {
				case 0:
					u = 19;
					break;
				case 1:
					u = 64;
					break;
				case 2:
					u = 93;
					break;
				case 3:
					u = 56;
					break;
				default:
					u = 19;
			}
			arr[i] = (char) (u ^ v);
		}
		return new String(arr);
	}
}
