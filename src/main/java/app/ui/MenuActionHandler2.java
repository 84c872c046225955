/*
 * Handles commands from a popup menu whose invoker is a WindowButton. Two commands change the tab
 * strip's checked or expanded state. Other commands act on the button's target window. A
 * WindowHandle target is restored, maximized, iconified or activated through its own methods. Any
 * other target is treated as a JFrame and handled through Frame.setState, setVisible, or a
 * level-setting method taken from TabStrip and called by reflection. Items outside a popup, or
 * popups not raised by a WindowButton, are ignored.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

class MenuActionHandler2 implements ActionListener
{
    private final TabStrip panel;

    MenuActionHandler2(TabStrip panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Get the popup menu holding the clicked item
        Container parent = ((Component)e.getSource()).getParent();
        // Menu items not sitting directly in a JPopupMenu are ignored, because the target window
        // is found through the popup's invoker.
        if(!(parent instanceof JPopupMenu))
            return;

        // Get the component that invoked the popup menu
        Component invoker = ((JPopupMenu)parent).getInvoker();
        // Only popups raised by a WindowButton carry a target, so any other invoker returns early.
        if(!(invoker instanceof WindowButton))
            return;
        WindowButton button = (WindowButton)invoker;
        // Get the associated target window
        Object target = button.target;
        // Get the action command
        String command = e.getActionCommand();
        // Handle menu item selections
        if(command.equals(unscramble("")))
        {
            // Checkbox item selected - toggle tab strip checked state
            JCheckBoxMenuItem cbUi = (JCheckBoxMenuItem)e.getSource();
            // getState already reflects the click, so the strip takes the item's new checked
            // value.
            boolean menutools = cbUi.getState();
            panel.setChecked(menutools);
            panel.revalidate();
            // Recalculate layout
            panel.repaint();
        } else
        if(command.startsWith(unscramble("")))
        {
            // Layout menu item selected - toggle between compact and expanded modes
            boolean isExpanded = TabStrip.isExpandedOf(panel);
            // The strip is expanded when it was compact and compact when it was expanded.
            panel.setExpanded(!isExpanded);
            panel.revalidate();
            // Recalculate layout
            panel.repaint();
            // Redraw
        } else
        if(target instanceof WindowHandle)
        {
            // Handle WindowHandle-specific actions
            WindowHandle bw = (WindowHandle)target;
            // The tests run in order and the first matching command wins. A command that matches
            // none of them does nothing.
            if(command.equals(unscramble("")))
                // Restore action
                bw.restore();
            else
            if(command.equals(unscramble("")))
                // Maximize action
                bw.maximize();
            else
            if(command.equals(unscramble("")))
                // Minimize action
                bw.setIconified(true);
            else
            if(command.equals(unscramble("")))
                // Activate action
                bw.setActive(true);
        } else
        {
            // Handle regular JFrame-specific actions
            JFrame frame = (JFrame)target;
            // A target that is not a WindowHandle must be a JFrame, or the cast above throws
            // ClassCastException.
            if(command.equals(unscramble("")))
            {
                // Restore action
                if(TabStrip.getSetLevelMethod() != null)
                    try
                    {
                        // When TabStrip supplies the reflective method, it is invoked with 0 and
                        // any failure is swallowed. When the method is null, frame.setState(0)
                        // (Frame.NORMAL) is used instead.
                        TabStrip.getSetLevelMethod().invoke(frame, new Object[] {
                                            new Integer(0)
                                        });
                    }
                    catch(Throwable _ex) { }
                else
                    frame.setState(0);
            } else
            if(command.equals(unscramble("")))
            {
                // Maximize action
                if(TabStrip.getSetLevelMethod() != null)
                    try
                    {
                        // This path passes 6 to the reflective method. It has no fallback, so with
                        // no method available the frame is left unchanged.
                        TabStrip.getSetLevelMethod().invoke(frame, new Object[] {
                                            new Integer(6)
                                        });
                    }
                    catch(Throwable _ex) { }
            } else
            if(command.equals(unscramble("")))
                // Minimize action
                frame.setState(1);
            else
            if(command.equals(unscramble("")))
                // Hide action
                frame.setVisible(false);
        }
    }

    /**
     * XOR with a five-position repeating key (17, 111, 122, 36, 123). For example, index 3 uses
     * key 36 and index 5 wraps back to 17.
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
                key = 17;
            else
            if(mod == 1)
                key = 111;
            else
            if(mod == 2)
                key = 122;
            else
            if(mod == 3)
                key = 36;
            else
                key = 123;
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

}
