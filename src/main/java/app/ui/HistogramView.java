package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.lang.reflect.Proxy;

import javax.swing.JComponent;

class HistogramView extends JComponent {
  private int plotOffset;
  private int plotLength;
  private int barSize;
  private final FindDialog model;

  public boolean isManagingFocus() {
    return true;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public boolean isOpaque() {
    return true;
  }

  public HistogramView(FindDialog model) {
    this.model = model;

    setDoubleBuffered(false);

    addMouseMotionListener(new RowMouseListener(this));
    addMouseListener(new PanelMouseHandler(this));

    if (FindDialog.getPluginMethod() != null) {
      try {
        PageTurnHandler h = new PageTurnHandler(this);
        Object o =
            Proxy.newProxyInstance(
                FindDialog.getPluginClass().getClassLoader(),
                new Class[] {FindDialog.getPluginClass()},
                h);
        FindDialog.getPluginMethod().invoke(this, o);
      } catch (Throwable e) {
      }

      setAutoscrolls(true);
    }
  }

  public void paintComponent(Graphics graphics) {
    int width = getWidth();
    int height = getHeight();

    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, width, height);

    // swap dimensions for the vertical layout
    if (FindDialog.isVerticalLayout(model)) {
      int temp = width;
      width = height;
      height = temp;
    }

    FontMetrics m = graphics.getFontMetrics();
    int fontHeight = m.getHeight();
    int fontAscent = m.getAscent();
    int border = (fontHeight + 3) / 4;
    int valueDigits = (int) (Math.log(FindDialog.getMaxValue(model)) / 2.30258509299) + 1;
    int valueWidth = m.stringWidth("") * valueDigits;
    int indexDigits =
        (int) (Math.log(FindDialog.getValues(model).length + 1) / 2.30258509299) + 1;
    int indexWidth = m.stringWidth("") * indexDigits;
    int labelWidth = 0;
    int labelHeight = 0;
    boolean showLabels =
        FindDialog.isShowLabels(model) && FindDialog.getVisibleCount(model) > 1;

    if (showLabels) {
      for (int i = 0; i < FindDialog.getColumnNames(model).length; i++) {
        if (FindDialog.getColumnVisible(model)[i]) {
          int w = m.stringWidth(FindDialog.getColumnNames(model)[i]);
          if (w > labelWidth) labelWidth = w;
        }
      }
      labelWidth += fontAscent * 4;
      labelHeight = fontHeight * FindDialog.getVisibleCount(model) + fontAscent;
    }

    // determine plotOffset (position of the value axis)
    plotOffset = 0;
    if (FindDialog.isVerticalLayout(model))
      plotOffset += labelHeight;
    else
      plotOffset += labelWidth;

    int pad = fontAscent / 2;
    if (FindDialog.isShowGrid(model)) plotOffset += fontHeight + pad;

    int valueAxisWidth = 2 * border + valueWidth;
    if (FindDialog.isShowValues(model)) {
      if (FindDialog.isVerticalLayout(model))
        plotOffset += fontHeight + pad;
      else {
        plotOffset += valueAxisWidth + pad;

        if (2 * valueAxisWidth < indexWidth) plotOffset += (indexWidth + 1) / 2 - valueAxisWidth;
      }
    }

    // space left for the bars
    int innerWidth = width - plotOffset;

    // determine the margin below the plot
    int left = 0;
    if (FindDialog.isShowValues(model)) {
      if (FindDialog.isVerticalLayout(model))
        left += indexWidth + 2 * border + pad;
      else left += fontHeight + 2 * border + pad;
    }
    if (FindDialog.isShowGrid(model)) left += fontHeight + pad;

    // determine plotLength
    if (FindDialog.isVerticalLayout(model)) plotLength = left;
    else plotLength = height - left;

    int maxZoom = height - left - fontHeight * 4 / 7 - 3;

    // determine zoom
    if (FindDialog.isNormalize(model)) {
      FindDialog.setNormalize(model, false);

      int n = FindDialog.getValues(model).length - 1;
      if (n < 1) n = 1;

      FindDialog.setZoom(model,
          innerWidth
              / ((int) (n
                      * FindDialog.getVisibleCount(model)
                      / FindDialog.getThreshold(model))
                  + FindDialog.getVisibleCount(model)));

      if (FindDialog.isShowValues(model)) {
        int z =
            (innerWidth - (indexWidth + 1) / 2)
                / ((int) (n
                        * FindDialog.getVisibleCount(model)
                        / FindDialog.getThreshold(model))
                    + ((int) (FindDialog.getVisibleCount(model) + 1.5)) / 2);
        if (z < FindDialog.getZoom(model)) FindDialog.setZoom(model, z);
      }

      if (FindDialog.getZoom(model) < 2) FindDialog.setZoom(model, 2);
    }

    int max = innerWidth / FindDialog.getVisibleCount(model);
    if (max < 2) max = 2;

    if (FindDialog.getZoom(model) > max) FindDialog.setZoom(model, max);
    if (FindDialog.getZoom(model) != FindDialog.getColumnScrollBar(model).getValue()
        || max + 1 != FindDialog.getColumnScrollBar(model).getMaximum()) {
      FindDialog.getColumnScrollBar(model).setValues(FindDialog.getZoom(model), 1, 2, max + 1);
      FindDialog.getColumnScrollBar(model).setBlockIncrement(4);
    }

    // compute distance between groups, and number of visible rows
    int dist = (int) (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model) / FindDialog.getThreshold(model) + 0.5);
    int r =
        1
            + (innerWidth - (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model) + indexWidth + 1) / 2) / dist;
    int r2 = 1 + (innerWidth - (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model))) / dist;
    if (r2 < r) r = r2;
    if (r > FindDialog.getValues(model).length) r = FindDialog.getValues(model).length;

    // adjust scrollTop
    if (FindDialog.getScrollTop(model) > FindDialog.getValues(model).length - r)
      FindDialog.setScrollTop(model, FindDialog.getValues(model).length - r);

    if (FindDialog.getScrollTop(model) != FindDialog.getRowScrollBar(model).getValue()
        || r != FindDialog.getRowScrollBar(model).getVisibleAmount()
        || FindDialog.isDirty(model)) {
      FindDialog.getRowScrollBar(model).setValues(FindDialog.getScrollTop(model), r, 0, FindDialog.getValues(model).length);
      FindDialog.getRowScrollBar(model).setBlockIncrement(r - 1);
    }

    FindDialog.setDirty(model, false);

    FindDialog.setVisibleRows(model, r);
    int end = FindDialog.getScrollTop(model) + r;
    if (end > FindDialog.getValues(model).length) end = FindDialog.getValues(model).length;

    int n = plotOffset;
    barSize = dist;

    if (FindDialog.getSelStart(model) != -1) {
      // compute selected area coordinates
      int selStart = n + (FindDialog.getSelStart(model) - FindDialog.getScrollTop(model)) * dist;
      if (selStart < n) selStart = n;
      int selEnd = n + (FindDialog.getSelEnd(model) - FindDialog.getScrollTop(model)) * dist + (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model));
      if (FindDialog.getSelEnd(model) > end) selEnd = n + innerWidth;

      graphics.setColor(Color.yellow);
      if (FindDialog.isVerticalLayout(model)) graphics.fillRect(left, selStart, height - left - 1, selEnd - selStart + 1);
      else graphics.fillRect(selStart, 1, selEnd - selStart + 1, height - left - 1);
    }

    // draw a rectangle around the marked rows
    if (FindDialog.getFirstRow(model) != -2 && FindDialog.getFirstRow(model) <= FindDialog.getLastRow(model)) {
      int fr = n + (FindDialog.getFirstRow(model) - FindDialog.getScrollTop(model)) * dist;
      if (fr < n) fr = n;
      int lr = n + (FindDialog.getLastRow(model) - FindDialog.getScrollTop(model)) * dist + (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model));
      if (FindDialog.getLastRow(model) > end) lr = n + innerWidth;

      graphics.setColor(Color.black);
      if (FindDialog.isVerticalLayout(model)) graphics.drawRect(left, fr, height - left - 1, lr - fr);
      else graphics.drawRect(fr, 1, lr - fr, height - left - 1);

      graphics.setColor(Color.gray);
      if (FindDialog.isVerticalLayout(model)) graphics.drawRect(left + 1, fr + 1, height - left - 3, lr - fr - 2);
      else graphics.drawRect(fr + 1, 2, lr - fr - 2, height - left - 3);
    }

    // draw rows as bars
    for (int i = FindDialog.getScrollTop(model); i < end; i++) {
      if (FindDialog.getRowVisible(model) != null && !FindDialog.getRowVisible(model)[i]) {
        graphics.setColor(Color.lightGray);

        int size = FindDialog.getZoom(model) * FindDialog.getVisibleCount(model) + 1;
        if (i + 1 < FindDialog.getValues(model).length && !FindDialog.getRowVisible(model)[i + 1])
          size = dist;

        if (FindDialog.isVerticalLayout(model)) graphics.fillRect(left, n, height - left - 3, size);
        else graphics.fillRect(n, 3, size, height - left - 3);
      }

      int n2 = n;

      for (int j = 0; j < FindDialog.getValues(model)[0].length; j++) {
        if (FindDialog.getColumnVisible(model)[j]) {
          double w =
              FindDialog.getVisibleCount(model) > 1 ? FindDialog.getWeights(model)[j] : 1;
          int barLength = (int) (maxZoom * FindDialog.getValues(model)[i][j] * w / FindDialog.getMaxValue(model));

          graphics.setColor(FindDialog.getColors(model)[j]);
          if (FindDialog.isVerticalLayout(model)) graphics.fillRect(left, n2, barLength, FindDialog.getZoom(model));
          else graphics.fillRect(n2, height - left - barLength, FindDialog.getZoom(model), barLength);

          graphics.setColor(Color.black);
          if (FindDialog.isVerticalLayout(model)) graphics.drawRect(left, n2, barLength, FindDialog.getZoom(model));
          else graphics.drawRect(n2, height - left - barLength, FindDialog.getZoom(model), barLength);

          n2 += FindDialog.getZoom(model);
        }
      }

      n += dist;
    }

    graphics.setColor(Color.black);

    if (FindDialog.isVerticalLayout(model)) graphics.drawLine(left, plotOffset, left + maxZoom, plotOffset);
    else graphics.drawLine(plotOffset, height - left, plotOffset, height - left - maxZoom);

    if (FindDialog.isShowValues(model)) {
      int m2 = m.stringWidth("") * indexDigits + pad;

      // determine row label distance
      int dUnit;
      if (FindDialog.isVerticalLayout(model)) dUnit = 1 + (fontAscent + pad) / dist;
      else dUnit = 1 + m2 / dist;

      double eUnit = Math.log(dUnit) / 2.30258509299;
      eUnit = Math.pow(10.0, Math.floor(eUnit)); // unit like 1, 10 or 100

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
      if (FindDialog.isVerticalLayout(model)) y = left - border * 2;
      else y = height - left + border * 2 + fontAscent + 1;

      for (int i = FindDialog.getScrollTop(model); i < end; i++) {
        int borderSize = border;
        int x2 = n + FindDialog.getZoom(model) * FindDialog.getVisibleCount(model) / 2;

        if ((i + 1) % eDist == 0) {
          borderSize *= 2;

          String s = Integer.toString(i + 1);
          int size = m.stringWidth(s);

          if (FindDialog.isVerticalLayout(model)) graphics.drawString(s, y - size, x2 + pad);
          else graphics.drawString(s, x2 - size / 2, y);
        }

        if (FindDialog.isVerticalLayout(model)) graphics.drawLine(left - borderSize, x2, left, x2);
        else graphics.drawLine(x2, height - left, x2, height - left + borderSize);

        n += dist;
      }

      // determine value distance
      if (FindDialog.isVerticalLayout(model)) dUnit = maxZoom / (valueWidth + pad);
      else dUnit = maxZoom / (fontAscent + pad);

      dUnit = 1 + (int) (FindDialog.getMaxValue(model) / dUnit); // minimal value distance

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

      if (eDist < 1) eDist = (int) FindDialog.getMaxValue(model) + 1;

      eUnit = maxZoom * eDist / FindDialog.getMaxValue(model); // unit pixel dist
      for (int i = eDist; i <= (int) FindDialog.getMaxValue(model); i += eDist) {
        int x2;

        if (FindDialog.isVerticalLayout(model)) x2 = left + (int) (maxZoom * i / FindDialog.getMaxValue(model));
        else x2 = (int) (height - left - maxZoom * i / FindDialog.getMaxValue(model));

        if (FindDialog.isVerticalLayout(model)) graphics.drawLine(x2, plotOffset - border, x2, plotOffset);
        else graphics.drawLine(plotOffset - border, x2, plotOffset, x2);

        String s = Integer.toString(i);
        int size = m.stringWidth(s);

        if (FindDialog.isVerticalLayout(model)) graphics.drawString(s, x2 - size / 2, plotOffset - border - 1);
        else graphics.drawString(s, plotOffset - border - size, x2 + pad);
      }
    }

    if (showLabels) {
      int x = 0;
      int y = 0;

      if (FindDialog.isVerticalLayout(model)) {
        x = (height + labelWidth) / 2;
        y = fontAscent + pad;
      } else y = (height - labelHeight) / 2 + fontAscent;

      for (int i = 0; i < FindDialog.getColumnNames(model).length; i++) {
        if (FindDialog.getColumnVisible(model)[i]) {
          int w = m.stringWidth(FindDialog.getColumnNames(model)[i]);

          if (FindDialog.isVerticalLayout(model)) graphics.drawString(FindDialog.getColumnNames(model)[i], x - w - fontAscent * 3, y);
          else graphics.drawString(FindDialog.getColumnNames(model)[i], labelWidth - w - fontAscent * 3, y);

          graphics.setColor(FindDialog.getColors(model)[i]);

          int x2 = FindDialog.isVerticalLayout(model) ? x : labelWidth;
          graphics.fillRect(
              x2 - fontAscent * 5 / 2, y - fontAscent, fontAscent * 3 / 2, fontAscent);
          graphics.setColor(Color.black);
          graphics.drawRect(
              x2 - fontAscent * 5 / 2, y - fontAscent, fontAscent * 3 / 2, fontAscent);

          y += fontHeight;
        }
      }

      if (FindDialog.isVerticalLayout(model)) graphics.drawLine(0, labelHeight, height, labelHeight);
      else graphics.drawLine(labelWidth, 0, labelWidth, height);
    }

    if (FindDialog.isShowGrid(model)) {
      String label = decode("");

      if (FindDialog.getVisibleCount(model) == 1) {
        for (int i = 0; i < FindDialog.getColumnVisible(model).length; i++) {
          if (FindDialog.getColumnVisible(model)[i]) {
            label = FindDialog.getColumnNames(model)[i];
            break;
          }
        }
      }

      String exp = FindDialog.getFileDir(model);
      String expLabel = label;

      if (FindDialog.isVerticalLayout(model)) {
        label = expLabel;
        expLabel = exp;
      } else {
        label = exp;
      }

      int x = 0;
      int y = 0;

      int dR = r;
      if (FindDialog.getValues(model).length < dR) dR = FindDialog.getValues(model).length;

      int exWidth = (dR - 1) * dist + (FindDialog.getZoom(model) * FindDialog.getVisibleCount(model));
      if (FindDialog.isVerticalLayout(model)) {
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
      if (FindDialog.isVerticalLayout(model)) {
        x = fontAscent + pad;
        y = plotOffset + (exWidth + m.stringWidth(expLabel)) / 2;
        if (y < plotOffset + m.stringWidth(expLabel)) y = plotOffset + m.stringWidth(expLabel);
      } else {
        x = labelWidth + fontAscent / 2 + m.getAscent();
        y = (height - left + m.stringWidth(expLabel)) / 2;
      }

      Graphics2D g2 = (Graphics2D) graphics;
      g2.translate(x, y);
      g2.rotate(-Math.PI / 2.0);

      Object oldHint =
          g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      g2.drawString(expLabel, 0, 0);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }
  }

  static int getBarSize(HistogramView view) {
    return view.barSize;
  }

  static FindDialog getModel(HistogramView view) {
    return view.model;
  }

  static int getPlotOffset(HistogramView view) {
    return view.plotOffset;
  }

  static int getPlotLength(HistogramView view) {
    return view.plotLength;
  }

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
