/*
 * Listens for status changes and refreshes the editor window through the application. It ignores
 * every argument and passes false for all four options.
 */
package app.graph;

import app.ui.StatusCallback;

// Refreshes the application when the state changes.
class RefreshListener implements StatusCallback
{
	public void onStateChanged(boolean someDirty, int webPoolChange,
		boolean importedFile)
	{
		EditorWindow.getApplication(cc).showEditorWindow(false, false, false, false);
	}

	RefreshListener(EditorWindow w)
		{ cc = w; }

	private final EditorWindow cc;
}
