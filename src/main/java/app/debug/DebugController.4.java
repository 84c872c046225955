package app.debug;
import app.ui2.VariablePanel;
import app.ui.Dialogs2;
import app.ui.ContextMenu;
import app.ui2.FileOperations;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DebugController implements DebugClient, ActionListener,
Runnable, app.ui2.Refreshable, FileOperations {

    private boolean changed;
    private boolean active3;
    private static int instanceCount;
    private static boolean debuggerPropertyMatch = System.getProperty(
    decodeString("")).startsWith(
    decodeString(""));

    private int errorCount2;
    private VariablePanel panel;
    private EventRequestManager requestManager;

    private HashMap threadStates = new HashMap();

    private ThreadReference lastThread;

    private ThreadReference deferredThread;
    private ThreadReference currentThread2;

    private int flags;

    private ContextMenu classMenu;

    private static final int FLAG_ONE = 1;

    private static final int FLAG_CLASS_LOOKUP = 2;

    private static Comparator lineComparator = new ThreadComparator();

    private boolean closed;


    private HashMap breakpointClasses = new HashMap();

    private HashMap fieldCache = new HashMap();

    private boolean active = true;

    private HashMap classRules = new HashMap();
    private HashMap threadNodes = new HashMap();
    private HashMap expandedNodes = new HashMap();

    private HashMap methodsByClass = new HashMap();

    private HashMap stepRequests;

    private boolean dirty;

    private HashMap accessWatchpoints = new HashMap();
    private HashMap exceptionRequests = new HashMap();

    private String currentClassName;
    private BreakpointRequest breakpointRequest;

    private VirtualMachine vm;

    private void refreshFrameNodes(Object v, int selectedFrame, int flags,
    boolean expand) {
        JTree tree = panel.getVariableTree();
        boolean hideLocals = (flags & 0x01) != 0;
        boolean hideArgs = (flags & 0x02) != 0;
        DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();

        StackFrame sf = null;
        if (selectedFrame >= 0) {
            try {
                this.flags &= 0xfffb;
                StackFrameInfo sfi = (StackFrameInfo) v;
                sf = sfi.thread.frame(selectedFrame);
            }
            catch (IncompatibleThreadStateException te) {
                // needs to be suspended
                this.flags |= 4;
                errorCount2 = 0;
                return;
            }
            catch (ObjectCollectedException oe) {
                // thread died
            }
            catch (VMDisconnectedException e) {
            }
            catch (VMOutOfMemoryException e) {
            }

        }

        List locals = null;
        String label = "";
        if (sf != null) {
            try {
                locals = sf.visibleVariables();
            }
            catch (AbsentInformationException e) {
                label = decodeString("");
            }
            catch (NativeMethodException e) {
                label = decodeString("");
            }
            catch (InvalidStackFrameException e) {
                Dialogs2.showMessage(
                        decodeString("")
                                + e
                                + decodeString(""));
            }
            catch (VMDisconnectedException e) {
            }
            catch (VMOutOfMemoryException e) {
            }
        }
        else {
            label = decodeString("");
        }

        List args = new ArrayList();
        List vars = new ArrayList();
        if (locals != null) {
            int largs = locals.size();
            for (int i = 0; i < largs; i++) {
                LocalVariable lv = (LocalVariable) locals.get(i);
                if (lv.isArgument()) {
                    if (!hideArgs) {
                        args.add(lv);
                    }
                }
                else {
                    if (!hideLocals) {
                        vars.add(lv);
                    }
                }
            }
        }

        // find the existing arguments, locals and "this" nodes under the root
        DefaultMutableTreeNode argsNode = null;
        DefaultMutableTreeNode localsNode = null;
        DefaultMutableTreeNode thisNode = null;
        int lchildren = root.getChildCount();
        for (int i = 0; i < lchildren; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) root
            .getChildAt(i);
            Object ouo = child.getUserObject();
            if (ouo instanceof NamedItem) {
                String n = ouo.toString();
                if (n.startsWith(decodeString(""))) {
                    argsNode = child;
                }
                else
                    if (n.startsWith(decodeString(""))) {
                        localsNode = child;
                    }
            }
            else {
                thisNode = child;
            }
        }

        // update existing nodes instead of just removing them
        TreePath rootPath = new TreePath(root);
        panel.setUpdating(true);
        if (!hideLocals && !hideArgs) {
            if (thisNode == null) {
                thisNode = new DefaultMutableTreeNode(null, true);
                dtm.insertNodeInto(thisNode, root, 0);
            }
            VariableNode ul = null;
            try {
                boolean internal = false;
                ObjectReference o = null;
                try {
                    o = (sf == null) ? null : sf.thisObject();
                }
                catch (InternalException e1) {
                    internal = true;
                }
                ReferenceType rt = (sf == null) ? null : sf.location()
                .declaringType();
                if (o == null) {
                    if (sf != null) {
                        if (internal) {
                            ul = new UnavailableFrameNode(this,
                                    rt);
                        }
                        else {
                            ul = new ArrayVariable(this, rt);
                        }
                    }
                }
                else {
                    ul = new ThisObjectNode(this, o, rt);
                }
            }
            catch (InvalidStackFrameException e1) {
            }
            catch (VMDisconnectedException e1) {
            }
            catch (VMOutOfMemoryException e1) {
            }

            if (ul == null) {
                ul = new EmptyFrameNode(this, null);
            }
            thisNode.setUserObject(ul);
            TreePath path = rootPath.pathByAddingChild(thisNode);
            ul.populateTree(tree, dtm, path, tree.isExpanded(path),
                    expand, false);
            ul.update(6, false, false, false, null, null, null, null,
                    null);
        }

        // repeat for args and locals
        Map values = null;
        if (locals != null) {
            try {
                values = sf.getValues(locals);
            }
            catch (InconsistentDebugInfoException e) {
                // the values cannot be retrieved as a group, so show none
                args = new ArrayList();
                vars = new ArrayList();
                label = decodeString("");
            }
            catch (VMDisconnectedException e) {
            }
            catch (VMOutOfMemoryException e) {
            }
            catch (IllegalArgumentException e1) {
                // should only occur if argument for getValues is bad
            }
            catch (InvalidStackFrameException ee) {
            }
        }

        if (!hideArgs) {
            boolean newArgsNode = false;
            if (argsNode == null) {
                argsNode = new DefaultMutableTreeNode(new NamedItem(
                        decodeString("") + label),
                        true);
                dtm.insertNodeInto(argsNode, root, 1);
                newArgsNode = true;
            }
            else {
                argsNode.setUserObject(new NamedItem(
                        decodeString("")
                        + label));
            }
            TreePath path = rootPath.pathByAddingChild(argsNode);
            if (newArgsNode) {
                tree.expandPath(path);
            }
            updateFieldNodes(tree, dtm, path, args, null, null, values,
                    tree.isExpanded(path), expand, null, false, null,
                    null, true);

        }
        if (!hideLocals) {
            boolean newLocalsNode = false;
            if (localsNode == null) {
                localsNode = new DefaultMutableTreeNode(new NamedItem(
                        decodeString("") + label),
                        true);
                dtm.insertNodeInto(localsNode, root, root.getChildCount());
                newLocalsNode = true;
            }
            else {
                localsNode.setUserObject(new NamedItem(
                        decodeString("")
                        + label));
            }
            TreePath path = rootPath.pathByAddingChild(localsNode);
            if (newLocalsNode) {
                tree.expandPath(path);
            }
            updateFieldNodes(tree, dtm, path, vars, null, null, values,
                    tree.isExpanded(path), expand, null, false, null,
                    null, true);
        }

        if (!hideArgs) {
            dtm.nodeChanged(argsNode);
        }
        if (!hideLocals) {
            dtm.nodeChanged(localsNode);
        }
        if (!hideArgs && !hideLocals) {
            dtm.nodeChanged(thisNode);
        }
        panel.setUpdating(false);
    }

    private static void appendModifiers(TypeComponent field, StringBuffer bb) {
        if (field.isPrivate()) {
            bb.append(decodeString(""));
        }
        else
            if (field.isProtected()) {
                bb.append(decodeString(""));
            }
            else
                if (field.isPublic()) {
                    bb.append(decodeString(""));
                }
        if (field.isFinal()) {
            bb.append(decodeString(""));
        }
        if (field.isStatic()) {
            bb.append(decodeString(""));
        }
    }

    public void onTreeExpanded(JTree tree, TreePath path) {
        pollEvents(true, false);
        updateTreeNode(tree, path, true);
    }

    private void updateTreeNode(JTree tree, TreePath path, boolean expand) {
        if (!active3) {
            return;
        }
        try {
            DefaultMutableTreeNode dm = (DefaultMutableTreeNode) path
            .getLastPathComponent();
            Object ouo = dm.getUserObject();
            if (!(ouo instanceof VariableNode)) {
                if (ouo instanceof NamedItem || ouo instanceof String) {
                    // a group node: refresh from the selected stack frame
                    JList callStack = panel.getCallStackList();
                    int selectedFrame = callStack.getSelectedIndex();
                    if (selectedFrame == -1) {
                        return;
                    }
                    Object v = callStack.getModel().getElementAt(selectedFrame);
                    int flags = FLAG_CLASS_LOOKUP;
                    String ouos = ouo.toString();
                    if (ouos.startsWith("")) {
                        flags = FLAG_ONE;
                    }
                    refreshFrameNodes(v, selectedFrame, flags, expand);
                    return;
                }
                return;
            }
            if (!suspendVm()) {
                return;
            }
            VariableNode value = (VariableNode) ouo;
            DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
            value.populateTree(tree, dtm, path, tree.isExpanded(path), expand,
                    value.isMarked());
            resumeVm();
        }
        catch (VMDisconnectedException e) {
        }
    }

    public void refreshWatches(WatchView view) {
        pollEvents(true, false);
        if (!active3) {
            return;
        }
        ThreadReference thread = getSelectedThread();
        if (thread != null && suspendCountOf(thread) == 1) {
            DebugTarget target = getDebugTarget();
            if (target == null) {
                return;
            }
            List trees = view.treesFor(new WatchContext(target, thread, this));
            if (trees == null) {
                return;
            }
            for (int i = 0; i < trees.size(); i++) {
                JTree tree = (JTree) trees.get(i);
                DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
                TreePath path = new TreePath(root);
                VariableNode rootNode = (RootWatchNode) root.getUserObject();
                if (rootNode != null) {
                    rootNode.populateTree(tree, dtm, path, tree.isExpanded(path), false, false);
                    dtm.nodeChanged(root);
                }
                if (panel == null) {
                    break;
                }
            }
            return;
        }
    }

    private void updateFieldNodes(JTree tree, DefaultTreeModel dtm, TreePath path,
    List variables, List filter, ReferenceType rt, Map values, boolean notify,
    boolean expand, ObjectReference owner, boolean inaccessible, List labels,
    List annotations, boolean topLevel) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        int count = parent.getChildCount();
        DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];
        for (int i = 0; i < count; i++) {
            children[i] = (DefaultMutableTreeNode) parent.getChildAt(i);
        }
        // drop nodes that no longer belong to the given variables
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode node = children[i];
            VariableNode vn = (VariableNode) node.getUserObject();
            if (!(vn instanceof MemberNode)) {
                dtm.removeNodeFromParent(node);
            }
            else {
                MemberNode member = (MemberNode) vn;
                if (variables == null || variables.indexOf(member.getVariable()) < 0) {
                    dtm.removeNodeFromParent(node);
                }
            }
        }
        ReferenceType current = getCurrentClass();
        String currentName = classNameOf(current);
        int remaining = parent.getChildCount();
        DefaultMutableTreeNode[] kept = new DefaultMutableTreeNode[remaining];
        for (int i = 0; i < remaining; i++) {
            kept[i] = (DefaultMutableTreeNode) parent.getChildAt(i);
        }
        for (Object o : variables) {
            Value value = (Value) values.get(o);
            int access = 6;
            boolean hidden = inaccessible;
            if (rt != null && o instanceof Field) {
                access = accessLevel(((Field) o).declaringType(), rt);
            }
            if (!hidden && o instanceof Field) {
                hidden = !isAccessible(current, currentName, ((Field) o).declaringType(), (Field) o);
            }
            boolean filteredOut = filter != null && filter.indexOf(o) == -1;
            boolean valueChanged = false;
            DefaultMutableTreeNode node = null;
            VariableNode vn = null;
            int i = 0;
            while (i < remaining) {
                MemberNode existing = (MemberNode) kept[i].getUserObject();
                if (!existing.getVariable().equals(o)) {
                    i++;
                    continue;
                }
                if (!expand && (value == null && existing.value != null
                        || value != null && !valuesEqual(value, existing.value))) {
                    valueChanged = true;
                }
                existing.value = value;
                node = kept[i];
                vn = existing;
                break;
            }
            if (vn == null) {
                if (o instanceof LocalVariable) {
                    vn = new LocalVariableNode(this, (LocalVariable) o, value);
                }
                else {
                    vn = new FieldNode(this, (Field) o, value, owner, rt);
                }
                Type valueType = null;
                if (value != null) {
                    valueType = typeOf(value);
                }
                boolean allowsChildren = valueType == null || valueType instanceof ReferenceType;
                node = new DefaultMutableTreeNode(vn, allowsChildren);
                dtm.insertNodeInto(node, parent, parent.getChildCount());
            }
            vn.update(access, filteredOut, hidden, valueChanged, labels, null, rt,
                    owner == null ? null : referenceTypeOf(owner), annotations);
            vn.topLevel = topLevel;
            if (notify) {
                dtm.nodeChanged(node);
            }
            TreePath childPath = path.pathByAddingChild(node);
            if (tree.isExpanded(childPath)) {
                vn.populateTree(tree, dtm, childPath, true, expand, hidden);
            }
        }
    }

    private void removeAllChildren(JTree tree, DefaultTreeModel dtm,
    TreePath path) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) path
        .getLastPathComponent();
        while (dtm.getChildCount(root) > 0) {
            dtm.removeNodeFromParent((DefaultMutableTreeNode) dtm.getChild(root,
                    0));
        }
    }

    private void updateArrayNodes(JTree tree, DefaultTreeModel dtm, TreePath path,
    ReferenceType rt, ArrayType arrayType, boolean notify, boolean expand,
    boolean inaccessible, List labels, String name, List annotations,
    boolean topLevel) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        VariableNode arrayNode = (VariableNode) parent.getUserObject();
        int count = parent.getChildCount();
        ArrayReference array = (ArrayReference) arrayNode.value;
        int length = array == null ? 0 : arrayLength(array);
        int shown = arrayNode.visibleCount;
        if (shown > length) {
            shown = length;
        }
        DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];
        for (int i = 0; i < count; i++) {
            children[i] = (DefaultMutableTreeNode) parent.getChildAt(i);
        }
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode node = children[i];
            if (!(node.getUserObject() instanceof ArrayElementNode)) {
                dtm.removeNodeFromParent(node);
            }
        }
        // drop element nodes beyond the visible window
        int remaining = parent.getChildCount();
        for (int i = shown; i < remaining; i++) {
            dtm.removeNodeFromParent((DefaultMutableTreeNode) dtm.getChild(parent, shown));
        }
        int existing = parent.getChildCount();
        if (arrayNode.startIndex + shown > length) {
            arrayNode.startIndex = length - shown;
        }
        for (int i = 0; i < shown; i++) {
            Value value = null;
            if (array != null) {
                try {
                    value = array.getValue(arrayNode.startIndex + i);
                }
                catch (IndexOutOfBoundsException | ObjectCollectedException | VMDisconnectedException
                        | VMOutOfMemoryException e) {
                }
            }
            boolean valueChanged = false;
            DefaultMutableTreeNode child;
            ArrayElementNode element;
            if (i < existing) {
                child = (DefaultMutableTreeNode) parent.getChildAt(i);
                element = (ArrayElementNode) child.getUserObject();
                if (!expand && element.index == arrayNode.startIndex + i
                        && (value == null && element.value != null || value != null && !value.equals(element.value))) {
                    valueChanged = true;
                }
                element.value = value;
                element.setIndex(arrayNode.startIndex + i);
            }
            else {
                element = new ArrayElementNode(this, arrayNode.startIndex + i, rt, value, array);
                Type valueType = value == null ? null : typeOf(value);
                boolean allowsChildren = valueType == null || valueType instanceof ReferenceType;
                child = new DefaultMutableTreeNode(element, allowsChildren);
                dtm.insertNodeInto(child, parent, parent.getChildCount());
            }
            element.update(6, false, inaccessible, valueChanged, labels, name, rt, arrayType, annotations);
            element.topLevel = topLevel;
            if (notify) {
                dtm.nodeChanged(child);
            }
            TreePath childPath = path.pathByAddingChild(child);
            if (tree.isExpanded(childPath)) {
                element.populateTree(tree, dtm, childPath, true, expand, inaccessible);
            }
        }
    }

    private boolean isStepEnabled(ThreadReference ti) {
        EventRequest request = (StepRequest) stepRequests.get(ti);
        if (request == null) {
            return false;
        }
        try {
            return request.isEnabled();
        }
        catch (VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    private Integer threadSortKey(ThreadReference ti, boolean invert) {
        IntHolder ih = (IntHolder) threadStates.get(ti);
        int crt = 10;
        try {
            crt = ti.status();
        }
        catch (ObjectCollectedException e) {
            // sort dead thread references as lowest instead of failing
        }
        catch (VMDisconnectedException e) {
            // sort dead thread references as lowest instead of failing
        }
        catch (VMOutOfMemoryException e) {
        }

        if (crt < 0) {
            crt = 10;
        }
        int cni = suspendCountOf(ti);
        boolean enabled = isStepEnabled(ti);
        return new Integer(crt * 1000 + ((enabled) ? 100 : 0) + (cni + ((invert) ? 0 : 1))
        * 10 + (ih == null ? 9 : ih.value));
    }

    private void setClassBreakpoints(ReferenceType rt) {
        java.lang.String cn = null;

        try {
            cn = rt.name();
        }
        catch (ObjectCollectedException e) {
            return;
        }
        catch (VMDisconnectedException e) {
            return;
        }
        catch (VMOutOfMemoryException e) {
            return;
        }
        int isInner = cn.indexOf('$');
        if (isInner > 0) {
            // breakpoint classes are stored by their outer class name
            cn = cn.substring(0, isInner);
        }

        String cre = (String) breakpointClasses.get(cn);
        List lineNumberRequests = null;
        if (cre == null) {
            if (cn.equals(decodeString(""))) {
                lineNumberRequests = new ArrayList(1);
                lineNumberRequests.add(new Integer(14));
            }
            else {
                return;
            }
        }
        else {
            Dismissable cr = (Dismissable) classRules.get(cre);
            if (cr == null) {
                return;
            }
            lineNumberRequests = cr.getLineNumbers();
        }

        createLineBreakpoints(rt, lineNumberRequests);

    }

    private BreakpointRequest createLineBreakpoints(ReferenceType rt,
    List lineNumberRequests) {
        if (requestManager == null) {
            return null;
        }
        BreakpointRequest br = null;
        try {
            Iterator cv = lineNumberRequests.iterator();
            List ll = rt.allLineLocations();
            // need to sort the locations
            Collections.sort(ll, lineComparator);
            int cl = -1;
            int lastsetln = -1;
            while (cv.hasNext()) {
                int ln = ((Integer) cv.next()).intValue();
                ln++;
                // request will not happen if last breakpoint on same line
                if (ln <= lastsetln) {
                    continue;
                }

                // advance to the first location at or after the line
                Location cln;
                do {
                    cl++;
                    if (cl >= ll.size()) {
                        return br;
                    }
                    cln = (Location) ll.get(cl);
                } while (cln.lineNumber() < ln);
                if (cln.lineNumber() != ln) {
                    cl--;
                    continue;
                }

                lastsetln = cln.lineNumber();

                BreakpointRequest created = requestManager.createBreakpointRequest(cln);
                created.setEnabled(true);
                br = created;
                // also cover further locations on the same line
                for (; cl + 1 < ll.size(); cl++) {
                    Location clp = (Location) ll.get(cl + 1);
                    if (clp.lineNumber() != ln) {
                        break;
                    }
                    BreakpointRequest next = requestManager.createBreakpointRequest(clp);
                    next.setEnabled(true);
                    br = next;
                }
            }
        }
        catch (AbsentInformationException e) {
        }
        catch (ClassNotPreparedException e) {
        }
        catch (VMDisconnectedException e) {
        }
        catch (VMOutOfMemoryException e) {
        }

        return br;
    }

}
