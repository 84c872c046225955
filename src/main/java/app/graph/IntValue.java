/*
 * Value2 that carries one int value together with its kind tag.
 */
package app.graph;

class IntValue extends Value2 {
    public int value;

    public IntValue(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
