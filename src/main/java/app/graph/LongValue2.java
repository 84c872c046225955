/*
 * Value2 that carries a long payload alongside its kind tag.
 */
package app.graph;

class LongValue2 extends Value2 {
    public long value;

    public LongValue2(int kind, long value) {
        this.kind = kind;
        this.value = value;
    }
}
