/*
 * Holds one frame's data bytes, length, label and completion flag behind static methods that take
 * the frame as their first argument; each setter returns the value it stored.
 */
package app.classfile;

 class MessageFrame {
    private byte[] data;
    private int length;
    private String label;
    private boolean complete;

    private MessageFrame() {}

    static byte[] getData(MessageFrame frame) {
	return frame.data;
    }

    static int getLength(MessageFrame frame) {
	return frame.length;
    }

    static String getLabel(MessageFrame frame) {
	return frame.label;
    }

    static boolean isComplete(MessageFrame frame) {
	return frame.complete;
    }

    /**
     * The only constructor open to the package; the token is ignored, so a frame starts with null
     * data and label, zero length and complete set to false.
     */
    MessageFrame(StateToken token) {
	this();
    }

    static byte[] setData(MessageFrame frame, byte[] data) {
	frame.data = data;
	return data;
    }

    static int setLength(MessageFrame frame, int length) {
	frame.length = length;
	return length;
    }

    static String setLabel(MessageFrame frame, String label) {
	frame.label = label;
	return label;
    }

    static boolean setComplete(MessageFrame frame, boolean complete) {
	frame.complete = complete;
	return complete;
    }
}
