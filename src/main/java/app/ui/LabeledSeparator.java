package app.ui;

import javax.swing.JSeparator;

/**
 * A menu separator that heads the entries of the other open projects; its text is
 * the action command those entries carry.
 */
public class LabeledSeparator extends JSeparator {
    /**
     * Public and not final, so it can be changed after the separator is placed.
     */
    public String text;

    public LabeledSeparator(String text) {
        this.text = text;
    }
}
