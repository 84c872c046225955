/*
 * Handles menu commands for a tab strip. One command copies a check-box item's state into the
 * strip. Commands with a given prefix flip the strip's expanded state. Both kinds then lay out and
 * repaint the strip; any other command is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class CheckBoxActionHandler implements ActionListener
{
    private final TabStrip panel;

    CheckBoxActionHandler(TabStrip panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // The exact-match test comes before the prefix test, so a command that satisfies both
        // takes the check-box branch.
        if (command.equals(unscramble("")))
        {
            // This branch needs the event source to be a JCheckBoxMenuItem; any other source makes
            // the cast throw ClassCastException.
            JCheckBoxMenuItem cbUi = (JCheckBoxMenuItem)e.getSource();
            boolean menutools = cbUi.getState();
            panel.setChecked(menutools);
            panel.revalidate();
            panel.repaint();
        } else if (command.startsWith(unscramble("")))
        {
            // The new state is the inverse of the current one, so each matching command toggles
            // it.
            boolean isExpanded = TabStrip.isExpandedOf(panel);
            panel.setExpanded(!isExpanded);
            panel.revalidate();
            panel.repaint();
        }
    }

    /**
     * XORs each char with a key that repeats every five positions (126, 38, 45, 95, 36). For
     * example, index 7 gives 7 % 5 = 2 and key 45. Applying it twice returns the input.
     */
    private static String unscramble(String s)
    {
        char chars[] = s.toCharArray();
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            int mod = i % 5;
            int key;
            if(mod == 0)
                key = 126;
            else
            if(mod == 1)
                key = 38;
            else
            if(mod == 2)
                key = 45;
            else
            if(mod == 3)
                key = 95;
            else
                key = 36;
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }
}
