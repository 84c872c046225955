/*
 * Handles the second toggle button of the list view. It copies the button's selection into the
 * view's state and settings, switches the button's tooltip, and relayouts.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LevelToggleListener implements ActionListener {
	
	private final BasicPresentationListView listView;
	
	LevelToggleListener(BasicPresentationListView listView) {
		this.listView = listView;
	}

	public void actionPerformed(ActionEvent e) {
		// This returns early when the stored state already matches the button, so a repeated
		// action event does no relayout.
		if(BasicPresentationListView.isToggleTwoState(listView) == BasicPresentationListView.getToggleTwo(listView).isSelected())
			return;
		
		BasicPresentationListView.setToggleTwoState(listView, BasicPresentationListView.getToggleTwo(listView).isSelected());
		// The state has to be set on the previous line before this copy reads it.
		BasicPresentationListView.loadSettingsOf(listView).locked = BasicPresentationListView.isToggleTwoState(listView);
		// The tooltip is chosen from the new state, so it always matches the current selection.
		BasicPresentationListView.getToggleTwo(listView).setToolTipText(BasicPresentationListView.isToggleTwoState(listView) ? decode("") : decode(""));
		BasicPresentationListView.relayout(listView, true);
	}

      // XOR with a repeating five-value key
      private static String decode(String s)
      {
        char ac[] = s.toCharArray();
        int l = ac.length;
        for(int i = 0; i < l; i++) {
          int key;
          switch(i % 5) {
            case 0: key = 90; break;
            case 1: key = 120; break;
            case 2: key = 99; break;
            case 3: key = 121; break;
            default: key = 80; break;
          }
          ac[i] = (char)(ac[i] ^ key);
        }

        return new String(ac);
      }

}
