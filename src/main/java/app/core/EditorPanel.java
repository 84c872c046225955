/*
 * Paints a Board through Board.paintArea for the clip rectangle, then marks the owner's codec as
 * painted; paint skips JPanel's own chain and double buffering is off. When repaintPending is set
 * and the clip covers only part of the panel within 100 ms of lastPaintTime, the paint still runs
 * but deferred is set and a 100 ms DelayTimer is started; a later full-size paint clears deferred.
 * hasFocus checks Swing's focus state against the main frame's focus owner.
 */
package app.core;

import app.ui.DelayTimer;
import app.ui.MainFrame;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

public class EditorPanel extends JPanel {
    public EditorPanel (Board editor) {
        owner = editor;
        setDoubleBuffered (false);
    }
    public boolean isManagingFocus() { return true; }
    public boolean isFocusTraversable() { return true; }
    public boolean isOpaque () { return true; }
    public void paint (Graphics g) { paintComponent (g); }
    protected void paintComponent (Graphics g) {
        Rectangle clipRect = g.getClipBounds();
        if (repaintPending) {
            repaintPending = false;
            // Example: 40 ms after lastPaintTime with a clip narrower than the panel, deferred
            // becomes true; after 150 ms, or with a full-size clip, it becomes false.
            if (System.currentTimeMillis() - lastPaintTime < 100 &&
                    (clipRect.width < getWidth() ||
                     clipRect.height < getHeight())) {
                deferred = true;
                // schedule a later repaint in case the rest of the area is dirty too
                if (repaintTimer == null)
                    repaintTimer = new DelayTimer (100, new RepaintListener (this));
                repaintTimer.start ();
            } else deferred = false;;
        } else if (deferred && clipRect.width >= getWidth() &&
                   clipRect.height >= getHeight())
            deferred = false; // if has refreshed all
        Board.paintArea (owner, clipRect.x, clipRect.y, clipRect.width, clipRect.height,
                true, g, 0, 0);
        ByteCodec.setPainted (Board.codecOf(owner), true);
    }
    public void requestFocus() { if (isEnabled()) super.requestFocus (); }
    public boolean hasFocus() {
        // With no window, or when embedded, Swing's own focus state is the answer.
        if (ByteCodec.windowOf(Board.codecOf(owner)) == null || ByteCodec.isEmbedded(Board.codecOf(owner)))
            return super.hasFocus();
        boolean v = MainFrame.getInstance2().getFocusOwner() == this;
        if (v == super.hasFocus())
            return v;
        // When the frame's focus owner and Swing disagree, a matching FOCUS_GAINED or FOCUS_LOST
        // event is sent to this panel and the frame's view is returned.
        dispatchEvent(new FocusEvent (this, v? FocusEvent.FOCUS_GAINED:
         FocusEvent.FOCUS_LOST));
        return v;
    }
    /**
     * Cleared by the next paint; nothing shown here sets it.
     */
    protected boolean repaintPending;
    protected long lastPaintTime;
    protected boolean deferred;
    protected DelayTimer repaintTimer;
    private final Board owner;
}
