/*
 * Value2 that carries a String payload alongside its kind tag.
 */
package app.graph;

class StringValue extends Value2 {
    public String value;

    public StringValue(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }
}
