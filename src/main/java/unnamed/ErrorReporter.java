/*
 * Supplies the ErrorContext hooks: the parent component for dialogs, fixed message texts, and a
 * classification of a thrown error. classify turns the full stack trace into text once, then runs
 * ordered checks on the error's type, the runtime version reported by Grasp and substrings of that
 * trace. The first check that matches returns a code, sometimes after showing a message through
 * Dialogs2. Every message and search text passes through decodeString where it is used, so none of
 * it is kept in fields.
 */
package unnamed;

import app.ui.MainFrame;
import app.ui.Dialogs2;
import app.ui.ErrorContext;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.UIManager;

class ErrorReporter implements ErrorContext {

    public Component getParentComponent() {
        return MainFrame.getInstance2();
    }

    /**
     * Returns 0 when no check matches, otherwise 1, 2 or 4 from the first matching check, so the
     * order of the if statements decides the result when several would match.
     */
    public int classify(Throwable e) {
        // The whole trace, including any causes that printStackTrace prints, is kept as one string
        // so each later check is a plain indexOf search.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String s = sw.getBuffer().toString();
        int j;
        int k;
        // Look for an underscore followed by the marker on the same line of the stack trace
        for(int i = s.indexOf('_'); i >= 0; i = s.indexOf('_', Math.max(j, k))) {
            // The marker is searched from the underscore onward; if none remains after this
            // underscore, none can follow a later underscore either, so the loop ends.
            j = s.indexOf(decodeString(""), i);
            if (j < 0) {
                break;
            }
            // When the nearest newline after the underscore comes at or before the marker, the two
            // are on different lines and the scan resumes past both; for "a_b\nX" with the marker
            // at 4, i = 1, k = 3 and j = 4, so the next underscore is sought from 4.
            k = s.indexOf('\n', i);
            if (j < 0 || k >= 0 && k <= j) {
                continue;
            }
            // The suspended flag lets the dialog below appear once: the first match sets it, and
            // any later match while it stays set returns 1 without a dialog.
            if (Grasp.isSuspended()) {
                return 1;
            }
            Grasp.setSuspended(true);
            int l = s.length();
            // Long traces keep only their ends: a 5000-character trace becomes characters 0 to
            // 999, a separator text, then characters 4000 to 4999, while a trace under 2000
            // characters is shown whole.
            if (l >= 2000) {
                s = (new StringBuffer()).append(s.substring(0, 1000)).append(decodeString("")).append(s.substring(l - 1000, l)).toString();
            }
            Dialogs2.showMessage((new StringBuffer()).append(decodeString("")).append(s).toString());
            return 1;
        }

        // Several of these checks apply only when Grasp reports major 1 and minor 4; the nested
        // block below covers earlier minors.
        if (e instanceof NullPointerException) {
            if (s.indexOf(decodeString("")) >= 0) {
                return 1;
            }
            if (s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
            if (s.indexOf(decodeString("")) >= 0) {
                return 1;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 4 && s.indexOf(decodeString("")) >= 0) {
                return 2;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 4 && s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                return 2;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 4 && s.indexOf(decodeString("")) >= 0) {
                return 1;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 4 && s.indexOf(decodeString("")) >= 0 && UIManager.getLookAndFeel().getName().equals(decodeString(""))) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
            // Covers a major of at most 1 with a minor below 4; the first test inside narrows this
            // to minor 3.
            if (Grasp.getMajor() <= 1 && Grasp.getMinor() < 4) {
                if (Grasp.getMinor() == 3 && s.indexOf(decodeString("")) >= 0) {
                    Dialogs2.showMessage(decodeString(""));
                    return 1;
                }
                if (s.indexOf(decodeString("")) >= 0) {
                    return 1;
                }
                if (s.indexOf(decodeString("")) >= 0) {
                    return 1;
                }
            }
        } else
        if (e instanceof StackOverflowError) {
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 5 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
        } else
        if (e instanceof ExceptionInInitializerError) {
            if (s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
        } else
        if (e instanceof InternalError) {
            // Any InternalError yields 1; the two trace substrings only decide whether a message
            // is shown first.
            if (s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
            }
            return 1;
        } else
        if (e instanceof ArrayIndexOutOfBoundsException) {
            if (s.indexOf(decodeString("")) >= 0) {
                return 1;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 5 && s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 5 && s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                return 1;
            }
            if (s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                return 2;
            }
            if (s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
            if (s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
        } else
        if (e instanceof IllegalComponentStateException) {
            // The only branch that returns 4; a trace that matches neither text falls through to
            // 0.
            if (s.indexOf(decodeString("")) >= 0 || s.indexOf(decodeString("")) >= 0) {
                return 4;
            }
        } else {
            // Errors of any other type are matched by exact class name, so subclasses of that
            // class do not match here.
            if (e.getClass().getName().equals(decodeString(""))) {
                if (s.indexOf(decodeString("")) >= 0) {
                    Dialogs2.showMessage(decodeString(""));
                }
                return 1;
            }
            if (Grasp.getMajor() == 1 && Grasp.getMinor() == 4 && s.indexOf(decodeString("")) >= 0 && s.indexOf(decodeString("")) >= 0) {
                Dialogs2.showMessage(decodeString(""));
                return 1;
            }
        }

        // Reached when no check applied, including type branches whose tests all failed.
        return 0;
    }

    public String getOutOfMemoryMessage() {
        // A fixed start is followed by one of two endings, picked by whether a system property's
        // value begins with a given prefix.
        return (new StringBuffer()).append(decodeString("")).append(System.getProperty(decodeString("")).startsWith(decodeString("")) ? decodeString("") : decodeString("")).toString();
    }

    public String getGenericMessage() {
        return decodeString("");
    }

    public String getDataMessage() {
        return decodeString("");
    }

    public String getTimeoutMessage() {
        return decodeString("");
    }

    public String getExtraInfo() {
        // Joins a text chosen by MainFrame.isMainActive(), a fixed separator, and the charset name
        // from Dialogs2.
        return (new StringBuffer()).append(MainFrame.isMainActive() ? decodeString("") : decodeString("")).append(decodeString("")).append(Dialogs2.getCharsetName()).toString();
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(String s) {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++) {
            int k;
            // The key for each character is chosen by its index modulo 5, so index 7 gives 7 % 5 =
            // 2 and key 60; because XOR undoes itself, applying the method twice returns the
            // input.
            switch(i % 5) {
            case 0:
                k = 42;
                break;

            case 1:
                k = 43;
                break;

            case 2:
                k = 60;
                break;

            case 3:
                k = 110;
                break;

            default:
                k = 58;
                break;
            }
            // All five key values are below 128, so only the low 7 bits of each char can change
            // and the length is kept.
            ac[i] ^= k;
        }

        return new String(ac);
    }

}
