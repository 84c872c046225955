/*
 * Value2 that carries two int payloads, first and second, with a kind tag.
 */
package app.graph;

class IntPairHolder extends Value2 {
    public int first;
    public int second;

    public IntPairHolder(int kind, int first, int second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
