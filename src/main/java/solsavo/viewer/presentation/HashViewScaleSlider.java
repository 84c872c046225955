package solsavo.viewer.presentation;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * <code>HashViewScaleSlider</code> is a slider for the hash view
 * whose tool tip shows the current scale.
 */
class HashViewScaleSlider extends JSlider
{

    /**
     * The hash view attached to this slider.
     */
    private final BasicPresentationHashView hashView;

    /**
     * Creates the slider with range between 
     * the given minimum and maximum values and initial
     * value given by <code>val</code>.
     *
     * @param hashView The hash view attached to this slider
     * @param min The minimum value of the slider
     * @param max The maximum value of the slider
     * @param val The initial value of the slider
     */
    HashViewScaleSlider(BasicPresentationHashView hashView, int min, int max,
                        int val)
    {
        super(min, max, val);
        this.hashView = hashView;
    }

    /**
     * Gets the tool tip to show for the slider based on
     * its current position.
     *
     * @param e The mouse event
     * @return The tool tip text to show
     */
    public String getToolTipText(MouseEvent e)
    {
        // Scale doubles every 20 steps, with 1 at level 40
        double temp = Math.pow(2,
                               (BasicPresentationHashView.getFontLevel(hashView)
                               - 40) / 20.0);
        return decodeString("")
               + BasicPresentationHashView.getNumberFormat().format(temp)
               + decodeString("");
    }

    /**
     * Decode string used in the tool tip message.
     *
     * @param s The string to decode
     *
     * @return The decoded string
     */
    private static String decodeString(String s)
    {
        char[] tmp = s.toCharArray();
        for (int i = 0, len = tmp.length ; i < len ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 81;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ key);
        }
        return new String(tmp);
    }
}
