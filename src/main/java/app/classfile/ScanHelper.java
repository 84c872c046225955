package app.classfile;

import app.ui.Settings;

/**
 * Structure parser of the file types whose scanners extend WatchState.
 * <p/>
 * Stand-in: the parser is not in the program's sources, so every text
 * fails to parse; the message is the name the text came from.
 */
public class ScanHelper {

    /** @return null if the text parsed, else the message of the failure */
    public static String parseAlternate(Settings settings, byte[] text, int length, String contentType) {
        return contentType;
    }
}
