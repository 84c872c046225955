package app.ui;

import java.awt.Point;
import java.io.File;
import java.util.List;

public interface FileDropHandler {
	public boolean isDropAllowed(Point location);

	/** location is in coordinates relative to the component the listeners
	    are attached to. */
	public void dropFiles(List<File> filenames, Point location);
}
