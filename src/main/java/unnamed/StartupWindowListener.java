package unnamed;

import app.ui.DelayTimer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StartupWindowListener extends WindowAdapter
{
	public void windowOpened(WindowEvent e)
	{
		Grasp.setDismissTimer(new DelayTimer(3000, new DismissAction(this)));
		Grasp.getStartupMonitor().splashOpened();
		Grasp.getSplashFrame().removeWindowListener(this);
	}
}
