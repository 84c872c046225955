/*
 * Value2 that carries two ints, first and second, plus a kind tag.
 */
package app.graph;

class IntPairValue extends Value2 {
    public int first;
    public int second;

    public IntPairValue(int kind, int first, int second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
