package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JTextArea;

/**
 * A dialog to display a read-only text above a button panel.
 */
public class TextDialog extends CenteredDialog {

    /**
     * Constructor with a parent frame
     * 
     * @param parent parent frame
     * @param title title of the dialog
     * @param label text to appear in the dialog
     */
    public TextDialog(Frame parent, String title, String label) {
        super(parent);
        setContent(title, label);
    }

    /**
     * Constructor with a parent dialog
     * 
     * @param parent parent dialog
     * @param title title of the dialog
     * @param label text to appear in the dialog
     */
    public TextDialog(Dialog parent, String title, String label) {
        super(parent);
        setContent(title, label);
    }

    /**
     * Set the text of the label displayed in this dialog and the title of the dialog.
     * 
     * @param title the title to set
     * @param label the label text to set
     */
    public void setContent(String title, String label) {
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        Container ctr = getContentPane();

        GBLPanel p = new GBLPanel();
        ctr.add(p);

        JTextArea ta = new JTextArea(label);
        ta.setEditable(false);
        ta.setBackground(ctr.getBackground());
        ta.setForeground(ctr.getForeground());
        p.add(ta, 583);

        p.addButtonPanel(decode(""), decode(""), 515, new DialogCloser(this));

        p.finish();
        pack();
        setResizable(false);
    }

    private static String decode(String s) {
        char c[] = s.toCharArray();
        for (int i = 0, len = c.length; i < len; ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ '\155');
                break;
            case 1:
                c[i] = (char) (c[i] ^ '\060');
                break;
            case 2:
                c[i] = (char) (c[i] ^ '\125');
                break;
            case 3:
                c[i] = (char) (c[i] ^ '\072');
                break;
            default:
                c[i] = (char) (c[i] ^ '\156');
                break;
            }
        }
        return new String(c);
    }

}
