package app.core;

import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.MainFrame;
import app.ui.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseWheelEvent;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A text of lines of bytes, shown by one or more Boards. Each line is an
 * entry (a BitReader) with its bytes and, per byte, a char of attributes:
 * the low four bits are the colour, 0x80 marks a glyph cell (a marker that
 * is not part of the text), 0x800 an underlined (link) cell. A line keeps
 * its line break as its last byte; the last line has none.
 *
 * The caret is at column caretPos of line activeIndex, with the selection
 * mark at column markPos of that line; the selection runs from column
 * selectionStartColumn of line selectionStartLine to column
 * selectionEndColumn of line selectionEndLine.
 *
 * Its static members write numbers into byte arrays, high byte first, and
 * read them back from the end of the bytes written, so that records can be
 * replayed from last to first (see CompactBuffer).
 */
public class ByteCodec extends JPanel {

    /** The mode of decodeRange that gives the text as it is. */
    public static int plainMode = 0;

    public static String lineSeparator = System.getProperty("line.separator");

    /**
     * Only the first size slots hold lines. The array doubles when it is full, and the slots that
     * clearRange frees are set back to null.
     */
    protected BitReader[] entries;

    /**
     * Never below 1: the constructor starts with one empty line, and clearRange always keeps line
     * r1.
     */
    private int size;

    /** The first line whose marks (colour, links) are not brought up to date since it changed. */
    private int firstUnmarked;

    /**
     * Only the first boardCount boards are used. release sets the count to 0, so the loops that
     * paint and scroll do nothing after it.
     */
    protected Board[] handlers;

    protected int boardCount;

    /** Edits only where canAppend allows them. */
    protected boolean strictMode;

    /** No edits at all. */
    protected boolean locked;

    /** Minimum width of a board, in characters. */
    protected int minWidth;

    /** Trailing blanks of a line are dropped when it is committed. */
    protected boolean autoTrim = true;

    protected boolean threadIndex = true;

    /** The boards follow the lines that are added. */
    private boolean autoScroll = true;

    protected int tabWidth = 8;

    protected int caretPos;

    protected int markPos;

    protected int activeIndex;

    protected int selectionStartLine;

    protected int selectionEndLine;

    protected int selectionStartColumn;

    protected int selectionEndColumn;

    /** Lines a board shows at once. */
    protected int pageLines = 1;

    private boolean allowTabs = true;

    private boolean wrapEnabled = true;

    private boolean editable = true;

    private boolean painted;

    /** Bit 1: a mark is shown at the ends of the selection, until ToggleListener clears it. */
    protected int markFlags;

    /**
     * The text starts as one empty line, with room for 16, shown by a single board that fills the
     * panel.
     */
    public ByteCodec(Settings settings, String name) {
        entries = new BitReader[16];
        entries[0] = createReader();
        size = 1;
        Board board = createBoard();
        handlers = new Board[] {board};
        boardCount = 1;
        setLayout(new BorderLayout());
        add(board, BorderLayout.CENTER);
    }

    protected BitReader createReader() {
        return new BitReader(this);
    }

    protected Board createBoard() {
        return new Board(this);
    }

    public void release() {
        removeAll();
        boardCount = 0;
    }

    /** @return the number of lines */
    public int lineCount() {
        return size;
    }

    /** @return the last line */
    public int bottomLine() {
        return size - 1;
    }

    /** @return how many lines from line the line count lines away is, kept inside the text */
    public int lineOffset(int line, int count) {
        // Example: with 10 lines, lineOffset(8, 5) is 1 and lineOffset(2, -5) is -2.
        return Math.max(0, Math.min(line + count, size - 1)) - line;
    }

    /** Paints the lines from first to last again, at once if now. */
    public void repaintLines(int first, int last, boolean now) {
        for (int i = 0; i < boardCount; i++) {
            Rectangle r = handlers[i].linesRect(first, last);
            if (now)
                handlers[i].component.paintImmediately(r);
            else
                handlers[i].component.repaint(r);
        }
    }

    /** @return the number of bytes of the line, its line break included */
    public int entryLength(int index) {
        return entries[index].end;
    }

    public boolean isBlank() {
        // This is also the state that reset leaves behind.
        return size == 1 && entries[0].end == 0;
    }

    public boolean isEditable() {
        return editable && !locked;
    }

    public void setEditable(boolean tf) {
        editable = tf;
    }

    public void setWrapEnabled(boolean tf) {
        wrapEnabled = tf;
    }

    public void setAllowTabs(boolean tf) {
        allowTabs = tf;
    }

    /** Whether trailing blanks of a line are dropped when it is committed. */
    public void setTrimmed(boolean tf) {
        autoTrim = tf;
    }

    protected boolean isTabAllowed() {
        return allowTabs;
    }

    /** @return whether the text may be changed at the position: in strict mode only in the last line */
    protected boolean canAppend(int index, int position) {
        // The position is not looked at; only the line decides.
        return isEditable() && (!strictMode || index == size - 1);
    }

    /** Clears the colour and link bits of the line's cells, before they are set again. */
    protected boolean markEntry(int index) {
        // The mask 0xf7f0 clears the colour bits and 0x800 but keeps 0x80, so glyph cells stay
        // glyph cells. The result is always false.
        char[] chars = entries[index].chars;
        for (int i = 0; i < entries[index].end; i++) {
            chars[i] = (char) (chars[i] & 0xf7f0);
        }
        return false;
    }

    /** Makes room for count bytes more in the line. */
    private static void ensureCapacity(BitReader line, int count) {
        // A count of zero or less returns at once, which clearRange relies on. Example: with room
        // for 16 bytes, 15 used and 3 more wanted, the new size is max(32, 18) = 32. Only the
        // first end bytes and attributes are carried over.
        if (line.end + count <= line.bytes.length)
            return;
        int n = Math.max(line.bytes.length * 2, line.end + count);
        byte[] b = new byte[n];
        char[] c = new char[n];
        System.arraycopy(line.bytes, 0, b, 0, line.end);
        System.arraycopy(line.chars, 0, c, 0, line.end);
        line.bytes = b;
        line.chars = c;
    }

    private void insertLine(int index, BitReader line) {
        // Doubling the table works because size is at least 1.
        if (size == entries.length) {
            BitReader[] t = new BitReader[size * 2];
            System.arraycopy(entries, 0, t, 0, size);
            entries = t;
        }
        // The lines from index on move one slot up to open the gap.
        System.arraycopy(entries, index, entries, index + 1, size - index);
        entries[index] = line;
        size++;
    }

    /**
     * Inserts len bytes of data from off at column col of line row; a line
     * break among them starts a new line.
     * @param attrs the attributes of the bytes, or null for none
     */
    public void writeSegment(byte[] data, char[] attrs, int off, int len, int row, int col, int flags, int mode) {
        BitReader line = entries[row];
        // Lines from row on must be marked again by dropEntry.
        firstUnmarked = Math.min(firstUnmarked, row);
        // the part of the line after the insertion moves to the last line written
        int restLength = line.end - col;
        byte[] restBytes = new byte[restLength];
        char[] restChars = new char[restLength];
        System.arraycopy(line.bytes, col, restBytes, 0, restLength);
        System.arraycopy(line.chars, col, restChars, 0, restLength);
        line.end = col;
        // Example: inserting "X\nY" at column 1 of "abc\n" leaves "aX\n", with a new line "Ybc\n"
        // below it.
        for (int i = 0; i < len; i++) {
            ensureCapacity(line, 1);
            line.bytes[line.end] = data[off + i];
            // Attributes are read at the same offset as the bytes. Without attrs every cell gets
            // 0: colour 0, no glyph and no link.
            line.chars[line.end] = attrs == null ? 0 : attrs[off + i];
            line.end++;
            // The line break stays as the last byte of the line it ends. The bytes after it go on
            // a new line inserted right below.
            if (data[off + i] == '\n') {
                row++;
                line = createReader();
                insertLine(row, line);
            }
        }
        // The tail of the original line, its line break included, ends up on the last line
        // written, so the line breaks stay in order.
        ensureCapacity(line, restLength);
        System.arraycopy(restBytes, 0, line.bytes, line.end, restLength);
        System.arraycopy(restChars, 0, line.chars, line.end, restLength);
        line.end += restLength;
        // Nothing here moves the caret; textChanged only keeps it and the selection inside the new
        // text.
        textChanged();
    }

    public void writeChunk(byte[] data, char[] attrs, int len, int row, int col, int flags, int mode) {
        writeSegment(data, attrs, 0, len, row, col, flags, mode);
    }

    /** Removes the bytes from column c1 of line r1 to (not including) column c2 of line r2. */
    public void clearRange(int r1, int c1, int r2, int c2, int flags, int mode) {
        BitReader first = entries[r1];
        BitReader last = entries[r2];
        firstUnmarked = Math.min(firstUnmarked, r1);
        // A range that reaches the end of line r2 takes its line break too, unless r2 is the last
        // line, which has none.
        boolean breakRemoved = c2 >= last.end && last.end > 0 && last.bytes[last.end - 1] == '\n' && r2 + 1 < size;
        // c2 must be at most the end of line r2. The part of line r2 after c2 goes to column c1 of
        // line r1.
        int restLength = last.end - c2;
        ensureCapacity(first, c1 + restLength - first.end);
        // When r1 equals r2, source and target overlap. System.arraycopy copies as if through a
        // temporary array, so the result is still right.
        System.arraycopy(last.bytes, c2, first.bytes, c1, restLength);
        System.arraycopy(last.chars, c2, first.chars, c1, restLength);
        first.end = c1 + restLength;
        // Example: with the lines "ab\n", "cd\n" and "ef", clearRange(0, 1, 1, 3) removes "b\n"
        // and "cd\n" and leaves the single line "aef".
        int removed = r2 - r1;
        if (breakRemoved) {
            // the line break went too: the next line joins
            BitReader next = entries[r2 + 1];
            ensureCapacity(first, next.end);
            System.arraycopy(next.bytes, 0, first.bytes, first.end, next.end);
            System.arraycopy(next.chars, 0, first.chars, first.end, next.end);
            first.end += next.end;
            removed++;
        }
        if (removed > 0) {
            // Lines r1 + 1 to r1 + removed go. The lines after them move down, and the freed slots
            // are cleared below.
            System.arraycopy(entries, r1 + removed + 1, entries, r1 + 1, size - r1 - removed - 1);
            size -= removed;
            for (int i = size; i < size + removed; i++)
                entries[i] = null;
        }
        textChanged();
    }

    /** Cuts the line to length bytes. */
    public void trimLine(BitReader line, int length) {
        // A length at or past the end leaves the line as it is, yet textChanged still runs.
        if (length < line.end)
            line.end = length;
        textChanged();
    }

    /** Gives the lines that changed, up to line index, their marks (markEntry) and paints them again. */
    public void dropEntry(int index) {
        // Lines from firstUnmarked up to index are marked. The mark then moves past index, so
        // these lines are not marked twice.
        for (int i = firstUnmarked; i <= index; i++)
            markEntry(i);
        repaintLines(firstUnmarked, index, false);
        firstUnmarked = Math.max(firstUnmarked, index + 1);
    }

    /** Keeps the caret and selection inside the text after a change. */
    protected void syncCursor(boolean force) {
        // The caret stays before the line break (lastColumn), while the selection columns may
        // reach the line's end, line break included.
        if (activeIndex >= size)
            activeIndex = size - 1;
        int max = lastColumn(activeIndex);
        if (force || caretPos > max)
            caretPos = Math.min(caretPos, max);
        if (markPos > max)
            markPos = max;
        // If either end of the selection is on a line that is gone, the selection shrinks to the
        // caret.
        if (selectionStartLine >= size || selectionEndLine >= size) {
            selectionStartLine = selectionEndLine = activeIndex;
            selectionStartColumn = selectionEndColumn = caretPos;
        }
        selectionStartColumn = Math.min(selectionStartColumn, entries[selectionStartLine].end);
        selectionEndColumn = Math.min(selectionEndColumn, entries[selectionEndLine].end);
    }

    /** @return the column before the line's line break */
    protected int lastColumn(int index) {
        BitReader line = entries[index];
        // Example: "ab\n" gives 2, and the last line "ab", which has no break, also gives 2.
        return line.end > 0 && line.bytes[line.end - 1] == '\n' ? line.end - 1 : line.end;
    }

    private void textChanged() {
        syncCursor(false);
        flushIfAllowed();
    }

    /** Brings the boards up to date with the text. */
    protected void flushIfAllowed() {
        // Until setPainted(true), changes to the text refresh no board.
        if (!painted)
            return;
        for (int i = 0; i < boardCount; i++) {
            // With autoScroll, every change scrolls each board to the last line, wherever the
            // change was.
            if (autoScroll)
                handlers[i].scrollTo(size - 1);
            handlers[i].onRefresh();
        }
    }

    public void syncView() {
        flushIfAllowed();
    }

    public void updateView() {
        // Unlike flushIfAllowed, this refreshes even before setPainted and never scrolls.
        for (int i = 0; i < boardCount; i++)
            handlers[i].onRefresh();
    }

    /** Ends typing in the text: the selection shrinks to the caret. */
    public void commitEdits() {
        // The clamping comes first, so the collapsed selection lies inside the text.
        syncCursor(false);
        selectionStartLine = selectionEndLine = activeIndex;
        selectionStartColumn = selectionEndColumn = caretPos;
        markPos = caretPos;
    }

    /** Commits the line being typed: the last line gets its line break, and the caret goes below it. */
    public boolean commitRange(int index) {
        // The trim comes before the line break is added, so the break lands right after the last
        // kept byte. Blanks that are glyph cells stay.
        if (autoTrim) {
            BitReader line = entries[index];
            int end = lastColumn(index);
            int n = end;
            while (n > 0 && line.bytes[n - 1] == ' ' && (line.chars[n - 1] & 0x80) == 0)
                n--;
            if (n < end)
                clearRange(index, n, index, end, 2, 0);
        }
        if (index == size - 1) {
            // This writes at the line's end as it is after the trim. The break makes writeSegment
            // add a new empty last line, where the caret goes. Example: the last line "ab  "
            // becomes "ab\n", followed by an empty line with the caret at column 0.
            writeSegment(new byte[] {'\n'}, null, 0, 1, index, entries[index].end, 0, 0);
            activeIndex = size - 1;
            caretPos = 0;
        }
        commitEdits();
        return true;
    }

    /** Selects from column c1 of line r1 to column c2 of line r2 and puts the caret at the end. */
    public void selectRange(int r1, int c1, int r2, int c2, boolean show) {
        selectionStartLine = r1;
        selectionStartColumn = c1;
        selectionEndLine = r2;
        selectionEndColumn = c2;
        activeIndex = r2;
        caretPos = c2;
        markPos = c2;
        for (int i = 0; i < boardCount; i++) {
            if (show)
                handlers[i].scrollTo(r2);
            handlers[i].onRefresh();
        }
    }

    public void applyRange(int r1, int c1, int r2, int c2, boolean show, boolean extend) {
        // Extending keeps the current start and moves only the end.
        if (extend) {
            r1 = selectionStartLine;
            c1 = selectionStartColumn;
        }
        selectRange(r1, c1, r2, c2, show);
    }

    /** Shows a line that was selected. */
    public void dispatchSelect(int index, int flags) {
        for (int i = 0; i < boardCount; i++) {
            handlers[i].scrollTo(index);
            handlers[i].onRefresh();
        }
    }

    /** @return whether the position (r, c) is inside the selection */
    protected boolean isSelected(int r, int c) {
        int[] s = selection();
        if (r < s[0] || r > s[2])
            return false;
        return (r > s[0] || c >= s[1]) && (r < s[2] || c < s[3]);
    }

    /** @return the selection's start line and column and end line and column, the start first */
    private int[] selection() {
        // A selection made backwards, with its end before its start, is returned start first.
        if (selectionStartLine > selectionEndLine || (selectionStartLine == selectionEndLine && selectionStartColumn > selectionEndColumn))
            return new int[] {selectionEndLine, selectionEndColumn, selectionStartLine, selectionStartColumn};
        return new int[] {selectionStartLine, selectionStartColumn, selectionEndLine, selectionEndColumn};
    }

    /**
     * @return the bytes and attributes from column c1 of line r1 to column c2 of line r2;
     *     with flag 128 the glyph cells are left out
     */
    public DecodeBuffer decodeRange(int r1, int c1, int r2, int c2, int flags, int mode) {
        // Whole lines are counted, so the arrays may be longer than the result; only the first
        // length entries hold data.
        int n = 0;
        for (int r = r1; r <= r2; r++)
            n += entries[r].end;
        DecodeBuffer result = new DecodeBuffer(this);
        result.bytes = new byte[n];
        result.chars = new char[n];
        for (int r = r1; r <= r2; r++) {
            BitReader line = entries[r];
            int from = r == r1 ? c1 : 0;
            // The end column is kept within the line; the start column is not checked.
            int to = r == r2 ? Math.min(c2, line.end) : line.end;
            for (int i = from; i < to; i++) {
                // Flag 128 leaves out the cells whose attribute has 0x80 set.
                if ((flags & 128) != 0 && (line.chars[i] & 0x80) != 0)
                    continue;
                result.bytes[result.length] = line.bytes[i];
                result.chars[result.length] = line.chars[i];
                result.length++;
            }
        }
        // The whole range comes back in this one buffer.
        result.eof = true;
        return result;
    }

    /** @return the whole text, with the given flags of decodeRange */
    public DecodeBuffer getBuffer(int flags) {
        // The range ends at the end of the last line, so nothing is left out.
        return decodeRange(0, 0, size - 1, entries[size - 1].end, flags, plainMode);
    }

    /** @return the whole text, for printing or export */
    public DecodeBuffer decode(Component parent) {
        return getBuffer(0);
    }

    /** Copies the selected text, without glyph cells, to the clipboard. */
    public void copySelection() {
        int[] s = selection();
        DecodeBuffer text = decodeRange(s[0], s[1], s[2], s[3], 128, plainMode);
        // With nothing to copy, the clipboard keeps what it had.
        if (text.length == 0)
            return;
        StringTransferable selection = new StringTransferable(text.bytes, text.chars, text.length,
                Dialogs2.decodeBytesMapped(text.bytes, 0, text.length));
        Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), selection, selection, true);
    }

    /** Moves the caret a line down; false at the last line. */
    protected boolean moveDown(boolean allowWrap, boolean stopAtEdge) {
        if (activeIndex + 1 >= size)
            return false;
        activeIndex++;
        // The column is kept where the new line is long enough; otherwise the caret goes before
        // that line's break. The mark follows the caret.
        caretPos = Math.min(caretPos, lastColumn(activeIndex));
        markPos = caretPos;
        return true;
    }

    /** Lets the boards take the keyboard focus. */
    public void focus() {
        // Only the first board asks for focus.
        if (boardCount > 0)
            handlers[0].component.requestFocus();
    }

    public void setPopupMenu(JPopupMenu menu) {
        for (int i = 0; i < boardCount; i++)
            handlers[i].popupMenu = menu;
    }

    /** Whether the text follows the lines that are added. */
    public void setAutoScroll(boolean tf) {
        autoScroll = tf;
    }

    /** Removes the whole text. */
    public void reset() {
        // This leaves a single empty line, so isBlank is true afterwards.
        clearRange(0, 0, size - 1, entries[size - 1].end, 2, 0);
    }

    /** @return the line that the link at line index leads to; here there is none */
    public Object resolveLink(int index, int flags) {
        return null;
    }

    /** @return the window that shows the text, or null */
    public static Window windowOf(ByteCodec codec) {
        return SwingUtilities.getWindowAncestor(codec);
    }

    /** @return whether the text is shown in a window of its own, not in the main window */
    public static boolean isEmbedded(ByteCodec codec) {
        return windowOf(codec) != MainFrame.getInstance2();
    }

    /** @return the mode of decodeRange that the text is saved with */
    public static int getMode() {
        return plainMode;
    }

    /**
     * Pastes the transferable at the caret, the selection removed first if replace:
     * kind 1 with its attributes, 2 parsed from its rich text, 3 as plain text.
     */
    public static void applyChoice(ByteCodec codec, Transferable t, int kind, boolean replace) {
        EncodedBlock block;
        // The data is read before the selection is removed. A failure, such as an unsupported
        // flavour, an I/O error or a wrong type, beeps and leaves the text as it was.
        try {
            if (kind == 1) {
                block = (EncodedBlock) t.getTransferData(StringTransferable.blobFlavor);
            } else if (kind == 2) {
                block = CommandParser.getInstance().parseStream((InputStream) t.getTransferData(StringTransferable.textFlavor));
            } else {
                block = new EncodedBlock();
                block.bytes = Dialogs2.encodeString((String) t.getTransferData(DataFlavor.stringFlavor));
                block.length = block.bytes.length;
            }
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (replace) {
            int[] s = codec.selection();
            codec.clearRange(s[0], s[1], s[2], s[3], 2, 0);
            // The caret goes to where the removed selection started, which is where the text is
            // then inserted.
            codec.activeIndex = s[0];
            codec.caretPos = s[1];
        }
        // writeChunk does not move the caret, so it stays where the pasted text begins.
        // commitEdits then shrinks the selection to it.
        codec.writeChunk(block.bytes, block.chars, block.length, codec.activeIndex, codec.caretPos, 2, plainMode);
        codec.commitEdits();
    }

    /** @return whether the text is shown and may take a timer's action */
    public static boolean isActive(ByteCodec codec) {
        return codec.isShowing();
    }

    public boolean isFlagSet() {
        return (markFlags & 1) != 0;
    }

    public static void setFlag(ByteCodec codec, boolean tf) {
        // Only bit 1 changes; resetFlags replaces all the bits.
        codec.markFlags = tf ? codec.markFlags | 1 : codec.markFlags & ~1;
    }

    protected void resetFlags(int flags) {
        markFlags = flags;
    }

    /** Paints the line of the selection's start again. */
    public static void refreshFirst(ByteCodec codec) {
        codec.repaintLines(codec.selectionStartLine, codec.selectionStartLine, false);
    }

    /** Paints the line of the selection's end again. */
    public static void refreshSecond(ByteCodec codec) {
        codec.repaintLines(codec.selectionEndLine, codec.selectionEndLine, false);
    }

    /** The MouseWheelEvent methods that ValueStepHandler calls, for a wheel listener made as a proxy. */
    public static Method getButtonMethod() throws NoSuchMethodException {
        return MouseWheelEvent.class.getMethod("getScrollType");
    }

    public static Method getXMethod() throws NoSuchMethodException {
        return MouseWheelEvent.class.getMethod("getUnitsToScroll");
    }

    public static Method getYMethod() throws NoSuchMethodException {
        return MouseWheelEvent.class.getMethod("getWheelRotation");
    }

    public static void setPainted(ByteCodec codec, boolean tf) {
        codec.painted = tf;
    }

    /**
     * The state of the option menu item that follows DocumentWindow.defaultFlag's:
     * option bit 4 of the source windows (DocumentWindow.setFlag4).
     */
    public static boolean encodeFlag() {
        return (DocumentWindow.getFlags() & 4) != 0;
    }

    /** The state of the option menu item of DocumentWindow.setEnabled2. */
    public static boolean decodeFlag() {
        return DocumentWindow.isEnabled2();
    }

    /**
     * Writes the low 16 bits of value at pos.
     * @return the position after them
     */
    public static int writeShort(byte[] bytes, int pos, int value) {
        // Example: 0x1234 at pos 0 gives the bytes 0x12 then 0x34 and returns 2. Bits above the
        // low 16 are dropped. pos + 1 must be inside the array.
        bytes[pos] = (byte) (value >> 8);
        bytes[pos + 1] = (byte) value;
        return pos + 2;
    }

    /**
     * Writes value at pos.
     * @return the position after it
     */
    public static int writeInt(byte[] bytes, int pos, int value) {
        // The high half goes first: 0x12345678 is written as 0x12, 0x34, 0x56, 0x78.
        pos = writeShort(bytes, pos, value >> 16);
        return writeShort(bytes, pos, value);
    }

    /** @return the unsigned 16-bit value in the two bytes before end */
    public static int readShort(byte[] bytes, int end) {
        // end points past the value, so records are read backwards from where the writer stopped.
        // The result lies from 0 to 65535.
        return (bytes[end - 2] & 255) << 8 | (bytes[end - 1] & 255);
    }

    /** @return the value in the four bytes before end */
    public static int readInt(byte[] bytes, int end) {
        // The high half is shifted into the sign bit, so negative values come back whole. The
        // bytes FF FF FF FF read as -1, and 12 34 56 78 read as 0x12345678.
        return readShort(bytes, end - 2) << 16 | readShort(bytes, end);
    }
}
