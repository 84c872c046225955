/*
 * Captures a stack frame's location, thread, class, method, line, source file and code index at
 * construction, so later display does not query the VM. If the frame cannot be read because an
 * object was collected, the VM disconnected or ran out of memory, or the frame became invalid, it
 * stores a fixed message and marks itself unavailable. A second constructor builds such an entry
 * straight from text. toString renders either that message or the class, method, source, line and
 * code index.
 */
package app.debug;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

// 栈帧信息
class StackFrameInfo {
    /**
     * Fields assigned before a failure keep their values and later ones stay at their defaults;
     * toString reads none of them once the entry is unavailable.
     */
    public StackFrameInfo(StackFrame sf) {
        try {
            location = sf.location();
            thread = sf.thread();

            Method method = location.method();
            className = DebugController.typeName(method.declaringType());
            methodName = method.name();
            // -1 means no line: native methods keep it, and JDI also reports -1 when line
            // information is missing.
            lineNumber = -1;
            isNative = method.isNative();
            if (!isNative) {
                lineNumber = location.lineNumber();
                // The source name is looked up only when a line is known; otherwise it stays null
                // and toString substitutes fixed text.
                if (lineNumber != -1) {
                    // an exception is thrown if there is no debug info
                    // for this class
                    try {
                        sourceName = location.sourceName();
                    } catch (AbsentInformationException e) {
                        // leave sourceName == null
                    }
                }
            }

            // Recorded for native frames too. JDI gives -1 for native methods, and toString omits
            // negative indexes.
            codeIndex = location.codeIndex();
        } catch (ObjectCollectedException e) {
            message = decodeString("");
            unavailable = true;
        } catch (VMDisconnectedException e) {
            message = decodeString("");
            unavailable = true;
        } catch (VMOutOfMemoryException e) {
            message = decodeString("");
            unavailable = true;
        } catch (InvalidStackFrameException e) {
            message = decodeString("");
            unavailable = true;
        }
    }

    /**
     * For rows that stand for no real frame: only the message is set, and toString returns it
     * unchanged.
     */
    public StackFrameInfo(String str) {
        message = str;
        unavailable = true;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    private boolean unavailable;
    private String message;

    public String toString() {
        if (unavailable) {
            return message;
        }
        StringBuffer buf = new StringBuffer(className + "" + methodName + decodeString(""));
        if (isNative) {
            buf.append(decodeString(""));
        } else {
            // Missing debug information shows fixed placeholder text in place of the source name,
            // still followed by the line number.
            if (sourceName == null) {
                buf.append(decodeString(""));
            } else {
                buf.append(sourceName);
            }
            buf.append(lineNumber);
        }
        buf.append("");
        if (codeIndex >= 0) {
            buf.append(decodeString("") + codeIndex);
        }
        return new String(buf);
    }

    public String className;
    public String methodName;
    public String sourceName;

    public int lineNumber;
    public boolean isNative;
    public long codeIndex;

    public Location location;
    public ThreadReference thread;

    /**
     * XORs each character with one of five keys chosen by index modulo 5; applying it twice
     * restores the input.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int keyIndex = i % 5;
            char c = chars[i];
            int key;

            switch (keyIndex) {
                case 0:
                    key = 0156;
                    break;
                case 1:
                    key = 0145;
                    break;
                case 2:
                    key = 06;
                    break;
                case 3:
                    key = 071;
                    break;
                default:
                    key = 0103;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
