/*
 * Supplies a text pattern and reacts to its matches, but only while ProcessRunner reports a batch
 * run. The pattern is compiled from a decoded expression and cached on the window through
 * getSessionInfo and setSessionInfo, so later calls reuse it. format returns null in every case.
 * When a match has exactly two groups, it first shows a warning on the window, built from the
 * first captured group between fixed decoded texts.
 */
package app.ui;

import app.core.TextStyleProvider;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;

class ServerSessionHandler implements TextStyleProvider {
    private final MainFrame window;

    ServerSessionHandler(MainFrame window) {
        this.window = window;
    }

    @Override
    public Pattern getStyle() {
        // Outside a batch run the method returns null and leaves the cache untouched.
        if (!ProcessRunner.isRunningBatch()) return null;
        if (MainFrame.getSessionInfo(this.window) == null)
            try {
                // If compiling throws, the cache stays null, this call returns null, and the next
                // call tries to compile again.
                MainFrame.setSessionInfo(this.window, Dialogs2.parseExpression(ServerSessionHandler.decode("")));
            } catch (MalformedPatternException error) {
            }
        return MainFrame.getSessionInfo(this.window);
    }

    @Override
    public String format(MatchResult match) {
        String welcomeString = null;
        // In ORO, groups() includes group 0, so 2 means exactly one capture group; group(1) can
        // still be null when that group did not take part in the match.
        if (match.groups() == 2) welcomeString = match.group(1);
        if (welcomeString == null) return null;
        Dialogs2.showWarningIn(this.window, new StringBuffer(ServerSessionHandler.decode("")).append(welcomeString).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).append(ServerSessionHandler.decode("")).toString());
        return null;
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 85);
                    break;
                case 1:
                    ch = (char) (ch ^ 85);
                    break;
                case 2:
                    ch = (char) (ch ^ 56);
                    break;
                case 3:
                    ch = (char) (ch ^ 97);
                    break;
                default:
                    ch = (char) (ch ^ 111);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
}
