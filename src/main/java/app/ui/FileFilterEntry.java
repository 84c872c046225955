/*
 * A mutable label/value pair. It is shown in lists by its label and ordered by label without
 * regard to case. Package-level static setters let other classes in the package change either
 * field directly.
 */
package app.ui;

public class FileFilterEntry implements Comparable {
    String label;
    String value;

    public FileFilterEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String toString() {
        return label;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        return value;
    }

    /**
     * Throws ClassCastException for an argument that is not an entry, and NullPointerException
     * when either label is null. Labels differing only in case, such as "abc" and "ABC", compare
     * as equal.
     */
    public int compareTo(Object o) {
        FileFilterEntry other = (FileFilterEntry) o;
        return label.compareToIgnoreCase(other.label);
    }

    static String labelOf(FileFilterEntry entry) {
        return entry.label;
    }

    static String valueOf(FileFilterEntry entry) {
        return entry.value;
    }

    static String setLabelOf(FileFilterEntry entry, String label) {
        entry.label = label;
        return label;
    }

    static String setValueOf(FileFilterEntry entry, String value) {
        entry.value = value;
        return value;
    }
}
