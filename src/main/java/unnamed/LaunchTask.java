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
		Grasp.setAppContext(new MainFrame(Grasp.getApplication(), (Grasp.getOptions() & 2)!=0, 
			Grasp.getInstallPath(), Grasp.getUserPath(), Grasp.getCommandLine(), Grasp.getLocaleName(),
			Grasp.getLookAndFeel(), Grasp.getStartFile()));
	}
}
