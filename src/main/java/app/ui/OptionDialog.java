package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A dialog showing a message with an optional icon, an optional checkbox and a row of buttons.
 */
public class OptionDialog extends CenteredDialog implements ActionListener {

    private GBLPanel.ButtonPanel buttonPanel;
    private JCheckBox optionCheckBox;
    private int result = Dialogs2.NO_RESULT;

    /**
     * Constructor with a parent frame
     * 
     * @param parent parent frame
     * @param message text of the message presented in the dialog
     * @param leftButton text of the left button
     * @param middleButton text of the middle button, or null
     * @param icon the icon to display based on type of dialog
     * @param flags additional control flags for this panel
     */
    public OptionDialog(Frame parent, String message, String leftButton, String middleButton, int icon, int flags) {
        super(parent);
        buildUi(message, leftButton, middleButton, icon, flags);
    }

    /**
     * Constructor with a parent dialog
     * 
     * @param parent parent dialog
     * @param message text of the message presented in the dialog
     * @param leftButton text of the left button
     * @param middleButton text of the middle button, or null
     * @param icon the icon to display based on type of dialog
     * @param flags additional control flags for this panel
     */
    public OptionDialog(Dialog parent, String message, String leftButton, String middleButton, int icon, int flags) {
        super(parent);
        buildUi(message, leftButton, middleButton, icon, flags);
    }

    private void buildUi(String message, String leftButton, String middleButton, int icon, int flags) {

        GBLPanel p = new GBLPanel();
        getContentPane().add(p);

        Icon dlIcon = iconFor(icon);
        if (dlIcon != null) {
            JLabel label = new JLabel(dlIcon);
            p.add(label, 4608);
        }

        WrappedTextPanel wp = new WrappedTextPanel(message);
        p.add(wp, 543);

        // bit 1 of the flags adds an option checkbox
        if ((flags & 1) != 0) {
            optionCheckBox = new JCheckBox(decode(""));
            p.add(optionCheckBox, 537);
        }

        buttonPanel = p.addButtonPanel(leftButton, middleButton, 515, this);

        p.finish();
        validate();
    }

    protected Icon iconFor(int icon) {
        switch (icon) {
        case 0:
            return UIManager.getIcon(decode(""));
        case 1:
            return UIManager.getIcon(decode(""));
        case 2:
            return UIManager.getIcon(decode(""));
        case 3:
            return UIManager.getIcon(decode(""));
        default:
            return null;
        }
    }

    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        for (int i = 0; i < buttonPanel.getComponentCount(); i++) {
            Object btn = buttonPanel.getComponent(i);
            if (btn == src) {
                this.result = i;
                setVisible(false);
                break;
            }
        }
    }

    public boolean isOptionChecked() {
        return optionCheckBox != null && optionCheckBox.isSelected();
    }

    /**
     * Get the result code of this dialog
     * 
     * @return the index of the pressed button, or Dialogs2.NO_RESULT if none was pressed.
     */
    public int getResult() {
        return result;
    }

    private static String decode(String s) {
        char c[] = s.toCharArray();
        for (int i = 0, len = c.length; i < len; ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ '\162');
                break;
            case 1:
                c[i] = (char) (c[i] ^ '\113');
                break;
            case 2:
                c[i] = (char) (c[i] ^ '\172');
                break;
            case 3:
                c[i] = (char) (c[i] ^ '\140');
                break;
            default:
                c[i] = (char) (c[i] ^ '\047');
                break;
            }
        }
        return new String(c);
    }

}
