/*
 * Shows and edits the lines of a ByteCodec in a Swing panel: the text is painted into component,
 * an EditorPanel built around this board, with a vertical scroll bar at the right. topLine, the
 * line height of the font and the width of 'm' map pixels to lines and columns, while the codec
 * holds the caret as activeIndex and caretPos, the selection and the text. Mouse and key handlers
 * change the codec, then most call scrollTo and onRefresh, which pushes topLine and the page size
 * into the scroll bar and repaints. The scroll bar in turn sets topLine through
 * adjustmentValueChanged.
 */
package app.core;

import app.ui.Dialogs2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * A view of a ByteCodec: its lines from topLine down, painted into
 * component, with a scroll bar; mouse and keys move the caret, select and
 * type into the text.
 */
public class Board extends JPanel implements MouseListener, MouseMotionListener, KeyListener, AdjustmentListener {

    /**
     * The lines, caret and selection all live in the codec, not in the board; codecOf hands it
     * out.
     */
    private final ByteCodec codec;

    /** The component the text is painted in. */
    public JComponent component;

    /** Where the first column of the top line starts in component. */
    public Point textOrigin = new Point(2, 0);

    /** The first line shown. */
    public int topLine;

    /** The line of the last mouse press. */
    public int lineIndex;

    /**
     * Shown on a popup trigger at press or release when set; null means no popup.
     */
    JPopupMenu popupMenu;

    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

    /**
     * All column math uses the width of 'm', so every character is taken to be that wide.
     */
    private Font font = new Font("Monospaced", Font.PLAIN, 12);

    public Board(ByteCodec codec) {
        super(new BorderLayout());
        this.codec = codec;
        component = new EditorPanel(this);
        // The board listens to its own component and scroll bar, so mouse, key and scroll input
        // all arrive in this class.
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        component.addKeyListener(this);
        scrollBar.addAdjustmentListener(this);
        add(component, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.EAST);
    }

    public static ByteCodec codecOf(Board board) {
        return board.codec;
    }

    private int lineHeight() {
        return component.getFontMetrics(font).getHeight();
    }

    private int charWidth() {
        return component.getFontMetrics(font).charWidth('m');
    }

    /** @return the line at height y of component, or -1 below the text unless clamp */
    public int lineAt(int y, boolean clamp) {
        int line = topLine + (y - textOrigin.y) / lineHeight();
        if (line >= codec.lineCount())
            return clamp ? codec.lineCount() - 1 : -1;
        return Math.max(line, 0);
    }

    /** @return the area of component that shows the lines from first to last */
    Rectangle linesRect(int first, int last) {
        int lh = lineHeight();
        // Full component width; a first line above topLine gives a negative y.
        return new Rectangle(0, textOrigin.y + (first - topLine) * lh, component.getWidth(), (last - first + 1) * lh);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Wide enough for codec.minWidth columns of 'm' plus the scroll bar.
        d.width = Math.max(d.width, codec.minWidth * charWidth() + scrollBar.getPreferredSize().width);
        return d;
    }

    /** @return the column at x in the line */
    private int columnAt(int line, int x) {
        // Adds half a character so a click on the right half of a char lands after it; e.g. width
        // 8, origin x 2, x = 15 gives (15 - 2 + 4) / 8 = 2, then clamped to 0 up to lastColumn.
        int col = (x - textOrigin.x + charWidth() / 2) / charWidth();
        return Math.max(0, Math.min(col, codec.lastColumn(line)));
    }

    /** Scrolls so that the line is shown. */
    public void scrollTo(int line) {
        int visible = Math.max(component.getHeight() / lineHeight(), 1);
        if (line < topLine)
            topLine = line;
        else if (line >= topLine + visible)
            topLine = line - visible + 1;
    }

    /**
     * Scrolls by a number of lines.
     * @param moveCaret whether the caret moves along
     */
    public void scrollBy(int lines, boolean moveCaret, boolean select) {
        // Both topLine and the caret line are clamped to 0 up to lineCount - 1, and the caret
        // column is pulled back to the new line's end.
        int max = Math.max(codec.lineCount() - 1, 0);
        topLine = Math.max(0, Math.min(topLine + lines, max));
        if (moveCaret) {
            codec.activeIndex = Math.max(0, Math.min(codec.activeIndex + lines, max));
            codec.caretPos = Math.min(codec.caretPos, codec.lastColumn(codec.activeIndex));
            // commitEdits is left out when select is set.
            if (!select)
                codec.commitEdits();
        }
        onRefresh();
    }

    /** Brings the scroll bar and the painted text up to date. */
    protected void onRefresh() {
        int visible = Math.max(component.getHeight() / lineHeight(), 1);
        // pageLines is set here, so pageUp and pageDown move by the page size of the last refresh.
        codec.pageLines = visible;
        // The maximum is at least one page, so a short text still gives the bar a valid range.
        scrollBar.setValues(topLine, visible, 0, Math.max(codec.lineCount(), visible));
        component.repaint();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // onRefresh sets the bar to topLine, so the event from its own setValues repaints nothing
        // here.
        if (e.getValue() != topLine) {
            topLine = e.getValue();
            component.repaint();
        }
    }

    /** Paints the part (x, y, width, height) of the board's component, moved by (dx, dy). */
    public static void paintArea(Board board, int x, int y, int width, int height, boolean background,
            Graphics g, int dx, int dy) {
        ByteCodec codec = board.codec;
        JComponent c = board.component;
        if (background) {
            g.setColor(c.getBackground());
            g.fillRect(x + dx, y + dy, width, height);
        }
        g.setFont(board.font);
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int cw = fm.charWidth('m');
        // Only the rows crossing the given area are drawn: first from its top, last from its
        // bottom, capped at the last line.
        int first = board.topLine + Math.max(0, (y - board.textOrigin.y) / lh);
        int last = Math.min(codec.lineCount() - 1, board.topLine + (y + height - board.textOrigin.y) / lh);
        for (int r = first; r <= last; r++) {
            BitReader line = codec.entries[r];
            int top = board.textOrigin.y + (r - board.topLine) * lh + dy;
            int end = codec.lastColumn(r);
            for (int i = 0; i < end; i++) {
                int left = board.textOrigin.x + i * cw + dx;
                // A selected cell is filled with the foreground and its glyph drawn in the
                // background colour, inverting it.
                if (codec.isSelected(r, i)) {
                    g.setColor(c.getForeground());
                    g.fillRect(left, top, cw, lh);
                }
                // chars holds a flag word per cell: a set 0x80 bit skips the glyph though a
                // selection fill still shows, the low four bits pick a theme colour and the 0x800
                // bit adds an underline.
                if ((line.chars[i] & 0x80) != 0)
                    continue;
                Color color = GlyphCache.getThemeColor(line.chars[i] & 15);
                if (codec.isSelected(r, i))
                    g.setColor(c.getBackground());
                else
                    g.setColor(color == null ? c.getForeground() : color);
                g.drawString(String.valueOf((char) (line.bytes[i] & 255)), left, top + fm.getAscent());
                if ((line.chars[i] & 0x800) != 0)
                    g.drawLine(left, top + fm.getAscent() + 1, left + cw, top + fm.getAscent() + 1);
            }
            // The caret is drawn only while the component has focus, as a one-pixel line at the
            // left of column caretPos.
            if (r == codec.activeIndex && c.hasFocus()) {
                g.setColor(c.getForeground());
                int left = board.textOrigin.x + codec.caretPos * cw + dx;
                g.drawLine(left, top, left, top + lh - 1);
            }
        }
    }

    /** Commits the line typed; false if it may not be. */
    protected boolean commitLine(boolean newline) {
        return codec.commitRange(codec.activeIndex);
    }

    protected void pageUp() {
        scrollBy(-codec.pageLines, true, false);
    }

    protected void pageDown() {
        scrollBy(codec.pageLines, true, false);
    }

    protected void moveHome(boolean ctrl) {
        if (ctrl)
            scrollBy(-codec.activeIndex, true, false);
        codec.caretPos = 0;
        codec.commitEdits();
    }

    protected void moveEnd(boolean ctrl) {
        // With ctrl the caret first scrolls to the last line, then goes to its end.
        if (ctrl)
            scrollBy(codec.lineCount() - 1 - codec.activeIndex, true, false);
        codec.caretPos = codec.lastColumn(codec.activeIndex);
        codec.commitEdits();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Focus is taken first; a popup trigger shows the menu and leaves the caret where it was.
        component.requestFocus();
        if (e.isPopupTrigger() && popupMenu != null) {
            popupMenu.show(component, e.getX(), e.getY());
            return;
        }
        lineIndex = lineAt(e.getY(), true);
        codec.activeIndex = lineIndex;
        codec.caretPos = columnAt(lineIndex, e.getX());
        // A shift-click hands the clicked cell to applyRange instead of committing.
        if (!e.isShiftDown())
            codec.commitEdits();
        else
            codec.applyRange(0, 0, lineIndex, codec.caretPos, false, true);
        onRefresh();
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && popupMenu != null)
            popupMenu.show(component, e.getX(), e.getY());
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        int line = lineAt(e.getY(), true);
        // Dragging passes the cell under the pointer to applyRange without a refresh here.
        codec.applyRange(0, 0, line, columnAt(line, e.getX()), true, true);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        int row = codec.activeIndex;
        // Each handled key breaks to the common tail that scrolls the caret into view, refreshes
        // and consumes the event; the C key and unhandled keys return early and leave the event
        // unconsumed.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_PAGE_UP: pageUp(); break;
        case KeyEvent.VK_PAGE_DOWN: pageDown(); break;
        case KeyEvent.VK_HOME: moveHome(e.isControlDown()); break;
        case KeyEvent.VK_END: moveEnd(e.isControlDown()); break;
        case KeyEvent.VK_UP:
            if (row > 0) {
                codec.activeIndex--;
                codec.caretPos = Math.min(codec.caretPos, codec.lastColumn(codec.activeIndex));
                codec.commitEdits();
            }
            break;
        case KeyEvent.VK_DOWN:
            // moveDown tells whether the caret moved, and commitEdits runs only then.
            if (codec.moveDown(false, true))
                codec.commitEdits();
            break;
        case KeyEvent.VK_LEFT:
            if (codec.caretPos > 0)
                codec.caretPos--;
            codec.commitEdits();
            break;
        case KeyEvent.VK_RIGHT:
            if (codec.caretPos < codec.lastColumn(row))
                codec.caretPos++;
            codec.commitEdits();
            break;
        case KeyEvent.VK_BACK_SPACE:
            // Backspace moves left and clears one cell, only where canAppend allows editing the
            // previous cell.
            if (codec.caretPos > 0 && codec.canAppend(row, codec.caretPos - 1)) {
                codec.caretPos--;
                codec.clearRange(row, codec.caretPos, row, codec.caretPos + 1, 2, 0);
                codec.commitEdits();
            }
            break;
        case KeyEvent.VK_DELETE:
            if (codec.caretPos < codec.lastColumn(row) && codec.canAppend(row, codec.caretPos))
                codec.clearRange(row, codec.caretPos, row, codec.caretPos + 1, 2, 0);
            break;
        case KeyEvent.VK_ENTER:
            if (codec.canAppend(row, codec.caretPos))
                commitLine(true);
            break;
        case KeyEvent.VK_C:
            // Copies only with the menu shortcut modifier; the text is unchanged, so no refresh
            // follows.
            if ((e.getModifiers() & Dialogs2.menuShortcutMask) != 0)
                codec.copySelection();
            return;
        default:
            return;
        }
        scrollTo(codec.activeIndex);
        onRefresh();
        e.consume();
    }

    public void keyTyped(KeyEvent e) {
        char ch = e.getKeyChar();
        int row = codec.activeIndex;
        // Control characters, DEL and undefined chars insert nothing; a tab passes only when the
        // codec allows tabs.
        if (ch < ' ' && !(ch == '\t' && codec.isTabAllowed()) || ch == KeyEvent.CHAR_UNDEFINED || ch == 127)
            return;
        // Keys with the menu shortcut modifier, or a caret cell where canAppend refuses, insert
        // nothing.
        if ((e.getModifiers() & Dialogs2.menuShortcutMask) != 0 || !codec.canAppend(row, codec.caretPos))
            return;
        // One byte per typed char, so a char above 255 keeps only its low byte.
        codec.writeChunk(new byte[] {(byte) ch}, null, 1, row, codec.caretPos, 2, 0);
        codec.caretPos++;
        codec.commitEdits();
        scrollTo(row);
        onRefresh();
    }

    public void keyReleased(KeyEvent e) {
    }
}
