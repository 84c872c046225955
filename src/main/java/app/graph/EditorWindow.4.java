package app.graph;
import app.ui.MainFrame;
import app.ui.BaseWindow;
import app.ui.ButtonPanel;
import app.ui.CheckItem;
import app.ui.Dialogs2;
import app.ui.EntriesListener;
import app.ui.FileNames;
import app.ui.HelpButton;
import app.ui.MatrixOwner;
import app.ui.Project;
import app.ui.Resettable;
import app.debug.Notifier;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.Cursor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionListener;

public class EditorWindow extends BaseWindow implements ActionListener, DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
                                                      Layout.PopupObserver, EntriesListener, Resettable, Notifier {
    
  private Project graphModel;
  
  private static final int FLAG_OPTION_LINES = 8;
  private static final int DEFAULT_MODE_MASK = 32; 
  private static final int FLAG_128M = 1 << 27; 
  private static final int FLAG_256M = 1 << 28; 
  private static final int FLAG_512M = 1 << 29;
  private static final int FLAG_ALIGN = 1 << 20;
  private int viewFlags = 118423679;
  private static final int BORDER_WIDTH = 8;
  private int displayFlags = 0b10001011;
  private int activeTool = 0; 
  private File currentFile = null; 
  private String secondKey = xorDecode("");
  private String firstKey = xorDecode("");
  private Layout layout = new Layout();
  private JLabel countLabel, coordinateLabel; 

  
  private ScrolledLayoutCanvas canvas; 
  private ScaleControlPanel scalePanel; 
  
  private CheckItem[] fileMenuItems;
  private CheckItem[] edgeFlagBoxes, styleActions, alignActions, labelStyleBoxes; 
  private JCheckBox[] optionBoxes;
    
  private JSplitPane graphSplit; 
  private JList nodeList2;
  private JPanel codePanel;
  private JScrollPane scrollPane;
  private ButtonPanel buttonPanel;
  private JPanel bottomPanel; 
  private HelpButton actionSource; 
  private Node selectedNode; 
  private DropTarget dropTarget;
  private ListSelectionListener listSelectionHandler; 
  private ActionListener actionHandler; 
  private ActionListener keyListener; 
  
  private NodeGlobalProperties nodeProperties = new NodeGlobalProperties();

  private boolean dirty; 
  private HashMap nodeMap;
  private boolean loaded; 
  
  public void onClose() {
    super.onClose();
    if(MainFrame.getInstance2().getWorkspace().confirmClose(getContentContainer(), graphModel)) { graphModel.closeEditor(); }
  }
  
  public void refreshOnChange(boolean changed) {
    if(!changed || MainFrame.getInstance2().getWorkspace().confirmClose(getContentContainer(), graphModel)) { graphModel.closeEditor(); } 
  }
  
  public void release() {  
    getFrameContainer().transferFocus();  
    getContentContainer(); 
    super.closeFrame2(); 

    Dialogs2.unregisterRefreshable(this); 
    MainFrame.getInstance2().removeItem((Object)this); 
    Dialogs2.removeListenersRecursive(bottomPanel, this); 
    bottomPanel.removeAll(); 
    Dialogs2.removeActionListeners(menus, keyListener);
    Dialogs2.removeMenuListeners(menus, this); 
    Dialogs2.removeListenersRecursive(buttonPanel, actionHandler); 
    buttonPanel.removeAll();
    if(actionSource != null) { actionSource.removeActionListener(this); }
    
    actionSource = null; 
    selectedNode = null; 
    dropTarget.removeDropTargetListener(this); 
    dropTarget = null; 
    super.releaseListeners(); 
    MainFrame.getInstance2().getSettings2().removeListener(this);

    layout.removeView(canvas); 
    layout.clean(); 
    layout = null; 
    nodeMap = null; 
    ((DefaultListModel)nodeList2.getModel()).removeAllElements(); 
    nodeList2.removeListSelectionListener(listSelectionHandler); 
    listSelectionHandler = null; 
    graphModel = null; 
    canvas = null; 
    scalePanel = null;
  }
    
  public boolean applySelection(Collection collection, boolean addOnly, boolean discardSelection) {
    getContentContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ArrayList files = new ArrayList();
    Object prev = null; 
    Node[] selectedNodes = null; 
    if(!discardSelection) {
      selectedNodes = layout.getSelectedNodes();
      prev = layout.getSelectedNode(); 
      if(prev == null) { prev = layout.getSelectedEdge(); }
    }
    layout.unselectAll();
    boolean found = syncNodeFiles(collection, nodeMap, files, addOnly); 
    // Propagate flags along the records until nothing changes
    boolean selectionMoved = true; 
    while(selectionMoved) {
      selectionMoved = false; 
      for(int i = 0; i < files.size(); i++) {
        RecordInfo r; 
        if((r = (RecordInfo)files.get(i)).index == 0) {
          NodeEntry sourceEntry = (NodeEntry)nodeMap.get(r.title);
          NodeEntry targetEntry = (NodeEntry)nodeMap.get(r.path);
          if(sourceEntry != null && targetEntry != null) {
            if((sourceEntry.timestamp & 0x8000L) != 0 && (targetEntry.timestamp & 0x8000L) == 0) {
              targetEntry.timestamp |= 0x8000L;
              selectionMoved = true; 
            }
            if((sourceEntry.timestamp & 0x40L) != 0 && (targetEntry.timestamp & 0x40L) == 0) {
              targetEntry.timestamp |= 0x40L;
              selectionMoved = true;
            }
            if((sourceEntry.timestamp & 0x10000L) != 0 && (targetEntry.timestamp & 0x10000L) == 0) {
              targetEntry.timestamp |= 0x10000L;
              selectionMoved = true;
            }
            if((sourceEntry.timestamp & 0x20000L) != 0 && (targetEntry.timestamp & 0x20000L) == 0) {
              targetEntry.timestamp |= 0x20000L;
              selectionMoved = true;
            }
          }
        }
      }
    }
      
    List fileNodes = new ArrayList(nodeMap.values());
    List fileNodes2 = new ArrayList();
    List fileNames = new ArrayList();
    for(int i = 0; i < fileNodes.size(); i++) {
      NodeEntry en = (NodeEntry)fileNodes.get(i);
      if((en.timestamp & 0x9240L) == 0) {
        fileNodes2.add(en); 
        fileNames.add(en.label);
      }
    }
    if(fileNames.size() > 0) {
      Set fileSet = graphModel.getFiles(); 
      File[] availableFiles = FileNames.collectEntries(fileSet, null);
      boolean[] plist = MatrixOwner.collectFileEntries(getContentContainer(), availableFiles, 0, 
                                                       graphModel.getState(), null, graphModel, fileNames);
      for(int i = 0; i < plist.length; i++) { ((NodeEntry)fileNodes2.get(i)).timestamp |= plist[i] ? 32768L : 64L; }
    }
    
    int unavailable = syncGraph(nodeMap, files);
    boolean recenter = false; 
    if(nodeMap.size() == unavailable && unavailable > 0) {
      recenter = true; 
    } else if(nodeMap.isEmpty()) { DPoint p = layout.fromFractionalPosition(0.5, 0.5, null); selectedNode.setPosition(p); }
    
    if(unavailable > 1) applyCurrentMode(); 
    else applyVisibilityFilter(true); 
    if(!discardSelection) {
      if(selectedNodes != null) {
        for(int i = 0; i < selectedNodes.length; i++) { if(layout.getGraph().hasNode(selectedNodes[i])) { layout.setNodeSelected(selectedNodes[i], true); } } 
      }
      if(prev != null) {
        if(prev instanceof Node) {
          if(layout.getGraph().hasNode((Node)prev)) { layout.setNodeSelected((Node)prev, true); }
        } else if (prev instanceof Edge && layout.getGraph().hasEdge((Edge)prev)) { 
          layout.setEdgeSelected((Edge)prev, true); 
        }
      }
    }
    selectionsChanged(false); 
    updateCounts(); 
    getContentContainer().setCursor(Cursor.getDefaultCursor()); 
    if(recenter) {
      // Place the root node relative to the bounds of the current nodes
      ArrayList entriesList = new ArrayList(nodeMap.values());
      
      // Find Bounds
      double topY = Double.MAX_VALUE;
      double minX = Double.MAX_VALUE;
      double maxX = Double.MIN_VALUE;
      boolean hasNodes = false;
      
      for(int i = 0; i < entriesList.size(); i++) {
        Node node = ((NodeEntry)entriesList.get(i)).node;
        if(node != null) {
          hasNodes = true;
          double top = node.getY() - node.getHeight()/2.0;
          if(top < topY) topY = top;
          if(node.getX() < minX) minX = node.getX();
          if(node.getX() > maxX) maxX = node.getX();
        }
      }
      if (!hasNodes) { topY = 0; minX = 0; maxX = 0; }
      
      // Centre the root node horizontally, above the topmost node
      selectedNode.setX((minX + maxX) / 2.0);
      selectedNode.setY(topY - selectedNode.getHeight() * 0.75);
    }
    return found;
  }
  

  private void updateCounts() {
    Graph g = layout.getGraph();  int missing = 0, fileCount = 0, notFiltered = 0, removed = 0, phantoms = 0;
    for(Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
      if(!(n instanceof GmlNode) || n.isTemporarilyHidden()) continue;
      fileCount++;
      if(n.isHidden()) { missing++; continue; }
      long d = ((GmlNode)n).entry.timestamp;
      if((d & 0x1000L) != 0) removed++; else if((d & 0x200L) != 0) phantoms++; else notFiltered++;
    }
    
    String countStr = xorDecode("") + fileCount;
    if(missing > 0) countStr += xorDecode("") + (fileCount - missing);
    countLabel.setText(countStr);
    
    if(missing == 0) coordinateLabel.setText(" "); else coordinateLabel.setText(xorDecode("") + missing);
    if(BaseWindow.activeFrame == this) updateStatusLabels();
  }
  
  private void applyCurrentMode() {
    if(activeTool == 0) applyDownwardLayout(true);
    else if (activeTool == 1) applyRadialLayout(true);
    else applySpringLayout();
  }
  
  public void setViewFlags(int flags) {
    viewFlags = flags;
    fileMenuItems[0].setSelected((viewFlags & 0x10) != 0);
    fileMenuItems[1].setSelected((viewFlags & 0x20) != 0);
    fileMenuItems[2].setSelected((viewFlags & 4) != 0);
    fileMenuItems[3].setSelected((viewFlags & 8) != 0);
    fileMenuItems[4].setSelected((viewFlags & 1) != 0);
    fileMenuItems[5].setSelected((viewFlags & 2) != 0);
    fileMenuItems[6].setSelected((viewFlags & 0x40) != 0);
    edgeFlagBoxes[0].setSelected((viewFlags & 0x10000) != 0);
    edgeFlagBoxes[1].setSelected((viewFlags & 0x40000) != 0);
    edgeFlagBoxes[2].setSelected((viewFlags & 0x20000) != 0);
    edgeFlagBoxes[3].setSelected((viewFlags & 0x80000) != 0);
    styleActions[0].setSelected((viewFlags & 0x80) != 0);
    styleActions[1].setSelected((viewFlags & 0x40000000) != 0);
    styleActions[2].setSelected((viewFlags & 0x80000000) != 0);
    styleActions[3].setSelected((viewFlags & 0x100000) != 0);
    updateHiddenBoxes();
  }
  
  public void setShown(boolean visible) {
    if(!visible) captureSize(); 
    if(dirty && visible) { dirty = false; graphSplit.setDividerLocation(0.25); }
    if(!visible) { hideTabFromPanel(codePanel, getCodeView(), xorDecode(""), (String)null); hideTab(scrollPane, xorDecode(""), xorDecode("")); }
    else if (internalFrame != null) { moveTabToPanel(codePanel, getCodeView(), xorDecode(""), xorDecode("")); moveTabToMain(scrollPane, xorDecode(""), xorDecode("")); }
    if(visible != getFrameContainer().isVisible()) {
      if(visible && nativeFrame != null && !loaded) { 
        if(graphModel.isSuspended()) pullTabFromPanel(); 
      } else { returnTabToMain(); }
    }
    super.setShown(visible);
    if(visible) MainFrame.getInstance2().registerWindow(firstKey, secondKey, this);
  }
  
  public void setStorageKeys(String firstKey, String secondKey) { this.firstKey = firstKey; this.secondKey = secondKey; if(isShowing()) MainFrame.getInstance2().registerWindow(this.firstKey, this.secondKey, this); }
  
  private void updateHiddenBoxes() {
    if(optionBoxes == null) return;
    optionBoxes[0].setSelected((viewFlags & 0x1000000) == 0);
    optionBoxes[1].setSelected((viewFlags & 0x2000000) == 0);
    optionBoxes[2].setSelected((viewFlags & 0x4000000) == 0);
    optionBoxes[3].setSelected((viewFlags & 0x8000000) == 0);
    optionBoxes[4].setSelected((viewFlags & 0x10000000) == 0);
    optionBoxes[5].setSelected((viewFlags & 0x20000000) == 0);
  }
  
  private void setLabelFlags(int flags) {
    displayFlags = flags; nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
    if(alignActions == null) return;
    alignActions[0].setSelected((displayFlags & 1) != 0);
    alignActions[1].setSelected((displayFlags & 2) != 0);
    alignActions[2].setSelected((displayFlags & 4) != 0);
    alignActions[3].setSelected((displayFlags & 8) != 0);
    if(selectedNode != null) selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
    labelStyleBoxes[0].setSelected((displayFlags & 0x10) != 0);
    labelStyleBoxes[1].setSelected((displayFlags & 0x20) != 0);
    labelStyleBoxes[2].setSelected((displayFlags & 0x40) != 0);
    labelStyleBoxes[3].setSelected((displayFlags & 0x80) != 0);
  }
    
  private boolean syncNodeFiles(Collection collection, HashMap current, List list, boolean b) {
    resetNodeFlags(); 
    List files = collectSourceEntries(collection, currentFile, graphModel.getState());
    boolean found = files.size() > 0; 
    for(int i = 0; i < files.size(); i++) scanPath((ViewNode)files.get(i), current, list, null, null, 0);  
    if(!b) {
      for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
        String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key); 
        if(!entry.isHidden && (entry.timestamp & 0x1000L) == 0) entry.timestamp = 4096L;
      }
    }
    for(int i = 0; i < files.size(); i++) scanPath((ViewNode)files.get(i), current, list, null, null, 1); 
    if(!b) {
      List keepNames = new ArrayList(current.keySet());
      for(int i = 0; i < keepNames.size(); i++) {
        String fileName = (String)keepNames.get(i);
        NodeEntry node = (NodeEntry)current.get(fileName);
        if(!node.isLocked && !node.isHidden || !isIndexable(node)) {
          if(node.node != null) layout.removeNode(node.node); 
          current.remove(fileName);
        }
      }
    }
    for(int i = 0; i < list.size(); i++) {
      RecordInfo info = (RecordInfo)list.get(i); NodeEntry cur = (NodeEntry)current.get(info.title);
      if(cur != null) {
        ArrayList lines = info.entries; 
        for(int j = 0; j < lines.size(); j++) {
          LabelEntry line = (LabelEntry)lines.get(j); 
          LabelEntry same = (LabelEntry)cur.attributes.get(LabelEntry.getName(line) + " " + LabelEntry.getLabel(line));
          if(same != null) LabelEntry.setParent(line, same); 
        }
      }
    }
    Map windows2 = MatrixOwner.openWindows(); 
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();  NodeEntry e = (NodeEntry)current.get(key); 
      e.index = 0; File ref = e.inputLink; 
      if(ref != null && (e.timestamp & 0x1000L) == 0) {
        String n = ref.getName();  if(n.endsWith(xorDecode(""))) {
          File key2 = (File)ref; if(windows2.containsKey(key2)) { e.index = 1; continue; } 
          long lastModified = key2.lastModified(), baseTime = e.resource != null ? e.size : e.sequence;
          if(lastModified > baseTime) { e.index = 1; continue; }
          if (e.resource != null && baseTime > e.sequence) { e.index = 3; continue; }
          e.index = 0;
        }
      }
    }
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key);
      if(entry.index == 1) entry.modified = Long.MAX_VALUE; 
      else { File src = entry.inputLink; if(src != null) entry.modified = src.lastModified(); else entry.modified = 0; }
      entry.isSelected = entry.index == 3;
    }
    // Propagate modification times and flags along the records until nothing changes
    boolean rippled = true; 
    while(rippled) { 
      rippled = false; 
      for(int i = 0; i < list.size(); i++) {
        RecordInfo rec = (RecordInfo)list.get(i);  NodeEntry e1 = (NodeEntry)current.get(rec.title), e2 = (NodeEntry)current.get(rec.path);
        if(e1 != null && e2 != null) {
          if(e1.modified > e2.modified) { e2.modified = e1.modified; rippled = true; }
          if(e1.isSelected && !e2.isSelected) { e2.isSelected = true; rippled = true; }
        }
      }
    } 
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key);
      if(entry.index != 0) continue;
      long value = entry.resource != null ? entry.size : entry.sequence;
      if(entry.modified > value) entry.index = 2;
      else if(entry.isSelected) entry.index = 4;
    }
    return found;
  }
}
