package app.classfile;

/**
 * Utility class for keyword matching in character streams.
 */
public class KeywordMatcher {
    
    public char[] charKeyword;
    public byte[] byteKeyword;
    public int keywordLength;
    public boolean caseSensitive;
    
    /**
     * Create a keyword matcher
     * @param keyword The keyword to match
     */
    public KeywordMatcher(String keyword, int length) {
        this(keyword, length, false);
    }
    
    /**
     * Create a keyword matcher
     * @param keyword The keyword to match  
     */
    public KeywordMatcher(String keyword, int length, boolean caseSensitive) {
        this.charKeyword = keyword.toCharArray();
        this.byteKeyword = keyword.getBytes();
        this.keywordLength = length;
        this.caseSensitive = caseSensitive;
    }
    
    /**
     * Check if data matches the keyword pattern
     * @param data Byte array containing the data to match
     * @param length Length of data to match
     * @return true if data matches the keyword
     */
    public boolean matchesBytes(byte[] data, int length) {
        if (length != byteKeyword.length) return false;
        
        int i = 0;
        while (i < length) {
            if (data[i] != byteKeyword[i]) break;
            i++;
        }
        return i == length;
    }
    
    /**
     * Check if data matches the keyword pattern (character version)
     * @param data Character array containing the data to match
     * @param length Length of data to match
     * @return true if data matches the keyword
     */
    boolean matchesChars(char[] data, int length) {
        if (length != byteKeyword.length) return false;
        
        int i = 0;
        while (i < length) {
            if (data[i] != charKeyword[i]) break;
            i++;
        }
        return i == length;
    }
    
    /**
     * Check if a string equals the first bytes of a buffer (case sensitive)
     * @param data String containing the data to match
     * @param buffer Byte buffer to check against
     * @param length Length of data to match
     * @return true if strings match
     */
    public static boolean matchesString(String data, byte[] buffer, int length) {
        if (data.length() != length) return false;
        
        int i = 0;
        while (i < length) {
            if (data.charAt(i) != buffer[i]) break;
            i++;
        }
        return i == length;
    }
    boolean matchesIgnoreCase(byte[] data, int length) {
        if (length != byteKeyword.length) return false;
        
        for (int i = 0; i < length; i++) {
            if (byteKeyword[i] != data[i] &&
                ((byteKeyword[i] | 32) != (data[i] | 32) ||
                 (byteKeyword[i] | 32) < 97 || (byteKeyword[i] | 32) > 122)) {
                return false;
            }
        }
        return true;
    }
}
