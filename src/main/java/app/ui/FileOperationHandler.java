/*
 * Callback for one file, a selection of files, or a selection placed at x, y within an owner
 * component.
 */
package app.ui;

import java.awt.Component;
import java.io.File;

	public interface FileOperationHandler
	{
		void onFile(File file);

		void onSelection(Object[] selectedFiles);

		void onSelectionInWindow(Object[] selectedFiles, Component owner, int x, int y);
	}
