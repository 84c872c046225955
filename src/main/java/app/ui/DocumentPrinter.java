/*
 * Lays out a document held as parallel arrays of bytes and style codes into pages, either drawing
 * through Java2D for a PrinterJob or writing page commands into a PostScript file, and can instead
 * hand the same data to an external renderer or emit a separate styled-text document.
 * renderToTarget is the entry point: it copies Settings into instance fields, converts inches and
 * points into device units, dispatches on the target number, then drops its buffers and returns
 * and resets errorMessage. renderPage does the layout both for the print callback and for the
 * PostScript page loop. Each page starts one past the index where the previous page stopped, as
 * recorded in pageStartOffsets, so pages can only be laid out in ascending order.
 * validateAndExport goes through exportToFile, which calls renderToTarget on the same instance.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import app.core.ByteCodec;
import app.core.DecodeBuffer;
import app.core.GlyphCache;
import app.core.GlyphRenderer;
import app.core.LayoutInfo;

/**
 * Implements Printable so that a PrinterJob can call print once per page. All layout input is held
 * in instance fields that renderToTarget fills before rendering and nulls afterwards. Two renders
 * running at once on one instance would overwrite each other's fields.
 */
public class DocumentPrinter implements Printable {
  /**
   * One byte per document cell, read as an unsigned value. charStyles is parallel to it: the low
   * four bits pick a theme slot (0–15) and bit 0x80 marks a graphic cell that GlyphRenderer draws
   * instead of the font.
   */
  private byte[] textBytes;
  /**
   * Display characters parallel to textBytes. They are only built for targets 0 and 1, so the
   * PostScript path never reads them except through width helpers given null metrics.
   */
  private char[] unicodeChars;
  private char[] charStyles;
  /**
   * Count of valid cells. Loops stop here rather than at the array length, so the arrays may be
   * longer than the text.
   */
  private int textLength;
  
  /**
   * Paper size in inches. It is multiplied by 72 to give points for the PrinterJob paper and for
   * the PostScript bounding box.
   */
  private double paperWidth;
  private double paperHeight;
  /**
   * Device units per inch: taken from settings for the printer and PostScript targets, and 1 for
   * every other target. renderToTarget swaps the two values in landscape so that they follow the
   * rotated axes.
   */
  private double resolutionY;
  private double resolutionX;
  /**
   * Margins in device units (inches times the matching resolution), truncated to int when
   * renderPage uses them.
   */
  private double marginLeft;
  private double marginRight;
  private double marginTop;
  private double marginBottom;
  /**
   * Space between adjacent columns in device units. It is subtracted once for each gap, so a
   * single column ignores it.
   */
  private double columnGap;
  private int columnCount;
  /**
   * When set, left and right margins trade places on pages whose index parity equals
   * mirrorMargins.
   */
  private boolean alternateMargins;
  private boolean mirrorMargins;
  private boolean groupByColor;
  private boolean landscape;
  /**
   * Font height and width in device units. They differ when X and Y resolution differ, and the
   * printer target then stretches font 0 horizontally to match.
   */
  private int fontSizePx;
  private int fontWidthPx;
  /**
   * Multiplier applied to the font's height to get the distance between baselines. For example,
   * 1.5 with a 40-unit font gives 60-unit lines.
   */
  private double lineSpacing;
  private boolean showPageNumber;
  /**
   * Header and footer as encoded bytes (used for PostScript output) and as chars (used for Java2D
   * drawing and width). The char arrays are only filled for targets 0 and 1.
   */
  private byte[] headerBytes;
  private byte[] footerBytes;
  private char[] headerChars;
  private char[] footerChars;
  /**
   * For targets 0 and 1 these count chars; otherwise headerLength counts encoded bytes and
   * footerLength counts characters of the footer string.
   */
  private int headerLength;
  private int footerLength;
  /**
   * When set, an unstyled form-feed byte (12) ends the current page in renderPage and becomes a
   * page-break token in buildPsDocument.
   */
  private boolean formFeedBreaks;
  
  /**
   * Four variants of the chosen font, indexed so that bit 1 means bold and bit 0 means italic (0
   * plain, 1 italic, 2 bold, 3 bold italic). Only built for the printer target.
   */
  private Font[] fonts;
  /**
   * Cell layout for graphic characters. It is rebuilt only when the cell width or line height
   * changes, which the two cached values below detect.
   */
  private LayoutInfo glyphCache;
  /**
   * Reset to -1 by renderToTarget, so the first printed page always builds a fresh glyph layout.
   */
  private int cachedCharWidth;
  private int cachedLineHeight;
  
  /**
   * Entry n holds the text index where page n stopped (a newline, a form feed, the last cell drawn
   * before a wrap, or textLength). Page n+1 starts one past it.
   */
  private int[] pageStartOffsets;
  /**
   * Filled with the value carried from page 0 and copied forward unchanged for each later page.
   */
  private int[] pageStartStyles;
  /**
   * Current length of both page arrays. It starts at 20 on page 0 and doubles whenever a page
   * index reaches it.
   */
  private int pageCapacity;
  /**
   * Set to true before the PostScript page loop and cleared at the first line wrap, so the wrap
   * confirmation is asked at most once per export.
   */
  private boolean askedToContinue;
  /**
   * First problem found during a render. A non-null value blocks most output, and renderToTarget
   * returns it and sets it back to null so the next run starts clean.
   */
  private String errorMessage;
  /**
   * Highest page index already laid out through print. It is -1 before the first call, so the
   * first request lays out every page before it.
   */
  private int lastPage;
  
  private static boolean overflowed = false;
  /**
   * Decided once in the static block. When true, the printer target raises the owner window before
   * and after printing.
   */
  private static boolean bringWindowToFront;
  
  /**
   * These values match the target numbers that renderToTarget, getFileChooser and exportToFile
   * compare against: 0 prints through PrinterJob, 1 runs the external renderer, 2 writes the paged
   * PostScript file and 3 writes buildPsDocument's output.
   */
  public static final int TARGET_PRINTER = 0;
  public static final int TARGET_FILE = 1;
  public static final int TARGET_PS = 2;
  public static final int TARGET_RAW = 3;
  public static final int TARGET_PREVIEW = 4;

  static {
    // Runs only on the platform type that PlatformInfo reports. There, a system property longer
    // than two characters that starts with either of two prefixes turns on bringWindowToFront.
    if (PlatformInfo.isTypeOne()) {
      String property = System.getProperty(c(""));
      if (property.length() > 2 && (property.startsWith(c("")) || property.startsWith(c("")))) {
        bringWindowToFront = true;
      }
    }
  }
  
  /**
   * Created once per instance and attached to every chooser that getFileChooser builds.
   */
  private ActionListener actionListener;
  public DocumentPrinter() {
    this.actionListener = new ChooseDirectoryAction(this);
  }
  
  /**
   * Printable callback. It returns 0 to have the page printed and 1 to end the job. A page's start
   * depends on the previous page's end, so any pages skipped since lastPage are first laid out
   * with doWrite false, which measures without drawing. For example, with lastPage at -1 and a
   * request for page 2, pages 0 and 1 are laid out silently and then page 2 is drawn.
   */
  public int print(Graphics g, PageFormat pf, int pageIndex) {
    try {
      while (lastPage < pageIndex - 1) {
        renderPage(g, pf, null, ++lastPage, null, false);
      }
      // Recording the drawn page means a repeated request for the same page goes straight to
      // renderPage, using the start already stored for it, instead of replaying earlier pages.
      if (pageIndex > lastPage) {
        lastPage = pageIndex;
      }
      return renderPage(g, pf, null, pageIndex, null, true);
    } catch (IOException ex) {
      return 1;
    }
  }
  
  /**
   * Lays out one page into g when it is non-null, otherwise as PostScript text written to out.
   * With doWrite false nothing is drawn or written, but widths, wrapping and the page's end index
   * are still computed. It returns 0 once the page is laid out and stored, and returns 1 when the
   * text is exhausted or the page settings cannot fit text, in the second case after setting
   * errorMessage.
   */
  private int renderPage(Graphics g, PageFormat pf, FileWriter out, int pageIndex, Component transientComponent, boolean doWrite) throws IOException {
    int startOffset;
    int startStyle;
    // Page 0 allocates fresh page arrays. Every later page depends on the entry that the page
    // before it stored.
    if (pageIndex == 0) {
      pageCapacity = 20;
      pageStartOffsets = new int[pageCapacity];
      pageStartStyles = new int[pageCapacity];
      startOffset = 0;
      startStyle = 0;
    } else {
      // The previous page stored the last index it consumed, so this page begins one cell later.
      // For example, a page ending on the newline at index 812 makes the next page start at 813.
      startOffset = pageStartOffsets[pageIndex - 1] + 1;
      startStyle = pageStartStyles[pageIndex - 1];
      // A start at or past textLength means every cell has been placed. A start of 0 can only come
      // from a stored -1. Either way there is no further page.
      if (startOffset == 0 || startOffset >= textLength) {
        return 1;
      }
      // The entry for this page is written at the end of the method, so the arrays must already
      // cover pageIndex. For example, capacity 20 and page 20 grows both arrays to 40, keeping the
      // 20 stored entries.
      if (pageIndex >= pageCapacity) {
        int newCap = pageCapacity * 2;
        int[] newOffsets = new int[newCap];
        int[] newStyles = new int[newCap];
        System.arraycopy(pageStartOffsets, 0, newOffsets, 0, pageCapacity);
        System.arraycopy(pageStartStyles, 0, newStyles, 0, pageCapacity);
        pageStartOffsets = newOffsets;
        pageStartStyles = newStyles;
        pageCapacity = newCap;
      }
    }
    
    Graphics2D g2 = null;
    if (g != null) {
      g2 = (Graphics2D) g;
      // Favours speed and turns off fractional metrics, so FontMetrics widths are whole device
      // units and match the integer positions used below.
      g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    } else if (doWrite) {
      // Writes the page's header with its one-based number twice, followed by page setup using the
      // paper height in points.
      out.write(c("") + (pageIndex + 1) + " " + (pageIndex + 1) + "\n");
      out.write(c(""));
      out.write(c("") + paperHeight * 72.0D + c(""));
    }
    
    if (g2 != null) {
      // Makes one user unit equal one device unit. At 300 units per inch the scale is 0.24, so 300
      // units span 72 points, one inch.
      g2.scale(72.0D / resolutionX, 72.0D / resolutionY);
    } else if (doWrite) {
      out.write("" + (72.0D / resolutionX) + " " + (72.0D / resolutionY) + c(""));
    }
    
    // Page size in device units. For example, 8.5 by 11 inches at 300 gives 2550 by 3300.
    int pageHeightPx = (int)(paperHeight * resolutionY);
    int pageWidthPx = (int)(paperWidth * resolutionX);
    
    // Landscape swaps the page dimensions, rotates by minus a quarter turn and shifts by the new
    // width so that content drawn at positive coordinates lands on the paper. The resolutions were
    // already swapped in renderToTarget.
    if (landscape) {
      int tmp = pageHeightPx;
      pageHeightPx = pageWidthPx;
      pageWidthPx = tmp;
      if (g2 != null) {
        g2.rotate(-Math.PI / 2.0D);
        g2.translate(-pageWidthPx, 0);
      } else if (doWrite) {
        out.write(c(""));
        out.write("" + -pageWidthPx + c(""));
      }
    }
    
    // Selects font 0 for the header area. On the PostScript path this returns null, and the width
    // helpers then fall back to fixed character widths.
    FontMetrics fm = selectFont(g2, out, 0, doWrite);
    int ascent;
    int fontHeight;
    int lineHeight;
    int charWidth;
    int boldWidth;
    // Java2D metrics come from the real font. The width of 'W' stands in as the fixed cell width
    // for graphic cells and for the minimum column width check.
    if (g2 != null) {
      fm = g2.getFontMetrics();
      ascent = fm.getMaxAscent();
      fontHeight = fm.getHeight();
      lineHeight = (int)(fontHeight * lineSpacing);
      boldWidth = charWidth = fm.charWidth('W');
    } else {
      fontHeight = (int)Math.ceil(fontSizePx);
      boldWidth = (int)Math.ceil(0.6D * fontWidthPx);
      ascent = (int)(fontHeight * 0.73D);
      lineHeight = (int)(fontHeight * lineSpacing);
      charWidth = boldWidth;
    }
    
    // Centres the glyphs in the line by splitting the extra leading evenly. With a 60-unit line, a
    // 50-unit font and an ascent of 36, the baseline sits 41 units below the line's top.
    int baseline = ascent + (lineHeight - fontHeight) / 2;
    
    if (g2 != null) {
      // The layout depends on the cell size and the aspect ratio, so it is rebuilt only when those
      // sizes change from the last page.
      if (glyphCache == null || cachedCharWidth != charWidth || cachedLineHeight != lineHeight) {
        glyphCache = GlyphRenderer.createLayout(charWidth, lineHeight, resolutionY / resolutionX, true);
      }
      cachedCharWidth = charWidth;
      cachedLineHeight = lineHeight;
    }
    
    int leftMarginPx = (int)marginLeft;
    int rightMarginPx = (int)marginRight;
    boolean onePageMarginsReversed = false;
    // Page indexes are zero-based, so isOdd is true for the second, fourth and later printed
    // pages. The margins are swapped when that parity equals mirrorMargins; with mirrorMargins
    // false, page index 0 is swapped.
    if (alternateMargins) {
      boolean isOdd = pageIndex % 2 != 0;
      if (isOdd == mirrorMargins) {
        leftMarginPx = (int)marginRight;
        rightMarginPx = (int)marginLeft;
        // A swapped page also moves the page number to the right edge so that it stays on the
        // outer side.
        onePageMarginsReversed = true;
      }
    }
    
    // Width left for text after both margins and the gaps between columns. For example, 2550 − 300
    // − 300 − 150 with two columns leaves 1800, so each column is 900 wide.
    double availableWidth = pageWidthPx - rightMarginPx - leftMarginPx - columnGap * (columnCount - 1);
    double columnWidth = availableWidth / columnCount;
    // A column must hold at least four cells. Otherwise the page fails with a message that depends
    // on the column count, plus a further note when the horizontal resolution is below 9.
    if (columnWidth < boldWidth * 4) {
      if (columnCount > 1) {
        errorMessage = c("");
      } else {
        errorMessage = c("");
      }
      if (resolutionX < 9.0D) {
        errorMessage += c("");
      }
      return 1;
    }
    
    // The header area is always drawn in black, whatever the theme colours are.
    selectColor(g2, out, Color.black, doWrite);
    int headerTop = (int)marginTop;
    int headerLeft = leftMarginPx;
    int headerRight = pageWidthPx - rightMarginPx;
    
    // The page label shares the first line with the header, so the header's available span shrinks
    // by the label width plus three cells on whichever side the label occupies.
    if (showPageNumber) {
      String pageLabel = new String(c("") + (pageIndex + 1));
      int labelWidth = textWidth(fm, boldWidth, pageLabel);
      if (onePageMarginsReversed) {
        drawText(g2, out, pageLabel, pageWidthPx - rightMarginPx - labelWidth, headerTop + baseline, doWrite);
        headerRight -= labelWidth + charWidth * 3;
      } else {
        drawText(g2, out, pageLabel, leftMarginPx, headerTop + baseline, doWrite);
        headerLeft += labelWidth + charWidth * 3;
      }
    }
    
    // If the header is too wide, it keeps as many leading chars as fit after reserving room for a
    // truncation marker, and the marker is drawn directly after the kept text.
    if (headerBytes != null) {
      int headerW = charsWidth(fm, boldWidth, headerChars, 0, headerLength);
      int effectiveHeaderLen = headerLength;
      if (headerLeft + headerW > headerRight) {
        int availableHeaderW = headerRight - headerLeft - textWidth(fm, boldWidth, c(""));
        effectiveHeaderLen = fitCharsFromStart(fm, boldWidth, headerChars, 0, headerLength, availableHeaderW);
      }
      if (effectiveHeaderLen > 0) {
        drawChars(g2, out, headerBytes, headerChars, 0, effectiveHeaderLen, headerLeft, headerTop + baseline, doWrite);
        if (effectiveHeaderLen < headerLength) {
          int truncW = charsWidth(fm, boldWidth, headerChars, 0, effectiveHeaderLen);
          drawText(g2, out, c(""), headerLeft + truncW, headerTop + baseline, doWrite);
        }
      }
    }
    
    // With a header present, the footer moves to the next line and gets the full width back,
    // because the page label only shares the first line.
    if (footerBytes != null) {
      if (headerBytes != null) {
        headerLeft = leftMarginPx;
        headerRight = pageWidthPx - rightMarginPx;
      }
      int footerY = headerTop + baseline + (headerBytes != null ? lineHeight : 0);
      int footerW = charsWidth(fm, boldWidth, footerChars, 0, footerLength);
      int footerStart = 0;
      // An overlong footer keeps its tail: fitCharsFromEnd gives the first index that still fits
      // after room is reserved for a leading marker, and the marker is drawn before the kept part.
      if (headerLeft + footerW > headerRight) {
        int availableFooterW = headerRight - headerLeft - textWidth(fm, boldWidth, c(""));
        footerStart = fitCharsFromEnd(fm, boldWidth, footerChars, 0, footerLength, availableFooterW);
      }
      if (footerStart < footerLength) {
        int footerX = headerLeft;
        if (footerStart > 0) {
          drawText(g2, out, c(""), headerLeft, footerY, doWrite);
          footerX += textWidth(fm, boldWidth, c(""));
        }
        drawChars(g2, out, footerBytes, footerChars, footerStart, footerLength - footerStart, footerX, footerY, doWrite);
      }
    }
    
    // The body starts three lines below the top margin when any header line exists, and four when
    // both header and footer are shown.
    int linesBeforeBody = 0;
    if (showPageNumber || headerBytes != null || footerBytes != null) {
      linesBeforeBody += 3;
    }
    if (headerBytes != null && footerBytes != null) {
      linesBeforeBody++;
    }
    
    int lineY = headerTop + linesBeforeBody * lineHeight;
    int colStartX = leftMarginPx;
    int cursorX = colStartX;
    Color currentColor = null;
    int currentFontIndex = -1;
    int currentColumn = 0;
    int colEndX = leftMarginPx + (int)columnWidth;
    // Lowest y a body line may reach. A line is only placed while its bottom stays at or above
    // this limit.
    int maxY = pageHeightPx - (int)marginBottom;
    
    // A page that cannot hold two body lines under its header fails at once instead of producing
    // pages with no text.
    if (lineY + lineHeight * 2 > maxY) {
      errorMessage = c("");
      if (resolutionY < 9.0D) {
        errorMessage += c("");
      }
      return 1;
    }
    
    // Each pass either draws one run of cells that share graphic state, font and (when grouping)
    // colour, or, on a newline or wrap, moves to the next line or column. The index always
    // advances, so the loop ends at textLength, at a form feed or when the last column fills.
    int charIndex = startOffset;
    while (charIndex < textLength) {
      char ch = (char)(textBytes[charIndex] & 0xFF);
      char attr = charStyles[charIndex];
      
      // The form feed's own index is stored as this page's end, so the next page starts right
      // after it and the form feed itself is never drawn.
      if (formFeedBreaks && ch == '\f' && (attr & 0x80) == 0) {
        break;
      }
      
      boolean wrapNeeded = false;
      if (ch != '\n') {
        int segmentStart = charIndex;
        int runColorIndex = attr & 0xF;
        boolean isGraphicChar = (attr & 0x80) != 0;
        Color runColor = null;
        int runFontIndex = -1;
        
        // Graphic cells take the accent colour and a font index of 4, which never reaches
        // selectFont because font switching is skipped for graphic runs.
        if (isGraphicChar) {
          runColor = GlyphCache.getAccentColor(1);
          runFontIndex = 4;
        } else {
          runColor = GlyphCache.getThemeColor(runColorIndex);
          runFontIndex = GlyphCache.getThemeValue(runColorIndex);
        }
        
        // The run grows while the graphic flag stays the same. Graphic runs take every following
        // graphic cell without looking at the byte. Text runs stop at a newline or an enabled form
        // feed, continue through cells in the same slot, and otherwise continue only when the
        // other slot uses the same font and, if grouping by colour, the same Color.
        charIndex++;
        while (charIndex < textLength) {
          char nextAttr = charStyles[charIndex];
          boolean nextIsGraphic = (charStyles[charIndex] & 0x80) != 0;
          if (nextIsGraphic != isGraphicChar) {
            break;
          }
          if (isGraphicChar) {
            charIndex++;
            continue;
          }
          char nextCh = (char)(textBytes[charIndex] & 0xFF);
          if (nextCh == '\n' || (formFeedBreaks && (textBytes[charIndex] & 0xFF) == 12)) {
            break;
          }
          
          int nextColorIndex = nextAttr & 0xF;
          if (nextColorIndex == runColorIndex) {
            charIndex++;
            continue;
          }
          if (groupByColor) {
            Color nextColor = GlyphCache.getThemeColor(nextColorIndex);
            // The identity check avoids an equals call when both slots share one Color object.
            if (runColor != nextColor && !nextColor.equals(runColor)) {
              break;
            }
          }
          
          if (GlyphCache.getThemeValue(nextColorIndex) != runFontIndex) {
            break;
          }
          charIndex++;
        }
        
        // currentFontIndex starts at -1, so the first text run on each page always selects its
        // font and later runs switch only on change.
        if (runFontIndex != currentFontIndex && !isGraphicChar) {
          fm = selectFont(g2, out, runFontIndex, doWrite);
          currentFontIndex = runFontIndex;
        }
        // Null metrics make graphic runs measure at the fixed cell width, since their cells are
        // drawn by GlyphRenderer, not by the font.
        FontMetrics runFm = isGraphicChar ? null : fm;
        
        int runWidth = charsWidth(runFm, boldWidth, unicodeChars, segmentStart, charIndex - segmentStart);
        // When the run overflows the column, it is cut to the cells that fit and the rest wraps to
        // the next line. Without metrics the cut is by whole cells: 100 units left with 30-unit
        // cells keeps 3.
        if (cursorX + runWidth > colEndX) {
          charIndex = fitCharsFromStart(runFm, boldWidth, unicodeChars, segmentStart, charIndex, colEndX - cursorX);
          wrapNeeded = true;
          // Only the PostScript export asks, and only at the first wrap. The message reports the
          // column width in cells, for example 900 / 30 = 30. If the confirmation call returns
          // true, the page ends with an error and the export stops.
          if (g2 == null && askedToContinue && doWrite) {
            askedToContinue = false;
            String msg = c("") + (colEndX - colStartX) / boldWidth + c("") + c("");
            if (Dialogs2.confirmWithMessage(transientComponent, msg, c(""))) {
              errorMessage = c("");
              return 1;
            }
          }
        }
        
        int segLen = charIndex - segmentStart;
        if (segLen > 0) {
          // Colours change only when grouping by colour, so without it all body text stays in the
          // black chosen for the header. currentColor starts null, so the first run always sets
          // it.
          if (groupByColor && currentColor != runColor && !runColor.equals(currentColor)) {
            selectColor(g2, out, runColor, doWrite);
            currentColor = runColor;
          }
          // Graphic runs are placed by their line top, not the baseline. GlyphRenderer returns the
          // width it advanced, while PostScript output advances one fixed cell per byte.
          if (isGraphicChar) {
            if (g2 != null) {
              cursorX += GlyphRenderer.drawRun(g2, glyphCache, cursorX, lineY, textBytes, segmentStart, charIndex - segmentStart, doWrite);
            } else {
              if (doWrite) {
                out.write(cursorX + " " + (-lineY) + " " + escapePsBytes(textBytes, segmentStart, charIndex - segmentStart) + c(""));
              }
              cursorX += (charIndex - segmentStart) * boldWidth;
            }
          } else {
            drawChars(g2, out, textBytes, unicodeChars, segmentStart, charIndex - segmentStart, cursorX, lineY + baseline, doWrite);
            cursorX += charsWidth(fm, boldWidth, unicodeChars, segmentStart, charIndex - segmentStart);
          }
        }
        // Without a wrap the next run continues on the same line. After a wrap the index steps
        // back to the last drawn cell so that the increment at the end of the loop lands on the
        // first cell not yet drawn.
        if (!wrapNeeded) {
          continue;
        }
        charIndex--;
      }
      
      // After a full column, the next column starts back at the body top. When the last column is
      // full the loop ends and the stored index marks where the next page resumes.
      lineY += lineHeight;
      if (lineY + lineHeight > maxY) {
        if (++currentColumn >= columnCount) {
          overflowed = wrapNeeded;
          break;
        }
        lineY = headerTop + linesBeforeBody * lineHeight;
        // Column origin: left margin plus the column number times (width + gap). For example, 300
        // + 1 × (900 + 150) = 1350 for the second column.
        colStartX = (int)(leftMarginPx + currentColumn * (columnWidth + columnGap));
        colEndX = colStartX + (int)columnWidth;
        cursorX = colStartX;
      } else {
        cursorX = colStartX;
      }
      
      charIndex++;
    }
    
    // Storing the stop index is what lets the next call, or print's catch-up loop, find the
    // following page's start.
    pageStartOffsets[pageIndex] = charIndex;
    pageStartStyles[pageIndex] = startStyle;
    if (g2 == null && doWrite) {
      out.write(c(""));
    }
    return 0;
  }
  
  /**
   * Draws chars through Java2D or writes the matching bytes as an escaped PostScript string.
   * Java2D uses the chars and PostScript uses the bytes, so both arrays must cover
   * start..start+count.
   */
  private static void drawChars(Graphics g, FileWriter out, byte[] textBytes, char[] chars,
                                 int start, int count, int x, int y, boolean doWrite) throws IOException {
    if (!doWrite) {
      return;
    }
    if (g != null) {
      g.drawChars(chars, start, count, x, y);
    } else {
      // y is written negated because PostScript's y axis grows upward while layout y grows
      // downward.
      out.write("" + x + " " + (-y) + c(""));
      out.write(escapePsBytes(textBytes, start, count).toString() + c(""));
    }
  }
  
  /**
   * Same as drawChars for a String. On the PostScript path the text is turned into bytes with the
   * platform default charset before escaping.
   */
  private static void drawText(Graphics g, FileWriter out, String text, int x, int y, boolean doWrite) throws IOException {
    if (!doWrite) {
      return;
    }
    if (g != null) {
      g.drawString(text, x, y);
    } else {
      out.write("" + x + " " + (-y) + c(""));
      out.write(escapePsText(text).toString() + c(""));
    }
  }
  
  /**
   * Unlike the draw helpers, this sets the Graphics colour even when doWrite is false. It only
   * writes PostScript when doWrite is true.
   */
  private static void selectColor(Graphics g, FileWriter out, Color color, boolean doWrite) throws IOException {
    if (g != null) {
      g.setColor(color);
    } else if (doWrite) {
      out.write(formatColor(color) + "\n");
    }
  }
  
  /**
   * With metrics, the real width is used; without them, each char counts one fixed cell, so "p.
   * 12" at 30 per cell is 150.
   */
  private static int textWidth(FontMetrics fm, int boldWidth, String text) {
    if (fm != null) {
      return fm.stringWidth(text);
    }
    return text.length() * boldWidth;
  }
  
  private static int charsWidth(FontMetrics fm, int boldWidth, char[] chars, int start, int count) {
    if (fm != null) {
      return fm.charsWidth(chars, start, count);
    }
    return count * boldWidth;
  }
  
  /**
   * Returns the end index (exclusive) of the longest prefix from start that fits maxWidth. Without
   * metrics this is start + maxWidth / boldWidth, for example 10 + 100 / 30 = 13, computed without
   * comparing against end.
   */
  private static int fitCharsFromStart(FontMetrics fm, int boldWidth, char[] chars, int start, int end, int maxWidth) {
    if (fm != null) {
      return findFitEnd(chars, start, end, fm, maxWidth);
    }
    return start + maxWidth / boldWidth;
  }
  
  /**
   * Returns the first index of the suffix ending at end that fits maxWidth. Without metrics it is
   * start + end − maxWidth / boldWidth, so start 0, end 20 and 90 units at 30 per cell keeps
   * indexes 17 to 19.
   */
  private static int fitCharsFromEnd(FontMetrics fm, int boldWidth, char[] chars, int start, int end, int maxWidth) {
    if (fm != null) {
      return findFitStart(chars, start, end, fm, maxWidth);
    }
    return start + end - maxWidth / boldWidth;
  }
  
  /**
   * Java2D path: switches to one of the four prebuilt fonts and returns its metrics, so the index
   * must be 0 to 3. PostScript path: writes a font-select command with the index and returns null
   * so that widths use fixed cells.
   */
  private FontMetrics selectFont(Graphics g, FileWriter out, int fontIndex, boolean doWrite) throws IOException {
    if (g != null) {
      g.setFont(fonts[fontIndex]);
      return g.getFontMetrics();
    }
    if (doWrite) {
      out.write(c("") + fontIndex + "\n");
    }
    return null;
  }
  
  /**
   * Produces a PostScript string literal in parentheses. Parentheses and backslash get a backslash
   * before them, and bytes below 32 or from 128 up become three octal digits, so 200 becomes 310.
   */
  private static StringBuffer escapePsBytes(byte[] bytes, int offset, int length) {
    StringBuffer result = new StringBuffer(length * 2);
    result.append('(');
    int lineLen = 0;
    for (int i = offset; i < offset + length; i++) {
      int byteVal = bytes[i] & 0xFF;
      // Output lines are broken before they could pass 70 columns. The check reserves 5 columns,
      // the most one escaped byte can add.
      if (lineLen + 5 > 70) {
        result.append(c(""));
        lineLen = 0;
      }
      if (byteVal == 40 || byteVal == 41 || byteVal == 92) {
        result.append('\\');
        lineLen++;
      }
      if (byteVal < 32 || byteVal >= 128) {
        result.append("" + (byteVal >> 6 & 0x7) + (byteVal >> 3 & 0x7) + (byteVal & 0x7));
        lineLen += 4;
      } else {
        result.append((char)byteVal);
        lineLen++;
      }
    }
    result.append(')');
    return result;
  }
  
  /**
   * Header, footer and label text reach PostScript through this path, so their bytes follow the
   * platform default charset rather than the document's byte codec.
   */
  private static StringBuffer escapePsText(String text) {
    byte[] bytes = text.getBytes();
    return escapePsBytes(bytes, 0, bytes.length);
  }
  
  /**
   * Writes each channel as a fraction of 255 ahead of a colour operator. For example, red 128
   * becomes 128 / 255 ≈ 0.502.
   */
  private static String formatColor(Color color) {
    return formatFraction(color.getRed() / 255.0D) + " " +
      formatFraction(color.getGreen() / 255.0D) + " " +
      formatFraction(color.getBlue() / 255.0D) + c("");
  }
  
  /**
   * Full intensity and values under 0.001 are given fixed strings. Otherwise adding 1000 and
   * dropping the leading 1 yields exactly three fraction digits: 0.502 → 1501 → 501, and 0.05 →
   * 1050 → 050.
   */
  private static String formatFraction(double value) {
    if (value >= 1.0D) {
      return "";
    }
    if (value < 0.001D) {
      return "";
    }
    return "" + Integer.toString((int)(1000.0D + value * 1000.0D)).substring(1);
  }
  
  /**
   * Grows the prefix one char at a time while its full width still fits, measuring the whole
   * prefix again each step. With 10-unit chars and 25 units it returns start + 2. The result never
   * exceeds end − 1.
   */
  private static int findFitEnd(char[] chars, int start, int end, FontMetrics fm, int maxWidth) {
    int i = start;
    for (; i + 1 < end && fm.charsWidth(chars, start, i + 1 - start) <= maxWidth; i++) {
    }
    return i;
  }
  
  /**
   * Walks back from end while the suffix still fits. With 10-unit chars, end 10 and 25 units, i
   * stops at 7 and the method returns 8, keeping indexes 8 and 9.
   */
  private static int findFitStart(char[] chars, int start, int end, FontMetrics fm, int maxWidth) {
    int i;
    for (i = end - 1; i >= start && fm.charsWidth(chars, i, end - i) <= maxWidth; i--) {
    }
    return i + 1;
  }
  
  /**
   * Runs one complete export for the given target and returns an error message or null. It resets
   * the per-run state, loads settings into fields, converts units, validates, produces output and
   * finally nulls every buffer. The data arrays are held only for the duration of this call.
   */
  public String renderToTarget(byte[] data, char[] charData, int length, Settings settings, String title, int target, File outFile, Component parent) {
    // lastPage at -1 makes print lay out from page 0. The cached sizes at -1 force a new glyph
    // layout on the first page.
    lastPage = -1;
    cachedCharWidth = -1;
    cachedLineHeight = -1;
    overflowed = false;
    PrinterJob printerJob = null;
    PageFormat pageFormat = null;
    Paper paper = null;
    
    // The printer job and its page format are only created for the printer target. The other paths
    // never use them.
    if (target == 0) {
      printerJob = PrinterJob.getPrinterJob();
      pageFormat = printerJob.defaultPage();
      paper = pageFormat.getPaper();
    }
    
    paperWidth = settings.getDouble(19);
    double pageWidthPt = 72.0D * paperWidth;
    paperHeight = settings.getDouble(20);
    double pageHeightPt = 72.0D * paperHeight;
    
    // A size error is recorded but the run continues. Its only effect is that later checks are
    // skipped and only target 3 still produces output.
    if (pageWidthPt <= 0.0D) {
      errorMessage = c("");
    } else if (pageHeightPt <= 0.0D) {
      errorMessage = c("");
    }
    
    // The imageable area covers the whole sheet, so the margins come only from renderPage's own
    // layout.
    if (target == 0) {
      paper.setSize(pageWidthPt, pageHeightPt);
      paper.setImageableArea(0.0D, 0.0D, pageWidthPt, pageHeightPt);
      pageFormat.setPaper(paper);
      printerJob.setPrintable(this, pageFormat);
    }
    
    textBytes = data;
    charStyles = charData;
    textLength = length;
    
    // Text cells are converted through the document's byte mapping. Graphic cells keep their raw
    // byte value as the char, so GlyphRenderer and the fixed cell widths see the original code.
    if (target == 0 || target == 1) {
      unicodeChars = new char[length];
      for (int i = 0; i < length; i++) {
        if ((charStyles[i] & 0x80) == 0) {
          unicodeChars[i] = Dialogs2.byteToChar(textBytes[i]);
        } else {
          unicodeChars[i] = (char)(textBytes[i] & 0xFF);
        }
      }
    }
    
    // Only the printer and PostScript targets work in real device units. Every other target uses
    // 1, which makes margins equal inches and font sizes equal points.
    if (target == 0 || target == 2) {
      resolutionY = settings.getDouble(22);
      resolutionX = settings.getDouble(21);
    } else {
      resolutionX = 1.0D;
      resolutionY = 1.0D;
    }
    
    lineSpacing = settings.getDouble(28);
    groupByColor = settings.getBoolean(8);
    formFeedBreaks = settings.getBoolean(11);
    columnCount = settings.getIntValue(37);
    alternateMargins = settings.getBoolean(13);
    mirrorMargins = settings.getBoolean(14);
    showPageNumber = settings.getBoolean(9);
    landscape = settings.getBoolean(12);
    
    // An unusable resolution falls back to 300 but still records an error, so no output is
    // produced except for target 3.
    if (resolutionX < 1.0D) {
      errorMessage = c("");
      resolutionX = 300.0D;
    }
    if (resolutionY < 1.0D) {
      errorMessage = c("");
      resolutionY = 300.0D;
    }
    
    // Swapping here makes later X/Y conversions follow the rotated page, and renderPage swaps the
    // page dimensions to match.
    if (landscape) {
      double tmp = resolutionY;
      resolutionY = resolutionX;
      resolutionX = tmp;
    }
    
    double fontSize = settings.getDouble(29);
    double leftMarginInches = settings.getDouble(23);
    double rightMarginInches = settings.getDouble(24);
    double topMarginInches = settings.getDouble(25);
    double bottomMarginInches = settings.getDouble(26);
    double gapInches = settings.getDouble(27);
    String headerStr = settings.getString(71);
    // An empty header string counts as no header, so no header line is reserved.
    if (headerStr.length() == 0) {
      headerStr = null;
    }
    String footerStr = null;
    // The footer is a fixed prefix followed by the title, and only appears when that setting is
    // on.
    if (settings.getBoolean(10)) {
      footerStr = c("") + title;
    }
    
    // Inches times units per inch. For example, 0.5 inch at 300 becomes a 150-unit margin.
    marginLeft = leftMarginInches * resolutionX;
    marginRight = rightMarginInches * resolutionX;
    marginTop = topMarginInches * resolutionY;
    marginBottom = bottomMarginInches * resolutionY;
    columnGap = gapInches * resolutionX;
    
    // Point size converted to device units: 10 points at 300 per inch gives (int) 41.67 = 41.
    // Other targets keep the point size as is.
    if (target == 0 || target == 2) {
      fontSizePx = (int)(fontSize / 72.0D * resolutionY);
      fontWidthPx = (int)(fontSize / 72.0D * resolutionX);
    } else {
      fontSizePx = fontWidthPx = (int)fontSize;
    }
    
    String fontName = settings.getString(72);
    if (target == 0) {
      fonts = new Font[4];
      fonts[0] = new Font(fontName, 0, fontSizePx);
      if (fontWidthPx != fontSizePx) {
        // Scales font 0 horizontally by width over height so that glyph widths follow the X
        // resolution. For example, 50 / 41 stretches it about 1.22 times. The other three variants
        // derive from the stretched font.
        AffineTransform transform = new AffineTransform((double)fontWidthPx / fontSizePx, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
        fonts[0] = fonts[0].deriveFont(0, transform);
      }
      fonts[1] = fonts[0].deriveFont(2);
      fonts[2] = fonts[0].deriveFont(1);
      fonts[3] = fonts[0].deriveFont(3);
    }
    
    headerLength = 0;
    if (headerStr != null) {
      // Java2D drawing and the external renderer work in chars, so the length counts chars.
      // PostScript output writes the encoded bytes and counts those instead.
      if (target == 0 || target == 1) {
        headerChars = headerStr.toCharArray();
        headerLength = headerChars.length;
        headerBytes = Dialogs2.encodeString(headerStr);
      } else {
        headerBytes = Dialogs2.encodeString(headerStr);
        headerLength = headerBytes.length;
      }
    }
    
    footerLength = 0;
    if (footerStr != null) {
      if (target == 0 || target == 1) {
        footerChars = footerStr.toCharArray();
        footerLength = footerChars.length;
        footerBytes = Dialogs2.encodeString(footerStr);
      } else {
        footerBytes = Dialogs2.encodeString(footerStr);
        footerLength = footerStr.length();
      }
    }
    
    // Checks run in a fixed order and only the first failure is reported. A zero font size also
    // gets a hint when either resolution is under 9, where sizes round down to nothing.
    if (errorMessage == null) {
      if (marginLeft < 0.0D) {
        errorMessage = c("");
      } else if (marginRight < 0.0D) {
        errorMessage = c("");
      } else if (marginTop < 0.0D) {
        errorMessage = c("");
      } else if (marginBottom < 0.0D) {
        errorMessage = c("");
      } else if (columnGap < 0.0D && columnCount > 1) {
        errorMessage = c("");
      } else if (fontWidthPx < 0 || fontSizePx < 0) {
        errorMessage = c("");
      } else if (fontWidthPx == 0 || fontSizePx == 0) {
        errorMessage = c("");
        if (resolutionY < 9.0D || resolutionX < 9.0D) {
          errorMessage += c("");
        }
      }
    }
    
    // The label lets a failed file open jump straight to the buffer cleanup at the end.
    output:
    if (errorMessage == null || target == 3) {
      if (target == 0) {
        // The wait cursor is pushed here and popped after printing, so every path through this
        // branch restores it.
        MainFrame.pushWaitCursor();
        Window parentWindow = null;
        if (bringWindowToFront) {
          if (parent instanceof Window) {
            parentWindow = (Window) parent;
          } else {
            // The owner window class is loaded by name once and cached for later runs.
            if (ownerWindowClass == null) {
              ownerWindowClass = loadClass(c(""));
            }
            parentWindow = (Window) SwingUtilities.getAncestorOfClass(ownerWindowClass, parent);
          }
        }
        // The print dialog may be cancelled, and then nothing prints. Confirming makes
        // printerJob.print call print for each page.
        boolean doPrint = printerJob.printDialog();
        if (doPrint) {
          try {
            if (parentWindow != null) {
              parentWindow.toFront();
            }
            printerJob.print();
          } catch (PrinterException ex) {
            // Each of the three failure kinds is recorded with its own prefix and the exception's
            // message.
            errorMessage = c("") + ex.getMessage();
          } catch (IllegalArgumentException ex) {
            errorMessage = c("") + ex.getMessage();
          } catch (ArithmeticException ex) {
            errorMessage = c("") + ex.getMessage();
          }
        }
        // Raised again after printing so that the window regains the front once the print dialog
        // has closed.
        if (parentWindow != null) {
          parentWindow.toFront();
        }
        MainFrame.popWaitCursor();
      } else if (target == 1) {
        // A File is built from the title unless a start/end test on the title fails it.
        // buildFileName uses it to derive the name passed to the renderer.
        File dummyFile = null;
        if (!title.startsWith("") || !title.endsWith("")) {
          dummyFile = new File(title);
        }
        String exportTitle = Dialogs2.buildFileName(title, dummyFile, "", null);
        // Failures here are shown directly rather than stored, so renderToTarget still returns
        // null for this target.
        String result = runExternalExport(settings, exportTitle);
        if (result != null) {
          Dialogs2.showMessage(result);
        }
      } else if (target == 2 || target == 3) {
        FileWriter out = null;
        try {
          // An output file that cannot be opened records a file error and skips all writing.
          out = new FileWriter(outFile);
        } catch (IOException ex) {
          errorMessage = Dialogs2.describeFileError(ex, outFile, c(""));
          break output;
        }
        
        try {
          if (target == 3) {
            errorMessage = null;
            // Builds the separate styled-text document from the raw cells with the font size
            // rounded up, for example 10.5 to 11.
            String psContent = buildPsDocument(textBytes, charStyles, textLength, fontName, (int)Math.ceil(fontSize), groupByColor, formFeedBreaks).toString();
            out.write(psContent);
          } else {
            out.write(c(""));
            // The bounding box uses whole points rounded up. For example, 8.5 by 11 inches gives
            // 612 by 792.
            out.write(c("") + (int)Math.ceil(pageWidthPt) + " " + (int)Math.ceil(pageHeightPt) + "\n");
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            // The prolog file is copied one char at a time into the output. An open or write
            // failure stops the copy at the next check, and the failure is kept as the error.
            File prologFile = new File(MainFrame.getAppDir(), "");
            BufferedReader reader = null;
            try {
              reader = new BufferedReader(new FileReader(prologFile));
            } catch (IOException ex) {
              errorMessage = Dialogs2.describeFileError(ex, prologFile, c(""));
            }
            int ch;
            while (errorMessage == null && (ch = reader.read()) != -1) {
              try {
                out.write((char)ch);
              } catch (IOException ex) {
                errorMessage = Dialogs2.describeFileErrorSuffix(ex, outFile, c(""));
              }
            }
            Dialogs2.closeReader(reader);
            // The encoding vector maps the document's byte values to glyph names, so the escaped
            // bytes written for each page print as the intended characters.
            out.write(buildEncodingVector());
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c("") + fontSizePx + c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            // Declares the same 0.6-of-width cell size that renderPage assumes without metrics, so
            // the PostScript layout and the widths in the file agree.
            out.write(c("") + Math.ceil(0.6D * fontWidthPx) + c(""));
            out.write(c(""));
            // The same device-unit scale that each page also writes.
            out.write("" + (72.0D / resolutionX) + " " + (72.0D / resolutionY) + c(""));
            out.write(c("") + Math.ceil(fontSizePx) + (landscape ? c("") : c("")) + c(""));
            out.write(c(""));
            // Integer division, so an odd size such as 41 yields 20.
            out.write(c("") + fontSizePx / 2 + c(""));
            out.write(c(""));
            out.write(c("") + fontSizePx / 2 + c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            out.write(c(""));
            // Renders pages until renderPage reports no more. After three pages the fourth call
            // returns 1, pageIndex ends at 4 and the trailer records 3 pages.
            int pageIndex = 0;
            boolean hasMore = errorMessage == null;
            // Lets the first wrap in this export ask whether to continue.
            askedToContinue = true;
            while (hasMore) {
              hasMore = renderPage(null, null, out, pageIndex, parent, true) != 1;
              pageIndex++;
            }
            out.write(c(""));
            out.write(c("") + (pageIndex - 1) + "\n");
            out.write(c(""));
          }
        } catch (IOException ex) {
          errorMessage = Dialogs2.describeFileErrorSuffix(ex, outFile, c(""));
        }
        // Shows the output location before the writer is closed.
        MainFrame.openFileLocation(outFile);
        Dialogs2.closeWriter(out);
      }
    }
    
    // Drops every large buffer and font so that nothing from this run stays reachable through the
    // shared instance.
    textBytes = null;
    unicodeChars = null;
    charStyles = null;
    headerBytes = null;
    footerBytes = null;
    headerChars = null;
    footerChars = null;
    fonts = null;
    pageStartOffsets = null;
    pageStartStyles = null;
    glyphCache = null;
    
    // Returns the recorded error and clears the field so the next run starts without a leftover
    // message.
    String result = errorMessage;
    errorMessage = null;
    return result;
  }
  
  /**
   * Writes value's decimal digits right-aligned at the end of buffer and returns the index of the
   * first digit. For example, 305 in an 8-byte buffer fills indexes 5 to 7 and returns 5. Zero
   * writes two '-' bytes, and a negative value returns -1 without writing.
   */
  private int writeIntDigits(int value, byte[] buffer) {
    if (value < 0) {
      return -1;
    }
    
    int offset = buffer.length - 1;
    if (value > 0) {
      while (value > 0) {
        buffer[offset--] = (byte)(48 + value % 10);
        value /= 10;
      }
    } else {
      buffer[offset--] = 45;
      buffer[offset--] = 45;
    }
    
    return offset + 1;
  }
  
  /**
   * Writes every layout parameter and the document into a temp file, then starts an external
   * renderer executable on it. It returns null once the process starts, or a message, in which
   * case the temp file is deleted.
   */
  private String runExternalExport(Settings settings, String title) {
    File tmpFile = null;
    try {
      tmpFile = File.createTempFile(c(""), c(""));
      // deleteOnExit removes the file when the JVM exits, even after a successful run, since the
      // started process is not waited on.
      tmpFile.deleteOnExit();
    } catch (IOException ex) {
      return c("") + ex.getMessage();
    }
    
    FileOutputStream fileOut = null;
    try {
      fileOut = new FileOutputStream(tmpFile);
    } catch (IOException ex) {
      tmpFile.delete();
      return Dialogs2.describeFileError(ex, tmpFile, c(""));
    }
    
    // Text part of the file: newline-separated values in a fixed order that the renderer must read
    // in the same order. The title's length comes before the title, so it may contain any
    // characters.
    StringBuffer sb = new StringBuffer();
    sb.append(title.length());
    sb.append("\n");
    sb.append(title);
    sb.append("\n");
    sb.append(128);
    sb.append("\n");
    sb.append(15);
    sb.append("\n");
    sb.append(textLength);
    sb.append("\n");
    sb.append(headerLength);
    sb.append("\n");
    sb.append(footerLength);
    sb.append("\n");
    // Margins and the gap are written in device units, which are inches for this target because
    // its resolution is 1.
    sb.append(paperWidth);
    sb.append(" ");
    sb.append(paperHeight);
    sb.append("\n");
    sb.append(formFeedBreaks ? c("") : c(""));
    sb.append(landscape ? c("") : c(""));
    sb.append(lineSpacing);
    sb.append("\n");
    sb.append(groupByColor ? c("") : c(""));
    sb.append(columnCount);
    sb.append("\n");
    sb.append(alternateMargins ? c("") : c(""));
    sb.append(mirrorMargins ? c("") : c(""));
    sb.append(showPageNumber ? c("") : c(""));
    sb.append(fontSizePx);
    sb.append("\n");
    sb.append(marginLeft);
    sb.append("\n");
    sb.append(marginRight);
    sb.append("\n");
    sb.append(marginTop);
    sb.append("\n");
    sb.append(marginBottom);
    sb.append("\n");
    sb.append(columnGap);
    sb.append("\n");
    
    // Colours are written as packed ARGB ints: the accent colour first, then a count of 15, 15
    // theme colours and the 15 theme font indexes.
    Color graphicColor = GlyphCache.getAccentColor(1);
    sb.append(graphicColor.getRGB());
    sb.append("\n");
    sb.append(15);
    sb.append("\n");
    
    for (int i = 0; i < 15; i++) {
      sb.append(GlyphCache.getThemeColor(i).getRGB());
      sb.append("\n");
    }
    
    for (int i = 0; i < 15; i++) {
      sb.append(GlyphCache.getThemeValue(i));
      sb.append("\n");
    }
    
    String fontName = settings.getString(72);
    // The length is written directly before the name with no separator.
    sb.append(fontName.length());
    sb.append(fontName);
    sb.append("\n");
    
    try {
      // Binary part, following the text header: text chars, style codes, header chars and footer
      // chars, each as 16-bit values with the low byte first, so 0x0416 becomes 0x16 then 0x04.
      fileOut.write(Dialogs2.toBytesRaw(new String(sb)));
      for (int i = 0; i < textLength; i++) {
        fileOut.write((byte)(unicodeChars[i] & 0xFF));
        fileOut.write((byte)(unicodeChars[i] >> 8));
      }
      for (int i = 0; i < textLength; i++) {
        fileOut.write((byte)(charStyles[i] & 0xFF));
        fileOut.write((byte)(charStyles[i] >> 8));
      }
      for (int i = 0; i < headerLength; i++) {
        fileOut.write((byte)(headerChars[i] & 0xFF));
        fileOut.write((byte)(headerChars[i] >> 8));
      }
      for (int i = 0; i < footerLength; i++) {
        fileOut.write((byte)(footerChars[i] & 0xFF));
        fileOut.write((byte)(footerChars[i] >> 8));
      }
    } catch (IOException ex) {
      Dialogs2.closeOutputStream(fileOut);
      tmpFile.delete();
      return Dialogs2.describeFileErrorSuffix(ex, tmpFile, c(""));
    }
    
    Dialogs2.closeOutputStream(fileOut);
    
    // The renderer executable must exist in the working directory, or the temp file is removed and
    // a message naming the expected path is returned.
    File renderer = new File(MainFrame.getWorkingDirectory(), c(""));
    if (!renderer.exists()) {
      tmpFile.delete();
      return c("") + renderer.getAbsolutePath() + c("");
    }
    
    String[] args = new String[2];
    args[0] = renderer.getAbsolutePath();
    try {
      args[1] = tmpFile.getCanonicalPath();
    } catch (Exception ex) {
    }
    
    String cmdStr = args[0] + " " + args[1];
    // Logs the command to the output panel before it runs, so a failed start can still be traced.
    MainFrame.printOutputLine("\n", 0);
    MainFrame.printOutputLine(c("") + cmdStr + "\n", 1);
    
    try {
      // exec starts the process without waiting for it. Success only means it started.
      Runtime.getRuntime().exec(args);
    } catch (IOException ex) {
      tmpFile.delete();
      MainFrame.printOutputLine(c(""), 2);
      return c("") + cmdStr + c("") + ex.getMessage();
    }
    
    MainFrame.printOutputLine(c(""), 2);
    return null;
  }
  
  /**
   * Builds a styled-text document from the cells: a font entry, a colour table holding only the
   * colours the text uses, then the text with tokens for colour, bold, italic, line and page
   * breaks and non-ASCII characters. It is static and reads only its arguments and the theme, so
   * it does not need renderToTarget's fields.
   */
  public static StringBuffer buildPsDocument(byte[] textBytes, char[] charStyles, int textLength, String fontName, int fontSize, boolean useColors, boolean formFeedBreaks) {
    StringBuffer sb = new StringBuffer();
    // Slot 15 holds graphic cells. It collides with no theme slot because style slots are masked
    // to four bits and the mapping holds 16 entries.
    int graphicSlot = 15;
    sb.append(c(""));
    
    sb.append(c("") + new Font(fontName, 0, 1).getFontName() + c(""));
    
    Color[] uniqueColors = new Color[16];
    int colorCount = 0;
    int[] colorMapping = new int[16];
    
    // Without colours every slot maps to a single black entry. With colours, slots sharing an
    // equal Color share one entry; if slots 0 and 3 are both black, both map to 0.
    if (!useColors) {
      uniqueColors[0] = Color.black;
      colorCount = 1;
      for (int i = 0; i < colorMapping.length; i++) {
        colorMapping[i] = 0;
      }
    } else {
      for (int i = 0; i < colorMapping.length; i++) {
        Color color;
        if (i == colorMapping.length - 1) {
          color = GlyphCache.getAccentColor(1);
        } else {
          color = GlyphCache.getThemeColor(i);
        }
        int existingIndex = -1;
        for (int j = 0; j < colorCount; j++) {
          if (uniqueColors[j].equals(color)) {
            existingIndex = j;
            break;
          }
        }
        if (existingIndex >= 0) {
          colorMapping[i] = existingIndex;
        } else {
          colorMapping[i] = colorCount;
          uniqueColors[colorCount++] = color;
        }
      }
    }
    
    // Newlines carry no colour, so they are left out. A colour defined only by unused slots gets
    // no table entry.
    boolean[] colorUsed = new boolean[colorCount];
    if (useColors) {
      for (int i = 0; i < textLength; i++) {
        if (textBytes[i] != 10) {
          if ((charStyles[i] & 0x80) != 0) {
            colorUsed[colorMapping[15]] = true;
          } else {
            colorUsed[colorMapping[charStyles[i] & 0xF]] = true;
          }
        }
      }
    } else {
      colorUsed[0] = true;
    }
    
    // Renumbers the used colours to close the gaps. If entry 1 is unused, entry 2 becomes 1 and
    // entry 1 maps to -1, which no cell reaches because only used entries were marked.
    int[] indexRemap = new int[colorCount];
    int usedCount = 0;
    for (int i = 0; i < colorCount; i++) {
      if (colorUsed[i]) {
        indexRemap[i] = usedCount++;
      } else {
        indexRemap[i] = -1;
      }
    }
    
    for (int i = 0; i < colorMapping.length; i++) {
      colorMapping[i] = indexRemap[colorMapping[i]];
    }
    
    sb.append(c(""));
    for (int i = 0; i < colorCount; i++) {
      if (colorUsed[i]) {
        sb.append(c("") + uniqueColors[i].getRed() +
          c("") + uniqueColors[i].getGreen() +
          c("") + uniqueColors[i].getBlue() + "");
      }
    }
    sb.append("");
    
    sb.append(c(""));
    // The size is written doubled, so a size of 10 is written as 20.
    int doubledFontSize = fontSize * 2;
    sb.append(c(""));
    sb.append(doubledFontSize);
    
    int currentColorSlot = -1;
    int currentColorType = -1;
    int currentBold = 0;
    int currentItalic = 0;
    boolean isNewSegment = false;
    int charsOnLine = 0;
    
    // An output line break is inserted every 39 cells to keep lines short. That newline already
    // ends the previous token, so the pending separator is dropped.
    for (int i = 0; i < textLength; i++) {
      if (++charsOnLine == 40) {
        sb.append("\n");
        charsOnLine = 1;
        isNewSegment = false;
      }
      
      int ch = textBytes[i] & 0xFF;
      if (ch == 10) {
        // Leaving a graphic run at a line end switches the colour type back to text before the
        // line break.
        if (currentColorType == 2) {
          currentColorType = 1;
          sb.append(c(""));
        }
        sb.append(c(""));
        isNewSegment = true;
        continue;
      }
      
      // A line break leaves its token open, so the next cell must write a separator even when no
      // attribute changes.
      boolean wasNewSegment = isNewSegment;
      isNewSegment = false;
      int attr = charStyles[i];
      boolean isGraphic = (attr & 0x80) != 0;
      int colorType = isGraphic ? 2 : 1;
      int colorSlot = isGraphic ? graphicSlot : attr & 0xF;
      colorSlot = colorMapping[colorSlot];
      
      int italic = 0;
      int bold = 0;
      if (!isGraphic) {
        int styleIndex = GlyphCache.getThemeValue(attr & 0xF);
        bold = (styleIndex & 0x2) != 0 ? 1 : 0;
        italic = (styleIndex & 0x1) != 0 ? 1 : 0;
      }
      
      // Only changed attributes are written. Any token written, or a pending line start, adds one
      // space so the following text does not merge into the token.
      boolean changed = wasNewSegment;
      if (colorType != currentColorType) {
        changed = true;
        currentColorType = colorType;
        sb.append(c("") + colorType);
      }
      if (bold != currentBold) {
        changed = true;
        currentBold = bold;
        sb.append(bold != 0 ? c("") : c(""));
      }
      if (italic != currentItalic) {
        changed = true;
        currentItalic = italic;
        sb.append(italic != 0 ? c("") : c(""));
      }
      if (colorSlot != currentColorSlot) {
        changed = true;
        currentColorSlot = colorSlot;
        sb.append(c("") + colorSlot);
      }
      
      if (changed) {
        sb.append(" ");
      }
      
      // An enabled form feed becomes a page-break token and is not written as a character.
      if (ch == 12 && formFeedBreaks) {
        sb.append(c(""));
        continue;
      }
      
      char displayChar = Dialogs2.byteToChar((byte)ch);
      // Text cells whose mapped character differs from the byte get a code token before the byte
      // itself. Codes of 0x8000 and up are written as 32767 minus the code, so 0x8000 becomes -1,
      // while 20013 stays 20013.
      if (colorType != 2 && displayChar != ch) {
        sb.append(c(""));
        if (displayChar < 0x8000) {
          sb.append((int)displayChar);
        } else {
          sb.append(32767 - displayChar);
        }
      }
      
      // Control bytes, bytes above 127, backslash and both braces are written as two lowercase hex
      // digits after a prefix. For example, 0xE9 becomes e9 and 123 becomes 7b.
      if (ch < 32 || ch > 127 || ch == 92 || ch == 123 || ch == 125) {
        sb.append(c(""));
        int hi = (ch & 0xF0) / 16;
        sb.append(hi <= 9 ? (char)(48 + hi) : (char)(97 + hi - 10));
        int lo = ch & 0xF;
        sb.append(lo <= 9 ? (char)(48 + lo) : (char)(97 + lo - 10));
      } else {
        sb.append((char)ch);
      }
    }
    
    sb.append(c(""));
    return sb;
  }
  
  /**
   * Exports to a temp PostScript file, then runs a command assembled from the settings with that
   * file filled into its macros, and reports a failed expansion, a non-zero exit code or a failed
   * start in a dialog. The temp file is deleted on every path once it exists.
   */
  public void validateAndExport(Component parent, Settings settings, ByteCodec encoder, String title) {
    File tmpFile = null;
    try {
      tmpFile = File.createTempFile(c(""), c(""));
      tmpFile.deleteOnExit();
    } catch (IOException ex) {
      Dialogs2.showMessageIn(parent, Dialogs2.describeFileErrorOnly(ex, tmpFile));
      return;
    }
    
    // Pushed only after the temp file exists, so the early return above has no cursor to restore.
    MainFrame.pushWaitCursor();
    
    // Target 2 with no overwrite prompt, since the temp file was just created empty.
    if (exportToFile(2, tmpFile, parent, false, settings, encoder, title)) {
      // Each argument template is expanded with the temp file as the current file and two path
      // settings. The first expansion error aborts the run after cleanup.
      ArrayList args = ProcessRunner.splitArguments(settings.getString(75), null, null);
      SourceFile fileInfo = new SourceFile(tmpFile.getAbsolutePath(), null, null);
      TextHolder errorHolder = new TextHolder();
      String path = settings.getStringValue(77);
      String path2 = settings.getStringValue(78);
      
      for (int i = 0; i < args.size(); i++) {
        String result = ProcessRunner.expandMacros((String) args.get(i), fileInfo, null, path, path2, "", "", "", "", false, null, errorHolder, null, null);
        if (errorHolder.text != null) {
          Dialogs2.showMessageIn(parent, c("") + (String) args.get(i) + c("") + errorHolder.text);
          tmpFile.delete();
          MainFrame.popWaitCursor();
          return;
        }
        args.set(i, result);
      }
      
      StringBuffer cmd = Dialogs2.joinWithSpaces(args);
      MainFrame.printOutputLine(c("") + cmd + "\n", 3);
      
      try {
        ValueHolder exitCode = new ValueHolder();
        // Blocks until the command ends. A non-zero exit code is reported together with the temp
        // file's path and any error output.
        String error = ProcessRunner.runCommand(Dialogs2.toStringArray(args), exitCode);
        if (exitCode.value != 0) {
          String stderr = "";
          if (error != null) {
            stderr = c("") + error + c("");
          }
          Dialogs2.showMessageIn(parent, c("") + cmd + c("") + "" + tmpFile.getAbsolutePath() + c("") + stderr + "" + c("") + exitCode.value + c(""));
        }
      } catch (IOException ex) {
        Dialogs2.showMessageIn(parent, c("") + cmd + c("") + "" + tmpFile.getAbsolutePath() + c("") + ex.getMessage());
      }
    }
    
    tmpFile.delete();
    MainFrame.popWaitCursor();
  }
  
  /**
   * Builds the chooser once, with its filter, start directory and a SelectionTarget holding the
   * encoder, settings, title and target. A chooser passed back in is only shown again, so it keeps
   * the values from when it was built.
   */
  public FileChooser getFileChooser(FileChooser chooser, JFrame parent, File startDir, Settings settings, ByteCodec encoder, String title, int target) {
    if (chooser == null) {
      String dialogTitle = target == 3 ? c("") : c("");
      chooser = new FileChooser(1, parent, dialogTitle, 0);
      FileFilter filter = target == 3 ? exportFileFilter : printFileFilter;
      chooser.addChoosableFileFilter(filter);
      chooser.initFilterField();
      chooser.setFileFilter(filter);
      chooser.setCurrentDirectory(startDir);
      chooser.setUserData(new SelectionTarget(encoder, settings, title, target));
      chooser.addActionListener(actionListener);
    }
    
    chooser.setDialogVisible(true);
    return chooser;
  }
  
  /**
   * Asks before overwriting when requested, decodes the document, renders it and shows any error.
   * It returns true only when renderToTarget reported nothing.
   */
  public boolean exportToFile(int target, File outFile, Component parent, boolean confirmOverwrite, Settings settings, ByteCodec encoder, String title) {
    if (confirmOverwrite && outFile.exists() && !Dialogs2.confirmFileAction(parent, outFile)) {
      return false;
    }
    
    MainFrame.pushWaitCursor();
    DecodeBuffer data = encoder.decode(parent);
    String result = renderToTarget(data.bytes, data.chars, data.length, settings, title, target, outFile, parent);
    MainFrame.popWaitCursor();
    
    if (result != null) {
      // One particular message counts as a failure but is not shown.
      if (!result.equals(c(""))) {
        Dialogs2.showMessageIn(parent, result);
      }
      return false;
    }
    return true;
  }
  
  /**
   * The instance created during class initialisation. Every caller shares it and its fields.
   */
  public static DocumentPrinter getInstance() {
    return instance;
  }
  
  /**
   * Builds the PostScript encoding vector for the document's byte mapping. If all 256 bytes map to
   * themselves, a fixed short form is returned. Otherwise each byte gets the glyph name for its
   * mapped character, found through a table with one slot per 16-bit char.
   */
  private static String buildEncodingVector() {
    int i;
    for (i = 0; i < 256 && Dialogs2.byteToChar((byte)i) == i; i++) {
    }
    if (i == 256) {
      return c("");
    }
    
    String[] encodingArray = new String[65536];
    for (i = 0; i < glyphEntries.length; i++) {
      encodingArray[glyphEntries[i].code] = glyphEntries[i].text;
    }
    
    StringBuffer sb = new StringBuffer();
    sb.append(c(""));
    int lineLen = 0;
    
    // Runs of six or more bytes that map to themselves are written as one range entry; bytes 32 to
    // 126, for example, become a single entry. Shorter runs rewind to their start and are named
    // one byte at a time.
    for (i = 0; i < 256; i++) {
      char ch = Dialogs2.byteToChar((byte)i);
      if (ch == i) {
        int start = i;
        while (i < 256 && Dialogs2.byteToChar((byte)i) == i) {
          i++;
        }
        if (i > start + 5) {
          if (lineLen > 0) {
            sb.append('\n');
          }
          sb.append("" + start + c("") + (i - 1) + c(""));
          lineLen = 0;
          // Stepping back one lets the loop's increment land on the first byte that does not map
          // to itself.
          i--;
          continue;
        }
        i = start;
      }
      
      String entryName = encodingArray[ch];
      // Characters without a glyph name get one of three fallback names chosen by byte position:
      // bytes 0, 8 and 29 share one, 9 and 13 share another, and all others use the third.
      if (entryName == null) {
        if (i == 0 || i == 8 || i == 29) {
          entryName = c("");
        } else if (i == 9 || i == 13) {
          entryName = c("");
        } else {
          entryName = c("");
        }
      }
      
      String buf = "" + entryName;
      // Entries wrap before 70 columns, matching the line limit used for escaped strings.
      if (lineLen + buf.length() > 70) {
        sb.append('\n');
        lineLen = 0;
      }
      sb.append(buf);
      lineLen += buf.length();
    }
    
    sb.append(c(""));
    sb.append(c(""));
    sb.append(c(""));
    sb.append(c(""));
    sb.append(c(""));
    sb.append(c(""));
    return sb.toString();
  }
  
  /**
   * Wraps a missing class in NoClassDefFoundError so that callers need no checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /**
   * Returns a copy of s with each character XORed with the key character at position i mod 5.
   * Applying it twice returns the input. Every message and PostScript token in this class passes
   * through it.
   */
  private static String c(String s) {
    char[] charArray = s.toCharArray();
    int length = charArray.length;
    for (int i = 0; i < length; i++) {
      int index = (int)i; 
      charArray[index] ^= "gC\036\"\033".charAt(i % 5);
    }
    return new String(charArray);
  }
  
  /**
   * Target 3 choosers use exportFileFilter and every other target uses printFileFilter.
   */
  private static FileFilter printFileFilter = new ExtensionFilter(c(""), c(""));
  private static FileFilter exportFileFilter = new ExtensionFilter(c(""), c(""));
  /**
   * Static fields initialise in textual order, so the static block and both filters exist before
   * this instance is built. glyphEntries is assigned later but is only read during an export.
   */
  private static DocumentPrinter instance = new DocumentPrinter();
  
  /**
   * Pairs of a Unicode char code and a glyph name. buildEncodingVector copies them into a table
   * indexed by code, so the order does not matter and a repeated code would keep its last name.
   */
  private static IntStringPair[] glyphEntries = {
    new IntStringPair(32, c("")), new IntStringPair(33, c("")),
    new IntStringPair(34, c("")), new IntStringPair(35, c("")),
    new IntStringPair(36, c("")), new IntStringPair(37, c("")),
    new IntStringPair(38, c("")), new IntStringPair(39, c("")),
    new IntStringPair(40, c("")), new IntStringPair(41, c("")),
    new IntStringPair(42, c("")), new IntStringPair(43, c("")),
    new IntStringPair(44, c("")), new IntStringPair(45, c("")),
    new IntStringPair(46, c("")), new IntStringPair(47, c("")),
    new IntStringPair(48, c("")), new IntStringPair(49, c("")),
    new IntStringPair(50, c("")), new IntStringPair(51, c("")),
    new IntStringPair(52, c("")), new IntStringPair(53, c("")),
    new IntStringPair(54, c("")), new IntStringPair(55, c("")),
    new IntStringPair(56, c("")), new IntStringPair(57, c("")),
    new IntStringPair(58, c("")), new IntStringPair(59, c("")),
    new IntStringPair(60, c("")), new IntStringPair(61, c("")),
    new IntStringPair(62, c("")), new IntStringPair(63, c("")),
    new IntStringPair(64, c("")), new IntStringPair(65, ""), new IntStringPair(66, ""),
    new IntStringPair(67, ""), new IntStringPair(68, ""), new IntStringPair(69, ""), new IntStringPair(70, ""), new IntStringPair(71, ""), new IntStringPair(72, ""),
    new IntStringPair(73, ""), new IntStringPair(74, ""), new IntStringPair(75, ""), new IntStringPair(76, ""), new IntStringPair(77, ""), new IntStringPair(78, ""),
    new IntStringPair(79, ""), new IntStringPair(80, ""), new IntStringPair(81, ""), new IntStringPair(82, ""), new IntStringPair(83, ""), new IntStringPair(84, ""),
    new IntStringPair(85, ""), new IntStringPair(86, ""), new IntStringPair(87, ""), new IntStringPair(88, ""), new IntStringPair(89, ""), new IntStringPair(90, ""),
    new IntStringPair(91, c("")), new IntStringPair(92, c("")),
    new IntStringPair(93, c("")), new IntStringPair(94, c("")),
    new IntStringPair(95, c("")), new IntStringPair(96, c("")),
    new IntStringPair(97, ""), new IntStringPair(98, ""), new IntStringPair(99, ""), new IntStringPair(100, ""),
    new IntStringPair(101, ""), new IntStringPair(102, ""), new IntStringPair(103, ""), new IntStringPair(104, ""),
    new IntStringPair(105, ""), new IntStringPair(106, ""), new IntStringPair(107, ""), new IntStringPair(108, ""),
    new IntStringPair(109, ""), new IntStringPair(110, ""), new IntStringPair(111, ""), new IntStringPair(112, ""),
    new IntStringPair(113, ""), new IntStringPair(114, ""), new IntStringPair(115, ""), new IntStringPair(116, ""),
    new IntStringPair(117, ""), new IntStringPair(118, ""), new IntStringPair(119, ""), new IntStringPair(120, ""),
    new IntStringPair(121, ""), new IntStringPair(122, ""), new IntStringPair(123, c("")), new IntStringPair(124, c("")),
    new IntStringPair(125, c("")), new IntStringPair(126, c("")), new IntStringPair(160, c("")), new IntStringPair(161, c("")),
    new IntStringPair(162, c("")), new IntStringPair(163, c("")), new IntStringPair(164, c("")), new IntStringPair(165, c("")),
    new IntStringPair(166, c("")), new IntStringPair(167, c("")), new IntStringPair(168, c("")), new IntStringPair(169, c("")),
    new IntStringPair(170, c("")), new IntStringPair(171, c("")), new IntStringPair(172, c("")), new IntStringPair(173, c("")),
    new IntStringPair(174, c("")), new IntStringPair(175, c("")), new IntStringPair(176, c("")), new IntStringPair(177, c("")),
    new IntStringPair(178, c("")), new IntStringPair(179, c("")), new IntStringPair(180, c("")), new IntStringPair(181, c("")),
    new IntStringPair(182, c("")), new IntStringPair(183, c("")), new IntStringPair(184, c("")), new IntStringPair(185, c("")),
    new IntStringPair(186, c("")), new IntStringPair(187, c("")), new IntStringPair(188, c("")), new IntStringPair(189, c("")),
    new IntStringPair(190, c("")), new IntStringPair(191, c("")), new IntStringPair(192, c("")), new IntStringPair(193, c("")),
    new IntStringPair(194, c("")), new IntStringPair(195, c("")), new IntStringPair(196, c("")), new IntStringPair(197, c("")),
    new IntStringPair(198, c("")), new IntStringPair(199, c("")), new IntStringPair(200, c("")), new IntStringPair(201, c("")),
    new IntStringPair(202, c("")), new IntStringPair(203, c("")), new IntStringPair(204, c("")), new IntStringPair(205, c("")),
    new IntStringPair(206, c("")), new IntStringPair(207, c("")), new IntStringPair(208, c("")), new IntStringPair(209, c("")),
    new IntStringPair(210, c("")), new IntStringPair(211, c("")), new IntStringPair(212, c("")), new IntStringPair(213, c("")),
    new IntStringPair(214, c("")), new IntStringPair(215, c("")), new IntStringPair(216, c("")), new IntStringPair(217, c("")),
    new IntStringPair(218, c("")), new IntStringPair(219, c("")), new IntStringPair(220, c("")), new IntStringPair(221, c("")),
    new IntStringPair(222, c("")), new IntStringPair(223, c("")), new IntStringPair(224, c("")), new IntStringPair(225, c("")),
    new IntStringPair(226, c("")), new IntStringPair(227, c("")), new IntStringPair(228, c("")), new IntStringPair(229, c("")),
    new IntStringPair(230, c("")), new IntStringPair(231, c("")), new IntStringPair(232, c("")), new IntStringPair(233, c("")),
    new IntStringPair(234, c("")), new IntStringPair(235, c("")), new IntStringPair(236, c("")), new IntStringPair(237, c("")),
    new IntStringPair(238, c("")), new IntStringPair(239, c("")), new IntStringPair(240, c("")), new IntStringPair(241, c("")),
    new IntStringPair(242, c("")), new IntStringPair(243, c("")), new IntStringPair(244, c("")), new IntStringPair(245, c("")),
    new IntStringPair(246, c("")), new IntStringPair(247, c("")), new IntStringPair(248, c("")), new IntStringPair(249, c("")),
    new IntStringPair(250, c("")), new IntStringPair(251, c("")), new IntStringPair(252, c("")), new IntStringPair(253, c("")),
    new IntStringPair(254, c("")), new IntStringPair(255, c("")), new IntStringPair(256, c("")), new IntStringPair(257, c("")),
    new IntStringPair(258, c("")), new IntStringPair(259, c("")), new IntStringPair(260, c("")), new IntStringPair(261, c("")),
    new IntStringPair(262, c("")), new IntStringPair(263, c("")), new IntStringPair(264, c("")), new IntStringPair(265, c("")),
    new IntStringPair(266, c("")), new IntStringPair(267, c("")), new IntStringPair(268, c("")), new IntStringPair(269, c("")),
    new IntStringPair(270, c("")), new IntStringPair(271, c("")), new IntStringPair(272, c("")), new IntStringPair(273, c("")),
    new IntStringPair(274, c("")), new IntStringPair(275, c("")), new IntStringPair(276, c("")), new IntStringPair(277, c("")),
    new IntStringPair(278, c("")), new IntStringPair(279, c("")), new IntStringPair(280, c("")), new IntStringPair(281, c("")),
    new IntStringPair(282, c("")), new IntStringPair(283, c("")), new IntStringPair(284, c("")), new IntStringPair(285, c("")),
    new IntStringPair(286, c("")), new IntStringPair(287, c("")), new IntStringPair(288, c("")), new IntStringPair(289, c("")),
    new IntStringPair(290, c("")), new IntStringPair(291, c("")), new IntStringPair(292, c("")), new IntStringPair(293, c("")),
    new IntStringPair(294, c("")), new IntStringPair(295, c("")), new IntStringPair(296, c("")), new IntStringPair(297, c("")),
    new IntStringPair(298, c("")), new IntStringPair(299, c("")), new IntStringPair(300, c("")), new IntStringPair(301, c("")),
    new IntStringPair(302, c("")), new IntStringPair(303, c("")), new IntStringPair(304, c("")), new IntStringPair(305, c("")),
    new IntStringPair(306, c("")), new IntStringPair(307, c("")), new IntStringPair(308, c("")), new IntStringPair(309, c("")),
    new IntStringPair(310, c("")), new IntStringPair(311, c("")), new IntStringPair(312, c("")), new IntStringPair(313, c("")),
    new IntStringPair(314, c("")), new IntStringPair(315, c("")), new IntStringPair(316, c("")), new IntStringPair(317, c("")),
    new IntStringPair(318, c("")), new IntStringPair(319, c("")), new IntStringPair(320, c("")), new IntStringPair(321, c("")),
    new IntStringPair(322, c("")), new IntStringPair(323, c("")), new IntStringPair(324, c("")), new IntStringPair(325, c("")),
    new IntStringPair(326, c("")), new IntStringPair(327, c("")), new IntStringPair(328, c("")), new IntStringPair(329, c("")),
    new IntStringPair(330, c("")), new IntStringPair(331, c("")), new IntStringPair(332, c("")), new IntStringPair(333, c("")),
    new IntStringPair(334, c("")), new IntStringPair(335, c("")), new IntStringPair(336, c("")), new IntStringPair(337, c("")),
    new IntStringPair(338, c("")), new IntStringPair(339, c("")), new IntStringPair(340, c("")), new IntStringPair(341, c("")),
    new IntStringPair(342, c("")), new IntStringPair(343, c("")), new IntStringPair(344, c("")), new IntStringPair(345, c("")),
    new IntStringPair(346, c("")), new IntStringPair(347, c("")), new IntStringPair(348, c("")), new IntStringPair(349, c("")),
    new IntStringPair(350, c("")), new IntStringPair(351, c("")), new IntStringPair(352, c("")), new IntStringPair(353, c("")),
    new IntStringPair(354, c("")), new IntStringPair(355, c("")), new IntStringPair(356, c("")), new IntStringPair(357, c("")),
    new IntStringPair(358, c("")), new IntStringPair(359, c("")), new IntStringPair(360, c("")), new IntStringPair(361, c("")),
    new IntStringPair(362, c("")), new IntStringPair(363, c("")), new IntStringPair(364, c("")), new IntStringPair(365, c("")),
    new IntStringPair(366, c("")), new IntStringPair(367, c("")), new IntStringPair(368, c("")), new IntStringPair(369, c("")),
    new IntStringPair(370, c("")), new IntStringPair(371, c("")), new IntStringPair(372, c("")), new IntStringPair(373, c("")),
    new IntStringPair(374, c("")), new IntStringPair(375, c("")), new IntStringPair(376, c("")), new IntStringPair(377, c("")),
    new IntStringPair(378, c("")), new IntStringPair(379, c("")), new IntStringPair(380, c("")), new IntStringPair(381, c("")),
    new IntStringPair(382, c("")), new IntStringPair(383, c("")), new IntStringPair(402, c("")), new IntStringPair(416, c("")),
    new IntStringPair(417, c("")), new IntStringPair(431, c("")), new IntStringPair(432, c("")), new IntStringPair(486, c("")),
    new IntStringPair(487, c("")), new IntStringPair(506, c("")), new IntStringPair(507, c("")), new IntStringPair(508, c("")),
    new IntStringPair(509, c("")), new IntStringPair(510, c("")), new IntStringPair(511, c("")), new IntStringPair(536, c("")),
    new IntStringPair(537, c("")), new IntStringPair(538, c("")), new IntStringPair(539, c("")), new IntStringPair(700, c("")),
    new IntStringPair(701, c("")), new IntStringPair(710, c("")), new IntStringPair(711, c("")), new IntStringPair(713, c("")),
    new IntStringPair(728, c("")), new IntStringPair(729, c("")), new IntStringPair(730, c("")), new IntStringPair(731, c("")),
    new IntStringPair(732, c("")), new IntStringPair(733, c("")), new IntStringPair(768, c("")), new IntStringPair(769, c("")),
    new IntStringPair(771, c("")), new IntStringPair(777, c("")), new IntStringPair(803, c("")), new IntStringPair(900, c("")),
    new IntStringPair(901, c("")), new IntStringPair(902, c("")), new IntStringPair(903, c("")), new IntStringPair(904, c("")),
    new IntStringPair(905, c("")), new IntStringPair(906, c("")), new IntStringPair(908, c("")), new IntStringPair(910, c("")),
    new IntStringPair(911, c("")), new IntStringPair(912, c("")), new IntStringPair(913, c("")), new IntStringPair(914, c("")),
    new IntStringPair(915, c("")), new IntStringPair(916, c("")), new IntStringPair(917, c("")), new IntStringPair(918, c("")),
    new IntStringPair(919, c("")), new IntStringPair(920, c("")), new IntStringPair(921, c("")), new IntStringPair(922, c("")),
    new IntStringPair(923, c("")), new IntStringPair(924, c("")), new IntStringPair(925, c("")), new IntStringPair(926, c("")),
    new IntStringPair(927, c("")), new IntStringPair(928, c("")), new IntStringPair(929, c("")), new IntStringPair(931, c("")),
    new IntStringPair(932, c("")), new IntStringPair(933, c("")), new IntStringPair(934, c("")), new IntStringPair(935, c("")),
    new IntStringPair(936, c("")), new IntStringPair(937, c("")), new IntStringPair(938, c("")), new IntStringPair(939, c("")),
    new IntStringPair(940, c("")), new IntStringPair(941, c("")), new IntStringPair(942, c("")), new IntStringPair(943, c("")),
    new IntStringPair(944, c("")), new IntStringPair(945, c("")), new IntStringPair(946, c("")), new IntStringPair(947, c("")),
    new IntStringPair(948, c("")), new IntStringPair(949, c("")), new IntStringPair(950, c("")), new IntStringPair(951, c("")),
    new IntStringPair(952, c("")), new IntStringPair(953, c("")), new IntStringPair(954, c("")), new IntStringPair(955, c("")),
    new IntStringPair(956, c("")), new IntStringPair(957, c("")), new IntStringPair(958, c("")), new IntStringPair(959, c("")),
    new IntStringPair(960, c("")), new IntStringPair(961, c("")), new IntStringPair(962, c("")), new IntStringPair(963, c("")),
    new IntStringPair(964, c("")), new IntStringPair(965, c("")), new IntStringPair(966, c("")), new IntStringPair(967, c("")),
    new IntStringPair(968, c("")), new IntStringPair(969, c("")), new IntStringPair(970, c("")), new IntStringPair(971, c("")),
    new IntStringPair(972, c("")), new IntStringPair(973, c("")), new IntStringPair(974, c("")), new IntStringPair(977, c("")),
    new IntStringPair(978, c("")), new IntStringPair(981, c("")), new IntStringPair(982, c("")), new IntStringPair(1025, c("")),
    new IntStringPair(1026, c("")), new IntStringPair(1027, c("")), new IntStringPair(1028, c("")), new IntStringPair(1029, c("")),
    new IntStringPair(1030, c("")), new IntStringPair(1031, c("")), new IntStringPair(1032, c("")), new IntStringPair(1033, c("")),
    new IntStringPair(1034, c("")), new IntStringPair(1035, c("")), new IntStringPair(1036, c("")), new IntStringPair(1038, c("")),
    new IntStringPair(1039, c("")), new IntStringPair(1040, c("")), new IntStringPair(1041, c("")), new IntStringPair(1042, c("")),
    new IntStringPair(1043, c("")), new IntStringPair(1044, c("")), new IntStringPair(1045, c("")), new IntStringPair(1046, c("")),
    new IntStringPair(1047, c("")), new IntStringPair(1048, c("")), new IntStringPair(1049, c("")), new IntStringPair(1050, c("")),
    new IntStringPair(1051, c("")), new IntStringPair(1052, c("")), new IntStringPair(1053, c("")), new IntStringPair(1054, c("")),
    new IntStringPair(1055, c("")), new IntStringPair(1056, c("")), new IntStringPair(1057, c("")), new IntStringPair(1058, c("")),
    new IntStringPair(1059, c("")), new IntStringPair(1060, c("")), new IntStringPair(1061, c("")), new IntStringPair(1062, c("")),
    new IntStringPair(1063, c("")), new IntStringPair(1064, c("")), new IntStringPair(1065, c("")), new IntStringPair(1066, c("")),
    new IntStringPair(1067, c("")), new IntStringPair(1068, c("")), new IntStringPair(1069, c("")), new IntStringPair(1070, c("")),
    new IntStringPair(1071, c("")), new IntStringPair(1072, c("")), new IntStringPair(1073, c("")), new IntStringPair(1074, c("")),
    new IntStringPair(1075, c("")), new IntStringPair(1076, c("")), new IntStringPair(1077, c("")), new IntStringPair(1078, c("")),
    new IntStringPair(1079, c("")), new IntStringPair(1080, c("")), new IntStringPair(1081, c("")), new IntStringPair(1082, c("")),
    new IntStringPair(1083, c("")), new IntStringPair(1084, c("")), new IntStringPair(1085, c("")), new IntStringPair(1086, c("")),
    new IntStringPair(1087, c("")), new IntStringPair(1088, c("")), new IntStringPair(1089, c("")), new IntStringPair(1090, c("")),
    new IntStringPair(1091, c("")), new IntStringPair(1092, c("")), new IntStringPair(1093, c("")), new IntStringPair(1094, c("")),
    new IntStringPair(1095, c("")), new IntStringPair(1096, c("")), new IntStringPair(1097, c("")), new IntStringPair(1098, c("")),
    new IntStringPair(1099, c("")), new IntStringPair(1100, c("")), new IntStringPair(1101, c("")), new IntStringPair(1102, c("")),
    new IntStringPair(1103, c("")), new IntStringPair(1105, c("")), new IntStringPair(1106, c("")), new IntStringPair(1107, c("")),
    new IntStringPair(1108, c("")), new IntStringPair(1109, c("")), new IntStringPair(1110, c("")), new IntStringPair(1111, c("")),
    new IntStringPair(1112, c("")), new IntStringPair(1113, c("")), new IntStringPair(1114, c("")), new IntStringPair(1115, c("")),
    new IntStringPair(1116, c("")), new IntStringPair(1118, c("")), new IntStringPair(1119, c("")), new IntStringPair(1122, c("")),
    new IntStringPair(1123, c("")), new IntStringPair(1138, c("")), new IntStringPair(1139, c("")), new IntStringPair(1140, c("")),
    new IntStringPair(1141, c("")), new IntStringPair(1168, c("")), new IntStringPair(1169, c("")), new IntStringPair(1241, c("")),
    new IntStringPair(1456, c("")), new IntStringPair(1457, c("")), new IntStringPair(1458, c("")), new IntStringPair(1459, c("")),
    new IntStringPair(1460, c("")), new IntStringPair(1461, c("")), new IntStringPair(1462, c("")), new IntStringPair(1463, c("")),
    new IntStringPair(1464, c("")), new IntStringPair(1465, c("")), new IntStringPair(1467, c("")), new IntStringPair(1468, c("")),
    new IntStringPair(1469, c("")), new IntStringPair(1470, c("")), new IntStringPair(1471, c("")), new IntStringPair(1472, c("")),
    new IntStringPair(1473, c("")), new IntStringPair(1474, c("")), new IntStringPair(1475, c("")), new IntStringPair(1488, c("")),
    new IntStringPair(1489, c("")), new IntStringPair(1490, c("")), new IntStringPair(1491, c("")), new IntStringPair(1492, c("")),
    new IntStringPair(1493, c("")), new IntStringPair(1494, c("")), new IntStringPair(1495, c("")), new IntStringPair(1496, c("")),
    new IntStringPair(1497, c("")), new IntStringPair(1498, c("")), new IntStringPair(1499, c("")), new IntStringPair(1500, c("")),
    new IntStringPair(1501, c("")), new IntStringPair(1502, c("")), new IntStringPair(1503, c("")), new IntStringPair(1504, c("")),
    new IntStringPair(1505, c("")), new IntStringPair(1506, c("")), new IntStringPair(1507, c("")), new IntStringPair(1508, c("")),
    new IntStringPair(1509, c("")), new IntStringPair(1510, c("")), new IntStringPair(1511, c("")), new IntStringPair(1512, c("")),
    new IntStringPair(1513, c("")), new IntStringPair(1514, c("")), new IntStringPair(1520, c("")), new IntStringPair(1521, c("")),
    new IntStringPair(1522, c("")), new IntStringPair(1548, c("")), new IntStringPair(1563, c("")), new IntStringPair(1567, c("")),
    new IntStringPair(1569, c("")), new IntStringPair(1570, c("")), new IntStringPair(1571, c("")), new IntStringPair(1572, c("")),
    new IntStringPair(1573, c("")), new IntStringPair(1574, c("")), new IntStringPair(1575, c("")), new IntStringPair(1576, c("")),
    new IntStringPair(1577, c("")), new IntStringPair(1578, c("")), new IntStringPair(1579, c("")), new IntStringPair(1580, c("")),
    new IntStringPair(1581, c("")), new IntStringPair(1582, c("")), new IntStringPair(1583, c("")), new IntStringPair(1584, c("")),
    new IntStringPair(1585, c("")), new IntStringPair(1586, c("")), new IntStringPair(1587, c("")), new IntStringPair(1588, c("")),
    new IntStringPair(1589, c("")), new IntStringPair(1590, c("")), new IntStringPair(1591, c("")), new IntStringPair(1592, c("")),
    new IntStringPair(1593, c("")), new IntStringPair(1594, c("")), new IntStringPair(1600, c("")), new IntStringPair(1601, c("")),
    new IntStringPair(1602, c("")), new IntStringPair(1603, c("")), new IntStringPair(1604, c("")), new IntStringPair(1605, c("")),
    new IntStringPair(1606, c("")), new IntStringPair(1607, c("")), new IntStringPair(1608, c("")), new IntStringPair(1609, c("")),
    new IntStringPair(1610, c("")), new IntStringPair(1611, c("")), new IntStringPair(1612, c("")), new IntStringPair(1613, c("")),
    new IntStringPair(1614, c("")), new IntStringPair(1615, c("")), new IntStringPair(1616, c("")), new IntStringPair(1617, c("")),
    new IntStringPair(1618, c("")), new IntStringPair(1632, c("")), new IntStringPair(1633, c("")), new IntStringPair(1634, c("")),
    new IntStringPair(1635, c("")), new IntStringPair(1636, c("")), new IntStringPair(1637, c("")), new IntStringPair(1638, c("")),
    new IntStringPair(1639, c("")), new IntStringPair(1640, c("")), new IntStringPair(1641, c("")), new IntStringPair(1642, c("")),
    new IntStringPair(1645, c("")), new IntStringPair(1657, c("")), new IntStringPair(1662, c("")), new IntStringPair(1670, c("")),
    new IntStringPair(1672, c("")), new IntStringPair(1681, c("")), new IntStringPair(1688, c("")), new IntStringPair(1700, c("")),
    new IntStringPair(1711, c("")), new IntStringPair(1722, c("")), new IntStringPair(1746, c("")), new IntStringPair(1749, c("")),
    new IntStringPair(7808, c("")), new IntStringPair(7809, c("")), new IntStringPair(7810, c("")), new IntStringPair(7811, c("")),
    new IntStringPair(7812, c("")), new IntStringPair(7813, c("")), new IntStringPair(7922, c("")), new IntStringPair(7923, c("")),
    new IntStringPair(8204, c("")), new IntStringPair(8205, c("")), new IntStringPair(8206, c("")), new IntStringPair(8207, c("")),
    new IntStringPair(8210, c("")), new IntStringPair(8211, c("")), new IntStringPair(8212, c("")), new IntStringPair(8213, c("")),
    new IntStringPair(8215, c("")), new IntStringPair(8216, c("")), new IntStringPair(8217, c("")), new IntStringPair(8218, c("")),
    new IntStringPair(8219, c("")), new IntStringPair(8220, c("")), new IntStringPair(8221, c("")), new IntStringPair(8222, c("")),
    new IntStringPair(8224, c("")), new IntStringPair(8225, c("")), new IntStringPair(8226, c("")), new IntStringPair(8228, c("")),
    new IntStringPair(8229, c("")), new IntStringPair(8230, c("")), new IntStringPair(8236, c("")), new IntStringPair(8237, c("")),
    new IntStringPair(8238, c("")), new IntStringPair(8240, c("")), new IntStringPair(8242, c("")), new IntStringPair(8243, c("")),
    new IntStringPair(8249, c("")), new IntStringPair(8250, c("")), new IntStringPair(8252, c("")), new IntStringPair(8260, c("")),
    new IntStringPair(8304, c("")), new IntStringPair(8308, c("")), new IntStringPair(8309, c("")), new IntStringPair(8310, c("")),
    new IntStringPair(8311, c("")), new IntStringPair(8312, c("")), new IntStringPair(8313, c("")), new IntStringPair(8317, c("")),
    new IntStringPair(8318, c("")), new IntStringPair(8319, c("")), new IntStringPair(8320, c("")), new IntStringPair(8321, c("")),
    new IntStringPair(8322, c("")), new IntStringPair(8323, c("")), new IntStringPair(8324, c("")), new IntStringPair(8325, c("")),
    new IntStringPair(8326, c("")), new IntStringPair(8327, c("")), new IntStringPair(8328, c("")), new IntStringPair(8329, c("")),
    new IntStringPair(8333, c("")), new IntStringPair(8334, c("")), new IntStringPair(8353, c("")), new IntStringPair(8355, c("")),
    new IntStringPair(8356, c("")), new IntStringPair(8359, c("")), new IntStringPair(8362, c("")), new IntStringPair(8363, c("")),
    new IntStringPair(8364, c("")), new IntStringPair(8453, c("")), new IntStringPair(8465, c("")), new IntStringPair(8467, c("")),
    new IntStringPair(8470, c("")), new IntStringPair(8472, c("")), new IntStringPair(8476, c("")), new IntStringPair(8478, c("")),
    new IntStringPair(8482, c("")), new IntStringPair(8486, c("")), new IntStringPair(8494, c("")), new IntStringPair(8501, c("")),
    new IntStringPair(8531, c("")), new IntStringPair(8532, c("")), new IntStringPair(8539, c("")), new IntStringPair(8540, c("")),
    new IntStringPair(8541, c("")), new IntStringPair(8542, c("")), new IntStringPair(8592, c("")), new IntStringPair(8593, c("")),
    new IntStringPair(8594, c("")), new IntStringPair(8595, c("")), new IntStringPair(8596, c("")), new IntStringPair(8597, c("")),
    new IntStringPair(8616, c("")), new IntStringPair(8629, c("")), new IntStringPair(8656, c("")), new IntStringPair(8657, c("")),
    new IntStringPair(8658, c("")), new IntStringPair(8659, c("")), new IntStringPair(8660, c("")), new IntStringPair(8704, c("")),
    new IntStringPair(8706, c("")), new IntStringPair(8707, c("")), new IntStringPair(8709, c("")), new IntStringPair(8710, c("")),
    new IntStringPair(8711, c("")), new IntStringPair(8712, c("")), new IntStringPair(8713, c("")), new IntStringPair(8715, c("")),
    new IntStringPair(8719, c("")), new IntStringPair(8721, c("")), new IntStringPair(8722, c("")), new IntStringPair(8725, c("")),
    new IntStringPair(8727, c("")), new IntStringPair(8729, c("")), new IntStringPair(8730, c("")), new IntStringPair(8733, c("")),
    new IntStringPair(8734, c("")), new IntStringPair(8735, c("")), new IntStringPair(8736, c("")), new IntStringPair(8743, c("")),
    new IntStringPair(8744, c("")), new IntStringPair(8745, c("")), new IntStringPair(8746, c("")), new IntStringPair(8747, c("")),
    new IntStringPair(8756, c("")), new IntStringPair(8764, c("")), new IntStringPair(8773, c("")), new IntStringPair(8776, c("")),
    new IntStringPair(8800, c("")), new IntStringPair(8801, c("")), new IntStringPair(8804, c("")), new IntStringPair(8805, c("")),
    new IntStringPair(8834, c("")), new IntStringPair(8835, c("")), new IntStringPair(8836, c("")), new IntStringPair(8838, c("")),
    new IntStringPair(8839, c("")), new IntStringPair(8853, c("")), new IntStringPair(8855, c("")), new IntStringPair(8869, c("")),
    new IntStringPair(8901, c("")), new IntStringPair(8962, c("")), new IntStringPair(8976, c("")), new IntStringPair(8992, c("")),
    new IntStringPair(8993, c("")), new IntStringPair(9001, c("")), new IntStringPair(9002, c("")), new IntStringPair(9472, c("")),
    new IntStringPair(9474, c("")), new IntStringPair(9484, c("")), new IntStringPair(9488, c("")), new IntStringPair(9492, c("")),
    new IntStringPair(9496, c("")), new IntStringPair(9500, c("")), new IntStringPair(9508, c("")), new IntStringPair(9516, c("")),
    new IntStringPair(9524, c("")), new IntStringPair(9532, c("")), new IntStringPair(9552, c("")), new IntStringPair(9553, c("")),
    new IntStringPair(9554, c("")), new IntStringPair(9555, c("")), new IntStringPair(9556, c("")), new IntStringPair(9557, c("")),
    new IntStringPair(9558, c("")), new IntStringPair(9559, c("")), new IntStringPair(9560, c("")), new IntStringPair(9561, c("")),
    new IntStringPair(9562, c("")), new IntStringPair(9563, c("")), new IntStringPair(9564, c("")), new IntStringPair(9565, c("")),
    new IntStringPair(9566, c("")), new IntStringPair(9567, c("")), new IntStringPair(9568, c("")), new IntStringPair(9569, c("")),
    new IntStringPair(9570, c("")), new IntStringPair(9571, c("")), new IntStringPair(9572, c("")), new IntStringPair(9573, c("")),
    new IntStringPair(9574, c("")), new IntStringPair(9575, c("")), new IntStringPair(9576, c("")), new IntStringPair(9577, c("")),
    new IntStringPair(9578, c("")), new IntStringPair(9579, c("")), new IntStringPair(9580, c("")), new IntStringPair(9600, c("")),
    new IntStringPair(9604, c("")), new IntStringPair(9608, c("")), new IntStringPair(9612, c("")), new IntStringPair(9616, c("")),
    new IntStringPair(9617, c("")), new IntStringPair(9618, c("")), new IntStringPair(9619, c("")), new IntStringPair(9632, c("")),
    new IntStringPair(9633, c("")), new IntStringPair(9642, c("")), new IntStringPair(9643, c("")), new IntStringPair(9644, c("")),
    new IntStringPair(9650, c("")), new IntStringPair(9658, c("")), new IntStringPair(9660, c("")), new IntStringPair(9668, c("")),
    new IntStringPair(9674, c("")), new IntStringPair(9675, c("")), new IntStringPair(9679, c("")), new IntStringPair(9688, c("")),
    new IntStringPair(9689, c("")), new IntStringPair(9702, c("")), new IntStringPair(9786, c("")), new IntStringPair(9787, c("")),
    new IntStringPair(9788, c("")), new IntStringPair(9792, c("")), new IntStringPair(9794, c("")), new IntStringPair(9824, c("")),
    new IntStringPair(9827, c("")), new IntStringPair(9829, c("")), new IntStringPair(9830, c("")), new IntStringPair(9834, c("")),
    new IntStringPair(9835, c("")), new IntStringPair(63166, c("")), new IntStringPair(63167, c("")), new IntStringPair(63168, c("")),
    new IntStringPair(63169, c("")), new IntStringPair(63170, c("")), new IntStringPair(63171, c("")), new IntStringPair(63172, c("")),
    new IntStringPair(63173, c("")), new IntStringPair(63174, c("")), new IntStringPair(63175, c("")), new IntStringPair(63176, c("")),
    new IntStringPair(63177, c("")), new IntStringPair(63178, c("")), new IntStringPair(63179, c("")), new IntStringPair(63180, c("")),
    new IntStringPair(63181, c("")), new IntStringPair(63182, c("")), new IntStringPair(63183, c("")), new IntStringPair(63184, c("")),
    new IntStringPair(63185, c("")), new IntStringPair(63186, c("")), new IntStringPair(63187, c("")), new IntStringPair(63188, c("")),
    new IntStringPair(63189, c("")), new IntStringPair(63190, c("")), new IntStringPair(63191, c("")), new IntStringPair(63192, c("")),
    new IntStringPair(63193, c("")), new IntStringPair(63194, c("")), new IntStringPair(63195, c("")), new IntStringPair(63196, c("")),
    new IntStringPair(63197, c("")), new IntStringPair(63198, c("")), new IntStringPair(63199, c("")), new IntStringPair(63200, c("")),
    new IntStringPair(63201, c("")), new IntStringPair(63202, c("")), new IntStringPair(63203, c("")), new IntStringPair(63204, c("")),
    new IntStringPair(63205, c("")), new IntStringPair(63206, c("")), new IntStringPair(63207, c("")), new IntStringPair(63208, c("")),
    new IntStringPair(63209, c("")), new IntStringPair(63210, c("")), new IntStringPair(63211, c("")), new IntStringPair(63212, c("")),
    new IntStringPair(63213, c("")), new IntStringPair(63214, c("")), new IntStringPair(63215, c("")), new IntStringPair(63216, c("")),
    new IntStringPair(63217, c("")), new IntStringPair(63218, c("")), new IntStringPair(63219, c("")), new IntStringPair(63220, c("")),
    new IntStringPair(63221, c("")), new IntStringPair(63222, c("")), new IntStringPair(63223, c("")), new IntStringPair(63224, c("")),
    new IntStringPair(63225, c("")), new IntStringPair(63226, c("")), new IntStringPair(63227, c("")), new IntStringPair(63228, c("")),
    new IntStringPair(63229, c("")), new IntStringPair(63230, c("")), new IntStringPair(63231, c("")), new IntStringPair(63265, c("")),
    new IntStringPair(63268, c("")), new IntStringPair(63270, c("")), new IntStringPair(63280, c("")), new IntStringPair(63281, c("")),
    new IntStringPair(63282, c("")), new IntStringPair(63283, c("")), new IntStringPair(63284, c("")), new IntStringPair(63285, c("")),
    new IntStringPair(63286, c("")), new IntStringPair(63287, c("")), new IntStringPair(63288, c("")), new IntStringPair(63289, c("")),
    new IntStringPair(63295, c("")), new IntStringPair(63328, c("")), new IntStringPair(63329, c("")), new IntStringPair(63330, c("")),
    new IntStringPair(63331, c("")), new IntStringPair(63332, c("")), new IntStringPair(63333, c("")), new IntStringPair(63334, c("")),
    new IntStringPair(63335, c("")), new IntStringPair(63336, c("")), new IntStringPair(63337, c("")), new IntStringPair(63338, c("")),
    new IntStringPair(63339, c("")), new IntStringPair(63340, c("")), new IntStringPair(63341, c("")), new IntStringPair(63342, c("")),
    new IntStringPair(63343, c("")), new IntStringPair(63344, c("")), new IntStringPair(63345, c("")), new IntStringPair(63346, c("")),
    new IntStringPair(63347, c("")), new IntStringPair(63348, c("")), new IntStringPair(63349, c("")), new IntStringPair(63350, c("")),
    new IntStringPair(63351, c("")), new IntStringPair(63352, c("")), new IntStringPair(63353, c("")), new IntStringPair(63354, c("")),
    new IntStringPair(63393, c("")), new IntStringPair(63394, c("")), new IntStringPair(63400, c("")), new IntStringPair(63407, c("")),
    new IntStringPair(63412, c("")), new IntStringPair(63416, c("")), new IntStringPair(63423, c("")), new IntStringPair(63456, c("")),
    new IntStringPair(63457, c("")), new IntStringPair(63458, c("")), new IntStringPair(63459, c("")), new IntStringPair(63460, c("")),
    new IntStringPair(63461, c("")), new IntStringPair(63462, c("")), new IntStringPair(63463, c("")), new IntStringPair(63464, c("")),
    new IntStringPair(63465, c("")), new IntStringPair(63466, c("")), new IntStringPair(63467, c("")), new IntStringPair(63468, c("")),
    new IntStringPair(63469, c("")), new IntStringPair(63470, c("")), new IntStringPair(63471, c("")), new IntStringPair(63472, c("")),
    new IntStringPair(63473, c("")), new IntStringPair(63474, c("")), new IntStringPair(63475, c("")), new IntStringPair(63476, c("")),
    new IntStringPair(63477, c("")), new IntStringPair(63478, c("")), new IntStringPair(63480, c("")), new IntStringPair(63481, c("")),
    new IntStringPair(63482, c("")), new IntStringPair(63483, c("")), new IntStringPair(63484, c("")), new IntStringPair(63485, c("")),
    new IntStringPair(63486, c("")), new IntStringPair(63487, c("")), new IntStringPair(63717, c("")), new IntStringPair(63718, c("")),
    new IntStringPair(63719, c("")), new IntStringPair(63720, c("")), new IntStringPair(63721, c("")), new IntStringPair(63722, c("")),
    new IntStringPair(63723, c("")), new IntStringPair(63724, c("")), new IntStringPair(63725, c("")), new IntStringPair(63726, c("")),
    new IntStringPair(63727, c("")), new IntStringPair(63728, c("")), new IntStringPair(63729, c("")), new IntStringPair(63730, c("")),
    new IntStringPair(63731, c("")), new IntStringPair(63732, c("")), new IntStringPair(63733, c("")), new IntStringPair(63734, c("")),
    new IntStringPair(63735, c("")), new IntStringPair(63736, c("")), new IntStringPair(63737, c("")), new IntStringPair(63738, c("")),
    new IntStringPair(63739, c("")), new IntStringPair(63740, c("")), new IntStringPair(63741, c("")), new IntStringPair(63742, c("")),
    new IntStringPair(64256, c("")), new IntStringPair(64257, c("")), new IntStringPair(64258, c("")), new IntStringPair(64259, c("")),
    new IntStringPair(64260, c("")), new IntStringPair(64287, c("")), new IntStringPair(64298, c("")), new IntStringPair(64299, c("")),
    new IntStringPair(64309, c("")), new IntStringPair(64331, c("")) };
  
  /**
   * Loaded on first use from the printer target and then reused.
   */
  static Class ownerWindowClass;
}
