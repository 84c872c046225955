package app.ui2;

import app.debug.ViewerEntry;

/** One selectable panel of the card layout.<br>
 */class CardItem {

//============================= primary methods =============================

  public CardItem(String label, ViewerEntry factory, int index) {
    this.label = label;
    this.id = Integer.toString( idCounter++);
    this.factory = factory;
    this.index = index;
  }

  public String toString() { return label; }

  public String label;  // selection text
  public String id;     // card name in the layout
  public ViewerEntry factory;
  public boolean built;
  public int index;     // position in the panel array

  private static int idCounter = 0;
}
