/*
 * Pairs a matched label entry with a position, an optional qualifier and a priority. Natural
 * ordering uses only the entry and the position. ListItemComparator also weighs kind, priority and
 * qualifier. The double-click handler reads the priority to decide whether an item may be added.
 */
package app.graph;

// Wrapper for matched labels so that priority can be assigned.
class ListItem implements Comparable
{
	public LabelEntry entry;
	public int position;
	public String qualifier;
	public int priority;

	public ListItem(LabelEntry entry, int position, String qualifier, int priority)
	{
		this.entry = entry;
		this.position = position;
		this.qualifier = qualifier;
		this.priority = priority;
	}

	public int compareTo(Object obj)
	{
		// Anything that is not a ListItem sorts after this item.
		if (!(obj instanceof ListItem))
			return -1;
		ListItem item = (ListItem) obj;

		// order by entry first, then position
		int temp = entry.compareTo(item.entry);
		if (temp != 0)
			return temp;
		// Two items with equal entries are ordered by position, lower first; priority and
		// qualifier never affect this ordering.
		if (position != item.position)
			return position < item.position ? -1 : 1;
		return 0;
	}

	public String toString()
	{
		// When a qualifier is present it is appended after the entry text and closed with "]".
		if (qualifier != null)
		{
			return entry.toString() + decodeString("") + qualifier + "]";
		}
		return entry.toString();
	}

	// decodes an XOR-masked string
	private static String decodeString(String str)
	{
		// Masks cycle through five values by index modulo 5, the same scheme used in LabelEntry
		// but with different masks.
		char[] chars = str.toCharArray();
		int limit = chars.length;
		for (int i = 0; i < limit; ++i)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 67; break;
			case 1: mask = 55; break;
			case 2: mask = 44; break;
			case 3: mask = 105; break;
			default: mask = 71; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars);
	}
}
