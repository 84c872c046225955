/*
 * Plain pair of a name and an integer index.
 */
package app.ui;

public class NamedIndex {
    public String name;
    public int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
