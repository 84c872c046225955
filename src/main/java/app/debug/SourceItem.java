/*
 * Supplies a List to a list view; ThreadListener.addListView takes one as its source.
 */
package app.debug;

import java.util.List;

public interface SourceItem
{
	public List getList();
}
