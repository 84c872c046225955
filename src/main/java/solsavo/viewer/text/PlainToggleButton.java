/*
 * An icon toggle button that reports StringListView's compound border on every getBorder call
 * instead of its own.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class PlainToggleButton extends JToggleButton
{
    public PlainToggleButton(Icon icon)
    {
        super(icon);
    }

    @Override
    public Border getBorder()
    {
        return StringListView.getCompoundBorder();
    }
}
