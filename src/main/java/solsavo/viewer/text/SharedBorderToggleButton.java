/*
 * A toggle button whose getBorder returns StringTableView's shared compound border, whatever
 * border was set on it.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class SharedBorderToggleButton extends JToggleButton {
    public SharedBorderToggleButton(Icon icon) {
        super(icon);
    }

    public Border getBorder() {
        return StringTableView.getSharedBorder();
    }
}
