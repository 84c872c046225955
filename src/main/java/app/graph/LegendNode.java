package app.graph;

import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import solsavo.viewer.flgl.MutableShapeNode;

// node that draws a legend of color boxes and line samples

class LegendNode extends MutableShapeNode {

    //======================================================================
    //  common
    //======================================================================

    int labelWidth;
    boolean empty;
    private static final double smallScale = 0.70;
    private final EditorWindow style;

    //======================================================================
    //	constructors
    //======================================================================

    public LegendNode(EditorWindow style) {
     super(1, EditorWindow.getNodeProperties(style));
     this.style = style;
     setBackground(Color.white);
    }

    //======================================================================
    //  geometry
    //======================================================================

    /**
     * Scales the bounds of the node.
     *
     * @param m the matrix transformation.
     * @param g the graphics context.
     */

    public void scaleBounds(Matrix44 m, Graphics2D g) {

     if (g == null) return;

     boolean rowsOpen
      = (EditorWindow.getViewState(style) & 2) != 0;

     boolean stacked = (EditorWindow.getViewState(style) & 4) != 0;

     boolean scaleChanged = (EditorWindow.getViewState(style) & 8) != 0;

     double scalex = m.scalex;
     double scaley = m.scaley;

// determine font to be used in drawing the legend

     Font drawFont =
      (!scaleChanged) ? m.scaledFont(this.getFont()) : m.scaledFont(this.getFont(), smallScale);

// measure with antialiasing off

     Object interpAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
     g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
     FontMetrics fm = g.getFontMetrics(drawFont);

// determine number of rows to paint in left-hand and right-hand columns

     int leftRows = 0;
     int rightRows = 0;

      for (int x = 1; x < 0x10; x *= 2)  {
       if (!rowsOpen || (EditorWindow.getDragState(style) & x) != 0) {
        ++leftRows;
       }
       if (!rowsOpen || (EditorWindow.getDragState(style) & (x * 0x10)) != 0) {
        ++rightRows;
       }
      }
      if (!stacked)  {
       if (rightRows > leftRows) {
        leftRows = rightRows;
       }

      } else {
       leftRows += rightRows;
       rightRows = leftRows;
      }

     empty = (leftRows == 0);

// content height: rows with half a row of spacing between them

     int fontHeight;
     double rowHeight = (fontHeight = fm.getHeight()) * (leftRows + (((leftRows - 1) < 0) ? 0 : 1 * (leftRows - 1)) * 0.5);

     int leftLabelWidth = 0;
     for (int v = 0, m1 = 1; v < EditorWindow.getPortSlots().length; v++, m1 *= 2) {
      if (!rowsOpen || (EditorWindow.getDragState(style) & m1) != 0) {
       Double width = new Double(fm.getStringBounds(EditorWindow.getPortSlots()[v].name, g).getWidth() + 0.5f);
       if (width.intValue() > leftLabelWidth) leftLabelWidth = width.intValue();
      }
     }


// restore antialiasing

     g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, interpAA);

     labelWidth = (int)leftLabelWidth;

// figure out margin, etc.

     int v1 = (fontHeight + 1) / 2;
     int v2 = (fontHeight + 2) / 4;
     int h1 = (int)(0.5 + (fontHeight * scalex / scaley));
     int h2 = (h1 + 1) / 2;
     int h3 = (h1 + 2) / 4;

// width of the left-hand column

     double connectorWidth = leftLabelWidth + ((2 * h1) + h2);

// figure out space for right-hand column

     int rightLabelWidth = 0;
     for (int m2 = 0x10, v = 0; v < EditorWindow.getEdgeSegments().length; v++, m2 *= 2) {
      if (!rowsOpen || (EditorWindow.getDragState(style) & m2) != 0) {
       Double width = new Double(fm.getStringBounds(EditorWindow.getEdgeSegments()[v].name, g).getWidth() + 0.5);
       if (width.intValue() > rightLabelWidth) rightLabelWidth = width.intValue();
      }
     }
     double rightBoxWidth = rightLabelWidth + ((3 * h1) + h2);

// stacked columns share the width, otherwise they sit side by side

     if (stacked) {
      if (rightBoxWidth > connectorWidth) connectorWidth = rightBoxWidth;
     } else {
      if (rightRows > 0) {
       connectorWidth += rightBoxWidth + h1;
      }
     }

// fit the node around the legend

      DDimension size = fitToLabel(connectorWidth + (2 * h3), rowHeight + (2 * v2));
      size.width += getHMargin() * 2 * scalex;
      size.height += getVMargin() * 2 * scaley;
      setBoundingBox(size.width / scalex, size.height / scaley);
    }

    /**
     * Paints the node.
     *
     * @param comp the component which we are drawing.
     * @param g the graphics context on which to draw the node.
     * @param m the matrix transformation.
     * @param level the pixel level of detail.
     */

    public void draw(Component comp, Graphics2D g,
     Matrix44 m, int level) {

     if (D && !E) return;
     if (F) return;

     // set linewidth

     Stroke stroke = g.getStroke();
     float linew = 1.0f;
     if ((EditorWindow.getViewState(style) & 0x40) != 0) linew = 2.0f;

     float strokew = Math.round(m.scalex * linew);
     if (strokew < linew) strokew = linew;
     g.setStroke(new BasicStroke(strokew));
     float linewO2 = strokew / 2.0f; // offset to center line
     float offsetLinew = strokew;

     boolean rowsOpen
      = (EditorWindow.getViewState(style) & 2) != 0;

     boolean stacked = (EditorWindow.getViewState(style) & 4) != 0;

     boolean scaleChanged = (EditorWindow.getViewState(style) & 8) != 0;

     double scalex = m.scalex;
     double scaley = m.scaley;

     scaleBounds(m, g);	// update the bounds before positioning

     DPoint3 pos = this.getPosition3();
     pos.transform(m);

     double nodeX = pos.x - (this.getWidth() * scalex) / 2.0;
     double nodeY = pos.y - (this.getHeight() * scaley) / 2.0;
     double nodeW = this.getWidth() * scalex;
     double nodeH = this.getHeight() * scaley;

     this.drawNode(comp, g, nodeX, nodeY, nodeW, nodeH, level);

     if (empty) {
// restore the original stroke

      g.setStroke(stroke);
      return;
     }

     if (level > 0) {

// determine font to be used in drawing the legend

      Font drawFont =
       (!scaleChanged) ? m.scaledFont(this.getFont()) : m.scaledFont(this.getFont(), smallScale);

      FontMetrics fm = g.getFontMetrics(drawFont);

// figure out margin, etc.

      int v1 = (fm.getHeight() + 1) / 2;
      int v2 = (fm.getHeight() + 2) / 4;
      int h1 = (int)(0.5 + (fm.getHeight() * scalex / scaley));
      int h2 = (h1 + 1) / 2;
      int h3 = (h1 + 2) / 4;

// calculate start location

      Font oldFont = g.getFont();
      g.setFont(drawFont);

      double nX = nodeX + ((getVMargin() * scalex) + h3);
      double nY = nodeY + ((getHMargin() * scaley) + v2);

      double timesSaveStartY = nY;

      int innerLeftX = (int)nX + (2 * h1) + h2;

      int innerRightX = (!stacked) ? (int)(innerLeftX + labelWidth + h1) : (int)nX;

      double timesX = Math.round(innerRightX + (3 * h1) - h2);

// calculate label position

      int xLabel = innerRightX + (3 * h1) + h2;
      int ascent = fm.getAscent();

      Stroke stk = null;

// draw left-hand column

      for (int flags = 1, v = 0; v < EditorWindow.getPortSlots().length; v++, flags *= 2) {
       if (!rowsOpen || (EditorWindow.getDragState(style) & flags) != 0) {

// fill in the colored square

        EditorWindow.getSelectionRect().setRect(Math.round(nX) + linewO2, Math.round(nY) + linewO2,
         (2 * h1) - linew, fm.getHeight() - linew);
        g.setColor(EditorWindow.getPortSlots()[v].color);
        g.fill(EditorWindow.getSelectionRect());
        g.setColor(Color.black);
        g.draw(EditorWindow.getSelectionRect());

// draw the label

        drawLabel(g, EditorWindow.getPortSlots()[v].name, innerLeftX, (int)nY +  ascent);

// advance to next position

        nY += 1.5 * fm.getHeight();
       }
      }

// draw right-hand column; side by side it starts again at the top

      if (!stacked) {
       nY = timesSaveStartY;
      }

      float linewA = 1.0f;
      if ((EditorWindow.getViewState(style) & 0x20) != 0) linewA = 2.0f;

      float strokewA = Math.round(m.scalex * linewA);
      if (strokewA < linewA) strokewA = linewA;
      g.setStroke(new BasicStroke(strokewA));
      linewA = strokewA / 2.0f;
      offsetLinew = strokewA;

      for (int flags = 0x10, v = 0; v < EditorWindow.getEdgeSegments().length; v++, flags *= 2) {
       if (!rowsOpen || (EditorWindow.getDragState(style) & flags) != 0) {

// draw the line

        ArrowStyle info = EditorWindow.getEdgeSegments()[v];
        g.setColor(info.color);

        if (info.dashed) {
         stk = g.getStroke();
         if (stk instanceof BasicStroke) {
          BasicStroke rawstk = (BasicStroke)stk;
          float dashw = rawstk.getLineWidth();
          BasicStroke nu = new BasicStroke(dashw, rawstk.getEndCap(),
            rawstk.getLineJoin(),rawstk.getMiterLimit(),
            new float[] { 3.0f * dashw, 3.0f * dashw },
            0.0f);
          g.setStroke(nu);
         }
        }

        double endX = innerRightX + (3 * h1);
        if (!info.arrowed) endX -= h2;

        endX = Math.round(endX); double midY = Math.round(nY + v1);

        EditorWindow.getGuideLine().setLine(innerRightX + linewA, midY + linewA, endX + linewA, midY + linewA);
        g.draw(EditorWindow.getGuideLine());

// restore the solid stroke for the head

        if (info.dashed) g.setStroke(stk);

        double lineX = timesX + linewA;
        double lineY = midY + linewA;

        EditorWindow.getGuideLine().setLine(lineX, lineY - v2, lineX + h2, lineY);
        g.draw(EditorWindow.getGuideLine());
        EditorWindow.getGuideLine().setLine(lineX, lineY + v2, lineX + h2, lineY);
        g.draw(EditorWindow.getGuideLine());

        if (!info.arrowed) {
         EditorWindow.getGuideLine().setLine(lineX, lineY - v2, lineX, lineY + v2);
         g.draw(EditorWindow.getGuideLine());
        }

// draw the label

        g.setColor(Color.black);
        drawLabel(g, info.name, xLabel, (int)nY + ascent);

// advance to next position

        nY += 1.5 * fm.getHeight();
       }
      }

// restore the original font

      g.setFont(oldFont);

     }

// restore the original stroke

     g.setStroke(stroke);
    }

    /**
     * Draws a legend label, with antialiasing chosen by the view state.
     */

    private void drawLabel(Graphics2D g, String text, int x, int y) {

     boolean antialiased = (EditorWindow.getViewState(style)
      & 0x80) != 0;

     Object interpAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
     g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                (antialiased ? RenderingHints.VALUE_ANTIALIAS_ON
                          : RenderingHints.VALUE_ANTIALIAS_OFF));

     g.drawString(text, (int)x, (int)y);
     g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, interpAA);
    }

    /**
     * Gets the font in which the legend is to be rendered.
     *
     * @return the specified font.
     * @see		java.awt.Font
     * @see		java.awt.Component#getFont
     */

    public Font getFont() {
     Font f = super.getFont().deriveFont(12.0f);

     if ((EditorWindow.getViewState(style) & 0x10) == 0) return f;

     return (f != null) ? f.deriveFont(Font.BOLD) : null;
    }
}
