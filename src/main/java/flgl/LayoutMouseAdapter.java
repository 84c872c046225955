/*
 * Drives mouse interaction through the interactionState field it shares with Layout. A press maps
 * the modifiers to an action mask and stops if the view has no back image. Otherwise it either
 * finishes a pending edge or, from state 0, starts node creation, edge creation, bend insertion or
 * selection. A release clears drag and busy state, runs the cleanup for the current state and
 * returns to state 0. Both handlers report the pointer, mapped through the view's move transform,
 * to position listeners.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LayoutMouseAdapter extends MouseAdapter
{
   private final Layout layout;

   // Set once a press has opened the popup, so a release does not open it again.
   private boolean popupPressed;

   LayoutMouseAdapter(Layout layout)
   {
      this.layout = layout;
   }

   public void mousePressed(MouseEvent event)
   {
      Component comp = event.getComponent();
      comp.requestFocus();
      Layout.PerViewData pvd = layout.getViewData(comp);
      int mods = event.getModifiers();
      // The mapped mask is kept as the selection filter and tested below in order: value 1 creates
      // a node, 2 starts an edge, 4 inserts a bend, and any of bits 3 to 10 (mask 0x7F8) selects.
      // The first match wins.
      mods = layout.getButtonAction(mods, pvd);
      layout.selectionFilter = mods;
      if (pvd.backImage_ == null)
         return;

      int x = event.getX();
      int y = event.getY();

      // While an edge is pending, a press with value 4 and areAllowed(2) adds a bend. Any other
      // press tries to attach the free end, and success returns to state 0. Every path here
      // returns without firing a position event. Any other nonzero state, including 2 with no
      // pending edge, ignores the press.
      if (layout.interactionState == 2
	  && layout.pendingEdge != null)
      {
	 if ((mods & 4) != 0
	     && layout.pendingEdge.areAllowed(2))
	    layout.addBendAt(x, y, pvd);
	 else if (layout.attachEdgeEnd(x, y, pvd))
	    layout.interactionState = 0;
	 return;
      }
      else if (layout.interactionState != 0)
         return;

      // For node and edge creation the state is set before the helper runs and is rolled back to 0
      // if the helper fails.
      if ((mods & 1) != 0)
      {
         layout.interactionState = 1;
         if (!layout.createNodeAt(x, y, pvd))
            layout.interactionState = 0;
      }
      else if ((mods & 2) != 0)
      {
         layout.interactionState = 2;
         if (!layout.beginEdgeAt(x, y, pvd))
            layout.interactionState = 0;
      }
      else if ((mods & 4) != 0)
      {
         // Unlike node and edge creation, state 3 is entered only after a bend has actually been
         // inserted.
         if (layout.insertBendAt(x, y, pvd))
	 {
	    layout.repaint();
	    layout.interactionState = 3;
	 }
      }
      else if ((mods & 0x7F8) != 0)
      {
	 layout.interactionState = 3;
	 // A double click reports the selected edge in preference to the selected node and ends the
	 // interaction without a position event. With neither selected it falls through, still in
	 // state 3.
	 if (event.getClickCount() == 2)
	 {
            if (layout.selectedEdge != null)
            {
	        layout.fireEdgeDoubleClicked(layout.selectedEdge);
                layout.interactionState = 0;
	        return;
	    }
            else if (layout.selectedNode != null)
            {
	        layout.fireNodeDoubleClicked(layout.selectedNode);
                layout.interactionState = 0;
	        return;
	    }
         }
	 else
	     layout.mousePressed(x, y, mods, pvd);
      }
      else if (event.isPopupTrigger())
      {
         // The popup trigger is tested only after every action value has failed to match.
         popupPressed = true;
         layout.popup_(x, y, pvd);
      }

      // z is 0 here, while the release handler uses layout.zDepth.
      DPoint3 pos = new DPoint3(x, y, 0.0);
      pos.transform(pvd.moveTransform_);
      layout.firePositionChanged(pos.x, pos.y, pos.z, true);
   }

   public void mouseReleased(MouseEvent event)
   {
      Component comp = event.getComponent();
      Layout.PerViewData pvd = layout.getViewData(comp);
      // Unlike the press handler, a missing back image does not abort here: checkSize_ runs and
      // the release is still processed.
      if (pvd.backImage_ == null)
         pvd.checkSize_();
      int x = event.getX();
      int y = event.getY();
      DPoint3 pos = new DPoint3(x, y, layout.zDepth);
      pos.transform(pvd.moveTransform_);

      if (layout.dragComponent != null)
      {
         // Restore the saved cursor.
         layout.dragComponent.setCursor(layout.savedCursor);
         layout.savedCursor = null;
         layout.dragComponent = null;
      }

      if (Layout.isBusy(layout))
      {
         Layout.setBusy(layout, false);
         pvd.setLockFlag(false);
         pvd.view.repaint();
      }

      if (layout.interactionState == 1)
      {
         layout.creatingNode = null;
         layout.repaintViews(true);
      }
      else if (layout.interactionState == 2)
      {
         // Returning keeps state 2, so the edge stays pending until a later press attaches its
         // end.
         return;
      }
      else if (layout.interactionState == 3)
      {
         // bendIndex is reset to -1, and the views are repainted only if a drag actually began.
         layout.bendIndex = -1;
         if (layout.dragStarted)
            layout.repaintViews(true);
         // else do nothing
      }
      else if (layout.interactionState == 4)
      {
	 layout.selectInRubberBand(pvd);
      }
      else if (layout.interactionState == 0
               && event.isPopupTrigger() && !popupPressed)
      {
         // A popup opens on release only when the press left the state at 0 and had not already
         // opened one.
         layout.popup_(x, y, pvd);
      }

      // Every path except state 2 ends back in state 0 with dragStarted cleared.
      layout.interactionState = 0;
      layout.dragStarted = false;
      layout.firePositionChanged(pos.x, pos.y, pos.z, true);
   }
}
