/*
 * Draws a graph node as an oval, rectangle or rounded rectangle, and finds where an edge from
 * another point meets that outline. The shape is a per-instance index that is read from and
 * written to GML by name through the shapeNames table. drawNode and edgeIntersection both round
 * the bounds to whole units first, so drawing and edge clipping use the same box. Corner roundness
 * is static, so it is shared by every instance.
 */
package solsavo.viewer.flgl;

import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.graph.Node.GlobalProperties;
import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * A node whose shape (oval, rectangle or rounded rectangle) can be changed.
 */
public class MutableShapeNode extends Node {

  public MutableShapeNode(GlobalProperties global) {
    this(ROUND_RECT, global);
  }

  public MutableShapeNode(int shape, GlobalProperties global) {
    super(global);
    this.shape = shape;
  }

  public MutableShapeNode(GMLobject gml, GlobalProperties global) {
    super(gml, global);

    String shapeStr = (String)gml.getValue(decodeString(""), GMLobject.GMLstring);

    if (shapeStr != null) {
      // The null entry at the end of shapeNames stops this loop; if no name matches, shape keeps
      // the value it already had.
      for(int i=0; shapeNames[i] != null; i++) {
        if (shapeStr.equalsIgnoreCase(shapeNames[i])) {
          shape = i;
        }
      }
      return;
    }

  }

  public void setGMLvalues(GMLobject gml) {
    super.setGMLvalues(gml);

    // shape must be 0, 1 or 2 here; a larger index runs past the names, and index 3 writes the
    // null sentinel.
    gml.setValue(decodeString(""), GMLobject.GMLstring, shapeNames[ shape ]);

  }

  /**
   * Set shape of this node.
   * @param shape an integer representing a node shape
   * @see MutableShapeNode#OVAL
   * @see MutableShapeNode#RECTANGLE
   * @see MutableShapeNode#ROUND_RECT
   */
  public void setShape(int shape) {
    // The value is not checked; for any value other than the three constants, drawNode draws
    // nothing and the flat case of edgeIntersection returns the centre.
    this.shape = shape;
  }

  /**
   * Return the shape of this node.
   * @see MutableShapeNode#OVAL
   * @see MutableShapeNode#RECTANGLE
   * @see MutableShapeNode#ROUND_RECT
   * @return an integer representing the shape
   */
  public int getShape() {
    return shape;
  }

  public void setTexture(TexturePaint texture) {
    this.texture = texture;
  }

  public TexturePaint getTexture() {
    return texture;
  }

  /**
   * Copy the shape attribute from n if n is a MutableShapeNode.
   */
  public void copyAttributes(Node n) {
    super.copyAttributes(n);
    if (n instanceof MutableShapeNode) {
      shape = ((MutableShapeNode)n).shape;
    }
  }

  public void drawNode(Component c, Graphics2D g,
                       double nx, double ny,
                       double nw, double nh,
                       int options) {

    // Rounding to whole units keeps outlines on pixel boundaries and matches the rounding in
    // edgeIntersection.
    nx = Math.round(nx);
    ny = Math.round(ny);
    nw = Math.round(nw);
    nh = Math.round(nh);

    if (nw < 0.0) {
      nw = 0.0;
    }
    if (nh < 0.0) {
      nh = 0.0;
    }

    Color fg = getForeground();
    g.setColor(fg);
    Color bg = getBackground();

    // The cast assumes the current stroke is a BasicStroke.
    double linewidth = ((BasicStroke)g.getStroke()).getLineWidth();

    // Insetting by half the line width keeps the stroke inside the box; with a width of 2, nx 10
    // and nw 50 become 11 and 48.
    nx += (linewidth/2.0);
    ny += (linewidth/2.0);
    nw -= 2.0*(linewidth/2.0);
    nh -= 2.0*(linewidth/2.0);

    RectangularShape shape = null;
    RectangularShape innerShape = null;

    if (this.shape == OVAL) {
      shape = new Ellipse2D.Double(nx, ny, nw, nh);
      if (D && (nw > 4.0) && (nh > 4.0)) {
        innerShape = new Ellipse2D.Double(nx+2.0, ny+2.0, nw-4.0, nh-4.0);
      }
    } else if (this.shape == RECTANGLE) {
      shape = new Rectangle2D.Double(nx, ny, nw, nh);
      if (D && (nw > 4.0) && (nh > 4.0)) {
        innerShape = new Rectangle2D.Double(nx+2.0, ny+2.0, nw-4.0, nh-4.0);
      }
    } else if (this.shape == ROUND_RECT) {
      double roundX = roundnessX;
      double roundY = roundnessY;

      // The arc sizes are full arc widths and heights, so each is capped at the box size; with nh
      // 12 and roundY 10, roundY becomes 6.
      if (2.0*roundY > nh) {
        roundY = nh/2.0;
      }
      if (2.0*roundX > nw) {
        roundX = nw/2.0;
      }

      shape = new RoundRectangle2D.Double(nx, ny, nw, nh, roundX, roundY);

      if (D && (nw > 4.0) && (nh > 4.0)) {
        // The inner border is 4 units smaller, so its arcs are capped again against the reduced
        // size.
        if (2.0*roundY > (nh-4)) { roundY = (nh-4)/2.0; }
        if (2.0*roundX > (nw-4)) { roundX = (nw-4)/2.0; }
        innerShape = new RoundRectangle2D.Double(nx+2, ny+2, nw-4, nh-4, roundX, roundY);
      }
    }

    if (shape != null) {
      // Fill happens only when a background exists and options is non-zero; otherwise only the
      // outline is drawn.
      if (bg != null && (options != 0)) {
        // Fill background color and texture
        g.setColor(bg);
        g.fill(shape);
        if (texture != null) {
          g.setPaint(texture);
          g.fill(shape);
        }
        // setPaint replaced the foreground colour with the texture, so the colour is set again
        // before the outlines are drawn.
        g.setColor(fg);
      }

      g.draw(shape);
      // Draw inner border
      if (innerShape != null) {
        g.draw(innerShape);
      }
    }
  }

  public DPoint3 edgeIntersection(DPoint3 pt, Graphics g,
                                  double nx, double ny, double nz, double nw, double nh,
                                  boolean use3dGraphics, Matrix44 viewMatrix, int viewIdx) {

    double scalex = viewMatrix.scalex;
    double scaley = viewMatrix.scaley;

    nx = Math.round(nx);
    ny = Math.round(ny);
    nw = Math.round(nw);
    nh = Math.round(nh);

    double xmid = nx + nw/2.0;
    double ymid = ny + nh/2.0;

    // A zero-size box has no outline, so the centre is used.
    if (nw <= 0.0 || nh <= 0.0) {
      // Degenerate case
      return new DPoint3(xmid, ymid, nz);
    }

    // The 2D shape math is used only when 3D graphics is on and the point lies in the node's
    // plane; every other case falls to the sphere case below.
    if (use3dGraphics && (nz == pt.z)) {
      double n = pt.y - ymid;

      // Point lies inside the inscribed ellipse
      if ((pt.x-xmid)*(pt.x-xmid)/(nw*nw) + n*n/(nh*nh) <= 0.25) {
        return new DPoint3(xmid, ymid, nz);
      }

      // A vertical line has no finite slope, so it is handled before m is computed.
      if (pt.x-xmid == 0) {
        if (pt.y-ymid > 0) {
          return new DPoint3(xmid, ymid + nh/2.0, nz);
        } else {
          return new DPoint3(xmid, ymid - nh/2.0, nz);
        }
      }

      double m = (pt.y-ymid)/(pt.x-xmid);

      if (shape == OVAL) {
        // Solving y = m·x against the ellipse with semi-axes nw/2 and nh/2 gives this x offset;
        // for a circle of size 10 and m 0 it is 100/(2·10) = 5.
        double maxhoffset = nw*nh/(2*Math.sqrt(nh*nh + m*m*nw*nw));
        // Intersection lies on the side of the center facing the point
        if (pt.x < xmid) {
          maxhoffset = -maxhoffset;
        }
        DPoint3 temp = new DPoint3(xmid + maxhoffset, ymid + m*maxhoffset, nz);
        return temp;
      } else if (shape == RECTANGLE || shape == ROUND_RECT) {
        // Find intersection point on the rectangle and
        // round the corner if shape is ROUND_RECT
        double lineintx;
        double lineinty;

        // The line is tried against the facing vertical side and then clipped to a horizontal
        // side; for centre (0,0), size 10×4 and point (10,10), y is 5 at x 5, which exceeds 2, so
        // the result becomes (2,2).
        if (pt.x-xmid > 0) {
          lineintx = xmid + nw/2.0;
        } else {
          lineintx = xmid - nw/2.0;
        }
        lineinty = pt.y - m*(pt.x-lineintx);
        if (Math.abs(lineinty-ymid) > nh/2.0) {
          if (pt.y-ymid > 0) {
            lineinty = ymid + nh/2.0;
          } else {
            lineinty = ymid - nh/2.0;
          }
          lineintx = pt.x - (pt.y-lineinty)/m;
        }

        if (shape == RECTANGLE) {
          return new DPoint3(lineintx, lineinty, nz);
        } else {
          // Dividing by the view scale expresses the screen-space roundness in node units.
          double roundX = roundnessX/scalex;
          double roundY = roundnessY/scaley;

          if (2.0*roundY > nh) {
            roundY = nh/2.0;
          }
          if (2.0*roundX > nw) {
            roundX = nw/2.0;
          }

          // The point is on a straight edge unless both offsets reach the corner zone, which
          // starts half an arc width in from each end.
          if (2.0*(lineintx-xmid) < nw-roundX && -2.0*(lineintx-xmid) < nw-roundX
              || 2.0*(lineinty-ymid) < nh-roundY && -2.0*(lineinty-ymid) < nh-roundY) {
            return new DPoint3(lineintx, lineinty, nz);
          }

          double ellx;
          double elly;
          // Arc widths are halved into the corner ellipse radii.
          roundX /= 2.0;
          roundY /= 2.0;
          if (lineintx-xmid > 0.0) {
            ellx = xmid + nw/2.0 - roundX;
          } else {
            ellx = xmid - nw/2.0 + roundX;
          }
          if (lineinty-ymid > 0.0) {
            elly = ymid + nh/2.0 - roundY;
          } else {
            elly = ymid - nh/2.0 + roundY;
          }

          double dist = Math.sqrt((lineintx-ellx)*(lineintx-ellx) + (lineinty-elly)*(lineinty-elly));

          // Scaling the unit direction from the corner centre by the two radii puts the result
          // exactly on the corner ellipse.
          return new DPoint3(ellx + (lineintx-ellx)*roundX/dist, elly + (lineinty-elly)*roundY/dist, nz);
        }
      } else {
        return new DPoint3(xmid, ymid, nz);
      }
    } else {
      // The node is treated as a sphere with a radius of half its smaller side, and the point is
      // pulled toward the centre onto that sphere.
      double radius = Math.min(nw, nh)/2.0;

      double dist = Math.sqrt((pt.x-xmid)*(pt.x-xmid)
                         + (pt.y-ymid)*(pt.y-ymid)
                         + (pt.z-nz)*(pt.z-nz));

      if (dist <= radius) {
        return new DPoint3(xmid, ymid, nz);
      }
      double distScale = radius / dist;

      return new DPoint3(xmid + distScale*(pt.x-xmid),
                         ymid + distScale*(pt.y-ymid),
                         nz + distScale*(pt.z-nz));
    }
  }

  /**
   * Only ovals are enlarged; the other shapes return the requested size unchanged.
   */
  public DDimension fitToLabel(double widthNeeded, double heightNeeded) {
    DDimension dims = new DDimension(widthNeeded, heightNeeded);

    if (shape == OVAL) {
      // Enlarge so the label fits inside the oval (about sqrt(2))
      dims.width *= 1.42;
      dims.height *= 1.42;
    }
    return dims;
  }

  /**
   * Set class roundness. The default is 10, 10
   * @param roundx The round-ness of the corners in the X axis.
   * @param roundy The round-ness of the corners in the Y axis.
   */
  public static void setRoundness(double roundx, double roundy) {
    // These are static, so the change applies to every MutableShapeNode drawn afterwards.
    roundnessX = roundx;
    roundnessY = roundy;
  }

  public static double getRoundnessX() {
    return roundnessX;
  }

  public static double getRoundnessY() {
    return roundnessY;
  }

  /**
   * XOR with the same key twice restores the input, so this routine both encodes and decodes and
   * keeps the length.
   */
  private static String decodeString(String toDecode) {

    // XOR-decodes the string with a five-character repeating key.

    char chars[] = toDecode.toCharArray();

    int len = chars.length;

    for(int i=0; i<len; i++) {
      switch(i%5) {
        case 0: chars[i] ^= '>'; break;
        case 1: chars[i] ^= 'n'; break;
        case 2: chars[i] ^= 'A'; break;
        case 3: chars[i] ^= 'b'; break;
        default: chars[i] ^= 'p'; break;
      }
    }

    return new String(chars);
  }

  private int shape;
  private TexturePaint texture;
  /**
   * Entries are ordered to match the OVAL, RECTANGLE and ROUND_RECT indices, and the trailing null
   * ends the name search.
   */
  private static final String shapeNames[] = {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    null
  };

  /** Oval */
  public static final int OVAL = 0;
  /** Rectangle */
  public static final int RECTANGLE = 1;
  /** Rectangle with round corners. */
  public static final int ROUND_RECT = 2;

  /** Text label is located below node */
  public static final int BELOW = 0;
  /** Text label is located in node */
  public static final int IN = 1;
  /** Text label is located in node and center justified */
  public static final int CENTER = 2;

  /**
   * These are used as full arc width and height, not radii, and are capped by the node size when
   * drawn.
   */
  protected static double roundnessX = 10.0;
  protected static double roundnessY = 10.0;

}
