/*
 * Per-group parser state; a child of a mode-1 frame gets mode 2, inherits level, and starts with
 * highBit false.
 */
package app.core;

class ParseFrame {
    public int mode;
    public int level;
    public boolean highBit;

    public ParseFrame() {
        mode = 0;
        level = 1;
    }

    public ParseFrame(ParseFrame parent) {
        if (parent.mode == 1) {
            mode = 2;
        } else {
            mode = 0;
        }
        level = parent.level;
    }
}
