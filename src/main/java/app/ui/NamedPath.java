package app.ui;

	public class NamedPath
	{
		/**
		 * Named path
		 */
		private String path;
		/**
		 * Displayed name
		 */
		private String displayName;

		public NamedPath(String displayName, String path)
		{
			this.displayName = displayName;
			this.path = path;
		}

		/**
		 * @return the path
		 */
		public String getPath()
		{
			return path;
		}
		/**
		 * @see Object#toString()
		 */
		@Override public String toString()
		{
			return displayName;
		}
	}
