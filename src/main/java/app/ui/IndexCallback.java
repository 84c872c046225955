/*
 * Callback that receives a single integer index from its caller.
 */
package app.ui;

public interface IndexCallback {
	public void onIndex(int index);
}
