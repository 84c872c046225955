/*
 * Wraps one component in a BorderLayout panel that reports a preferred width of 0, so the
 * surrounding layout decides the width while the child's preferred height still counts.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PathEditorPanel extends JPanel
{
  public PathEditorPanel(JComponent pathComponent)
  {
    setLayout(new BorderLayout());
    add(pathComponent, xorString( ""));
  }

  @Override
public Dimension getPreferredSize()
  {
    Dimension p = super.getPreferredSize();
    p.width = 0;
    return p;
  }
/**
 * XORs each character with a key chosen by its position modulo 5; applying it twice restores the
 * input.
 */
private static String xorString( String s) {
    char[] buf = s.toCharArray();
    int len = buf.length;
    int i = 0;
    while (i < len) {
        char c = buf[i];
        switch (i % 5) {
            case 0: c ^= 0x3C; break;
            case 1: c ^= 0x12; break;
            case 2: c ^= 6 * 9; break;
            case 3: c ^= 28; break;
            default: c ^= 0x67; break;
        }
        buf[i] = c;
        i++;
    }
    return new String(buf);
}
}
