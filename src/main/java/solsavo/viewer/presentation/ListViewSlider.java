package solsavo.viewer.presentation;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;

/**
 * <code>ListViewSlider</code> is a slider for the list view
 * whose tool tip shows the current zoom level.
 */
class ListViewSlider extends JSlider
{

    /**
     * The list view attached to this slider.
     */
    private final BasicPresentationListView listView;

    /**
     * Creates the slider with range between 
     * the given minimum and maximum values and initial
     * value given by <code>val</code>.
     *
     * @param listView The list view attached to this slider
     * @param min The minimum value of the slider
     * @param max The maximum value of the slider
     * @param val The initial value of the slider
     */
    ListViewSlider(BasicPresentationListView listView, int min, int max,
                   int val)
    {
        super(min, max, val);
        this.listView = listView;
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
        double temp = BasicPresentationListView.getZoomLevel(listView) / 10.0;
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
                    key = 95;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 41;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ key);
        }
        return new String(tmp);
    }
}
