/*
 * Orders SourceRange nodes by bits read from lineNumber: bit 0x02 set sorts first, then bit 0x800
 * set sorts last, and only then does text decide.
 */
package app.ui;

import java.util.Comparator;

import app.classfile.SourceRange;

class NodeOrderComparator implements Comparator {

	public int compare(Object ob1, Object ob2) {
		SourceRange n1 = (SourceRange) ob1;
		SourceRange n2 = (SourceRange) ob2;

		int f1 = n1.lineNumber;
		int f2 = n2.lineNumber;

		// For example 0x02 against 0x00 returns -1, putting the 0x02 node first.
		if ((f1 & 0x02) != (f2 & 0x02))	return ((f1 & 0x02) == 0) ? +1 : -1;
		if ((f1 & 0x800) != (f2 & 0x800))	return ((f1 & 0x800) == 0) ? -1 : +1;

		return (n1.text.compareTo(n2.text));
	}
}
