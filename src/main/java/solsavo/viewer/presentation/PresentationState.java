/*
 * Holds the list view settings that the listeners write to. Scale and gain both start at 40, which
 * the gain readout maps to 1.
 */
package solsavo.viewer.presentation;

class PresentationState {

	public boolean vertical;

	public boolean enabled;

	public boolean locked;

	public int scaleValue = 40;

	public int gainValue = 40;
	
	private PresentationState() { }
	
	PresentationState(ListViewShownListener l) {
		this();
	}

}
