/*
 * A read-only editor pane that loads pages through navigate and keeps two capped histories: page
 * entries with saved scroll offsets in backEntries and frame steps in forwardEntries. Back and
 * Forward use the frame history first and fall back to page history. Page steps and reload go
 * through loadEntry, which stores the target offset and search terms on the owner before calling
 * navigate. navigate picks a paint mode, loads the URL, empties the frame history and records the
 * page, and the registered property-change listener then resets the paint mode, scrolls and
 * highlights. Static accessors give the package's listeners access to private state.
 */
package app.browser.ui;

import app.ui.Dialogs2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HelpPane extends JEditorPane {

	// Decodes a string literal with a repeating five-value XOR key.
	private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 13;
                    break;
            }
            // XOR is its own inverse, so applying this method twice returns the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Page history of UrlPosition entries, at most 20; historyIndex counts entries up to and
     * including the current page, so the current entry sits at historyIndex - 1 and 0 means
     * nothing has been recorded.
     */
    private ArrayList backEntries;
    /**
     * Frame steps as FrameInfo entries, capped at 20 like backEntries, with forwardIndex as the
     * cursor; entries below forwardIndex can be stepped back over.
     */
    private ArrayList forwardEntries;
    private int historyIndex;
    private int forwardIndex;
    private URL currentUrl;
    /**
     * Makes navigate skip the paint mode choice for the first load only.
     */
    private boolean firstLoad;
    /**
     * 0 paints normally, 1 blanks the pane for one paint and then returns to 0, 2 keeps it blank
     * until something sets 0.
     */
    private int paintMode;
    /**
     * Set by loadEntry for a reload; while true getPage reports null and navigate chooses paint
     * mode 2.
     */
    protected boolean navigating;
    /**
     * Guards the single recovery reload in loadEntry, and keeps that reload from emptying the
     * frame history or rewriting the search field.
     */
    private boolean reloadingOnError;
    private final HelpFrame owner;

    public HelpPane(HelpFrame owner, boolean enableFrameNav) {
        this.owner = owner;
        this.backEntries = new ArrayList();
        this.forwardEntries = new ArrayList();
        this.historyIndex = 0;
        this.forwardIndex = 0;
        this.firstLoad = true;
        this.reloadingOnError = false;
        if (enableFrameNav) {
            this.backEntries = new ArrayList();
            this.forwardEntries = new ArrayList();
        }
        setEditable(false);
        // The listener reads owner.tabIndex and owner.searchTerms, which loadEntry sets before
        // each load.
        addPropertyChangeListener(unscramble(""),
                new ContentChangeListener(this));
        if (enableFrameNav)
            addHyperlinkListener(new FrameLinkListener(this));
    }

    protected EditorKit createDefaultEditorKit() {
        return new BrowserStyledEditorKit();
    }

    public void scrollToAnchor(String anchor) {
        scrollToReference(anchor);
    }

    /**
     * Returns the model offset at the top-left of the visible area, or -1 when the parent is not a
     * viewport; -1 is later treated as no position to restore.
     */
    private int getViewOffset() {
        Container parent = getParent();
        if (parent instanceof JViewport)
            return viewToModel(((JViewport) parent).getViewPosition());
        else
            return -1;
    }

    public void setPage(URL url) throws IOException {
        navigate(url, true, false);
    }

    /**
     * Writes the current scroll offset into the current entry so a later step back can restore it;
     * sameFile ignores the fragment, so a page reached through an anchor still matches its entry.
     */
    private void saveViewPosition() {
        if (historyIndex > 0) {
            UrlPosition entry = (UrlPosition) backEntries.get(historyIndex - 1);
            URL current = super.getPage();
            if (current != null && entry.url.sameFile(current))
                entry.index = getViewOffset();
        }
    }

    /**
     * Scrolls so the line holding offset is at the top with x fixed at 0, then moves the caret; an
     * offset outside the document makes setCaretPosition throw IllegalArgumentException, which
     * scrollToOffsetQuietly catches.
     */
    private void scrollToOffset(int offset) {
        Container parent = getParent();
        if (parent instanceof JViewport) {
            try {
                Rectangle bounds = modelToView(offset);
                if (bounds != null)
                    ((JViewport) parent).setViewPosition(new Point(0, bounds.y));
            } catch (BadLocationException ignored) {}
        }
        setCaretPosition(offset);
    }

    public void navigate(URL url, boolean trackHistory, boolean highlightSearch) throws IOException {
        // While the shared collapsed flag is false, a URL whose protocol differs from the expected
        // literal and whose path lacks either expected substring shows a warning and sets the
        // flag, so later loads skip the check; the load itself still goes ahead.
        if (!HelpFrame.collapsed) {
            if (!unscramble("").equals(url.getProtocol())) {
                String path = url.getPath();
                if (path.indexOf(unscramble("")) < 0 || path.indexOf(unscramble("")) < 0) {
                    Dialogs2.showWarningIn(owner, unscramble(""));
                    HelpFrame.collapsed = true;
                }
            }
        }
        // Taken before loading, because super.setPage replaces the document and the old offset
        // could no longer be read.
        if (trackHistory)
            saveViewPosition();
        URL previous = super.getPage();
        if (!firstLoad) {
            String ref = url.getRef();
            // Mode 2 is chosen during a reload, or when moving to a different file with a fragment
            // other than the excluded literal; every other case leaves mode 0.
            if (navigating || (previous != null && !url.sameFile(previous)
                    && ref != null && !unscramble("").equals(ref)))
                paintMode = 2;
            else if (ref != null && !unscramble("").equals(ref))
                paintMode = 0;
            else
                paintMode = 0;
        }
        firstLoad = false;
        super.setPage(url);
        // Any top-level load empties the frame history, except the recovery reload in loadEntry.
        if (backEntries == null || reloadingOnError)
            ;
        else {
            forwardEntries.clear();
            forwardIndex = 0;
        }
        if (trackHistory && backEntries != null) {
            UrlPosition candidate = new UrlPosition(url, -1);
            // Loading the URL of the current entry again adds nothing.
            if (historyIndex <= 0 || !backEntries.get(historyIndex - 1).equals(candidate)) {
                // After going back, the new entry overwrites the slot at historyIndex and later
                // ones are dropped: with 5 entries and historyIndex 2, slot 2 is replaced and
                // slots 3 and 4 removed.
                if (historyIndex < backEntries.size()) {
                    backEntries.set(historyIndex, candidate);
                    for (int i = backEntries.size() - 1; i > historyIndex; i--)
                        backEntries.remove(i);
                } else {
                    backEntries.add(candidate);
                    // At historyIndex 20 the 21st entry is appended, the oldest removed and the
                    // index lowered to 19, then raised back to 20 below, so the list stays at 20.
                    if (historyIndex >= 20) {
                        backEntries.remove(0);
                        historyIndex--;
                    }
                }
                historyIndex++;
            }
        }
        if (backEntries != null) {
            updateNavButtons();
            if (!reloadingOnError)
                owner.searchField.setText(url.toString());
        }
        owner.highlightAll(highlightSearch);
    }

    public void paint(Graphics g) {
        Rectangle previousClip = null;
        // While paintMode is set, the content is painted into a 1x1 clip and the area is blanked white.
        if (paintMode > 0) {
            previousClip = g.getClipBounds();
            g.setClip(-getX(), -getY(), 1, 1);
        }
        try {
            super.paint(g);
        } catch (Exception ignored) {
        }
        if (paintMode == 0)
            return;
        g.setColor(Color.white);
        // The original clip is restored before blanking so the whole visible area is filled white.
        g.setClip(previousClip);
        g.fillRect(-getX(), -getY(), getWidth(), getHeight());
        // Mode 1 lasts a single paint; mode 2 stays until setPaintMode or navigate sets 0.
        if (paintMode == 1)
            paintMode = 0;
    }

    public URL getPage() {
        // During a reload callers see no current page.
        return navigating ? null : super.getPage();
    }

    public void goBack() {
        // Frame steps behind the cursor are undone before any page step.
        if (forwardIndex > 0) {
            navigateFrame(true);
            return;
        }
        // historyIndex 1 means the current page is the first entry, so there is nothing earlier.
        if (historyIndex <= 1)
            return;
        saveViewPosition();

        // Decrementing first makes historyIndex - 1 point at the previous page; its saved offset
        // goes to loadEntry for the listener to scroll to.
        historyIndex--;
        UrlPosition entry = (UrlPosition) backEntries.get(historyIndex - 1);
        loadEntry(entry.url, null, false, false, false, entry.index);
    }

    public void goForward() {
        // Pending frame steps are replayed before any page step.
        if (forwardIndex < forwardEntries.size()) {
            navigateFrame(false);
            return;
        }
        if (historyIndex >= backEntries.size())
            return;
        saveViewPosition();

        historyIndex++;
        UrlPosition entry = (UrlPosition) backEntries.get(historyIndex - 1);
        loadEntry(entry.url, null, false, false, false, entry.index);
    }

    public void reload() {
        // Reloads the displayed page at the current offset without touching history;
        // markNavigating forces paint mode 2 and makes getPage report null during the load.
        if (historyIndex == 0)
            return;

        loadEntry(super.getPage(), null, false, true, false, getViewOffset());
    }

    private void scrollToOffsetQuietly(int offset) {
        // Negative offsets, such as -1 from getViewOffset or the error path, leave the view
        // unchanged.
        if (offset >= 0) {
            try {
                scrollToOffset(offset);
            } catch (IllegalArgumentException ignored) {
                offset = -1;
            }
        }
    }

    private boolean loadEntry(URL url, String[] selection, boolean trackHistory,
                              boolean markNavigating, boolean highlightSearch, int offset) {
        // Returns false for a null url or when navigate throws IOException.
        if (url == null)
            return false;

        url.getRef();
        boolean success = true;
        try {
            // Stored on the owner before navigate so the content listener can scroll and highlight
            // once the new page is in place.
            owner.tabIndex = offset;
            owner.searchTerms = selection;
            if (markNavigating)
                navigating = true;
            navigate(url, trackHistory, highlightSearch);
            navigating = false;
        } catch (IOException exception) {
            success = false;
            paintMode = 0;
            Dialogs2.showMessageIn(owner, unscramble("") + exception.getMessage());
            // The page super.getPage() still reports is loaded once more without history; a second
            // failure shows its message, but reloadingOnError stops another retry.
            if (!reloadingOnError) {
                reloadingOnError = true;
                loadEntry(super.getPage(), null, false, false, false, -1);
                reloadingOnError = false;
            }
        }
        return success;
    }

    /**
     * Records a frame step from previousBase to nextUrl inside frameElement; nothing is recorded
     * when nextUrl is null or unchanged, repeats the entry behind the cursor, or the frame's
     * document is null or HelpFrame.indexOfDocument returns more than 1.
     */
    private void recordFrameEntry(Element frameElement, URL previousBase, URL nextUrl) {
        if (nextUrl == null || nextUrl.equals(previousBase))
            return;

        FrameInfo candidate = new FrameInfo();
        candidate.element = frameElement;
        candidate.baseUrl = previousBase;
        candidate.frameUrl = nextUrl;

        if (forwardIndex > 0 && forwardEntries.get(forwardIndex - 1).equals(candidate))
            return;

        Document document = frameElement.getDocument();
        if (document == null
                || HelpFrame.indexOfDocument(owner.htmlPane, document) > 1)
            return;

        // Same truncation and cap of 20 as the page history in navigate.
        if (forwardIndex < forwardEntries.size()) {
            forwardEntries.set(forwardIndex, candidate);

            for (int i = forwardEntries.size() - 1; i > forwardIndex; i--)
                forwardEntries.remove(i);
        } else {
            forwardEntries.add(candidate);

            if (forwardIndex >= 20) {
                forwardEntries.remove(0);
                forwardIndex--;
            }
        }
        forwardIndex++;

        // Page entries from historyIndex on are discarded, so a recorded frame step ends forward
        // page history.
        for (int i = backEntries.size() - 1; i >= historyIndex; i--)
            backEntries.remove(i);
    }

    private void navigateFrame(boolean goBack) {
        URL target;
        FrameInfo entry;

        // Back moves the cursor down and restores the entry's baseUrl; forward restores its
        // frameUrl and moves the cursor up.
        if (goBack) {
            if (forwardIndex <= 0)
                return;

            forwardIndex--;
            entry = (FrameInfo) forwardEntries.get(forwardIndex);
            target = entry.baseUrl;
        } else {
            if (forwardIndex >= forwardEntries.size())
                return;

            forwardIndex++;
            entry = (FrameInfo) forwardEntries.get(forwardIndex - 1);
            target = entry.frameUrl;
        }
        // The step is replayed as an ACTIVATED frame event on owner.htmlPane's HTMLDocument, which
        // loads target into the entry's frame element.
        HTMLFrameHyperlinkEvent hook = new HTMLFrameHyperlinkEvent(
                this, HyperlinkEvent.EventType.ACTIVATED, target, entry.element, unscramble(""));
        ((HTMLDocument) owner.htmlPane.getDocument()).processHTMLFrameHyperlinkEvent(hook);
        if (backEntries != null)
            updateNavButtons();
        owner.highlightAll(false);
    }

    private void updateNavButtons() {
        // Each button is enabled when either history has an entry on that side of its cursor.
        owner.backButton.setEnabled(historyIndex > 1 || forwardIndex > 0);
        owner.forwardButton.setEnabled(
                historyIndex < backEntries.size() || forwardIndex < forwardEntries.size());
    }

    static int setPaintMode(HelpPane p, int i) {
        // Package-level accessors from here on let listeners reach private state; this one returns
        // the value it assigned.
        return p.paintMode = i;
    }

    static HelpFrame getOwner(HelpPane p) {
        return p.owner;
    }

    static void callScrollToOffsetQuietly(HelpPane p, int i) {
        p.scrollToOffsetQuietly(i);
    }

    static void recordFrameEntryFor(HelpPane p, Element e, URL prev, URL next) {
        p.recordFrameEntry(e, prev, next);
    }

    static ArrayList getBackEntries(HelpPane p) {
        return p.backEntries;
    }

    static void updateNavButtonsOf(HelpPane p) {
        p.updateNavButtons();
    }

    static boolean loadEntryOf(HelpPane p, URL u, String[] sel, boolean b1, boolean b2, boolean b3, int i) {
        return p.loadEntry(u, sel, b1, b2, b3, i);
    }

    static URL setCurrentUrl(HelpPane p, URL u) {
        return p.currentUrl = u;
    }

    static URL getCurrentUrl(HelpPane p) {
        return p.currentUrl;
    }
}
