/*
 * A toggle button for ButtonPanel whose text and icon depend on the parent panel's state flags.
 * The icon shows when enabledFlag is set. The text shows when disabledFlag is set or there is no
 * icon. Outside a ButtonPanel, both show. It reports getEnableMask as its Counted count and
 * disableMask as its Valued level, for updateEnabled and updateSelected. Its font is the shared
 * probe button's font at three quarters size.
 */
package app.ui;

import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ToggleToolbarButton extends JToggleButton implements Counted, Valued {

    private int getEnableMask, disableMask;


    /**
     * With the defaults, count 0 is never disabled by updateEnabled, and level -1 is shown for any
     * nonzero mode mask.
     */
    public ToggleToolbarButton (String commandName, String tip, Icon icon, boolean selected)
                               { this(commandName, tip, icon, selected, 0, -1); }

    public ToggleToolbarButton (String commandName, String tip, Icon icon, boolean selected,
                               int getEnableMask, int disableMask)
    {
        super(commandName, selected);
        this.getEnableMask = getEnableMask;
        this.disableMask = disableMask;
        setActionCommand(commandName);
        if (tip != null)  setToolTipText(tip);
        if (icon != null) setIcon(icon);
        setMargin(ButtonPanel.getZeroMargin());
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setBorder(ButtonPanel.getToolbarBorder());
    }


    /**
     * Whatever border is passed, including one set by a look-and-feel update, is replaced with the
     * shared toolbar border.
     */
    public void setBorder (Border border)  { super.setBorder(ButtonPanel.getToolbarBorder()); }

    public String getText ()
       { Container parent = getParent();
         ButtonPanel p = (parent instanceof ButtonPanel ? (ButtonPanel)parent : null);
         // With an icon, state 1 shows only the icon, state 2 only the text, and state 3 both.
         return ((p == null || (ButtonPanel.stateOf(p) & ButtonPanel.disabledFlag) != 0 ||
                                super.getIcon() == null) ? super.getText() : null); }

    public Icon getIcon ()
       { Container parent = getParent();
         ButtonPanel p = (parent instanceof ButtonPanel ? (ButtonPanel)parent : null);
         return (p == null || (ButtonPanel.stateOf(p) & ButtonPanel.enabledFlag) != 0
                                ? super.getIcon() : null); }

    public Font getFont ()
       { if (ButtonPanel.getProbeButton() == null) ButtonPanel.setProbeButton(new JButton(decode("")));
         Font f = ButtonPanel.getProbeButton().getFont();
         // A null probe font is passed on as null rather than scaled.
         return (f == null ? null : ButtonPanel.smallFont(f)); }

    public int getCount ()  { return getEnableMask; }

    public int getLevel ()  { return disableMask; }


    /**
     * Same XOR mechanism as the other decode methods, with its own five keys.
     */
    private static String decode (String s)
    {   char c[] = s.toCharArray(); int n=0, m=c.length;
        while (n < m) { int key;
                        switch (n % 5) { case 0 : key = 7; break;
                                         case 1 : key = 42; break;
                                         case 2 : key = 10; break;
                                         case 3 : key = 99; break;
                                         default : key = 88; }
                        c[n] = (char) (c[n] ^ key); n++; }
        return new String(c); }

}
