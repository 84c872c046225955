/*
 * Text buffer whose lines are added through insertLines, each with four header cells before its
 * text that mark the line's block state. A continued flag kept across calls links a FLAG_START
 * line, later plain lines and a FLAG_END line into one open, inside and close sequence. Every new
 * line is tagged with the buffer's file and label, so AbstractTextBuffer can resolve links on it.
 */
package app.core;

import app.ui.Dialogs2;
import app.ui.FocusTracker;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;

public class InputTextBuffer extends AbstractTextBuffer {

    public static final int FLAG_START = 1;
    public static final int FLAG_END = 2;
    /**
     * True from a line opened with FLAG_START alone until one closed with FLAG_END alone.
     */
    boolean continued;

    public InputTextBuffer() {
        setTrimmed(false);
        setWrapEnabled(false);
        FocusTracker.install(this);
    }

    public void release() {
        FocusTracker.uninstall(this);
        super.release();
    }

    protected void markAll() {
        for (int i = 0; i < lineCount(); i++) {
            markEntry(i);
        }
    }

    /**
     * Ends any open edit, then clears from column 0 of from to one cell before the end of to.
     */
    public void deleteRange(int from, int to) {
        commitEdits();
        clearRange(from, 0, to, entryLength(to) - 1, 2, 0);
    }

    public void appendLine(StringBuffer line, int flags) {
        insertLines(new String(line), flags);
    }

    /**
     * On a blank buffer the text starts row 0 and the header cells are 0 to 3. Otherwise the text
     * is written after the end of the last line, and the header cells shift to 1 to 4.
     */
    public void insertLines(String line, int flags) {
        int row = lineCount();
        int prefixLen = 0;
        int hdr = 2;
        // Flag 1 makes matchPattern stop as soon as the whole line matches the label's expression.
        boolean hasPattern = matchPattern(line, this.label, 1) != null;
        String src;
        if (!isBlank()) {
            src = xorString("") + line;
            prefixLen = entryLength(row - 1);
            hdr = 3;
        } else {
            src = xorString("") + line;
        }
        byte[] data = Dialogs2.encodeString(src);
        char[] stylus = new char[data.length];
        for (int i = hdr - 2; i <= hdr + 1; i++) {
            stylus[i] = '\u0080';
            data[i] = -49;
        }
        // A matching line also gets a mark in the cell before the block marker.
        if (hasPattern) {
            data[hdr - 1] = -68;
        }
        // FLAG_START alone opens a block, and FLAG_START with FLAG_END changes nothing. FLAG_END
        // alone closes only an open block, and a plain line inside an open block gets the inside
        // marker.
        if ((flags & 1) != 0) {
            if ((flags & 2) == 0) {
                data[hdr] = -85;
                stylus[hdr] = (char) (stylus[hdr] | 36864);
                this.continued = true;
            }
        } else if ((flags & 2) != 0 && this.continued) {
            data[hdr] = -87;
            stylus[hdr] = (char) (stylus[hdr] | 40960);
            this.continued = false;
        } else if (this.continued) {
            data[hdr] = -89;
            stylus[hdr] = (char) (stylus[hdr] | 32768);
        }
        writeChunk(data, stylus, data.length, row - 1, prefixLen, 2, 0);
        ((FileBitReader) this.entries[lineCount() - 1]).file = this.file;
        ((FileBitReader) this.entries[lineCount() - 1]).fileName = this.label;
    }

    public void flushBuffer() {
        syncView();
    }

    /**
     * Lines shorter than five cells have no prefix.
     */
    public int getPrefixLength(int index) {
        if (entryLength(index) < 5) {
            return 0;
        }
        return 4;
    }

    public JComponent getComponent() {
        return this.handlers[0].component;
    }

    protected Board createBoard() {
        return new ShortcutKeyHandler(this);
    }

    public boolean isFocusCycleRoot() {
        return true;
    }

    /**
     * Drags are always refused.
     */
    protected void onDragOver(DropTargetDragEvent event) {
        event.rejectDrag();
    }

    public void drop(DropTargetDropEvent event) {
    }

    /**
     * XORs each character with a key that cycles through five values, so applying it twice gives
     * back the input.
     */
    private static String xorString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
