/*
 * Pairs a display name with a value, and toString shows only the name.
 */
package app.ui2;

public class NamedItem {
    String name;
    String value;

    public NamedItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name;
    }
}
