/*
 * Renders one JVM type signature or method signature, starting at a given index, as readable Java
 * text into up to two buffers, and returns the index after what it consumed. The first buffer
 * receives fully qualified names, with type variables substituted from typeParams; the second
 * receives simple names and raw variable names, and either buffer may be null. The method recurses
 * for method parameters, type arguments and wildcard bounds, adding MODE_NESTED so the full-mode
 * shortcut applies only to the outermost call. Malformed input appends a marker and prints a
 * diagnostic line to standard output.
 */
package app.debug;

import java.util.List;

public class SignatureParser {
    /**
     * Mode bits: MODE_SIMPLE keeps a type variable's name and appends its bound, and MODE_FULL
     * prints a method signature as the arr text plus its parameter list, while any other top-level
     * input in that mode appends only arr.
     */
    public static final int MODE_SIMPLE = 1;
    public static final int MODE_FULL = 2;
    /**
     * Set on every recursive call, so the shortcut that checks for its absence fires only at the
     * top level.
     */
    private static final int MODE_NESTED = 4;

    /**
     * arr is extra text appended after the rendered type; dumpArr makes a method signature print
     * arr in place of its return type. The return value is normally the index after the last
     * character consumed, or len when the whole rest of the string was taken.
     */
    public static int parseType(String sig, int startPos, int len,
                                String arr, StringBuffer to,
                                StringBuffer to2, boolean dumpArr, List typeParams, int mode) {
        int pos = startPos;
        if (pos >= len) {
            return startPos;
        }
        // A '|' at index 0 marks literal text: everything after it is copied, and the whole string
        // counts as consumed.
        if (pos == 0 && sig.charAt(pos) == '|') {
            appendText(to, to2, sig.substring(pos + 1));
            return len;
        }

        // top-level call in full mode that is not a method signature
        if ((mode & (MODE_FULL | MODE_NESTED)) == MODE_FULL &&
                sig.charAt(pos) != '(') {
            appendText(to, to2, arr);
            return len;
        }
        mode |= MODE_NESTED;

        switch (sig.charAt(pos)) {
            // Method signature: the parameters go into private buffers first, so the return type
            // or arr can be written ahead of the parenthesised list in to and to2.
            case '(':
                StringBuffer to2buf = null;
                if (to != null)
                    to2buf = new StringBuffer();
                StringBuffer to2buf2 = null;
                if (to2 != null)
                    to2buf2 = new StringBuffer();
                appendChar(to2buf, to2buf2, '(');
                pos++;
                boolean start = true;
                while (pos < len && sig.charAt(pos) != ')') {
                    if (!start) {
                        appendText(to2buf, to2buf2, xorDecode(""));
                    }
                    start = false;
                    pos = parseType(sig, pos, len, null,
                            to2buf, to2buf2, false, typeParams,
                            mode);
                }
                // Skips the ')'; if nothing follows it, the method returns before writing anything
                // to to or to2.
                pos++;
                if (pos >= len) {
                    return pos;
                }
                appendChar(to2buf, to2buf2, ')');
                // Exactly one of three outputs goes first: arr in place of the return type, arr
                // alone in full mode, or the parsed return type followed by arr.
                if (dumpArr) {
                    appendText(to, to2, arr);
                } else if ((mode & MODE_FULL) != 0) {
                    if (to != null && arr != null) {
                        to.append(arr);
                    }
                } else {
                    parseType(sig, pos, len, arr, to, to2,
                            false, typeParams, mode);
                }
                if (to != null) {
                    to.append(to2buf);
                }
                if (to2 != null) {
                    to2.append(to2buf2);
                }
                // Reports the whole rest of the string as consumed.
                return len;
        }

        int arrays = 0;

        // Counts the leading '[' characters so array brackets can be appended after the element
        // type; for example, "[[I" gets two suffixes.
        while (pos < len && sig.charAt(pos) == '[') {
            pos++;
            arrays++;
        }
        // Only '[' characters remained, so a marker is written and the diagnostic is printed.
        if (pos >= len) {
            appendText(to, to2, xorDecode(""));
            System.out.println(xorDecode("") +
                    sig + xorDecode("") +
                    sig.substring(startPos) + xorDecode("") +
                    sig.substring(pos) + xorDecode("") +
                    to);
            return pos;
        }
        switch (sig.charAt(pos)) {
            // The unbounded wildcard consumes a single character.
            case '*':
                appendText(to, to2, "");
                break;
            // A bounded wildcard writes a prefix, then renders its bound as a nested type and
            // returns that call's end index directly.
            case '-':
            case '+':
                char type = sig.charAt(pos);
                if (type == '+') {
                    pos++;
                    appendText(to, to2, xorDecode(""));
                } else if (type == '-') {
                    pos++;
                    appendText(to, to2, xorDecode(""));
                }
                return parseType(sig, pos, len, null, to, to2,
                        false, typeParams, mode);
            case 'Z':
                appendText(to, to2, xorDecode(""));
                break;
            case 'B':
                appendText(to, to2, xorDecode(""));
                break;
            case 'C':
                appendText(to, to2, xorDecode(""));
                break;
            case 'S':
                appendText(to, to2, xorDecode(""));
                break;
            case 'I':
                appendText(to, to2, xorDecode(""));
                break;
            case 'J':
                appendText(to, to2, xorDecode(""));
                break;
            case 'F':
                appendText(to, to2, xorDecode(""));
                break;
            case 'D':
                appendText(to, to2, xorDecode(""));
                break;
            case 'V':
                appendText(to, to2, xorDecode(""));
                break;
            // Class type: each pass handles one name part, up to ';' or '<', writing the dotted
            // name to to and its last segment to to2.
            case 'L':
                while (true) {
                    int end = sig.indexOf(';', pos);
                    int end2 = sig.indexOf('<', pos);
                    if (end2 >= 0 && end2 < end) {
                        end = end2;
                    }

                    if (end < 0) {
                        appendText(to, to2, xorDecode(""));
                        System.out.println(xorDecode("") +
                                sig + xorDecode("") +
                                sig.substring(startPos) + xorDecode("") +
                                sig.substring(pos) + xorDecode("") +
                                to);
                        return len;
                    }
                    String name = sig.substring(pos + 1,
                            end).replace('/', '.');
                    if (to != null)
                        to.append(name);
                    if (to2 != null)
                        to2.append(simpleName(name));
                    pos = end;
                    if (sig.charAt(pos) == '<') {
                        StringBuffer to2buf = null;
                        // Type arguments go to to only outside full mode; to2 receives them
                        // whenever it is non-null.
                        if ((mode & MODE_FULL) == 0) {
                            to2buf = to;
                        }
                        appendChar(to2buf, to2, '<');
                        pos++;
                        boolean start = true;
                        while (pos < len && sig.charAt(pos) != '>') {
                            if (!start) {
                                appendText(to2buf, to2, xorDecode(""));
                            }
                            start = false;
                            pos = parseType(sig, pos, len, null,
                                    to2buf, to2, false, typeParams, mode);
                        }
                        if (pos >= len ||
                                sig.charAt(pos) != '>') {
                            appendText(to2buf, to2, xorDecode(""));
                            System.out.println(xorDecode("") +
                                    sig + xorDecode("") +
                                    sig.substring(startPos) + xorDecode("") +
                                    sig.substring(pos) + xorDecode("") +
                                    to);
                            return len;
                        }
                        appendChar(to2buf, to2, '>');
                        pos++;
                    }
                    // A ';' ends the class type, and the final pos + 1 steps past it; a '.' starts
                    // an inner-class part, which is joined with '$'.
                    if (pos >= len ||
                            sig.charAt(pos) == ';') {
                        break;
                    }
                    if (sig.charAt(pos) != '.') {
                        appendText(to, to2, xorDecode(""));
                        return len;
                    }
                    appendChar(to, to2, '$');
                }

                break;
            // Type variable: to receives the form substituted from typeParams and to2 receives the
            // raw name; with no match, the raw name goes to both.
            case 'T':
                int end = sig.indexOf(';', pos);
                if (end < 0) {
                    appendText(to, to2, xorDecode(""));
                    System.out.println(xorDecode("") +
                            sig + xorDecode("") +
                            sig.substring(startPos) + xorDecode("") +
                            sig.substring(pos) + xorDecode("") +
                            to);
                    return len;
                }
                String varName = sig.substring(pos + 1, end);
                String subsvar = varName;
                if (typeParams != null) {
                    for (int i = 0; i < typeParams.size(); i++) {
                        FieldEntry fe = (FieldEntry) typeParams.get(i);
                        if (fe.name.equals(subsvar)) {
                            // MODE_SIMPLE keeps the variable name and appends the bound after it;
                            // otherwise the bound replaces the name, which is how SignatureInfo's
                            // position letters get printed.
                            if ((mode & MODE_SIMPLE) != 0) {
                                subsvar += "" + fe.bound;
                            } else {
                                subsvar = fe.bound;
                            }
                            break;
                        }
                    }
                }
                if (to != null)
                    to.append(subsvar);
                if (to2 != null)
                    to2.append(varName);
                pos = end;
                break;
            default:
                appendText(to, to2, xorDecode(""));
                System.out.println(xorDecode("") +
                        sig + xorDecode("") +
                        sig.substring(startPos) + xorDecode("") +
                        sig.substring(pos) + xorDecode("") +
                        to);
        }

        // Array suffixes are added only when to is non-null, but in that case they also go to to2.
        if (to != null)
            for (int i = 0; i < arrays; i++) {
                appendText(to, to2, xorDecode(""));
            }
        if (arr != null) {
            appendText(to, to2, "");
            appendText(to, to2, arr);
        }

        // pos normally sits on the type's last character, such as a primitive letter, '*' or the
        // closing ';', so pos + 1 is the next unread index.
        return pos + 1;
    }

    /**
     * These helpers write to whichever of the two buffers are non-null, so a caller can pass null
     * to skip an output.
     */
    private static void appendChar(StringBuffer to, StringBuffer to2, char c) {
        if (to != null)
            to.append(c);
        if (to2 != null)
            to2.append(c);
    }

    private static void appendText(StringBuffer to, StringBuffer to2, String s) {
        if (to != null)
            to.append(s);
        if (to2 != null)
            to2.append(s);
    }

    /**
     * Returns the part after the last '.', or the whole name when it has no dot; for example,
     * java.util.Map gives Map.
     */
    private static String simpleName(String longName) {
        int lastDot = longName.lastIndexOf('.');
        if (lastDot >= 0) {
            return longName.substring(lastDot + 1);
        }
        return longName;
    }

    /**
     * Uses the same position-keyed XOR transform as the other classes, with its own five key
     * values.
     */
    private static String xorDecode(String s) {
        char[] c = s.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; i++) {
            c[i] = (char) (c[i] ^ (
                    switch (i % 5) {
            case 0 -> 79;
            case 1 -> 118;
            case 2 -> 75;
            case 3 -> 59;
            default -> 47;
        }
            ));
        }
        return new String(c);
    }
}
