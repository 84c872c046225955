/*
 * Loads icons by name through a class's resource lookup and caches each loaded icon, so repeated
 * requests for a name return the same instance.
 */
package solsavo.viewer.gui;

import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class ViewIcons 
{
    private static java.util.HashMap iconCache;
    static Class resourceClass;
	
    static public ImageIcon getIcon(String iconName) 
    {
		if (iconCache == null) 
            iconCache = new HashMap();
		ImageIcon icon = (ImageIcon)iconCache.get(iconName);
		if (icon != null) 
            return icon;
		// The resource class is looked up once and kept, and the class name and path prefix are
		// both produced by decodeString.
		URL url = (resourceClass != null ? resourceClass : (resourceClass = loadClass(decodeString(""))))
            .getResource(decodeString("") + iconName);
		// Missing or broken images return null without being cached, so a later call tries again.
		if (url == null) 
            return null;
		icon = new ImageIcon(url);
		if (icon.getImageLoadStatus() == MediaTracker.ERRORED) 
            return null;
		iconCache.put(iconName, icon);
		return icon;
	}
    
    static Class loadClass(String name) 
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException cnfe)
        {
            // The checked exception is turned into an error, so getIcon declares nothing.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
	
    private static String decodeString(String s)
    {
        int mask[] = { 98, 54, 65, 112, 1 };
        char chars[] = s.toCharArray();
        int len = chars.length;
        for(int x = 0; x < len; x++)
        {
            // Each character is XORed with the mask entry at its index modulo 5, so applying the
            // same step twice gives back the input.
            chars[x] ^= mask[x%5];
        }
        return new String(chars);
    }
}
