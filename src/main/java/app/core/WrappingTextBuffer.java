/*
 * Appends bytes as lines, marks block boundaries in header cells and keeps the buffer under size
 * limits. appendBytes splits input at LF or CR, writes each finished line to the last row and
 * starts a new row through flushLines. applyFilters may replace a finished line with formatted
 * lines. lineLength marks where output on the last row ends; markEntry, moveDown, syncCursor,
 * canAppend and commitRange use it to keep typed text after the output, and sendInput passes that
 * text to NavigationKeyHandler. wrapPoint, pendingBreak and continued carry block state between
 * calls, and trimBuffer removes old rows before each append.
 */
package app.core;

import app.classfile.ScanResult;
import app.ui.FocusTracker;
import app.ui.PlatformInfo;
import app.ui.ProcessRunner;
import java.io.ByteArrayOutputStream;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

// Console text buffer: appends output lines, trims old lines and allows edits only after the output on the last line.
public class WrappingTextBuffer extends AbstractTextBuffer {
    /**
     * Hard limit: from this many rows, the buffer is cut to half of it whatever the block.
     * trimThreshold is the soft limit, which also cuts to half but never past wrapPoint.
     */
    private int bufferCap = 2000;
    private int trimThreshold = 1000;
    /**
     * Row where the current block began. deleteRange shifts it down as rows above it go, never
     * below 0.
     */
    private int wrapPoint = 0;
    private OutputStream outputStream;
    /**
     * When false and PlatformInfo.isTypeOne() holds, CR bytes are dropped from appended data.
     */
    private boolean keepCr = true;
    /**
     * When true, canAppend refuses all typing.
     */
    private boolean readOnly = false;

    public void setKeepCr(boolean value) {
        this.keepCr = value;
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    private boolean timestamps;

    // Output lines then start with the time they arrive at.
    public void setTimestamps(boolean value) {
        this.timestamps = value;
    }

    // Typed input goes to the running program's input again.
    public void reconnectTerminal() {
        setOutputStream(ProcessRunner.getProgramInput());
    }

    /**
     * Puts one stamp, taken once per call, before the first byte of each line, skipping lines that
     * start with LF or CR. The first byte counts as a line start when a break is pending or no
     * output sits on the last row yet; with T as the stamp, a\nb becomes Ta\nTb.
     */
    private byte[] stampLines(byte[] data, int length) {
        byte[] stamp = new SimpleDateFormat("HH:mm:ss ").format(new Date()).getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + stamp.length);
        boolean lineStart = this.pendingBreak || this.lineLength == 0;
        for (int i = 0; i < length; i++) {
            if (lineStart && data[i] != 10 && data[i] != 13) out.write(stamp, 0, stamp.length);
            out.write(data[i]);
            // Only LF starts a new line, so in CR LF the stamp goes after the LF.
            lineStart = data[i] == 10;
        }
        return out.toByteArray();
    }
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;
    private byte[] lineBytes = new byte[0];
    private char[] lineChars = new char[0];
    /**
     * Length of the output part of the last row; typed text starts here.
     */
    private int lineLength;
    /**
     * Set by a FLAG_FIRST-only call; the next completed line then gets the block-open marker.
     */
    private boolean pendingBreak;
    private boolean continued;
    /**
     * TextStyleProvider objects, tried in insertion order by applyFilters.
     */
    private ArrayList filters;
    public static final byte[] CONT_PREFIX_BYTES = xorString("").getBytes();
    public static final byte[] CONT_INDENT_BYTES = xorString("").getBytes();

    /**
     * Starts row 0 with the prefix cells and sets lineLength to match, so output begins after
     * them.
     */
    public WrappingTextBuffer() {
        this.lineLength = this.lineBytes.length;
        this.autoTrim = false;
        setAllowTabs(false);
        this.threadIndex = false;
        this.tabWidth = 32;
        setWrapEnabled(false);
        flushLines(0);
        FocusTracker.install(this);
    }

    /**
     * Reports no first-changed cell.
     */
    protected boolean scanEntry(int index, ScanResult result) {
        result.lastIndex = -1;
        return markEntry(index);
    }

    /**
     * Gives the typed part of a row one style. Cells from start to end lose the low four color
     * bits and bit 0x800 (mask 63472), then get 11. On the last row start is lineLength, so only
     * text typed after the output is styled. A start at or below 0 leaves the row alone, and a
     * negative end means the row's end.
     */
    protected boolean markEntry(int index) {
        if (entryLength(index) < 1) {
            return false;
        }
        super.markEntry(index);
        RangeBitReader line = (RangeBitReader) this.entries[index];
        char[] chars = line.chars;
        int start = RangeBitReader.getStartOffset(line);
        int end = RangeBitReader.getEndOffset(line);
        if (index == lineCount() - 1) {
            start = this.lineLength;
        }
        if (end < 0) {
            end = chars.length;
        }
        if (start <= 0) {
            return false;
        }
        for (int i = start; i < end; i++) {
            chars[i] = (char) (chars[i] & 63472);
            chars[i] = (char) (chars[i] | 11);
        }
        return false;
    }

    protected void markAll() {
        for (int i = 0; i < lineCount(); i++) {
            markEntry(i);
        }
    }

    /**
     * Clears whole rows from through to, then moves wrapPoint up by the number removed: deleting
     * rows 0 to 299 with wrapPoint 300 gives 0.
     */
    public void deleteRange(int from, int to) {
        commitEdits();
        clearRange(from, 0, to, entryLength(to), 2, 0);
        this.wrapPoint -= (to - from) + 1;
        if (this.wrapPoint < 0) {
            this.wrapPoint = 0;
        }
    }

    /**
     * Returns true when, under FLAG_THIRD, hasIndent accepts a written line. FLAG_FIRST alone
     * requests a block open and FLAG_SECOND alone a block close; both together act like no flag.
     */
    public boolean appendBytes(byte[] data, int length, int flags) {
        boolean matched = false;
        boolean indentDetected = (flags & 4) != 0;
        if (this.timestamps) {
            data = stampLines(data, length);
            length = data.length;
        }
        trimBuffer();
        int rowIndex = lineCount() - 1;
        boolean isNewLine = (flags & 1) != 0 && (flags & 2) == 0;
        boolean isContinuation = (flags & 2) != 0 && (flags & 1) == 0;
        if (isNewLine) {
            this.pendingBreak = true;
        }
        // Drops CR bytes in place and shrinks length, so the caller's array changes too.
        if (!this.keepCr && PlatformInfo.isTypeOne()) {
            int destination = 0;
            for (int i = 0; i < length; i++) {
                if (data[i] != 13) {
                    data[destination++] = data[i];
                }
            }
            length = destination;
        }
        int lineStart = 0;
        int addedRow = -1;
        while (true) {
            // Outside a block, or when one is about to open, wrapPoint follows the current row, so
            // trimming keeps that row.
            if (this.pendingBreak || !continued) {
                this.wrapPoint = rowIndex;
            }
            int continuationOffset;
            for (continuationOffset = lineStart; continuationOffset < length && data[continuationOffset] != 10 && data[continuationOffset] != 13; continuationOffset++) {
            }
            // With no break left, the rest is appended to the last row and lineLength grows to
            // cover it. If this call wrote no break, the method ends here. Otherwise
            // removeLastEntry runs, followed by finishBreak for a FLAG_FIRST call.
            if (continuationOffset == length) {
                commitEdits();
                int base = this.lineLength;
                this.lineLength += continuationOffset - lineStart;
                writeSegment(data, (char[]) null, lineStart, continuationOffset - lineStart, rowIndex, base, 2, 0);
                if (indentDetected && continuationOffset - lineStart > 0 && hasIndent(rowIndex, this.lineLength)) {
                    matched = true;
                }
                if (addedRow < 0) {
                    return matched;
                }
                removeLastEntry();
                if (!isNewLine) {
                    return matched;
                }
                finishBreak();
                return matched;
            }
            // A lone CR is stored as LF, in the caller's array as well.
            boolean eol = data[continuationOffset] == 13;
            if (eol) {
                data[continuationOffset] = 10;
            }
            commitEdits();
            // Header cells 0 and 1 get byte -49. Cell 2 gets the open marker on the first line
            // after a FLAG_FIRST request, the close marker once for a FLAG_SECOND call inside a
            // block, and the inside marker on other lines of a block.
            this.entries[rowIndex].bytes[0] = -49;
            this.entries[rowIndex].bytes[1] = -49;
            if (this.pendingBreak) {
                this.pendingBreak = false;
                this.continued = true;
                this.entries[rowIndex].bytes[2] = -85;
                this.entries[rowIndex].chars[2] = (char) (this.entries[rowIndex].chars[2] | 36864);
            } else if (isContinuation && this.continued) {
                isContinuation = false;
                this.continued = false;
                this.entries[rowIndex].bytes[2] = -87;
                this.entries[rowIndex].chars[2] = (char) (this.entries[rowIndex].chars[2] | 40960);
            } else if (this.continued) {
                this.entries[rowIndex].bytes[2] = -89;
                this.entries[rowIndex].chars[2] = (char) (this.entries[rowIndex].chars[2] | 32768);
            }
            ((FileBitReader) this.entries[rowIndex]).file = this.file;
            ((FileBitReader) this.entries[rowIndex]).fileName = this.label;
            // Writes the line, with its LF, after the output part.
            writeSegment(data, (char[]) null, lineStart, (continuationOffset - lineStart) + 1, rowIndex, this.lineLength, 2, 0);
            // Only the first line that hasIndent accepts sets matched.
            if (indentDetected && continuationOffset - lineStart > 0 && hasIndent(rowIndex, Integer.MAX_VALUE)) {
                indentDetected = false;
                matched = true;
            }
            // The next row is started with the prefix, and lineLength is reset to the prefix size.
            rowIndex++;
            flushLines(rowIndex);
            addedRow = rowIndex;
            this.lineLength = this.lineBytes.length;
            // If filters produce lines, the finished row is cleared and they are written in its
            // place. Each one becomes a row with header bytes and, inside a block, the inside
            // marker.
            List derived = applyFilters(rowIndex - 1);
            if (derived != null) {
                rowIndex--;
                clearRange(rowIndex, 0, rowIndex, this.entries[rowIndex].end, 2, 0);
                for (String entry : (List<String>) derived) {
                    byte[] spill = entry.getBytes();
                    this.entries[rowIndex].bytes[0] = -49;
                    this.entries[rowIndex].bytes[1] = -49;
                    if (this.continued) {
                        this.entries[rowIndex].bytes[2] = -89;
                        this.entries[rowIndex].chars[2] = (char) (this.entries[rowIndex].chars[2] | 32768);
                    }
                    writeSegment(spill, (char[]) null, 0, spill.length, rowIndex, this.lineLength, 2, 0);
                    rowIndex++;
                    flushLines(rowIndex);
                    addedRow = rowIndex;
                    this.lineLength = this.lineBytes.length;
                }
            }
            // CR followed by LF counts as one break: a\r\nb leaves b on the new last row.
            if (eol && continuationOffset < length - 1 && data[continuationOffset + 1] == 10) {
                continuationOffset++;
            }
            lineStart = continuationOffset + 1;
        }
    }

    /** Takes a break that the output asked for as done: the following lines continue its block. */
    private void finishBreak() {
        if (this.pendingBreak) {
            this.pendingBreak = false;
            this.continued = true;
        }
    }

    /**
     * With trimThreshold 1000 and 1000 rows, excess is 1000 - 500 + 1 = 501, cut to wrapPoint if
     * that is smaller, e.g. 300. With bufferCap 2000 and 2000 rows, 1001 rows go regardless of
     * wrapPoint. Zero excess deletes nothing.
     */
    private void trimBuffer() {
        int excess = 0;
        int total = getEntryCount();
        if (total > this.trimThreshold - 1) {
            excess = (total - (this.trimThreshold / 2)) + 1;
            if (this.wrapPoint >= 0 && excess > this.wrapPoint) {
                excess = this.wrapPoint;
            }
        }
        if (total > this.bufferCap - 1) {
            excess = (total - (this.bufferCap / 2)) + 1;
        }
        if (excess > 0) {
            deleteRange(0, excess - 1);
        }
    }

    /**
     * Writes the per-row prefix cells at the start of row index.
     */
    private void flushLines(int index) {
        writeChunk(this.lineBytes, this.lineChars, this.lineBytes.length, index, 0, 2, 0);
    }

    /**
     * Deletes every row except the last; with fewer than two rows nothing happens.
     */
    public void removeLastLine() {
        int row = lineCount() - 2;
        if (row >= 0) {
            deleteRange(0, row);
        }
    }

    public int getPrefixLength(int index) {
        if (entryLength(index) < 5) {
            return 0;
        }
        return this.lineBytes.length;
    }

    public JComponent getComponent() {
        return this.handlers[0].component;
    }

    protected Board createBoard() {
        return new NavigationKeyHandler(this);
    }

    /**
     * The caret may not move down from inside the output part. From past it, a move that changes
     * row, lands in the output part or gives Integer.MAX_VALUE puts caret and mark back at
     * lineLength on the original row.
     */
    protected boolean moveDown(boolean allowWrap, boolean stopAtEdge) {
        if (this.caretPos <= this.lineLength) {
            return false;
        }
        int anc = this.caretPos;
        int row = this.activeIndex;
        boolean r = super.moveDown(allowWrap, stopAtEdge);
        if (this.activeIndex != row || this.caretPos < this.lineLength || this.caretPos == Integer.MAX_VALUE) {
            this.activeIndex = row;
            this.caretPos = this.lineLength;
            this.markPos = this.lineLength;
        }
        return r;
    }

    /**
     * Keeps the caret on its row: if the base class moved it elsewhere, the row is restored with
     * caret and mark at its end.
     */
    protected void syncCursor(boolean force) {
        int anc = this.caretPos;
        int row = this.activeIndex;
        super.syncCursor(force);
        if (this.activeIndex != row) {
            this.activeIndex = row;
            this.markPos = this.entries[this.activeIndex].end;
            this.caretPos = this.markPos;
        }
    }

    /**
     * Edits are allowed only on the last row, at or after lineLength, and only when not readOnly.
     */
    protected boolean canAppend(int index, int position) {
        if (this.readOnly || index != lineCount() - 1 || position < this.lineLength) {
            return false;
        }
        return super.canAppend(index, position);
    }

    public void setOutputStream(OutputStream stream) {
        this.outputStream = stream;
    }

    /**
     * Clamps the selection to the typed part of the last row before committing. A start above that
     * row or before lineLength moves to lineLength; the start stops at length - 1 and the end at
     * length. With lineLength 10, a row end of 15 and a selection from row 3 column 2 to column 12
     * of the last row, the range becomes 10 to 12. If nothing is typed or the range is empty, the
     * edit just ends and false is returned.
     */
    public boolean commitRange(int index) {
        if (!isEditable()) {
            return false;
        }
        int row = lineCount() - 1;
        int length = this.entries[row].end;
        if (length == this.lineLength) {
            commitEdits();
            return false;
        }
        int region1 = this.selectionStartLine;
        int region2 = this.selectionEndLine;
        int offset1 = this.selectionStartColumn;
        int offset2 = this.selectionEndColumn;
        if (region1 < row) {
            region1 = row;
            offset1 = this.lineLength;
        }
        if (offset1 < this.lineLength) {
            offset1 = this.lineLength;
        }
        if (offset1 >= length) {
            offset1 = length - 1;
        }
        if (region2 < row) {
            region2 = row;
            offset2 = this.lineLength;
        }
        if (offset2 < this.lineLength) {
            offset2 = this.lineLength;
        }
        if (offset2 >= length) {
            offset2 = length;
        }
        if (region1 == region2 && offset1 == offset2) {
            commitEdits();
            return false;
        }
        resetFlags(0);
        applyRange(region1, offset1, region2, offset2, true, false);
        return super.commitRange(index);
    }

    protected BitReader createReader() {
        return new RangeBitReader(this);
    }

    public int getWrapPoint() {
        return this.wrapPoint;
    }

    @Override // app.core.AbstractTextBuffer
    public void release() {
        FocusTracker.uninstall(this);
        super.release();
    }

    /**
     * Returns null when no filter has a pattern, the row is empty, or the row has a start offset
     * set. The text after the prefix cells flagged 128 must match a filter's pattern as a whole.
     * The format result gets a final newline and is split into lines, each given the continuation
     * prefix if missing. Results of several filters are joined in order. An empty result gives an
     * empty list, so the caller clears the row and writes nothing there, and a filter that
     * overflows the stack is skipped.
     */
    protected List applyFilters(int row) {
        if (this.filters == null || this.filters.size() == 0) {
            return null;
        }
        if (entryLength(row) < 1) {
            return null;
        }
        boolean hasStyle = false;
        int i = 0;
        while (true) {
            if (i >= this.filters.size()) {
                break;
            } else if (((TextStyleProvider) this.filters.get(i)).getStyle() == null) {
                i++;
            } else {
                hasStyle = true;
                break;
            }
        }
        if (!hasStyle) {
            return null;
        }
        RangeBitReader line = (RangeBitReader) this.entries[row];
        if (RangeBitReader.getStartOffset(line) >= 0) {
            return null;
        }
        char[] chars = line.chars;
        int rightCol = 0;
        while (rightCol < line.end && (chars[rightCol] & 128) != 0) {
            rightCol++;
        }
        String text = new String(line.bytes, rightCol, line.end - rightCol);
        ArrayList<String> dropped = null;
        Perl5Matcher reg = new Perl5Matcher();
        for (int filterIndex = 0; filterIndex < this.filters.size(); filterIndex++) {
            TextStyleProvider filter = (TextStyleProvider) this.filters.get(filterIndex);
            Pattern pattern = filter.getStyle();
            try {
                if (reg.matches(text, pattern)) {
                    String content = filter.format(reg.getMatch());
                    if (content != null) {
                        if (content.length() > 0 && content.charAt(content.length() - 1) != '\n') {
                            content = content + "\n";
                        }
                        if (dropped == null) {
                            dropped = new ArrayList<>();
                        }
                        int cutPos = 0;
                        while (true) {
                            int posOfCarriageReturn = content.indexOf(10, cutPos);
                            if (posOfCarriageReturn < 0) {
                                break;
                            }
                            String item = content.substring(cutPos, posOfCarriageReturn + 1);
                            if (item.startsWith(xorString(""))) {
                                dropped.add(item);
                            } else {
                                dropped.add(xorString("") + item);
                            }
                            cutPos = posOfCarriageReturn + 1;
                        }
                    }
                }
            } catch (StackOverflowError err) {
            }
        }
        return dropped;
    }

    /**
     * Duplicates are allowed; removeFilter takes out one occurrence.
     */
    public void addFilter(TextStyleProvider formatter) {
        if (this.filters == null) {
            this.filters = new ArrayList();
        }
        this.filters.add(formatter);
    }

    public void removeFilter(TextStyleProvider formatter) {
        if (this.filters == null) {
            return;
        }
        this.filters.remove(formatter);
    }

    /**
     * Sends the line being typed to the program's input, with the char c typed
     * after it unless it is 0, and with a line break if newline; prefix, if not
     * null, goes before the text sent.
     */
    public void sendInput(byte[] prefix, char c, boolean newline) {
        // c is written at the end of the last row before the handler commits the input.
        if (c != 0) {
            int row = lineCount() - 1;
            writeChunk(new byte[] {(byte) c}, (char[]) null, 1, row, this.entries[row].end, 2, 0);
        }
        ((NavigationKeyHandler) this.handlers[0]).commitInput(newline, prefix);
    }

    public void sendPrefix(byte[] prefix) {
        appendText(prefix);
    }

    /**
     * Commits the given bytes with no line break.
     */
    public void appendText(byte[] input) {
        ((NavigationKeyHandler) this.handlers[0]).commitInput(false, input);
    }

    public boolean isFocusCycleRoot() {
        return true;
    }

    /**
     * Skips prefix cells flagged 128, then checks at most five cells before startCol. It is false
     * only when they read a space followed by up to four '-', and true as soon as one differs: '
     * ----x' gives false and 'abc' gives true. A range with no cells after the prefix gives false.
     */
    private boolean hasIndent(int index, int startCol) {
        BitReader entry = this.entries[index];
        int offset = 0;
        while (offset < startCol && (entry.chars[offset] & 128) != 0) {
            offset++;
        }
        int count = 0;
        int cursorIndex = offset;
        while (cursorIndex < startCol && count < 5) {
            if ((count == 0 && entry.bytes[cursorIndex] != 32) || (count >= 1 && entry.bytes[cursorIndex] != 45)) {
                return true;
            }
            cursorIndex++;
            count++;
        }
        return false;
    }

    // package-private access helpers
    static OutputStream streamOf(WrappingTextBuffer b) { return b.outputStream; }
    static boolean keepCrOf(WrappingTextBuffer b) { return b.keepCr; }
    static int lengthOf(WrappingTextBuffer b) { return b.lineLength; }
    static boolean continuedOf(WrappingTextBuffer b) { return b.continued; }
    static void flushLinesOf(WrappingTextBuffer b, int i) { b.flushLines(i); }
    static int setTextLength(WrappingTextBuffer b, int v) { b.lineLength = v; return v; }
    static byte[] bytesOf(WrappingTextBuffer b) { return b.lineBytes; }

    /**
     * Same per-character XOR scheme as in InputTextBuffer, with a different five-value key.
     */
    private static String xorString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
