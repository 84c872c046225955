package app.classfile;

import app.ui.Settings;

/**
 * Interface for scanning operations over a line of character data.
 */
public interface ScanStep {
    /**
     * Perform a scan operation on the provided data
     * @param targetObject The object to scan
     * @param ezMap The byte map used for scanning
     * @param data The character data to scan
     * @param length The length of data to scan
     * @param result The result holder for scan operations
     * @return Scan result code
     */
    int scan(Settings targetObject, byte[] ezMap, char[] data, int length, int operation, ScanResult result);
}
