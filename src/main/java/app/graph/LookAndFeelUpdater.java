package app.graph;

import app.ui.Resettable;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * On reset, refreshes the UI delegates of the whole component tree under the editor's root
 * component, so a new look and feel takes effect.
 */
class LookAndFeelUpdater implements Resettable {

	public void reset() {
		final Component c = EditorWindow.getRootComponent();
		SwingUtilities.updateComponentTreeUI(c);
	}
}
