/*
 * A context menu built from one item array, then filled from a second array through MnemonicMenu
 * with the same listener. Its public fields carry the context that menu handlers read.
 */
package app.graph;

import app.ui.ContextMenu;
import app.ui.MnemonicMenu;

import java.awt.event.ActionListener;
import java.util.ArrayList;

class DataItem extends ContextMenu {

	public ArrayList list;
	
	public LabelEntry target;

    public String url; 

    public String path;
    
    public String title;
    
    public String description;
	
    public int flags; 

    public DataItem(Object[] items, Object[] original, ActionListener listener) {
		super(items, listener);
		MnemonicMenu.populateMenu(this, original, listener, false);
	}
}
