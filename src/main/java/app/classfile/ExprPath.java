/*
 * Builds a dotted path from PathSegment entries, each a name with start and end DecodeState; the
 * constructor adds the first segment, so the list is never empty afterwards.
 */
package app.classfile;

import java.util.ArrayList;
import java.util.List;
import vm.DecodeState;

 class ExprPath { 
	public List segments;

	public ExprPath(String name, DecodeState start, DecodeState end) {
	    segments = new ArrayList();
	    addSegment( name, start, end ); 
	}

	public void addSegment(String name, DecodeState start, DecodeState end) {
	    segments.add( new PathSegment(name, start, end) );
	}

	public String toString() {
	    return joinSegments(segments.size());
	}

	/**
	 * Joins the first limit names with '.', e.g. names a, b and c with limit 2 give "a.b"; a limit
	 * above the list size makes List.get throw.
	 */
	public String joinSegments(int limit) {
	    StringBuffer buf = new StringBuffer();
	    for (int i=0; i<limit; i++) {
		if (i > 0) buf.append('.');
		buf.append(((PathSegment)segments.get(i)).name);
	    }
	    return buf.toString();
	}
    }
