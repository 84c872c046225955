/*
 * Base value type whose kind tag each payload subclass sets in its constructor.
 */
package app.graph;

public class Value2 {
    public int kind;
}
