/*
 * Holds one arrow style's name, colour and flags for dashed lines and arrowheads.
 */
package app.graph;

import java.awt.Color;

class ArrowStyle
{
	public String name;
	public Color color;
	public boolean dashed;
	public boolean arrowed;

	public ArrowStyle(String name, Color color, boolean dashed, boolean arrowed)
	{
		this.name = name;
		this.color = color;
		this.dashed = dashed;
		this.arrowed = arrowed;
	}
}
