package app.debug;

import app.classfile.ClassInfo;
import app.classfile.FlaggedPair;
import app.classfile.SourceRange;
import app.classfile.TaggedValue;
import app.classfile.ValueEvaluator;
import app.ui.ContextMenu;
import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.MainFrame;
import app.ui.NamedIndex;
import app.ui2.ExpandableTree;
import app.ui2.FileOperations;
import app.ui2.KeyedItem;
import app.ui2.StyledItem;
import app.ui2.VariablePanel;
import com.sun.jdi.Accessible;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ModificationWatchpointRequest;
import com.sun.jdi.request.StepRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DebugController implements Refreshable, ActionListener, Runnable, FileOperations, app.ui2.Refreshable {
    private static boolean debuggerPropertyMatch = System.getProperty(decodeString("")).startsWith(decodeString(""));
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private VariablePanel panel;
    private boolean active = true;
    private HashMap threadStates = new HashMap();

    private static int instanceCount;
    private boolean active2;
    private boolean attached;
    private boolean active3;

    private boolean dirty;
    private int errorCount2;
 
    private ThreadReference currentThread2;
    private int controllerState;
      private boolean closed;
    private static final int MODE_NONE = 0;
    private int countA = 0;
    private int countB = 0;
    private int logLevel = 2;
    private ThreadReference stepThread;
    private HashMap stepRequests;
    private ThreadReference focusThread;
    private BreakpointRequest pendingBreakpoint;
    private ThreadReference deferredThread;
    private String currentClassName;
    private int breakpointLine;
    private HashMap expandedNodes = new HashMap();
    private static final int FLAG_ONE = 1;
      private static final int FLAG_CLASS_LOOKUP = 2;
    private HashMap breakpointClasses = new HashMap();
 
    private HashMap fieldCache = new HashMap();
    private HashMap classRules = new HashMap();
    private HashMap methodsByClass = new HashMap();
   
    private HashMap accessWatchpoints = new HashMap();
    private HashMap exceptionRequests = new HashMap();
    private JComponent[] buttons;
    private ContextMenu classMenu;


    public void addClassInfo(String className, Dismissable rule, Object classInfoObj, List bpLines)
    {
        ClassInfo classInfo = (ClassInfo)classInfoObj;
        if (classInfo != null)
        {
            if (rule != null)
                this.classRules.put(className, rule);

            String classPrefix = classInfo.name;
            ArrayList methodsList = new ArrayList(classInfo.fields);
            methodsList.addAll(classInfo.methods);

            ArrayList breakRules = new ArrayList();
            for (int i=0; i<methodsList.size(); i++) {
                SourceRange method = (SourceRange)methodsList.get(i);
                String prefixed = method.text;
                if (classPrefix != null)
                    prefixed = new StringBuffer().append(classPrefix).append('.').append(method.text).toString();
               
                this.fieldCache.put(prefixed, className);
                if (rule != null) {
                    this.breakpointClasses.put(prefixed, className);
                    breakRules.add(prefixed);
                }
            }

            if (rule == null)
                return;
           
            this.methodsByClass.put(className, breakRules);

            if (this.active3)
                pollEvents(true, false);
            if (!suspendVm())
                return;

            for (int i=0; i<methodsList.size(); i++) {
                SourceRange member = (SourceRange)methodsList.get(i);
               
                String qualifiedName = member.text;
                if (classPrefix != null)
                    qualifiedName = new StringBuffer().append(classPrefix).append('.').append(member.text).toString();

                setBreakpoints(classesByName(qualifiedName).iterator(), bpLines);
            }

            resumeVm();
        }
    }

    private BreakpointRequest setBreakpoints(Iterator iterator, List lines) {
        BreakpointRequest result = null;
        while (iterator.hasNext()) {
            ReferenceType classType = (ReferenceType) iterator.next();

            BreakpointRequest bpReq;
            if ((bpReq = this.createLineBreakpoints(classType, lines)) != null) {
                result = bpReq;
            }

            try {
                List nestedTypes = classType.nestedTypes();
                for(Iterator it = nestedTypes.iterator(); it.hasNext(); ) {
                    ReferenceType nestedType = (ReferenceType)it.next();
                    if ((bpReq = this.createLineBreakpoints(nestedType, lines)) != null) {
                        result = bpReq;
                    }
                }
            } catch (ObjectCollectedException oce) {
            } catch (VMDisconnectedException vde) {
            } catch (VMOutOfMemoryException vme) {
            }
        }
        return result;
    }


    public void removeClassBreakpoints(String filePath) {
        if (this.methodsByClass == null)
            return;

        try {
            pollEvents(true, false);
            if (this.methodsByClass == null)
                return;

            ArrayList methodsList = (ArrayList)this.methodsByClass.get(filePath);
            if (!this.active3)
            {
                if (methodsList != null) {
                    for (int i=0; i<methodsList.size(); i++) {
                        this.breakpointClasses.remove(methodsList.get(i));
                    }
                }
                this.methodsByClass.remove(filePath);
                this.classRules.remove(filePath);
                return;
            }

            if (!suspendVm())
                return;
    
            if (methodsList != null) {    
                for (int i=0; i<methodsList.size(); i++) {
                    String methodName = (String)methodsList.get(i);
                    removeBreakpointsAt(methodName, -1);
                }
    
                for (int i=0; i<methodsList.size(); i++) {
                    this.breakpointClasses.remove(methodsList.get(i));
                }
            }

            this.methodsByClass.remove(filePath);
            this.classRules.remove(filePath);
            resumeVm();
        } catch (VMDisconnectedException vme) {
        }
    }


    private void removeBreakpointsAt(String prefix, int delta)
    {
        if (this.requestManager == null)
            return;

        int prefixLen = prefix.length();
        try {
            List breakpoints = requestManager.breakpointRequests();
            for(Object o:breakpoints.toArray()) {
                BreakpointRequest bpReq = (BreakpointRequest)o;
                Location loc = bpReq.location();
                String declaringClass = loc.declaringType().name();
                if (declaringClass.startsWith(prefix)) {
                    if ((declaringClass.length() == prefixLen || declaringClass.charAt(prefixLen) == '$') &&
                       (delta == -1 || loc.lineNumber() == delta+1)) {
                        deleteRequest(bpReq);
                    }
                }
            }
        } catch (ObjectCollectedException oce) {
        } catch (VMDisconnectedException vde) {
        } catch (VMOutOfMemoryException vme) {
        }
    }


    public void setLineBreakpoint(String className, int delta, boolean t)
    {
        pollEvents(true, false);

        if (!this.active3)
            return;

        if (!suspendVm())
            return;

        ArrayList methodsList = (ArrayList)this.methodsByClass.get(className);
        if (methodsList != null) {
            if (t) {
                ArrayList lines = new ArrayList();
                lines.add(new Integer(delta));
                for (int i=0; i<methodsList.size(); i++) {
                    String qualifiedName = (String)methodsList.get(i);
                    setBreakpoints(classesByName(qualifiedName).iterator(), lines);
                }
            }
            else {
                for (int i=0; i<methodsList.size(); i++) {
                    String qualifiedName = (String)methodsList.get(i);
                    removeBreakpointsAt(qualifiedName, delta);
                }
            }
        }

        resumeVm();
    }


    private void refreshGroupName(KeyedItem iconNode) {
        ThreadGroupReference group = (ThreadGroupReference)iconNode.key;
        try {
            iconNode.label = group.name();
        } catch (ObjectCollectedException oce) {
            iconNode.label = "";
        } catch (VMDisconnectedException vde) {
            iconNode.label = "";
        } catch (VMOutOfMemoryException vme) {
            iconNode.label = "";
        }
    }

    private void updateThreadNode(StyledItem treeNode, Integer key, String labelText, boolean flag) {

        ThreadReference thread = (ThreadReference)treeNode.key;

        if (key != null)
            treeNode.value = key;
        else
            treeNode.value = threadSortKey(thread, flag);

        int l = ((Integer)treeNode.value).intValue();
        int i = l / 1000;
        int j = l % 1000;
        treeNode.flagged = j >= 100;
        int k = j % 100 / 10;
        j %= 10;
        if (j != 9)
            treeNode.starred = j > 0;
        else
            treeNode.starred = k > 1;
       
            treeNode.prefix = buildLabel(thread, i, j, k);
        treeNode.pinned = debuggerPropertyMatch ? false : atBreakpoint(thread);
        treeNode.marked = isSameObject(thread, focusThread);

        if (labelText == null)
            treeNode.suffix = describeMonitors(thread);
        else
            treeNode.suffix = labelText;
    }


    private void refreshTree(boolean isActiveThreads) {
        DefaultTreeModel treeModel = (DefaultTreeModel)panel.getThreadTree().getModel();
        DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
        refreshNodes(topNode, treeModel, isActiveThreads);
    }


    private void refreshNodes(DefaultMutableTreeNode parentNode, DefaultTreeModel treeModel, boolean activeThreads) {
        int count = parentNode.getChildCount();

        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
            Object treeNode = nextNode.getUserObject();
            if (treeNode instanceof StyledItem) {
                StyledItem item = (StyledItem)treeNode;
				Integer newKey = threadSortKey((ThreadReference)item.key, activeThreads);
                String suffix = describeMonitors((ThreadReference)item.key);
                
                if (!newKey.equals(item.value) || !suffix.equals(item.suffix)) {
                    updateThreadNode(item, newKey, suffix, activeThreads);
                    treeModel.nodeChanged(nextNode);
                }
            } else {
                if (treeNode instanceof KeyedItem)
                    refreshGroupName((KeyedItem)treeNode);
                refreshNodes(nextNode, treeModel, activeThreads);
            }
        }
    }

    
    public void refreshState()
    {
        pollEvents(true, false);

        if (!suspendVm())
            return;

        updateSelection(false);

        resumeVm();
    }

    private void updateSelection(boolean flag) {
        JList list = panel.getStackList();
        int index = list.getSelectedIndex();
        Object selected = null;

        if (index == -1)
        {
            panel.getFrameView().setEnabled(false);
            panel.setFrameActive(false);

            MainFrame.reinitialize();
        }
        else
        {
            selected = list.getModel().getElementAt(index);
            StackFrameInfo frameInfo = (StackFrameInfo)selected;

            if (frameInfo.isUnavailable())
            {
                panel.getFrameView().setEnabled(false);
                panel.setFrameActive(false);
                return;
            }

            panel.getFrameView().setEnabled(true);
            panel.setFrameActive(true);
            if (frameInfo.lineNumber >= 0 && !flag)
            {
                String className = frameInfo.className;
                int q = className.indexOf('$');
                if (q > 0)
                    className = className.substring(0, q);

                String filePath = (String)this.fieldCache.get(className);
                if (filePath != null)
                {
                    if (Dialogs2.locateFileOptions(filePath,
															  getConfigFile(), 0x10000000 | frameInfo.lineNumber, -1, -1, -1, false, false, 0L) == null)
                        MainFrame.reinitialize();
                }
                else if (Dialogs2.locateFileOptions(Dialogs2.classNameToPath(className, frameInfo.sourceName),
															  getConfigFile(), 0x10000000 | frameInfo.lineNumber, -1, -1, -1, false, false, 0L) == null)
                        MainFrame.reinitialize();
            }
            else if (!flag)
            {
                MainFrame.reinitialize();
            }
        }

        ThreadReference thread = getSelectedThread();
        if (thread == null)
            return;

        if (suspendCountOf(thread) == 2 && statusOf(thread) == 1)
        {
            StackFrameRef stackFrame = currentFrame();
            if (stackFrame == null)
                return;

            refreshFrameNodes(selected, index, 0, false);

            resumeVm();

            for (int i=0; i<panel.getWatchCount(); i++) {
                String expression = panel.getWatchExpression(i);
                evaluateExpression(panel.getWatchTree(i), expression, false);
                panel.watchRefreshed(i);
            }

            int countExpressions = panel.getInspectCount();
            if (countExpressions > 0)
            {
                JdiDebugContext debugContext = new JdiDebugContext(stackFrame, thread, this);
                for (int i=0; i<countExpressions; i++) {
                    String expression = panel.getInspectExpression(i);
                    Object result = evaluateExpression(panel.getInspectTree(i), expression, true);
                    if (result instanceof Boolean) {
                        panel.setInspectResult(i, debugContext, ((Boolean)result).booleanValue());
                    } else {
                        panel.setInspectText(i, (String)result);
                    }
                }
            }

            panel.setUpdating(true);

            for (int i=0; i<panel.getVariableTreeCount(); i++)
            {
                JTree variablesTree = panel.getVariableTree(i);
                DefaultTreeModel treeModel = (DefaultTreeModel)variablesTree.getModel();
                DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
                TreePath rootPath = new TreePath(topNode);
                
                VariableNode valueNode = ((ValueNode)topNode.getUserObject());
                if (valueNode != null)
                {
                    valueNode.populateTree(variablesTree, treeModel, rootPath, variablesTree.isExpanded(rootPath), false, false);
                    treeModel.nodeChanged(topNode);

                    if (suspendCountOf(thread) == 1)
                    {
                        panel.setVariableContext(i, new JdiDebugContext(stackFrame, thread, this));
                    }
                }

                if (this.panel == null)
                    break;
            }
            
            suspendVm();

            if (this.panel != null)
                panel.setUpdating(false);

            return;
        }

        this.controllerState = 4;
    }


    public Object evaluateExpression(JTree treeView, String expression, boolean flag) {
        Object result;
        if (expression == null)
        {
            if (flag)
            {
                DefaultTreeModel treeModel = (DefaultTreeModel)treeView.getModel();
                DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
                
                Object valueNode = topNode.getUserObject();
                if (valueNode != null)
					return Boolean.TRUE;
                else
					return Boolean.FALSE;
            }
            return Boolean.FALSE;
        }

        FlaggedPair flaggedPair = ValueEvaluator.evaluate(null, expression, currentFrame(), this.vm, this, null, false, false);

        Object newValue = flaggedPair.value;
        if (flag && newValue instanceof ObjectReference)
        {
            pinObject((ObjectReference)newValue);
        }

        if (flag && newValue instanceof TaggedValue)
            return (((TaggedValue)newValue).getDescription());

        DefaultTreeModel treeModel = (DefaultTreeModel)treeView.getModel();
        DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
        TreePath rootPath = new TreePath(topNode);

        panel.setUpdating(true);

        ValueNode valueNode = (ValueNode)topNode.getUserObject();
        boolean f1 = false;

        boolean modified = false;
        if (valueNode != null)
        {
            if (flag && valueNode.value != null && valueNode.value instanceof ObjectReference) {
                unpinObject((ObjectReference)valueNode.value);
            }

            if ((newValue == null && valueNode.value != null) || (newValue != null && !newValue.equals(valueNode.value)))
                modified = true;

            if (flag)
                    f1 = !valuesDiffer(valueNode.value, ((Value)newValue));
            valueNode.value = (Value)newValue;
        }
        else
        {
            f1 = true;
            valueNode = new ValueNode(this, (Value)newValue);
            topNode.setUserObject(valueNode);
            ((ExpandableTree)treeView).setPathExpanded(rootPath, false);
        }

        if (flaggedPair.flag)
        {
            valueNode.setLabel(new StringBuffer().append(decodeString("")).append(valueTypeName(valueNode.value)).append("").append(expression).append("").toString());
        }
        else if (flaggedPair.marked)
        {
            valueNode.setLabel(expression);
        }
        else
        {
            valueNode.setLabel(new StringBuffer().append("").append(expression).append("").toString());
        }
        
        valueNode.populateTree(treeView, treeModel, rootPath, treeView.isExpanded(rootPath), false, false);
        valueNode.update(6, false, false, modified, null, null, null, null, null);
        
        treeModel.nodeChanged(topNode);
        panel.setUpdating(false);

        if (f1)
            result = Boolean.TRUE;
        else
            result = Boolean.FALSE;
        return result;
    }


    public void unpinTreeObject(JTree treeView)
    {
        Object treeObj = getTreeObject(treeView);
        if (treeObj != null && treeObj instanceof ObjectReference)
        {
            unpinObject((ObjectReference)treeObj);
        }
    }


    public void pinTreeObject(JTree treeView)
    {
        Object treeObj = getTreeObject(treeView);
        if (treeObj != null && treeObj instanceof ObjectReference)
        {
            pinObject((ObjectReference)treeObj);
        }
    }


    private Object getTreeObject(JTree treeView)
    {
         Object newValue = null;
         DefaultTreeModel treeModel = (DefaultTreeModel)treeView.getModel();
            DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
            
        VariableNode valueNode = (ValueNode)topNode.getUserObject();
        if (valueNode != null && valueNode.value != null)
        {
            newValue = valueNode.value;
        }
        return newValue;
   }


    private void selectFirstItem() {
        JList stackList = panel.getStackList();
        int selectedIndex = stackList.getSelectedIndex();

        if (selectedIndex == -1 && stackList.getModel().getSize() > 0)
        {
			panel.setAdjusting(true);
			stackList.setSelectedIndex(0);
			panel.setAdjusting(false);
        	updateSelection(false);
            stackList.ensureIndexIsVisible(0);
        }
        else if (selectedIndex == 0)
        {
            updateSelection(false);
            stackList.ensureIndexIsVisible(selectedIndex);
        }
    }


    private int runToCursor(Object newValue) {
        if (newValue != null && newValue instanceof ThreadReference)
        {
            ThreadReference thread = (ThreadReference)newValue;
            if (!canRunToCursor(thread)) {

            Dialogs2.showMessageIn(this.panel, decodeString(""));

                return MODE_NONE;
            }

            logLevel = 2;
            countA = 0;
            countB = 0;
            stepThread = null;

            NamedIndex namedIndex = DocumentWindow.currentRecord(true);
            if (namedIndex == null)
                return MODE_NONE;

            String className = namedIndex.name;
            int lineNumber = namedIndex.index;

            this.focusThread = thread;
            
            resumeThread(thread);
            
            StepRequest request = (StepRequest) stepRequests.remove(thread);
            if (request != null)
                this.deleteRequest(request);
            
            List classes = classesByName(className);
            if (classes.size() == 0)
            {
                // class not loaded yet: remember the target until it is
                deferredThread = thread;
                currentClassName = className;
                breakpointLine = lineNumber;
            }
            else
            {
                ArrayList lines = new ArrayList();
                lines.add(new Integer(lineNumber));
                pendingBreakpoint = setBreakpoints(classes.iterator(), lines);
            }

            return 2;
        }

        return MODE_NONE;
    }



    private int setFieldWatch(String commandText, Object value, boolean flag)
    {
        if (this.requestManager == null)
            return MODE_NONE;

        Field field = ((FieldVariable)value).field;
        Value targetReference = ((FieldVariable)value).value;
        if (commandText.startsWith(decodeString("")))
            targetReference = null;

        try {
            if (flag)
            {
                if (commandText.endsWith(decodeString("")))
                {
                    WatchState exInfoObj = (WatchState)exceptionRequests.get(field);
                    if (exInfoObj == null)
                    {
                        ModificationWatchpointRequest watchRequest = requestManager.createModificationWatchpointRequest(field);
                        watchRequest.enable();

                        exInfoObj = new WatchState(null);
                        exceptionRequests.put(field, exInfoObj);
                        exInfoObj.request = watchRequest;
                    }

                    exInfoObj.keys.put(targetReference, null);
                }
                else
                {
                    WatchState accessInfoObj = (WatchState)accessWatchpoints.get(field);
                    if (accessInfoObj == null)
                    {
                        AccessWatchpointRequest awpReq = requestManager.createAccessWatchpointRequest(field);
                        awpReq.enable();

                        accessInfoObj = new WatchState(null);
                        accessWatchpoints.put(field, accessInfoObj);
                        accessInfoObj.request = awpReq;
                    }
                    accessInfoObj.keys.put(targetReference, null);
                }
            }
            else
            {
                if (commandText.endsWith(decodeString("")))
                {
                    WatchState exInfoObj = (WatchState)exceptionRequests.get(field);
                    exInfoObj.keys.remove(targetReference);
                    if (exInfoObj.keys.isEmpty())
                    {
                        exceptionRequests.remove(field);
                        deleteRequest(exInfoObj.request);
                    }
                }
                else
                {
                    WatchState accessInfoObj = (WatchState)accessWatchpoints.get(field);
                    accessInfoObj.keys.remove(targetReference);
                    if (accessInfoObj.keys.isEmpty())
                    {
                        accessWatchpoints.remove(field);
                        deleteRequest(accessInfoObj.request);
                    }
                }
            }
            return 8;
        }
        catch (VMDisconnectedException exception)
        {
            return MODE_NONE;
        }
        catch (VMOutOfMemoryException outOfMemory)
        {
            return MODE_NONE;
        }
    }

    private void removeEmptyWatchpoints()
    {
        Iterator iExObj = exceptionRequests.entrySet().iterator();

        while (true)
            if (iExObj.hasNext())
            {
                Map.Entry pair = (Map.Entry)iExObj.next();
                WatchState exInfoObj = (WatchState) pair.getValue();
                if (!exInfoObj.keys.isEmpty())
                    continue;
                iExObj.remove();
                deleteRequest(exInfoObj.request);
            }
            else
            {

                iExObj = accessWatchpoints.entrySet().iterator();
                break;
            }

        while (true)
            if (iExObj.hasNext())
            {
                Map.Entry pair2 = (Map.Entry)iExObj.next();
                WatchState accessInfoObj = (WatchState)pair2.getValue();
                if (!accessInfoObj.keys.isEmpty())
                    continue;
                iExObj.remove();
                deleteRequest(accessInfoObj.request);
            }
            else
            {
                return;
            }
    }



      protected static int relationOf(ReferenceType type1, ReferenceType type2)
    {
        int result;
        try
        {
            if (type1.equals(type2))
                result = 1;
            else if ((type1 instanceof ClassType) && (type2 instanceof ClassType))
            {
                ClassType superVar = (ClassType)type2;
                superVar = superVar.superclass();
                for (; superVar != null; superVar = superVar.superclass())
                {
                    if (type1.equals(superVar))
                        break;
                }
                
                if (superVar != null)
                    result = 0;
                else
                    result = 2;
            }
            else if ((type1 instanceof InterfaceType) && (type2 instanceof ClassType))
            {
                if (((ClassType)type2).allInterfaces().indexOf(type1) >= 0)
                    result = 3;
                else
                    result = 4;
            }
            else if (type1 instanceof ClassType)
            {
                result = 5;
            }
            else
            {
                 if (extendsInterface((InterfaceType)type1, (InterfaceType)type2))
                    result = 0;
                else
                    result = 2;
            }
        }
        catch (ClassNotPreparedException cpe)
        {
            result = 5;
        }
        catch (ObjectCollectedException oce)
        {
            result = 5;
        }
        catch (VMDisconnectedException vde)
        {
            result = 5;
        }
        catch (VMOutOfMemoryException vme)
        {
            result = 5;
        }

        return result;
    }

    
      private static boolean extendsInterface(InterfaceType type1, InterfaceType type2)
    {
        boolean result;
        try
        {
            List superList = type2.superinterfaces();
            if (superList.contains(type1))
                return true;

            for (int i=0; i<superList.size(); i++) {
                if ((result = extendsInterface(type1, (InterfaceType)superList.get(i))))
                    return result;
            }
        }
        catch (ClassNotPreparedException cpe)
        { }
        catch (ObjectCollectedException oce)
        { }
        catch (VMDisconnectedException vde)
        { }
        catch (VMOutOfMemoryException vme)
        { }

        return false;
    }

    

      protected static int classDepth(ReferenceType type1, ReferenceType type2)
    {
        int result = 0;
        if ((type1 instanceof ClassType) && (type2 instanceof ClassType)) {

            try
            {
                int count = 0;
                ClassType current = (ClassType)type2;
                
                while (current != null) {
                    if (type1.equals(current))
                        return count;
                    count--;
                    current = current.superclass();
                }
    
                count = 0;
                current = (ClassType)type1;
                
                while (current != null) {
                    if (type2.equals(current))
                        return count;
                    count++;
                    current = current.superclass();
                }
            }
            catch (ObjectCollectedException oce)
            {
                result = 10000;
            }
            catch (VMDisconnectedException vde)
            {
                result = 10000;
            }
            catch (VMOutOfMemoryException vme)
            {
                result = 10000;
            }

            result = 10000;
        }
        
        return result;
    }

    

      private static boolean isAccessible(ReferenceType type1, String originalPkg, ReferenceType type2, Accessible access)
    {
        boolean result = true;

        if (type1 == null)
        {
            return access.isPublic();
        }
        else
        {
            int relationResult = relationOf(type2, type1);
            try
            {
             if (relationResult == 0 || relationResult == 2)
             {
                if (access.isPrivate())
                    result = false;
                else if (access.isProtected() && relationResult == 2 || access.isPackagePrivate())
                {
                    String targetPkg = type2.name();
                     int p = targetPkg.lastIndexOf('.');
                    if (p < 0)
                        p = 0;
    
                    if (originalPkg.length() != p || !targetPkg.startsWith(originalPkg))
                        result = false;
                }
            }
          }
             catch (ObjectCollectedException oce)
            {
            }
            catch (VMDisconnectedException vde)
            {
            }
            catch (VMOutOfMemoryException vme)
            {
            }
        }

        return result;
    }

    
      private boolean hasAccessWatch(FieldVariable fieldVariable)
    {
        boolean result = false;
        if (this.accessWatchpoints == null)
            return result;

        WatchState accessInfo = (WatchState)this.accessWatchpoints.get(fieldVariable.field);
        if (accessInfo == null)
            return result;

        if (accessInfo.keys.containsKey(null) || accessInfo.keys.containsKey(fieldVariable.value))
            result = true;
        
        return result;
    }

    private boolean hasAccessWatchFor(Field field, ObjectReference objectRef)
    {
        boolean result = false;
        if (this.accessWatchpoints == null)
            return result;

        WatchState accessInfo = (WatchState)this.accessWatchpoints.get(field);

        if (accessInfo == null)
            return result;

        if (accessInfo.keys.containsKey(null) || accessInfo.keys.containsKey(objectRef))
            result = true;
        
        return result;
    }

    
    private boolean hasWatch(FieldVariable fieldVariable, boolean isStaticField) {
        WatchState accessInfo = (WatchState)this.accessWatchpoints.get(fieldVariable.field);
        if (accessInfo != null)
        {
            if (isStaticField && accessInfo.keys.containsKey(null) || !isStaticField && accessInfo.keys.containsKey(fieldVariable.value))
                return true;
        }
        return false;
    }

    
    private boolean hasModWatch(FieldVariable fieldVariable)
    {
        boolean result = false;
        if (this.exceptionRequests == null)
            return result;

        WatchState exceptionInfo = (WatchState)this.exceptionRequests.get(fieldVariable.field);
        if (exceptionInfo == null)
            return result;

        if (exceptionInfo.keys.containsKey(null) || exceptionInfo.keys.containsKey(fieldVariable.value))
            result = true;
        
        return result;
    }

    
    private boolean hasWatchFor(FieldVariable fieldVariable, boolean isStaticVar)
    {
        boolean result = false;
        if (this.exceptionRequests == null)
            return result;

        WatchState exInfo = (WatchState)this.exceptionRequests.get(fieldVariable.field);
        if (exInfo != null) {
            if (isStaticVar && exInfo.keys.containsKey(null) || !isStaticVar && exInfo.keys.containsKey(fieldVariable.value))
                result = true;
        }
            
        return result;
    }

}
