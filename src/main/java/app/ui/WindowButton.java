package app.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A button representing a single top-level window.
 */
class WindowButton extends JButton 
{   
    // the window we reflect.  Either a JFrame or
    // a WindowHandle
    public Object target;
    
    // the TabStrip we reside in
    private final TabStrip owner;
        
    /**
     * Make a button labelled with the given text for the given window.
     */
    public WindowButton(TabStrip owner, Object obj, String s) {
        super(s);
        this.owner = owner;
        setMargin(new Insets(2,2,2,2));
        setDefaultCapable(false);

        if(obj instanceof WindowHandle) {
            Icon icon = ((WindowHandle)obj).getIcon();
            if(icon instanceof ButtonIcons) {
                setIcon(new ButtonIcons(((ButtonIcons)icon).getFileName()));
            } else {
                setIcon(icon);
            }
        } else {
            setIcon(new ImageIcon(
                ((JFrame)obj).getIconImage().getScaledInstance(16, 16, 
                    Image.SCALE_SMOOTH)));
        }
        target = obj;
        addActionListener(TabStrip.getNoopListener());
        addMouseListener(TabStrip.getMouseRelay(owner));
        setToolTipText("");
    }
    
    /**
     * Our tip text depends on our target
     */
    public String getToolTipText(MouseEvent me){
        if(target instanceof WindowHandle)
            return((WindowHandle)target).getTitle();
        else
            return((JFrame)target).getTitle();
    }
    
    /**
     * Paint our default image, but also mark the button
     * if our target is selected.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(!(target instanceof WindowHandle))
            return;
        if(!((WindowHandle)target).isSelected2())
            return;
        Dialogs2.underlineButtonText(g, this);
    }
    
    /**
     * When the UI changes, our preferred size must be revalidated
     */
    public void updateUI(){
        super.updateUI();
        refreshIconSize();
    }
    
    /**
     * When the icon changes, make sure it's resized
     */
    public void setIcon(Icon icon) {
        super.setIcon(icon);
        refreshIconSize();
    }
    
    /**
     * When the font changes, resize whatever's there
     */
    public void setFont(Font font) {
        super.setFont(font);
        refreshIconSize();
    }
    
    /**
     * Scale a ButtonIcons icon to the height of the current font.
     */
    private void refreshIconSize() {
        Icon icon = getIcon();
        if(icon == null || !(icon instanceof ButtonIcons))
            return;
        FontMetrics fm = getFontMetrics(getFont());
        int height = fm.getHeight();
        ((ButtonIcons)icon).setTargetSize(height);
        revalidate();
    }
}
