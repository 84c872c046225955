/*
 * Value2 with no payload, only the inherited kind tag.
 */
package app.graph;

class EmptyValue extends Value2 {
    public EmptyValue() {
    }
}
