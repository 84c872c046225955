package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the first toggle button of the list view. It mirrors the button's selection into the
 * view's state and the settings' enabled flag, swaps the tooltip, and relayouts.
 */
class StateToggleListener implements ActionListener {
	
	private final BasicPresentationListView listView;
	
	StateToggleListener(BasicPresentationListView listView) {
		this.listView = listView;
	}

	public void actionPerformed(ActionEvent e) {
		// The early return skips duplicate action events whose selection matches the stored state,
		// which avoids a needless relayout.
		if(BasicPresentationListView.isToggleOneState(listView) == BasicPresentationListView.getToggleOne(listView).isSelected())
			return;
		
		BasicPresentationListView.setToggleOneState(listView, BasicPresentationListView.getToggleOne(listView).isSelected());
		// This reads the state set on the previous line, so those two steps must stay in this
		// order.
		BasicPresentationListView.loadSettingsOf(listView).enabled = BasicPresentationListView.isToggleOneState(listView);
		BasicPresentationListView.getToggleOne(listView).setToolTipText(BasicPresentationListView.isToggleOneState(listView) ? decode("") : decode("") );
		// The relayout happens only after state, settings and tooltip are all updated.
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
            case 0: key = 91; break;
            case 1: key = 33; break;
            case 2: key = 85; break;
            case 3: key = 124; break;
            default: key = 119; break;
          }
          ac[i] = (char)(ac[i] ^ key);
        }

        return new String(ac);
      }

}
