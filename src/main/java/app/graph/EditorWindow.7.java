package app.graph;

import app.debug.Notifier;
import app.ui.BaseWindow;
import app.ui.DialogSettings;
import app.ui.Dialogs2;
import app.ui.EntriesListener;
import app.ui.Resettable;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class EditorWindow extends BaseWindow
        implements ActionListener, DropTargetListener,
        LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, EntriesListener, Resettable, Notifier {
    private DialogSettings graphModel;

    private static final int FLAG_OPTION_LINES = 0x00008;
    private static final int DEFAULT_MODE_MASK = 0x20;
    private int viewFlags = 118423679;

    private Layout layout = new Layout();
    private JList nodeList;
    private JLabel listHeader;
    private JPanel codePanel;

    private DPoint center;
    private LabelEntry headerItem;
    private LabelEntry fieldsItem;
    private LabelEntry errorButton;
    private LabelEntry edgeRuler;
    private LabelEntry emptyItem;
    private boolean[] constantFlags;
    private int[] constantIndex;
    private int colorMask;
    private static NamedColor[] legendItems;
    private static ArrowStyle[] edgeSegments;

    private Object selectedObject;

    private static ArrayList defaultMembers;
    private static int alignFlagA;
    private static int alignFlagB;
    private static int alignFlagC;
    private static ListItemComparator memberComparator;

    private static boolean hasListedPrefix(String text) {
        return text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""));
    }

    // reads the constant pool entries; long and double entries take two slots
    private String readConstantPool(DataInputStream input, Value2[] poolData, int poolCount)
            throws IOException {
        for (int entryIndex = 1; entryIndex < poolCount; ++entryIndex) {
            int entryTag = input.readUnsignedByte();
            switch (entryTag) {
                case 1:
                    poolData[entryIndex] = new StringValue(entryTag,
                            input.readUTF());
                    break;
                case 12:
                    poolData[entryIndex] = new IntPairValue(entryTag,
                            input.readUnsignedShort(), input.readUnsignedShort());
                    break;
                case 9:
                case 10:
                case 11:
                    poolData[entryIndex] = new IntPairHolder(entryTag,
                            input.readUnsignedShort(), input.readUnsignedShort());
                    break;
                case 7:
                case 8:
                    poolData[entryIndex] = new IntValue(entryTag,
                            input.readUnsignedShort());
                    break;
                case 3:
                    poolData[entryIndex] = new IntegerValue(entryTag, input.readInt());
                    break;
                case 4:
                    poolData[entryIndex] = new FloatValue2(entryTag, input.readFloat());
                    break;
                case 5:
                    poolData[entryIndex] = new LongValue2(entryTag, input.readLong());
                    ++entryIndex;
                    poolData[entryIndex] = new EmptyValue();
                    break;
                case 6:
                    poolData[entryIndex] = new DoubleValue2(entryTag, input.readDouble());
                    ++entryIndex;
                    poolData[entryIndex] = new EmptyValue();
                    break;
                default:
                    break;
            }
        }
        return null; // null: no error
    }

    private void applyVisibilityFilter(boolean updateView) {
        boolean showTestNodes, showWriteEdges, showExtendEdges, showImplementEdges;

        Graph graph = layout.getGraph();

        for (Node entryNode = graph.firstNode();
             entryNode != null;
             entryNode = graph.nextNode(entryNode)) {
            entryNode.setTemporarilyHidden(isNodeHidden(entryNode));
        }

        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            StyledEdge styledEdge = (StyledEdge) edges.nextElement();

            int styleIndex = styledEdge.getStyleIndex();
            if (styleIndex == 0) {
                showWriteEdges = ((viewFlags & 0x10000) != 0);
                styledEdge.setTemporarilyHidden(!showWriteEdges);
            } else if (styleIndex == 3) {
                showImplementEdges = ((viewFlags & 0x80000) != 0);
                styledEdge.setTemporarilyHidden(!showImplementEdges);
            } else if (styleIndex == 1) {
                showExtendEdges = ((viewFlags & 0x40000) != 0);
                styledEdge.setTemporarilyHidden(!showExtendEdges);
            } else if (styleIndex == 2) {
                showTestNodes = ((viewFlags & 0x20000) != 0);
                styledEdge.setTemporarilyHidden(!showTestNodes);
            }
        }

        updateColorMask();

        if (updateView) {
            layout.Repaint(null, null);
        }
    }

    private boolean isNodeHidden(Node node) {
        String nodeTitle = node.getLabel();

        String internalName = nodeTitle;
        int newlineIndex = nodeTitle.indexOf('\n');
        if (newlineIndex >= 0) {
            internalName = nodeTitle.substring(0, newlineIndex);
        }

        boolean isHidden;

        if (((viewFlags & 0x2) == 0)
                && (internalName.indexOf('$') >= 0)) {
            return true;
        }

        if (((viewFlags & 0x1) == 0)
                && (internalName.indexOf('$') >= 0)) {
            int dollarPos = internalName.indexOf('$');
            if ((dollarPos < 0) || (dollarPos >= internalName.length() - 1)) {
                isHidden = false;
            } else {
                char afterDollar = internalName.charAt(dollarPos + 1);
                isHidden = ((afterDollar >= '1') && (afterDollar <= '9'));
            }
            if (isHidden) {
                return true;
            }
        }

        long nodeType = ((GmlNode) node).data.nodeType;

        if ((nodeType & 0x1000L) != 0L) {
            if ((viewFlags & 0x40) == 0) {
                return true;
            }
        } else {
            if (((viewFlags & 0x4) == 0)
                    && ((nodeType & 0x1L) != 0L)) {
                return true;
            }
            if (((viewFlags & 0x8) == 0)
                    && ((nodeType & 0x1L) == 0L)) {
                return true;
            }
            if (((viewFlags & 0x20) == 0)
                    && ((nodeType & 0x200L) != 0L)) {
                return true;
            }
            if (((viewFlags & 0x10) == 0)
                    && ((nodeType & 0x200L) == 0L)) {
                return true;
            }
        }
        return false;
    }

    public void updateColorMask() {
        colorMask = 0;
        Graph graph = layout.getGraph();
        for (Node entry = graph.firstNode();
             entry != null;
             entry = graph.nextNode(entry)) {
            if (!entry.isVisible()) {
                continue;
            }
            Color nodeColor = entry.getBackground();
            if (nodeColor.equals(legendItems[0].color)) {
                colorMask |= 1;
            } else if (nodeColor.equals(legendItems[1].color)) {
                colorMask |= 2;
            } else if (nodeColor.equals(legendItems[3].color)) {
                colorMask |= 8;
            } else if (nodeColor.equals(legendItems[2].color)) {
                colorMask |= 4;
            }
        }

        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            StyledEdge edge = (StyledEdge) edges.nextElement();
            if (!edge.isVisible()) {
                continue;
            }
            int styleIndex = edge.getStyleIndex();
            if ((styleIndex < 0) || (styleIndex >= edgeSegments.length)) {
                continue;
            }
            colorMask |= (16 << styleIndex);
        }
    }

    private void updateDragAction(DropTargetDragEvent dragEvent) {
        if (dragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && ((dragEvent.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
            dragEvent.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dragEvent.rejectDrag();
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    @Override
    public void dragExit(DropTargetEvent dragEvent) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void drop(DropTargetDropEvent dropEvent) {
        List droppedFiles;
        HashMap fileSet;

        if (!(dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && ((dropEvent.getSourceActions() & DnDConstants.ACTION_COPY) != 0))) {
            dropEvent.rejectDrop();
        } else {
            dropEvent.acceptDrop(DnDConstants.ACTION_COPY);

            try {
                Transferable dragContent = dropEvent.getTransferable();
                droppedFiles = (List) dragContent.getTransferData(
                        DataFlavor.javaFileListFlavor);
            } catch (IOException ex) {
                droppedFiles = null;
            } catch (UnsupportedFlavorException ex) {
                droppedFiles = null;
            }

            if (droppedFiles == null) {
                dropEvent.dropComplete(false);
            } else {
                fileSet = new HashMap();
                for (int fileIndex = 0; fileIndex < droppedFiles.size(); fileIndex++) {
                    fileSet.put((File) droppedFiles.get(fileIndex), "");
                }
                dropEvent.dropComplete(true);

                Point dropPoint = dropEvent.getLocation();
                center = layout.fromScreenPosition(dropPoint.x, dropPoint.y, null);
                fireNodesAdded(droppedFiles);
                fireChanged(true);
                center = null;
            }
        }
    }

    public void selectionsChanged(boolean multipleSelection) {
        refreshSelectionDetails(2);
    }

    @SuppressWarnings("unchecked")
    public void refreshSelectionDetails(int refreshMode) {
        Object selectedNode = layout.getSelectedObject();
        if ((selectedNode != selectedObject)
                || ((selectedNode instanceof GmlNode)
                && ((refreshMode & 1) != 0))) {
            ArrayList entries;
            String symbol;
            boolean showEmptyOnly;

            DefaultListModel itemModel = (DefaultListModel) nodeList.getModel();

            if (selectedNode == null) {
                if (selectedObject != null) {
                    itemModel.clear();
                    listHeader.setText(" ");
                }

                selectedObject = null;

                return;
            }
            if (!(selectedNode instanceof StyledEdge)
                    && !(selectedNode instanceof GmlNode)) {
                return;
            }
            if ((refreshMode & 2) == 0) {
                Dialogs2.bringToFront(codePanel);
            }
            showEmptyOnly = false;
            selectedObject = selectedNode;
            if (selectedObject instanceof StyledEdge) {
                StyledEdge relationEdge = (StyledEdge) selectedObject;
                entries = StyledEdge.getLabels(relationEdge);
                GmlNode sourceNode = (GmlNode) relationEdge.getHead();
                GmlNode targetNode = (GmlNode) relationEdge.getTail();
                listHeader.setText(
                        sourceNode.data.label + xorDecode("") + targetNode.data.label);
            } else {
                GmlNode graphNode = (GmlNode) selectedObject;
                entries = graphNode.data.members;
                symbol = (graphNode.data.nodeType & 0x2000L) != 0L ? "" : "";
                listHeader.setText(symbol + graphNode.data.label + (graphNode.data.suffix == null ? "" : graphNode.data.suffix));
                if ((graphNode.data.nodeType & 0x1000L) != 0L) {
                    showEmptyOnly = true;
                }
                if ((entries != null) && ((viewFlags & 0x40000000) != 0)) {
                    HashMap rootEntries = new HashMap(entries.size());
                    HashMap listItems = new HashMap(entries.size());
                    for (int sourceIndex = 0; sourceIndex < entries.size(); sourceIndex++) {
                        rootEntries.put(entries.get(sourceIndex), "");
                        listItems.put(
                                new ListItem((LabelEntry) entries.get(sourceIndex), 0, null, 0),
                                "");
                    }

                    // child lists per node, built from the edges of style 0 and 1
                    Enumeration edgeEnum = layout.getGraph().getEdges();
                    HashMap childrenByNode = new HashMap();
                    while (edgeEnum.hasMoreElements()) {
                        StyledEdge edge = (StyledEdge) edgeEnum.nextElement();
                        if ((StyledEdge.getStyleIndex(edge) != 0) && (StyledEdge.getStyleIndex(edge) != 1)) {
                            continue;
                        }
                        ArrayList children = (ArrayList) childrenByNode.get(edge.getHead());
                        if (children == null) {
                            children = new ArrayList();
                            childrenByNode.put(edge.getHead(), children);
                        }
                        children.add(edge.getTail());
                    }

                    // breadth-first pass: counts the levels and keeps each node under its first parent only
                    ArrayList levelNodes = new ArrayList();
                    levelNodes.add(graphNode);
                    HashMap visitedNodes = new HashMap();
                    visitedNodes.put(graphNode, "");
                    int levelCount = 1;

                    while (true) {
                        Iterator nodeIter = levelNodes.iterator();
                        levelNodes = new ArrayList();
                        while (nodeIter.hasNext()) {
                            ArrayList nestedNodes = (ArrayList) childrenByNode.get(nodeIter.next());
                            if (nestedNodes == null) {
                                continue;
                            }
                            Iterator childIter = nestedNodes.iterator();
                            ArrayList duplicates = new ArrayList();
                            while (childIter.hasNext()) {
                                Object child = childIter.next();
                                if (visitedNodes.containsKey(child)) {
                                    duplicates.add(child);
                                    continue;
                                }
                                visitedNodes.put(child, "");
                                levelNodes.add(child);
                            }
                            nestedNodes.removeAll(duplicates);
                        }
                        if (levelNodes.size() == 0) {
                            break;
                        }
                        levelCount++;
                    }

                    // depth-first walk over that tree, collecting the members found along each path
                    int[] childPositions = new int[levelCount];
                    GmlNode[] pathNodes = new GmlNode[levelCount];
                    HashMap[] pathEntries = new HashMap[levelCount];
                    pathNodes[0] = graphNode;
                    pathEntries[0] = rootEntries;
                    int depth = 0;
                    GmlNode nxt = graphNode;
                    boolean isBasicNode = (graphNode.data.nodeType & 0x200L) != 0L;
                    String rootLabel = graphNode.data.label;
                    int packageEnd = rootLabel.lastIndexOf('.');
                    String packagePrefix = "";
                    if (packageEnd >= 0) {
                        packagePrefix = rootLabel.substring(0, packageEnd);
                    }

                    while (true) {
                        ArrayList nestedNodes = (ArrayList) childrenByNode.get(nxt);
                        int childPosition = childPositions[depth];
                        if ((nestedNodes != null) && (childPosition < nestedNodes.size())) {
                            childPositions[depth]++;
                            depth++;
                            nxt = (GmlNode) nestedNodes.get(childPosition);
                            pathNodes[depth] = nxt;
                            pathEntries[depth] = new HashMap();
                            boolean testEntry = (nxt.data.nodeType & 0x200L) != 0L;
                            ArrayList nodeMembers = nxt.data.members;
                            for (int memberIndex = 0;
                                 (nodeMembers != null) && (memberIndex < nodeMembers.size());
                                 memberIndex++) {
                                LabelEntry entry = (LabelEntry) nodeMembers.get(memberIndex);
                                if (!((isBasicNode || !testEntry || !LabelEntry.isHiddenForImplementors(entry))
                                        && !entry.isConstant())) {
                                    continue;
                                }
                                boolean seenOnPath = false;
                                boolean notInherited = false;
                                for (int level = depth - 1; level >= 0; level--) {
                                    if (pathEntries[level].containsKey(entry)) {
                                        seenOnPath = true;
                                        break;
                                    }
                                }
                                int entryFlags = LabelEntry.getFlags(entry);
                                if ((entryFlags & 0x0002) != 0) {
                                    notInherited = true;
                                }
                                String nodeLabel = nxt.data.label;
                                if ((entryFlags & 0x0005) == 0) {
                                    if (packageEnd != nodeLabel.lastIndexOf('.')) {
                                        notInherited = true;
                                    } else if (!nodeLabel.startsWith(packagePrefix)) {
                                        notInherited = true;
                                    }
                                }
                                pathEntries[depth].put(entry, "");
                                if ((!seenOnPath && !notInherited) || ((viewFlags & 0x100000) != 0)) {
                                    listItems.put(new ListItem(entry, alignFlagA + (seenOnPath ? alignFlagC : 0)
                                            + (notInherited ? alignFlagB : 0), nodeLabel, depth), "");
                                }
                            }
                        } else {
                            pathEntries[depth] = null;
                            childPositions[depth] = 0;
                            depth--;
                            if (depth < 0) {
                                entries = new ArrayList(listItems.keySet());
                                if ((viewFlags & 0x80000000) != 0) {
                                    Collections.sort(entries, memberComparator);
                                } else {
                                    Collections.sort(entries);
                                }
                                break;
                            }
                            nxt = pathNodes[depth];
                        }
                    }
                }
            }
            itemModel.clear();
            if (showEmptyOnly) {
                itemModel.addElement(emptyItem);
                return;
            }
            itemModel.addElement(headerItem);
            if (entries == null) {
                entries = defaultMembers;
            }
            Iterator memberIter = entries.iterator();
            boolean constantReached = false;
            boolean abstractReached = false;
            int itemsSinceSeparator = 0;
            boolean skipMarked = ((viewFlags & 0x80) == 0) && (selectedObject instanceof GmlNode);
            while (memberIter.hasNext()) {
                Object memberObj = memberIter.next();
                LabelEntry lab;
                if (memberObj instanceof LabelEntry) {
                    lab = (LabelEntry) memberObj;
                } else {
                    lab = ((ListItem) memberObj).entry;
                }
                if ((skipMarked) && ((LabelEntry.getFlags(lab) & 0x2000) != 0)) {
                    continue;
                }
                if ((!constantReached) && (lab.isParenthesized())) {
                    if (itemsSinceSeparator == 0) {
                        itemModel.addElement(edgeRuler);
                    }
                    itemModel.addElement(fieldsItem);
                    itemsSinceSeparator = 0;
                    constantReached = true;
                }
                if ((!abstractReached) && (lab.isParenthesized()) && (!lab.isConstant())) {
                    if (itemsSinceSeparator == 0) {
                        itemModel.addElement(edgeRuler);
                    }
                    itemModel.addElement(errorButton);
                    abstractReached = true;
                }
                itemModel.addElement(memberObj);
                itemsSinceSeparator++;
            }
            if (!constantReached) {
                if (itemsSinceSeparator == 0) {
                    itemModel.addElement(edgeRuler);
                }
                itemModel.addElement(fieldsItem);
            }
            if (!abstractReached) {
                if (!constantReached) {
                    itemModel.addElement(edgeRuler);
                }
                itemModel.addElement(errorButton);
            }
        } else if (((selectedNode instanceof GmlNode)
                || (selectedNode instanceof StyledEdge))
                && ((refreshMode & 2) == 0)) {
            Dialogs2.bringToFront(codePanel);
        }
    }

    public void nodeDoubleClicked(Node node) {
        if (!(node instanceof GmlNode)) {
            return;
        }
        File file = ((GmlNode) node).data.file;
        if (file == null) {
            showMessage(xorDecode(""));
        } else if (!file.exists()) {
            showMessage(xorDecode("") +
                    file.getAbsolutePath() + xorDecode(""));
        } else {
            ArrayList openedFiles = new ArrayList();
            openedFiles.add(file);
            fireNodesRemoved(openedFiles);
        }
    }

    public void edgeDoubleClicked(Edge edge) {
    }

    public void showMessage(String message) {
        Dialogs2.showMessageIn(getContentContainer(), message);
    }

    private String readMemberEntries(DataInputStream input, int entryCount, Value2[] poolData, String className, ArrayList memberEntries, HashMap retainedNames, LayoutState trackingState)
            throws ArrayIndexOutOfBoundsException, IOException, HiddenConstructorException {
        for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            int accessFlags = input.readUnsignedShort();
            int nameIndex = input.readUnsignedShort();
            int descIndex = input.readUnsignedShort();
            if ((trackingState != null) && (trackingState.height >= 0)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    trackingState.height = -1;
                }
            }
            int attrCount = input.readUnsignedShort();
            constantFlags[0] = false;
            String signatureValue[] = {null};
            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                if (memberEntries != null) {
                    String attrError = readFieldEntry(input, poolData, constantFlags,
                            null, null, null, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                } else {
                    input.readUnsignedShort();
                    input.skipBytes(input.readInt());
                }
            }
            if (constantFlags[0]) {
                accessFlags |= 0x2000;
            }
            if (memberEntries != null) {
                memberEntries.add(new LabelEntry(this,
                        readStringArg(poolData, nameIndex),
                        readStringArg(poolData, descIndex),
                        className, accessFlags, signatureValue[0]));
                retainedNames.remove(new Integer(descIndex));
            }
        }
        return null; // null: no error
    }

    private String readMemberEntriesWithMap(DataInputStream input, int entryCount, Value2[] poolData, String className, ArrayList memberEntries, HashMap retainedNames, HashMap memberMap, LayoutState trackingState)
            throws ArrayIndexOutOfBoundsException, IOException, HiddenConstructorException {
        for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            int accessFlags = input.readUnsignedShort();
            int nameIndex = input.readUnsignedShort();
            int descIndex = input.readUnsignedShort();
            if ((trackingState != null) && (trackingState.height >= 0)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    trackingState.height = -1;
                }
            }
            int attrCount = input.readUnsignedShort();
            if (trackingState == null) {
                constantFlags[0] = false;
                constantIndex[0] = -1;
            }
            if ((trackingState != null) && (trackingState.layer == -1)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    trackingState.layer = -2;
                }
            }
            String signatureValue[] = {null};
            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                if (trackingState == null) {
                    String attrError = readFieldEntry(input, poolData, constantFlags,
                            constantIndex, null, null, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                } else {
                    String attrError = readFieldEntry(input, poolData,
                            null, null, null, trackingState, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                }
            }
            if (memberEntries != null) {
                if (constantFlags[0]) {
                    accessFlags |= 0x2000;
                }
                LabelEntry newEntry = new LabelEntry(this,
                        readStringArg(poolData, nameIndex),
                        readStringArg(poolData, descIndex),
                        className, accessFlags, signatureValue[0]);
                if ((constantFlags[0]) && (constantIndex[0] >= 0)) {
                    IntPairValue nativeTypeArgs;
                    Value2 nativeData = poolData[constantIndex[0]];
                    if ((nativeData == null) || (!(nativeData instanceof IntPairHolder))) {
                        throw new HiddenConstructorException(null);
                    }
                    IntPairHolder nativeTypeData = (IntPairHolder) nativeData;
                    String nativeClassName = getClassName(poolData, nativeTypeData.first);
                    nativeTypeArgs = readObjectArg(poolData,
                            nativeTypeData.second);
                    LabelEntry nativeEntry = new LabelEntry(this,
                            readStringArg(poolData, nativeTypeArgs.first),
                            readStringArg(poolData, nativeTypeArgs.second), nativeClassName);
                    memberMap.put(LabelEntry.getName(newEntry) + " " + LabelEntry.getLabel(newEntry), nativeEntry);
                }
                memberEntries.add(newEntry);
                retainedNames.remove(new Integer(descIndex));
            }
        }
        return null; // null: no error
    }
}
