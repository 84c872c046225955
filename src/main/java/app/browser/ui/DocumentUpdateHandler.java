/*
 * Forwards each insertion into or removal from the watched document to IndexPanel.refreshResults
 * for its panel; attribute changes are ignored.
 */
package app.browser.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateHandler implements DocumentListener {
    private final IndexPanel panel;

    DocumentUpdateHandler(IndexPanel panel) {
        this.panel = panel;
    }

    public void changedUpdate(DocumentEvent e) {
        // not used

    }

    public void insertUpdate(DocumentEvent e) {
        IndexPanel.refreshResults(this.panel);
    }

    public void removeUpdate(DocumentEvent e) {
        IndexPanel.refreshResults(this.panel);
    }
}
