/*
 * Draws a graph edge whose look comes from an indexed ArrowStyle and which carries a list of label
 * entries. An edge is either built directly from a style index and labels, or read from a GML
 * object. setGMLvalues writes the style index and the tab-joined label lines that the GML
 * constructor reads. draw widens the stroke with the zoom and restores it afterwards.
 */
package app.graph;

import app.ui.Dialogs2;

import flgl.graph.Edge;
import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

// Graph edge with a style and a list of labels connected with it.
class StyledEdge extends Edge
{
	public StyledEdge(EditorWindow w, Node source, Node target, int styleIndex,
		ArrayList labels)
	{
		super(source, target, EditorWindow.getGraph(w));
		cc = w;
		this.styleIndex = styleIndex;
		this.labels = labels;
		applyStyle();
	}

	public StyledEdge(EditorWindow w, Node source, Node target, GMLobject o)
	{
		super(source, target, o, EditorWindow.getGraph(w));
		cc = w;

		// Without a stored style integer the index stays -1, so applyStyle leaves the base edge
		// look unchanged.
		styleIndex = -1;
		Integer temp = (Integer) o.getValue(decodeString(""), GMLobject.GMLinteger);
		if (temp != null)
			styleIndex = temp.intValue();
		applyStyle();

		String str = (String) o.getValue(decodeString(""), GMLobject.GMLstring);
		// With no stored label string, labels stays null.
		if (str == null)
			return;
		labels = new ArrayList();
		String[] parts = Dialogs2.splitTabsUnescaped(str, 0, str.length());
		for (int i = 0; i < parts.length; ++i)
		{
			// Empty fields are skipped, so stray tabs add no blank entries.
			if (parts[i].length() > 0)
				labels.add(new LabelEntry(cc, parts[i]));
		}
	}

	public void setGMLvalues(GMLobject o)
	{
		super.setGMLvalues(o, true);
		o.setValue(decodeString(""), GMLobject.GMLinteger, new Integer(styleIndex));
		// No label field is written for null or empty lists, so reading the edge back gives null
		// labels.
		if (labels == null || labels.size() == 0)
			return;
		int limit = labels.size();
		String[] parts = new String[labels.size()];
		for (int i = 0; i < limit; ++i)
			parts[i] = ((LabelEntry) labels.get(i)).toGmlString();
		o.setValue(decodeString(""), GMLobject.GMLstring, Dialogs2.joinTabSeparated(parts));
	}

	public void setSelected(boolean b)
		{ selected = b; }
	public boolean isSelected()
		{ return selected; }

	public int getStyleIndex()
		{ return styleIndex; }

	public void applyStyle()
	{
		// An out-of-range index, including -1, leaves the edge's appearance untouched.
		if (styleIndex < 0 || styleIndex >= EditorWindow.getArrowStyles().length)
			return;
		ArrowStyle style = EditorWindow.getArrowStyles()[styleIndex];
		setTailTerminator(style.arrowed ? 1 : 2);
		// The head terminator is the same for every style; only the tail depends on the arrowed
		// flag.
		setHeadTerminator(3);
		setLineStyle(style.dashed ? 1 : 0);
		setColor(style.color);
	}

	public void draw(Graphics2D g, Matrix44 v,
		boolean drawData, int mode, boolean isOutlineOnly)
	{
		Stroke oldStroke = g.getStroke();

		// scale the stroke width with the zoom, never going below the base width
		float baseWidth = 1;
		// When display flag 0x20 is set, the base width doubles to 2.
		if ((EditorWindow.getDisplayFlags(cc) & 0x20) != 0)
			baseWidth *= 2;
		// For example, with scalex 0.4 and base width 1, round gives 0, which is raised back to 1.
		// With scalex 2.6 and base width 2, round(5.2) gives 5.
		float lineWidth = Math.round(v.scalex * baseWidth);
		if (lineWidth < baseWidth)
			lineWidth = baseWidth;
		g.setStroke(new BasicStroke(lineWidth));
		super.draw(g, v, drawData, mode, isOutlineOnly);
		// Restores the caller's stroke so later drawing on the same Graphics2D is not widened.
		g.setStroke(oldStroke);
	}

	// static accessors for the instance variables
	static ArrayList setLabels(StyledEdge a, ArrayList b)
		{ a.labels = b; return b; }
	static ArrayList getLabels(StyledEdge a)
		{ return a.labels; }
	static int getStyleIndexOf(StyledEdge a)
		{ return a.styleIndex; }

	// decodes an XOR-masked string
	private static String decodeString(String str)
	{
		char[] chars = str.toCharArray();
		int limit = chars.length;
		for (int i = 0; i < limit; ++i)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 13; break;
			case 1: mask = 65; break;
			case 2: mask = 25; break;
			case 3: mask = 46; break;
			default: mask = 74; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars);
	}

	private final EditorWindow cc;
	private boolean selected;
	private int styleIndex;
	private ArrayList labels;
}
