/*
 * Reads two integers from a text field and moves StringTableView's vertical scroll bar to the
 * first and its horizontal scroll bar to the second. The text is split by a StringTokenizer whose
 * delimiter characters come from decodeString. Each token is parsed on its own, and a missing or
 * unparseable one becomes 0. The vertical bar is set before the second token is read, so a bad
 * second value never undoes the first.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JScrollBar;
import javax.swing.JTextField;

class SizeFieldListener implements ActionListener
{
    private final StringTableView tableView;
    private final JTextField inputField;

    SizeFieldListener(StringTableView tableView, JTextField inputField)
    {
        this.tableView = tableView;
        this.inputField = inputField;
    }

    public void actionPerformed(ActionEvent event)
    {
        String input = inputField.getText();
        // StringTokenizer treats every character of the delimiter string as a separator and skips
        // runs of them, so it never yields empty tokens.
        StringTokenizer tokenizer =
            new StringTokenizer(input, decodeString(""));

        /*
            a missing or invalid value sets the scroll bar to 0
         */

        // count
        int count = 0;
        try
        {
            // A number outside the int range also fails to parse and leaves count at 0.
            count = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e)
        {
            // invalid count
        }
        catch (NoSuchElementException e)
        {
            // no count token, may be blank
        }
        JScrollBar tableRowScrollBar = StringTableView.getVerticalScrollBar(tableView);
        // Example: tokens "12" and "abc" set the vertical bar to 12 and the horizontal bar to 0;
        // empty input sets both bars to 0.
        tableRowScrollBar.setValue(count);

        // line size
        int lineSize = 0;
        try
        {
            lineSize = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e)
        {
            // invalid line size
        }
        catch (NoSuchElementException e)
        {
            // no line size token, may be blank
        }
        JScrollBar tableOffsetScrollBar = StringTableView.getHorizontalScrollBar(tableView);
        // Tokens after the second are ignored, and setValue clamps out-of-range values to the
        // bar's limits.
        tableOffsetScrollBar.setValue(lineSize);
    }

    /**
     * XORs each character with a key chosen by its index mod 5, cycling through five fixed key
     * values.
     */
    private static String decodeString(String str)
    {
        char chars[] = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            char c = chars[i];
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 'Q';
                    break;
                case 1:
                    key = 'A';
                    break;
                case 2:
                    key = 'q';
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = '{';
                    break;
            }
            chars[i] = ((char)(c ^ key));
        }
        return new String(chars);
    }
}
