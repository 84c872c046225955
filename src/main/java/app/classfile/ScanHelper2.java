package app.classfile;

import app.ui.Settings;

/**
 * Structure check of the file types whose scanners extend watchStateMap; they pair their
 * brackets as the WatchState types do.
 */
public class ScanHelper2 {

    /** @return null if the text's structure is whole, else a message naming the text and the line */
    public static String parseAlternate(Settings settings, byte[] text, int length, String contentType) {
        // Same rules and same messages as ScanHelper; settings is passed through unchanged.
        return ScanHelper.parseAlternate(settings, text, length, contentType);
    }
}
