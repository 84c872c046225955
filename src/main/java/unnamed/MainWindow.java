/*
 * Splash window that, on first paint, sets Grasp's launched flag and queues a LaunchTask with
 * invokeLater. The main frame is therefore built on the event thread only after the splash has
 * been drawn.
 */
package unnamed;

import app.ui.SplashWindow;

import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.SwingUtilities;

class MainWindow extends SplashWindow
{
	MainWindow(Frame f, String iconPathName, String versionStr)
	{
		super(f, iconPathName, versionStr);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// start the launch only once, after the first paint
		if (!Grasp.isLaunched()) {
			Grasp.setLaunched(true);
			SwingUtilities.invokeLater(new LaunchTask(this));
		}
	}
}
