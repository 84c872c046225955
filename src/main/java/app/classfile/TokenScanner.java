package app.classfile;

import app.core.GlyphRenderer;
import app.ui.Settings;

/**
 * Concrete implementation of the ScanStep interface.
 * This class handles the tokenization and scanning of character data.
 */
public class TokenScanner implements ScanStep {
    
    @Override
    public int scan(Settings targetObject, byte[] ezMap, char[] data, int length, int operation, ScanResult result) {
        int i, j, k;
        
        // Skip while flag 0x80 is set
        for (i = 0; i < length && (data[i] & 128) != 0; i++);
        
        // Record the first character with low flag bits set and clear flags
        j = -1;
        for (k = i; k < length; k++) {
            if (j < 0 && (data[k] & 15) != 0) {
                j = k;
            }
            data[k] = (char)(data[k] & 0xf780);
        }
        
        // Mark the first (0x10) and last (0x20) character of each token
        for (; i < length; i++) {
            if (ezMap[i] > ' ') {
                data[i] = (char)(data[i] | 16);
                if ((GlyphRenderer.charFlags[ezMap[i]] & 3) != 0) {
                    while (i + 1 < length && (GlyphRenderer.charFlags[ezMap[i + 1] & 255] & 11) != 0) {
                        i++;
                    }
                }
                data[i] = (char)(data[i] | 32);
            }
        }
        
        // Report the first flagged index in the result object
        if (result != null) {
            result.lastIndex = j;
        }
        
        return 0;
    }
}
