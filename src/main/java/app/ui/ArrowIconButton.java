package app.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This class is a button that draws an arrow pointing in
 * some direction as its icon.
 */
public class ArrowIconButton extends JButton
    implements Icon
{
    /**
     * Create a new arrow button with the given action command
     * and direction.
     */
    public ArrowIconButton(String acCmd, int direction) {
        this.direction = direction;
        setActionCommand(acCmd);
        Insets ins = getMargin();
        ins = new Insets(ins.top, ins.left, ins.bottom, ins.right);
        ins.right = ins.left = 2;
        setMargin(ins);
        setHorizontalTextPosition(CENTER);
        setVerticalTextPosition(BOTTOM);
        setIcon(this);
    }
    
    /**
     * Make this button a certain size, taking the font
     * into account.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if(font == null)
            font = super.getFont();
        FontMetrics fm = getFontMetrics(font);
        int h = fm.getHeight();
        size = h / 4 * 3;
    }
    
    public int getIconHeight() {
        return size;
    }
    
    public int getIconWidth() {
        return size;
    }
    
    /**
     * Draw an arrow pointing in the direction asked.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // first get the background/foreground set properly.
        Graphics2D g2d = (Graphics2D) g;
        if(!isEnabled())
            g2d.setColor(c.getBackground().darker());
        else
            g2d.setColor(c.getForeground());
        
        // the rendering hint key and value are looked up reflectively
        try {
            if(cachedClass == null)
                cachedClass = classForName(xorDecode(""));
            java.lang.reflect.Field keyField = cachedClass.getField(xorDecode(""));
            RenderingHints.Key k = (RenderingHints.Key)keyField.get(null);

            if(cachedClass == null)
                cachedClass = classForName(xorDecode(""));

            java.lang.reflect.Field valueField = cachedClass.getField(xorDecode(""));
            Object o = valueField.get(null);
            
            g2d.setRenderingHint(k, o);
        }
        catch(Throwable e){} // just go with default
        
        GeneralPath pen = new GeneralPath();
        if(direction == 0) {
            
            // an arrow pointing up
            
            int dx = (getIconWidth()+1)/2;
            int ds = 2 * dx;
            int dt = ds / 3;
            int dy = dx;
            int hh = getIconHeight();

            pen.moveTo(x-0.1f, y+dy-0.5f);
            pen.lineTo(x+dx-0.1f, y-0.5f);
            pen.lineTo(x+dx+0.1f, y-0.5f);
            pen.lineTo(x+ds+0.1f, y+dy-0.5f);
            pen.lineTo(x+ds+0.1f-dt, y+dy-0.5f);
            pen.lineTo(x+ds+0.1f-dt, y+hh-0.5f);
            pen.lineTo(x-0.1f+dt, y+hh-0.5f);
            pen.lineTo(x-0.1f+dt, y+dy-0.5f);
        } else {
            // an arrow pointing left; direction 2 mirrors it
            // along the x-axis so it points right
            
            int dx = (getIconHeight()+1)/2;
            int ds = 2 * dx;
            int dt = ds / 3;
            int dy = dx;
            int hh = getIconWidth();
            
            if(direction == 2) {
                x += hh;
                hh = -hh;
                dy = -dy;
            }

            pen.moveTo(x+dy-0.5f, y-0.1f);
            pen.lineTo(x-0.5f, y+dx-0.1f);
            pen.lineTo(x-0.5f, y+dx+-0.1f);
            pen.lineTo(x+dy-0.5f, y+ds+-0.1f);
            pen.lineTo(x+dy-0.5f, y+ds+0.1f-dt);
            pen.lineTo(x+hh-0.5f, y+ds+0.1f-dt);
            pen.lineTo(x+hh-0.5f, y-0.1f+dt);
            pen.lineTo(x+dy-0.5f, y-0.1f+dt);
        }
        
        g2d.fill(pen);
        pen.reset();
    }
    
    /**
     * Load a class by name, turning a missing class into a
     * NoClassDefFoundError.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError(e.getMessage());
            throw ncdfe;
        }
    }
    
    // the height we should made, set in setFont
    private int size;
    
    // 0 points up, 2 points right, anything else points left
    private int direction;
    
    private GeneralPath arrowPath = new GeneralPath();
    
    
    // class holding the rendering hint fields, loaded on first paint
    static Class cachedClass;

	private static String xorDecode(String encoded) {
		char[] arr = encoded.toCharArray();
		int arrLen = arr.length;
		for (int i = 0; i < arrLen; i++) {
			char u = (char) (i % 5);
			char v = arr[i];
			switch(u) {
				case 0:
					u = 110;
					break;
				case 1:
					u = 96;
					break;
				case 2:
					u = 103;
					break;
				case 3:
					u = 123;
					break;
				default:
					u = 56;
			}
			arr[i] = (char) (u ^ v);
		}
		return new String(arr);
	}
}
