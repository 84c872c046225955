/*
 * Builds and shows a graph node from one GML record: the second constructor copies optional GML
 * attributes into a NodeEntry, links the entry back to the node and then calls updateFromData,
 * which turns the entry's timestamp bits, label, key and index into background colour, label text,
 * label font and texture. setGMLvalues writes the same entry back in the encodings the constructor
 * reads, so the two must change together. Rendering overrides keep label font, outline width and
 * node width in step with the editor's view state.
 */
package app.graph;

import app.ui.Dialogs2;
import app.ui.RelativePathFile;

import flgl.graph.GMLobject;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

import solsavo.viewer.flgl.MutableShapeNode;

class GmlNode extends MutableShapeNode {

    //======================================================================
    //	fields
    //======================================================================

    public NodeEntry entry;
    /**
     * Editor window whose node properties, current file and view state every constructor, getFont,
     * draw and scaleBounds consult.
     */
    private final EditorWindow style;

    //======================================================================
    //	constructors
    //======================================================================

    public GmlNode(EditorWindow style) {
     // This constructor leaves entry null, so a caller must assign it before setGMLvalues, which
     // reads entry fields without a null check.
     super(1, EditorWindow.getNodeProperties(style));
     this.style = style;
    }

    @SuppressWarnings("deprecation")
    public GmlNode(EditorWindow style, GMLobject gmlNode) {
     super(gmlNode, EditorWindow.getNodeProperties(style));
     this.style = style;

     // Shape 1 is set after the superclass has read the GML record, so it overrides whatever shape
     // that record gave.
     this.setShape(1);
     entry = new NodeEntry();

     String c;
     // Each attribute is optional: a null result leaves the NodeEntry field at its default.
     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null) {
      // Encoded paths are resolved against the editor's current file, the same base that
      // getEncodedPath is expected to pair with on write.
      entry.inputLink = RelativePathFile.fromEncodedPath(c, EditorWindow.getCurrentFile(style), null);
     }

     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null) {
      entry.outputLink = RelativePathFile.fromEncodedPath(c, EditorWindow.getCurrentFile(style), null);
     }

     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null) {
      entry.resource = RelativePathFile.fromEncodedPath(c, EditorWindow.getCurrentFile(style), null);
     }

     Long l;
     if ((l = (Long)gmlNode.getValue(unscramble(""), GMLobject.GMLlong)) != null) {
      entry.sequence = l.longValue();
     }

     if ((l = (Long)gmlNode.getValue(unscramble(""), GMLobject.GMLlong)) != null) {
      entry.size = l.longValue();
     }

    Integer i;
     if ((i = (Integer)gmlNode.getValue(unscramble(""), GMLobject.GMLinteger)) != null) {
      entry.index = i.intValue();
     }

     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null) {
      // Labels are stored with '/' separators and shown with '.', so "a/b/C" becomes "a.b.C";
      // setGMLvalues reverses this.
      entry.label = c.replace('/', '.');
     } else {
      entry.label = unscramble("");
     }

     // flags are stored as a low and a high 32-bit word

     if ((i = (Integer)gmlNode.getValue(unscramble(""), GMLobject.GMLinteger)) != null) {
      // Masking stops sign extension: a stored low word of -1 gives 0xffffffffL, not -1L, so the
      // high bits stay clear for the next step.
      entry.timestamp = i.intValue() & 0xffffffffL;
     }

     if ((i = (Integer)gmlNode.getValue(unscramble(""), GMLobject.GMLinteger)) != null) {
      // This must follow the low-word read, because that step assigns timestamp outright and would
      // erase the high word if it came second.
      entry.timestamp |= ((long)i.intValue()) << 32;
     }

     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null) {
      entry.key = c;
     }

     if ((c = (String)gmlNode.getValue(unscramble(""), GMLobject.GMLstring)) != null){
      entry.children = new ArrayList<LabelEntry>();
      // Children are one tab-separated string; empty items are skipped, so doubled tabs add no
      // entries.
      String[] items = Dialogs2.splitTabsUnescaped(c, 0, c.length());
      for (int j = 0; j < items.length; j++) {
       if (items[j].length() > 0) {
        entry.children.add(new LabelEntry(style, items[j]));
       }
      }
     }

     // The back link is set before updateFromData so that the entry is complete when it is
     // displayed.
     entry.node = this;
     updateFromData(entry);
    }

    //======================================================================
    //  GML I/O
    //======================================================================

    public void setGMLvalues(GMLobject gmlNode) {
     // The superclass writes its own node attributes first; the entry attributes follow.
     super.setGMLvalues(gmlNode, true);
     if (entry.inputLink != null) {
      gmlNode.setValue(unscramble(""), GMLobject.GMLstring, entry.inputLink.getEncodedPath());
     }
     if (entry.outputLink != null) {
      gmlNode.setValue(unscramble(""), GMLobject.GMLstring, entry.outputLink.getEncodedPath());
      // Sequence is written only when outputLink exists, and size only when resource exists, so on
      // reload these fields otherwise keep their defaults.
      gmlNode.setValue(unscramble(""), GMLobject.GMLlong, new Long(entry.sequence));
     }
     if (entry.resource != null) {
      gmlNode.setValue(unscramble(""), GMLobject.GMLstring, entry.resource.getEncodedPath());
      gmlNode.setValue(unscramble(""), GMLobject.GMLlong, new Long(entry.size));
     }
     gmlNode.setValue(unscramble(""), GMLobject.GMLstring, entry.label.replace('.', '/'));
     // The timestamp is split into two 32-bit words, e.g. 0x100002000 is written as low 0x2000 and
     // high 1, which the constructor joins again.
     gmlNode.setValue(unscramble(""), GMLobject.GMLinteger, new Integer((int)(entry.timestamp & 0xffffffffL)));
     gmlNode.setValue(unscramble(""), GMLobject.GMLinteger, new Integer((int)(entry.timestamp >> 32)));
     gmlNode.setValue(unscramble(""), GMLobject.GMLinteger, new Integer(entry.index));

     if (entry.key  != null) {
      gmlNode.setValue(unscramble(""), GMLobject.GMLstring, entry.key);
     }
     // An empty children list is not written, so after a reload children is null rather than
     // empty.
     if (entry.children != null && entry.children.size() != 0) {
      String[] items = new String[entry.children.size()];
      int n = 0;
      Iterator<LabelEntry> i = entry.children.iterator();
      while (i.hasNext()) {
       // Each child's GML string is tab-joined, mirroring the split in the constructor.
       items[n++] = ((LabelEntry)i.next()).toGmlString();
      }
      gmlNode.setValue(unscramble(""), GMLobject.GMLstring, Dialogs2.joinTabSeparated(items));
     }
    }

    //======================================================================
    //  utilities
    //======================================================================

    /**
     * Updates this node's background, label and texture from the given entry.
     *
     * @param 	entry the node entry to display.
     */

    public void updateFromData(NodeEntry entry) {

     String name = entry.label;

     // background color depends on the entry's flags

     if ((entry.timestamp & 0x1000L) != 0) {
      // Bit 0x1000 outranks 0x200: a timestamp of 0x1200 picks slot 2 or 3 depending on checkName,
      // and never slot 1.
      if (EditorWindow.checkName(name)) {
       setBackground(EditorWindow.getPortSlots()[2].color);
      } else {
       setBackground(EditorWindow.getPortSlots()[3].color);
      }
     } else if ((entry.timestamp & 0x200L) != 0) {
      setBackground(EditorWindow.getPortSlots()[1].color);
     } else {
      setBackground(EditorWindow.getPortSlots()[0].color);
     }

     // extract package name

     int p = (name.startsWith("")) ? -1 : name.lastIndexOf('.');

     // label prefix

     String classIcon =
 ((entry.timestamp & 0x2000L) != 0) ? "" : "";

     // flag pattern that also selects the alternate label font

     boolean isMain = (entry.timestamp & 0x600L) == 0x400L;

     // combine the flagged features into a label suffix

     String featureIcon = "";

     // Mask 0x1e080 covers exactly the bits 0x80, 0x2000, 0x4000, 0x8000 and 0x10000 tested below;
     // isMain means 0x400 is set and 0x200 is clear.
     if (((entry.timestamp & 0x1e080L) != 0) || isMain) {

      featureIcon += unscramble("");

      // a separator goes before every feature but the first

      boolean classPlayed = false;

      // Features are appended in a fixed order, and classPlayed adds a separator before every item
      // except the first.
      if (isMain) {
       featureIcon += unscramble("");
       classPlayed = true;
      }

      if ((entry.timestamp & 0x4000L) != 0) {
       if (classPlayed) {
        featureIcon += unscramble("");
       }
       featureIcon += unscramble("");
       classPlayed = true;
      }
      if ((entry.timestamp & 0x8000L) != 0) {
       if (classPlayed) {
        featureIcon += unscramble("");
       }
       featureIcon += unscramble("");
       classPlayed = true;
      }
      if ((entry.timestamp & 0x10000L) != 0) {
       if (classPlayed) {
        featureIcon += unscramble("");
       }
       featureIcon += unscramble("");
       classPlayed = true;
      }
      if ((entry.timestamp & 0x2000L) != 0) {
       if (classPlayed) {
        featureIcon += unscramble("");
       }
       featureIcon += unscramble("");
       classPlayed = true;
      }
      if ((entry.timestamp & 0x80L) != 0) {
       if (classPlayed) {
        featureIcon += unscramble("");
       }
       featureIcon += unscramble("");
       classPlayed = true;
      }

      featureIcon += "";
     }

     // A missing key adds nothing to the label.
     String key = (entry.key  == null) ? "" : entry.key;

     // With a dot, the label has two lines: simple name and key, then the prefix. "a.b.C" with p =
     // 3 shows "C" above "a.b".
     if (p >= 0) {
      setLabel(classIcon + name.substring(p + 1) + key + "\n" + name.substring(0, p) + featureIcon);
     } else {
      setLabel(classIcon + name + key + featureIcon);
     }

     setLabelPosition(1);
     if (isMain) {
      setLabelFontProperties(EditorWindow.getLevelWeights());
     }

     // Indices 1 to 4 select the north, east, south and west grid paints; any other value clears
     // the texture.
     if (entry.index == 1) {
      setTexture(EditorWindow.getGridPaintNorth());
     } else if (entry.index == 2) {
      setTexture(EditorWindow.getGridPaintEast());
     } else if (entry.index == 3) {
      setTexture(EditorWindow.getGridPaintSouth());
     } else if (entry.index == 4) {
      setTexture(EditorWindow.getGridPaintWest());
     } else {
      setTexture(null);
     }
    }

    //======================================================================
    //  overrides
    //======================================================================

    /**
     * Gets the font in which the label is to be rendered.
     *
     * @return the specified font.
     * @see		java.awt.Font
     * @see		java.awt.Component#getFont
     */

    public Font getFont() {
     // The label font is always 12 point, and bold only while view-state bit 0x10 is set.
     Font f = super.getFont().deriveFont(12.0f);

     if ((EditorWindow.getViewState(style) & 0x10) == 0) return f;

     return (f != null) ? f.deriveFont(Font.BOLD) : null;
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

     // set linewidth

     Stroke stroke = g.getStroke();
     float linew = 1.0f;
     // View-state bit 0x40 doubles the base outline width.
     if ((EditorWindow.getViewState(style) & 0x40) != 0) linew = 2.0f;

     // The width scales with zoom but never falls below the base: scalex 0.4 rounds to 0 and is
     // raised to 1, while scalex 2.6 with width 2 gives 5.
     float strokew = Math.round(m.scalex * linew);
     if (strokew < linew) strokew = linew;
     g.setStroke(new BasicStroke(strokew));

     // paint the node

     super.draw(comp, g, m, level);

     // restore the original stroke

     g.setStroke(stroke);
    }

    /**
     * Scales the bounds of the node.
     *
     * @param m the matrix transformation.
     * @param g the graphics context.
     */

    public void scaleBounds(Matrix44 m, Graphics2D g) {
     super.scaleBounds(m, g);
     // Without a graphics context only the superclass scaling is applied.
     if (g == null) return;

     // font size converted from points to pixels (integer arithmetic)

     double lcolw = this.getFont().getSize() * 4 / 3;

     // enforce a minimum width, otherwise step up to the next multiple of two font sizes

     double w = this.getWidth(), bw = w;
     // With a 12-point font lcolw is 16 (12*4/3 in integer arithmetic). Widths below 80 become 80;
     // others jump to the next multiple of 32 above, e.g. 90 becomes 96 and 96 becomes 128.
     if (bw < 5.0 * lcolw) bw = 5.0 * lcolw;
     else if (lcolw > 0)
      bw = bw + (2.0 * lcolw - bw % (2.0 * lcolw));
     setWidth(bw);
    }

    //======================================================================
    //  string decoding
    //======================================================================

    private static String unscramble(String inString) {
        // Each character is XORed with one of five key characters chosen by position modulo 5.
        // Applying the function twice gives back the input, and the length never changes.
        char[] chars = inString.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int code = (i % 5);
            chars[i] = (char)(ch ^ ((code == 0) ? 'M' : (code == 1) ? '\\' : (code == 2) ? '\026' : (code == 3) ? '\033' : 'z'));
        }

        return new String(chars);
    }
}
