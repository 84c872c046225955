/*
 * Runnable that makes Grasp's splash window visible and syncs the toolkit so it is drawn.
 */
package unnamed;

import java.awt.Toolkit;

class ShowWindowTask implements Runnable
{
	public void run()
	{
		Grasp.getSplashWindow().setVisible(true);
		Toolkit.getDefaultToolkit().sync();
	}
}
