/*
 * An icon button that reports StringListView's compound border on every getBorder call and carries
 * a public index fixed at construction.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

class ToolbarButton extends JButton
{
    public int index;

    public ToolbarButton(Icon icon, int index)
    {
        super(icon);
        this.index = index;
    }

    @Override
    public Border getBorder()
    {
        return StringListView.getCompoundBorder();
    }
}
