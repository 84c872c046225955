package app.classfile;

import app.ui.Settings;
import vm.CharStreamDecoder;
import vm.DecodeState;

/**
 * Base of the language scanners of a family of file types. It marks tokens as TokenScanner does,
 * and decodes a text into the stream of its characters without white
 * space, which the similarity check compares.
 */
public class WatchState extends TokenScanner implements CharStreamDecoder {

    private byte[] text;

    private int length;

    private int position;

    /**
     * variant is not used here.
     */
    protected WatchState(int variant) {
    }

    public void start(Settings settings, byte[] text, int length, String path) {
        // The array is kept, not copied; only the first length bytes are read.
        this.text = text;
        this.length = length;
        position = 0;
    }

    public int next(DecodeState state) {
        // Bytes up to ' ' count as white space, control chars included, so a NUL in the text is
        // skipped too.
        while (position < length && (text[position] & 255) <= ' ') {
            position++;
        }
        if (position >= length) {
            // 0 marks the end of the text.
            return 0;
        }
        return text[position++] & 255;
    }
}
