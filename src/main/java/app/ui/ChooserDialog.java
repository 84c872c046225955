package app.ui;

import java.awt.Dialog;
import java.awt.Frame;

class ChooserDialog
    extends CenteredDialog
{
    private boolean initialShow;

    private final CustomFileChooser chooser;

    public ChooserDialog(CustomFileChooser customFileChooser,
        Frame frame, String s, boolean flag)
    {
        super(frame, s, flag);
        chooser = customFileChooser;
        initialShow = true;
    }

    public ChooserDialog(CustomFileChooser customFileChooser,
        Dialog dialog, String s, boolean flag)
    {
        super(dialog, s, flag);
        chooser = customFileChooser;
        initialShow = true;
    }

    public void setVisible(boolean flag)
    {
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
            setLocationRelativeTo(CustomFileChooser.isParentless(chooser) ? null : getOwner());
        }
        initialShow = false;
        super.setVisible(flag);
    }

    public void pack()
    {
        if (CustomFileChooser.isResizing(chooser))
        {
            super.pack();
        }
        else
        {
            CustomFileChooser.fitAccessoryOf(chooser);
        }
    }
}
