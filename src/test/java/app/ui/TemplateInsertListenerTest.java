package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import app.menu.ActionMenuItem;

class TemplateInsertListenerTest {

    // choosing a templates menu item puts its lines, each with its line break, at the caret;
    // an item without lines (MenuConfig leaves them null) changes nothing
    @Test
    void chosenItemInsertsItsLinesAtTheCaret() {
        JTextArea textArea = new JTextArea("ab");
        // The caret sits between a and b, so the lines go there.
        textArea.setCaretPosition(1);
        TemplateInsertListener listener = new TemplateInsertListener(textArea);
        ActionMenuItem item = new ActionMenuItem("t");
        item.lines = new ArrayList(Arrays.asList("x", "y"));
        item.addActionListener(listener);
        ActionMenuItem empty = new ActionMenuItem("e");
        empty.addActionListener(listener);

        item.doClick();
        empty.doClick();

        // Each line carries its own break, the last one too, ahead of b. The item without lines
        // added nothing.
        assertEquals("ax\ny\nb", textArea.getText());
    }
}
