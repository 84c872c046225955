/*
 * Value2 that carries a float payload alongside its kind tag.
 */
package app.graph;

class FloatValue2 extends Value2 {
    public float value;

    public FloatValue2(int kind, float value) {
        this.kind = kind;
        this.value = value;
    }
}
