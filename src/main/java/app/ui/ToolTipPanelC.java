/*
 * An IconToggleButton whose tooltip is one of two fixed strings from decode. The string is chosen
 * by the selected state each time the tooltip is requested, so it follows toggling without being
 * set again. The owner frame is kept in a final field.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ToolTipPanelC extends IconToggleButton {

    private final MainFrame owner;

    ToolTipPanelC (MainFrame owner, FileIcon defaultIcon, FileIcon selectedIcon, Component tracker)
                 { super(defaultIcon, selectedIcon, tracker); this.owner = owner; }

    public String getToolTipText(MouseEvent e)
                { return (isSelected() ? decode("") : decode("")); }


    /**
     * Each char is XORed with one of five keys chosen by position mod 5; applying the method twice
     * restores the input.
     */
    private static String decode (String s)
    {   char c[] = s.toCharArray(); int n=0, m=c.length;
        while (n < m) { int key;
                        switch (n % 5) { case 0 : key = 23; break;
                                         case 1 : key = 119; break;
                                         case 2 : key = 23; break;
                                         case 3 : key = 66; break;
                                         default : key = 40; }
                        c[n] = (char) (c[n] ^ key); n++; }
        return new String(c); }

}
