package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTextArea;

import app.menu.ActionMenuItem;

/**
 * Inserts the lines of the chosen item of a source window's templates menu
 * (MenuConfig.buildMenu) at the caret of its text.
 */
class TemplateInsertListener implements ActionListener {
    private final JTextArea textArea;

    TemplateInsertListener(JTextArea textArea) {
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent event) {
        // The listener may only be attached to ActionMenuItems, and items without lines insert
        // nothing.
        List lines = ((ActionMenuItem) event.getSource()).lines;
        if (lines == null)
            return;
        StringBuffer text = new StringBuffer();
        // Every line ends in a newline, the last one too, so lines a and b insert "a\nb\n".
        for (int i = 0; i < lines.size(); i++)
            text.append(lines.get(i)).append('\n');
        textArea.insert(text.toString(), textArea.getCaretPosition());
    }
}
