/*
 * Copies the selected nodes of a Layout, with every edge whose two ends are both selected, into a
 * GraphSelectionData, puts it on the system clipboard and also keeps it in a static field as a
 * fallback. Pasting reads that data back, or the fallback, and adds fresh copies to the layout,
 * shifted slightly and selected. Each node's data field serves as a scratch link from a node to
 * its copy, so edges can be rewired onto the copied endpoints. The node pass must therefore always
 * run before the edge pass.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/// Copy and paste selected nodes and edges
public class CCPU {
  
  /**
   * flavorClass has no initializer of its own, so the class loaded here stays cached after this
   * static initializer runs.
   */
  private static DataFlavor flavor = new DataFlavor(CCPU.flavorClass == null
      ? (CCPU.flavorClass = classForName(unscramble(""))) : CCPU.flavorClass,
      unscramble("")) ;
  
  private static Toolkit toolkit = Toolkit.getDefaultToolkit() ;
  
  private static GraphSelectionData lastCopied ;
  
  private Layout layout ;
  
  static Class flavorClass ;
  
  public CCPU(Layout layout) {
    this.layout = layout ;
  }
  
  /// Copies selected nodes and the edges between them to the system clipboard
  public void copySelected() {
    Node node ;
    this.layout.getGraph();
    Node[] nodes = this.layout.getSelectedNodes(), copiedNodes = new Node[nodes.length] ;
    for (int i = 0 ; i< nodes.length ; i++) {
      node = nodes[i].copyNode() ;
      // Records the copy on the original node, so the edge pass below can find the copied
      // endpoints.
      nodes[i].data = node ;
      copiedNodes[i] = node ;
    }
    
    Edge edge ;
    int n = 0 ;
    // This first pass only counts qualifying edges so the array can be sized exactly; the second
    // pass fills it in the same enumeration order.
    for (Enumeration e = this.layout.getGraph().getEdges() ; e.hasMoreElements() ;) { 
      edge = (Edge)e.nextElement() ;
      if (this.layout.isSelected(edge.getTail()) && this.layout.isSelected(edge.getHead()))
        n++ ;
    }
    
    Edge[] copiedEdges = new Edge[n] ;
    int i = 0 ;
    Edge newEdge ;
    for (Enumeration e = this.layout.getGraph().getEdges() ; e.hasMoreElements() ;) { 
      edge = (Edge)e.nextElement() ;
      if (this.layout.isSelected(edge.getTail()) && this.layout.isSelected(edge.getHead())) {
        newEdge = edge.copyEdge(((Node)edge.getTail().data), ((Node)edge.getHead().data)) ;
        copiedEdges[i++] = newEdge ;
      }
    }
    
    GraphSelection sel ;
    GraphSelectionData gsd = new GraphSelectionData() ;
    gsd.copiedNodes_ = copiedNodes ;
    gsd.copiedEdges_ = copiedEdges ;
    
    // Kept so paste still works when the clipboard cannot be read or holds data of another flavor.
    lastCopied = gsd ;
    sel = new GraphSelection(gsd) ;
    
    try {
      // The selection acts as its own owner; its lostOwnership does nothing.
      toolkit.getSystemClipboard().setContents(sel, sel) ;
    } catch (IllegalStateException e) {
      JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /// Pastes nodes and edges from the system clipboard, or else from the last copy
  public boolean paste() {
    
    this.layout.unselectItems() ;
    
    Node node ;
    Edge edge ;

    // get content
    Transferable content = null ;
    try {
      content = toolkit.getSystemClipboard().getContents(this) ;
    } catch (IllegalStateException e) {
      JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.ERROR_MESSAGE);
    }
    
    GraphSelectionData gsd = null ;
    try {
      // Any failure getting the data, such as another flavor on the clipboard, leaves gsd null and
      // falls through to lastCopied.
      if (content != null)
        gsd = (GraphSelectionData)content.getTransferData(flavor) ;
    } catch (Exception e) {}
    
    if (gsd == null)
      gsd = lastCopied ;
    
    if (gsd == null)
      return(false) ;
    
    if (gsd.copiedNodes_ == null || gsd.copiedNodes_.length == 0)
      return(false) ;
      
    double scale = this.layout.getScale(null) ;
    // The offset is 10 divided by the layout's scale, so at scale 2 each pasted item moves by 5 in
    // both directions.
    double dx = 10.0 / scale ;
    double dy = dx ;
    
    for (int i = 0 ; i< gsd.copiedNodes_.length ; i++) {
      // Copies again rather than adding the stored nodes, so pasting the same data twice yields
      // two independent sets of nodes.
      node = gsd.copiedNodes_[i].copyNode() ;
      gsd.copiedNodes_[i].data = node ;
      node.move(dx, dy) ;
      this.layout.addNode(node) ;
      this.layout.setNodeSelected(node, true) ;
      gsd.copiedNodes_[i].data = node ;
    }
    
    // Runs after the node loop because each stored edge's endpoints must already point, through
    // data, to the node just pasted.
    if (gsd.copiedEdges_ != null && gsd.copiedEdges_.length != 0) {
      Edge newEdge ;
      for (int i = 0 ; i< gsd.copiedEdges_.length ; i++) {
        edge = gsd.copiedEdges_[i] ;
        newEdge = edge.copyEdge(((Node)edge.getTail().data), ((Node)edge.getHead().data)) ;
        newEdge.move(dx, dy) ;
        this.layout.addEdge(newEdge) ;
      }
    }
    
    return(true) ;
  }  
  
  /**
   * Turns a missing class into an unchecked error, since it is called from a static field
   * initializer, which cannot throw checked exceptions.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name) ;
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()) ;
    }
  }
  
  static DataFlavor getFlavor() {
    return flavor ;
  }
  
  /// XORs each character with a repeating five-value key
  private static String unscramble(String s) {
    char[] cs = s.toCharArray() ;
    int length = cs.length ;
    for (int i = 0 ; i < length ; i++) {
      int index = i ;
      char ch = cs[index] ;
      int key ;
      switch (i % 5) {
        case 0:
          key = 84 ;
          break ;
        case 1:
          key = 23 ;
          break ;
        case 2:
          key = 51 ;
          break ;
        case 3:
          key = 96 ;
          break ;
        default:
          key = 8 ;
          break ;
      }
      cs[index] = (char) (ch ^ key) ;
    }
    return new String(cs) ;
  }
  
  public class GraphSelection implements Transferable, ClipboardOwner {
   
    public GraphSelection(GraphSelectionData gsd) {
      super() ;
      flavors = new DataFlavor[] { CCPU.getFlavor() } ;
      this.data = gsd ;
    }
    
    public DataFlavor[] getTransferDataFlavors() {
      return flavors ;
    }
    
    public boolean isDataFlavorSupported(DataFlavor df) {
      return (df.equals(CCPU.getFlavor())) ;
    }
    
    /**
     * Hands out the held object itself rather than a copy.
     */
    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException {
      if (df.equals(CCPU.getFlavor()))
        return data ;
      
      throw new UnsupportedFlavorException(df) ;  
    }
    
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {}
    
    DataFlavor[] flavors ;
    
    private GraphSelectionData data ;

  }
  
  /**
   * A non-static inner class, so it can only be created from within a CCPU instance, as
   * copySelected does.
   */
  public class GraphSelectionData implements Serializable {

    public Node[] copiedNodes_ ;
    
    public Edge[] copiedEdges_ ;
    
    protected GraphSelectionData() {}
  }

}
