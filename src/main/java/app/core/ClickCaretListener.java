/*
 * Extends Board so that a single left-button click at or right of textOrigin.x, on a line that
 * lineAt resolves to zero or more, goes to the ByteCodec owner's resolveLink together with this
 * board's slot index in the owner's handlers array.
 */
package app.core;

import java.awt.event.MouseEvent;

public class ClickCaretListener extends Board {
    protected ClickCaretListener (ByteCodec owner) {
        super (owner);
        editor = owner;
    }
    public void mouseClicked (MouseEvent e) {
        super.mouseClicked (e);
        int x = e.getX(), y = e.getY();
        int modifiers = e.getModifiers();
        if (e.getClickCount() == 1 && (modifiers & MouseEvent.BUTTON1_MASK) != 0) {
            // Clicks left of the text origin end here, after the inherited click handling has
            // already run.
            if (x < textOrigin.x) return;
            int line = lineAt (y, true);
            // A negative result from lineAt means no link is resolved.
            if (line >= 0) {
                int idx = 0;
                // Searches only the first boardCount slots; if this board is not among them,
                // slot 0 is used.
                for (int i = 0; i < editor.boardCount; ++ i)
                    if (editor.handlers [i] == this) {
                        idx = i;
				        break;
                    }
                editor.resolveLink(line, idx);
            }
        }
    }
    private final ByteCodec editor;
}
