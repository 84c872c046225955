/*
 * Keeps process-wide trace state in static fields: an int array of linked marker nodes, a stack of
 * byte-slice frames and a stack of names. init sizes the arrays and turns recording on; before
 * that, and after reset, the marker and push and pop methods return early. The first size entries
 * of slots serve as list heads that DecodeState indices point into, and nodes are allocated upward
 * from top, each holding a value followed by a link to the next node, with 0 ending a chain.
 */
package app.classfile;

import vm.DecodeState;

public class TraceCache {

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    private static boolean enabled;

    public static final int MIN_FLAG = 0x80000000;

    private static int[] slots;
    private static int top;
    private static int depth;
    private static final int MAX_DEPTH = 50;
    private static CacheEntry[] frames;
    private static int nameDepth;
    private static final int MAX_NAMES = 50;
    private static String[] names;
    public static int size;

    /**
     * Slots gets twice in_size entries with top set to in_size, so the head slots sit below top;
     * e.g. init(4) gives 8 slots and top 4.
     */
    public static void init (int in_size) {
	size = in_size;
	enabled = true;
	slots = new int[in_size*2];
	top = in_size;
	frames = new CacheEntry[50];
	names = new String[50];
    }
    
    /**
     * Clears the arrays and both depths but leaves top and size unchanged, so init must run again
     * before anything is recorded.
     */
    public static void reset () {
	enabled = false;
	slots = null;
	frames = null;
	names = null;
	depth = 0;
	nameDepth = 0;
    }

    /**
     * Prepends a two-int node holding the flag with its high bit set and then the old head. With
     * top 4 and 8 slots, the node fills 4 and 5 and top becomes 6; on the next call 8 >= 8, so the
     * array grows to 12.
     */
    public static void addMarker (DecodeState state, int flag) {
	if (!enabled || state.markerSlot < 0) {
	    return;
	}
	if (top + 2 >= slots.length) {
	    int[] temp = new int[top*2];
	    System.arraycopy(slots, 0, temp, 0, slots.length);
	    slots = temp;
	}
	slots[top] = 0x80000000 | flag;
	slots[top+1] = slots[state.markerSlot];
	slots[state.markerSlot] = top;
	top += 2;
    }

    /**
     * Appends at the chain's end instead: the flag is stored unchanged with a 0 link, and the walk
     * starts at chainSlot-1 so that slots[chainSlot] is read as the first link.
     */
    public static void appendMarker (DecodeState state, int flag) {
	if (!enabled || state.chainSlot < 0) {
	    return;
	}
	if (top + 2 >= slots.length) {
	    int[] temp = new int[top*2];
	    System.arraycopy(slots, 0, temp, 0, slots.length);
	    slots = temp;
	}
	slots[top] = flag;
	slots[top+1] = 0;
	int oldMarker = state.chainSlot-1;
	// Follows links until a 0 link marks the last node, then points that link at the new node.
	while (slots[oldMarker+1] != 0) {
	    oldMarker = slots[oldMarker+1];
	}
	slots[oldMarker+1] = top;
	top += 2;
    }

    /**
     * Moves a head or link value and clears the source to 0, so the old slot then reads as an
     * empty chain.
     */
    public static void moveSlot (int fromSlot, int toSlot) {
	slots[toSlot] = slots[fromSlot];
	slots[fromSlot] = 0;
    }

    /**
     * Prepends a block laid out as flag, link, count and then count zeroed payload slots, and
     * returns the first payload index. For example, top 6 and count 2 fill 6 to 10, move top to 11
     * and return 9.
     */
    public static int reserveSlots (DecodeState state, int count) {
	if (!enabled || state.markerSlot < 0) {
	    return 0x80000005;
	}
	int offset = top + 3;
	int startTop = top;
	top += 2 + count + 1;
	// Markers are of form: flag|forward|count|actualSlots[*]
	if (top + 2 > slots.length) {
	    // extend the slots array
	    int[] temp = new int[top*2];
	    System.arraycopy(slots, 0, temp, 0, slots.length);
	    slots = temp;
	}
	slots[startTop] = 0x93000000;
	slots[startTop+1] = slots[state.markerSlot];
	slots[startTop+2] = count;
	slots[state.markerSlot] = startTop;
	for (int i=0; i<count; i++) {
	    slots[startTop+3+i] = 0;
	}
	return offset;
    }
    

    public static int[] getSlots() {
	return slots;
    }

    /**
     * Depth rises on every call, but slices are stored only at depths 1 to 49, so pops must
     * balance pushes even past that limit; each level's CacheEntry is created once and then
     * overwritten by later pushes.
     */
    public static void pushFrame (byte[] data, int origin, int length) {
	if (!enabled) return;
	depth = depth + 1;
	if (depth < MAX_DEPTH) {
	    CacheEntry frame = frames[depth];
	    if (frame == null) {
		frame = new CacheEntry(null);
		frames[depth] = frame;
	    }
	    CacheEntry.setBytes(frame, data);
	    CacheEntry.setOffset(frame, origin);
	    CacheEntry.setLength(frame, length);
	}
    }

    /**
     * Same scheme as pushFrame: nameDepth always rises, but names are kept only at levels 1 to 49.
     */
    public static void pushName (String name) {
	if (!enabled) return;
	nameDepth = nameDepth + 1;
	if (nameDepth < MAX_NAMES) {
	    names[nameDepth] = name;
	}
    }

    /**
     * Lowers depth but never below 0, so an extra pop has no effect.
     */
    public static void pop () {
	if (!enabled) return;
	if (depth > 0) {
	    depth = depth - 1;
	}
    }

    public static void popName () {
	if (!enabled) return;
	if (nameDepth > 0) {
	    nameDepth = nameDepth - 1;
	}
    }

    /**
     * Checks stored frames from the top down, first by length and then byte by byte; a match one
     * level below the top gives 1. Once depth reaches MAX_DEPTH, no level is compared.
     */
    public static int findFrame (byte[] data, int offset, int size) {
	// Distance from the top to the matching frame; 0 also when nothing matches
	for (int level = depth; level > 0; level--) {
	    if (depth < MAX_DEPTH
		  && CacheEntry.getLength(frames[level]) == size) {
		if (matchesExact(CacheEntry.getBytes(frames[level]), CacheEntry.getOffset(frames[level]),
		    data, offset, size)) {
		    return depth - level;
		}
	    }
	}
	return 0;
    }

    /**
     * Same search as findFrame, but it compares with matchesPath, so letter case is ignored unless
     * both slices start with a backslash.
     */
    public static int findFrameIgnoreCase (byte[] data, int offset, int size) {
	// Distance from the top to the matching frame; 0 also when nothing matches
	for (int level = depth; level > 0; level--) {
	    if (depth < MAX_DEPTH
		  && CacheEntry.getLength(frames[level]) == size) {
		if (matchesPath(CacheEntry.getBytes(frames[level]), CacheEntry.getOffset(frames[level]),
		    data, offset, size)) {
		    return depth - level;
		}
	    }
	}
	return 0;
    }

    private static boolean matchesPath(byte[] stored, int storedOff,
				       byte[] query, int queryOff, int length) {
	// Names that both start with a backslash are compared exactly,
	// all others ignoring case.
	boolean pathDelim = false;
	if (stored[storedOff] == '\\' && query[queryOff] == '\\') {
	    pathDelim = true;
	}
	for (int i=0; i<length; i++) {
	    // Masking with 0xff turns each signed byte into a char from 0 to 255 before the case
	    // tests.
	    char s = (char)(stored[storedOff+i] & 0xff);
	    char q = (char)(query[queryOff+i] & 0xff);
	    // Two chars differ only when neither their upper-case nor their lower-case forms agree;
	    // 'a' and 'A' match because both upper-case to 'A'.
	    if (s != q && (pathDelim
			   || Character.toUpperCase(s) != Character.toUpperCase(q)
			     && Character.toLowerCase(s) != Character.toLowerCase(q)))
		return false;
	}
	return true;
    }

    private static boolean matchesExact(byte[] stored, int storedOff,
				     byte[] query, int queryOff, int length) {
	for (int i=0; i<length; i++) {
	    if (stored[storedOff+i] != query[queryOff+i])
		return false;
	}
	return true;
    }

    /**
     * Compares with equals from nameDepth down to 1; once nameDepth reaches MAX_NAMES, nothing is
     * compared.
     */
    public static int indexOfName (String name) {
	// Distance from the top to the matching name; 0 also when nothing matches
	for (int level = nameDepth; level > 0; level--) {
	    if (nameDepth < MAX_NAMES
		  && names[level].equals(name))
		return nameDepth - level;
	}
	return 0;
    }
}
