package app.graph;

import app.ui.AppUtils;
import app.ui.DataRecord;
import app.ui.DocumentWindow;
import app.ui.EntriesListener;
import app.ui.FilePathUtils;
import app.ui.MainFrame;
import app.ui.Project;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import app.ui.Settings;
import app.ui.WindowHandle;
import app.debug.Notifier;
import app.classfile.ClassInfo;
import app.classfile.SourceRange;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import solsavo.viewer.flgl.TreeAlgorithm;

public class EditorWindow
    extends WindowHandle
    implements ActionListener, DropTargetListener,
               LayoutDoubleClickObserver, LayoutSelectionObserver,
               Layout.PopupObserver, EntriesListener, Resettable, Notifier
{
    private Project project;
    private static final int FLAG_OPTION_LINES = 0x0008;
    private static final int DEFAULT_MODE_MASK = 0x0020;
    private int viewFlags = 0x070F007F;
    private Layout layout = new Layout();
    private JList nodeList2;
    private Node selectedNode;
    private DPoint center;
    private HashMap nodeMap;


    private static List collectSourceEntries(Collection paths, File gmlFile, Settings currentSettings) {
        ArrayList list = new ArrayList();

        File projectRoot = null;
        File[] projectFiles = null;

        AbstractList sorted = new ArrayList(paths);
        Collections.sort(sorted);
        Iterator iterator = sorted.iterator();
        while (iterator.hasNext()) {

            File copied = (File)iterator.next();
            RelativePathFile file;
            if (copied instanceof RelativePathFile) {
                file = ((RelativePathFile)copied).copy();
            } else {
                file = new RelativePathFile(copied.getAbsoluteFile(), gmlFile, null);
            }

            long modified = file.lastModified();
            String fileName = file.getName();

            // A directory: add each matching file in it.
            if (AppUtils.isDirectorySafe(file)) {
                File[] xx = file.listFiles();
                if (xx != null) {
                    for (int j = 0; j < xx.length; j++) {
                        if (!AppUtils.isDirectorySafe(xx[j]) && xx[j].getName().endsWith(decodeString(""))) {
                            RelativePathFile x;
                            if (file.isRelative()) {
                                x = new RelativePathFile(xx[j], gmlFile, null);
                            } else {
                                x = new RelativePathFile(xx[j], null, null);
                            }

                            ViewNode node = new ViewNode(x, null, file, null, false);
                            list.add(node);
                        }
                    }
                }

            // A source file: add entries for the types it declares.
            } else if (fileName.endsWith(decodeString(""))) {

                DataRecord fileInfo = AppUtils.readFileBytes(file);
                ArrayList classSources = null;
                ClassInfo classInfo = null;
                if (fileInfo.bytes != null) {
                    classInfo = FilePathUtils.createSource(currentSettings, fileInfo.bytes, fileInfo.count, fileName);
                    classSources = classInfo.fields;
                    classSources.addAll(classInfo.methods);
                }

                // Nothing was found in the file: add a single entry for it.
                if (classSources == null || classSources.size() == 0) {
                    String longPath = new StringBuffer().append(file.getAbsolutePath())
                        .append(decodeString("")).toString();
                    RelativePathFile x;
                    if (file.isRelative()) {
                        x = new RelativePathFile(new File(longPath), gmlFile, null);
                    } else {
                        x = new RelativePathFile(new File(longPath), null, null);
                    }
                    ViewNode node =
                        new ViewNode(
                            x, null, file,
                            new StringBuffer().append("").append(file.getName()).append("").toString(),
                            false
                        );
                    list.add(node);
                    continue;
                }

                File parent = file.getParentFile();
                if (parent == null) {
                    continue;
                }

                File mirror = null;

                Settings hiddenSettings = DocumentWindow.findCachedInfo(fileName, null, false);
                Settings settings = hiddenSettings;
                if (settings == null) {
                    settings = currentSettings;
                }

                String path = DocumentWindow.readTitle(settings);
                String relativePath = DocumentWindow.describeSettings(settings);

                if (relativePath.length() > 0) {
                    if (classInfo == null || classInfo.name == null || classInfo.name.length() <= 0) {
                        if (path != null) {
                            mirror = new File(parent, relativePath);
                        }
                    } else {
                        mirror = resolveProjectFile(parent, classInfo.name, relativePath);
                    }
                }

                // Follow the package path of the class, if it has one.
                if (classInfo != null && classInfo.name != null && classInfo.name.length() > 0) {
                    parent = resolveProjectFile(parent, classInfo.name, path);
                } else if (path != null) {
                    parent = new File(parent, path);
                }

                // Cache the listing of the last directory.
                if (parent.equals(projectRoot) == false) {
                    projectRoot = parent;
                    projectFiles = projectRoot.listFiles();
                    if (projectFiles != null) {
                        Arrays.sort(projectFiles);
                    }
                }

                if (projectFiles != null) {
                    Iterator t = classSources.iterator();
                    while (t.hasNext()) {
                        SourceRange sr = (SourceRange)t.next();

                        String compare = sr.text;
                        int compareLength = compare.length();
                        File target = new File(parent,
                            new StringBuffer().append(compare).append(decodeString("")).toString());

                        int a = Arrays.binarySearch(projectFiles, target);
                        boolean contains = (a >= 0);

                        File mirrorFile = (mirror == null ? null :
                            new File(mirror, new StringBuffer().append(compare).append(decodeString("")).toString()));
                        if (!contains) {
                            RelativePathFile x;
                            if (file.isRelative()) {
                                x = new RelativePathFile(target, gmlFile, null);
                            } else {
                                x = new RelativePathFile(target, null, null);
                            }
                            RelativePathFile y = null;
                            if (mirrorFile != null) {
                                if (file.isRelative()) {
                                    y = new RelativePathFile(mirrorFile, gmlFile, null);
                                } else {
                                    y = new RelativePathFile(mirrorFile, null, null);
                                }
                            }
                            ViewNode node = new ViewNode(x, y, file, compare, classInfo.methods.contains(sr));
                            list.add(node);
                        }

                        boolean keep = true;

                        // Not kept when the matching entry is older than the source file.
                        if (contains) {
                            if (projectFiles[a].lastModified() >= modified) {
                                keep = true;
                            } else {
                                keep = false;
                            }
                        }

                        int d = Arrays.binarySearch(projectFiles, new File(parent, compare));
                        if (d < 0) {
                            d = (-d) - 1;
                        }
                        for (int k = d; k < projectFiles.length; k++) {
                            if (!AppUtils.isDirectorySafe(projectFiles[k])) {
                                String name = projectFiles[k].getName();
                                int nameLength = name.length();
                                if (compareLength > nameLength) {
                                    break;
                                }

                                if (name.substring(0, compareLength).equalsIgnoreCase(compare)) {
                                    if (nameLength < compareLength + 6 || !name.endsWith(decodeString("")) ||
                                        (nameLength != compareLength + 6 && name.charAt(compareLength) != '$')) {
                                        continue;
                                    }
                                } else {
                                    break;
                                }

                                boolean foreignClass = name.charAt(compareLength) == '$';

                                // Report a '$' entry that is older than the source
                                // while the main entry is not.
                                if (projectFiles[k].lastModified() < modified && foreignClass && keep) {

                                    String klass = projectFiles[k].getAbsolutePath();

                                    MainFrame.printOutputLine(
                                        new StringBuffer().append(decodeString(""))
                                            .append(file.getAbsolutePath())
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(klass).append(decodeString("")).append("").append(name)
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(file.getAbsolutePath()).append(decodeString("")).toString(),
                                        3
                                    );
                                }

                                RelativePathFile x;
                                if (file.isRelative()) {
                                    x = new RelativePathFile(projectFiles[k], gmlFile, null);
                                } else {
                                    x = new RelativePathFile(projectFiles[k], null, null);
                                }
                                RelativePathFile y = null;
                                if (mirror != null) {
                                    File substitute = new File(mirror, projectFiles[k].getName());
                                    if (file.isRelative()) {
                                        y = new RelativePathFile(substitute, gmlFile, null);
                                    } else {
                                        y = new RelativePathFile(substitute, null, null);
                                    }
                                }
                                ViewNode node = new ViewNode(x, y, file, null, false);
                                list.add(node);
                            }
                        }
                    }
                }

            // Files with one of the other accepted endings are added as they are.
            } else if (fileName.endsWith(decodeString("")) ||
                fileName.endsWith(decodeString(""))) {

                ViewNode node = new ViewNode(file, null, file, null, false);
                list.add(node);
            }
        }
        return list;
    }

    /**
        Clears the hidden and locked flags of every node entry.
    */
    private void resetNodeFlags() {
        Iterator i = nodeMap.values().iterator();
        while (i.hasNext()) {
            NodeEntry e = (NodeEntry)i.next();
            e.isHidden = false;
            e.isLocked = false;
        }
    }


    private int syncGraph(HashMap map, List references) {

        GmlNode gmlNode;
        Enumeration graphElements = layout.getGraph().getEdges();

        // Mark each edge with the hidden flag of its head node.
        while (graphElements.hasMoreElements()) {
            StyledEdge e = (StyledEdge)graphElements.nextElement();
            e.setSelected( ((GmlNode)e.getHead()).entry.isHidden );
        }

        DPoint startPoint;
        if (center != null) {
            startPoint = center;
        } else {
            startPoint = layout.fromFractionalPosition(0.5, 0.5, null);
        }

        int newNodeCount = 0;

        // Create or update the nodes before the edges.
        Set entrySet = map.keySet();
        ArrayList nodeSet = new ArrayList(entrySet);
        Collections.sort(nodeSet);

        int size = nodeSet.size();

        NodeEntry[] sortedNodeEntries = new NodeEntry[size];

        for (int i = 0; i < size; i++){
            String luid = (String)nodeSet.get(i);
            NodeEntry entry = (NodeEntry)map.get(luid);
            sortedNodeEntries[i] = entry;

            if (entry.children != null) {
                Collections.sort(entry.children);
            }

            // Create a node or update an existing node with node data.
            if (entry.node != null) {
                gmlNode = (GmlNode)entry.node;
            } else {
                gmlNode = new GmlNode(this);
                newNodeCount++;
            }
            boolean wasHidden = gmlNode.isTemporarilyHidden();
            gmlNode.updateFromData(entry);

            // Put new nodes in the center of the cluster.
            if (entry.node != null) {
                if (wasHidden && !isNodeHidden(gmlNode)) {
                    gmlNode.setPosition(startPoint.x + i - (size / 2), startPoint.y + i - (size / 2));
                    layout.setNodeSelected(gmlNode, true);
                }
            } else {

                gmlNode.setPosition(startPoint.x + i - (size / 2), startPoint.y + i - (size / 2));
                layout.addNode(gmlNode);
                layout.setNodeSelected(gmlNode, true);

                // Save a reference to the node in the node entry.
                entry.node = gmlNode;
                gmlNode.entry = entry;
            }
        }

        // Clear and re-populate the node list display.
        DefaultListModel listModel = (DefaultListModel)nodeList2.getModel();
        listModel.clear();
        Arrays.sort(sortedNodeEntries);
        for (int i = 0; i < size; i++) {
            listModel.addElement(sortedNodeEntries[i]);
        }
        if (selectedNode != null && selectedNode.isVisible()) {
            listModel.addElement(decodeString(""));
        }

        // Combine multiple edges between two nodes and insert the
        // newly created edges.
        HashMap edgeMap = new HashMap();
        Iterator iterator = references.iterator();
        RecordInfo edgeData;

        // Relationships of kind 2 come first; later kinds replace them
        // and keep their labels.
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            if (edgeData.index == 2) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }

                Node nodeTail = tail.node, nodeHead = head.node;
                int styleIndex = 3;
                String tailLabel = tail.label, headLabel = head.label;
                // Style 2 when one label is the other's label up to its last '$'.
                int d = tailLabel.lastIndexOf('$');
                if (d >= 0
                    && headLabel.equals(tailLabel.substring(0, d))
                ) {
                    styleIndex = 2;
                } else {
                    d = headLabel.lastIndexOf('$');
                    if (d >= 0
                        && tailLabel.equals(headLabel.substring(0, d))
                    ) {
                        styleIndex = 2;
                    }
                }

                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, styleIndex, edgeData.entries);

                edgeMap.put(new Long( (((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex() ), styledEdge);
            }
        }

        // Collect relationships of kind 0.
        iterator = references.iterator();
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            if (edgeData.index == 0) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }
                Node nodeTail = tail.node, nodeHead = head.node;
                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, 0, null);

                Long columnIndex = new Long(( ((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex());

                StyledEdge previous = (StyledEdge)edgeMap.get(columnIndex);
                if (previous != null) {
                    StyledEdge.setLabels(styledEdge, StyledEdge.getLabels(previous));
                }
                edgeMap.put(columnIndex, styledEdge);
            }
        }

        // Collect relationships of kind 1; they replace earlier edges
        // between the same nodes.
        iterator = references.iterator();
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            if (edgeData.index == 1) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }
                Node nodeTail = tail.node, nodeHead = head.node;
                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, 1, null);
                Long columnIndex = new Long( (((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex() );

                StyledEdge previous = (StyledEdge)edgeMap.get(columnIndex);
                if (previous != null) {
                    StyledEdge.setLabels(styledEdge, StyledEdge.getLabels(previous));
                }
                edgeMap.put(columnIndex, styledEdge);
            }
        }

        Iterator graphEdges = edgeMap.values().iterator();
        while (graphEdges.hasNext()) {
            StyledEdge t = (StyledEdge) graphEdges.next();
            if (StyledEdge.getLabels(t) != null) {
                Collections.sort(StyledEdge.getLabels(t));
            }
            insertEdge(t);
        }

        graphElements = layout.getGraph().getEdges();

        // Remove the edges that are still marked.
        while (graphElements.hasMoreElements()) {
            StyledEdge e = (StyledEdge)graphElements.nextElement();
            if (e.isSelected()) {
                layout.removeEdge(e);
            }
        }

        return newNodeCount;
    }


    /**
        This method inserts an edge into the graph; it handles the case
        in which an edge already exists.
    */
    private void insertEdge(StyledEdge edge) {

        int tailIndex = edge.getTail().getIndex(),
            headIndex = edge.getHead().getIndex();

        Edge[] edges = layout.getGraph().getEdges(tailIndex, headIndex);
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] instanceof StyledEdge) {
                StyledEdge e = (StyledEdge)edges[i];

                if (e.getStyleIndex() == edge.getStyleIndex()) {
                    e.setSelected(false);
                    StyledEdge.setLabels(e, StyledEdge.getLabels(edge));
                    return;
                }
            }
        }
        layout.replaceEdge(edge);

    }


    /**
        This method applies the spring algorithm.
    */
    private void applySpringLayout()
    {
        layout.hSpacing = 20.0;
        layout.vSpacing = 20.0;
        layout.applyAlgorithm(new Spring());
    }


    private void applyRadialLayout(boolean requestNoSelection)
    {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeLayout('r', requestNoSelection);
    }


    private void applyDownwardLayout(boolean requestNoSelection)
    {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeLayout('d', requestNoSelection);
    }


    private void applyTreeLayout(char mode, boolean requestNoSelection)
    {
        int treeMode = requestNoSelection ? 1 : 0;
        if (!requestNoSelection && layout.getSelectedNode() != null) {
            int choice = AppUtils.showChoiceDialog(
                getParentFrame(),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString("")
            );
            if (choice != 2) {
                treeMode = 1;
            }
            if (choice == 1) {
                layout.selectAttached(2, true);
            }
        }

        int savedOptions = viewFlags;
        // Keep only the low seven flags and flag 0x10000 while the tree is laid out.
        viewFlags &= 0x1007F;
        applyVisibilityFilter(false);

        TreeAlgorithm tree = new TreeAlgorithm(mode);
        tree.setMode(treeMode);
        layout.applyAlgorithm(tree);

        // Restore the preference flags.
        viewFlags = savedOptions;
        applyVisibilityFilter(true);

    }
}
