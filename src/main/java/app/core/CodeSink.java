/*
 * Receiver of emitted operations that take one, two or four int arguments.
 */
package app.core;

public interface CodeSink {
    void emitOp(int arg0);

    void emitQuad(int arg0, int arg1, int arg2, int arg3);

    void emitPair(int arg0, int arg1);
}
