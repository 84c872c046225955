package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Exactly like a regular icon except that we load it from
 * the image directory first instead of the normal place.
 */
public class ButtonIcons extends ImageIcon {

    /**
     * Set the directory icons are loaded from.
     */
    public static void setBaseDirectory(File dir) {
        baseDirectory = dir;
    }

    public ButtonIcons(String name) {
        super(new File(baseDirectory, name).getAbsolutePath());
        fileName = name;
    }
    
    /**
     * Return the filename we were created for
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Load something from the icon directory, null if not there
     */
    public static ButtonIcons load(String name) {
        if(cache == null)
            cache = new HashMap();
        ButtonIcons it = (ButtonIcons)cache.get(name);
        if(it != null)
            return it;
        it = new ButtonIcons(name);
        if(it.getImageLoadStatus() == MediaTracker.ERRORED)
            return null;
        else
            return it;
    }

    /**
     * Set the size of this icon to the largest whole multiple
     * of its natural width that fits the requested size, but
     * at least one.
     */
    public void setTargetSize(int pixelHeight) {
        int ph = super.getIconWidth();
        targetSize = Math.max(1, pixelHeight / ph) * ph;
    }
    
    public int getIconHeight(){
        if(targetSize > 0)
            return targetSize;
        else
            return super.getIconHeight();
    }
    
    public int getIconWidth(){
        if(targetSize > 0)
            return targetSize;
        else
            return super.getIconWidth();
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if(targetSize <= 0) {
            super.paintIcon(c, g, x, y);
        } else{
            g.drawImage(getImage(), x, y, x+targetSize, y+targetSize,
                0, 0, super.getIconWidth(), super.getIconHeight(), null);
        }
    }

    /**
     * Clear out our cache of loaded icons
     */
    public static void clearCache() {
        cache = null;
    }

    // cache looked up by load()
    private static HashMap cache;
    
    // the directory all icons are in, from setBaseDirectory()
    private static File baseDirectory;
    
    // used to scale up the size of the icons, set in setTargetSize
    private int targetSize;
    
    // what filename we were created from
    private String fileName;
}
