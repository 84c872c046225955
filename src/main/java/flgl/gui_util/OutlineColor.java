package flgl.gui_util;

import java.awt.Color;

/**
 * The colour that outlines stand out in on a given background.
 */
public class OutlineColor {
    public static Color outlineColor(Color background) {
        // perceived brightness, 0..255
        int brightness = (background.getRed()*299 + background.getGreen()*587 + background.getBlue()*114) / 1000;
        // Pure blue scores 29, below the 128 midpoint, so it gets a white outline.
        return (brightness >= 128) ? Color.black : Color.white;
    }
}
