package app.ui2;

/** Receives notice when a tree selection is made.
 **/public interface TreeTarget {

  void onSelected( ExpandableTree owner);

}
