/*
 * Line-oriented text buffer that matches each line against a regular expression carried in its
 * source label and turns the captured groups into a file location. resolveMatch reads a line's
 * text after its prefix and hands it to matchPattern, which compiles and caches the expression and
 * fills a PatternMatch. markEntry and scanEntry use that result to color lines and flag a column
 * range. resolveLink uses it to open the matching document through Dialogs2 and then reselect the
 * line. Subclasses supply getPrefixLength, which sets where the matched text starts.
 */
package app.core;

import app.classfile.ScanResult;
import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.FilePathUtils;
import app.ui.RecentDirectory;
import app.ui.Settings;

import java.io.File;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

public abstract class AbstractTextBuffer extends ByteCodec {
    /**
     * Index of the last line chosen through selectEntry; -1 at start and after clearSelection.
     */
    private int selectedIndex = -1;
    /**
     * Flag bits for resolveMatch and matchPattern: 1 returns NO_MATCH as soon as the whole text
     * matches, 2 extracts only the directory range of the 'f' group, and 4 marks the retry after a
     * stack overflow. Either 1 or 2 also lets the last line fall back to label.
     */
    protected static final int FLAG_PREV = 1;
    protected static final int FLAG_CLOSE = 2;
    protected static final int FLAG_SCAN = 4;
    /**
     * Shared result returned in place of a filled match; callers such as insertLines only tell it
     * apart from null.
     */
    private static PatternMatch NO_MATCH = new PatternMatch();
    /**
     * Compiled form of patternText; both are replaced together when a different label arrives, so
     * one buffer caches one expression at a time.
     */
    public Pattern pattern;
    public String patternText;
    /**
     * Position of '-' in patternText, which is also the number of group letters before it.
     */
    public int patternSeparator;
    /**
     * True only while selectEntry moves the selection, so that flushIfAllowed can hold back
     * flushes caused by it.
     */
    private boolean updating;
    /**
     * Shared by all instances; read and changed only through getCounter and addToCounter.
     */
    private static int counter;
    /**
     * Source set by setSource; label also stands in for the last line's missing file name when
     * resolveMatch gets flag 1 or 2.
     */
    protected File file;
    protected String label;

    public AbstractTextBuffer() {
        super((Settings) null, (String) null);
        this.strictMode = true;
        this.locked = false;
        this.minWidth = 17;
    }

    public void release() {
        super.release();
    }

    /**
     * Restyles a line after the base pass: ORs 10 into every cell when the line matches in
     * file-only mode and 9 otherwise, then adds bit 0x800 to the cells from startCol to endCol,
     * shifted past the prefix. With an 'f' group at columns 3 to 17 holding src/a/Foo.java, cells
     * 3 to 8 are flagged, which is the directory part.
     */
    protected boolean markEntry(int index) {
        super.markEntry(index);
        PatternMatch match = resolveMatch(index, FLAG_CLOSE);
        int color = match == null ? 9 : 10;
        char[] chars = this.entries[index].chars;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] | color);
        }
        if (match != null && match.endCol > match.startCol) {
            int base = getPrefixLength(index);
            for (int i3 = match.startCol; i3 < match.endCol; i3++) {
                chars[base + i3] = (char) (chars[base + i3] | 0x800);
            }
            return false;
        }
        return false;
    }

    /**
     * Applies the same styling as markEntry, but first stores in result.lastIndex the first cell
     * whose low four bits differ from the color about to be applied, or -1 if none does. The check
     * must run before super.markEntry and the OR loop, because those change the cells.
     */
    protected boolean scanEntry(int index, ScanResult result) {
        PatternMatch match = resolveMatch(index, FLAG_CLOSE);
        int color = match == null ? 9 : 10;
        char[] chars = this.entries[index].chars;
        int firstModified = -1;
        for (int i = 0; i < chars.length; i++) {
            if (firstModified < 0 && (chars[i] & 15) != color) {
                firstModified = i;
            }
        }
        super.markEntry(index);
        for (int i2 = 0; i2 < chars.length; i2++) {
            chars[i2] = (char) (chars[i2] | color);
        }
        if (match != null && match.endCol > match.startCol) {
            int base = getPrefixLength(index);
            for (int i3 = match.startCol; i3 < match.endCol; i3++) {
                chars[base + i3] = (char) (chars[base + i3] | 0x800);
            }
        }
        result.lastIndex = firstModified;
        return false;
    }

    public void selectLine(int index) {
        selectEntry(index, 0);
    }

    /**
     * Selects the line from column 1 to one before its end, then notifies through notifySelect.
     * updating is cleared before the notification, so later flushes are not held back.
     */
    public void selectEntry(int index, int flags) {
        this.selectedIndex = index;
        this.updating = true;
        selectRange(index, 1, index, entryLength(index) - 1, true);
        this.updating = false;
        notifySelect(index, flags);
    }

    /**
     * Ends any open edit before dropping the selection index.
     */
    public void clearSelection() {
        commitEdits();
        this.selectedIndex = -1;
    }

    public void removeLastEntry() {
        removeEntry(getEntryCount() - 1);
    }

    public void removeEntry(int index) {
        dropEntry(index);
    }

    public void notifySelect(int index, int flags) {
        dispatchSelect(index, flags);
    }

    /**
     * A blank buffer reports 0 whatever lineCount returns.
     */
    public int getEntryCount() {
        if (isBlank()) {
            return 0;
        }
        return lineCount();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public DocumentWindow resolveAt(int index) {
        return resolveLink(index, 0);
    }

    /**
     * Tries three ways to open the location matched on a line and returns the first window
     * obtained, or null. First the 'f' text is resolved against the entry's file. Next comes a
     * class name that an open DocumentWindow already shows, and last a path built from the class
     * and package names. After a hit the line is reselected with the same flags, which are also
     * added to the entry id passed on.
     */
    public DocumentWindow resolveLink(int index, int flags) {
        PatternMatch pm = resolveMatch(index, 0);
        if (pm == null) {
            return null;
        }
        FileBitReader entry = (FileBitReader) this.entries[index];
        File baseDir = entry.file;
        if (pm.fileText != null) {
            DocumentWindow result = Dialogs2.locateFileOptions(pm.fileText, baseDir, pm.line, pm.startCol, pm.midCol, pm.endCol, true, true, ((FileBitReader) this.entries[index]).id + flags);
            // The entry is found again by reference after the call and is selected only if it is
            // still present.
            int entryIndex = indexOfEntry(index, entry);
            if (result != null) {
                if (entryIndex >= 0) {
                    selectEntry(entryIndex, flags);
                }
                return result;
            }
        }
        // A class name that holds a path separator or ':' (58) skips both class-based lookups.
        if (pm.className != null && pm.className.indexOf(File.separatorChar) == -1 && pm.className.indexOf(58) == -1) {
            DocumentWindow dummy = DocumentWindow.findByClass(pm.className);
            String existing = dummy == null ? null : dummy.getFileName();
            if (existing != null) {
                // With no line number but a marker text and index, the line is searched for in the
                // file. A non-negative offset is incremented by one before use, and a negative one
                // is passed on unchanged.
                if (pm.line < 0 && pm.markerText != null && pm.markerIndex >= 0) {
                    pm.line = FilePathUtils.findOffset(pm.className, pm.markerText, pm.markerIndex, existing, (String[]) null, dummy.getFileNames());
                    if (pm.line >= 0) {
                        pm.line++;
                    }
                }
                DocumentWindow result2 = Dialogs2.locateFileOptions(existing, (File) null, pm.line, pm.startCol, pm.midCol, pm.endCol, true, true, entry.id + flags);
                int entryIndex2 = indexOfEntry(index, entry);
                if (result2 != null && entryIndex2 >= 0) {
                    selectEntry(entryIndex2, flags);
                }
                return result2;
            }
            // The marker search here runs only when classNameToPath gives a non-null path.
            String relPath = Dialogs2.classNameToPath(pm.className, pm.packageName);
            if (relPath != null && pm.line < 0 && pm.markerText != null && pm.markerIndex >= 0) {
                Settings tempHistory = DocumentWindow.showChoices(relPath, (File) null, false);
                pm.line = FilePathUtils.findOffset(pm.className, pm.markerText, pm.markerIndex, relPath, (String[]) null, DocumentWindow.readTitle(tempHistory));
                if (pm.line >= 0) {
                    pm.line++;
                }
            }
            DocumentWindow result3 = Dialogs2.locateFileOptions(relPath, baseDir, pm.line, pm.startCol, pm.midCol, pm.endCol, true, true, entry.id + flags);
            int entryIndex3 = indexOfEntry(index, entry);
            // In this branch a window is returned only if the entry is still present; otherwise
            // the method falls through to null.
            if (result3 != null && entryIndex3 >= 0) {
                selectEntry(entryIndex3, flags);
                return result3;
            }
        }
        return null;
    }

    /**
     * Checks searchFrom first, then scans from the last line down, comparing by reference. Returns
     * -1 when the entry is gone.
     */
    private int indexOfEntry(int searchFrom, BitReader entry) {
        if (searchFrom < lineCount() && this.entries[searchFrom] == entry) {
            return searchFrom;
        }
        for (int i = lineCount() - 1; i >= 0; i--) {
            if (this.entries[i] == entry) {
                return i;
            }
        }
        return -1;
    }

    public abstract int getPrefixLength(int i);

    /**
     * Decodes the line from the end of its prefix to its end, so matching never sees prefix cells.
     */
    private String readText(int index) {
        DecodeBuffer pipe = decodeRange(index, getPrefixLength(index), index, entryLength(index), 128, 0);
        return new String(pipe.bytes, 0, pipe.length);
    }

    /**
     * Entries are cast to FileBitReader, the type createReader makes. Only the last line may
     * borrow label as its source, and only under flag 1 or 2.
     */
    protected PatternMatch resolveMatch(int index, int flags) {
        String sourceFile = ((FileBitReader) this.entries[index]).fileName;
        if (((flags & 3) != 0) && sourceFile == null && index == lineCount() - 1) {
            sourceFile = this.label;
        }
        return matchPattern(readText(index), sourceFile, flags);
    }

    // The part of sourceFile after '-' is the regular expression; each letter before it tells what the matching group holds.
    protected PatternMatch matchPattern(String text, String sourceFile, int flags) {
        PatternMatch result;
        if (sourceFile == null) {
            return null;
        }
        boolean noMatch = (flags & 1) != 0;
        boolean fileOnly = (flags & 2) != 0;
        Perl5Matcher matcher = new Perl5Matcher();
        // Recompiles only when the label text changes. A label with no '-', or with nothing after
        // it, yields null, and so does an expression that fails to compile.
        if (this.pattern == null || !this.patternText.equals(sourceFile)) {
            int sepIdx = sourceFile.indexOf(45);
            if (sepIdx == -1 || sepIdx + 1 == sourceFile.length()) {
                return null;
            }
            try {
                this.pattern = Dialogs2.parseExpression(sourceFile.substring(sepIdx + 1));
            } catch (MalformedPatternException e) {
                this.pattern = null;
            }
            if (this.pattern == null) {
                return null;
            }
            this.patternText = sourceFile;
            this.patternSeparator = sepIdx;
        }
        try {
            // Perl5Matcher.matches requires the whole text to match, not a substring.
            if (matcher.matches(text, this.pattern) && noMatch) {
                return NO_MATCH;
            }
        } catch (StackOverflowError e2) {
            if ((flags & 4) != 0 || text.length() < 10) {
                return null;
            }
            return matchPattern(text.substring(0, text.length() / 2), sourceFile, flags | 4);
        }
        MatchResult groups = matcher.getMatch();
        if (groups == null) {
            return null;
        }
        // groups() counts group 0, so the expression needs exactly one capturing group per letter:
        // for f1-(.*):(\d+) the count is 3 and the separator is 2.
        if (groups.groups() - 1 != this.patternSeparator) {
            return null;
        }
        PatternMatch outcome = new PatternMatch();
        if (!fileOnly) {
            // Letter i names group i+1. With f1-(.*):(\d+) and the text Foo.java:12, fileText
            // becomes Foo.java and line becomes 12. Groups that did not take part, unknown
            // letters, and digit letters whose text is not a number leave their field untouched.
            for (int i = 0; i < this.patternSeparator; i++) {
                String group = groups.group(i + 1);
                if (group != null) {
                    char opCode = this.patternText.charAt(i);
                    switch (opCode) {
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                            try {
                                int parsed = Integer.parseInt(group);
                                if (opCode == '1') {
                                    outcome.line = parsed;
                                } else if (opCode == '2') {
                                    outcome.startCol = parsed;
                                } else if (opCode == '3') {
                                    outcome.midCol = parsed;
                                } else if (opCode == '4') {
                                    outcome.endCol = parsed;
                                }
                                break;
                            } catch (NumberFormatException e3) {
                                break;
                            }
                        case 'b':
                            try {
                                outcome.markerIndex = Integer.parseInt(group);
                                break;
                            } catch (NumberFormatException e4) {
                                break;
                            }
                        case 'c':
                            outcome.className = group;
                            break;
                        case 'f':
                            outcome.fileText = group;
                            break;
                        case 'm':
                            outcome.markerText = group;
                            break;
                        case 'u':
                            outcome.packageName = group;
                            break;
                    }
                }
            }
            result = outcome;
        } else {
            // 102 is 'f'. Only the first 'f' before the separator counts; if there is none, or its
            // group is null, the result is NO_MATCH.
            int i2 = this.patternText.indexOf(102);
            if (i2 < 0 || i2 >= this.patternSeparator) {
                return NO_MATCH;
            }
            String fileGroup = groups.group(i2 + 1);
            if (fileGroup == null) {
                return NO_MATCH;
            }
            // startCol and endCol span the group minus its final name, i.e. the directory part of
            // the path.
            String name = new File(fileGroup).getName();
            outcome.startCol = groups.beginOffset(i2 + 1);
            outcome.endCol = groups.endOffset(i2 + 1) - name.length();
            result = outcome;
        }
        return result;
    }

    /**
     * While selectEntry runs, flushing goes ahead only when this buffer is RecentDirectory's
     * current source.
     */
    protected void flushIfAllowed() {
        if (!this.updating || RecentDirectory.getSource() == this) {
            super.flushIfAllowed();
        }
    }

    protected BitReader createReader() {
        return new FileBitReader(this);
    }

    public void setSource(File f, String sourceFile) {
        this.file = f;
        this.label = sourceFile;
    }

    protected Board createBoard() {
        return new ClickCaretListener(this);
    }

    /**
     * True for an empty line, or for one whose cells before end all carry style bit 128 and byte
     * -49, the values insertLines writes into its header cells. Any other cell makes it false.
     */
    protected boolean hasTrailingMarker(int index) {
        int i = this.entries[index].end;
        if (i == 0) {
            return true;
        }
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if ((this.entries[index].chars[i2] & 128) == 0) {
                return false;
            }
            if (this.entries[index].bytes[i2] != -49) {
                return false;
            }
        }
        return true;
    }

    static int getCounter() {
        return counter;
    }

    static int addToCounter(int delta) {
        counter += delta;
        return counter;
    }
}
