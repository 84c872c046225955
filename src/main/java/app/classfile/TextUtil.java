package app.classfile;

/**
 * Utility class for text processing operations
 */
public class TextUtil {
    
    /**
     * Parse a string into trimmed lines, filtering out blank lines
     * @param input The input string to parse
     * @return Array of non-blank lines
     */
    public static String[] splitLines(String input) {
        int length = input.length();
        int count = 0;
        
        // First pass: count lines
        boolean hasContent = false;
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            if (c > ' ') hasContent = true;
            
            if (c == '\n' || i == length - 1) {
                if (hasContent) count++;
                hasContent = false;
            }
        }
        
        if (count == 0) return new String[0];
        
        String[] result = new String[count];
        
        // Second pass: extract lines
        int start = 0;
        int index = 0;
        hasContent = false;
        
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            if (c > ' ') hasContent = true;
            
            if (c == '\n' || i == length - 1) {
                if (c != '\n') i++;
                if (hasContent) {
                    result[index++] = input.substring(start, i).trim();
                }
                hasContent = false;
                start = i + 1;
            }
        }
        
        return result;
    }
    
    /**
     * Format a message with file location information
     * @param fileName The name of the file
     * @param message The message to format
     * @param data The source data
     * @param dataLength Length of the source data
     * @param startPos Starting position in the source data
     * @param length Length to display
     * @param isSimpleFormat Whether to use simple format
     * @param includeContext Whether to include source context
     * @return Formatted location string
     */
    public static String formatLocation(String fileName, String message, byte[] data, int dataLength,
                                      int startPos, int length, boolean isSimpleFormat,
                                      boolean includeContext) {
        if (length < 1) length = 1;
        
        String snippet;
        if (startPos + length > dataLength) {
            snippet = isSimpleFormat ? xorCipher("") : xorCipher("");
        } else {
            // Extract up to 20 bytes of source text, cut at the first newline
            snippet = length <= 0 ? "" : new String(data, startPos, Math.min(length, 20));

            int newlinePos = snippet.indexOf('\n');

            if (newlinePos >= 0) {
                snippet = snippet.substring(0, newlinePos) + xorCipher("");
            } else if (length > 20) {
                snippet += xorCipher("");
            }

            snippet = "" + snippet + "";
        }

        if (isSimpleFormat) {
            // Simple format with just message
            return includeContext
                ? message + xorCipher("") + snippet + ""
                : message + "";
        } else {
            // Full format with file, line and column information
            int line = 1;
            int col = 1;
            int endLine = 1;
            int endCol = 1;
            
            for (int i = 0; i < startPos + length - 1 && i < dataLength; i++) {
                endCol++;
                if (i < startPos) col++;
                
                if (data[i] == '\n' || data[i] == '\r') {
                    endLine++;
                    endCol = 1;
                    if (i < startPos) {
                        line++;
                        col = 1;
                    }
                    if (data[i] == '\r' && i + 1 < dataLength && data[i+1] == '\n') {
                        i++;
                    }
                }
            }
            
            return includeContext
                ? (fileName + ':' + line + ':' + col +
                    "" + endLine + "" + endCol + 
                    xorCipher("") + message + 
                    xorCipher("") + snippet + "" + "\n")
                : (fileName + ':' + line + ':' + col + 
                    "" + endLine + "" + endCol + 
                    xorCipher("") + message + "" + "\n");
        }
    }
    
    /**
     * Count the number of lines up to a given position
     * @param position The position to count up to
     * @param data The source data
     * @param dataLength Length of the source data
     * @return Number of lines
     */
    public static int countLines(int position, byte[] data, int dataLength) {
        if (position >= dataLength) position = dataLength - 1;
        
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (data[i] == '\n' || data[i] == '\r') {
                count++;
                if (data[i] == '\r' && i + 1 < dataLength && data[i+1] == '\n') {
                    i++;
                }
            }
        }
        
        return count;
    }

    /**
     * Decodes a string hidden with a repeating five-character XOR key.
     * @param input Encoded text
     * @return Decoded text
     */
    private static String xorCipher(String input) {
        char[] chars = input.toCharArray();
        char[] key = {'&', '~', 'z', '5', 'i'};
        
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % key.length];
        }
        
        return new String(chars);
    }
}
