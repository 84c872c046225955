/*
 * When run, marks the panel as evaluating, even without a handler, then registers it with the
 * host's handler if one exists.
 */
package app.ui2;

import app.debug.ThreadListener;

/** Mark the panel ready and tell the handler.<br>
 */class DeferredActivation implements Runnable {
  private final ViewerPanel owner;

  DeferredActivation(ViewerPanel owner) { this.owner = owner; }

  public void run() {
    ViewerPanel.setEvaluating(this.owner, true);

    ThreadListener handler = ViewerPanel.hostOf(this.owner).getHandler();
    if(handler != null) handler.registerProvider(this.owner);
    }
  }
