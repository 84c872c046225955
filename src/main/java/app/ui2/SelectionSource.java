package app.ui2;

import app.debug.ThreadListener;

/** Supplies the handler that reacts to tree and panel changes.
 **/public interface SelectionSource {

//============================= property methods ============================

  /** Get the handler, or null if there is none.<br>
   */  ThreadListener getHandler();

  /** Tell whether the handler should be notified now.<br>
   */  boolean isCurrent();

  boolean isEnabled();

}
