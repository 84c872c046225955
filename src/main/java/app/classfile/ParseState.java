/*
 * Mutable state shared by the parse calls of one scan: the pending and visited inner-class names,
 * the referenced line flags, and the method-line lookup's inputs and result.
 */
package app.classfile;

import java.util.HashMap;

class ParseState {
	public HashMap pendingClasses;
	public HashMap visitedClasses;
	public boolean[] referencedFlags;
	public int flagCount;
	public String methodName;
	public int maxPc;
	public int foundLine;

	public ParseState () {
		pendingClasses = new HashMap();
		visitedClasses = new HashMap();
	}
}
