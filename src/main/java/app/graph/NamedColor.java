/*
 * Pairs a display name with a colour.
 */
package app.graph;

import java.awt.Color;

class NamedColor
{
	public String name;
	public Color color;

	public NamedColor(String name, Color color)
	{
		this.name = name;
		this.color = color;
	}
}
