/*
 * Value key built from class name, member name, signature and index, comparing all four fields so
 * it can key hash-based collections.
 */
package app.debug;

class MemberKey
{
	private String className;
	private String memberName;
	private String signature;
	private int index;

	public MemberKey(String className2, String memberName2, String signature2,
					 int index2)
	{
		super();
		className = className2;
		memberName = memberName2;
		signature = signature2;
		index = index2;
	}

	/**
	 * Sums the three string hashes with index * 723; equal keys share all four fields and so hash
	 * alike.
	 */
	public int hashCode()
	{
		return className.hashCode()
				+ memberName.hashCode()
				+ signature.hashCode()
				+ index * 723;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof MemberKey))
			return false;

		MemberKey nKey = (MemberKey) other;
		return (index == nKey.index)
				&& memberName.equals(nKey.memberName)
				&& signature.equals(nKey.signature)
				&& className.equals(nKey.className);
	}
}
