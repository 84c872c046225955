/*
 * Puts a FileChooser in a dialog that sizes itself before it first appears, rescans the chooser's
 * directory on each later show, and centers itself on its owner, or on the screen when the chooser
 * is parentless.
 */
package app.ui;

import java.awt.Dialog;
import java.awt.Frame;

class ChooserDialog
    extends CenteredDialog
{
    private boolean initialShow;

    private final FileChooser chooser;

    public ChooserDialog(FileChooser customFileChooser,
        Frame frame, String s, boolean flag)
    {
        super(frame, s, flag);
        chooser = customFileChooser;
        initialShow = true;
    }

    public ChooserDialog(FileChooser customFileChooser,
        Dialog dialog, String s, boolean flag)
    {
        super(dialog, s, flag);
        chooser = customFileChooser;
        initialShow = true;
    }

    public void setVisible(boolean flag)
    {
        // Any setVisible call clears initialShow, so rescans start from the second call.
        if (flag && !initialShow)
        {
            chooser.rescanCurrentDirectory();
        }
        if (flag)
        {
            if (!isVisible())
            {
                pack();
            }
            setLocationRelativeTo(FileChooser.isParentless(chooser) ? null : getOwner());
        }
        initialShow = false;
        super.setVisible(flag);
    }

    public void pack()
    {
        // Only a resizing chooser gets the normal pack; otherwise FileChooser.fitAccessoryOf does
        // the sizing.
        if (FileChooser.isResizing(chooser))
        {
            super.pack();
        }
        else
        {
            FileChooser.fitAccessoryOf(chooser);
        }
    }
}
