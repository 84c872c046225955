/*
 * Single-method callback that receives a string of text.
 */
package app.ui2;

public interface TextConsumer {

	public abstract void accept(String text);

}
