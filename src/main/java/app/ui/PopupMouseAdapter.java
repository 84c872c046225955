package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class PopupMouseAdapter extends MouseAdapter
	{
		private final DocumentWindow popupHost;
	
		PopupMouseAdapter(DocumentWindow popupHost)
		{
			this.popupHost = popupHost;
		}
	
		/**
		 * On popup trigger < set pending update > & < show popup menu >.
		 * @see DocumentWindow#showPopupAt
		 */
		public void mousePressed(MouseEvent event)
		{
			if (event.isPopupTrigger())
			{
				DocumentWindow.setPendingUpdate(popupHost, true);
				DocumentWindow.showPopupAt(popupHost, event.getX(), event.getY());
			}
		}
	
		/**
		 * If not popup trigger or pending update is set < do nothing >.
		 */
		public void mouseReleased(MouseEvent event)
		{
			if (event.isPopupTrigger() && ! DocumentWindow.hasPendingUpdate(popupHost))
			{
				DocumentWindow.showPopupAt(popupHost, event.getX(), event.getY());
			}
		}
	}
