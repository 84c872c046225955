package app.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only text area that wraps its text at words and looks like a label.
 */
public class LabelStyledTextArea extends JTextArea {

    public LabelStyledTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
    }

    public void updateUI() {
        super.updateUI();
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
