/*
 * Acts as the InvocationHandler of a dynamic proxy and moves StringTableView's vertical scroll
 * bar. Each call on the proxy is checked against one method signature. For that method, the first
 * argument is read through reflected Method objects from StringTableView. The result chooses
 * between moving the bar by a raw amount or by whole block increments. Every call returns null.
 */
package solsavo.viewer.text;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.swing.JScrollBar;

class TableWheelHandler implements InvocationHandler
{
    private final StringTableView tableView;

    TableWheelHandler(StringTableView tableView)
    {
        this.tableView = tableView;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        // Compares the full Method.toString() form, which includes the declaring type and
        // parameter types, with the decoded signature; any other method falls through to return
        // null.
        if (!method.toString().equals(decodeString("")))
        {
            // other methods need no action
        }
        else
        {
            Object event = args[0];

            // Each reflected getter is invoked with no arguments on the first argument; a type
            // other than 0 or 1 leaves the bar unchanged.
            int type = (Integer)StringTableView.getSelectionMethod().invoke(event, (Object[])null);
            if (type == 0)
            {
                int rotation = (Integer)StringTableView.getCountMethod().invoke(event, (Object[])null);
                JScrollBar rowScrollBar = StringTableView.getVerticalScrollBar(tableView);
                int oldValue = rowScrollBar.getValue();
                int newValue = oldValue + rotation;
                // setValue clamps to the bar's range, so scrolling past either end stops at the
                // limit.
                rowScrollBar.setValue(newValue);
            }
            else if (type == 1)
            {
                int rotation = (Integer)StringTableView.getIndexMethod().invoke(event, (Object[])null);
                JScrollBar rowScrollBar = StringTableView.getVerticalScrollBar(tableView);
                int oldValue = rowScrollBar.getValue();
                int increment = rowScrollBar.getBlockIncrement();
                int newValue = oldValue + increment * rotation;
                // Example: with a block increment of 10 and an amount of 3, the bar moves from 20
                // to 50.
                rowScrollBar.setValue(newValue);
            }
        }

        return null;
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
                    key = 'j';
                    break;
                case 1:
                    key = 'A';
                    break;
                case 2:
                    key = 'X';
                    break;
                case 3:
                    key = '&';
                    break;
                default:
                    key = 'r';
                    break;
            }
            chars[i] = ((char)(c ^ key));
        }
        return new String(chars);
    }
}
