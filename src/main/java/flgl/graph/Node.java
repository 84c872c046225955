package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/* Class Node represents nodes of the graph: a box around a position, with a label. */

public class Node implements Cloneable {

	/** Global properties that underly a node maintained by the application.
	 * This class is independant of any GUI toolkit.
	 */
	public interface GlobalProperties {
		public int getAllowedActions();
		public boolean isAntialiasedText();
	}

	/** Node actions. */
	public static final int RESIZE = 1;
	public static final int RESIZE_ONE_AXIS = 2;
	public static final int MOVE = 4;
	public static final int DELETE = 8;
	public static final int EDIT_LABEL = 16;

	/**
	 * ALL is 31, every action bit.
	 */
	public static final int ALL = RESIZE | RESIZE_ONE_AXIS | MOVE | DELETE | EDIT_LABEL;

	/** Label positions */
	public static final int LABEL_BELOW = 0;
	public static final int LABEL_IN = 1;
	public static final int LABEL_CENTER = 2;

	protected static Color defaultColor = Color.black;

	private static GlobalProperties defaultGlobalProperties;

	private GlobalProperties globalProperties; // properties that control the behavior of this class

	// variable of type Object for the user's private purposes
	public Object data;

	// position of the centre and size, in graph units
	protected double x, y, z;
	protected double width = 40, height = 20, depth = 0;
	private DPoint3 savedPosition;
	private double savedWidth, savedHeight, savedDepth;

	protected String label = "";
	protected Font font = null;
	protected int[] labelStyles;
	protected int labelPosition = LABEL_CENTER;
	protected double hMargin = 4, vMargin = 2;

	protected Color foreground;
	protected Color background;

	// local visibility property
	protected boolean hidden;
	// temporary visibility property
	protected boolean temporarilyHidden;

	/** D: the node is a group, E: the group is expanded, F: the node lies in a collapsed group. */
	protected boolean D, E, F;
	/** The group this node belongs to, or null */
	protected Node group;

	protected int allowedActions = ALL;

	// place in the graph
	Graph graph;
	int index = -1;
	Vector outEdges = new Vector();
	Vector inEdges = new Vector();
	/**
	 * The cursor is shared by firstChild and nextChild, so only one child walk per node can run at
	 * a time.
	 */
	private int childCursor;

	// flag value used when storing the hidden property
	private static final int DEFAULT_VALUE = 1;

	public Node(GlobalProperties globalProperties) {
		if (globalProperties == null) {
			// Every node built without properties shares one lazily created NodeGlobalProperties.
			if (defaultGlobalProperties == null) {
				defaultGlobalProperties = new NodeGlobalProperties();
			}
			this.globalProperties = defaultGlobalProperties;
		}
		else {
			this.globalProperties = globalProperties;
		}

		// Allowed actions are copied once, so later changes to the properties do not reach
		// existing nodes.
		allowedActions = this.globalProperties.getAllowedActions();
	}

	/** Create new node from a GML object. */
	public Node(GMLobject obj, GlobalProperties globalProperties) {
		this(globalProperties);

		GMLobject sub_obj;
		Integer i;
		Double d;
		String s;
		// Keys that are missing keep the defaults: a 40 x 20 box at the origin.
		if ( (sub_obj = obj.getGMLSubObject("graphics", GMLobject.GMLlist, false)) != null) {
			if ( (d = (Double)sub_obj.getValue("x", GMLobject.GMLreal)) != null)
				x = d.doubleValue();
			if ( (d = (Double)sub_obj.getValue("y", GMLobject.GMLreal)) != null)
				y = d.doubleValue();
			if ( (d = (Double)sub_obj.getValue("z", GMLobject.GMLreal)) != null)
				z = d.doubleValue();
			if ( (d = (Double)sub_obj.getValue("w", GMLobject.GMLreal)) != null)
				width = d.doubleValue();
			if ( (d = (Double)sub_obj.getValue("h", GMLobject.GMLreal)) != null)
				height = d.doubleValue();
			if ( (d = (Double)sub_obj.getValue("d", GMLobject.GMLreal)) != null)
				depth = d.doubleValue();
			// Colours are stored as packed RGB ints. new Color(int) ignores the alpha bits, so
			// colours read back are opaque.
			if ( (i = (Integer)sub_obj.getValue("fill", GMLobject.GMLinteger)) != null)
				background = new Color(i.intValue());
			if ( (i = (Integer)sub_obj.getValue("outline", GMLobject.GMLinteger)) != null)
				foreground = new Color(i.intValue());
		}

		if ( (s = (String)obj.getValue("label", GMLobject.GMLstring)) != null)
			label = s;

		if ( (i = (Integer)obj.getValue("hidden", GMLobject.GMLinteger)) != null)
			hidden = (i.intValue()&DEFAULT_VALUE) != 0;
	}

	public void setGMLvalues(GMLobject obj) {
		setGMLvalues(obj, false);
	}

	/** Writes the node; with saveLayout set, only its id and geometry. */
	public void setGMLvalues(GMLobject obj, boolean saveLayout) {
		// With saveLayout set, only the id and the geometry are written.
		if (!saveLayout) {
			obj.setValue("hidden", GMLobject.GMLinteger, new Integer((hidden)? DEFAULT_VALUE : 0));
			obj.setValue("label", GMLobject.GMLstring, label);
		}
		// The id is the current index, so ids stay stable only until Graph.pack().
		obj.setValue("id", GMLobject.GMLinteger, getIdObject());

		GMLobject sub_obj = new GMLobject("graphics", GMLobject.GMLlist);
		obj.addObjectToEnd(sub_obj);
		if (!saveLayout) {
			if (foreground != null)
				sub_obj.setValue("outline", GMLobject.GMLinteger, new Integer(foreground.getRGB()));
			if (background != null)
				sub_obj.setValue("fill", GMLobject.GMLinteger, new Integer(background.getRGB()));
		}
		sub_obj.setValue("d", GMLobject.GMLreal, new Double(depth));
		sub_obj.setValue("h", GMLobject.GMLreal, new Double(height));
		sub_obj.setValue("w", GMLobject.GMLreal, new Double(width));
		sub_obj.setValue("z", GMLobject.GMLreal, new Double(z));
		sub_obj.setValue("y", GMLobject.GMLreal, new Double(y));
		sub_obj.setValue("x", GMLobject.GMLreal, new Double(x));
	}

	/** Convenience clone() like routine; the copy belongs to no graph. */
	public Node copyNode() {
		Node ret = null;
		try {
			// The clone is shallow, so font, labelStyles, colours and data are shared with the
			// original. Graph links are reset so the copy can be added to a graph. The saved state
			// is cleared, so slide and scale do nothing until saveState is called.
			ret = (Node)clone();
			ret.graph = null;
			ret.index = -1;
			ret.outEdges = new Vector();
			ret.inEdges = new Vector();
			ret.savedPosition = null;
		} catch (CloneNotSupportedException e) {
		}
		return ret;
	}

	/** Copies the look (label, colours, font, size) of n. */
	public void copyAttributes(Node n) {
		label = n.label;
		font = n.font;
		// The styles array is shared, not copied.
		labelStyles = n.labelStyles;
		labelPosition = n.labelPosition;
		foreground = n.foreground;
		background = n.background;
		width = n.width;
		height = n.height;
		depth = n.depth;
	}

	/** Initializes all colors that are somehow derived from baseColor. */
	public static void initColors(Color baseColor) {
		// This is static and applies to every node without its own foreground.
		defaultColor = OutlineColor.outlineColor(baseColor);
	}

	// ---------------------------------------------------------------- position

	public DPoint getPosition() { return new DPoint(x, y); }

	public void getPosition(DPoint p) { p.move(x, y); }

	public DPoint3 getPosition3() { return new DPoint3(x, y, z); }

	public void getPosition3(DPoint3 p) { p.move(x, y, z); }

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(DPoint p) { setPosition(p.x, p.y); }

	public void setPosition(DPoint3 p) {
		x = p.x;
		y = p.y;
		z = p.z;
	}

	public double getX() { return x; }

	public double getY() { return y; }

	public void setX(double x) { this.x = x; }

	public void setY(double y) { this.y = y; }

	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}

	// ---------------------------------------------------------------- size

	public double getWidth() { return width; }

	public double getHeight() { return height; }

	public void setWidth(double width) { this.width = width; }

	public DDimension getBoundingBox() { return new DDimension(width, height); }

	public void getBoundingBox(DDimension d) { d.setTo(width, height); }

	public DDimension3 getBoundingBox3() { return new DDimension3(width, height, depth); }

	public void setBoundingBox(double w, double h) {
		width = w;
		height = h;
	}

	public double getHMargin() { return hMargin; }

	public double getVMargin() { return vMargin; }

	/** The node size needed around a label of the given size; shapes may enlarge it. */
	public DDimension fitToLabel(double widthNeeded, double heightNeeded) {
		return new DDimension(widthNeeded, heightNeeded);
	}

	/** Sizes a labelled node to its label as drawn with the transformation m. */
	public void scaleBounds(Matrix44 m, Graphics2D g) {
		// A node with its label below keeps its size, because the label is drawn outside the box.
		if (label.length() == 0 || labelPosition == LABEL_BELOW)
			return;
		// Without Graphics, an antialiased context with fractional metrics is used.
		FontRenderContext frc = (g != null) ? g.getFontRenderContext() : new FontRenderContext(null, true, true);
		// Width is that of the widest line; height is the sum of all line heights.
		String[] lines = label.split("\n");
		double w = 0, h = 0;
		for (int i = 0; i < lines.length; i++) {
			Font f = m.scaledFont(getLabelFont(i));
			Rectangle2D r = f.getStringBounds(lines[i], frc);
			w = Math.max(w, r.getWidth());
			h += f.getLineMetrics(lines[i], frc).getHeight();
		}
		DDimension size = fitToLabel(w, h);
		// Margins are in graph units and are scaled to screen before the result is divided back.
		// Example: scalex 2 with a 60 px label gives 60 + 4*2*2 = 76 px, so width becomes 38.
		size.width += hMargin * 2 * m.scalex;
		size.height += vMargin * 2 * m.scaley;
		setBoundingBox(size.width / m.scalex, size.height / m.scaley);
	}

	// ---------------------------------------------------------------- editing

	public void saveState() {
		savedPosition = new DPoint3(x, y, z);
		savedWidth = width;
		savedHeight = height;
		savedDepth = depth;
	}

	/** Moves the node from its saved position by dx, dy screen pixels. */
	public void slide(Matrix44 trans, Matrix44 inv_trans, int dx, int dy) {
		// Each call starts from the saved position, so repeated calls during a drag do not add up.
		// Without saveState nothing moves.
		if (savedPosition == null)
			return;
		DPoint3 p = new DPoint3(savedPosition);
		p.transform(inv_trans);
		p.x += dx;
		p.y += dy;
		p.transform(trans);
		setPosition(p);
	}

	/** Scales the saved size. */
	public void scale(double xs, double ys, double zs) {
		if (savedPosition == null)
			return;
		// Factors are relative to the saved size, so scale(1, 1, 1) restores it.
		width = savedWidth * xs;
		height = savedHeight * ys;
		depth = savedDepth * zs;
	}

	// ---------------------------------------------------------------- visibility

	public void setHidden(boolean hidden) { this.hidden = hidden; }

	public boolean isHidden() { return hidden; }

	public void setTemporarilyHidden(boolean temporarilyHidden) { this.temporarilyHidden = temporarilyHidden; }

	public boolean isTemporarilyHidden() { return temporarilyHidden; }

	public boolean isVisible() {
		return !hidden && !temporarilyHidden && !F;
	}

	public boolean isGroup() { return D; }

	/** The outermost collapsed group holding this node, or the node itself. */
	public Node getVisibleGroupRoot() {
		Node root = this;
		// All ancestors are walked; the result is the outermost ancestor whose E is false.
		for (Node g = group; g != null; g = g.group) {
			if (!g.E)
				root = g;
		}
		return root;
	}

	// ---------------------------------------------------------------- graph

	public int getIndex() { return index; }

	/**
	 * The id is -1 while the node is in no graph.
	 */
	public Integer getIdObject() { return new Integer(index); }

	/** The number of nodes reached by edges from this node (in an undirected graph, by any edge). */
	public int numberOfChildren() {
		// In an undirected graph a self-loop is counted twice.
		int n = outEdges.size();
		if (graph != null && !graph.isDirected())
			n += inEdges.size();
		return n;
	}

	/** The index of the first child, or -1. */
	public int firstChild() {
		childCursor = 0;
		return nextChild();
	}

	/** The index of the next child, or -1. */
	public int nextChild() {
		// Out-edges come first, then, if the graph is undirected, in-edges.
		int n = outEdges.size();
		if (childCursor < n)
			return ((Edge)outEdges.elementAt(childCursor++)).getHead().getIndex();
		if (graph != null && !graph.isDirected() && childCursor < n + inEdges.size())
			return ((Edge)inEdges.elementAt(childCursor++ - n)).getTail().getIndex();
		return -1;
	}

	// ---------------------------------------------------------------- actions

	public void setAllowedActions(int allowedActions) { this.allowedActions = allowedActions; }

	public void allowActions(int allowedActions) { this.allowedActions |= allowedActions; }

	/**
	 * The argument must hold only bits of ALL. For example, MOVE gives 31 - 4 = 27.
	 */
	public void disallowActions(int disallowedActions) { this.allowedActions &= ALL - disallowedActions; }

	public int getAllowedActions() { return allowedActions; }

	public boolean areAllowed(int allowedActions) {
		// Every requested bit must be set; areAllowed(0) is true.
		return (this.allowedActions & allowedActions) == allowedActions;
	}

	// ---------------------------------------------------------------- look

	public String getLabel() { return label; }

	/**
	 * Null is stored as "" so label.length() never fails.
	 */
	public void setLabel(String label) { this.label = (label == null) ? "" : label; }

	public void setLabelPosition(int labelPosition) { this.labelPosition = labelPosition; }

	/** Font styles (Font.BOLD, ...) of the first label lines; later lines keep the font's style. */
	public void setLabelFontProperties(int[] styles) { labelStyles = styles; }

	public Font getFont() {
		if (font == null)
			return new Font(Font.DIALOG, Font.PLAIN, 12);
		return font;
	}

	protected Font getLabelFont(int line) {
		Font f = getFont();
		// labelStyles[line] replaces the style of that line; lines past the array use the font as
		// it is.
		return (labelStyles == null || line >= labelStyles.length) ? f : f.deriveFont(labelStyles[line]);
	}

	public Color getForeground() { return (foreground != null) ? foreground : defaultColor; }

	public Color getBackground() { return background; }

	public void setBackground(Color color) { background = color; }

	// ---------------------------------------------------------------- drawing

	/** True if the node box meets the rectangle p1-p2 (graph units, p1 the minimum). */
	public boolean intersects(DPoint3 p1, DPoint3 p2) {
		// Edges are inclusive, so a box that only touches the rectangle counts.
		return x + width/2 >= p1.x && x - width/2 <= p2.x
			&& y + height/2 >= p1.y && y - height/2 <= p2.y;
	}

	/** True if the node box, transformed by m, meets the screen rectangle p1-p2. */
	public boolean intersects(DPoint3 p1, DPoint3 p2, Matrix44 m) {
		DPoint3 p = getPosition3();
		p.transform(m);
		double w2 = width * m.scalex / 2, h2 = height * m.scaley / 2;
		// The corners may be given in any order.
		return p.x + w2 >= Math.min(p1.x, p2.x) && p.x - w2 <= Math.max(p1.x, p2.x)
			&& p.y + h2 >= Math.min(p1.y, p2.y) && p.y - h2 <= Math.max(p1.y, p2.y);
	}

	/** Screen corners of what the node draws, at the given scale. */
	public void getDrawBounds_(double scale, Matrix44 m, DPoint p1, DPoint p2, Graphics2D g) {
		DPoint3 p = getPosition3();
		p.transform(m);
		double w2 = width * scale / 2, h2 = height * scale / 2;
		p1.move(p.x - w2, p.y - h2);
		p2.move(p.x + w2, p.y + h2);
		// A label below widens the bounds to its widest line and extends them down by each line
		// height.
		if (labelPosition == LABEL_BELOW && label.length() > 0 && g != null) {
			String[] lines = label.split("\n");
			for (int i = 0; i < lines.length; i++) {
				FontMetrics fm = g.getFontMetrics(m.scaledFont(getLabelFont(i)));
				double w = fm.stringWidth(lines[i]);
				p1.x = Math.min(p1.x, p.x - w/2);
				p2.x = Math.max(p2.x, p.x + w/2);
				p2.y += fm.getHeight();
			}
		}
	}

	public void draw(Component c, Graphics2D g, Matrix44 m, int detail) {
		DPoint3 pos = getPosition3();
		pos.transform(m);
		double nw = width * m.scalex;
		double nh = height * m.scaley;
		double nx = pos.x - nw / 2.0;
		double ny = pos.y - nh / 2.0;

		drawNode(c, g, nx, ny, nw, nh, detail);

		// Detail 0 draws no label, and drawNode then draws only the outline.
		if (detail > 0 && label.length() > 0)
			drawLabel(g, m, nx, ny, nw, nh);
	}

	/** Draws the node shape; the base shape is a rectangle. */
	public void drawNode(Component c, Graphics2D g, double nx, double ny, double nw, double nh, int options) {
		// Rounding to whole pixels keeps the outline on pixel boundaries.
		Rectangle2D.Double r = new Rectangle2D.Double(Math.round(nx), Math.round(ny), Math.round(nw), Math.round(nh));
		Color bg = getBackground();
		if (bg != null && options != 0) {
			g.setColor(bg);
			g.fill(r);
		}
		g.setColor(getForeground());
		g.draw(r);
	}

	protected void drawLabel(Graphics2D g, Matrix44 m, double nx, double ny, double nw, double nh) {
		Font oldFont = g.getFont();
		// The text hint is restored afterwards; the colour is not.
		Object oldHint = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (globalProperties.isAntialiasedText())
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(getForeground());
		String[] lines = label.split("\n");
		double textHeight = 0;
		for (int i = 0; i < lines.length; i++)
			textHeight += g.getFontMetrics(m.scaledFont(getLabelFont(i))).getHeight();
		// LABEL_BELOW starts at the bottom of the box; other positions centre the text block
		// vertically.
		double top = (labelPosition == LABEL_BELOW) ? ny + nh : ny + (nh - textHeight) / 2.0;
		for (int i = 0; i < lines.length; i++) {
			g.setFont(m.scaledFont(getLabelFont(i)));
			FontMetrics fm = g.getFontMetrics();
			double lx;
			if (labelPosition == LABEL_IN)
				lx = nx + hMargin * m.scalex;
			else
				lx = nx + (nw - fm.stringWidth(lines[i])) / 2.0;
			// drawString takes the baseline, so the ascent is added to the line top.
			g.drawString(lines[i], (float)lx, (float)(top + fm.getAscent()));
			top += fm.getHeight();
		}
		g.setFont(oldFont);
		if (oldHint != null)
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
	}

	/**
	 * The point where a line from the screen point target to the node centre meets the node
	 * outline, in screen coordinates.
	 */
	public DPoint3 intersectWithLineTo(DPoint3 target, boolean xyPlane, Matrix44 m, Graphics g, int fontSizeThreshold) {
		DPoint3 pos = getPosition3();
		pos.transform(m);
		if (target == null)
			return pos;
		double nw = width * m.scalex;
		double nh = height * m.scaley;
		return edgeIntersection(target, g, pos.x - nw / 2.0, pos.y - nh / 2.0, pos.z, nw, nh, xyPlane, m, 0);
	}

	/** The point where the line from pt to the centre of the box crosses the box. */
	public DPoint3 edgeIntersection(DPoint3 pt, Graphics g,
			double nx, double ny, double nz, double nw, double nh,
			boolean use3dGraphics, Matrix44 viewMatrix, int viewIdx) {
		double xmid = nx + nw/2.0;
		double ymid = ny + nh/2.0;
		double dx = pt.x - xmid, dy = pt.y - ymid;
		// A box with no area, or a target at the centre, gives the centre.
		if (nw <= 0.0 || nh <= 0.0 || (dx == 0 && dy == 0))
			return new DPoint3(xmid, ymid, nz);
		// scale the direction so that it just reaches the nearer box side
		double t = Math.min((dx != 0) ? (nw/2.0) / Math.abs(dx) : Double.MAX_VALUE,
		                    (dy != 0) ? (nh/2.0) / Math.abs(dy) : Double.MAX_VALUE);
		// t >= 1 means the target lies inside the box.
		if (t >= 1.0)
			return new DPoint3(xmid, ymid, nz);
		return new DPoint3(xmid + dx*t, ymid + dy*t, nz);
	}
}
