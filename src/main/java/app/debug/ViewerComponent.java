/*
 * Yields a List for a given DebugContext; ThreadListener.registerProvider and createViewer work
 * with this type.
 */
package app.debug;

import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;

public interface ViewerComponent
{
	public List listFor(DebugContext context);
}
