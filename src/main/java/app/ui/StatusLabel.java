/*
 * setValue2 records the state that getValue2 later boxes and returns, and picks the shown text
 * through unscramble; setEditable maps editability onto the enabled state.
 */
package app.ui;

import javax.swing.JLabel;

/**
 * A label that shows one of four texts depending on an integer state index.
 * The state index is exposed as the value of the label.
 */

public class StatusLabel extends JLabel implements EditableValue {
    public StatusLabel() {
        setText(unscramble(""));
        }
    
    public void setValue2(Object v) {
        // A null argument throws NullPointerException and a non-Integer one ClassCastException,
        // before any text or state changes.
        int state = ((Integer)v).intValue();
        
        // Values outside 0 to 3 keep the previous text, yet State is still updated below.
        switch (state) {
          case 0: setText(unscramble(""));          break;
          case 1: setText(unscramble(""));          break;
          case 2: setText(unscramble(""));          break;
          case 3: setText(unscramble(""));          break;
          }
        
        State = state;
        }
    public Object getValue2() {
        return new Integer(State);
        }
    
    public void setEditable(boolean e) {
        setEnabled(e);
        }
    
    protected int State;
    
    private static String unscramble(String s) {
        char[] encrypted = s.toCharArray();
        char[] unencrypted = encrypted;
        
        // Each char is XORed with one of five keys chosen by its position modulo 5, so applying
        // the same keys twice restores the input; toCharArray yields a fresh array, leaving the
        // argument string untouched.
        for (int i = 0, n = unencrypted.length; i < n; i++)
            switch (i % 5) {
              case 0: unencrypted[i] = (char)(51 ^ encrypted[i]); break;
              case 1: unencrypted[i] = (char)(67 ^ encrypted[i]); break;
              case 2: unencrypted[i] = (char)(106 ^ encrypted[i]); break;
              case 3: unencrypted[i] = (char)(45 ^ encrypted[i]); break;
              default: unencrypted[i] = (char)(2 ^ encrypted[i]); break;
              }
        
        return new String(unencrypted);
    }
    }
