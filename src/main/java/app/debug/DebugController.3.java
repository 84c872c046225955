package app.debug;

import app.ui.DocumentWindow;
import app.ui.LabelPoint;
import app.ui.LocatedObject;
import app.ui.MainFrame;
import app.ui2.FileOperations;
import app.ui2.KeyedItem;
import app.ui.components.RefreshTarget;
import app.ui2.StyledItem;
import app.ui2.VariablePanel;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DebugController implements Refreshable, ActionListener, Runnable,
        FileOperations, RefreshTarget {

    private static boolean debugEnabled =
            System.getProperty(decodeString("")).
                    startsWith(decodeString(""));
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private VariablePanel panel;
    private HashMap threadStates = new HashMap<>();
    private static int instanceCount;
    private boolean attached;
    private boolean active;
    private boolean dirty;
    private int flags;
    private int errorCount;
    private ThreadReference currentThread;
    private int controllerState;
    private boolean stopped;
    private boolean busy;
    private boolean closed;
    private static final int MODE_NONE = 0;
    private int countA = 0;
    private int countB = 0;
    private long lastTime;
    private int logLevel = 2;
    private int pollInterval = 500;
    private ThreadReference stepThread;
    private int stepDepth;
    private int classCount;
    private int lastEvent = -2;
    private boolean hasPendingEvent;
    private static int instanceCounter;
    private static int interval = 1;
    private HashMap expandedNodes = new HashMap<>();
    private HashMap threadNodes = new HashMap<>();
    private ThreadReference lastThread;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_CLASS_LOOKUP = 2;

    public void dispatchCommand(String command, Object target,
                                Component parentComponent, int flag, int interval, int extra) {
        if ((command.equals(decodeString(""))) &&
                (hasPendingEvent)) {
            return;
        }
        if (command.equals(decodeString(""))) {
            stopped = (flag != 0);
            return;
        }
        if (command.equals(decodeString(""))) {
            if (panel != null) {
                panel.open(parentComponent);
            }
            return;
        }
        if (command.equals(decodeString(""))) {
            if (panel != null) {
                panel.close();
            }
            return;
        }
        if (command.equals(decodeString(""))) {
            panel.showMessage(decodeString(""),
                    decodeString(""), parentComponent);
            return;
        }
        if (command.equals(decodeString(""))) {
            panel.showMessage(decodeString(""),
                    decodeString(""), parentComponent);
            return;
        }
        if (command.equals(decodeString(""))) {
            panel.showMessage(decodeString(""),
                    decodeString(""), parentComponent);
            return;
        }
        int result = pollEvents(false, false);
        if (!active) {
            return;
        }
        if (!suspendVm()) {
            return;
        }
        JTree parentTree = null;
        if ((target instanceof Object[])) {
            Object[] arr = (Object[]) target;
            target = arr[0];
            parentTree = (JTree) arr[1];
        }
        TreePath parentPath = null;
        if ((target instanceof TreePath)) {
            parentPath = (TreePath) target;
            target = ((DefaultMutableTreeNode) parentPath.getLastPathComponent()).getUserObject();
        }
        if (command.equals(decodeString(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 2, lastEvent, true);
            }
        } else if (command.equals(decodeString(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 1, lastEvent, true);
            }
        } else if (command.equals(decodeString(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 3, lastEvent, true);
            }
        } else if (command.equals(decodeString(""))) {
            logLevel = 2;
            countA = 0;
            countB = 0;
            stepThread = null;
            result |= resumeThread((ObjectReference) target, true);
        } else if (command.equals(decodeString(""))) {
            pollInterval = interval;
            result |= selectThread(
                    (ObjectReference) target, true);
        } else if (command.equals(decodeString(""))) {
            result |= 1;
        } else if (command.equals(decodeString(""))) {
            result |= handleTarget(target);
        } else if (command.equals(decodeString(""))) {
            result |= 4;
        } else if (command.equals(decodeString(""))) {
            showNode(
                    (VariableNode) target, parentComponent,
                    null, false, null, null);
        } else if (command.startsWith(decodeString(""))) {
            result |= setFieldWatch(command,
                    target, flag != 0);
        } else if (command.equals(decodeString(""))) {
            result |= handlePath(parentPath,
                    target, parentComponent, flag);
        } else if (command.equals(decodeString(""))) {
            result |= inspectValue(parentPath,
                    target, parentComponent, flag);
        } else if (command.equals(decodeString(""))) {
            result |= inspectValue(parentPath,
                    target, parentComponent, flag | 1);
        } else if (command.equals(decodeString(""))) {
            result |= displayTarget(target, parentComponent, flag, false);
        } else if (command.equals(decodeString(""))) {
            inspectPath(parentPath, parentComponent, flag);

            result |= 4;
        } else if (command.equals(decodeString(""))) {
            LabelPoint labelPoint = (LabelPoint) target;
            panel.showLabel(labelPoint.label, parentComponent, labelPoint.point);
            result |= 4;
        } else if (command.equals(decodeString(""))) {
            resumeVm();
            if ((target instanceof ObjectReference)) {
                target = new ValueNode(this, (ObjectReference) target);
                ((ValueNode) target).configure(6, false, false, false,
                        null, null, null, null, null);
            }
            showNode(
                    (VariableNode) target, parentComponent, null,
                    true, decodeString(""), null);
            suspendVm();
        } else if (command.equals(decodeString(""))) {
            LocatedObject selectedNode = (LocatedObject) target;
            resumeVm();
            Object value = selectedNode.value;
            if ((value instanceof ObjectReference)) {
                value = new ValueNode(this, (ObjectReference) value);
                ((ValueNode) value).configure(6, false, false, false,
                        null, null, null, null, null);
            }
            showNode(
                    (VariableNode) value, parentComponent, null,
                    true, decodeString(""), selectedNode.location);
            suspendVm();
        } else if (command.equals(decodeString(""))) {
            copyPath(parentPath, parentComponent, flag);
        } else if (command.equals(decodeString(""))) {
            copyValue(target, parentComponent, flag);
        } else if (command.equals(decodeString(""))) {
            result |= selectArrayElement(target, parentComponent, flag, parentTree, parentPath);
        } else if (command.equals(decodeString(""))) {
            parentTree.expandPath(parentPath);
            parentTree.startEditingAtPath(parentPath);
        } else if (command.equals(decodeString(""))) {
            resumeVm();
            evaluateExpression((String) target, parentComponent);
            suspendVm();
        }
        applyEventFlags(result);
        resumeVm();
    }

    public int nextTimeout() {
        int result = pollEvents(true, false);
        if (!active) {
            return 2147483647;
        }
        if (((result & 1) == 0) &&
                ((result & 2) == 0))
            if (dirty) {
                if (instanceCounter % interval == 0) {
                    long startTime = System.currentTimeMillis();
                    refreshTree(false);
                    // Refresh less often the longer a refresh takes
                    interval = Math.min(1 +
                                    (int) ((System.currentTimeMillis() - startTime) / 100L), 20);
                }
            }
        instanceCounter += 1;
        if (instanceCounter % 15 == 0) {
            removeEmptyWatchpoints();
        }
        int timeout = Integer.MAX_VALUE;
        if (((busy) && (logLevel == 1)) || (
                (closed) && (logLevel == 0))) {
            int value;
            if (((countA == 2) && (logLevel == 1)) || (
                    (countB == 2) && (logLevel == 0))) {
                value = pollInterval - (int) (System.currentTimeMillis() - lastTime);
                if (value <= 0) {
                    if (logLevel == 0) {
                        countB = 0;
                        selectThread(stepThread, false);
                    } else {
                        if (logLevel == 1) {
                            countA = 0;
                            requestStep(stepThread, stepDepth, classCount, false);
                        }
                    }
                    if (suspendVm()) {
                        applyEventFlags(2);
                        resumeVm();
                    } else {
                        controllerState |= 2;
                    }
                }
                value = pollInterval - (int) (System.currentTimeMillis() - lastTime);
                if (value < 1) value = 1;
                timeout = Math.min(timeout, value);
            }
        }
        return timeout;
    }

    private int selectThread(ObjectReference thread, boolean forceSelect) {
        if ((closed) && (forceSelect) &&
                ((thread instanceof ThreadReference))) {
            logLevel = 0;
            stepThread = ((ThreadReference) thread);
            countB = 1;
        } else if ((closed) &&
                (stepThread != null) &&
                (stepThread.equals(thread))) {
            if (countB != 0) {
                return 0;
            }
            countB = 1;
        }
        return resumeThread(thread, false);
    }

    private String buildLabel(Object threadObj, int oldState, int state, int frame) {
        ThreadReference thread = (ThreadReference) threadObj;
        StringBuffer sb = new StringBuffer(new StringBuffer().append(threadName(thread)).
                append("").
                toString());
        if (state == 9) {
            sb.append("");
        } else
            sb.append(state);
        sb.append(new StringBuffer().append(decodeString("")).
                append(frame - 1).
                append("").toString());
        if (oldState == 0) {
            sb.append(decodeString(""));
        } else if (oldState == 1) {
            sb.append(decodeString(""));
        } else if (oldState == 2) {
            sb.append(decodeString(""));
        } else if (oldState == 3) {
            sb.append(decodeString(""));
        } else if (oldState == 4) {
            sb.append(decodeString(""));
        } else if (oldState == 5) {
            sb.append(decodeString(""));
        } else {
            sb.append(decodeString(""));
        }
        return new String(sb);
    }

    private void syncThreadGroups(JTree tree, DefaultTreeModel model,
                                  DefaultMutableTreeNode parentNode, List groups, List threads,
                                  HashMap threadMap) {
        int childCount = parentNode.getChildCount();
        TreeNode[] children = new TreeNode[childCount];
        for (int i = 0; i < childCount; i++) {
            children[i] = ((DefaultMutableTreeNode) parentNode.getChildAt(i));
        }
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) children[i];
            Object userObject = node.getUserObject();
            Object group2;
            if ((userObject instanceof StyledItem)) {
                group2 = ((StyledItem) userObject).reference;
                if (threadMap != null) {
                    if (!threadMap.containsKey(group2)) {
                        model.removeNodeFromParent(node);
                        threadNodes.remove(group2);
                    }
                } else {
                    model.removeNodeFromParent(node);
                    threadNodes.remove(group2);
                }
            } else {
                group2 = ((KeyedItem) userObject).reference;
                if ((groups != null) && (groups.indexOf(group2) >= 0)) {
                    ThreadGroupReference group1 = (ThreadGroupReference) group2;
                    syncThreadGroups(tree, model, node, threadGroups(group1), threadsOf(group1), threadMap);
                } else {
                    removeStaleNodes(tree, model, node);
                    expandedNodes.remove(group2);
                    model.removeNodeFromParent(node);
                }
            }
        }
        Iterator iterator;
        if (groups != null) {
            for (iterator = groups.iterator(); iterator.hasNext(); ) {
                ThreadGroupReference group = (ThreadGroupReference) iterator.next();
                if (!expandedNodes.containsKey(group)) {
                    KeyedItem ti = new KeyedItem(group);
                    initGroupItem(ti);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(ti);
                    expandedNodes.put(group, node);
                    model.insertNodeInto(node, parentNode, parentNode.getChildCount());
                    tree.expandPath(new TreePath(model.getPathToRoot(node)));
                    syncThreadGroups(tree, model, node, threadGroups(group), threadsOf(group), threadMap);
                }
            }
        }
        if (threads != null) {
            for (iterator = threads.iterator(); iterator.hasNext(); ) {
                ThreadReference thread = (ThreadReference) iterator.next();
                if ((!threadNodes.containsKey(thread)) && (threadMap.containsKey(thread))) {
                    StyledItem threadItem = new StyledItem(thread);
                    initThreadItem(threadItem, null, null, true);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(threadItem, false);
                    threadNodes.put(thread, node);
                    model.insertNodeInto(node, parentNode, parentNode.getChildCount());
                }
            }
        }
    }

    private void removeStaleNodes(JTree tree, DefaultTreeModel model, DefaultMutableTreeNode parent) {
        int size = parent.getChildCount();
        TreeNode[] array = new TreeNode[size];
        int j;
        for (j = 0; j < size; j++) {
            array[j] = ((DefaultMutableTreeNode) parent.getChildAt(j));
        }
        for (j = 0; j < size; j++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) array[j];
            Object obj = node.getUserObject();
            Object obj1;
            if ((obj instanceof StyledItem)) {
                obj1 = ((StyledItem) obj).reference;
                threadNodes.remove(obj1);
            } else {
                obj1 = ((KeyedItem) obj).reference;
                removeStaleNodes(tree, model, node);
                expandedNodes.remove(obj1);
            }
        }
    }

    protected String describeMonitors(ThreadReference thread) {
        if (debugEnabled) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            for (Iterator iterator = thread.ownedMonitors().iterator(); iterator.hasNext(); ) {
                ObjectReference monitor = (ObjectReference) iterator.next();
                sb.append(" ");
                sb.append(monitor.uniqueID());
            }
            ObjectReference monitor = thread.currentContendedMonitor();
            if (monitor != null) {
                sb.append(new StringBuffer().append(decodeString("")).
                        append(monitor.uniqueID()).
                        append("").toString());
            }
        } catch (UnsupportedOperationException ignored) {
        } catch (IncompatibleThreadStateException ignored) {
            return "";
        } catch (ObjectCollectedException |
                 VMDisconnectedException |
                 VMOutOfMemoryException ignored) {
        }
        if (sb.length() > 0) {
            return new StringBuffer().append(decodeString("")).
                    append(sb).
                    toString();
        }
        return "";
    }

    private void refreshThreads(List groups, List threads) {
        JTree tree = panel.getThreadTree();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
        HashMap threadMap = new HashMap(threads.size());
        for (int i = 0; i < threads.size(); i++) {
            ThreadReference thread = (ThreadReference) threads.get(i);
            threadMap.put(thread, "");
        }
        hasPendingEvent = true;
        syncThreadGroups(tree, model, rootNode, groups, null, threadMap);
        hasPendingEvent = false;
        refreshStackFrames();
    }

    private void refreshStackFrames() {
        JList stackList = panel.getFrameList();
        DefaultListModel listModel = (DefaultListModel) stackList.getModel();
        Object obj = panel.getSelectedObject();
        if ((obj == null) || (!(obj instanceof ThreadReference))) {
            stackList.getSelectionModel().clearSelection();
            listModel.removeAllElements();
            panel.getFrameControls().setEnabled(false);
            panel.setFrameSelected(false);
            MainFrame.reinitialize();
            return;
        }
        ThreadReference thread = (ThreadReference) obj;
        if ((currentThread != null) && (!currentThread.equals(thread))) {
            return;
        }
        try {
            if ((thread.frameCount() > 0) &&
                    (frameName(thread.frame(0)).equals(decodeString("")))) {
                hasPendingEvent = true;
                panel.getThreadTree().clearSelection();
                stackList.getSelectionModel().clearSelection();
                hasPendingEvent = false;
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {}
        if (!objectsEqual(thread, lastThread)) {
            listModel.removeAllElements();
        }
        lastThread = thread;
        if (!canListFrames(thread)) {
            stackList.setEnabled(false);
            DocumentWindow.resetAllModes();
            panel.getFrameControls().setEnabled(false);
            panel.setFrameSelected(false);
            return;
        }
        stackList.setEnabled(true);
        panel.setUpdating(true);
        try {
            boolean forceTopFrame = (flags & 0x2) != 0;
            flags &= 0xFFFD;
            int frameCount = thread.frameCount();
            int topListIndex = listModel.getSize() - 1;
            int topFrameIdx = frameCount - 1;
            // Keep the bottom entries that still match the thread's frames
            while ((topFrameIdx >= 0) && (topListIndex >= 0)) {
                StackFrameInfo frame = (StackFrameInfo) listModel.get(topListIndex);
                if ((frame.isUnavailable()) || (
                        (!frame.location.equals(thread.frame(topFrameIdx).location())))) {
                    break;
                }
                topFrameIdx--;
                topListIndex--;
            }
            int oldIndex = stackList.getSelectedIndex();
            if (topListIndex >= 0) {
                listModel.removeRange(0, topListIndex);
            }
            int numHidden = 0;
            int i = topFrameIdx;
            // A matching outermost new frame, and the matching frames right after it, are not listed
            for (;
                 i >= 0; i--) {
                StackFrame frame = thread.frame(i);
                if ((i == topFrameIdx) && (frameName(frame).
                        equals(decodeString("")))) {
                    numHidden++;
                } else if ((numHidden <= 0) ||
                        (i != topFrameIdx - numHidden) ||
                        ((!frameName(frame).
                                startsWith(decodeString(""))) &&
                                (!frameName(frame).
                                        startsWith(decodeString(""))))) {
                    listModel.add(0, new StackFrameInfo(frame));
                } else {
                    numHidden++;
                }
            }
            if ((forceTopFrame) &&
                    (listModel.getSize() > 0)) {
                oldIndex = 0;
            }
            if ((oldIndex != -1) && (listModel.getSize() > 0)) {
                int offset;
                if (oldIndex < topListIndex) {
                    offset = 0;
                } else if (oldIndex == 0) {
                    offset = 0;
                } else {
                    offset = oldIndex + topFrameIdx - topListIndex - numHidden;
                }
                currentThread = thread;
                stackList.setSelectedIndex(offset);
                panel.getFrameControls().setEnabled(true);
                panel.setFrameSelected(true);
            } else {
                stackList.setSelectedIndex(-1);
                panel.getFrameControls().setEnabled(false);
                panel.setFrameSelected(false);
                MainFrame.reinitialize();
            }
        } catch (IncompatibleThreadStateException ignored) {
            flags |= 6;
            errorCount = 0;
            if (listModel.getSize() > 1) {
                listModel.clear();
            }
            if ((listModel.getSize() == 1) &&
                    (!((StackFrameInfo) listModel.getElementAt(0)).isUnavailable())) {
                listModel.clear();
            }
            if (listModel.getSize() == 0) {
                listModel.add(0, new StackFrameInfo(decodeString("")));
            }
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {
        }
        panel.setUpdating(false);
    }
}
