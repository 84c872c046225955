/*
 * Holds an index and a name in package-visible fields.
 */
package app.classfile;

public class SourceItem {
    int index;
    String name;
}
