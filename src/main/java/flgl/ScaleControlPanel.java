/*
 * A panel of labelled buttons and a value label that acts as the ScaleControl for one connected
 * ScaleElement. setValue stores the value, pushes it to the target with this panel as the sender,
 * and refreshes the label. setScale is the incoming path from the element and only refreshes the
 * label, so the two never call each other in a loop. The static helpers give code in the same
 * package direct access to the private value, target and label.
 */
package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.ExpFmt;

import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A panel with scale buttons and a value label
 */
public class ScaleControlPanel extends GBLPanel implements ScaleControl {
    // Connected object
    private ScaleElement target = null;
    // Value
    private double value;

    // Components
    private JLabel valueLabel = addLabel(decode(""), 34305);

    private static Insets buttonMargin = new Insets(2,2,2,2);

    public ScaleControlPanel() {
        this(new double[]{-2, 1001.0, 2},
                new String[]{decode(""), decode(""), decode("")});
    }

    /**
     * Values and labels pair up by index, so labels must be at least as long as values. One
     * listener instance serves every button.
     */
    public ScaleControlPanel(double values[], String labels[]) {
        ScaleButtonListener a = new ScaleButtonListener(this);

        // Controls
        for(int i = 0; i < values.length; i++) {
            ScaleControlPanel$ValueButton b = new ScaleControlPanel$ValueButton(labels[i], values[i]);
            b.setMargin(buttonMargin);
            // The first and last buttons get different layout flags from the inner ones.
            add(b, ((i == values.length-1)?32777:256)
                | ((i == 0)?16392:128));
            b.addActionListener(a);
        }

        // Complete layout
        finish();
    }

    public void connect(ScaleElement element) {
        target = element;
    }

    public double getValue() {
        return value;
    }

    /**
     * The target is updated before the label. Because the target skips its sender when notifying,
     * no echo returns to this panel.
     */
    public void setValue(double value) {
        this.value = value;
        if(target != null)
            target.setScale(getValue(), this);
        valueLabel.setText(decode("")+ ExpFmt.format(this.value, 6));
    }

    /**
     * Called by the connected element when it registers this panel or when another control changes
     * the scale.
     */
    public void setScale(double scale) {//same as value, without notifying the target
        this.value = scale;
        valueLabel.setText(decode("")+ ExpFmt.format(value, 6));
    }

    /**
     * Returns a copy of the text with each character XORed by a key chosen by its position modulo
     * five.
     */
    private static String decode(String obsTxt) {
        char[] acResult=obsTxt.toCharArray();
        for (int iPos=0, iLen=acResult.length; iPos<iLen; iPos++) {
            int key;
            switch (iPos % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 101;
                    break;
            }
            acResult[iPos]^=key;
        }
        return new String(acResult);
    }

    /**
     * divideValue and multiplyValue change the stored value in place and return the result.
     * Neither updates the label nor notifies the target.
     */
    static double divideValue(
            ScaleControlPanel scaleControlpanel, double val) {
        return scaleControlpanel.value/=val;
    }

    static ScaleElement getTarget(ScaleControlPanel scaleControlpanel) {
        return scaleControlpanel.target;
    }

    static double multiplyValue(
            ScaleControlPanel scaleControlpanel, double val) {
        return scaleControlpanel.value*=val;
    }

    /**
     * Sets the value without updating the label or notifying anyone, unlike setValue.
     */
    static double setValueDirect(
            ScaleControlPanel scaleControlpanel, double val) {
        return scaleControlpanel.value=val;
    }

    static double readValue(ScaleControlPanel scaleControlpanel) {
        return scaleControlpanel.value;
    }

    static JLabel getValueLabel(ScaleControlPanel scaleControlpanel) {
        return scaleControlpanel.valueLabel;
    }


}
