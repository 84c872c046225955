package app.browser.ui;

import java.util.EventObject;

// An index link chosen in the IndexPanel: the page and the anchor on it, and the terms to highlight there
public class AnchorEvent extends EventObject {
    private String page;
    private String anchor;
    private String[] terms;

    public AnchorEvent(Object source, String page, String anchor, String[] terms) {
        super(source);
        this.page = page;
        this.anchor = anchor;
        this.terms = terms;
    }

    public String getPage() {
        return this.page;
    }

    public String getAnchor() {
        return this.anchor;
    }

    /**
     * Returns the array given to the constructor, not a copy, so a change to it is seen by every
     * holder of the event.
     */
    public String[] getTerms() {
        return this.terms;
    }
}
