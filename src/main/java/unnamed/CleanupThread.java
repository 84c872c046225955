package unnamed;

class CleanupThread extends Thread
{
	public void run()
	{
		if (Grasp.getTempFile() != null) Grasp.getTempFile().delete();
		if (Grasp.getLockFile() != null) Grasp.getLockFile().delete();
	}
}
