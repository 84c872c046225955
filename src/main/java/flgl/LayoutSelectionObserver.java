package flgl;

/**
 **
 ** Notify layout client of selection changes
 **
 **/
public interface LayoutSelectionObserver {

	/**
	 * applyingLayout tells whether the change comes from applying a layout.
	 */
	public void selectionsChanged(boolean applyingLayout);
}
