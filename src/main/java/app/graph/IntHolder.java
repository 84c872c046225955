/*
 * Value2 that carries one int payload alongside its kind tag.
 */
package app.graph;

class IntHolder extends Value2 {
    public int value;

    public IntHolder(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
