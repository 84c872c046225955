package solsavo.viewer.presentation;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * <code>HashViewSlider</code> is a slider for the hash view
 * whose tool tip shows the current width level.
 */
class HashViewSlider extends JSlider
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
    HashViewSlider(BasicPresentationHashView hashView, int min, int max,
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
        double temp = BasicPresentationHashView.getWidthLevel(hashView) / 10.0;
        return decodeString("") + temp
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
                    key = 53;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 73;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ key);
        }
        return new String(tmp);
    }
}
