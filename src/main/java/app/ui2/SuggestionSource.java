/*
 * Offers suggestions for typed text and decides whether text may be inserted.
 */
package app.ui2;

import java.util.List;

public interface SuggestionSource {

	public abstract List suggest(String text);

	public abstract boolean canInsert(String text, java.awt.Component proposingComponent);

}
