package app.graph;

import app.debug.Notifier;
import app.ui.AppUtils;
import app.ui.ContextMenu;
import app.ui.EditableAwareComboBox;
import app.ui.EntriesListener;
import app.ui.MainFrame;
import app.ui.MaskedMenuItem;
import app.ui.MnemonicMenu;
import app.ui.Project;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import app.ui.Settings;
import app.ui.WindowHandle;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EditorWindow extends WindowHandle
	implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout.PopupObserver, EntriesListener, Resettable,
		Notifier
	{
	private static final int FLAG_OPTION_LINES= 8;
	private static final int DEFAULT_MODE_MASK= 0x20;
	private static final int ALL_MODES_MASK= 0x7f;
	private static final int KIND_MASK= 0xf0000;
	private static final int FLAG_A= 0x1000000;
	private static final int FLAG_B= 0x2000000;
	private static final int FLAG_C= 0x4000000;
	
	/*
	The model containing the Layout and LabelEntries, if any.
	*/
	private Project graphModel;
	/**Index of the selected mode in zoomCombo. */
	private int activeTool= 0;
	/*
	The viewer of the graph.
	*/
	private Layout layout= new Layout();
	/*
	Check boxes in the options dialog.
	*/
	private JCheckBox[] optionBoxes;

	/*
	The list the path menus are shown on.
	*/
	private JList nodeList;
	/*
	The currently selected node or edge.
	*/
	private Object selectedObject;
	/**Listeners notified of actions in the path menu. */
	private ArrayList listeners;
	/**The options dialog, created on first use. */
	private JDialog dialog;
	/**The names of the settings displayed in dialog. */
	private String[] labels;
	/**The mode selector in dialog. */
	private JComboBox zoomCombo;
	/*
	Potential popup menus:
	*/

	/*
	The menu shown for list entries that have a priority.
	*/
	private static ContextMenu normalStroke;
	/*
	The popup menu for GmlNodes.
	*/
	private NodeItem editorPanel;
	/*
	The context menu items for actions on files associated with the selected node.
	*/
	private MaskedMenuItem fileItem;
	private MaskedMenuItem folderItem;
	/*
	The context menu items enabled by the state of the selected node.
	*/
	private MaskedMenuItem expandItem;
	private MaskedMenuItem collapseItem;
	/*
	The context menu item for opening help for the selected node.
	*/
	private MaskedMenuItem helpButton;
	/*
	The popup menu for StyledEdges.
	*/
	private EdgeItem edgePopup;
	/*
	The context menu for unlabeled backgrounds.
	*/
	private ContextMenu backgroundMenu;

/*
Popups
*/

/**
	Shows the options dialog, creating it on first use.
*/
	public void showOptionsDialog() {
		if (dialog == null) {
			dialog= new SettingsDialog(this, frame);
			dialog.setTitle(xorDecode(""));
			GBLPanel panel= new GBLPanel();
			dialog.getContentPane().add(panel);

			// Create a series of option checkboxes.
			optionBoxes= new JCheckBox[labels.length];
			panel.addLabel(xorDecode(""), 34305);
			for (int i= 0; i < labels.length; i++) {
				
				JCheckBox box= new JCheckBox(labels[i]);
				box.addActionListener(this);
				
				if (i == 3)
					panel.addLabel(xorDecode(""),
						33793);
				panel.add(box, 0x8001 |
					(i == 2 || i == labels.length - 1 ? 0 : 1024));
				optionBoxes[i]= box;
			}
			
			// Add a combo box for the mode.
			panel.addLabel(xorDecode(""), 32768);
				
			zoomCombo= new EditableAwareComboBox();
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.setSelectedIndex(activeTool);
			zoomCombo.addActionListener(new ModeListener(this));
			panel.add(zoomCombo, 32905);
			
			// Add a padding panel.
			panel.add(new JPanel(false), 1433);
			
			// Add the dialog buttons.
			panel.addButtonPanel(xorDecode(""), xorDecode(""), 515,
				this);
			panel.finish();
			updateHiddenBoxes();
		}
		
		if (!dialog.isVisible())
			dialog.pack();
		dialog.setLocationRelativeTo(getLocationOwner());
		dialog.setVisible(true);
	}

	/**
	Prints the currently displayed graph, reporting an error if there is one.
	*/
	private void printGraph(boolean useGraphTransform) {
		Settings settings= graphModel.getInitialSettings();
		Layout.PrintData data= new Layout.PrintData(null, settings.getDouble(21),
			settings.getDouble(22), settings.getDouble(19), settings.getDouble(20),
			settings.getDouble(30), settings.getDouble(31), settings.getDouble(32),
			settings.getDouble(33), settings.getBoolean(18),
			settings.getIntValue(69), settings.getIntValue(70));
				
		String error= layout.print(data, useGraphTransform);
		if (error != null)
			AppUtils.showMessage(error);
	}

	/**
	Scrolls the view so that the given node is centered.
	@param node The node to scroll to.
	*/
	public void centerOnNode(Node node) {
		layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
	}

	/**
	Passes the path from the selected object to the given entry on to the
	listeners without showing a menu.
	@param entry The entry to link to.
	*/
	private void openSelection(LabelEntry entry) {
		if (selectedObject == null || !(selectedObject instanceof GmlNode) &&
			!(selectedObject instanceof StyledEdge))
			return;
		
		showPathMenu(entry, 0, 0, true);
	}

	/**
	Shows the menu for the entry of nodeList at a particular point.
	@param x The horizontal coordinate of the click.
	@param y The vertical coordinate of the click.
	*/
	private void showListMenu(int x, int y) {
		if (selectedObject == null || !(selectedObject instanceof GmlNode) &&
			!(selectedObject instanceof StyledEdge))
			return;
		
		// Get the item that was clicked on.
		int index= nodeList.locationToIndex(new Point(x, y));
		if (index < 0)
			return;
		
		Object entry;
		if (!nodeList.isSelectedIndex(index)) {
			// The clicked item is not selected yet; select it later.
			entry= nodeList.getModel().getElementAt(index);
			SwingUtilities.invokeLater(new SelectIndexTask(this,
				index));
		} else
			entry= nodeList.getSelectedValue();
		
		if (entry == null) return;
		
		if (entry instanceof ListItem) {
			int priority= ((ListItem) entry).priority;
			if (priority > 0) {
				if (normalStroke == null) {
					normalStroke= new ContextMenu(new JMenuItem[] {
						new MaskedMenuItem(xorDecode(""))
					}, null);
				}
				normalStroke.show(nodeList, x, y);
				return;
			}
			entry= ((ListItem) entry).entry;
		}
		LabelEntry e= (LabelEntry) entry;
		if (LabelEntry.isHidden(e))
			return;
		
		showPathMenu(e, x, y, false);
	}

	/**
	Shows a menu for the path from the selected object to the specified
	location.
	@param entry The selected location to link to.
	@param x The horizontal coordinate to show the menu at.
	@param y The vertical coordinate to show the menu at.
	@param open If this is true, no menu is shown and the items are passed on
	to the listeners.
	*/
	private void showPathMenu(LabelEntry entry, int x, int y, boolean open) {
		LayoutState state= new LayoutState();
		NodeEntry start, end;
		if (selectedObject instanceof GmlNode) {
			state.layer= -1;
			start= end= ((GmlNode) selectedObject).nodeEntry;
		} else {
			start= ((GmlNode) ((StyledEdge) selectedObject).getHead()).nodeEntry;
			end= ((GmlNode) ((StyledEdge) selectedObject).getTail()).nodeEntry;
		}
		RelativePathFile base= start.outputLink;
		if (base == null) {
			AppUtils.showMessageIn(nodeList,
				xorDecode(""));
			return;
		}
		String label= start.label;
		state.name= LabelEntry.getName(entry);
		state.path= LabelEntry.getLabel(entry);
		state.label= end.label;
		if (state.label.equals(state.name)) state.name= xorDecode("");
		state.timestamp= start.sequence;
		String error= scanPath(new ViewNode(base, start.resource,
			start.inputLink, null, false), null, null, label, state, 2);
		if (error != null) {
			AppUtils.showMessageIn(nodeList, xorDecode("") + error);
			return;
		}
		
		// Collect the ids to list.
		ArrayList list= new ArrayList(state.nodesById.keySet());
		if (state.height >= 0)
			list.addAll(state.edgesById.keySet());
		
		if (open && state.layer >= 0 && !list.contains(new Integer(state.layer)))
			list.add(new Integer(state.layer));
		Collections.sort(list);
		
		// Build the actual menu.
		String dspLabel= start.inputLink.getPath();
		boolean isSpec= dspLabel.endsWith(xorDecode(""));
		if (open) {
			if (!isSpec || listeners == null)
				return;
			for (int i= 0; i < listeners.size(); i++)
				((ItemHost) listeners.get(i)).setItems(dspLabel,
					list, false);
			return;
		}
		
		// Return if there is nothing to show.
		String helpUrl= entry.getHelpUrl();
		boolean noSubmenu= state.layer < 0 && list.size() <= 0;
		if (noSubmenu && helpUrl == null) {
			error= xorDecode("");
			if (state.width < 0 && state.height < 0)
				error= xorDecode("");
			if ((state.depth & 0x01) == 0)
				if (LabelEntry.isParenthesized(entry))
					error= xorDecode("");
				else
					error= xorDecode("");
			
			AppUtils.showMessageIn(nodeList, error);
			return;
		}
		
		// Add the basic items.
		List topList= new ArrayList();
		List bottomList= new ArrayList();
		topList.add(new MaskedMenuItem(""));
		if (helpUrl != null) {
			topList.add(new MaskedMenuItem(xorDecode("")));
			if (!noSubmenu) topList.add(null);
		}
		if (!noSubmenu) {
			if (!isSpec)
				topList.add(new MaskedMenuItem(xorDecode("")));
			else {
				if (state.layer >= 0)
					topList.add(new MaskedMenuItem(xorDecode("")));
				// Add the options if any.
				if (list.size() > 0) {
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(null);
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(null);
					
					for (int i= 0; i < list.size() && i < 10;
						i++)
						bottomList.add(new MaskedMenuItem(xorDecode("")
							+ list.get(i), list.get(i).toString()));
					if (list.size() == 11)
						bottomList.add(new MaskedMenuItem(
							xorDecode("") +
							list.get(10), list.get(
							10).toString()));
					else if (list.size() > 10) {
						bottomList.add(new MaskedMenuItem("" + (list.size() -
							10) + xorDecode(""), xorDecode("")));
					}
				}
			}
		}
		
		DataItem pathMenu= new DataItem(topList.toArray(), bottomList.toArray(),
			new ForwardingActionListener(this));
		pathMenu.list= list;
		pathMenu.flags= state.layer;
		pathMenu.title= dspLabel;
		pathMenu.description= end.label;
		pathMenu.path= label;
		pathMenu.url= helpUrl;
		pathMenu.target= entry;
		pathMenu.show(nodeList, x, y);
	}

	/**
	Handles a click on the context menu displayed by showPathMenu().
	@param event An event from an item of the path menu.
	*/
	private void handleMenuAction(ActionEvent event) {
		String command= event.getActionCommand();
		DataItem pathMenu= (DataItem)
			((JComponent) event.getSource()).getParent();
		
		if (command.equals(xorDecode(""))) {
			return;
		}
		
		if (command.equals(xorDecode(""))) {
			ArrayList list= pathMenu.list;
			int layer= pathMenu.flags;
			String dspLabel= pathMenu.title;
			if (!dspLabel.endsWith(xorDecode(""))) dspLabel= xorDecode("");
			
			MainFrame.getInstance().applyWindowSettings();
			// Print a report.
			MainFrame.printOutputLine(
				xorDecode("") + pathMenu.description + "" +
				pathMenu.target + xorDecode("") + pathMenu.path +
				xorDecode(""), 1);
			if (layer >= 0)
				MainFrame.printOutputLine(dspLabel + "" + layer +
					xorDecode(""), list.size() > 0 ? 0 : 2);
			for (int i= 0; i < list.size(); i++)
				MainFrame.printOutputLine(dspLabel + "" + list.get(i) +
					xorDecode(""), i < list.size() - 1 ? 0 : 2);
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setItems(
						pathMenu.title, pathMenu.list);
			return;
		}
		if (command.equals(xorDecode("")) || command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setItems(
						pathMenu.title, pathMenu.list, command.equals(xorDecode("")));
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setCount(
						pathMenu.title, pathMenu.flags);
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setItems(
						pathMenu.title, null);
			return;
		}
		if (!command.equals(xorDecode(""))) {
			// View the item given its index.
			int index;
			try {
				index= Integer.parseInt(command);
			} catch (NumberFormatException e) {
				return;
			}
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setCount(
						pathMenu.title, index);
			return;
		}
		
		// Open the help location.
		if (pathMenu.url != null)
			Project.openLocation(pathMenu.url, true);
	}

	/**
	Called when the user right-clicks on a GmlNode.
	@param node The GmlNode that was right-clicked on.
	@param viewer The Component with this node as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglNodePopup(Node node, Component viewer, int x, int y) {
		if (!(node instanceof GmlNode)) {
			flglBackgroundPopup(viewer, x, y);
			return;
		}
		
		NodeEntry nodeEntry= ((GmlNode) node).nodeEntry;
		String label= nodeEntry.label;
		if (editorPanel == null)
			editorPanel= new NodeItem(new Object[] {
				xorDecode(""),
				xorDecode(""),
				fileItem= new MaskedMenuItem(xorDecode("")),
				folderItem= new MaskedMenuItem(xorDecode("")),
				xorDecode(""),
				expandItem= new MaskedMenuItem(xorDecode("")),
				collapseItem= new MaskedMenuItem(xorDecode("")),
				helpButton= new MaskedMenuItem(xorDecode("")),
				new MnemonicMenu(xorDecode(""),
					xorDecode(""),
					this)
				}, new PopupActionListener(this));
		editorPanel.node= node;
		editorPanel.label= label;
		editorPanel.component= viewer;
		// Enable the file items.
		File file= nodeEntry.inputLink == null || nodeEntry.inputLink.
			getAbsolutePath().endsWith(xorDecode("")) ? null : nodeEntry.inputLink;
		editorPanel.filePath= nodeEntry.inputLink == null ? null :
			nodeEntry.inputLink.getAbsolutePath();
		fileItem.setEnabled(editorPanel.filePath != null);
		folderItem.setEnabled(editorPanel.filePath != null);
		editorPanel.file= nodeEntry.inputLink;
		expandItem.setEnabled((nodeEntry.timestamp & 0x1000L) != 0L);
		collapseItem.setEnabled(editorPanel.file != null &&
			(nodeEntry.timestamp & 0x1000L) == 0L);
		editorPanel.readOnly= (nodeEntry.timestamp & 0x1000L) == 0L;
		// Enable the help item.
		boolean alt= label != null && (label.startsWith(xorDecode("")) || label
			.startsWith(xorDecode("")));
		editorPanel.className= null;
		if (editorPanel.file == null && !alt && label != null) {
			editorPanel.className= MainFrame.findResourceUrl(
				graphModel, false, label, null);
		}
		helpButton.setEnabled(editorPanel.file != null || alt ||
			editorPanel.className != null);
		helpButton.setText(editorPanel.file != null ?
			xorDecode("") : xorDecode(""));
		
		// Pop it up.
		editorPanel.show(viewer, x, y);
	}

	/**
	Called when the user right-clicks on a StyledEdge.
	@param edge The StyledEdge that was right-clicked on.
	@param viewer The Component with this edge as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglEdgePopup(Edge edge, Component viewer, int x, int y) {
		if (!(edge instanceof StyledEdge)) {
			flglBackgroundPopup(viewer, x, y);
			return;
		}
		
		if (edgePopup == null)
			edgePopup= new EdgeItem(new Object[] {
				xorDecode(""),
				xorDecode(""),
				new MnemonicMenu(xorDecode(""),
					xorDecode(""),
					this)
				}, new EdgePopupListener(this));
		edgePopup.edge= edge;
		edgePopup.show(viewer, x, y);
	}

	/**
	Called when the user right-clicks on the background of the viewer.
	@param viewer The Component with this node as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglBackgroundPopup(Component viewer, int x, int y) {
		if (backgroundMenu == null)
			backgroundMenu= new ContextMenu(new Object[] {
				xorDecode(""),
				new MnemonicMenu(xorDecode(""), xorDecode(""), this)
				}, new ToolbarListener(this));
		backgroundMenu.show(viewer, x, y);
	}

}
