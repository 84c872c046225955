/*
 * When the splash opens, stores and starts a DelayTimer of 3000 running DismissAction, then
 * unregisters itself so this happens once.
 */
package unnamed;

import app.ui.DelayTimer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StartupWindowListener extends WindowAdapter
{
	public void windowOpened(WindowEvent e)
	{
		Grasp.setTimer(new DelayTimer(3000, new DismissAction(this)));
		Grasp.getTimer().start();
		Grasp.getSplashWindow().removeWindowListener(this);
	}
}
