/*
 * Opens a color chooser when the owning ColorSwatch is clicked and stores the picked color as an
 * RGB integer through setValue2.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

class ColorPickerMouseListener extends MouseAdapter {

    private final ColorSwatch owner;

    ColorPickerMouseListener(ColorSwatch _owner) {
        owner = _owner;
    }

    @Override
    public void mouseClicked (MouseEvent me) {
        // Clicks on a disabled swatch are ignored, so no dialog opens.
        if (!owner.isEnabled()) {
            return;
        }
        Color tmp = JColorChooser.showDialog(owner,
                decode(""),
                owner.color);
        // showDialog returns null when the user cancels, which leaves the value unchanged.
        if (tmp != null) {
            owner.setValue2(new Integer(tmp.getRGB()));
        }
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode (String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Each character is XORed with one of five keys picked by its index modulo 5; index 7,
            // for example, uses the case 2 key.
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
