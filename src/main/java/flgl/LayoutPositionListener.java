package flgl;

/**
 **
 ** Supply layout client with changes in mouse position
 **
 **/
public interface LayoutPositionListener {

	/**
	 * Called with the current mouse position and selection.
	 */
	public void positionChanged(LayoutPositionEvent e);
}
