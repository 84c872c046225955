/*
 * Orders Class objects by the part of their name after the last underscore. For example "p.Foo_b"
 * sorts before "q.Bar_c" because "b" < "c". A name without an underscore is compared whole, since
 * lastIndexOf gives -1 and substring(0) keeps everything.
 */
package app.debug;

import java.util.Comparator;

class ClassNameComparator implements Comparator
{
	private final ClassCache owner;


	ClassNameComparator(ClassCache owner)
	{
		this.owner = owner;
	}


	public int compare(Object o1, Object o2)
	{
		String name1 = ((Class)o1).getName();
		String name2 = ((Class)o2).getName();

		int i = name1.lastIndexOf('_');
	
		name1 = name1.substring(i + 1);
	
		i = name2.lastIndexOf('_');
	
		name2 = name2.substring(i + 1);

		return name1.compareTo(name2);
	}
}
