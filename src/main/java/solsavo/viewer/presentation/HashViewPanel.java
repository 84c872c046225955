/*
 * A panel for the hash view whose preferred size is taken from the count label's preferred size
 * each time layout asks for it.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JPanel;

class HashViewPanel extends JPanel {

	private final BasicPresentationHashView hashView;
	
	HashViewPanel(BasicPresentationHashView hashView, boolean print) {
		// The flag goes to JPanel's double-buffering constructor.
		super(print);
		this.hashView = hashView;
	}

	public Dimension getPreferredSize() {
		// sized to match the count label
		return BasicPresentationHashView.getCountLabel(hashView).getPreferredSize();
	}

}
