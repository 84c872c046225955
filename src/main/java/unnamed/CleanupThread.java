/*
 * Thread that deletes Grasp's marker file and lock file, skipping either when null.
 */
package unnamed;

class CleanupThread extends Thread
{
	public void run()
	{
		if (Grasp.getMarkerFile() != null) Grasp.getMarkerFile().delete();
		if (Grasp.getLockFile() != null) Grasp.getLockFile().delete();
	}
}
