/*
 * A toolbar that holds buttons and separators, gives every non-menu button one shared action
 * listener, and enables, disables, shows or hides buttons by testing bitmasks that the buttons
 * report through Counted and Valued. Static fields keep a shared margin, separator size and
 * border, a lazily created probe button and a cached small font. Button classes in the package
 * reach these through package-level accessors. The panel's state flags are stored here, and
 * ToggleToolbarButton reads them through stateOf to decide between icon and text.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ButtonPanel extends JToolBar {

    /**
     * The zero margin is shared with ToggleToolbarButton through getZeroMargin.
     */
    private static Insets defaultMargin = new Insets(2, 2, 2, 2), zeroMargin = new Insets(0, 0, 0, 0);
    private static Dimension separatorSize = new Dimension(8, 0);
    private static Border toolbarBorder = BorderFactory.createCompoundBorder(
                                          BorderFactory.createEtchedBorder(),
                                          BorderFactory.createEmptyBorder(2, 2, 2, 2));

    /**
     * Shared by all panels and null until a ToggleToolbarButton first asks for its font.
     */
    private static JButton probeButton;

    public static final int enabledFlag = 1, disabledFlag = 2;
    private int state = enabledFlag;


    public ButtonPanel ()  { setMargin(zeroMargin); }


    public ButtonPanel (AbstractButton[] buttons, ActionListener listener)
                       { addButtons(buttons, listener); setMargin(zeroMargin); }


    public void updateUI()
       { super.updateUI();
         // The probe button is not in any panel's component tree, so it has to be refreshed by
         // hand here to follow look-and-feel changes.
         if (probeButton != null)
             SwingUtilities.updateComponentTreeUI(probeButton); }


    public void addSpacer ()  { addSeparator(separatorSize); }


    /**
     * A null slot becomes a fixed-width separator: {a, null, b} gives a, separator, b. JMenu items
     * are added without the listener.
     */
    public void addButtons (AbstractButton[] buttons, ActionListener listener)
    {   for (int n=0; n < buttons.length; n++)
            if (buttons[n] != null)
            { if (!(buttons[n] instanceof JMenu))    buttons[n].addActionListener(listener);
              add(buttons[n]); }
            else addSeparator(separatorSize); }


    public void updateEnabled (int allowStatus)
    {   int n=0; Component c;
        // JToolBar.getComponentAtIndex returns null past the last child, which ends the loop;
        // separators fail the instanceof test and are skipped.
        while ((c = getComponentAtIndex(n++)) != null)
            if (c instanceof Counted)
                if ((((Counted)c).getCount() & allowStatus) != 0)  c.setEnabled(false);
                else                                               c.setEnabled(true); }


    /**
     * The new state is only stored; buttons pick it up through stateOf the next time they are
     * asked for their text or icon.
     */
    public void setState (int state)
               { if (this.state == state) return;
                 this.state = state; }

    public int getState ()  { return state; }


    private static Font lastBaseFont, derivedFont;

    /**
     * The derived font is cached against the last base font, so it is rebuilt only when the base
     * changes. Integer arithmetic: size 12 gives 9, and 13 also gives 9.
     */
    private static Font deriveSmallFont (Font f)
    { if (! f.equals(lastBaseFont))
      { lastBaseFont = f;
        derivedFont = f.deriveFont((float)(f.getSize() * 3 / 4)); }
      return derivedFont; }


    public void updateSelected (int modeMask)
    {   int n=0; Component c;
        while ((c = getComponentAtIndex(n++)) != null)
            if (c instanceof Valued)
                if ((((Valued)c).getLevel() & modeMask) != 0)  Dialogs2.setEnabledAndVisible(c, true);
                else                                           Dialogs2.setEnabledAndVisible(c, false); }


    static Insets getZeroMargin ()        { return zeroMargin; }

    static Border getToolbarBorder ()     { return toolbarBorder; }

    static JButton getProbeButton ()      { return probeButton; }

    static JButton setProbeButton (JButton b)
                   { return (probeButton = b); }

    static Font smallFont (Font f)        { return deriveSmallFont(f); }

    static int stateOf (ButtonPanel b)    { return b.state; }

}
