/*
 * Builds and shares the rendering resources for one font size: four style variants of the
 * configured font, the width and flag of each byte value 0..255 per style, a 32-by-16 glyph sheet,
 * marker and state icons, custom cursors and a right-pointing arrow outline. acquire hands out one
 * reference-counted instance per size, and release drops it from the shared map when its count
 * reaches zero. Static state holds the font name, the anti-aliasing flag and the theme and accent
 * colors read from Settings. A SettingsWatcher registered in the static initializer rereads these
 * settings. It, like refreshAll, can invalidate every instance and notify each CacheListener, with
 * all prepare calls made before any apply.
 */
package app.core;

import app.ui.Dialogs2;
import app.ui.GraphicsHelper;
import app.ui.MainFrame;
import app.ui.PlatformInfo;
import app.ui.Settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GlyphCache {
    /**
     * Index 0 is the plain style, and every per-style array below is sized by this count.
     */
    private static int styleCount = 4;
    private Font[] fonts = new Font[styleCount];
    /**
     * Row height shared by all styles, set in initMetrics to at least maxAscent plus the largest
     * descent that was considered.
     */
    private int cellHeight;
    private int maxAscent;
    private int[] ascents = new int[styleCount];
    private int[] descents = new int[styleCount];
    private int[] heights = new int[styleCount];
    /**
     * Column width of the glyph sheet, taken from the plain style's 't' width or half its line
     * height. It is also the fallback width for characters measured as zero.
     */
    private int cellWidth;
    /**
     * For each style, the pixel width of each byte value 0..255 after the tab, space and
     * hex-escape adjustments.
     */
    private int[][] charWidths = new int[styleCount][];
    public static final int STATE_UP = 0;
    public static final int STATE_HOVER = 1;
    public static final int STATE_DOWN = 2;
    /**
     * For each style and byte: 0 draws the character, 1 draws its four-character hex escape, and 2
     * marks the tab byte.
     */
    private byte[][] charFlags = new byte[styleCount][];
    /**
     * drawGlyph reads the normal cell from rows 0..7 and the highlighted cell 8 rows lower.
     */
    private Image glyphSheet;
    /**
     * A cellHeight square painted once in createCheckCursors and copied by drawMarker.
     */
    private Image markerImage;
    /**
     * Three cellHeight squares used by drawStateIcon. All three get the red octagon;
     * createCrossCursors then adds two black diagonals to hoverIcon and one to pressedIcon.
     */
    private Image normalIcon;
    private Image hoverIcon;
    private Image pressedIcon;
    /**
     * These stay null when the toolkit reports no usable custom cursor size.
     */
    private Cursor redCursor;
    private Cursor whiteCursor;
    private Cursor greenCheckCursor;
    private Cursor whiteCheckCursor;
    private Cursor diamondCursor;
    private int fontSize;
    private String fontName;
    /**
     * Number of acquire calls not yet matched by release.
     */
    private int refCount;
    /**
     * Set when the count reaches zero or the cache is invalidated. After that, release does
     * nothing.
     */
    private boolean disposed;
    /**
     * Maps an Integer font size to the live GlyphCache for that size.
     */
    private static HashMap instances = new HashMap();
    private static String defaultFontName;
    private static boolean antiAliased;
    private static final char[] HEX_DIGITS;
    // four bytes per byte value: " XX " with the value's hex digits
    private static byte[] escapeTable;
    /**
     * True only for the 16 hex digit characters, so measureStyle never replaces a digit's width
     * with an escape that is itself built from digits.
     */
    private static boolean[] hexDigitFlags;
    /**
     * Duplicates are kept, and each entry is notified.
     */
    private static ArrayList listeners = new ArrayList();
    private static Color highlightColor;
    private static Color hoverColor;
    /**
     * Right-pointing block arrow scaled to cellHeight, shared by drawHighlight and drawHover.
     */
    private GeneralPath diamondPath = new GeneralPath();
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final byte STYLE_NONE = 0;
    public static final byte STYLE_DOT = 1;
    public static final byte STYLE_ARROW = 2;
    public static final byte STYLE_CROSS = 3;
    /**
     * Parallel arrays: themeColors[i] is read from setting key themeKeys[i] and themeValues[i]
     * from valueKeys[i]. accentColors holds two configured colors followed by black and white.
     */
    private static Color[] themeColors;
    private static Color[] accentColors;
    private static int[] themeValues;
    private static int[] themeKeys;
    private static int[] valueKeys;

    /**
     * Marks every cached instance disposed, so its holders' later release calls are ignored, and
     * empties the map so the next acquire measures again. Every listener is prepared, always with
     * rebuilt true, before any listener applies.
     */
    public static void refreshAll() {
        invalidateAll();
        instances.clear();

        for(int index = 0; index < listeners.size(); ++index) {
            ((CacheListener)listeners.get(index)).prepare(true);
        }

        for(int index = 0; index < listeners.size(); ++index) {
            ((CacheListener)listeners.get(index)).apply();
        }

    }

    /**
     * No duplicate check is made, so a listener added twice is notified twice.
     */
    public static void addListener(CacheListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }

        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry.
     */
    public static void removeListener(CacheListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }

    }

    /**
     * Returns the shared instance for this size and counts one more reference, so each call needs
     * a matching release. A miss builds a new cache, which measures four fonts and creates the
     * sheet, icons and cursors.
     */
    public static GlyphCache acquire(int size) {
        GlyphCache cached = (GlyphCache)instances.get(new Integer(size));
        if (cached != null) {
            ++cached.refCount;
            return cached;
        } else {
            GlyphCache created = new GlyphCache(size);
            instances.put(new Integer(size), created);
            created.refCount = 1;
            return created;
        }
    }

    public static int getStyleCount() {
        return styleCount;
    }

    private GlyphCache(int size) {
        this.initMetrics(size);
    }

    /**
     * The order of steps matters. Fonts and arrays must exist before measureStyle, and style 0
     * must be measured first because it sets the cellWidth the other styles fall back to.
     * cellHeight must be final before any image, icon, cursor or path is sized from it.
     */
    private void initMetrics(int size) {
        this.fontName = defaultFontName;

        // style bit 2 selects bold, bit 1 italic
        for(int style = 0; style < styleCount; ++style) {
            // Example: style 1 is italic only, style 2 bold only, and style 3 is Font.BOLD |
            // Font.ITALIC.
            this.fonts[style] = new Font(defaultFontName, ((style & 2) != 0 ? 1 : 0) | ((style & 1) != 0 ? 2 : 0), size);
        }

        this.fontSize = size;

        for(int style = 0; style < styleCount; ++style) {
            this.charWidths[style] = new int[256];
            this.charFlags[style] = new byte[256];
        }

        for(int style = 0; style < styleCount; ++style) {
            this.measureStyle(style);
        }

        // Row metrics start from the plain style. The other styles only enlarge them when
        // PlatformInfo.isTypeOne() holds or the main frame's window width is not 4.
        this.cellHeight = this.heights[0];
        this.maxAscent = this.ascents[0];
        int maxDescent = this.descents[0];
        if (PlatformInfo.isTypeOne() || MainFrame.getInstance2().getWindowWidth() != 4) {
            for(int style = 1; style < styleCount; ++style) {
                if (this.heights[style] > this.cellHeight) {
                    this.cellHeight = this.heights[style];
                }

                if (this.ascents[style] > this.maxAscent) {
                    this.maxAscent = this.ascents[style];
                }

                if (this.descents[style] > maxDescent) {
                    maxDescent = this.descents[style];
                }
            }
        }

        // A row must fit the tallest ascent and the deepest descent together. For example, height
        // 15 with ascent 12 and descent 4 gives a cellHeight of 16.
        if (this.cellHeight < this.maxAscent + maxDescent) {
            this.cellHeight = this.maxAscent + maxDescent;
        }

        // Each of the 256 byte values has a cell in the top 8 rows and a highlighted copy in the
        // bottom 8. The accent colors are painted in, so an accent change needs a new cache.
        this.glyphSheet = GraphicsHelper.createImage(this.cellWidth * 32, this.cellHeight * 16);
        GlyphRenderer.renderGlyphSheet(this.glyphSheet, this.cellWidth, this.cellHeight, getAccentColor(1), getAccentColor(0));
        // The marker image must exist before createCheckCursors paints into it.
        this.markerImage = GraphicsHelper.createImage(this.cellHeight, this.cellHeight);
        this.createCheckCursors();
        // The three state icons must exist before createCrossCursors draws into them.
        this.normalIcon = GraphicsHelper.createImage(this.cellHeight, this.cellHeight);
        this.hoverIcon = GraphicsHelper.createImage(this.cellHeight, this.cellHeight);
        this.pressedIcon = GraphicsHelper.createImage(this.cellHeight, this.cellHeight);
        this.createCrossCursors();
        this.createDiamondCursor();
        this.buildDiamondPath();
    }

    /**
     * Fills the ascent, descent, height and the 256 widths and flags of one style from its
     * FontMetrics.
     */
    private void measureStyle(int style) {
        FontMetrics metrics = GraphicsHelper.getFontMetrics(this.fonts[style], antiAliased);
        this.ascents[style] = metrics.getMaxAscent();
        this.descents[style] = metrics.getMaxDescent();
        this.heights[style] = metrics.getHeight();
        // A zero height falls back to 5, so cell sizes derived later stay positive.
        if (this.heights[style] == 0) {
            this.ascents[style] = this.heights[style] = 5;
            this.descents[style] = 0;
        }

        if (style == 0) {
            this.cellWidth = metrics.charWidth((int)'t');
            // The 't' width is kept only between 0.4 and 2/3 of the line height. For example,
            // height 15 with 't' 5 fails (30 > 25) and becomes 7, while 't' 6 is kept.
            if (this.heights[style] * 2 < this.cellWidth * 3 || this.heights[style] * 2 > this.cellWidth * 5) {
                this.cellWidth = this.heights[style] / 2;
            }
        }

        Graphics2D graphics = (Graphics2D)GraphicsHelper.getGraphics(antiAliased);
        graphics.getFontRenderContext();
        char[] chars = new char[1];

        // Each byte is measured as the character Dialogs2.byteToChar maps it to.
        for(int code = 0; code < 256; ++code) {
            chars[0] = Dialogs2.byteToChar((byte)code);
            Rectangle2D bounds = metrics.getStringBounds(chars, 0, 1, graphics);
            // Rounds up to the next whole pixel unless the width is within 0.0001 of one: 6.2
            // becomes 7, while 6.0 stays 6.
            this.charWidths[style][code] = (int)(bounds.getWidth() + 0.9999);
        }

        // A zero-width space falls back to the width of 'i', then to cellWidth.
        if (this.charWidths[style][' '] == 0) {
            this.charWidths[style][' '] = metrics.charWidth((int)'i');
            if (this.charWidths[style][' '] == 0) {
                this.charWidths[style][' '] = this.cellWidth;
            }
        } else if (this.charWidths[style]['W'] == this.charWidths[style]['i'] && this.charWidths[style][' '] != this.charWidths[style]['i']) {
            // monospaced font: keep the space as wide as the other characters
            this.charWidths[style][' '] = this.charWidths[style]['i'];
        }

        boolean missingHexDigit = false;

        // The digits are checked first because escape widths are sums of digit widths. A digit the
        // font cannot show, or that measures zero, sets missingHexDigit, and a zero width becomes
        // cellWidth.
        for(int digit = 0; digit < 16; ++digit) {
            int width = this.charWidths[style][HEX_DIGITS[digit]];
            if (width == 0 || !this.fonts[style].canDisplay(HEX_DIGITS[digit])) {
                missingHexDigit = true;
                if (width == 0) {
                    this.charWidths[style][HEX_DIGITS[digit]] = this.cellWidth;
                }
            }
        }

        // characters the font cannot show are drawn as their hex code
        for(int code = 0; code < 256; ++code) {
            char ch = Dialogs2.byteToChar((byte)code);
            // Tab and the hex digits themselves are never escaped.
            if (code != 9 && !hexDigitFlags[code] && (!this.fonts[style].canDisplay(ch) || this.charWidths[style][code] == 0)) {
                // Without every digit an escape cannot be shown, so the character keeps flag 0 and
                // its own width, or cellWidth if that is zero.
                if (missingHexDigit) {
                    if (this.charWidths[style][code] == 0) {
                        this.charWidths[style][code] = this.cellWidth;
                    }
                } else {
                    this.charFlags[style][code] = 1;
                    // Sums the widths of this byte's four escape characters; for example, byte
                    // 0x1F costs space + '1' + 'F' + space. The digit widths are already final,
                    // since hexDigitFlags keeps digits out of this loop.
                    int position = code << 2;
                    this.charWidths[style][code] = this.charWidths[style][escapeTable[position++]];
                    this.charWidths[style][code] += this.charWidths[style][escapeTable[position++]];
                    this.charWidths[style][code] += this.charWidths[style][escapeTable[position++]];
                    this.charWidths[style][code] += this.charWidths[style][escapeTable[position++]];
                }
            }
        }

        // Tab always ends with flag 2 and zero width, whatever the font reported.
        this.charFlags[style][9] = 2;
        this.charWidths[style][9] = 0;
    }

    /**
     * Copies one cell from the glyph sheet: column glyph & 31, row glyph >> 5, plus 8 rows when
     * highlighted. For example, glyph 65 reads column 1, row 2, or row 10 when highlighted. glyph
     * must be 0..255, because larger values reach the highlighted rows or go past the sheet.
     */
    public void drawGlyph(Graphics g, int glyph, int x, int y, boolean highlighted) {
        int sourceX = (glyph & 31) * this.cellWidth;
        int sourceY = (glyph >> 5) * this.cellHeight;
        if (highlighted) {
            sourceY += 8 * this.cellHeight;
        }

        g.drawImage(this.glyphSheet, x, y, x + this.cellWidth, y + this.cellHeight, sourceX, sourceY, sourceX + this.cellWidth, sourceY + this.cellHeight, null);
    }

    public void drawMarker(Graphics g, int x, int y) {
        g.drawImage(this.markerImage, x, y, null);
    }

    /**
     * Fills the arrow path at (x, y) in the fixed highlight color with a black outline, then
     * translates back so the caller's transform is restored.
     */
    public void drawHighlight(Graphics g, int x, int y) {
        Graphics2D graphics = (Graphics2D)g;
        graphics.translate(x, y);
        graphics.setColor(highlightColor);
        graphics.fill(this.diamondPath);
        graphics.setColor(Color.black);
        graphics.draw(this.diamondPath);
        graphics.translate(-x, -y);
    }

    /**
     * Same steps as drawHighlight, using the lighter hover color.
     */
    public void drawHover(Graphics g, int x, int y) {
        Graphics2D graphics = (Graphics2D)g;
        graphics.translate(x, y);
        graphics.setColor(hoverColor);
        graphics.fill(this.diamondPath);
        graphics.setColor(Color.black);
        graphics.draw(this.diamondPath);
        graphics.translate(-x, -y);
    }

    /**
     * The state values match STATE_UP, STATE_HOVER and STATE_DOWN; any other value draws nothing.
     */
    public void drawStateIcon(Graphics g, int x, int y, int state) {
        if (state == 0) {
            g.drawImage(this.normalIcon, x, y, null);
        } else if (state == 1) {
            g.drawImage(this.hoverIcon, x, y, null);
        } else if (state == 2) {
            g.drawImage(this.pressedIcon, x, y, null);
        }

    }

    /**
     * This and the other cursor getters return null when the toolkit offered no custom cursor
     * size.
     */
    public Cursor getRedCursor() {
        return this.redCursor;
    }

    public Cursor getWhiteCursor() {
        return this.whiteCursor;
    }

    public Cursor getGreenCheckCursor() {
        return this.greenCheckCursor;
    }

    public Cursor getWhiteCheckCursor() {
        return this.whiteCheckCursor;
    }

    public Cursor getDiamondCursor() {
        return this.diamondCursor;
    }

    /**
     * Paints the marker, then builds two cursors from one image. The first has the arrow with a
     * green shape; the second is the same image with the shape repainted white, so it keeps the
     * arrow. The cursor side is the smaller of the toolkit's best size and cellHeight, with the
     * hotspot at its center.
     */
    private void createCheckCursors() {
        this.drawCheckIcon(this.markerImage, Color.green, this.cellHeight, true);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension cursorSize = toolkit.getBestCursorSize(this.cellHeight, this.cellHeight);
        // A zero best size leaves both check cursors null.
        if (cursorSize.height > 0 && cursorSize.width > 0) {
            // Type 6 is TYPE_4BYTE_ABGR, whose alpha channel lets the fully transparent fill clear
            // the background.
            Image image = new BufferedImage(cursorSize.width, cursorSize.height, 6);
            Graphics2D graphics = (Graphics2D)image.getGraphics();
            graphics.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
            graphics.fillRect(0, 0, cursorSize.width, cursorSize.height);
            int size = Math.min(cursorSize.width, cursorSize.height);
            if (this.cellHeight < size) {
                size = this.cellHeight;
            }

            this.drawArrowShape(image, size);
            this.drawCheckIcon(image, Color.green, size, false);
            this.greenCheckCursor = toolkit.createCustomCursor(image, new Point(size / 2, size / 2), decodeString(""));
            this.drawCheckIcon(image, Color.white, size, false);
            this.whiteCheckCursor = toolkit.createCustomCursor(image, new Point(size / 2, size / 2), decodeString(""));
        }
    }

    /**
     * Draws the seven-point right-pointing block arrow also used by buildDiamondPath, black with a
     * white outline, with the hotspot at its tip. For example, size 16 gives half 8, a shaft from
     * y 5.5 to 11.5, a head from y 0.5 to 16.5 and a tip at x 16.5.
     */
    private void createDiamondCursor() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension cursorSize = toolkit.getBestCursorSize(this.cellHeight, this.cellHeight);
        if (cursorSize.height > 0 && cursorSize.width > 0) {
            Image image = new BufferedImage(cursorSize.width, cursorSize.height, 6);
            Graphics2D graphics = (Graphics2D)image.getGraphics();
            graphics.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
            graphics.fillRect(0, 0, cursorSize.width, cursorSize.height);
            int size = Math.min(cursorSize.width, cursorSize.height);
            if (this.cellHeight < size) {
                size = this.cellHeight;
            }

            int half = size / 2;
            float[] xs = new float[7];
            float[] ys = new float[7];
            xs[1] = xs[0] = 0.5F;
            // half * 2 / 3 uses integer division, so the shaft edges fall on whole pixels plus the
            // 0.5 offset.
            ys[0] = ys[6] = 0.5F + (float)(half * 2 / 3);
            ys[5] = 0.5F;
            xs[6] = xs[2] = xs[5] = xs[3] = 0.5F + (float)half;
            xs[4] = 0.5F + (float)half + (float)half;
            ys[4] = 0.5F + (float)half;
            ys[1] = ys[2] = 0.5F + (float)half + (float)half - (float)(half * 2 / 3);
            ys[3] = 0.5F + (float)half + (float)half;
            GeneralPath path = new GeneralPath();
            path.moveTo(xs[0], ys[0]);

            for(int point = 1; point < 7; ++point) {
                path.lineTo(xs[point], ys[point]);
            }

            graphics.setColor(Color.black);
            graphics.fill(path);
            path.lineTo(xs[0], ys[0]);
            graphics.setColor(Color.white);
            graphics.draw(path);
            this.diamondCursor = toolkit.createCustomCursor(image, new Point(half + half - 1, half), decodeString(""));
        }
    }

    /**
     * Paints a white diagonal bar with a black edge from the center to the bottom-right corner,
     * size / 9 wide. For example, size 18 gives points (9,7), (7,9), (14,16), (16,16) and (16,14).
     * It draws over whatever the image holds, so callers clear the image first.
     */
    private void drawArrowShape(Image image, int size) {
        float[] xs = new float[5];
        float[] ys = new float[5];
        int tip = size / 9;
        xs[2] = (float)(size - 2 - tip);
        ys[2] = (float)(size - 2);
        xs[3] = (float)(size - 2);
        ys[3] = (float)(size - 2);
        xs[4] = (float)(size - 2);
        ys[4] = (float)(size - 2 - tip);
        int half = size / 2;
        xs[1] = (float)(half - tip);
        ys[1] = (float)half;
        ys[0] = (float)(half - tip);
        xs[0] = (float)half;
        Graphics2D graphics = (Graphics2D)image.getGraphics();
        graphics.setColor(Color.white);
        GeneralPath path = new GeneralPath();
        path.moveTo(xs[0], ys[0]);

        for(int point = 1; point < 5; ++point) {
            path.lineTo(xs[point], ys[point]);
        }

        graphics.fill(path);
        path.lineTo(xs[0], ys[0]);
        graphics.setColor(Color.black);
        graphics.draw(path);
    }

    /**
     * Same arrow as createDiamondCursor, at cellHeight scale and closed. The reset keeps repeated
     * calls from appending a second outline.
     */
    private void buildDiamondPath() {
        float[] xs = new float[7];
        float[] ys = new float[7];
        int half = this.cellHeight / 2;
        xs[1] = xs[0] = 0.5F;
        ys[0] = ys[6] = 0.5F + (float)(half * 2 / 3);
        ys[5] = 0.5F;
        xs[6] = xs[2] = xs[5] = xs[3] = 0.5F + (float)half;
        xs[4] = 0.5F + (float)half + (float)half;
        ys[4] = 0.5F + (float)half;
        ys[1] = ys[2] = 0.5F + (float)half + (float)half - (float)(half * 2 / 3);
        ys[3] = 0.5F + (float)half + (float)half;
        this.diamondPath.reset();
        this.diamondPath.moveTo(xs[0], ys[0]);

        for(int point = 1; point < 7; ++point) {
            this.diamondPath.lineTo(xs[point], ys[point]);
        }

        this.diamondPath.closePath();
    }

    /**
     * Fills a four-point shape in color with a black outline; with fillBackground, the size square
     * is first filled with accent color 0. For example, size 16 gives left 4 and points (4.5,1.5),
     * (11.5,1.5), (11.5,8.5) and (4.5,14.5). A null image draws nothing.
     */
    private void drawCheckIcon(Image image, Color color, int size, boolean fillBackground) {
        if (image != null) {
            float[] xs = new float[4];
            float[] ys = new float[4];
            int width = size / 2;
            width = width - 1;
            int left = (size - width) / 2;
            xs[3] = xs[0] = (float)left + 0.5F;
            xs[2] = xs[1] = (float)(left + size / 2) - 0.5F;
            ys[0] = ys[1] = 1.5F;
            ys[2] = (float)(size / 2) + 0.5F;
            ys[3] = (float)size - 1.5F;
            Graphics2D graphics = (Graphics2D)image.getGraphics();
            if (fillBackground) {
                graphics.setColor(getAccentColor(0));
                graphics.fillRect(0, 0, size, size);
            }

            graphics.setColor(color);
            GeneralPath path = new GeneralPath();
            path.moveTo(xs[0], ys[0]);

            for(int point = 1; point < 4; ++point) {
                path.lineTo(xs[point], ys[point]);
            }

            graphics.fill(path);
            path.lineTo(xs[0], ys[0]);
            graphics.setColor(Color.black);
            graphics.draw(path);
        }
    }

    /**
     * Paints the octagon into the three state icons and builds the red and white cursors the same
     * way as createCheckCursors. It then adds black diagonal bars: top-left to bottom-right on
     * hoverIcon only, and top-right to bottom-left on both hoverIcon and pressedIcon.
     */
    private void createCrossCursors() {
        this.drawCrossIcon(this.normalIcon, Color.red, this.cellHeight, true);
        this.drawCrossIcon(this.hoverIcon, Color.red, this.cellHeight, true);
        this.drawCrossIcon(this.pressedIcon, Color.red, this.cellHeight, true);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension cursorSize = toolkit.getBestCursorSize(this.cellHeight, this.cellHeight);
        if (cursorSize.height > 0 && cursorSize.width > 0) {
            Image image = new BufferedImage(cursorSize.width, cursorSize.height, 6);
            Graphics2D graphics = (Graphics2D)image.getGraphics();
            graphics.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
            graphics.fillRect(0, 0, cursorSize.width, cursorSize.height);
            int size = Math.min(cursorSize.width, cursorSize.height);
            if (this.cellHeight < size) {
                size = this.cellHeight;
            }

            this.drawArrowShape(image, size);
            this.drawCrossIcon(image, Color.red, size, false);
            this.redCursor = toolkit.createCustomCursor(image, new Point(size / 2, size / 2), decodeString(""));
            this.drawCrossIcon(image, Color.white, size, false);
            this.whiteCursor = toolkit.createCustomCursor(image, new Point(size / 2, size / 2), decodeString(""));
        }

        float[] xs = new float[8];
        float[] ys = new float[8];
        // step and offset match drawCrossIcon at size cellHeight, so the bars span the octagon's
        // bounding square. For example, cellHeight 16 gives step 4, offset 2 and thickness 1.
        int step = this.cellHeight / 4;
        int offset = (this.cellHeight - step * 3) / 2;
        int thickness = (step - 1) / 2;
        if (thickness < 1) {
            thickness = 1;
        }

        xs[0] = xs[5] = (float)offset + 0.5F;
        xs[1] = xs[0] + (float)thickness;
        xs[2] = xs[3] = xs[0] + (float)step + (float)step + (float)step;
        xs[4] = xs[3] - (float)thickness;
        ys[1] = ys[0] = (float)offset + 0.5F;
        ys[4] = ys[3] = ys[0] + (float)step + (float)step + (float)step;
        ys[2] = ys[3] - (float)thickness;
        ys[5] = ys[0] + (float)thickness;
        Graphics2D hoverGraphics = (Graphics2D)this.hoverIcon.getGraphics();
        GeneralPath path = new GeneralPath();
        path.moveTo(xs[0], ys[0]);

        for(int point = 1; point < 6; ++point) {
            path.lineTo(xs[point], ys[point]);
        }

        hoverGraphics.setColor(Color.black);
        hoverGraphics.fill(path);
        path.lineTo(xs[0], ys[0]);
        hoverGraphics.draw(path);
        // Mirrors the bar horizontally by swapping its x ends; the ys are reused unchanged.
        xs[0] = xs[5] = xs[2];
        xs[1] = xs[0] - (float)thickness;
        xs[2] = xs[3] = (float)offset + 0.5F;
        xs[4] = xs[3] + (float)thickness;
        path.reset();
        path.moveTo(xs[0], ys[0]);

        for(int point = 1; point < 6; ++point) {
            path.lineTo(xs[point], ys[point]);
        }

        Graphics2D pressedGraphics = (Graphics2D)this.pressedIcon.getGraphics();
        hoverGraphics.fill(path);
        pressedGraphics.fill(path);
        path.lineTo(xs[0], ys[0]);
        hoverGraphics.draw(path);
        pressedGraphics.draw(path);
    }

    /**
     * Fills an eight-sided shape with a black edge inside a 3 * step square centered in size. For
     * example, size 16 gives step 4 and offset 2, with corners cut at 6.5 and 10.5 between 2.5 and
     * 14.5. With fillBackground, the square is first filled with accent color 0; a null image
     * draws nothing.
     */
    private void drawCrossIcon(Image image, Color color, int size, boolean fillBackground) {
        if (image != null) {
            float[] xs = new float[8];
            float[] ys = new float[8];
            int step = size / 4;
            int offset = (size - step * 3) / 2;
            xs[0] = xs[1] = (float)offset + 0.5F;
            xs[7] = xs[2] = xs[0] + (float)step;
            xs[6] = xs[3] = xs[2] + (float)step;
            xs[5] = xs[4] = xs[3] + (float)step;
            ys[7] = ys[6] = (float)offset + 0.5F;
            ys[0] = ys[5] = ys[7] + (float)step;
            ys[1] = ys[4] = ys[0] + (float)step;
            ys[2] = ys[3] = ys[1] + (float)step;
            Graphics2D graphics = (Graphics2D)image.getGraphics();
            if (fillBackground) {
                graphics.setColor(getAccentColor(0));
                graphics.fillRect(0, 0, size, size);
            }

            graphics.setColor(color);
            GeneralPath path = new GeneralPath();
            path.moveTo(xs[0], ys[0]);

            for(int point = 1; point < 8; ++point) {
                path.lineTo(xs[point], ys[point]);
            }

            graphics.fill(path);
            path.lineTo(xs[0], ys[0]);
            graphics.setColor(Color.black);
            graphics.draw(path);
        }
    }

    /**
     * kind 0 gives the measured width of the unsigned byte, since value & 255 turns -1 into 255.
     * Any other kind, such as KIND_ONE or KIND_TWO, gives cellWidth.
     */
    public int getByteCharWidth(int kind, byte value, int style) {
        return kind == 0 ? this.charWidths[style][value & 255] : this.cellWidth;
    }

    /**
     * At zero references, removes this size from instances. A disposed cache ignores further
     * calls, so a release after invalidation leaves any newer instance for the same size alone.
     */
    public void release() {
        if (!this.disposed) {
            if (--this.refCount == 0) {
                this.disposed = true;
                instances.remove(new Integer(this.fontSize));
            }

        }
    }

    public Font getFont(int style) {
        return this.fonts[style];
    }

    public int getHeight(int style) {
        return this.heights[style];
    }

    /**
     * code must be 0..255; unlike getCharFlags, negative byte values are not mapped.
     */
    public int getCharWidth(int code, int style) {
        return this.charWidths[style][code];
    }

    /**
     * Accepts signed byte values, so -1 reads index 255.
     */
    public int getCharFlags(int code, int style) {
        int index = code >= 0 ? code : 256 + code;
        return this.charFlags[style][index];
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public int getAscent(int style) {
        return this.ascents[style];
    }

    public int getDescent(int style) {
        return this.descents[style];
    }

    // returns bit 1 if a theme color or value changed, bit 2 if an accent color changed
    private static int loadColors() {
        // A color is only replaced when its RGB differs, so the bits report real changes. The
        // first call, from the static initializer, finds null colors and sets both bits.
        int changes = 0;
        Settings settings = Settings.getSettingsInstance();

        for(int index = 0; index < themeColors.length; ++index) {
            // OR with 0xFF000000 forces full alpha, so 0x336699 becomes 0xFF336699 and compares
            // equal to getRGB of the opaque color.
            int rgb = settings.getIntValue(themeKeys[index]) | -16777216;
            if (themeColors[index] == null || themeColors[index].getRGB() != rgb) {
                themeColors[index] = new Color(rgb);
                changes |= 1;
            }
        }

        for(int index = 0; index < themeValues.length; ++index) {
            int value = settings.getIntValue(valueKeys[index]);
            if (themeValues[index] != value) {
                themeValues[index] = value;
                changes |= 1;
            }
        }

        int firstAccent = settings.getIntValue(49) | -16777216;
        if (accentColors[0] == null || accentColors[0].getRGB() != firstAccent) {
            accentColors[0] = new Color(firstAccent);
            changes |= 2;
        }

        int secondAccent = settings.getIntValue(50) | -16777216;
        if (accentColors[1] == null || accentColors[1].getRGB() != secondAccent) {
            accentColors[1] = new Color(secondAccent);
            changes |= 2;
        }

        // Indexes 2 and 3 are fixed and never set a change bit.
        accentColors[2] = Color.black;
        accentColors[3] = Color.white;
        return changes;
    }

    public static Color getThemeColor(int index) {
        return themeColors[index];
    }

    public static int getThemeValue(int index) {
        return themeValues[index];
    }

    public static Color getAccentColor(int index) {
        return accentColors[index];
    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public int getMaxAscent() {
        return this.maxAscent;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public boolean isAntiAliased() {
        return antiAliased;
    }

    public int getBaseCellWidth() {
        return this.cellWidth;
    }

    /**
     * index is code * 4 plus 0..3 within the escape of that byte code.
     */
    public static byte getEscapeByte(int index) {
        return escapeTable[index];
    }

    public boolean equals(Object other) {
        if (!(other instanceof GlyphCache)) {
            return false;
        } else {
            GlyphCache cache = (GlyphCache)other;
            return this.disposed == cache.disposed && this.fontSize == cache.fontSize && antiAliased == antiAliased && this.fontName.equals(cache.fontName);
        }
    }

    /**
     * Only marks the instances disposed and leaves them in the map, so callers clear instances
     * afterwards.
     */
    private static void invalidateAll() {
        Iterator iterator = instances.keySet().iterator();

        while(iterator.hasNext()) {
            GlyphCache cache = (GlyphCache)instances.get(iterator.next());
            if (cache != null) {
                cache.disposed = true;
            }
        }

    }

    /**
     * These package-level accessors give SettingsWatcher access to the private static state.
     */
    static String getDefaultFontName() {
        return defaultFontName;
    }

    /**
     * A new name only affects caches built afterwards; existing ones keep their fonts and metrics.
     */
    static String setDefaultFontName(String name) {
        return defaultFontName = name;
    }

    static boolean getAntiAliasedSetting() {
        return antiAliased;
    }

    static boolean setAntiAliasedSetting(boolean value) {
        return antiAliased = value;
    }

    static int reloadColors() {
        return loadColors();
    }

    static void invalidate() {
        invalidateAll();
    }

    static HashMap getInstances() {
        return instances;
    }

    static ArrayList getListeners() {
        return listeners;
    }

    /**
     * XORs each character with one of five keys chosen by index mod 5. The result has the input's
     * length, and applying it twice returns the input.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 92;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars);
    }

    static {
        // Runs after the field initializers for instances and listeners. The key tables and color
        // arrays must be filled before loadColors at the end, and colors must be loaded before any
        // acquire because initMetrics paints with the accent colors.
        defaultFontName = Settings.getSettingsInstance().getString(73);
        antiAliased = Settings.getSettingsInstance().getBoolean(17);
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        escapeTable = new byte[1024];
        hexDigitFlags = new boolean[256];

        // Example: code 200 stores 32, 'C', '8', 32 at indexes 800..803.
        for(int code = 0; code < 256; ++code) {
            escapeTable[code << 2] = 32;
            escapeTable[(code << 2) + 1] = (byte)HEX_DIGITS[code / 16];
            escapeTable[(code << 2) + 2] = (byte)HEX_DIGITS[code % 16];
            escapeTable[(code << 2) + 3] = 32;
        }

        for(int digit = 0; digit < HEX_DIGITS.length; ++digit) {
            hexDigitFlags[HEX_DIGITS[digit]] = true;
        }

        // The watcher is registered once per class load, and its onStart rereads the font,
        // anti-aliasing and color settings.
        SettingsWatcher watcher = new SettingsWatcher();
        Settings.getSettingsInstance().addListener(watcher);
        highlightColor = new Color(0, 204, 204);
        hoverColor = new Color(183, 255, 255);
        // loadColors reads themeKeys and valueKeys in step with themeColors and themeValues, so
        // all four must keep the same length.
        themeKeys = new int[15];
        themeKeys[0] = 38;
        themeKeys[1] = 42;
        themeKeys[2] = 43;
        themeKeys[3] = 44;
        themeKeys[4] = 45;
        themeKeys[5] = 46;
        themeKeys[6] = 47;
        themeKeys[7] = 48;
        themeKeys[8] = 50;
        themeKeys[9] = 51;
        themeKeys[10] = 52;
        themeKeys[11] = 53;
        themeKeys[12] = 39;
        themeKeys[13] = 40;
        themeKeys[14] = 41;
        valueKeys = new int[15];
        valueKeys[0] = 54;
        valueKeys[1] = 58;
        valueKeys[2] = 59;
        valueKeys[3] = 60;
        valueKeys[4] = 61;
        valueKeys[5] = 62;
        valueKeys[6] = 63;
        valueKeys[7] = 64;
        valueKeys[8] = 54;
        valueKeys[9] = 65;
        valueKeys[10] = 66;
        valueKeys[11] = 67;
        valueKeys[12] = 55;
        valueKeys[13] = 56;
        valueKeys[14] = 57;
        themeColors = new Color[15];
        themeValues = new int[15];
        accentColors = new Color[4];
        loadColors();
    }
}
