package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class PopupMouseAdapter extends MouseAdapter
	{
		private final MatrixOwner popupHost;
	
		PopupMouseAdapter(MatrixOwner popupHost)
		{
			this.popupHost = popupHost;
		}
	
		/**
		 * On popup trigger < set pending update > & < show popup menu >.
		 * @see MatrixOwner#showPopupAt
		 */
		public void mousePressed(MouseEvent event)
		{
			if (event.isPopupTrigger())
			{
				MatrixOwner.setPendingUpdate(popupHost, true);
				MatrixOwner.showPopupAt(popupHost, event.getX(), event.getY());
			}
		}
	
		/**
		 * If not popup trigger or pending update is set < do nothing >.
		 */
		public void mouseReleased(MouseEvent event)
		{
			if (event.isPopupTrigger() && ! MatrixOwner.hasPendingUpdate(popupHost))
			{
				MatrixOwner.showPopupAt(popupHost, event.getX(), event.getY());
			}
		}
	}
