/*
 * Turns RTF-style bytes into plain output bytes plus a parallel array of per-byte flags, returned
 * as an EncodedBlock. parseStream and parseReader only gather input into a byte array for
 * parseBytes, which walks it once and keeps a stack of ParseFrame objects for brace groups.
 * readWord reports the name length and numeric argument of a control word through the shared
 * fields length and value, so parseBytes must read them straight after each call. skipGroup and
 * hexDigit are scanning helpers, and unscramble yields the constant names that control words are
 * compared with.
 */
package app.core;

import app.ui.Dialogs2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Stack;

// Extracts text and per-byte flags from RTF-style input.
public class CommandParser {
    private static final int MODE_TEXT = 0;
    private static final int MODE_CONTROL = 1;
    private static final int MODE_GROUP = 2;
    private static final int MODE_BRACE = 3;
    private static CommandParser instance;
    /**
     * Numeric argument of the last control word read by readWord; it is 0 when the word had no
     * digits.
     */
    private int value;
    /**
     * Number of name letters readWord stored, capped by the length of the buffer passed in.
     */
    private int length;

    public static CommandParser getInstance() {
        if (instance == null) {
            instance = new CommandParser();
        }
        return instance;
    }

    /**
     * Reads the whole stream into a growing buffer and then parses the bytes read; any IOException
     * gives null.
     */
    public EncodedBlock parseStream(InputStream in) {
        int capacity = 1000;
        byte[] data = new byte[capacity];
        int total = 0;
        try {
            for (; ; ) {
                int count = in.read(data, total, capacity - total);
                if (count < 0) {
                    break;
                }
                total += count;
                // When the buffer is full its size doubles: after 1000 bytes the data moves into a
                // 2000-byte array, so the next read always has room.
                if (total >= capacity) {
                    byte[] bigger = new byte[2 * capacity];
                    System.arraycopy(data, 0, bigger, 0, capacity);
                    data = bigger;
                    capacity *= 2;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return parseBytes(data, total);
    }

    /**
     * Reads all characters, turns them into bytes with Dialogs2.encodeString and parses those; a
     * null from readAllChars gives null.
     */
    public EncodedBlock parseReader(Reader r) {
        // One-element array through which readAllChars passes back how many chars in the result
        // are used.
        int[] len = new int[1];
        char[] chars = Dialogs2.readAllChars(r, len);
        if (chars == null) {
            return null;
        }
        String s = new String(chars, 0, len[0]);
        byte[] data = Dialogs2.encodeString(s);
        return parseBytes(data, data.length);
    }

    /**
     * Builds output in data and the parallel flag array saved, with pos as the count written;
     * frame holds the state of the current group and stack holds the enclosing ones. Both output
     * arrays are sized to the input because each output byte consumes at least one input byte.
     */
    public EncodedBlock parseBytes(byte[] input, int inputLength) {
        char[] cmdBuf = new char[32];
        Stack stack = new Stack();
        ParseFrame frame = new ParseFrame();
        int boolIndex = 0;
        StringBuffer buffer = new StringBuffer();
        ArrayList<Boolean> boolValues = new ArrayList<Boolean>();
        byte[] data = new byte[inputLength];
        char[] saved = new char[inputLength];
        int pos = 0;
        // Input ends at the first zero byte, if there is one.
        for (int n = 0; n < inputLength; n++) {
            if (input[n] == 0) {
                inputLength = n;
                break;
            }
        }
        // Counts how many output bytes from later steps are still to be dropped by the trimming
        // loop after the switch.
        int mode = 0;
        int i = 0;
        parseLoop:
        while (i < inputLength) {
            byte b = input[i++];
            // Output position before this step; the trimming loop only removes bytes written after
            // it.
            int savedLength = pos;
            switch (b) {
                // Carriage returns and line feeds in the input are ignored.
                case 10:
                case 13:
                    break;
                case '\\':
                    // A backslash as the last byte ends parsing.
                    if (i >= inputLength) {
                        break parseLoop;
                    }
                    // A lowercase letter starts a control word; any other byte after the backslash
                    // is a control symbol handled by the switch below.
                    if (input[i] >= 'a' && input[i] <= 'z') {
                        mode = 0;
                        i = readWord(input, inputLength, i, cmdBuf);
                        String name = new String(cmdBuf, 0, length);
                        // Names equal to any of these four constants skip the rest of the
                        // enclosing group through the skipGroup call after this block.
                        if (!name.equals(unscramble("")) &&
                                !name.equals(unscramble("")) &&
                                !name.equals(unscramble("")) &&
                                !name.equals(unscramble(""))) {
                            // This name puts the current frame into table mode and clears the text
                            // gathered so far.
                            if (name.equals(unscramble(""))) {
                                frame.mode = 1;
                                buffer.setLength(0);
                                break;
                            }
                            if (name.equals(unscramble(""))) {
                                i = skipGroup(input, inputLength, i);
                                break;
                            }
                            if (name.equals(unscramble(""))) {
                                break;
                            }
                            // Names other than these two go to the three argument-taking branches;
                            // these two emit a line feed, but only outside table mode.
                            if (!name.equals(unscramble("")) &&
                                    !name.equals(unscramble(""))) {
                                if (name.equals("")) {
                                    // Inside a table the argument picks which entry the next ';'
                                    // fills; elsewhere it selects a stored flag for this group's
                                    // output.
                                    if (frame.mode == 1 || frame.mode == 2) {
                                        boolIndex = value;
                                    } else {
                                        try {
                                            frame.highBit = boolValues.get(value);
                                        } catch (IndexOutOfBoundsException e) {
                                            // unknown entries leave the flag unchanged
                                        }
                                    }
                                } else if (name.equals(unscramble(""))) {
                                    frame.level = value;
                                } else if (name.equals("")) {
                                    // Emits the argument as one byte, then sets mode so that the
                                    // next frame.level bytes from later steps are dropped;
                                    // savedLength moves past this byte so the trimming loop keeps
                                    // it. With level 1, the one byte that follows is discarded.
                                    data[pos] = Dialogs2.charToByte((char) value);
                                    saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                                    mode = frame.level;
                                    savedLength = pos;
                                }
                            } else if (frame.mode == 0) {
                                data[pos] = 10;
                                saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                            }
                            break;
                        }
                        // Skips to the closing brace of the group holding the word; that brace is
                        // read on the next step and pops the frame.
                        i = skipGroup(input, inputLength, i);
                        break;
                    }
                    // Escaped braces and backslashes are copied literally.
                    switch (input[i]) {
                        case '\\':
                        case '{':
                        case '}':
                            data[pos] = input[i++];
                            saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                            break;
                        // An asterisk marks a group whose whole content is skipped.
                        case '*':
                            mode = 0;
                            i = skipGroup(input, inputLength, i);
                            break;
                        // Two hex digits give one byte, for example e9 gives 14*16+9 = 233; with
                        // fewer than two digits left a space is written. Either way i moves past
                        // the quote and both digit positions.
                        case '\'':
                            char c;
                            if (i + 2 < inputLength) {
                                c = (char) (hexDigit(input[i + 1]) * 16 + hexDigit(input[i + 2]));
                            } else {
                                c = ' ';
                            }
                            data[pos] = (byte) c;
                            saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                            i += 3;
                            break;
                        // An escaped underscore becomes '-' (45) and an escaped tilde becomes a
                        // space (32).
                        case '_':
                            i++;
                            data[pos] = 45;
                            saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                            break;
                        case '~':
                            i++;
                            data[pos] = 32;
                            saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                            break;
                        // Other symbols are dropped without advancing i, so that byte is read as
                        // ordinary text on the next step.
                        default:
                            break;
                    }
                    break;
                // An opening brace saves the current frame and starts a child frame.
                case 123:
                    stack.push(frame);
                    frame = new ParseFrame(frame);
                    mode = 0;
                    break;
                case 125:
                    // An unmatched closing brace ends parsing.
                    if (stack.empty()) {
                        break parseLoop;
                    }
                    frame = (ParseFrame) stack.pop();
                    mode = 0;
                    break;
                default:
                    // In table mode text is gathered in buffer, and each ';' stores at boolIndex
                    // whether the gathered text equals either constant, padding the list with
                    // false as needed.
                    if (frame.mode == 1 || frame.mode == 2) {
                        if (b == ';') {
                            Boolean value = new Boolean(buffer.toString()
                                    .equals(unscramble("")) || buffer.toString()
                                    .equals(unscramble("")));
                            while (boolIndex >= boolValues.size()) {
                                boolValues.add(new Boolean(false));
                            }
                            boolValues.set(boolIndex, value);
                            buffer.setLength(0);
                        } else {
                            buffer.append((char) (b & 0xff));
                        }
                    } else {
                        // Ordinary text: the byte is copied, and the flag array gets 0x80 when the
                        // group's flag is set.
                        data[pos] = b;
                        saved[pos++] = (char) (frame.highBit ? 0x80 : 0);
                    }
                    break;
            }
            // While mode is positive, this loop removes bytes written in this step, counting mode
            // down by one per byte.
            for (; mode > 0 && pos > savedLength; mode--, pos--) {
            }
        }
        // The arrays are returned at full size; only the first length entries are valid.
        EncodedBlock r = new EncodedBlock();
        r.bytes = data;
        r.chars = saved;
        r.length = pos;
        return r;
    }

    /**
     * Reads letters into cmdBuf (extra letters are consumed but not stored), an optional minus,
     * digits into value and one trailing space, and returns the index after them. For "ab12 x" the
     * name is ab, value is 12 and the result points at x.
     */
    private int readWord(byte[] input, int inputLength, int i, char[] cmdBuf) {
        int j = 0;
        while (i < inputLength && input[i] >= 'a' && input[i] <= 'z') {
            if (j < cmdBuf.length) {
                cmdBuf[j++] = (char) input[i];
            }
            i++;
        }
        // a minus sign is skipped; the value is kept non-negative
        if (i < inputLength && input[i] == '-') {
            i++;
        }
        value = 0;
        while (i < inputLength && input[i] >= '0' && input[i] <= '9') {
            value = 10 * value + (input[i] - '0');
            i++;
        }
        if (i < inputLength && input[i] == ' ') {
            i++;
        }
        length = j;
        return i;
    }

    /**
     * Starting inside a group at depth 1, returns the index of its matching closing brace, or
     * inputLength if there is none; a backslash skips the next byte so escaped braces are not
     * counted.
     */
    private int skipGroup(byte[] input, int inputLength, int i) {
        int depth = 1;
        for (; i < inputLength; i++) {
            byte b = input[i];
            if (b == '{') {
                depth++;
            } else if (b == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
            if (b == '\\') {
                i++;
            }
        }
        return i;
    }

    /**
     * Maps a hex digit to its value; letters count from 10 by their place in the alphabet, and
     * other bytes give 0.
     */
    private int hexDigit(byte b) {
        if (b >= '0' && b <= '9') {
            return b - 48;
        } else if (b >= 'a' && b <= 'z') {
            return b - 97 + 10;
        } else if (b >= 'A' && b <= 'Z') {
            return b - 65 + 10;
        } else {
            return 0;
        }
    }

    /**
     * XORs each char with a key picked by its position modulo 5; applying it twice gives back the
     * input.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 89;
                    break;
                case 1:
                    chars[i] ^= 33;
                    break;
                case 2:
                    chars[i] ^= 61;
                    break;
                case 3:
                    chars[i] ^= 27;
                    break;
                default:
                    chars[i] ^= 19;
                    break;
            }
        }
        return new String(chars);
    }
}
