/*
 * Serializable holder for one string carried as the application's own text flavor.
 */
package app.ui2;

import java.io.Serializable;

public class TextData implements Serializable {
	public String text;
}
