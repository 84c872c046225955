package app.ui;

import java.awt.Color;

import app.classfile.ScanStep;
import vm.CharStreamDecoder;

/**
 * One file type: its name, extensions, settings label, key characters and
 * colour, and how its files are scanned. FileTypeRegistry holds one per
 * type index.
 */
public abstract class FileType {

    public String name;
    // extensions separated by blanks or commas
    public String extension;
    public String label;
    public char keyChar;
    public char altKeyChar;
    public Color color;
    public boolean isEditable;
    public boolean isCompilable;

    /**
     * Only the extensions are set here; subclasses fill in the other fields.
     */
    protected FileType(String extension) {
        this.extension = extension;
    }

    /**
     * Returns a failure message, or null on success (see FileTypeRegistry.parseSynchronized).
     */
    protected abstract String parse(Settings documentInfo, byte[] data, int length, final String contentType);

    /**
     * By default this is the same as parse; a type may override it.
     */
    protected String parseAlternate(Settings documentInfo, byte[] data, int length, final String contentType) {
        return parse(documentInfo, data, length, contentType);
    }

    /** @return the scanner that compiles files of this type, or null if there is none */
    public ScanStep getCompiler() {
        return null;
    }

    /** @return the decoder of the type's structure, or null if it has none */
    public CharStreamDecoder getDescriptor() {
        return null;
    }
}
