/*
 * Records one named step of an ExprPath together with its start and end DecodeState references.
 */
package app.classfile;

import vm.DecodeState;

 class PathSegment {
	public String name;
	public DecodeState startRef;
	public DecodeState endRef;

	public PathSegment(String name, DecodeState start, DecodeState end) {
	    this.name = name;
	    this.startRef = start;
	    this.endRef = end;
	}
    }
