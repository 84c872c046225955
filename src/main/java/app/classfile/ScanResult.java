package app.classfile;

/**
 * Result holder for scan operations.
 * Used to return additional information from scanning operations.
 */
public class ScanResult {
    public int lastIndex;  // Index of the first character with low flag bits set, or -1
}
