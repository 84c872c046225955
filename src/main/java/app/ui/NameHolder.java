/*
 * Holds a text fixed at construction and returns it from toString.
 */
package app.ui;

	class NameHolder
	{
		private String text;
	
		public NameHolder(String text)
		{
			this.text = text;
		}
	
		@Override public String toString()
		{
			return text;
		}
	}
