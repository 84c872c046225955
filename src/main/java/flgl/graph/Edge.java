/*
 * Models one graph edge between a tail node and a head node, with an optional chain of bend
 * points, and draws it with Java2D. An edge is built from explicit ends, bends and style, or read
 * from a GML object, and setGMLvalues writes the same attributes back. draw finds where the line
 * meets each node's outline and lets drawArrow place the terminators and report where the line
 * must stop. It then strokes the segments and lets drawLabel place the rotated label at the
 * midpoint of the first segment. The bends array is shared by drawing, the hit tests, the bend
 * editing methods and saveState/slide, and is kept non-null.
 */
package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.UIManager;

/* Class Edge represents edges of the graph. */

public class Edge implements Cloneable {

	/** Global properties that underly an edge maintained by the application.
	 * This class is independant of any GUI toolkit.
	 */
	public interface GlobalProperties {
		/**
		 * Each constructor reads this once to seed the edge's allowedActions bitmask, so a value
		 * changed later does not reach edges already built.
		 */
		public int getAllowedActions();
	}

	// true if this edge was inserted as dummy edge during layout algorithm
	protected boolean dummy = false;

	// may be null
	protected String label;

	/**
	 * Stroke color. When it is null, draw uses the shared defaultColor and setGMLvalues leaves it
	 * out.
	 */
	protected Color color;

	/**
	 * Label color, with the same null fallback to defaultColor.
	 */
	protected Color labelColor;

	/**
	 * When true, the tail end is drawn with headTerminator instead of tailTerminator, so both ends
	 * get the same symbol.
	 */
	protected boolean bidirectional;

	protected static final int DEFAULT_SPACING = 4;
	// static array of gradient colors
	protected static Color[] gradientColors = new Color[32];
	static {
		// Entries fall from white toward black in steps of 32: i = 0 gives 255 and i = 1 gives
		// 223. From i = 8 on, 255 - 256 goes negative and is clamped to 0, so entries 8 to 31 are
		// black. initColors later overwrites the whole table.
		int intensity;
		for (int i = 0; i < 32; i++) {
			intensity = 255 - i * 512 / 16;
			if (intensity < 0) intensity = 0;
			gradientColors[i] = new Color(intensity, intensity, intensity);
		}
	}
	/**
	 * Fallback for both the stroke color and the label color. initColors replaces it for all edges
	 * at once.
	 */
	protected static Color defaultColor = Color.black;

	// possible values for the terminators
	public static final int SOLID_ARROW = 0;
	public static final int ARROW = 1;
	public static final int EMPTY_ARROW = 2;
	public static final int NONE = 3;

	// possible values for line styles
	public static final int LS_SOLID = 0;
	public static final int LS_DOTTED = 1;

	// flag value used when storing the hidden property
	private static final int DEFAULT_VALUE = 1;

	// variable of type Object for the user's private purposes
	public Object data;

	// edge font
	protected Font font = null;

	// local visibility property
	protected boolean hidden;

	// temporary visibility property
	protected boolean temporarilyHidden;

	/**
	 * Persistent hide flag, saved to and read from GML. isVisible treats it the same as
	 * temporarilyHidden.
	 */
	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

	public boolean isHidden(){
		return hidden;
	}

	/**
	 * Second hide flag that setGMLvalues never writes, so it is not kept on save. Either flag
	 * alone makes isVisible false.
	 */
	public void setTemporarilyHidden(boolean temporarilyHidden){
		this.temporarilyHidden = temporarilyHidden;
	}

	public boolean isTemporarilyHidden(){
		return temporarilyHidden;
	}

	/**
	 * Created by the first constructor call that passes null properties, then shared by every
	 * later edge built that way.
	 */
	private static GlobalProperties defaultGlobalProperties;

	private GlobalProperties globalProperties; // properties that control the behavior of this class

	/**
	 * Either end may be null. draw and the hit tests check for a missing end, while getEndPoints
	 * and setGMLvalues read both ends unconditionally.
	 */
	protected Node head, tail;

	/**
	 * Both default to NONE, which draws no head and only pulls the line end back by half the
	 * stroke width.
	 */
	protected int headTerminator = NONE, tailTerminator = NONE;

	protected int lineStyle = LS_SOLID;

	/**
	 * Ordered from the tail side to the head side: draw joins the tail outline to bends[0] and
	 * joins the last bend to the head outline.
	 */
	protected DPoint3[] bends; // bends of the edge, empty array instead of null
	/**
	 * Snapshot made by saveState. slide does nothing while it is null and reads it at the same
	 * indices as bends.
	 */
	private DPoint3[] savedBends = null;

	/** Convenience construcor. */
	public Edge(Node tail, Node head, DPoint3[] bends, GlobalProperties globalProperties) {
		// A null argument selects the shared default, so globalProperties is never null once
		// construction finishes.
		if (globalProperties == null) {
			if (defaultGlobalProperties == null) {
				defaultGlobalProperties = new EdgeGlobalProperties();
			}
			this.globalProperties = defaultGlobalProperties;
		}
		else {
			this.globalProperties = globalProperties;
		}

		// Overwrites the ALL set by the field initializer, which runs before this constructor
		// body.
		allowedActions = this.globalProperties.getAllowedActions();

		this.head = head;
		this.tail = tail;

		// The caller's array is kept by reference, not copied. A null argument becomes an empty
		// array so that bends stays non-null.
		this.bends = bends;
		if (this.bends == null)
			this.bends = new DPoint3[0];

		// This constructor starts with an empty label, while the two-node constructor below leaves
		// it null. draw skips both cases alike.
		label = new String("");
	}

	/** Convenience construcor to create dummy edges during layouter. */
	public Edge(Node tail, Node head, DPoint3[] bends, boolean dummy, GlobalProperties globalProperties) {
		this(tail, head, bends, globalProperties);

		// Set after the delegated constructor, which leaves dummy false.
		this.dummy = dummy;
	}

	/** Convenience construcor to create labeled edges. */
	public Edge(Node tail, Node head, DPoint3[] bends, String label, GlobalProperties globalProperties) {
		this(tail, head, bends, globalProperties);

		this.label = label;
	}

	/** Convenience construcor. */
	public Edge(Node tail, Node head, GlobalProperties globalProperties) {
		// Same default-properties selection as the first constructor, written out again because
		// this constructor does not delegate.
		if (globalProperties == null) {
			if (defaultGlobalProperties == null) {
				defaultGlobalProperties = new EdgeGlobalProperties();
			}
			this.globalProperties = defaultGlobalProperties;
		}
		else {
			this.globalProperties = globalProperties;
		}

		allowedActions = this.globalProperties.getAllowedActions();

		this.head = head;
		this.tail = tail;

		dummy = false;

		label = null;

		bends = new DPoint3[0];
	}

	/** Convenience construcor. */
	public Edge(Node tail, Node head, int tailTerminator, int headTerminator, GlobalProperties globalProperties) {
		this(tail, head, globalProperties);

		// The terminator arguments arrive in tail, head order but are stored head first. The
		// values are not range-checked.
		this.headTerminator = headTerminator;
		this.tailTerminator = tailTerminator;
	}

	/** Convenience construcor. */
	public Edge(Node tail, Node head, int tailTerminator, int headTerminator, int lineStyle, GlobalProperties globalProperties) {
		this(tail, head, globalProperties);

		this.headTerminator = headTerminator;
		this.tailTerminator = tailTerminator;
		this.lineStyle = lineStyle;
	}

	/** Convenience clone() like routine.
	 * BEWARE: The list of bends will be copied instead of referenced.
	 */
	public Edge copyEdge(Node tail, Node head) {
		// Starts from a clone with null bends and then fills in deep copies, so moving a bend on
		// either edge leaves the other edge unchanged.
		Edge newEdge = copyEdge(tail, head, null);

		DPoint3 oldBends[] = bends;
		newEdge.bends = new DPoint3[oldBends.length];
		for (int i=0; i < oldBends.length; i++) {
			newEdge.bends[i] = new DPoint3(oldBends[i]);
		}

		return newEdge;
	}

	/** Convenience clone() like routine.
	 * BEWARE: The list of bends will only be referenced instead of copied.
	 */
	public Edge copyEdge(Node tail, Node head, DPoint3[] bends) {
		Edge ret=null;

		try {
			// Object.clone is shallow, so label, colors, font, data and savedBends stay shared
			// with this edge; only the properties, ends and bends are reassigned. Passing null
			// bends leaves the copy with a null array until the caller sets one.
			ret=(Edge)clone();
			ret.globalProperties = globalProperties;
			ret.tail=tail;
			ret.head=head;
			ret.bends=bends;
		} catch (CloneNotSupportedException e) {
		}

		return ret;
	}

	public void setHead(Node head) {
		this.head = head;
	}

	public void setTail(Node tail) {
		this.tail = tail;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		if (font==null)
		{
			// With no font set, a look-and-feel font is looked up under a key passed through
			// decodeString and resized to 12 points. If there is no entry, a plain 12-point font
			// is built instead. Either way a new Font is returned on each call and the field stays
			// null.
			Font f = (Font)UIManager.getFont(decodeString(""));
			if(f==null)
				return new Font(decodeString(""),Font.PLAIN,12);
			return f.deriveFont(12.0f);
		}
		return font;
	}

	public Edge reverseEdge() {
		// Bends are deep-copied in reverse order and head and tail are swapped, so bends a, b, c
		// become copies of c, b, a and the tail-to-head order still holds. The clone keeps the
		// terminators and bidirectional unchanged rather than swapping them.
		int n = bends.length;
		DPoint3[] newBends = new DPoint3[n];

		for (int i = 0; i < n; i++)
			newBends[i] = new DPoint3(bends[n - 1 - i]);

		return copyEdge(head, tail, newBends);
	}

	/** Create new edge from a GML object. */
	public Edge(Node tail, Node head, GMLobject obj, GlobalProperties globalProperties) {
		// Delegating with null bends gives an empty bend array and an empty label, which stay if
		// the GML object lacks those entries.
		this(tail, head, (DPoint3[])null, globalProperties);

		GMLobject sub_obj;
		GMLobject pnt_obj;
		Integer i;
		Double xd, yd, zd;
		String s;
		// Style attributes and bend points live in one nested list. Each integer read is optional
		// and leaves the field's default when absent, and every key passes through decodeString.
		if ( (sub_obj = obj.getGMLSubObject(decodeString(""), GMLobject.GMLlist, false)) != null) {

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// edge color found
				color = new Color(i.intValue());
			}

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// label color found
				labelColor = new Color(i.intValue());
			}

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// line style found
				lineStyle = i.intValue();
			}

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// bidirectional found
				bidirectional = i.intValue() != 0;
			}

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// head terminator found
				headTerminator = i.intValue();
			}

			if ( (i = (Integer)sub_obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
				// tail terminator found
				tailTerminator = i.intValue();
			}

			// Bend points are gathered in a growing buffer that starts at 10 slots and doubles
			// when full, so the 11th point grows it to 20. Afterwards the result is trimmed to
			// exactly n entries.
			int vsize = 10;
			DPoint3[] vtmp = new DPoint3[vsize];
			int n = 0;

			// Each matching sub-list is one point. A sub-list missing x or y is skipped rather
			// than failing, and a missing z becomes 0.
			for (pnt_obj = sub_obj.getGMLSubObject(decodeString(""), GMLobject.GMLlist, false); pnt_obj != null; pnt_obj = sub_obj.getNextGMLSubObject()) {
				xd = (Double)pnt_obj.getValue("", GMLobject.GMLreal);
				yd = (Double)pnt_obj.getValue("", GMLobject.GMLreal);
				zd = (Double)pnt_obj.getValue("", GMLobject.GMLreal);
				if (xd != null && yd != null) {
					// requested values found
					if (n >= vsize) {
						vsize = n * 2;
						DPoint3[] new_vtmp = new DPoint3[vsize];
						System.arraycopy(vtmp,0,new_vtmp,0,n);
						vtmp = new_vtmp;
					}

					vtmp[n] = new DPoint3(xd.doubleValue(), yd.doubleValue(), 0);
					if (zd != null)
						vtmp[n].z = zd.doubleValue();
					else
						vtmp[n].z = 0;
					n++;
				}
			}

			bends = new DPoint3[n];
			System.arraycopy(vtmp,0,bends,0,n);
		}

		if ( (s = (String)obj.getValue(decodeString(""), GMLobject.GMLstring)) != null) {
			// label text found
			label = s;
		}

		// Only the lowest bit of the stored integer is tested, which matches the DEFAULT_VALUE or
		// 0 that setGMLvalues writes.
		if ( (i = (Integer)obj.getValue(decodeString(""), GMLobject.GMLinteger)) != null) {
			// hidden property found
			hidden = (i.intValue()&DEFAULT_VALUE) != 0;
		}
	}

	public void setGMLvalues(GMLobject obj) {
		setGMLvalues(obj, false);
	}

	public void setGMLvalues(GMLobject obj, boolean saveLayout) {
		// Head and tail must both be set, since their ids are read unconditionally.
		obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(head.getIdObject().intValue()));
		obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(tail.getIdObject().intValue()));

		GMLobject sub_obj = new GMLobject(decodeString(""), GMLobject.GMLlist);
		obj.addObjectToEnd(sub_obj);
		// With saveLayout set, only node ids and bend geometry are written; style, label and
		// hidden state are left out. Otherwise, attributes equal to their defaults (null colors,
		// LS_SOLID, NONE, not bidirectional) are omitted, and the GML constructor reads their
		// absence back as those same defaults.
		if (!saveLayout) {
			if (color != null)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(color.getRGB()));
			if (labelColor != null)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(labelColor.getRGB()));
			if (lineStyle != LS_SOLID)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(lineStyle));

			if (bidirectional)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(1));
			if (headTerminator != NONE)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(headTerminator));
			if (tailTerminator != NONE)
				sub_obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(tailTerminator));
		}

		// One sub-list is written per bend, even when saveLayout is set. With no bends, the point
		// list stays empty.
		for (int i = 0; i < bends.length; i++) {
			GMLobject pnt_obj = new GMLobject(decodeString(""), GMLobject.GMLlist);
			sub_obj.addObjectToEnd(pnt_obj);
			pnt_obj.setValue("", GMLobject.GMLreal, new Double(bends[i].z));
			pnt_obj.setValue("", GMLobject.GMLreal, new Double(bends[i].y));
			pnt_obj.setValue("", GMLobject.GMLreal, new Double(bends[i].x));
		}

		if (!saveLayout) {
			obj.setValue(decodeString(""), GMLobject.GMLstring, label);
			obj.setValue(decodeString(""), GMLobject.GMLinteger, new Integer((hidden)? DEFAULT_VALUE : 0));
		}
	}

	/**
	 * Draws the edge in the screen space given by transform, taking line width and dash settings
	 * from the stroke already set on g. Nothing is drawn when an end is missing and there are no
	 * bends to anchor the line.
	 */
	public void draw(Graphics2D g, Matrix44 transform, boolean alsoInvisible, int fontSizeThreshold, boolean automaticSize) {

		int n = bends.length;
		if ((head == null || tail == null) && n == 0)
			return;

		// The current stroke must be a BasicStroke. Its width sizes the arrow heads, the end
		// offsets and the dash lengths.
		BasicStroke s = (BasicStroke) g.getStroke();
		int linewidth = (int) s.getLineWidth();

		if (color != null)
			g.setColor(color);
		else
			g.setColor(defaultColor);

		DPoint3 p1i, p2i;
		DPoint3 temp1, temp2;
		// temp2 is the point the tail-side segment aims at (the first bend or the head position).
		// temp1 is the point the head-side segment comes from (the last bend or the tail
		// position). Bends are copied before being transformed, so the stored bends keep model
		// coordinates.
		if (n == 0) {
			if (head != null) {
				temp2 = head.getPosition3();
			} else {
				temp2 = null;
			}
			if (tail != null) {
				temp1 = tail.getPosition3();
			} else {
				temp1 = null;
			}
		} else {
			temp2 = new DPoint3(bends[0]);
			temp1 = new DPoint3(bends[n-1]);
		}
		if (temp2 != null) {
			temp2.transform(transform);
		}
		if (temp1 != null) {
			temp1.transform(transform);
		}

		DPoint3 p1, p2;
		if (tail != null) {
			// Each node clips the line at its outline, along the direction to the neighboring
			// point.
			p1 = tail.intersectWithLineTo(temp2, alsoInvisible, transform, g, fontSizeThreshold);
			p1.fit(linewidth);
		} else {
			p1 = null;
		}
		if (head != null) {
			p2 = head.intersectWithLineTo(temp1, alsoInvisible, transform, g, fontSizeThreshold);
			p2.fit(linewidth);
		} else {
			p2 = null;
		}

		// A self-loop without bends would have identical ends and no direction, so the head end is
		// moved 1 unit right to give drawArrow a usable axis.
		if (head == tail && n == 0) {
			p2.x = p1.x+1f;
			p2.y = p1.y;
		}

		DPoint3 alr, all;
		alr = new DPoint3();
		all = new DPoint3();

		temp1.fit(linewidth);
		if (p2 != null) {
			// If the arrow's source and tip truncate to the same pixel, the source is moved 10
			// units left so that drawArrow's norm is not zero. alr receives the point where the
			// head-side line must stop.
			if ((int)temp1.x == (int)p2.x && (int)temp1.y == (int)p2.y) {
				temp1.x -= 10d;
			}
			drawArrow(g, temp1, p2, headTerminator, alr, transform, automaticSize, linewidth);
		}

		temp2.fit(linewidth);
		if (p1 != null) {
			if ((int)temp2.x == (int)p1.x && (int)temp2.y == (int)p1.y) {
				temp2.x -= 10d;
			}
			// all receives the tail-side line end. A bidirectional edge reuses the head terminator
			// at this end.
			drawArrow(g, temp2, p1, bidirectional ? headTerminator : tailTerminator, all, transform, automaticSize, linewidth);
		}

		BasicStroke oldS = null;
		// Dotted lines dash 3 line widths on and 3 off, for example 6 and 6 pixels at width 2. The
		// previous stroke is restored after the segments are drawn.
		if (lineStyle == LS_DOTTED) {
			oldS = s;
			BasicStroke s2 = new BasicStroke(linewidth, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(), new float[] { linewidth*3f, linewidth*3f }, 0.0f);
			g.setStroke(s2);
		}

		// Segments run from the tail line end to bends[0], then between consecutive bends, then
		// from the last bend to the head line end. Each bend is transformed on a reused point
		// rather than in place.
		if (n != 0) {
			// there are bends
			p1i = new DPoint3(bends[0]);
			p1i.transform(transform);
			p1i.fit(linewidth);

			if (p1 != null) {
				drawLine(g, all.x, all.y, p1i.x, p1i.y);
			}

			p2i = new DPoint3();
			for (int i = 1; i < n; i++) {
				// p2i must take the previous screen point before p1i is overwritten with the next
				// bend. In the other order every segment would have zero length.
				p2i.move(p1i);
				p1i.move(bends[i]);
				p1i.transform(transform);
				p1i.fit(linewidth);
				drawLine(g, p2i.x, p2i.y, p1i.x, p1i.y);
			}

			if (p2 != null) {
				drawLine(g, p1i.x, p1i.y, alr.x, alr.y);
			}
		} else if (p1 != null && p2 != null) {
			drawLine(g, all.x, all.y, alr.x, alr.y);
		}

		if (oldS != null) {
			g.setStroke(oldS);
		}

		// A label is drawn only with a positive font threshold, non-empty text and both ends
		// present.
		if (fontSizeThreshold > 0 && label != null && label.length() > 0 && head != null && tail != null) {

			if (labelColor != null) {
				g.setColor(labelColor);
			} else
				g.setColor(defaultColor);

			char c[] = label.toCharArray();
			double angle;

			DPoint3 temp;
			// The label sits at the midpoint of the first segment from the tail side: tail end to
			// head end without bends, or tail end to the first bend with them. For example, ends
			// (0,0) and (100,50) place it at (50,25).
			if (n == 0) {
				temp = new DPoint3(p2);
			} else {
				temp = new DPoint3(temp2);
			}
			if (p1.x == temp.x && p1.y == temp.y) { // both points are the same -> shift to exclude "NaN" error
				temp.x += 1;
			}

			int x = (int)((p1.x + temp.x)/(double)2);
			int y = (int)((p1.y + temp.y)/(double)2);

			// y is negated because screen y grows downward, so an edge that rises on screen gets a
			// positive angle.
			angle = Math.atan2(-(temp.y - p1.y), temp.x - p1.x);

			drawLabel(label, angle, x, y, g, transform);
		}
	}

	/**
	 * A single instance is reused by every drawLine call on every edge, so those calls must not
	 * run at the same time.
	 */
	protected static Line2D.Double line = new Line2D.Double();

	protected static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
		// Endpoints are ordered by x and then by y, so a segment is stroked in the same direction
		// whichever way it is passed. For example, (5,0)-(1,0) is drawn as (1,0)-(5,0).
		if (x1 < x2 || (x1 == x2 && y1 < y2))
			line.setLine(x1, y1, x2, y2);
		else
			line.setLine(x2, y2, x1, y1);
		g.draw(line);
	}

	// quick and dirty redrawing test
	public boolean intersectsXYPlane(Graphics2D g, boolean alsoInvisible, DPoint3 p1, DPoint3 p2, Matrix44 transform) {
		// Tests the untransformed node positions and bends against the rectangle from p1 (minimum
		// corner) to p2 (maximum corner), enlarged when either terminator is drawn.
		int n = bends.length;
		if ((head == null || tail == null) && n == 0) {
			return false;
		}

		DPoint3 _p1 = new DPoint3(p1);
		DPoint3 _p2 = new DPoint3(p2);
		// add arrow dimensions if drawn
		if (headTerminator != NONE || tailTerminator != NONE) {
			// The margin for arrow heads is font size times scaley times 0.55 plus 0.5, e.g. 12 *
			// 1 * 0.55 + 0.5 = 7.1, or about 11.4 after the 1.6 factor when alsoInvisible is set.
			// Only copies of the corners are enlarged.
			double txtSize = (getFont().getSize() * transform.scaley * (double)0.55) + (double)0.5;
			if (alsoInvisible) {
				txtSize *= (double)1.6;
			}
			_p1.x -= txtSize;
			_p1.y -= txtSize;
			_p2.x += txtSize;
			_p2.y += txtSize;
		}
		DPoint3 temp1, temp2;
		if (tail != null) {
			temp1 = tail.getPosition3();
		} else {
			temp1 = null;
		}
		if (head != null) {
			temp2 = head.getPosition3();
		} else {
			temp2 = null;
		}

		// With bends, the tail-to-first, bend-to-bend and head-to-last segments are tested in
		// turn, and the first hit returns true.
		if (n != 0) {
			if (temp1 != null) {
				if (segmentIntersectsRect(_p1, _p2, temp1, bends[0])) {
					return true;
				}
			}
			for (int i = 0; i < (n - 1); i++) {
				if (segmentIntersectsRect(_p1, _p2, bends[i], bends[i+1])) {
					return true;
				}
			}
			if (temp2 != null) {
				if (segmentIntersectsRect(_p1, _p2, temp2, bends[n-1])) {
					return true;
				}
			}
			return false;
		}

		if (segmentIntersectsRect(_p1, _p2, temp1, temp2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same test as intersectsXYPlane, but in screen space: node positions and bend copies are
	 * transformed first, so p1 and p2 are taken as screen coordinates.
	 */
	public boolean intersects(Graphics2D g, boolean alsoInvisible, DPoint3 p1, DPoint3 p2, Matrix44 transform) {
		int n = bends.length;
		if ((head == null || tail == null) && n == 0) {
			return false;
		}

		DPoint3 _p1 = new DPoint3(p1);
		DPoint3 _p2 = new DPoint3(p2);
		// add arrow dimensions if drawn
		if (headTerminator != NONE || tailTerminator != NONE) {
			double txtSize = (getFont().getSize() * transform.scaley * (double)0.55) + (double)0.5;
			if (alsoInvisible) {
				txtSize *= (double)1.6;
			}
			_p1.x -= txtSize;
			_p1.y -= txtSize;
			_p2.x += txtSize;
			_p2.y += txtSize;
		}
		DPoint3 temp1, temp2;
		if (tail != null) {
			temp1 = tail.getPosition3();
			temp1.transform(transform);
		} else {
			temp1 = null;
		}
		if (head != null) {
			temp2 = head.getPosition3();
			temp2.transform(transform);
		} else {
			temp2 = null;
		}

		if (n == 0) {
			if (segmentIntersectsRect(_p1, _p2, temp1, temp2)) {
				return true;
			} else {
				return false;
			}
  		}

		// One reused point walks the transformed bends while p2i holds the previous one, as in
		// draw.
		DPoint3 p1i = new DPoint3(bends[0]);
		p1i.transform(transform);
		if (temp1 != null) {
			if (segmentIntersectsRect(_p1, _p2, temp1, p1i)) {
				return true;
			}
		}

		DPoint3 p2i = new DPoint3();
		for (int i = 0; i < (n - 1); i++) {
			p2i.move(p1i);
			p1i.move(bends[i+1]);
			p1i.transform(transform);
			if (segmentIntersectsRect(_p1, _p2, p2i, p1i)) {
				return true;
			}
		}

		if (temp2 != null) {
			if (segmentIntersectsRect(_p1, _p2, temp2, p1i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * rect1 must be the minimum corner and rect2 the maximum. The checks run in order: rejection
	 * when both points lie on one side, horizontal segments, crossings of the top and bottom
	 * edges, vertical segments, then crossings of the left and right edges.
	 */
	protected boolean segmentIntersectsRect(DPoint3 rect1, DPoint3 rect2, DPoint3 pnt1, DPoint3 pnt2) {
		double tmp2, tmp3;

		// 1. all points outside?
		if (pnt1.x < rect1.x && pnt2.x < rect1.x) {
			return false;
		}
		if (pnt1.x > rect2.x && pnt2.x > rect2.x) {
			return false;
		}
		if (pnt1.y < rect1.y && pnt2.y < rect1.y) {
			return false;
		}
		if (pnt1.y > rect2.y && pnt2.y > rect2.y) {
			return false;
		}

		// 2. fixed y inside range?
		if (pnt1.y == pnt2.y) {
			if (pnt1.y < rect1.y || pnt2.y > rect2.y) {
				return false;
			}
			return true;
		}

		// 3. intersection with horizontal line?
		tmp2 = (pnt2.x - pnt1.x) / (pnt2.y - pnt1.y);
		tmp3 = tmp2 * (rect1.y - pnt1.y) + pnt1.x;
		if (tmp3 >= rect1.x && tmp3 <= rect2.x) {
			return true;
		}
		tmp3 = tmp2 * (rect2.y - pnt1.y) + pnt1.x;
		if (tmp3 >= rect1.x && tmp3 <= rect2.x) {
			return true;
		}

		// 4. fixed x inside range?
		if (pnt1.x == pnt2.x) {
			if (pnt1.x < rect1.x || pnt2.x > rect2.x) {
				return false;
			}
			return true;
		}

		// 5. intersection with vertical line?
		tmp2 = (pnt2.y - pnt1.y) / (pnt2.x - pnt1.x);
		tmp3 = tmp2 * (rect1.x - pnt1.x) + pnt1.y;
		if (tmp3 >= rect1.y && tmp3 <= rect2.y) {
			return true;
		}
		tmp3 = tmp2 * (rect2.x - pnt1.x) + pnt1.y;
		if (tmp3 >= rect1.y && tmp3 <= rect2.y) {
			return true;
		}

		return false;
	}

	/**
	 * Fills the terminator with its tip at to and its axis pointing back toward from, and writes
	 * into lineEnd the point where the connecting line should stop. dx, dy and norm give the
	 * direction from the tip back toward from, so norm must be nonzero, which draw arranges.
	 */
	public void drawArrow(Graphics2D g, DPoint3 from, DPoint3 to, int style, DPoint3 lineEnd, Matrix44 transform, boolean autoSize, int linewidth) {
		float tox = (float) to.x, toy = (float) to.y;
		float dx = (float) from.x - tox, dy = (float) from.y - toy;
		float norm = (float)Math.sqrt(dx * dx + dy * dy);

		// NONE draws nothing and only moves the line end half a line width back from the tip along
		// the axis, e.g. 1 unit at width 2.
		if (style == NONE) {
			float hlx = (tox + (linewidth / (float)2) / norm * dx);
			float hly = (toy + (linewidth / (float)2) / norm * dy);
			lineEnd.move(hlx, hly, lineEnd.z);
			return;
		}

		lineEnd.move(tox, toy, lineEnd.z);

		g.setFont(transform.scaledFont(getFont()));
		FontMetrics fm = g.getFontMetrics();
		// Head length comes from the scaled font height: height 16 gives ceil(16 * 0.55 + 0.5) =
		// 10, and autoSize raises it to ceil(15) = 15. Odd line widths shorten it by another half
		// unit.
		float diffw = (float)Math.ceil((fm.getHeight() * (double)0.55) + (double)0.5);
		if (autoSize) {
			diffw = (float)Math.ceil(diffw * 1.5);
		}

		// fix for odd line width:
		if (linewidth % 2 == 1) {
			diffw -= 0.5;
		}

		// The x component is rescaled by scalex / scaley, while the y component uses diffw
		// directly.
		float difflen = (float) (diffw * transform.scalex / transform.scaley);
		// base of the arrow head; tox/toy keep the tip
		float tocrx = tox + difflen / norm * dx, tocry = toy + diffw / norm * dy;

  		// Solid and empty heads stop the line at the center of the head's base. ARROW moves the
  		// stop point further, to its notch.
  		if (style == EMPTY_ARROW || style == SOLID_ARROW) {
			lineEnd.move(tocrx, tocry, 0);
		}

		// The two wing points lie on either side of the base, offset perpendicular to the axis by
		// 0.57735 times the head length, so the head is about 1.15 times as wide as it is long.
		float crtox = (float) (tocrx + difflen * 0.57735 / norm * dy);
		float crtoy = (float) (tocry - diffw * 0.57735 / norm * dx);

		float crbox = (float) (tocrx - difflen * 0.57735 / norm * dy);
		float crboy = (float) (tocry + diffw * 0.57735 / norm * dx);

		GeneralPath filledPath = null;
		if (style == SOLID_ARROW) {
			filledPath = new GeneralPath();

			filledPath.moveTo(crbox, crboy);
			filledPath.lineTo(tox, toy);
			filledPath.lineTo(crtox, crtoy);
			filledPath.closePath();
		} else {
			// style == EMPTY_ARROW || ARROW
			float nxtox = tox + 2f*linewidth/norm*dx;
			float nxtoy = toy + 2f*linewidth/norm*dy;

			float ntox, ntoy, ntocrx, ntocry;
  			// EMPTY_ARROW's inner base sits one line width closer to the tip than the outer base,
  			// while ARROW's inner base uses the outer base.
  			if (style == EMPTY_ARROW) {
				ntox = tox + ((difflen - linewidth) / norm * dx);
				ntoy = toy + ((diffw - linewidth) / norm * dy);
			} else {
  				// style == ARROW
				ntox = tox + (difflen / norm * dx);
				ntoy = toy + (diffw / norm * dy);
  				lineEnd.move(nxtox, nxtoy, 0);
  			}

			ntocrx = ntox;
			ntocry = ntoy;

			// half width of the inner part of the arrow
			float nwidth;
			// The inner wing span is the head length minus 3 line widths for EMPTY_ARROW and minus
			// 2 for ARROW, e.g. 10 - 6 = 4 and 10 - 4 = 6 at width 2.
			if (style == EMPTY_ARROW) {
				nwidth = difflen - 3f*linewidth;
			} else {
				nwidth = difflen - 2f*linewidth;
			}

			float ncrtox = (float) (ntox + nwidth * 0.57735 / norm * dy);
			float ncrtoy = (float) (ntoy - nwidth * 0.57735 / norm * dx);

			float ncrbox = (float) (ntocrx - nwidth * 0.57735 / norm * dy);
			float ncrboy = (float) (ntocry + nwidth * 0.57735 / norm * dx);

			// ARROW is a single outline: the outer wings and tip, then inward through the inner
			// wing points to the notch, giving a barbed shape.
			if (style == ARROW) {
				filledPath = new GeneralPath();

				filledPath.moveTo(crbox, crboy);
				filledPath.lineTo(tox, toy);
				filledPath.lineTo(crtox, crtoy);
				filledPath.lineTo(ncrtox, ncrtoy);
				filledPath.lineTo(nxtox, nxtoy);
				filledPath.lineTo(ncrbox, ncrboy);
				filledPath.closePath();
			} else if (style == EMPTY_ARROW) {
				filledPath = new GeneralPath();

				filledPath.moveTo(crbox, crboy);

				filledPath.lineTo(tox, toy);

				filledPath.lineTo(crtox, crtoy);
				filledPath.closePath();

				filledPath.moveTo(ncrbox, ncrboy);

				filledPath.lineTo(ncrtox, ncrtoy);

				filledPath.lineTo(nxtox, nxtoy);
				filledPath.closePath();
			}
		}

		if (filledPath != null) {
			g.fill(filledPath);
		}
	}

	public int getNumBends() { return bends.length; }

	/**
	 * Returns a copy, so changing it does not move the bend. The overload below writes into the
	 * caller's point instead.
	 */
	public DPoint3 getBend(int i) { return new DPoint3(bends[i]); }

	public void getBend(DPoint3 d, int i) { d.move(bends[i]); }

	public Node getHead() {return head;}
	public Node getTail() {return tail;}

	public boolean isDummy() {return dummy;}

	/**
	 * Deep-copies the bends as the reference for later slide calls. Call it before slide, and keep
	 * the bend count unchanged in between, because slide reads savedBends at the same indices as
	 * bends.
	 */
	public void saveState() {
		savedBends = new DPoint3[bends.length];
		for (int i=0; i < bends.length; i++)
			savedBends[i] = new DPoint3(bends[i]);
	}

	/**
	 * Rebuilds every bend from its saved position instead of accumulating offsets: map through
	 * inv_trans, add the offset, then map back through trans. With identity matrices, a bend saved
	 * at (5,5) with x = 3 and y = -2 lands at (8,3), however often slide is called.
	 */
	public void slide(Matrix44 trans, Matrix44 inv_trans, int x, int y) {
		if (savedBends == null)
			return;

		for (int i = 0; i < bends.length; i++) {
			bends[i].move(savedBends[i]);
			bends[i].transform(inv_trans);
			bends[i].x += x;
			bends[i].y += y;
			bends[i].transform(trans);
		}
	}

	/**
	 * Shifts the bends in place in model coordinates. Node positions are not touched.
	 */
	public void move(double dx, double dy) {
		for (int i = 0; i < bends.length; i++) {
			bends[i].x += dx;
			bends[i].y += dy;
		}
	}

	public String getLabel() { return label; }

	public void setLabel(String label) { this.label = label; }

	public Color getColor() { return color; }

	public void setColor(Color col) { color = col; }

	public Color getLabelColor() { return labelColor; }

	public void setLabelColor(Color col) { labelColor = col; }

	public int getHeadTerminator() {
		return headTerminator;
	}

	public void setHeadTerminator(int terminator) {
		headTerminator = terminator;
	}

	public int getTailTerminator() {
		return tailTerminator;
	}

	public void setTailTerminator(int terminator) {
		tailTerminator = terminator;
	}

	/** Initializes all colors that are somehow derived from baseColor. */
	public static void initColors(Color baseColor) {
		// defaultColor becomes the outline color for baseColor and is then used by every edge that
		// has no color of its own.
		defaultColor = OutlineColor.outlineColor(baseColor);

		int numColors = 32;

		// initialize gradientColors
		int gred, ggreen, gblue;

		int s_red=baseColor.getRed();
		int d_red=defaultColor.getRed();
		int s_green=baseColor.getGreen();
		int d_green=defaultColor.getGreen();
		int s_blue=baseColor.getBlue();
		int d_blue=defaultColor.getBlue();

		int i = 0;
		double frac;

		// The first 8 of the 32 entries blend linearly from baseColor toward defaultColor, e.g.
		// entry 4 is halfway (frac 0.5); frac stops at 7/8. Entries 8 to 31 are defaultColor
		// itself.
		for (; i < (numColors/4); i++) {  // first quarter: baseColor -> defaultColor
			frac = (double) i / (numColors/4);
			gred = s_red + (int)((d_red-s_red) * frac);
			ggreen = s_green + (int)((d_green-s_green) * frac);
			gblue = s_blue + (int)((d_blue-s_blue) * frac);
			gradientColors[i] = new Color(gred, ggreen, gblue);
		}
		for (; i < (numColors); i++) {  // rest: defaultColor
			gradientColors[i] = defaultColor;
		}
	}

	/**
	 * Draws the label centered on x, y and rotated along angle, using the scaled edge font. g's
	 * transform is restored afterwards.
	 */
	public void drawLabel(String label, double angle, int x, int y, Graphics2D g, Matrix44 transform)
	{
		g.setFont(transform.scaledFont(getFont()));
		FontMetrics fm = g.getFontMetrics();

		int w = fm.stringWidth(label);
		int h = fm.getHeight();

		if (w == 0 || h == 0) {
			// nothing to draw
			return;
		}

		AffineTransform t = g.getTransform();

		g.translate(x, y);
		// Angles are folded into -pi/2 to pi/2 so the text is never upside down, e.g. 3pi/4
		// becomes -pi/4. The rotation uses -angle because the caller measured the angle with y
		// pointing up.
		if (angle > Math.PI/2) {
			angle -= Math.PI;
		}
		if (angle < -Math.PI/2) {
			angle += Math.PI;
		}
		g.rotate(-angle);

		// The string is centered horizontally and its baseline is raised by the descent, so the
		// text sits above the point rather than across it.
		g.drawString(label, -w/(float)2, -fm.getDescent());

		g.setTransform(t);
	}

	/** Edge actions. */
	public static final int DELETE  = 1;
	public static final int ADD_BEND = 2;
	public static final int MOVE_HEAD = 4;
	public static final int MOVE_TAIL = 8;
	public static final int DELETE_BEND = 16;
	public static final int MOVE_BEND = 32;

	/**
	 * The actions are single bits, so ALL is 63 and any combination of them can be passed to the
	 * methods below.
	 */
	public static final int ALL = DELETE | ADD_BEND | MOVE_HEAD | MOVE_TAIL | DELETE_BEND | MOVE_BEND;

	/**
	 * Starts as ALL, but every constructor overwrites it from the global properties.
	 */
	protected int allowedActions = ALL;

	public void setAllowedActions(int allowedActions)
	{
		this.allowedActions = allowedActions;
	}

	public void allowActions(int allowedActions)
	{
		this.allowedActions |= allowedActions;
	}

	public void disallowActions(int disallowedActions)
	{
		// The mask is ALL minus the argument. For a combination of the flags above this equals
		// clearing those bits, e.g. 63 - MOVE_HEAD = 59 clears only the bit for 4.
		this.allowedActions &= ALL - disallowedActions;
	}

	public int getAllowedActions()
	{
		return allowedActions;
	}

	public boolean areAllowed(int allowedActions)
	{
		// True only if every requested bit is set, e.g. DELETE | MOVE_BEND (33) fails once
		// MOVE_BEND alone was disallowed. An argument of 0 always gives true.
		return (this.allowedActions & allowedActions) == allowedActions;
	}

	/**
	 * Writes the tail-side outline point into edgeTo and the head-side point into edgeFrom, aiming
	 * each at the first or last bend or at the other node, as draw does. Both ends must be
	 * non-null; no Graphics is passed, and the nodes get a font threshold of 0.
	 */
	public void getEndPoints(DPoint3 edgeFrom, DPoint3 edgeTo, Matrix44 transform, boolean alsoInvisible, int fontSizeThreshold) {

		int n = bends.length;
		DPoint3 temp2, temp1;

		if (n == 0) {
			temp2 = head.getPosition3();
			temp1 = tail.getPosition3();
		} else {
			temp2 = getBend(0);
			temp1 = getBend(n - 1);
		}

		temp2.transform(transform);
		temp2.fit(fontSizeThreshold);
		temp1.transform(transform);
		temp1.fit(fontSizeThreshold);

		edgeTo.move(tail.intersectWithLineTo(temp2, alsoInvisible, transform, null, 0));
		edgeFrom.move(head.intersectWithLineTo(temp1, alsoInvisible, transform, null, 0));
	}

	public DPoint3 getEndPoint(DPoint3 where, boolean alsoInvisible, Matrix44 transform, Graphics2D g, int fontSizeThreshold)
	{
		// endpoint nearer to head:
		DPoint3 ret;

		// Without a head, the result is the last bend or the tail's outline point toward where.
		// Otherwise it is the first bend or the head's outline point toward where. A bend result
		// is a transformed copy.
		if (head == null) {
			if (bends.length > 0) {
				ret = new DPoint3(bends[bends.length - 1]);
				ret.transform(transform);
				return ret;
			} else {
				ret = tail.intersectWithLineTo(where, alsoInvisible, transform, g, fontSizeThreshold);
			}
		} else {
			if (bends.length > 0) {
				ret = new DPoint3(bends[0]);
				ret.transform(transform);
				return ret;
			} else {
				ret = head.intersectWithLineTo(where, alsoInvisible, transform, g, fontSizeThreshold);
			}
		}

		return ret;
	}

	/**
	 * The new bend is prepended when the tail is missing and appended otherwise; removeBend()
	 * mirrors this choice. The point is copied into a new, larger array.
	 */
	public void addBend(DPoint3 newBend) {
		DPoint3[] newBends = new DPoint3[bends.length+1];
		if (tail == null) {
			System.arraycopy(bends, 0, newBends, 1, bends.length);
			newBends[0] = new DPoint3(newBend);
		} else {
			System.arraycopy(bends, 0, newBends, 0, bends.length);
			newBends[bends.length] = new DPoint3(newBend);
		}

		bends = newBends;
	}

	/**
	 * i may range from 0 to the bend count. For example, with 3 bends and i = 1, bends[0] stays,
	 * bends[1] and bends[2] shift to slots 2 and 3, and the new point takes slot 1.
	 */
	public void insertBend(double x, double y, double z, int i) {
		DPoint3[] newBends = new DPoint3[bends.length+1];
		if (i > 0) {
			System.arraycopy(bends, 0, newBends, 0, i);
		}
		if (i < bends.length) {
			System.arraycopy(bends, i, newBends, i+1, bends.length-i);
		}
		newBends[i] = new DPoint3(x, y, z);
		bends = newBends;
	}

	public void removeBend() {
		if (tail == null) {
			removeBend(0);
		} else {
			removeBend(bends.length-1);
		}
	}

	/**
	 * Needs at least one bend, since with none the new array would have size -1. Later bends shift
	 * down one slot.
	 */
	public void removeBend(int i) {
		DPoint3[] newBends = new DPoint3[bends.length-1];
		if (i > 0) {
			System.arraycopy(bends, 0, newBends, 0, i);
		}
		if (i < (bends.length-1)) {
			System.arraycopy(bends, i+1, newBends, i, bends.length-i-1);
		}
		bends = newBends;
	}

	public void removeAllBends() {
		bends = new DPoint3[0];
	}

	/**
	 * Moves the existing point in place, so copies made by getBend are unaffected, while anything
	 * sharing the array sees the change.
	 */
	public void setBend(int i, DPoint3 pos) {
		bends[i].move(pos);
	}

	public void setBend(int i, double x, double y, double z) {
		bends[i].move(x, y, z);
	}

	/**
	 * Keeps the caller's array by reference. It must not be null, because draw, the hit tests and
	 * the bend methods all read bends.length.
	 */
	public void setBends(DPoint3[] bends) {
		this.bends = bends;
	}

	/**
	 * An edge missing an end always counts as visible. Otherwise, either hide flag or an invisible
	 * end node hides it. A visible edge also needs its ends under different visible group roots,
	 * unless it is a self-loop, so two nodes collapsed under one group root hide the edge between
	 * them.
	 */
	public boolean isVisible()
	{
		if ((head == null) || (tail == null)) {
			return true;
		}

		if (hidden || temporarilyHidden ||
			(! head.isVisible()) || (! tail.isVisible())) {
			return false;
		}

		if ((head.getVisibleGroupRoot() != tail.getVisibleGroupRoot()) || (head == tail)) {
			return (head != tail) || (head.isVisible());
		}

		return false;
	}

	public void setBidirectional(boolean bidirectional) {
		this.bidirectional = bidirectional;
	}

	public boolean getBidirectional() {
		return bidirectional;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * Maps each character by XOR with one of five values chosen by its position modulo 5, so
	 * applying it twice returns the input. Every GML key and the font lookup key pass through it.
	 */
	private static String decodeString(String s) {
	int x;
	char c[] = s.toCharArray();
	for (int i = 0, n = c.length; i < n; ++i) {
	    switch(i % 5) {

	    case 0:
		x = 0x0e;
		break;

	    case 1:
		x = 0x6b; // = 'k'
		break;

	    case 2:
		x = 0x0d;
		break;

	    case 3:
		x = 0x7a; // = 'z'
		break;

	    default:
		x = 0x64; // = 'd'
	    }
	    c[i] ^= x;
	}
	return new String(c);
    }
}
