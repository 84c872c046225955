/*
 * Tree cell editor made of a slider and a label, for array nodes with more elements than
 * maxChildren. isCellEditable admits only a selected node wrapping such an ArrayReference.
 * getTreeCellEditorComponent sets the slider range to the surplus and its position to the node's
 * childCount. Slider changes go to a SliderChangeListener, which can reach the controller through
 * the static getOwner. Stopping always succeeds, and cancelling forgets the node and value.
 */
package app.debug;

import com.sun.jdi.ArrayReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class TreeMouseHandler extends JPanel implements TreeCellEditor
{
	protected JTree tree;
	protected JSlider slider;
	protected JLabel label;
	protected boolean editing;
	protected Object value;
	protected NodeBase currentNode;
	protected ArrayList listeners;
	private final DebugController owner;


	public TreeMouseHandler(DebugController owner, JTree tree)
	{
		super(false);

		this.owner = owner;
		editing = false;
		this.listeners = new ArrayList();

		setLayout(new BorderLayout());

		this.tree = tree;
		setBorder(BorderFactory.createLineBorder(getForeground(), 1));

		slider = new JSlider();
		add(slider, decodeString(""));

		label = new JLabel("");
		slider.addChangeListener(new SliderChangeListener(this));

		add(label, decodeString(""));
	}


	/**
	 * Looks at the tree's current selection, not at the event, so the answer depends on what is
	 * selected when the tree asks.
	 */
	public boolean isCellEditable(EventObject event)
	{
		TreePath selPath = tree.getSelectionPath();

		if (selPath == null)
		{
			return false;
		}

		Object item = ((DefaultMutableTreeNode)selPath.getLastPathComponent()).getUserObject();
		if (!(item instanceof NodeBase))
		{
			return false;
		}

		NodeBase node = (NodeBase)item;

		if (node.value == null)
		{
			return false;
		}

		if (!(node.value instanceof ArrayReference))
		{
			return false;
		}
		ArrayReference array = (ArrayReference)node.value;

		// For example, length 250 with maxChildren 100 gives 150 > 0, so the node is editable;
		// length 100 with maxChildren 100 gives 0, so it is not.
		return DebugController.arrayLength2(array) - node.maxChildren > 0;
	}


	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean bln, boolean bln1, boolean bln2, int row)
	{
		// editing is true only while this method runs and is reset before it returns.
		editing = true;
		this.value = value;

		Object item = ((DefaultMutableTreeNode)value).getUserObject();

		if (item instanceof NodeBase)
		{
			currentNode = (NodeBase)item;
			// A node that is not an array leaves the slider and label as the previous edit set
			// them, while still returning this panel.
			if (currentNode.value != null && currentNode.value instanceof ArrayReference)
			{
				ArrayReference array = (ArrayReference)(currentNode.value);
				slider.setMinimum(0);
				// For 250 elements and maxChildren 100 the slider runs 0..150, and its starting
				// value is the node's childCount.
				slider.setMaximum(DebugController.arrayLength2(array) - currentNode.maxChildren);
				slider.setValue(currentNode.childCount);
				label.setText("" + currentNode.childCount);
			}
		}

		editing = false;
		return this;
	}


	public Object getCellEditorValue()
	{
		return value;
	}


	public boolean shouldSelectCell(EventObject event)
	{
		return true;
	}


	public boolean stopCellEditing()
	{
		return true;
	}


	public void cancelCellEditing()
	{
		// Clears the edited value and node so no stale node is kept after a cancel.
		value = null;
		currentNode = null;
	}


	public void addCellEditorListener(CellEditorListener el)
	{
		listeners.add(el);
	}


	public void removeCellEditorListener(CellEditorListener el)
	{
		listeners.remove(el);
	}


	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		Font f = getFont();

		if (f != null)
		{
			// Width is eight line heights of the current font, e.g. 128 pixels for a 16-pixel
			// line; height stays the layout's preferred height.
			dim.width = 8 * (((getFontMetrics(f).getHeight())));
		}

		return dim;
	}


	/**
	 * Static accessor that lets other classes in the package reach the private owner.
	 */
	static DebugController getOwner(TreeMouseHandler handler)
	{
		return handler.owner;
	}


	/**
	 * Same position-cycled XOR as in the other classes, with this class's own five masks.
	 */
	private static String decodeString(String s)
	{
		char encoded[] = s.toCharArray();
		int n = encoded.length;
		int mask;

		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: mask = 0x15; break;
				case 1: mask = 0x4a; break;
				case 2: mask = 0x01; break;
				case 3: mask = 0x2e; break;
				default: mask = 0x6e; break;
			}

			encoded[i] = (char)(encoded[i] ^ mask);
		}

		return new String(encoded);
	}
}
