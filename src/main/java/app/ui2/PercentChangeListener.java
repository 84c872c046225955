/*
 * On each slider change, formats the panel's slider value into the label's text. When a handler
 * exists, it also passes the raw value to the handler's setLimit.
 */
package app.ui2;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the panel's percentage value in a label and passes it on to the listener.
 */
class PercentChangeListener implements ChangeListener {
    private final VariablePanel panel;
    protected JLabel label;

    public PercentChangeListener(VariablePanel panel, JLabel label) {
        this.panel = panel;
        this.label = label;
    }

    public void stateChanged(ChangeEvent e) {
        int value = panel.getSliderValue();
        // The value is divided by 100 and then split into the quotient's last digit and the digits
        // before it. For example, 4567 gives 45, shown as 4 and 5; 12345 gives 123, shown as 12
        // and 3.
        int tens = (value / 100);
        int ones = tens % 10;
        tens /= 10;
        String s = new String();
        s += String.valueOf(tens);
        s += "";
        s += String.valueOf(ones);
        // This extra piece is added only when value/100 is below 100, that is, for values under
        // 10000.
        if (value / 100 < 100)
            s += "";
        s += decode("");
        label.setText(s);
        // The handler receives the unscaled slider value, not the shown figure.
        if (panel.getHandler() != null)
            panel.getHandler().setLimit(value);
    }
    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5. The output has
     * the same length as the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int x1 = 'j';
        int x2 = 'o';
        int x3 = '~';
        int x4 = 'd';
        int x5 = 'C';
        for (int i = 0, len = c.length;  i < len;  ++i) {
            switch (i % 5) {
            case 0:
                c[i] = (char)(c[i] ^ x1);
                break;
            case 1:
                c[i] = (char)(c[i] ^ x2);
                break;
            case 2:
                c[i] = (char)(c[i] ^ x3);
                break;
            case 3:
                c[i] = (char)(c[i] ^ x4);
                break;
            default:
                c[i] = (char)(c[i] ^ x5);
                break;
            }
        }
        return new String(c);
    }
}
