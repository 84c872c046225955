/*
 * Mutable group of input, output, work-directory and backup files; the constructor takes them in a
 * different order from the field declarations.
 */
package app.ui;

import java.io.File;

public class FileSet {
    public File workDir;
    public File inputFile;
    public File outputFile;
    public File backupFile;

    public FileSet(File inputFile, File outputFile, File workDir, File backupFile) {
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.workDir = workDir;
        this.backupFile = backupFile;
    }
}
