package vm;

import app.ui.Settings;

/**
 * Turns the text of a source file into a stream of structure codes, one
 * code per call to next(), ending with 0. The file types hand one out
 * through FileTypeRegistry.typeDescriptor.
 */
public interface CharStreamDecoder {
    /**
     * Starts decoding the given text.
     * @param settings the settings of the file's profile
     * @param text the file bytes
     * @param length the number of bytes in use
     * @param path the file path, for messages
     */
    void start(Settings settings, byte[] text, int length, String path);

    /**
     * @return the next code, or 0 at the end of the text
     */
    int next(DecodeState state);
}
