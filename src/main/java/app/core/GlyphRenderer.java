package app.core;

/**
 * Classes of the characters of a text, by byte value: bit 1 for a letter
 * (and '_', '$' and the letters above 0xC0), bit 2 for a digit, bit 8 for a
 * character that goes on a word or number but does not begin one (the
 * decimal point).
 */
public class GlyphRenderer {

    public static final byte[] charFlags = new byte[256];

    static {
        for (int c = 'a'; c <= 'z'; c++) {
            charFlags[c] = 1;
            charFlags[c - 'a' + 'A'] = 1;
        }
        charFlags['_'] = 1;
        charFlags['$'] = 1;
        for (int c = 0xc0; c < 256; c++) {
            if (c != 0xd7 && c != 0xf7)
                charFlags[c] = 1;
        }
        for (int c = '0'; c <= '9'; c++) {
            charFlags[c] = 2;
        }
        charFlags['.'] = 8;
    }
}
