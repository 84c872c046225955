/*
 * Timer action that hides and disposes the splash window, shows the deferred window and stops the
 * timer. It also clears Grasp's splash and deferred references, so after one run both are null.
 */
package unnamed;

import app.ui.DeferredVisibility;
import app.ui.SplashWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissAction implements ActionListener
{
	private final StartupWindowListener startupListener;

	DismissAction(StartupWindowListener startupListener)
	{
		this.startupListener = startupListener;
	}

	public void actionPerformed(ActionEvent e)
	{
		Grasp.getSplashWindow().setVisible(false);
		Grasp.getSplashWindow().dispose();
		Grasp.setSplashWindow((SplashWindow) null);
		Grasp.getDeferred().show();
		Grasp.setDeferred((DeferredVisibility) null);
		Grasp.getTimer().stop();
	}
}
