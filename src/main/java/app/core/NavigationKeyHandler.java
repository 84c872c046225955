/*
 * Handles keys and line commits for a board backed by a WrappingTextBuffer. Page, Home, End, Up
 * and Down presses are dropped when an identical press is already queued. Paging and the Ctrl
 * variants move the view through scrollBy, then call updateView and consume the event; plain Home,
 * End, Up and Down go to the inherited handler. commitInput decodes the last line, writes it to
 * the buffer's stream and then sets caret, mark and line state according to keepCr. The inPress
 * flag makes onRefresh do nothing while mousePressed runs.
 */
package app.core;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class NavigationKeyHandler extends ClickCaretListener {
    protected NavigationKeyHandler (WrappingTextBuffer owner) {
        super (owner);
        editor = owner;
    }
    public void mousePressed (MouseEvent e) {
        // The flag is true only while the inherited press handling runs, so any onRefresh called
        // from inside it returns at once.
        inPress = true;
        super.mousePressed (e);
        inPress = false;
    }
    public void keyPressed (KeyEvent e) {
        int keych = e.getKeyCode();
        int modifiers = e.getModifiers();
        boolean ctrl = (modifiers &
         (KeyEvent.CTRL_MASK)) != 0;
        switch (keych) {
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            // skip this one if the same key is already queued again
            KeyEvent next = (KeyEvent) (getToolkit ().getSystemEventQueue
             ().
             peekEvent (KeyEvent.KEY_PRESSED));
            // A match needs the same key code and the same modifiers, so a burst of repeated
            // presses handles only the last one.
            if (next != null && next.getKeyCode() == keych &&
                    next.getModifiers() == modifiers) {
                return;
            }
            switch (keych) {
            case KeyEvent.VK_PAGE_UP: pageUp ();   break;
            case KeyEvent.VK_PAGE_DOWN: pageDown (); break;
            case KeyEvent.VK_HOME:
                // Without Ctrl the inherited handler takes the key, and updateView and consume are
                // skipped.
                if (ctrl == false) {
                    super.keyPressed (e);
                    return;
                }
                moveHome (ctrl);
                break; // Ctrl-Home
            case KeyEvent.VK_END:
                if (ctrl == false) {
                    super.keyPressed (e);
                    return;
                }
                moveEnd (ctrl);
                break; // Ctrl-End
            case KeyEvent.VK_UP:
                if (ctrl == false) {
                    super.keyPressed (e);
                    return;
                }
                moveUpBlock (ctrl);
                break; // Ctrl-Up
            case KeyEvent.VK_DOWN:
                if (ctrl == false) {
                    super.keyPressed (e);
                    return;
                }
                moveDownBlock (ctrl, false);
                break;
            }
            // Reached only for paging and the Ctrl variants; the event is consumed after the view
            // is updated.
            editor.updateView();
            e.consume();
	        return;
        default: super.keyPressed (e);
        }
    }
    /**
     * The newline argument is ignored: this always commits with newline true and no prefix.
     */
    protected boolean commitLine(boolean newline) {
        return commitInput(true, null);
    }
    /**
     * Returns false when the buffer has no stream, or when keepCr is on and the inherited
     * commitLine(false) fails; otherwise it writes the decoded text and returns true.
     */
    protected boolean commitInput
    (boolean newline, byte[] prefix) {
        if (WrappingTextBuffer.streamOf(editor) == null) return false;
        // The last line is the one written out.
        int lastLine = editor.lineCount() - 1;
        if (WrappingTextBuffer.keepCrOf(editor))
            RangeBitReader.setStartOffset((RangeBitReader)
            editor.entries[lastLine],
             WrappingTextBuffer.lengthOf(editor));
        editor.caretPos = editor.entries[editor.activeIndex].end;
        if (WrappingTextBuffer.keepCrOf(editor))
            editor.commitEdits();
        // The prefix is used only without newline and with keepCr: it is written at the last
        // entry's end, that entry's end offset is set to the caret, and the caret moves past it,
        // e.g. caret 10 and a 3-byte prefix give end offset 10 and caret 13.
        if (newline == false && prefix != null && WrappingTextBuffer.keepCrOf(editor)) {
            editor.writeChunk (prefix, null,
             prefix.length, lastLine,
             editor.entries[lastLine].end, 0, 0);
            RangeBitReader.setEndOffset((RangeBitReader)
            editor.entries[lastLine],
             editor.caretPos);
            editor.caretPos += prefix.length;
        }
        if (WrappingTextBuffer.keepCrOf(editor) && super.commitLine (false) ==
         false)
            return false;
        // With newline and keepCr, the range runs into offset 0 of the next line. Otherwise it
        // stops at the last entry's end, less the prefix length when a prefix was written, e.g.
        // end 20 minus a 3-byte prefix gives 17.
        DecodeBuffer buf = newline && WrappingTextBuffer.keepCrOf(editor)
         ?
         editor.decodeRange (lastLine,
         WrappingTextBuffer.lengthOf(editor), lastLine + 1, 0, 0,
         ByteCodec.plainMode)
         : // include next ln
         (editor.decodeRange
          (lastLine, WrappingTextBuffer.lengthOf(editor), lastLine,
           editor.entries[lastLine].end -
           (WrappingTextBuffer.keepCrOf(editor) && prefix != null
            ? prefix.length : 0),
           0, ByteCodec.plainMode));
        // Both this conversion and getBytes below use the platform default charset.
        String s = new String (buf.bytes, 0, buf.length);
        // Without keepCr the decoded range holds no line end, so the separator is added here.
        if (newline && WrappingTextBuffer.keepCrOf(editor) == false)
            s += ByteCodec.lineSeparator;
        try {
            WrappingTextBuffer.streamOf(editor).write
            (s.getBytes());
            WrappingTextBuffer.streamOf(editor).flush ();
        }
        catch (IOException ioe) {}
        // Without keepCr, caret and mark collapse to lengthOf and the last line is trimmed to that
        // length.
        if (WrappingTextBuffer.keepCrOf(editor) == false) {
            editor.caretPos = WrappingTextBuffer.lengthOf(editor);
            editor.markPos = WrappingTextBuffer.lengthOf(editor);
            editor.trimLine (editor.entries[lastLine],
             WrappingTextBuffer.lengthOf(editor));
        }
        if (WrappingTextBuffer.continuedOf(editor)) {
            // Requires the last line's chars and bytes arrays to have at least three items; only
            // that line is repainted.
            editor.entries[lastLine].chars[2] |= 0x8080;
            editor.entries[lastLine].bytes[2] = -89;
            editor.repaintLines (lastLine, lastLine, false);
        }
        // With keepCr, the lines after the last one are flushed and the stored text length is
        // reset to the byte array's length.
        if (WrappingTextBuffer.keepCrOf(editor)) {
            WrappingTextBuffer.flushLinesOf(editor, lastLine + 1);
            WrappingTextBuffer.setTextLength(editor, WrappingTextBuffer.bytesOf(editor).length);
        }
        return true;
    }
    protected void onRefresh() { // skipped while a mouse press is handled
        if (inPress)
            return;
        super.onRefresh();
    }
    /**
     * The view scrolls by whatever signed distance lineOffset gives for pageLines from topLine.
     */
    protected void pageUp() { scrollBy (editor.lineOffset (topLine, -editor.pageLines), true, false); }
    protected void pageDown() {scrollBy (editor.lineOffset (topLine, editor.pageLines), true, false); }
    protected void moveHome(boolean ctrl) {
        if (ctrl) scrollBy (-topLine, true, false);
        else { editor.caretPos = WrappingTextBuffer.lengthOf(editor);
               editor.markPos = editor.caretPos; }
    }
    protected void moveEnd(boolean ctrl) {
        if (ctrl) {
            int bot = editor.bottomLine();
            bot -=
            editor.lineOffset (bot, editor.pageLines);
            if (bot < 0) bot = 0;
            scrollBy (bot - bot, true, false);
        }
        else { editor.caretPos = editor.entries[editor.activeIndex].end;
               editor.markPos = editor.caretPos; }
    }
    protected void moveUpBlock(boolean ctrl) {
        if (ctrl == false) return;
        int line = editor.activeIndex;
        // The search starts one step above the active line, not on it.
        if (line > 0) line += editor.lineOffset(line, -1);
        int dist = editor.lineOffset(line, -1);
        boolean prev = editor.hasTrailingMarker(line);
        boolean next;
        while (line > 0) {
            next = editor.hasTrailingMarker(line+dist);
            if (! (false == prev && true == next)) {
                prev = next;
                line = line + dist;
                dist = editor.lineOffset(line, -1);
            }
            else {
                break;
            }
        }
        scrollBy (line - editor.activeIndex, true, false);
    }
    /**
     * Walks downward and stops at the first line with no trailing marker whose previous line has
     * one, or where lineOffset returns 0. Example: active 3 (no marker), 4 (marker), 5 (no marker)
     * stops at 5 and scrolls by 2. The forusr argument is not read.
     */
    protected void moveDownBlock(boolean ctrl, boolean forusr) {
        if (ctrl == false) return;
        int line = editor.activeIndex;
        int dist = editor.lineOffset(line, 1);
        // Nothing happens when the first step would pass lineCount.
        if (line + dist < editor.lineCount()) {
            int llin = line;
            line += dist;
            boolean prev = editor.hasTrailingMarker(llin);
            boolean next;
            while  (true) {
                next = editor.hasTrailingMarker(line);
                if (! (false == next && true == prev))
                    prev = next;
                else
                    break;
                dist = editor.lineOffset(line, 1);
                // A zero step means there is no further line, so the walk ends on the current
                // line.
                if (dist == 0) break;
                llin = line;
                line += dist;
            }
            scrollBy (line - editor.activeIndex, true, false);
        }
    }
    private boolean inPress;
    private final WrappingTextBuffer editor;
}
