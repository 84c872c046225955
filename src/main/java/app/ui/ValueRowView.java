/*
 * Shows one line of labelled integers, a title then a value for each column, and can repaint only
 * the values that changed. setValues records per-column changes and recomputes value widths in
 * characters. When a width or the column count changes, it lays the columns out again as pixel
 * positions in locations, whose last entry is the preferred width. The font comes from an internal
 * JLabel, so updateUI refreshes both the label and the layout.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

class ValueRowView extends JComponent {
  private int rowHeight;
  private int ascent;
  /**
   * Column titles; their count sets the size of every per-column array and so caps the column
   * count.
   */
  private String[] labels = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };
  public int columnCount;
  private int[] minWidths = {};
  private int[] widths = new int[labels.length];
  public int[] values = new int[labels.length];
  /**
   * Per-column flags from the last setValues; they decide which values a partial redraw touches.
   */
  private boolean[] changed = new boolean[labels.length];
  /**
   * Entry 2i is where column i's title starts, 2i+1 where its value starts, 2i+2 where that value
   * area ends; the last entry is the total width.
   */
  private int[] locations = new int[labels.length * 2 + 1];
  /**
   * Set once an update arrives after the first paint; from then on updates go through
   * repaintLater.
   */
  protected boolean pending;
  /**
   * Set by paintComponent; until then setValues only stores values and layout.
   */
  protected boolean painted;
  private JLabel label = new JLabel();
  private Rectangle visibleRect = new Rectangle();

  public ValueRowView() {
    label = new JLabel();
  }

  public boolean isOpaque() {
    return true;
  }

  /**
   * cols must not exceed the number of titles, since the per-column arrays are sized to it.
   */
  public void setValues(int[] values, int cols) {
    boolean changed = cols != columnCount;

    for (int i = 0; i < cols; i++) {
      this.changed[i] = values[i] != this.values[i];

      changed |= this.changed[i];
      this.values[i] = values[i];
    }

    // Nothing changes when all values and the column count are the same.
    if (!changed) return;

    boolean pack = cols != columnCount;
    pack |= updateWidths(cols);

    if (pack) layoutColumns(cols);

    columnCount = cols;
    if (!painted) return;

    if (!pending) {
      repaint();
    } else repaintLater(pack);

    pending = true;
  }

  public void paint(Graphics graphics) {
    paintComponent(graphics);
  }

  public void paintComponent(Graphics graphics) {
    graphics.setFont(getFont());
    drawRow(graphics, 0, 0, true);
    painted = true;
  }

  public void drawRow(Graphics g, int x, int y, boolean clear) {
    g.setColor(getBackground());
    getBounds(visibleRect);
    visibleRect.x = x;
    visibleRect.y = y;

    // determine baseline
    int baseline = y + ascent + (visibleRect.height - rowHeight) / 2;

    // draw background
    if (!clear) {
      // Wipes only changed value areas, from value start to the next title start.
      for (int i = 0; i < labels.length; i++) {
        if (changed[i]) {
          g.fillRect(
              visibleRect.x + locations[i * 2 + 1],
              visibleRect.y,
              locations[i * 2 + 2] - locations[i * 2 + 1],
              visibleRect.height);
        }
      }
    } else g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
    g.setColor(getForeground());

    // draw column titles
    if (clear) {
      // Titles are drawn only on a full redraw.
      for (int i = 0; i < columnCount; i++)
        g.drawString(labels[i], x + locations[i * 2], baseline);
    }

    // draw values
    for (int i = 0; i < columnCount; i++) {
      if (clear || changed[i])
        g.drawString(Integer.toString(values[i]), x + locations[i * 2 + 1], baseline);
    }
  }

  private void repaintLater(boolean stretched) {
    repaint();
  }

  public Dimension getPreferredSize() {
    return new Dimension(locations[locations.length - 1], rowHeight);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    Dimension d = getPreferredSize();
    // Width may stretch without limit; height stays one row.
    d.width = Integer.MAX_VALUE;

    return d;
  }

  public void setFont(Font font) {
    super.setFont(font);

    updateWidths(columnCount);
    layoutColumns(columnCount);

    repaint();
  }

  public void updateUI() {
    updateWidths(columnCount);
    layoutColumns(columnCount);

    // The internal label takes the new look and feel, which supplies the font getFont returns.
    label.updateUI();

    super.updateUI();
  }

  public Font getFont() {
    return label.getFont();
  }

  private boolean updateWidths(int cols) {
    boolean change = false;

    for (int i = 0; i < cols; i++) {
      // Width in characters, so 1234 counts 4 and -5 counts 2.
      int width = Integer.toString(values[i]).length();
      if (width < minWidths[i]) width = minWidths[i];

      if (widths[i] != width) change = true;

      widths[i] = width;
    }

    return change;
  }

  private void layoutColumns(int cols) {
    int width = locations[locations.length - 1];
    int height = rowHeight;

    FontMetrics m = getFontMetrics(getFont());
    locations[0] = 2;

    for (int i = 0; i < cols; i++) {
      locations[i * 2 + 1] = locations[i * 2] + m.stringWidth(labels[i]);
      // Value area is widths + 1 character units, the spare unit separating it from the next
      // title.
      locations[i * 2 + 2] = locations[i * 2 + 1] + m.stringWidth("") * (widths[i] + 1);
    }

    // Unused entries repeat the last used end, so the final entry always holds the total width.
    for (int i = cols * 2 + 1; i < locations.length; i++) locations[i] = locations[cols * 2];

    rowHeight = m.getHeight();
    ascent = m.getAscent();

    // Revalidates only when the total width or row height changed, prompting the parent to lay out
    // again.
    if (locations[locations.length - 1] != width || rowHeight != height) revalidate();
  }

  /**
   * XORs each character with one of five keys chosen by position mod 5; applying it twice restores
   * the input.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int n = chars.length;

    for (int i = 0; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 50;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] ^= (char) key;
    }

    return new String(chars);
  }
}
