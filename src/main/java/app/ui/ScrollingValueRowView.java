/*
 * Paints changed values of a value row straight into the top-level window's graphics instead of
 * waiting for a normal repaint. repaintVisible acts only while an update is pending and the row is
 * on screen. When the owner cannot edit it falls back to paintImmediately, and it stops early when
 * the owner reports the region dirty.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class ScrollingValueRowView extends ValueRowView {
  private Rectangle visibleRect;
  private final DocumentWindow owner;

  private ScrollingValueRowView(DocumentWindow owner) {
    this.owner = owner;

    visibleRect = new Rectangle();
  }

  /**
   * clear true redraws the whole row; false wipes and redraws only changed values.
   */
  private void repaintVisible(boolean clear) {
    if (!pending || !isShowing()) {
      return;
    }

    if (!DocumentWindow.canEdit(owner)) {
      computeVisibleRect(visibleRect);
      paintImmediately(visibleRect);
      return;
    }

    // compute visible part of row
    computeVisibleRect(visibleRect);

    if (owner.repaintTarget != null && Dialogs2.isRegionDirty(owner.repaintTarget, this, visibleRect)) {
      return;
    }

    // get graphics of window containing this matrix
    Component parent = getTopLevelAncestor();
    // Both screen positions give this row's offset inside the window, because the window's
    // graphics use window coordinates.
    Point parentCorner = getLocationOnScreen();
    Point cornerPos = parent.getLocationOnScreen();
    Graphics g = parent.getGraphics();

    // determine offset of this row within the window
    int xOff = parentCorner.x - cornerPos.x;
    int yOff = parentCorner.y - cornerPos.y;

    // draw on graphics
    if (visibleRect.width > 0 && visibleRect.height > 0) {
      // The clip is shifted into window coordinates, so drawing stays inside the row's visible
      // part.
      visibleRect.x += xOff;
      visibleRect.y += yOff;

      g.setClip(visibleRect);
      g.setFont(getFont());

      drawRow(g, xOff, yOff, clear);
    }
  }
};
