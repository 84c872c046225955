package app.graph;

// Selects an index in the entries list when run.
class SelectIndexTask implements Runnable
{
	public void run()
	{
		EditorWindow.getEntryList(cc).setSelectedIndex(index);
	}

	private final EditorWindow cc;
	private int index;

	public SelectIndexTask(EditorWindow w, int index)
	{
		cc = w;
		this.index = index;
	}
}
