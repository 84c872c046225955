/*
 * Runnable, queued by MainWindow, that builds the MainFrame from Grasp's deferred window, version
 * parts and strings, and stores it back in Grasp.
 */
package unnamed;

import app.ui.MainFrame;

class LaunchTask implements Runnable
{
	private final MainWindow splash;

	LaunchTask(MainWindow splash)
	{
		this.splash = splash;
	}

	public void run()
	{
		// Bit value 2 of the launch mode becomes the boolean flag: mode 3 gives true, mode 1
		// false.
		Grasp.setMainFrame(new MainFrame(Grasp.getDeferred(), (Grasp.getLaunchMode() & 2)!=0, 
			Grasp.getMajor(), Grasp.getMinor(), Grasp.getPatch(), Grasp.getOptionString(),
			Grasp.getVersionString(), Grasp.getSplash()));
	}
}
