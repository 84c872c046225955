/*
 * When run, passes the stored value and owning panel to the host's handler through addView, with a
 * decoded name and three zeros; it does nothing without a handler.
 */
package app.ui2;

import app.debug.ThreadListener;

/** Pass a value to the panel's handler later.<br>
 */class DeferredAction implements Runnable {
  private Object value;
  private final ViewerPanel owner;

  public DeferredAction(ViewerPanel owner, Object value)
    { this.owner = owner; this.value = value; }

  public void run(){
        // The handler is looked up at run time, not at construction.
        ThreadListener handler = ViewerPanel.hostOf(this.owner).getHandler();
        if(handler != null) handler.addView(unscramble(""),
                value, this.owner,
                0, 0, 0); }

  /** Decode scrambled string.<br>
   */  private static String unscramble( String text) {
        char chars[] = text.toCharArray();
        for( int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= ((i % 5 == 0) ? 'i' : ((i % 5 == 1) ? '4' :
                                  ((i % 5 == 2) ? 'M' : ((i % 5 == 3) ? '8' : '5'))));
        return new String( chars);
    }
}
