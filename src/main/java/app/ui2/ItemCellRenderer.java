/*
 * Renders list entries with a colored icon and a font style that reflect each entry's properties,
 * and underlines static entries. getListCellRendererComponent sets the paintOutline flag that
 * paintComponent reads, so the two run as a pair for each cell. Values that are not entries get
 * the default rendering.
 */
package app.ui2;

import app.ui.Dialogs2;
import app.ui.FileIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer extends DefaultListCellRenderer {
	private boolean paintOutline;
	private final SelectionDialog owner;

	ItemCellRenderer(SelectionDialog owner) {
		this.owner = owner;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if(!(value instanceof ListEntry))
			return this;

		Color iconColor;
		// Depth 0 is orange, 1 green, 2 and 4 yellow, 3 cyan; any other depth, negative ones
		// included, is black.
		int s = ((ListEntry) value).getInheritanceDepth();
		if(s == 0)
			iconColor = Color.orange;
		else if(s == 1)
			iconColor = Color.green;
		else if(s == 2 || s == 4)
			iconColor = Color.yellow;
		else if(s == 3)
			iconColor = Color.cyan;
		else
			iconColor = Color.black;
		boolean disabled = !((ListEntry) value).isAccessible();
		boolean cull = !((ListEntry) value).isExposed();
		// Flag bits are added: an inaccessible, unexposed entry passes 16 + 4 = 20. The icon
		// height is the label's preferred height minus 2.
		setIcon(FileIcon.getColoredIconWithFlags(7, getPreferredSize().height - 2, iconColor,
			(disabled ? 16 : 0)
			+ (cull ? 4 : 0)
			));
		Font f = getFont();
		// Masking with 0xfffd clears only the italic bit (value 2), so bold is kept on entries
		// that are not abstract.
		if(f != null) {
			int style = f.getStyle();
			if(((ListEntry) value).isAbstract())
				setFont((f.deriveFont(style | Font.ITALIC)));
			else
				setFont((f.deriveFont(style & 0xfffd)));
		}
		paintOutline = ((ListEntry) value).isStatic();
		return this;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(paintOutline)
			Dialogs2.underlineLabelText(g, this);
	}

	/**
	 * For example, a preferred height of 17 becomes (17 + 1) / 3 = 6.
	 */
	public Dimension getPreferredSize() {
		Dimension s = super.getPreferredSize();
		// a single-space entry is drawn a third as tall
		if(getText().equals(" "))
			return new Dimension(s.width, (s.height + 1) / 3);
		return s;
	}

}
