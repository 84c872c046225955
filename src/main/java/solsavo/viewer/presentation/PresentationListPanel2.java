package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JPanel;

// Panel that takes its preferred size from the list view's count label
class PresentationListPanel2 extends JPanel {
	PresentationListPanel2(BasicPresentationListView listView, boolean virtual) {
		super(virtual);
		this.listView = listView;
	}

	public Dimension getPreferredSize() {
		return BasicPresentationListView.getCountLabel(listView).getPreferredSize();
	}

	private final BasicPresentationListView listView;
}
