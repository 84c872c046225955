/*
 * Holds a name, a bound text and an optional suffix; toString shows the name and the bound, while
 * getName appends the suffix for NameProvider display when it is present.
 */
package app.debug;

import app.ui2.NameProvider;

public class FieldEntry implements NameProvider {
    public String name;
    public String bound;
    public String suffix;

    public FieldEntry(String name, String bound, String suffix) {
        this.name = name;
        this.bound = bound;
        this.suffix = suffix;
    }

    public String toString() {
        return name + ":" + bound;
    }

    @Override
    public String getName() {
        return name + (suffix == null ? "" : suffix);
    }
}
