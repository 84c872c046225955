/*
 * Provides an abstract read-only text viewer. A subclass turns a value and debug context into a
 * string, and update puts that string into a non-editable text area shown inside this scroll pane.
 * build must run before update, since it creates the text area.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * A {@link solsavo.Viewer} that shows the textual representation of the
 * data provided.
 *
 */
public abstract class TextAreaView extends JScrollPane implements Viewer {
    public void build(ViewerInitData initData) {
        textArea = new JTextArea();

        textArea.setEditable(false);

        setViewportView(textArea);
    }

    public JComponent getComponent() {
        return this;
    }

    public abstract String getName();
    public abstract int getPriority();

    public void update(Value value, DebugContext context) throws ViewerException {
        // If getDisplayText throws, setText is never reached and the old text stays. Otherwise the
        // caret moves back to the start of the new text.
        textArea.setText(getDisplayText(value, context));
        textArea.setCaretPosition(0);
    }

    /**
     * Does nothing.
     */
    public void setFrozen() {
    }

    // abstract
    public abstract String getDisplayText(Value value, DebugContext context) throws ViewerException;

    private JTextArea textArea;
}
