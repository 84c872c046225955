/*
 * Translates between the numbers a registered label or text component shows and a value stored for
 * it that does not depend on the channel. Each component's record holds its last seen text and its
 * stored value. A shown number x is stored as (x + offset) / scale for the channel, and shown back
 * as value * scale - offset. On a channel switch, edited texts are committed under the old channel
 * and then every component is redrawn for the new one, unless some edited text is not a number.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Combo box selecting a channel. Registered label and text components show
 * their values scaled and offset for the selected channel; the shown text is
 * converted when the channel changes.
 */

public class ChannelComboBox extends LayoutAwareComboBox implements ItemListener {

    /**
     * Items are added in array order, so an item index is also a channel index.
     */
    public ChannelComboBox(LabeledValue[] data) {
        super();
        channels = data;
        for (int i = 0; i < channels.length; i++) {
            addItem(channels[i].name);
        }
        channelIndex = 0;
        reverting = false;
        addItemListener(this);
    }

    /**
     * The record starts with an empty text and value 0, so text the component already shows counts
     * as edited at the next check. A Consumer is handed this combo box.
     */
    public void register(JComponent c) {
        if (c instanceof Consumer) {
            ((Consumer)c).accept(this);
        }
        ValueRecord vr = new ValueRecord(null);
        vr.name = "";
        vr.value = 0.0;
        states.put(c, vr);
    }

    public void unregister(JComponent c) {
        if (c instanceof Consumer) {
            ((Consumer)c).accept(null);
        }
        states.remove(c);
    }

    /**
     * Uses two passes so that nothing is committed unless every edited text parses. The first pass
     * returns the first component whose changed text is not a number and leaves every record
     * untouched. Only then does the second pass convert the changed texts under the old
     * channelIndex.
     */
    private JComponent findInvalidComponent() {
        boolean changed = false;
        for (Iterator iter = states.keySet().iterator(); iter.hasNext(); ) {
            JComponent c = (JComponent)iter.next();
            ValueRecord vr = (ValueRecord)states.get(c);
            String name = getComponentText(c);
            if (!vr.name.equals(name)) {
                changed = true;
                try {
                    Double.parseDouble(name);
                } catch (NumberFormatException e) {
                    return c;
                }
            }
        }
        if (!changed) return null;
        for (Iterator iter = states.keySet().iterator(); iter.hasNext(); ) {
            JComponent c = (JComponent)iter.next();
            ValueRecord vr = (ValueRecord)states.get(c);
            String name = getComponentText(c);
            if (!vr.name.equals(name)) {
                double value;
                try {
                    value = Double.parseDouble(name);
                } catch (NumberFormatException e) {
                    value = 0.0;
                }
                vr.value = (value+channels[channelIndex].offset)/channels[channelIndex].scale;
                vr.name = name;
            }
        }
        return null;
    }

    /**
     * Returns true when the text is unchanged or parses, and false with the record left alone when
     * it does not. With scale 2 and offset 1, text 3 is stored as (3 + 1) / 2 = 2.
     */
    private boolean updateComponent(JComponent c) {
        ValueRecord vr = (ValueRecord)states.get(c);
        String name = getComponentText(c);
        double value;
        if (vr.name.equals(name)) return true;
        try {
            value = Double.parseDouble(name);
        } catch (NumberFormatException e) {
            return false;
        }
        vr.value = (value+channels[channelIndex].offset)/channels[channelIndex].scale;
        vr.name = name;
        return true;
    }

    /**
     * Selecting the old channel back raises another selection event, and the reverting flag makes
     * that event return here at once.
     */
    private void applyChange() {
        if (reverting) {
            reverting = false;
            return;
        }
        int newIndex = getSelectedIndex();
        JComponent c = findInvalidComponent();
        if (c != null) {
            reverting = true;
            setSelectedIndex(channelIndex);
            Dialogs2.showMessageIn(
                this,
                decrypt("")+
                getComponentText(c)+
                decrypt("")
            );
        } else {
            // The records were read under the old channel, so redrawing converts the numbers: a
            // stored 2 with scale 10 and offset 0 shows as 20.0.
            channelIndex = newIndex;
            for (Iterator iter = states.keySet().iterator(); iter.hasNext(); ) {
                JComponent cc = (JComponent)iter.next();
                ValueRecord vr = (ValueRecord)states.get(cc);
                setComponentValue(vr.value, cc);
            }
        }
    }

    public void setComponentValue(double value, JComponent c) {
        ValueRecord vr = (ValueRecord)states.get(c);
        vr.value = value;
        int index = getSelectedIndex();
        // Rounds to five decimals: 1.2345678 becomes 123456.78, then 123457, then 1.23457.
        String text = String.valueOf(
            Math.round((value*channels[index].scale-channels[index].offset)*100000.0)/100000.0);
        setComponentText(c, text);
        setCaret(c, 0);
        // The written text is remembered so it does not count as an edit later.
        vr.name = text;
    }

    public boolean isValid(JComponent c) {
        return updateComponent(c);
    }

    public double getComponentValue(JComponent c) {
        if (!updateComponent(c)) return 0.0;
        return ((ValueRecord)states.get(c)).value;
    }

    public void setChannel(int channel) {
        setSelectedIndex(channel);
        applyChange();
    }
    
    public int getSelectedChannel() {
        return getSelectedIndex();
    }

    /**
     * A change also fires DESELECTED for the old item, which is ignored here.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        applyChange();
    }

    private HashMap states = new HashMap();
    private LabeledValue[] channels;
    /**
     * The channel whose scale and offset the stored values were read with. It changes only when a
     * switch succeeds.
     */
    private int channelIndex;
    private boolean reverting;

    private static String getComponentText(JComponent c) {
        if (c instanceof JLabel) {
            String text = ((JLabel)c).getText();
            int len = text.length();
            // A label's text in square brackets is unwrapped, so [3.5] gives 3.5.
            if (len > 0 && text.charAt(0) == '[' && text.charAt(len-1) == ']') {
                text = text.substring(1, len-1);
            }
            return text;
        } else if (c instanceof JTextComponent) {
            return ((JTextComponent)c).getText();
        }
        return null;
    }

    private static void setComponentText(JComponent c, String text) {
        if (c instanceof JLabel) {
            ((JLabel)c).setText(""+text+"");
        } else if (c instanceof JTextComponent) {
            ((JTextComponent)c).setText(text);
        }
    }

    private static void setCaret(JComponent c, int pos) {
        if (c instanceof JTextComponent) {
            ((JTextComponent)c).setCaretPosition(pos);
        }
    }

    /**
     * XORs each character with a key that repeats every five characters, so applying it twice
     * gives back the input.
     */
    private static String decrypt(String s) {
        char[] ca = s.toCharArray();
        int clen = ca.length;
        for (int i = 0; i < clen; i++) {
            int slot = i%5;
            int algo;
            switch(slot) {
                case 0: algo = '`'; break;
                case 1: algo = 'b'; break;
                case 2: algo = 'G'; break;
                case 3: algo = 'm'; break;
                default: algo = '\031'; break;
            }
            ca[i] = (char)(ca[i]^algo);
        }
        return new String(ca);
    }

}
