/*
 * Draws a grouped bar chart of a row-by-column value matrix held in a MatrixWindow. Each row
 * becomes a group of adjacent bars, one per visible column; when the model's vertical flag is set,
 * the axes swap. paintComponent reads the model's flags and data, then computes the axis position,
 * bar width and visible row count. It writes the bar width and scroll position back to the model
 * and updates both scroll bars. It then draws the selection, marked rows, bars, tick labels,
 * legend and axis titles. The axis offset, plot length and group spacing from the last paint are
 * kept in fields and exposed through static accessors.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.lang.reflect.Proxy;

import javax.swing.JComponent;

class HistogramView extends JComponent {
  /**
   * Pixel position of the value axis along the row direction; the first row group starts here.
   */
  private int plotOffset;
  /**
   * Set on each paint: the row-label margin itself in vertical layout, or the height left above
   * that margin in horizontal layout.
   */
  private int plotLength;
  /**
   * Distance in pixels between the starts of consecutive row groups, copied from the last paint.
   */
  private int barSize;
  private final MatrixWindow model;

  public boolean isManagingFocus() {
    return true;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  /**
   * Backed by paintComponent filling the whole area white before drawing.
   */
  public boolean isOpaque() {
    return true;
  }

  public HistogramView(MatrixWindow model) {
    this.model = model;

    setDoubleBuffered(false);

    addMouseMotionListener(new RowMouseListener(this));
    addMouseListener(new PanelMouseHandler(this));

    // The optional method and its argument interface come from MatrixWindow; when they are absent
    // no proxy is built and autoscroll stays off.
    if (MatrixWindow.optionalMethod != null) {
      try {
        PageTurnHandler h = new PageTurnHandler(this);
        // The proxy implements the optional interface at runtime and routes every call on it to
        // the PageTurnHandler.
        Object o =
            Proxy.newProxyInstance(
                MatrixWindow.optionalArgType.getClassLoader(),
                new Class[] {MatrixWindow.optionalArgType},
                h);
        // Any exception here is swallowed, so the view carries on without page-turn support.
        MatrixWindow.optionalMethod.invoke(this, o);
      } catch (Throwable e) {
      }

      // Runs whenever the optional method exists, even if registration threw.
      setAutoscrolls(true);
    }
  }

  /**
   * All layout is recomputed from the current size and font on every call, and cellSize,
   * scrollTop, visibleRows, dirty and inverted are written back, so painting also changes model
   * state.
   */
  public void paintComponent(Graphics graphics) {
    int width = getWidth();
    int height = getHeight();

    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, width, height);

    // swap dimensions for the vertical layout
    if (model.verticalLayout) {
      int temp = width;
      width = height;
      height = temp;
    }

    FontMetrics m = graphics.getFontMetrics();
    int fontHeight = m.getHeight();
    int fontAscent = m.getAscent();
    // A quarter of the font height rounded up, used as tick length; height 13 gives 4.
    int border = (fontHeight + 3) / 4;
    // Dividing the natural log by ln 10 gives log base 10, so maxValue 250 gives 2.39, truncated
    // to 2, plus 1 = 3 digits.
    int valueDigits = (int) (Math.log(model.maxValue) / 2.30258509299) + 1;
    int valueWidth = m.stringWidth("") * valueDigits;
    // With 120 rows, log10(121) = 2.08, which gives 3 digits.
    int indexDigits =
        (int) (Math.log(model.values.length + 1) / 2.30258509299) + 1;
    int indexWidth = m.stringWidth("") * indexDigits;
    int labelWidth = 0;
    int labelHeight = 0;
    // The legend appears only with labels enabled and more than one visible column.
    boolean showLabels =
        model.showLabels && model.numVisible > 1;

    if (showLabels) {
      for (int i = 0; i < model.columnNames.length; i++) {
        if (model.columnVisible[i]) {
          int w = m.stringWidth(model.columnNames[i]);
          if (w > labelWidth) labelWidth = w;
        }
      }
      // Extra room left of the names for gaps and the colour swatch, which is drawn 2.5 ascents
      // left of labelWidth.
      labelWidth += fontAscent * 4;
      labelHeight = fontHeight * model.numVisible + fontAscent;
    }

    // determine plotOffset (position of the value axis)
    plotOffset = 0;
    // The legend takes the top band in vertical layout and the left band otherwise, so it pushes
    // the axis by its height or width.
    if (model.verticalLayout)
      plotOffset += labelHeight;
    else
      plotOffset += labelWidth;

    int pad = fontAscent / 2;
    if (model.showGrid) plotOffset += fontHeight + pad;

    int valueAxisWidth = 2 * border + valueWidth;
    if (model.showValues) {
      if (model.verticalLayout)
        plotOffset += fontHeight + pad;
      else {
        plotOffset += valueAxisWidth + pad;

        // Shifts further right when half the widest row number is wider than the value-label
        // column, so the first centred row label stays inside.
        if (2 * valueAxisWidth < indexWidth) plotOffset += (indexWidth + 1) / 2 - valueAxisWidth;
      }
    }

    // space left for the bars
    int innerWidth = width - plotOffset;

    // determine the margin below the plot
    int left = 0;
    // Row-label margin, below the bars horizontally (one text line) or left of them vertically
    // (widest row number), plus two tick lengths and the title line when shown.
    if (model.showValues) {
      if (model.verticalLayout)
        left += indexWidth + 2 * border + pad;
      else left += fontHeight + 2 * border + pad;
    }
    if (model.showGrid) left += fontHeight + pad;

    // determine plotLength
    if (model.verticalLayout) plotLength = left;
    else plotLength = height - left;

    // Longest bar in pixels; a bar at maxValue stops a little over half a text line short of the
    // far edge.
    int maxZoom = height - left - fontHeight * 4 / 7 - 3;

    // determine zoom
    if (model.inverted) {
      // The inverted flag requests a fit: it is cleared and cellSize is recomputed so every row
      // fits. With innerWidth 600, 11 rows, 2 columns and fillRatio 0.8: 10*2/0.8 = 25, plus 2 =
      // 27, 600/27 = 22.
      model.inverted = false;

      int n = model.values.length - 1;
      // A single row still contributes one gap term to the divisor.
      if (n < 1) n = 1;

      model.cellSize = innerWidth
              / ((int) (n
                      * model.numVisible
                      / model.fillRatio)
                  + model.numVisible);

      if (model.showValues) {
        // Alternative fit that reserves half the widest row number; the smaller size wins.
        int z =
            (innerWidth - (indexWidth + 1) / 2)
                / ((int) (n
                        * model.numVisible
                        / model.fillRatio)
                    + ((int) (model.numVisible + 1.5)) / 2);
        if (z < model.cellSize) model.cellSize = z;
      }

      if (model.cellSize < 2) model.cellSize = 2;
    }

    // Cap: one row's bars spanning the whole plot width, never under 2.
    int max = innerWidth / model.numVisible;
    if (max < 2) max = 2;

    if (model.cellSize > max) model.cellSize = max;
    if (model.cellSize != model.columnScrollBar.getValue()
        || max + 1 != model.columnScrollBar.getMaximum()) {
      // Range 2..max with extent 1, so the thumb position is the bar width itself.
      model.columnScrollBar.setValues(model.cellSize, 1, 2, max + 1);
      model.columnScrollBar.setBlockIncrement(4);
    }

    // compute distance between groups, and number of visible rows
    int dist = (int) (model.cellSize * model.numVisible / model.fillRatio + 0.5);
    // Rows that fit, counted once with half a row number reserved and once without; the smaller
    // count is kept, capped at the row count.
    int r =
        1
            + (innerWidth - (model.cellSize * model.numVisible + indexWidth + 1) / 2) / dist;
    int r2 = 1 + (innerWidth - (model.cellSize * model.numVisible)) / dist;
    if (r2 < r) r = r2;
    if (r > model.values.length) r = model.values.length;

    // adjust scrollTop
    if (model.scrollTop > model.values.length - r)
      model.scrollTop = model.values.length - r;

    if (model.scrollTop != model.rowScrollBar.getValue()
        || r != model.rowScrollBar.getVisibleAmount()
        || model.dirty) {
      // Paging moves one row less than the visible count; dirty forces this refresh even when
      // nothing else differs.
      model.rowScrollBar.setValues(model.scrollTop, r, 0, model.values.length);
      model.rowScrollBar.setBlockIncrement(r - 1);
    }

    model.dirty = false;

    model.visibleRows = r;
    int end = model.scrollTop + r;
    if (end > model.values.length) end = model.values.length;

    int n = plotOffset;
    barSize = dist;

    // A selection start of -1 means no selection.
    if (model.selStart != -1) {
      // compute selected area coordinates
      int selStart = n + (model.selStart - model.scrollTop) * dist;
      if (selStart < n) selStart = n;
      // Runs from the start of the first selected group to the end of the last one's bars; a
      // selection ending past the visible rows reaches the plot edge.
      int selEnd = n + (model.selEnd - model.scrollTop) * dist + (model.cellSize * model.numVisible);
      if (model.selEnd > end) selEnd = n + innerWidth;

      graphics.setColor(Color.yellow);
      if (model.verticalLayout) graphics.fillRect(left, selStart, height - left - 1, selEnd - selStart + 1);
      else graphics.fillRect(selStart, 1, selEnd - selStart + 1, height - left - 1);
    }

    // draw a rectangle around the marked rows
    if (model.firstRow != -2 && model.firstRow <= model.lastRow) {
      int fr = n + (model.firstRow - model.scrollTop) * dist;
      if (fr < n) fr = n;
      int lr = n + (model.lastRow - model.scrollTop) * dist + (model.cellSize * model.numVisible);
      if (model.lastRow > end) lr = n + innerWidth;

      graphics.setColor(Color.black);
      if (model.verticalLayout) graphics.drawRect(left, fr, height - left - 1, lr - fr);
      else graphics.drawRect(fr, 1, lr - fr, height - left - 1);

      // A gray outline inset by one pixel inside the black one.
      graphics.setColor(Color.gray);
      if (model.verticalLayout) graphics.drawRect(left + 1, fr + 1, height - left - 3, lr - fr - 2);
      else graphics.drawRect(fr + 1, 2, lr - fr - 2, height - left - 3);
    }

    // draw rows as bars
    for (int i = model.scrollTop; i < end; i++) {
      if (model.rowVisible != null && !model.rowVisible[i]) {
        graphics.setColor(Color.lightGray);

        int size = model.cellSize * model.numVisible + 1;
        // When the next row is also hidden the shade covers the full gap, so consecutive hidden
        // rows merge into one band.
        if (i + 1 < model.values.length && !model.rowVisible[i + 1])
          size = dist;

        if (model.verticalLayout) graphics.fillRect(left, n, height - left - 3, size);
        else graphics.fillRect(n, 3, size, height - left - 3);
      }

      int n2 = n;

      for (int j = 0; j < model.values[0].length; j++) {
        if (model.columnVisible[j]) {
          // Per-column weights apply only when several columns are shown.
          double w =
              model.numVisible > 1 ? model.weights[j] : 1;
          // Linear scale: maxZoom 300, value 50, maxValue 200 gives 75 pixels.
          int barLength = (int) (maxZoom * model.values[i][j] * w / model.maxValue);

          graphics.setColor(model.colors[j]);
          if (model.verticalLayout) graphics.fillRect(left, n2, barLength, model.cellSize);
          else graphics.fillRect(n2, height - left - barLength, model.cellSize, barLength);

          graphics.setColor(Color.black);
          if (model.verticalLayout) graphics.drawRect(left, n2, barLength, model.cellSize);
          else graphics.drawRect(n2, height - left - barLength, model.cellSize, barLength);

          // Bars of a row touch; hidden columns take no space.
          n2 += model.cellSize;
        }
      }

      n += dist;
    }

    graphics.setColor(Color.black);

    if (model.verticalLayout) graphics.drawLine(left, plotOffset, left + maxZoom, plotOffset);
    else graphics.drawLine(plotOffset, height - left, plotOffset, height - left - maxZoom);

    if (model.showValues) {
      // Minimum spacing of row labels in horizontal layout: widest row number plus padding.
      int m2 = m.stringWidth("") * indexDigits + pad;

      // determine row label distance
      int dUnit;
      // Rows per label needed to avoid overlap: m2 60, dist 25 gives 1 + 2 = 3.
      if (model.verticalLayout) dUnit = 1 + (fontAscent + pad) / dist;
      else dUnit = 1 + m2 / dist;

      double eUnit = Math.log(dUnit) / 2.30258509299;
      eUnit = Math.pow(10.0, Math.floor(eUnit)); // unit like 1, 10 or 100

      // Rounded up to a 1-2-5 step: dUnit 3 labels every 5th row; dUnit 13 gives eUnit 10 and step
      // 1.3 -> 2, so every 20th row. The tiny epsilons absorb floating error.
      double step = dUnit / eUnit;
      // step = 1,2,5,10
      if (step < 1.000000001) step = 1;
      else if (step < 2.000000001) step = 2;
      else if (step < 5.000000001) step = 5;
      else step = 10;

      int eDist = (int) (step * eUnit + 0.1);
      // eDist = (i,2i,5i,10i)

      // draw row labels
      n = plotOffset;
      int y;
      if (model.verticalLayout) y = left - border * 2;
      else y = height - left + border * 2 + fontAscent + 1;

      for (int i = model.scrollTop; i < end; i++) {
        int borderSize = border;
        int x2 = n + model.cellSize * model.numVisible / 2;

        // Labels go on 1-based row numbers divisible by eDist, and those ticks are twice as long.
        if ((i + 1) % eDist == 0) {
          borderSize *= 2;

          String s = Integer.toString(i + 1);
          int size = m.stringWidth(s);

          if (model.verticalLayout) graphics.drawString(s, y - size, x2 + pad);
          else graphics.drawString(s, x2 - size / 2, y);
        }

        if (model.verticalLayout) graphics.drawLine(left - borderSize, x2, left, x2);
        else graphics.drawLine(x2, height - left, x2, height - left + borderSize);

        n += dist;
      }

      // determine value distance
      if (model.verticalLayout) dUnit = maxZoom / (valueWidth + pad);
      else dUnit = maxZoom / (fontAscent + pad);

      // Smallest value gap for that count: maxZoom 300 and 15 pixels per label give 20 labels, so
      // maxValue 250 gives 1 + 12 = 13, which rounds below to 20.
      dUnit = 1 + (int) (model.maxValue / dUnit); // minimal value distance

      eUnit = Math.log(dUnit) / 2.30258509299;
      eUnit = Math.pow(10.0, Math.floor(eUnit)); // unit like 1, 10 or 100

      step = dUnit / eUnit;
      // step = 1,2,5,10
      step += 0.00001;

      if (step < 1.001) step = 1;
      else if (step < 2.001) step = 2;
      else if (step < 5.001) step = 5;
      else step = 10;

      eDist = (int) (step * eUnit + 0.1); // eDist = (i,2i,5i,10i)

      // With eDist set to maxValue + 1 the loop below draws no ticks.
      if (eDist < 1) eDist = (int) model.maxValue + 1;

      eUnit = maxZoom * eDist / model.maxValue; // unit pixel dist
      for (int i = eDist; i <= (int) model.maxValue; i += eDist) {
        int x2;

        // Uses the same linear map as bar length, so a tick at value i lines up with the end of a
        // bar of that value.
        if (model.verticalLayout) x2 = left + (int) (maxZoom * i / model.maxValue);
        else x2 = (int) (height - left - maxZoom * i / model.maxValue);

        if (model.verticalLayout) graphics.drawLine(x2, plotOffset - border, x2, plotOffset);
        else graphics.drawLine(plotOffset - border, x2, plotOffset, x2);

        String s = Integer.toString(i);
        int size = m.stringWidth(s);

        if (model.verticalLayout) graphics.drawString(s, x2 - size / 2, plotOffset - border - 1);
        else graphics.drawString(s, plotOffset - border - size, x2 + pad);
      }
    }

    if (showLabels) {
      int x = 0;
      int y = 0;

      if (model.verticalLayout) {
        x = (height + labelWidth) / 2;
        y = fontAscent + pad;
      } else y = (height - labelHeight) / 2 + fontAscent;

      for (int i = 0; i < model.columnNames.length; i++) {
        if (model.columnVisible[i]) {
          int w = m.stringWidth(model.columnNames[i]);

          if (model.verticalLayout) graphics.drawString(model.columnNames[i], x - w - fontAscent * 3, y);
          else graphics.drawString(model.columnNames[i], labelWidth - w - fontAscent * 3, y);

          graphics.setColor(model.colors[i]);

          // Swatch is 1.5 ascents wide, starting 2.5 ascents left of x2, between the name and the
          // band edge.
          int x2 = model.verticalLayout ? x : labelWidth;
          graphics.fillRect(
              x2 - fontAscent * 5 / 2, y - fontAscent, fontAscent * 3 / 2, fontAscent);
          graphics.setColor(Color.black);
          graphics.drawRect(
              x2 - fontAscent * 5 / 2, y - fontAscent, fontAscent * 3 / 2, fontAscent);

          y += fontHeight;
        }
      }

      if (model.verticalLayout) graphics.drawLine(0, labelHeight, height, labelHeight);
      else graphics.drawLine(labelWidth, 0, labelWidth, height);
    }

    if (model.showGrid) {
      // Defaults to the decoded constant, replaced by the only visible column's name when exactly
      // one column is shown.
      String label = decode("");

      if (model.numVisible == 1) {
        for (int i = 0; i < model.columnVisible.length; i++) {
          if (model.columnVisible[i]) {
            label = model.columnNames[i];
            break;
          }
        }
      }

      String exp = model.fileDir;
      String expLabel = label;

      // The strings trade places: horizontally fileDir is drawn flat under the rows and the column
      // name rotated beside the value axis; vertically the reverse.
      if (model.verticalLayout) {
        label = expLabel;
        expLabel = exp;
      } else {
        label = exp;
      }

      int x = 0;
      int y = 0;

      int dR = r;
      if (model.values.length < dR) dR = model.values.length;

      // Pixel extent of the visible row groups, used to centre the flat title under them.
      int exWidth = (dR - 1) * dist + (model.cellSize * model.numVisible);
      if (model.verticalLayout) {
        y = labelHeight + fontAscent + pad;
        x = left + (height - left - m.stringWidth(label)) / 2;
      } else {
        y = height - fontHeight + fontAscent / 2;
        x = plotOffset + (exWidth - m.stringWidth(label)) / 2;
        if (x < plotOffset) x = plotOffset;
      }

      // draw label horizontally
      graphics.drawString(label, x, y);

      // position of the rotated label
      if (model.verticalLayout) {
        x = fontAscent + pad;
        y = plotOffset + (exWidth + m.stringWidth(expLabel)) / 2;
        // Rotated text runs upward from y, so y is kept at least one text width past the axis.
        if (y < plotOffset + m.stringWidth(expLabel)) y = plotOffset + m.stringWidth(expLabel);
      } else {
        x = labelWidth + fontAscent / 2 + m.getAscent();
        y = (height - left + m.stringWidth(expLabel)) / 2;
      }

      Graphics2D g2 = (Graphics2D) graphics;
      g2.translate(x, y);
      // Rotating by -90 degrees makes the following string read bottom to top from (x, y).
      g2.rotate(-Math.PI / 2.0);

      // Antialiasing is switched on only for the rotated string, then the previous hint is
      // restored.
      Object oldHint =
          g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      g2.drawString(expLabel, 0, 0);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }
  }

  /**
   * Layout values from the most recent paint; they are stale or zero before the first paint.
   */
  static int getBarSize(HistogramView view) {
    return view.barSize;
  }

  static MatrixWindow getModel(HistogramView view) {
    return view.model;
  }

  static int getPlotOffset(HistogramView view) {
    return view.plotOffset;
  }

  static int getPlotLength(HistogramView view) {
    return view.plotLength;
  }

  /**
   * XORs each character with one of five keys picked by position mod 5 and returns a new string,
   * so applying it twice gives back the input.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int n = chars.length;

    for (int i = 0; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 48;
          break;
      }
      chars[i] ^= (char) key;
    }

    return new String(chars);
  }
}
