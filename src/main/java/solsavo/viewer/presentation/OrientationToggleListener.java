/*
 * Switches the list view between its two orientations when a toggle button is pressed. It sets the
 * split pane orientation, records the choice in the view and its settings, and moves the scroll
 * bar to the matching side of the list panel. Unlike the other listeners, it neither checks for an
 * unchanged state nor relayouts.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JToggleButton;

class OrientationToggleListener implements ActionListener {
	
	private final JToggleButton toggle;
	
	private final BasicPresentationListView listView;
	
	OrientationToggleListener(BasicPresentationListView listView, JToggleButton toggle) {
		this.listView = listView;
		this.toggle = toggle;
	}

	public void actionPerformed(ActionEvent e) {
		// The code passes 1 when the toggle is selected and 0 otherwise.
		BasicPresentationListView.getSplitPane(listView).setOrientation(toggle.isSelected() ? 1 : 0);
		BasicPresentationListView.setVertical(listView, toggle.isSelected());
		BasicPresentationListView.loadSettingsOf(listView).vertical = BasicPresentationListView.isVertical(listView);
		// The scroll bar is removed first so that re-adding it with a new layout constraint does
		// not leave it in the panel under its old placement.
		BasicPresentationListView.getListPanel(listView).remove(BasicPresentationListView.getScrollBar(listView));
		// This reads the flag just stored, so the scroll bar orientation always follows the
		// toggle.
		if(BasicPresentationListView.isVertical(listView)) {
			BasicPresentationListView.getScrollBar(listView).setOrientation(JScrollBar.VERTICAL);
			BasicPresentationListView.getListPanel(listView).add(BasicPresentationListView.getScrollBar(listView), decode(""));
		}
		else {
			BasicPresentationListView.getScrollBar(listView).setOrientation(JScrollBar.HORIZONTAL);
			BasicPresentationListView.getListPanel(listView).add(BasicPresentationListView.getScrollBar(listView), decode(""));
		}
		// The tooltip is picked from the toggle's current selection, and either branch replaces
		// the previous text.
		if(toggle.isSelected())
			toggle.setToolTipText(decode(""));
		else
			toggle.setToolTipText(decode(""));
	}

      // XOR with a repeating five-value key
      private static String decode(String s)
      {
        char ac[] = s.toCharArray();
        int l = ac.length;
        for(int i = 0; i < l; i++) {
          int key;
          switch(i % 5) {
            case 0: key = 110; break;
            case 1: key = 15; break;
            case 2: key = 93; break;
            case 3: key = 33; break;
            default: key = 54; break;
          }
          ac[i] = (char)(ac[i] ^ key);
        }

        return new String(ac);
      }

}
