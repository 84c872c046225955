package vm;

/**
 * Position of a CharStreamDecoder in its output: the trace slots that
 * markers for the current structure are hung on (see
 * app.classfile.TraceCache). A slot below zero means "not traced".
 */
public class DecodeState {
    /** Trace slot whose marker chain new markers are pushed onto. */
    public int markerSlot = -1;

    /** Trace slot (plus one) whose chain appended markers go to the end of. */
    public int chainSlot = -1;
}
