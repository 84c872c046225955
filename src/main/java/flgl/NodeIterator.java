/*
 * Hands out the graph's nodes in index order through firstNode and nextNode, then each element of
 * layout.auxiliaryNodes. The field next always holds the node to return and becomes null once both
 * sources are used up.
 */
package flgl;

import flgl.graph.Node;

import java.util.Iterator;

/**
 * Walks the nodes of a layout: the graph nodes, then the auxiliary nodes.
 */
class NodeIterator {
   private final Layout layout;
   private Node next;
   private Iterator auxiliary;

   NodeIterator(Layout layout) {
      this.layout = layout;
      next = layout.graph.firstNode();
      if (next == null)
         nextAuxiliary();
   }

   private void nextAuxiliary() {
      if (auxiliary == null)
         auxiliary = layout.auxiliaryNodes.iterator();
      next = auxiliary.hasNext() ? (Node) auxiliary.next() : null;
   }

   public boolean hasNext() {
      return next != null;
   }

   public Node next() {
      Node node = next;
      // auxiliary stays null while graph nodes remain, so once it is set the walk has switched to
      // the auxiliary list.
      if (auxiliary == null) {
         next = layout.graph.nextNode(node);
         if (next == null)
            nextAuxiliary();
      }
      else
         nextAuxiliary();
      return node;
   }
}
