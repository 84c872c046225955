package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.SwingUtilities;

import app.core.ByteCodec;

// The text the user works in: the one that holds the keyboard focus. A text that selects
// a line by itself shows it at once only when it is this one.
public class RecentDirectory {
    /** @return the text that holds the keyboard focus or contains its owner, or null */
    public static ByteCodec getSource() {
        // The permanent owner outlasts a temporary focus change such as an open menu. It is null
        // when no component of the application holds focus.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (owner instanceof ByteCodec) {
            return (ByteCodec) owner;
        }
        // Otherwise the nearest enclosing ByteCodec, or null if there is none.
        return owner == null ? null : (ByteCodec) SwingUtilities.getAncestorOfClass(ByteCodec.class, owner);
    }
}
