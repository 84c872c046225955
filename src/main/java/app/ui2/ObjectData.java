/*
 * Serializable holder for one string, carried by the object flavor of TextSelection.
 */
package app.ui2;

import java.io.Serializable;

public class ObjectData implements Serializable {
	public String text;
}
