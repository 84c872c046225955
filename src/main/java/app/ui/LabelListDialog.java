/*
 * Builds a dialog that shows a list of strings as label pairs in a GBLPanel grid, with a button
 * panel below that closes it. The constructor walks the list two entries at a time, then packs the
 * dialog and places it relative to the parent frame. actionPerformed disposes the dialog when the
 * action command matches a decoded string.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * A dialog displaying a list of label pairs.
 */
public class LabelListDialog extends CenteredDialog implements ActionListener {

    /**
     * Constructor
     * 
     * @param f the parent frame
     * @param labels the labels to show in the dialog, taken in pairs
     * @param id the title of the dialog
     */
    public LabelListDialog(JFrame f, List labels, String id) {
        super(f);
        addWindowListener(new DisposeOnCloseListener(this));
        setTitle(id);

        GBLPanel gp = new GBLPanel();

        boolean first = true;
        // Each pass consumes two elements, so the list must hold an even number of Strings; with
        // an odd count the second next() throws NoSuchElementException.
        for (Iterator i = labels.iterator(); i.hasNext();) {
            gp.addLabel((String) i.next(), (first ? 512 : 0) | 0x8000);
            gp.addLabel((String) i.next(), (first ? 512 : 0) | 1 | 0x8000 | 0x80);
            first = false;
        }

        getContentPane().add(gp);
        gp.addButtonPanel(decode(""), decode(""), 515, this);
        gp.finish();
        pack();
        setLocationRelativeTo(f);
    }

    public void actionPerformed(ActionEvent aev) {
        String cmd = aev.getActionCommand();
        if (cmd.equals(decode(""))) {
            dispose();
        }
    }

    /**
     * XORs each character with one of five fixed values picked by index mod 5, so applying it
     * twice returns the input.
     */
    private static String decode(String s) {
        char c[] = s.toCharArray();
        for (int i = 0, len = c.length; i < len; ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ '\001');
                break;
            case 1:
                c[i] = (char) (c[i] ^ '\022');
                break;
            case 2:
                c[i] = (char) (c[i] ^ '\164');
                break;
            case 3:
                c[i] = (char) (c[i] ^ '\054');
                break;
            default:
                c[i] = (char) (c[i] ^ '\121');
                break;
            }
        }
        return new String(c);
    }

}
