package app.core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * Classes of the characters of a text, by byte value: bit 1 for a letter
 * (and '_', '$' and the letters above 0xC0), bit 2 for a digit, bit 8 for a
 * character that goes on a word or number but does not begin one (the
 * decimal point).
 *
 * It also draws the diagram glyphs: a byte of 0x80 and above is a glyph
 * made of lines from the middle of its cell, up (bit 1), down (bit 2),
 * left (bit 4) and right (bit 8). A vertical line starts at a glyph with no
 * line up, runs on through one with both, and ends at one with no line down.
 */
public class GlyphRenderer {

    /**
     * The table is indexed by the byte taken as unsigned (b & 255). Each entry holds one class
     * only, because the digits and '.' are set after the letters.
     */
    public static final byte[] charFlags = new byte[256];

    static {
        for (int c = 'a'; c <= 'z'; c++) {
            charFlags[c] = 1;
            charFlags[c - 'a' + 'A'] = 1;
        }
        charFlags['_'] = 1;
        charFlags['$'] = 1;
        for (int c = 0xc0; c < 256; c++) {
            // 0xD7 and 0xF7 stay 0 among the bytes from 0xC0 up.
            if (c != 0xd7 && c != 0xf7)
                charFlags[c] = 1;
        }
        for (int c = '0'; c <= '9'; c++) {
            charFlags[c] = 2;
        }
        charFlags['.'] = 8;
    }

    private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8;

    private static byte glyphWith(byte b, int set, int clear) {
        // A Java byte is negative only for values 0x80 and up, so other bytes come back unchanged.
        // Bits in clear win over bits in set. Example: 0x85 (up and left) in start form is 0x86
        // (down and left).
        return b < 0 ? (byte) ((b | set) & ~clear) : b;
    }

    /** @return the glyph with its vertical line starting in its cell */
    public static byte toStartForm(byte b) {
        return glyphWith(b, DOWN, UP);
    }

    /** @return the glyph with its vertical line running on through its cell */
    public static byte toMiddleForm(byte b) {
        return glyphWith(b, UP | DOWN, 0);
    }

    /** @return the glyph with its vertical line ending in its cell */
    public static byte toEndForm(byte b) {
        return glyphWith(b, UP, DOWN);
    }

    /**
     * @return the layout of glyph cells of width by height, the line width scaled
     *     by scale (the ratio of the vertical to the horizontal resolution)
     */
    public static LayoutInfo createLayout(int width, int height, double scale, boolean antialias) {
        // These are the cell's edges and middle: with width 9 the vertical line is at x 4.
        return new LayoutInfo(new int[] {0, width / 2, width}, new int[] {0, height / 2, height},
                width, height, 0, 255, scale, true, antialias);
    }

    /** Draws the lines of glyph b in the cell at (x, y). */
    private static void drawGlyph(Graphics2D g, LayoutInfo layout, int x, int y, int b) {
        int[] xs = LayoutInfo.getOffsets(layout), ys = LayoutInfo.getLengths(layout);
        if ((b & UP) != 0)
            g.drawLine(x + xs[1], y + ys[0], x + xs[1], y + ys[1]);
        if ((b & DOWN) != 0)
            g.drawLine(x + xs[1], y + ys[1], x + xs[1], y + ys[2]);
        if ((b & LEFT) != 0)
            g.drawLine(x + xs[0], y + ys[1], x + xs[1], y + ys[1]);
        if ((b & RIGHT) != 0)
            g.drawLine(x + xs[1], y + ys[1], x + xs[2], y + ys[1]);
    }

    /**
     * Draws len glyphs of bytes from off in a row from (x, y), the top of the line;
     * with draw false they are only measured.
     * @return the width of the run
     */
    public static int drawRun(Graphics2D g, LayoutInfo layout, int x, int y, byte[] bytes, int off, int len, boolean draw) {
        // Every glyph takes the same width, so the run measures len times that width whether it is
        // drawn or not.
        int width = LayoutInfo.getStart(layout);
        if (draw) {
            // The hint and the stroke stay set on g after the call.
            if (LayoutInfo.isEnabled(layout))
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The stroke is never thinner than one pixel.
            g.setStroke(new BasicStroke((float) Math.max(1.0, LayoutInfo.getScale(layout))));
            for (int i = 0; i < len; i++)
                drawGlyph(g, layout, x + i * width, y, bytes[off + i] & 255);
        }
        return len * width;
    }

    /**
     * Paints the 256 glyphs into a sheet of 32 by 16 cells: glyph c at column
     * c % 32 of row c / 32, in fg on bg, and again in bg on fg 8 rows lower.
     */
    public static void renderGlyphSheet(Image sheet, int width, int height, Color fg, Color bg) {
        // The sheet needs room for 32 * width by 16 * height pixels.
        Graphics2D g = (Graphics2D) sheet.getGraphics();
        LayoutInfo layout = createLayout(width, height, 1.0, false);
        for (int half = 0; half < 2; half++) {
            g.setColor(half == 0 ? bg : fg);
            g.fillRect(0, half * 8 * height, 32 * width, 8 * height);
            g.setColor(half == 0 ? fg : bg);
            // Only bytes 128 to 255 are drawn, into rows 4 to 7 of each half; the rows above them
            // keep just the background. Example: 0xA3 goes to column 3 of row 5, and inverted to
            // row 13.
            for (int c = 128; c < 256; c++)
                drawGlyph(g, layout, (c & 31) * width, ((c >> 5) + half * 8) * height, c);
        }
        g.dispose();
    }
}
