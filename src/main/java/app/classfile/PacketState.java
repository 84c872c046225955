/*
 * Groups the mutable state of one packet: a byte buffer with index, mark, limit and reset
 * positions, type flags, host name, URI, message count, content length, a completion flag and the
 * MessageFrame currently in progress. Every field is private and reached through static get and
 * set methods that take the state as their first argument, and each setter returns the value it
 * stored. No setter checks its input, so any ordering between bufIdx, mark, limit and reset, or
 * between those positions and the buffer length, is left to the callers.
 */
package app.classfile;

 class PacketState {
    private byte[] buffer;
    private int bufIdx;
    private int mark;
    private int limit;
    private int reset;
    private int typeFlags;
    private String hostName;
    private String uri;
    private int messageCount;
    private int contentLength;
    private boolean isComplete;
    private MessageFrame currentMessage;

    private PacketState() {}

    static int getContentLength(PacketState state) {
	return state.contentLength;
    }

    static byte[] getBuffer(PacketState state) {
	return state.buffer;
    }

    static int getBufIdx(PacketState state) {
	return state.bufIdx;
    }

    static String getHostName(PacketState state) {
	return state.hostName;
    }

    static String getUri(PacketState state) {
	return state.uri;
    }

    static int getMark(PacketState state) {
	return state.mark;
    }

    static int getLimit(PacketState state) {
	return state.limit;
    }

    static int getReset(PacketState state) {
	return state.reset;
    }

    static int getTypeFlags(PacketState state) {
	return state.typeFlags;
    }

    static int getMessageCount(PacketState state) {
	return state.messageCount;
    }

    static boolean isComplete(PacketState state) {
	return state.isComplete;
    }

    static MessageFrame getCurrentMessage(PacketState state) {
	return state.currentMessage;
    }

    /**
     * The StateToken is not used; a new state starts with null buffer, strings and message, zero
     * counts and positions, and isComplete set to false.
     */
    PacketState(StateToken token) {
	this();
    }

    static byte[] setBuffer(PacketState state, byte[] buffer) {
	state.buffer = buffer;
	return buffer;
    }

    static int setBufIdx(PacketState state, int bufIdx) {
	state.bufIdx = bufIdx;
	return bufIdx;
    }

    static int setMark(PacketState state, int mark) {
	state.mark = mark;
	return mark;
    }

    static int setLimit(PacketState state, int limit) {
	state.limit = limit;
	return limit;
    }

    static int setReset(PacketState state, int reset) {
	state.reset = reset;
	return reset;
    }

    static int setTypeFlags(PacketState state, int typeFlags) {
	state.typeFlags = typeFlags;
	return typeFlags;
    }

    static int setMessageCount(PacketState state, int messageCount) {
	state.messageCount = messageCount;
	return messageCount;
    }

    static String setHostName(PacketState state, String hostName) {
	state.hostName = hostName;
	return hostName;
    }

    static String setUri(PacketState state, String uri) {
	state.uri = uri;
	return uri;
    }

    static int setContentLength(PacketState state, int contentLength) {
	state.contentLength = contentLength;
	return contentLength;
    }

    static boolean setComplete(PacketState state, boolean isComplete) {
	state.isComplete = isComplete;
	return isComplete;
    }

    /**
     * Stores the reference itself, so later changes made through MessageFrame setters show up
     * through getCurrentMessage.
     */
    static MessageFrame setCurrentMessage(PacketState state, MessageFrame currentMessage) {
	state.currentMessage = currentMessage;
	return currentMessage;
    }
}
