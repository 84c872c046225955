/*
 * Holds one GML key and its value, where a list value is a Vector of child GMLobjects, so objects
 * form a tree. The reading constructor builds that tree from a GMLlexer and recurses at each
 * opening bracket. getValue and setValue work on direct children by key and type, while
 * getGMLSubObject and getNextGMLSubObject walk the matching children with a cursor kept in this
 * object. valueString writes the tree back as GML text.
 */
package flgl.graph;

import java.io.IOException;
import java.util.Vector;

/**
 * A GML key with its value. The value type codes are
 * 0 Integer, 1 Double, 2 String, 3 list of GMLobjects, 6 Long.
 */
public class GMLobject {
    public static final int GMLinteger = 0;
    public static final int GMLreal = 1;
    public static final int GMLstring = 2;
    public static final int GMLlist = 3;
    public static final int GMLlong = 6;

    protected String key;
    protected int type;
    protected Object value;

    // state of getGMLSubObject / getNextGMLSubObject
    private String searchKey;
    private int searchType;
    private int searchIndex;

    public GMLobject(String key, int type) {
        this.key = key;
        this.type = type;
        // Only a list gets a value here; other types keep a null value until one is set.
        if (type == GMLlist)
            value = new Vector();
    }

    GMLobject(String key, int type, Object value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    /** Reads a list of key-value pairs up to the end of the input or a closing bracket. */
    public GMLobject(GMLlexer lexer, String key) throws IOException, ParseError {
        this(key, GMLlist);
        Vector list = (Vector)value;
        int token;
        // A closing bracket ends this level, so a nested call returns right after consuming its
        // own bracket, while the top level reads to EOF.
        while ((token = lexer.nextToken()) != GMLlexer.EOF && token != GMLlexer.LIST_CLOSE) {
            if (token != GMLlexer.KEY)
                throw new ParseError("key expected", lexer.getLine());
            String subKey = lexer.text;
            token = lexer.nextToken();
            switch (token) {
            case GMLlexer.INTEGER:
                long l;
                try {
                    l = Long.parseLong(lexer.text);
                } catch (NumberFormatException e) {
                    throw new ParseError("bad integer " + lexer.text, lexer.getLine());
                }
                // Numbers that survive a cast to int are stored as Integer and all others as Long;
                // 42 becomes GMLinteger and 5000000000 becomes GMLlong.
                if (l == (int)l)
                    list.addElement(new GMLobject(subKey, GMLinteger, Integer.valueOf((int)l)));
                else
                    list.addElement(new GMLobject(subKey, GMLlong, Long.valueOf(l)));
                break;
            case GMLlexer.REAL:
                try {
                    list.addElement(new GMLobject(subKey, GMLreal, Double.valueOf(lexer.text)));
                } catch (NumberFormatException e) {
                    throw new ParseError("bad number " + lexer.text, lexer.getLine());
                }
                break;
            case GMLlexer.STRING:
                list.addElement(new GMLobject(subKey, GMLstring, lexer.text));
                break;
            case GMLlexer.LIST_OPEN:
                list.addElement(new GMLobject(lexer, subKey));
                break;
            default:
                throw new ParseError("value expected after " + subKey, lexer.getLine());
            }
        }
    }

    /**
     * Widens a value where possible: Integer to Long, and Integer or Long to Double. Any other
     * mismatch gives null, which makes find skip the entry. For example, getValue("x", GMLreal) on
     * an entry holding Integer 3 returns Double 3.0.
     */
    private static Object convert(GMLobject o, int type) {
        if (o.type == type)
            return o.value;
        if (type == GMLlong && o.type == GMLinteger)
            return Long.valueOf(((Integer)o.value).longValue());
        if (type == GMLreal && (o.type == GMLinteger || o.type == GMLlong))
            return Double.valueOf(((Number)o.value).doubleValue());
        return null;
    }

    private GMLobject find(String key, int type) {
        if (!(value instanceof Vector))
            return null;
        Vector list = (Vector)value;
        for (int i = 0; i < list.size(); i++) {
            GMLobject o = (GMLobject)list.elementAt(i);
            if (o.key.equals(key) && convert(o, type) != null)
                return o;
        }
        return null;
    }

    /** The value of the first entry with this key that holds the type, or null. */
    public Object getValue(String key, int type) {
        GMLobject o = find(key, type);
        return (o == null) ? null : convert(o, type);
    }

    /** Replaces the value of the entry with this key, else puts a new entry in front. */
    public void setValue(String key, int type, Object value) {
        // A null value leaves the list unchanged.
        if (value == null)
            return;
        // Because find also accepts entries that only widen to the asked type, writing a real over
        // an integer entry replaces it and changes its type. New entries go in front, so a run of
        // setValue calls leaves new keys in reverse order.
        GMLobject o = find(key, type);
        if (o != null) {
            o.type = type;
            o.value = value;
        } else
            ((Vector)this.value).insertElementAt(new GMLobject(key, type, value), 0);
    }

    public void addObjectToEnd(GMLobject o) {
        ((Vector)value).addElement(o);
    }

    /**
     * The first entry with this key and type; getNextGMLSubObject() gives the following ones.
     */
    public GMLobject getGMLSubObject(String key, int type, boolean create) {
        // The cursor lives in this object, so starting a search here ends any walk still in
        // progress on it.
        searchKey = key;
        searchType = type;
        searchIndex = 0;
        GMLobject o = getNextGMLSubObject();
        if (o == null && create) {
            o = new GMLobject(key, type);
            addObjectToEnd(o);
            // The new entry is last, so moving the cursor past it makes the next
            // getNextGMLSubObject call return null.
            searchIndex++;
        }
        return o;
    }

    public GMLobject getNextGMLSubObject() {
        if (searchKey == null || !(value instanceof Vector))
            return null;
        Vector list = (Vector)value;
        while (searchIndex < list.size()) {
            GMLobject o = (GMLobject)list.elementAt(searchIndex++);
            // Unlike find, this needs the exact type and does no widening.
            if (o.key.equals(searchKey) && o.type == searchType)
                return o;
        }
        return null;
    }

    /** The value as GML text; list entries are indented by level tabs. */
    public String valueString(int level) {
        // Strings are quoted and escaped, numbers go through String.valueOf, and a list writes one
        // key-value line per child. A nested list is bracketed at its parent's indent, with its
        // contents one tab deeper. A list holding x 1 and graphics [ w 2.0 ] at level 0 gives "x
        // 1\ngraphics [\n\tw 2.0\n]\n"; the list's own key and brackets are left to its parent.
        switch (type) {
        case GMLstring:
            return "\"" + GMLlexer.escape((String)value) + "\"";
        case GMLlist:
            StringBuffer sb = new StringBuffer();
            Vector list = (Vector)value;
            for (int i = 0; i < list.size(); i++) {
                GMLobject o = (GMLobject)list.elementAt(i);
                indent(sb, level);
                sb.append(o.key).append(' ');
                if (o.type == GMLlist) {
                    sb.append("[\n").append(o.valueString(level + 1));
                    indent(sb, level);
                    sb.append("]");
                } else
                    sb.append(o.valueString(level + 1));
                sb.append('\n');
            }
            return sb.toString();
        default:
            return String.valueOf(value);
        }
    }

    private static void indent(StringBuffer sb, int level) {
        for (int i = 0; i < level; i++)
            sb.append('\t');
    }
}
