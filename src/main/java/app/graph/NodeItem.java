package app.graph;

import app.ui.ContextMenu;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * A node context menu whose public fields carry the target node, its label, file path, class name,
 * file and component, so the listener can act on the menu it was opened on.
 */
class NodeItem extends ContextMenu {

	public Node node;
	
	public String label;

    public String filePath; 
    
    public String className;

    public boolean readOnly;
    
    public File file;
    
    public Component component;
	
	public NodeItem(Object[] menu, ActionListener listener) {
		super(menu, listener);
	}
}
