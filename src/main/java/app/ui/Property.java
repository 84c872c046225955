/*
 * Base settings record holding a one-letter type tag, a name, a kind code, a grid position and a
 * boxed value; subclasses only fix the tag.
 */
package app.ui;

public class Property {
    public String name;
    public Object value;
    public char kind;
    public char type;
    public int column, row;

    public Property(char t, String n, char k, int r, int c, Object v) {
        this.type = t;
        this.name = n;
        this.kind = k;
        this.row = r;
        this.column = c;
        this.value = v;
    }
}
