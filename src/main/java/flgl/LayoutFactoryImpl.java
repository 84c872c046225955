/*
 * Builds bare graph elements for the layout: edges from two nodes plus bend points, and nodes,
 * each given null as its last constructor argument.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

class LayoutFactoryImpl implements LayoutFactory
{
   private final Layout layout;

   LayoutFactoryImpl(Layout layout)
   {
      this.layout = layout;
   }

   public Edge newEdge(Node t, Node h, DPoint3[] bendPositions)
   {
      return new Edge(t, h, bendPositions, null);
   }

   public Node newNode()
   {
      return new Node(null);
   }
}
