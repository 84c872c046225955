package app.ui;

	class SelectIndexTask implements Runnable
	{
		private int index;
		private final FileChooserPanel owner;
	
		/**
		* Creates task, which selects item on specified list index.
		* @param owner panel whose file list gets the selection
		* @param index to select
		*/
		public SelectIndexTask(FileChooserPanel owner, int index)
		{
			this.owner = owner;
			this.index = index;
		}
	
		public void run()
		{
			FileChooserPanel.getFileList(owner).setSelectedIndex(index);
		}
	}
