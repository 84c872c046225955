package app.graph;

import java.util.Comparator;

class ListItemComparator implements Comparator
{
	ListItemComparator() { }

	public int compare(Object obj1, Object obj2)
	{
		if (!(obj1 instanceof ListItem) || !(obj2 instanceof ListItem))
			return 0; // treated as equal unless both are ListItem
		ListItem a = (ListItem) obj1, b = (ListItem) obj2;

		// sort in following components: kind, priority, then qualifier
		int temp = a.entry.compareKind(b.entry);
		if (temp != 0)
			return temp;
		if (a.priority != b.priority)
		{
			// higher priority comes first
			return a.priority > b.priority ? -1 : 1;
		}
		if (a.qualifier == null)
		{
			if (b.qualifier != null)
				return -1; // no qualifier before qualifier
		}
		else
		{
			if (b.qualifier == null)
				return 1; // qualifier after no qualifier
			temp = a.qualifier.compareTo(b.qualifier);
			if (temp != 0)
				return temp;
		}
		return a.compareTo(b);
	}
}
