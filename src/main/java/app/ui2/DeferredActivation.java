package app.ui2;

import app.debug.Refreshable;

/** Mark the panel ready and tell the handler.<br>
 */class DeferredActivation implements Runnable {
  private final ViewerPanel owner;

  DeferredActivation(ViewerPanel owner) { this.owner = owner; }

  public void run() {
    ViewerPanel.setReady(this.owner, true);

    Refreshable handler = ViewerPanel.getSelectionSource(this.owner).getHandler();
    if(handler != null) handler.refresh(this.owner);
    }
  }
