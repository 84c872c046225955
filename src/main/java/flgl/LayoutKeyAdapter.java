/*
 * Turns key presses into label edits or deletions. When the selected node passes areAllowed(16),
 * Backspace and Delete drop the last character of its label and printable characters are appended;
 * the new length is stored in layout.labelLength, the label is set and the buffers are redrawn. In
 * every other case, Backspace and Delete remove the selection instead.
 */
package flgl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LayoutKeyAdapter extends KeyAdapter
{
   private final Layout layout;

   LayoutKeyAdapter(Layout layout)
   {
      this.layout = layout;
   }

   public void keyPressed(KeyEvent event)
   {
      int code = event.getKeyCode();
      char ch = event.getKeyChar();

      if (layout.selectedNode != null
          && layout.selectedNode.areAllowed(16))
      {
	 String label = layout.selectedNode.getLabel();
	 int length = label.length();
	 layout.labelLength = length;
	 String newLabel = new String();
	 boolean doit = false;
	 if ((code == KeyEvent.VK_BACK_SPACE
	       || code == KeyEvent.VK_DELETE)
	    && length > 0)
	 {
	    newLabel = label.substring(0, --length);
	    doit = true;
	 }
	 else if (ch != KeyEvent.CHAR_UNDEFINED && ch >= ' ')
	 {
	    // Control characters such as Enter and Tab are below the space and are ignored. Because
	    // this branch was taken, Backspace on an empty label changes nothing and does not delete
	    // the node.
	    newLabel = label + ch;
	    length++;
	    doit = true;
	 }
	 if (doit)
	 {
	    layout.labelLength = length;
	    layout.selectedNode.setLabel(newLabel);
	    layout.redrawBuffers(false);
	 }
      }
      else if (code == KeyEvent.VK_BACK_SPACE
	       || code == KeyEvent.VK_DELETE)
         layout.deleteSelected(true);
   }
}
