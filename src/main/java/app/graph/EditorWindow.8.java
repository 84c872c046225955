package app.graph;

import app.debug.BytecodeScanner;
import app.debug.Notifier;
import app.ui.BaseWindow;
import app.ui.CheckItem;
import app.ui.Dialogs2;
import app.ui.EntriesListener;
import app.ui.Project;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.ParseError;
import flgl.util.DPoint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/** Editor window showing a graph of class nodes. */
public class EditorWindow extends BaseWindow 
	implements ActionListener, DropTargetListener, 
		LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
		EntriesListener,
		Resettable, Notifier
{
	private Project graphModel;
	private static final int FLAG_OPTION_LINES = 8;
	private static final int DEFAULT_MODE_MASK = 32;
	private static final int FLAG_A = 0x1000000;
	private static final int FLAG_B = 0x2000000;
	private static final int FLAG_ALIGN = 0x100000;
	private int viewFlags = 118423679;
	private int displayFlags = 139;
	private int activeTool = 0;
	private Layout layout = new Layout();
	private ScaleControlPanel scalePanel;
	private CheckItem gridItem;
	private CheckItem openAction;
	private CheckItem printAction;
	private CheckItem saveAsAction;
	private CheckItem redoAction;
	private JToolBar toolBar;
	private JTextField searchField;
	private JList nodeList2;
	private Node selectedNode;
	private HashMap nodeMap;
	private GMLGraphFactory graphFactory;
	private int lastY;
	private int lastX;
	private ArrayList listeners;
	private JComboBox zoomCombo;

	/**
	 * Reads one attribute of a class file and stores the values asked for
	 * by the non-null arguments.
	 */
	private String readAttribute(DataInputStream stream, ConstantPoolEntry[] constants, boolean[] attributeFound,
			int[] referenceIndex, int[] valueIndex, ClassScanInfo scanInfo, String[] stringValue)
			throws ArrayIndexOutOfBoundsException, IOException, ClassFileException
	{
		String attributeName = getConstantString(constants, stream.readUnsignedShort());
		if (attributeFound != null && !attributeFound[0] && attributeName.equals(decodeString("")))
		{
			attributeFound[0] = true;
		}
		int attributeLength = stream.readInt();
		if (valueIndex != null && attributeName.equals(decodeString("")))
		{
			valueIndex[0] = stream.readUnsignedShort();
		}
		else if (referenceIndex != null && attributeName.equals(decodeString("")))
		{
			stream.readUnsignedShort();
			stream.readUnsignedShort();
			int codeLength = stream.readInt();
			if (codeLength >= 4)
			{
				// the last four code bytes: a field access or invokespecial followed by a return
				stream.skipBytes(codeLength - 4);
				int opcode = stream.readUnsignedByte();
				int index = stream.readUnsignedShort();
				int returnOpcode = stream.readUnsignedByte();
				stream.skipBytes(attributeLength - 8 - codeLength);
				if (index < constants.length && returnOpcode >= 172 && returnOpcode <= 177
						&& (opcode >= 178 && opcode <= 181 || opcode == 183)
						&& constants[index] != null && (constants[index].tag == 9
						|| constants[index].tag == 10 || constants[index].tag == 11))
				{
					referenceIndex[0] = index;
				}
			}
			else
			{
				stream.skipBytes(attributeLength - 8);
			}
		}
		else
		{
			if (scanInfo != null && attributeName.equals(decodeString(""))
					&& (scanInfo.firstTarget >= 0 || scanInfo.secondTarget >= 0 || scanInfo.firstLine == -2))
			{
				stream.readUnsignedShort();
				stream.readUnsignedShort();
				int codeLength = stream.readInt();
				byte[] code;
				if (scanInfo.firstTarget >= 0 || scanInfo.secondTarget >= 0)
				{
					code = new byte[codeLength];
					for (int i = 0; i < codeLength; i++)
					{
						code[i] = (byte) stream.readUnsignedByte();
					}
				}
				else
				{
					code = null;
					stream.skipBytes(codeLength);
				}
				// exception table
				stream.skipBytes(stream.readUnsignedShort() * 8);
				int attributeCount = stream.readUnsignedShort();
				HashMap lineTable = new HashMap<>();
				for (int i = 0; i < attributeCount; i++)
				{
					String name = getConstantString(constants, stream.readUnsignedShort());
					int length = stream.readInt();
					if (name.equals(decodeString("")))
					{
						int entryCount = stream.readUnsignedShort();
						for (int j = 0; j < entryCount; j++)
						{
							int startPc = stream.readUnsignedShort();
							int lineNumber = stream.readUnsignedShort();
							lineTable.put(new Integer(startPc), new Integer(lineNumber));
						}
					}
					else
					{
						stream.skipBytes(length);
					}
				}
				if (lineTable.size() > 0)
				{
					scanInfo.flags |= 1;
					ArrayList startPcs = new ArrayList<>(lineTable.keySet());
					Collections.sort(startPcs);
					if (scanInfo.firstLine == -2)
					{
						scanInfo.firstLine = (Integer) lineTable.get(startPcs.get(0));
					}
					if (code == null)
					{
						return null;
					}
					if (scanInfo.firstTarget >= 0)
					{
						int[] offsets = BytecodeScanner.findOffsets(code, codeLength, scanInfo.firstTarget);
						mapOffsetsToLines(offsets, startPcs, lineTable);
						for (int i = 0; i < offsets.length; i++)
						{
							scanInfo.firstTargetLines.put(new Integer(offsets[i]), "");
						}
					}
					if (scanInfo.secondTarget >= 0)
					{
						int[] offsets = BytecodeScanner.findOffsets(code, codeLength, scanInfo.secondTarget);
						mapOffsetsToLines(offsets, startPcs, lineTable);
						for (int i = 0; i < offsets.length; i++)
						{
							scanInfo.secondTargetLines.put(new Integer(offsets[i]), "");
						}
						return null;
					}
				}
				return null;
			}
			if (stringValue != null && attributeName.equals(decodeString("")))
			{
				stringValue[0] = getConstantString(constants, stream.readUnsignedShort());
			}
			else
			{
				stream.skipBytes(attributeLength);
			}
		}
		return null;
	}

	/**
	 * Replaces each of the ascending bytecode offsets by the line number of
	 * the line table entry that covers it.
	 */
	private static void mapOffsetsToLines(int[] offsets, ArrayList startPcs, HashMap lineTable)
	{
		int line = 0;
		int next = 0;
		int size = startPcs.size();
		Integer startPc = next < size ? (Integer) startPcs.get(next++) : new Integer(Integer.MAX_VALUE);
		int minLine = -1;
		for (int i = 0; i < offsets.length; i++)
		{
			for (; offsets[i] >= startPc.intValue(); startPc = next < size ? (Integer) startPcs.get(next++)
					: new Integer(Integer.MAX_VALUE))
			{
				line = (Integer) lineTable.get(startPc);
				if (line < minLine)
				{
					line = minLine;
				}
			}
			offsets[i] = line;
		}
	}

	/** Writes the graph and the window settings as a GML string. */
	public String getStateString()
	{
		GMLobject gml = new GMLobject(decodeString(""), 3);
		layout.getGraph().setGMLvalues(gml, graphFactory);
		gml.setValue(decodeString(""), 0, new Integer(viewFlags));
		gml.setValue(decodeString(""), 0, new Integer(displayFlags));
		gml.setValue(decodeString(""), 2, Dialogs2.encode(searchField.getText()));
		gml.setValue(decodeString(""), 1, new Double(scalePanel.getValue()));
		DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
		gml.setValue(decodeString(""), 1, new Double(center.x));
		gml.setValue(decodeString(""), 1, new Double(center.y));
		gml.setValue(decodeString(""), 0, new Integer(activeTool));
		gml.setValue(decodeString(""), 0, new Integer(getPanelState()));
		if (getSidePanel().isVisible())
		{
			storePanelSize();
		}
		gml.setValue(decodeString(""), 0, new Integer(lastY));
		gml.setValue(decodeString(""), 0, new Integer(lastX));
		gml.setValue(decodeString(""), 0,
				new Integer((ownFrame != null ? 1 : 0)
				+ (internalFrame != null && internalFrame.isMaximum() || internalFrame == null && maximized ? 2 : 0)
				+ (isDocked() ? 4 : 0) + (redoAction.getState() ? 0 : 8) + (openAction.getState() ? 0 : 16)
				+ (saveAsAction.getState() ? 0 : 128) + (gridItem.getState() ? 32 : 0)
				+ (printAction.getState() ? 64 : 0)));
		if (selectedNode.isVisible())
		{
			gml.setValue(decodeString(""), 1, new Double(selectedNode.getX()));
			gml.setValue(decodeString(""), 1, new Double(selectedNode.getY()));
		}
		return gml.valueString(1);
	}

	public boolean isGraphEmpty()
	{
		return layout.getGraph().numberOfNodes() == 0;
	}

	/**
	 * Restores the graph and the window settings from a GML string.
	 * @return an error message, or null
	 */
	public String loadState(String state)
	{
		nodeMap.clear();
		String error = null;
		GMLobject gml = null;
		if (state != null)
		{
			try
			{
				GMLlexer lexer = new GMLlexer(new StringReader(state));
				gml = new GMLobject(lexer, decodeString(""));
			}
			catch (IOException | ParseError e)
			{
				error = decodeString("");
			}
		}
		if (gml != null)
		{
			Integer value;
			if ((value = (Integer) gml.getValue(decodeString(""), 0)) != null) {}
			Integer value1;
			if ((value1 = (Integer) gml.getValue(decodeString(""), 0)) != null) {}
			if (lastY > 0 && lastX > 0)
			{
				setPanelSize(lastY, lastX);
				getSidePanel().validate();
			}
			Integer options;
			if ((options = (Integer) gml.getValue(decodeString(""), 0)) != null)
			{
				int optionBits = options;
				redoAction.setState((optionBits & 8) == 0);
				openAction.setState((optionBits & 0x10) == 0);
				saveAsAction.setState((optionBits & 0x80) == 0);
				gridItem.setState((optionBits & 0x20) != 0);
				printAction.setState((optionBits & 0x40) != 0);
				toolBar.setVisible((optionBits & 0x40) != 0);
			}
			else
			{
				redoAction.setState(true);
			}
			Graph graph = new Graph(gml, graphFactory);
			DPoint origin = graph.normalize();
			layout.setGraph(graph);
			Integer storedViewFlags;
			if ((storedViewFlags = (Integer) gml.getValue(decodeString(""), 0)) != null)
			{
				setViewFlags(storedViewFlags.intValue());
			}
			Integer storedDisplayFlags;
			if ((storedDisplayFlags = (Integer) gml.getValue(decodeString(""), 0)) != null)
			{
				setDisplayFlags(storedDisplayFlags.intValue());
			}
			String searchText;
			if ((searchText = (String) gml.getValue(decodeString(""), 2)) != null)
			{
				searchField.setText(Dialogs2.decode(searchText, 0, searchText.length()));
			}
			Double scale;
			if ((scale = (Double) gml.getValue(decodeString(""), 1)) != null)
			{
				scalePanel.setValue(scale);
			}
			double viewX = 0.0;
			double viewY = 0.0;
			int viewValues = 0;
			double markerX = 0.0;
			double markerY = 0.0;
			int markerValues = 0;
			Double storedViewX;
			if ((storedViewX = (Double) gml.getValue(decodeString(""), 1)) != null)
			{
				viewX = storedViewX;
				viewValues++;
			}
			Double storedViewY;
			if ((storedViewY = (Double) gml.getValue(decodeString(""), 1)) != null)
			{
				viewY = storedViewY;
				viewValues++;
			}
			Double storedMarkerX;
			if ((storedMarkerX = (Double) gml.getValue(decodeString(""), 1)) != null)
			{
				markerX = storedMarkerX;
				markerValues++;
			}
			Double storedMarkerY;
			if ((storedMarkerY = (Double) gml.getValue(decodeString(""), 1)) != null)
			{
				markerY = storedMarkerY;
				markerValues++;
			}
			double offsetX;
			double offsetY;
			if (viewValues < 2)
			{
				offsetX = 0.0;
				offsetY = 0.0;
			}
			else
			{
				offsetX = viewX + origin.x;
				offsetY = viewY + origin.y;
			}
			layout.setFractionalViewOffsets(offsetX, offsetY, 0.5, 0.5, null);
			Integer tool;
			if ((tool = (Integer) gml.getValue(decodeString(""), 0)) != null)
			{
				activeTool = tool;
				if (zoomCombo != null)
				{
					zoomCombo.setSelectedIndex(activeTool);
				}
			}
			Integer value12;
			if ((value12 = (Integer) gml.getValue(decodeString(""), 0)) != null) {}
			if (markerValues >= 2)
			{
				selectedNode.setPosition(markerX, markerY);
			}
			else
			{
				DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
				selectedNode.setPosition(center);
			}
		}
		else
		{
			layout.setGraph(new Graph());
			activeTool = 0;
			if (zoomCombo != null)
			{
				zoomCombo.setSelectedIndex(activeTool);
			}
			setViewFlags(118423679);
			setDisplayFlags(11);
			scalePanel.setValue(1.0);
			DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
			selectedNode.setPosition(center);
		}
		Graph graph = layout.getGraph();
		ArrayList duplicates = new ArrayList<>();
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
		{
			EntryNode entryNode = (EntryNode) node;
			if (entryNode.entry.label != null && nodeMap.get(entryNode.entry.label) == null)
			{
				nodeMap.put(entryNode.entry.label, entryNode.entry);
			}
			else
			{
				duplicates.add(entryNode);
			}
		}
		Iterator iterator = duplicates.iterator();
		while (iterator.hasNext())
		{
			layout.removeNode((Node) iterator.next());
		}
		refreshView(true);
		DefaultListModel model = (DefaultListModel) nodeList2.getModel();
		model.clear();
		Object[] entries = nodeMap.values().toArray();
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++)
		{
			model.addElement(entries[i]);
		}
		if (selectedNode != null && selectedNode.isVisible())
		{
			model.addElement(decodeString(""));
		}
		return error;
	}

	public void addItemHost(ItemHost host)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(host);
	}

	public void removeItemHost(ItemHost host)
	{
		if (listeners == null)
		{
			return;
		}
		listeners.remove(host);
	}

	private void fireNodesAdded(List files)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).selectItems(files);
		}
	}

	private void fireItemsShown(List files)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).showItems(files);
		}
	}

	private void fireChanged(boolean changed)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).changed(changed);
		}
	}

	/** Asks the hosts to show a popup for the files of the nodes whose selection state is {@code check}. */
	private void firePopupForNodes(boolean check)
	{
	    HashMap map = new HashMap();
	    
	    Iterator iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		Node node = entry.node;
		if (node==null)
		    continue;
		if(!(layout.isSelected(node)==check))
		    continue;
		RelativePathFile packageObj = entry.inputLink;
		if (packageObj==null)
		    continue;
		map.put(packageObj, "");
	    }
	    Set files = map.keySet();
	    // now fire the objects
	    
	    if(listeners==null)
		return;
	    for (int n = 0 ; n < listeners.size() ; n++)
		((ItemHost) listeners.get(n)).showPopup(files,getContentComponent());
	    fireChanged(false);
	}
	
	private void reportMissingFiles(boolean onlySelect, String forPath)
	{
	    HashMap validPaths = new HashMap();
	    Iterator iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		String label = entry.label;
		if (label==null)
		    continue;
		RelativePathFile packageObj = entry.inputLink;
		if (packageObj==null)
		    continue;
		String path = packageObj.getParent();
		if (path==null)
		    continue;
		// strip off trailing separator
		int last = path.length()-1;
		if (path.charAt(last)==File.separatorChar)
		    path = path.substring(0,last);
		   
		path = stripPackagePath(path,label);
		validPaths.put(path,"");
	    }
	    StringBuffer missing = new StringBuffer();
	    ArrayList foundFiles = new ArrayList();
	    iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		String label = entry.label;
		if (label==null)
		    continue;
		if ((entry.timestamp&0x1000L)==0)
		    continue;
		// skip errors that aren't for this label
		if (forPath != null && !label.equals(forPath))
		    continue;
		Node node = entry.node;
		if (node==null)
		    continue;
		if (onlySelect && !layout.isSelected(node))
		    continue;
		int n = label.indexOf('$');
		String name = n>=0 ? label.substring(0,n): label;
		name = name.replace('.',File.separatorChar);
		name += decodeString("");

		File foundFile = null;
		boolean foundGuess = false;
		
		Iterator pathIter = validPaths.keySet().iterator();
		while (pathIter.hasNext())
		{
		    String path = (String) pathIter.next();
		    File file = new File(path,name);
		    if (!file.exists())
			continue;
		    // check for dupes
		    if (foundFile!=null)
		    {
			missing.append(decodeString(""));
			missing.append(name);
			missing.append(decodeString(""));
			missing.append(foundFile.getAbsolutePath());
			missing.append(decodeString(""));
			missing.append(file.getAbsolutePath());
			missing.append(decodeString(""));
			foundFile = null;
			break;
		    }
		    foundFile = file;
		    foundGuess = true;
		}
		if (foundFile==null)
		{
		    if (!foundGuess) // nothing for this file
		    {
			missing.append(decodeString(""));
			missing.append(name);
			missing.append(decodeString(""));
		    }
		} else {
		    foundFiles.add(foundFile);
		}
	    }
	    
	    if (missing.length()>0)
		Dialogs2.showMessage(missing.toString());
	    
	    if (foundFiles.size()>0)
	    {
		fireNodesAdded(foundFiles);
		fireChanged(false);
	    }
	}
	
    private static String stripPackagePath(String path, String label)
    {
	int n = label.lastIndexOf('.');
	String pkgLabel = n>0 ? label.substring(0,n):"";
	String pkgPath = File.separatorChar + pkgLabel.replace('.',File.separatorChar);
	if (path.endsWith(pkgPath))
	 path = path.substring(0,path.length()-pkgPath.length());
	return path;
    }
}
