package app.debug;

import app.ui.MainFrame;
import app.ui.AppDirs;
import app.ui.ContextMenu;
import app.ui.Dialogs2;
import app.ui2.FileOperations;
import app.ui2.VariablePanel;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerOptOut;

public class DebugController implements Refreshable, ActionListener, Runnable, FileOperations, app.ui.view.Refreshable {
    private static boolean debugEnabled = System.getProperty(decodeString("")).startsWith(decodeString(""));
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private VariablePanel panel;
    private boolean enabled = true;
    private HashMap stateMap = new HashMap();
    private static int instanceCount;
    private boolean attached;
    private boolean stopped;
    private boolean stepping;
    private ThreadReference focusThread;
    private int frameIndex;
    private boolean waiting;
    private ThreadReference eventThread;
    private BreakpointRequest tempBreakpoint;
    private ThreadReference lastThread;
    private String currentClassName;
    private HashMap requestMap;   // request id -> pending request
    private static long idCounter;
    private int currentLine;
    private int lastLine = -2;
    private boolean exiting;
    private static int counter;
    private HashMap expandedNodes = new HashMap();
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private JComponent[] buttons;
    private ContextMenu threadMenu;
    private ContextMenu fieldInfo;
    private ContextMenu breakMenu;
    private ContextMenu dialogPanel;
    private JComponent[] labelComponents;
    private ContextMenu classMenu;
    private ContextMenu exceptionMenu;
    private ContextMenu methodMenu;
    private static HashMap indexedCache;
    private static LinkedList indexedKeys;
    private boolean ready;
    private Thread attachThread;
    private static Class[] classArgs;
    private static Object[] ctorArgs;
    private static ClassCache classPath2;
    static Class viewerDataClass;

    /**
     * Loads a class in the target VM through a static method there and returns its mirror.
     */
    public ReferenceType findClassType(String className, ThreadReference thread) {
        if (thread != null && suspendCountOf(thread) == 1) {
            int bracketIndex = className.indexOf('[');
            String baseName = (bracketIndex >= 0) ? className.substring(0, bracketIndex) : className;
            int numDims = 0;

            if (bracketIndex >= 0) {
                numDims = (className.length() - bracketIndex) / 2;
            }

            String keyword = (String) getKeywordTable().get(baseName);

            if (keyword != null) {
                baseName = keyword;
            }

            String signature;

            if (numDims > 0) {
                String brackets = "";

                for (int j = 0; j < numDims; j++) {
                    brackets = brackets + '[';
                }

                if (keyword != null) {
                    signature = brackets + baseName;
                } else {
                    signature = brackets + "" + baseName + ';';
                }
            } else {
                signature = baseName;
            }

            List classes = classesByName(decodeString(""));

            if (classes.size() == 0) {
                return null;
            }

            Type loaderType = (Type) classes.get(0);

            if (!(loaderType instanceof ClassType)) {
                return null;
            }

            ClassType loaderClass = (ClassType) loaderType;
            List methods = loaderClass.methodsByName(decodeString(""),
                    decodeString(""));

            if (methods.size() == 0) {
                return null;
            }

            com.sun.jdi.Method loadMethod = null;

            for (int j = 0; j < methods.size(); j++) {
                com.sun.jdi.Method candidate = (com.sun.jdi.Method) methods.get(j);

                if (candidate.isStatic()) {
                    loadMethod = candidate;
                    break;
                }
            }

            if (loadMethod == null) {
                return null;
            }

            ArrayList args = new ArrayList(1);
            ReferenceType result;

            try {
                args.add(vm.mirrorOf(signature));
                result = null;
            } catch (UnsupportedOperationException ex) {
                return null;
            }

            try {
                startPolling();
                Value value = loaderClass.invokeMethod(thread, loadMethod, args, 0);

                if (value instanceof ClassObjectReference) {
                    result = ((ClassObjectReference) value).reflectedType();
                }
            } catch (Throwable ex) {
            }

            suspendThreadAndResumeVm(thread);
            stopPolling();

            return result;
        }

        return null;
    }

    public boolean createArray(Object arrayType, int length, Component parent, String name, String[] initializers) {
        if (initializers != null && initializers.length > 0) {
            String error = checkInitializers(initializers);

            if (error != null) {
                Dialogs2.showMessage(parent, error);
                return false;
            }

            String baseName = typeName((Type) arrayType);
            int bracketIndex = baseName.indexOf('[');

            if (bracketIndex >= 0) {
                baseName = baseName.substring(0, bracketIndex);
            }

            for (int j = 0; j < initializers.length; j++) {
                ArrayElementKey key = new ArrayElementKey(baseName, j);

                cacheInitializer(indexedCache, indexedKeys, key, initializers[j]);
            }
        }

        ArrayReference array;

        try {
            array = ((ArrayType) arrayType).newInstance(length);
        } catch (ObjectCollectedException ex) {
            Dialogs2.showMessage(parent,
                    decodeString("") + typeName((Type) arrayType) + decodeString(""));
            return false;
        } catch (VMOutOfMemoryException ex) {
            Dialogs2.showMessage(parent, decodeString(""));
            return false;
        } catch (VMDisconnectedException ex) {
            Dialogs2.showMessage(parent, decodeString(""));
            return false;
        }

        NamedValueNode node = new NamedValueNode(this, array, initializers);

        if (name != null && name.length() > 0) {
            showValue(node, parent, name, false, null, null);
        } else {
            StringBuffer label = new StringBuffer(decodeString(""));
            String arrayTypeName = typeName((Type) arrayType);
            int bracketIndex = arrayTypeName.indexOf('[');

            if (bracketIndex >= 0) {
                label.append(arrayTypeName.substring(0, bracketIndex + 1));
                label.append(String.valueOf(length));
                label.append(arrayTypeName.substring(bracketIndex + 1));
            }

            showValue(node, parent, null, true, decodeString("") + label, null);
        }

        return true;
    }

    private ThreadSelection getSelectedEntry() {
        ThreadSelection selection = (ThreadSelection) getSelection(false);

        if (selection != null) {
            return selection;
        }

        if (focusThread != null && atBreakpoint(focusThread)) {
            return new ThreadSelection(focusThread, 0);
        }

        return null;
    }

    private ThreadReference getSelectedOrFocusThread() {
        ThreadReference thread = (ThreadReference) getSelection(true);

        if (thread != null) {
            return thread;
        }

        if (focusThread != null && atBreakpoint(focusThread)) {
            return focusThread;
        }

        return null;
    }

    public Object getSelectedThread() {
        return getSelection(true);
    }

    /**
     * Returns the selected thread, or a selection holding the thread and its list index.
     */
    private Object getSelection(boolean threadOnly) {
        JList threadList = panel.getThreadList();
        int selectedIndex = threadList.getSelectedIndex();

        if (selectedIndex == -1) {
            return null;
        }

        ThreadItem item = (ThreadItem) threadList.getModel().getElementAt(selectedIndex);

        if (item.isPlaceholder()) {
            return null;
        }

        if (threadOnly) {
            return item.thread;
        }

        return new ThreadSelection(item.thread, selectedIndex);
    }

    private ReferenceType getSelectedReferenceType() {
        ThreadSelection selection = (ThreadSelection) getSelection(false);

        if (selection == null) {
            return null;
        }

        return selection.getReferenceType();
    }

    private static String packageNameOf(ReferenceType type) {
        String packageName = "";

        if (type != null) {
            String name = typeName(type);
            int index = name.lastIndexOf('.');

            if (index >= 0) {
                packageName = name.substring(0, index);
            }
        }

        return packageName;
    }

    public void run() {
        while (ready && vm != null) {
            if (ready) {
                Dialogs2.sleep(50);
            }

            if (ready) {
                pollEvents(false, true);
            }
        }
    }

    public void startPolling() {
        if (attachThread == null) {
            attachThread = new Thread(this);
        }

        ready = true;
        attachThread.start();
    }

    public void stopPolling() {
        if (!ready) {
            return;
        }

        ready = false;
        attachThread.interrupt();
        attachThread = null;
    }

    public Value getValue(String name) {
        ValueNode node = (NamedValueNode) panel.findValue(name);

        if (node == null) {
            return null;
        }

        return node.value;
    }

    public boolean isViewable(Object item) {
        ValueNode node = (ValueNode) item;
        Type type = node.getType();

        if (type == null) {
            return false;
        }

        return !(type instanceof ReferenceType) || node.value != null;
    }

    public boolean hasTypeChanged(Object oldItem, Object newItem) {
        ValueNode oldNode = (ValueNode) oldItem;
        ValueNode newNode = (ValueNode) newItem;

        if (oldNode != null && newNode != null) {
            return !sameType(oldNode.value, newNode.value);
        }

        return oldNode != newNode;
    }

    private boolean sameType(Value lhs, Value rhs) {
        if ((lhs == null) != (rhs == null)) {
            return false;
        }

        if (lhs == null && rhs == null) {
            return true;
        }

        Type lhsType = typeOf(lhs);
        Type rhsType = typeOf(rhs);

        if (lhsType == rhsType) {
            return true;
        }

        if (lhsType != null && rhsType != null) {
            if (lhsType.name().equals(rhsType.name())) {
                return true;
            }

            return getAllTypeNames(lhsType).equals(getAllTypeNames(rhsType));
        }

        return false;
    }

    public solsavo.viewer.jgrdi.Value toViewerValue(Object item, String expression) {
        ValueNode node = (ValueNode) item;

        if (node == null) {
            return null;
        }

        ViewerValue result = (ViewerValue) ViewerValues.create(node.value);
        result.type = node.getType();
        result.context = node.context;
        result.descriptor = node.getDescriptor();
        result.expression = expression;

        return result;
    }

    public boolean isObjectValue(Object item) {
        ValueNode node = (ValueNode) item;

        if (node == null) {
            return false;
        }

        if (node.value == null) {
            return node.getType() != null;
        }

        return node.value instanceof ObjectReference;
    }

    public Object fromViewerValue(solsavo.viewer.jgrdi.Value value, String name) {
        ViewerValue viewerValue = (ViewerValue) value;
        Value jdiValue = null;

        if (viewerValue != null) {
            jdiValue = viewerValue.value;
        }

        NamedValueNode node = new NamedValueNode(this, jdiValue);

        if (jdiValue != null && jdiValue instanceof ObjectReference) {
            node.type = viewerValue.type;
            node.context = viewerValue.context;
            NamedValueNode.setDescriptor(node, viewerValue.descriptor);
        }

        if (viewerValue != null) {
            node.setExpression(viewerValue.expression);
            node.hasExpression = viewerValue.expression != null;
        } else {
            node.hasExpression = false;
        }

        NamedValueNode.setName(node, name);
        node.update(6, false, false, false, null, null, null, null, null);

        return node;
    }

    public String getTypeName(Object item) {
        ValueNode node = (ValueNode) item;
        Type type = null;

        if (node.value != null) {
            type = typeOf(node.value);
        }

        if (type != null) {
            return typeName(type);
        }

        Type declaredType = node.getType();

        if (declaredType == null) {
            return decodeString("");
        }

        return typeName(declaredType);
    }

    public ViewerState getViewerState(ViewerInitData data) {
        return ViewerInit.getState((ViewerInit) data);
    }

    public ViewerEntry[] createViewers(Object item, String name, String expression, ViewerState state) {
        Type type = null;
        ValueNode node = (ValueNode) item;

        if (node.value != null) {
            type = typeOf(node.value);
        }

        if (type == null) {
            type = node.getType();
        }

        if (type == null) {
            return null;
        }

        List viewerClasses = getAllTypeNames(type);
        ArrayList entries = new ArrayList(viewerClasses.size());

        for (int j = 0; j < viewerClasses.size(); j++) {
            Class viewerClass = (Class) viewerClasses.get(j);

            try {
                if (classArgs == null) {
                    classArgs = new Class[]{viewerDataClass == null
                            ? (viewerDataClass = loadClassByName(decodeString(""))) : viewerDataClass};
                }

                Constructor constructor = viewerClass.getConstructor(classArgs);
                ViewerInit init = new ViewerInit(this, name, expression, state);

                if (ctorArgs == null) {
                    ctorArgs = new Object[]{new DebugAccess(this, null)};
                }

                Object viewer = constructor.newInstance(ctorArgs);

                if (viewer instanceof Viewer) {
                    ViewerInit.setViewer(init, (Viewer) viewer);
                    entries.add(new ViewerEntry((Viewer) viewer, init));
                }
            } catch (ViewerOptOut ex) {
            } catch (NoSuchMethodException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decodeString("") + viewerClass.getName() + decodeString("")
                        + decodeString("")
                        + decodeString(""),
                        viewerClass.getName()), null));
            } catch (InstantiationException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decodeString("") + viewerClass.getName() + decodeString("")
                        + decodeString(""), viewerClass.getName()), null));
            } catch (InvocationTargetException ex) {
                StringWriter writer = new StringWriter();
                ex.getTargetException().printStackTrace(new PrintWriter(writer));
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decodeString("")
                        + viewerClass.getName() + decodeString("") + writer.toString(), viewerClass.getName()),
                        null));
            } catch (IllegalAccessException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decodeString("")
                        + viewerClass.getName() + decodeString(""), viewerClass.getName()), null));
            } catch (Throwable ex) {
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decodeString("") + viewerClass.getName()
                        + decodeString("") + writer.toString(), viewerClass.getName()), null));
            }
        }

        ViewerEntry[] result = new ViewerEntry[entries.size()];

        for (int j = 0; j < entries.size(); j++) {
            result[j] = (ViewerEntry) entries.get(j);
        }

        return result;
    }

    private List getCandidateTypes(Type type) {
        HashMap candidateNames = new HashMap();
        candidateNames.put(typeName(type), "");

        if (type instanceof ClassType) {
            for (ClassType superClass = superclassOf((ClassType) type); superClass != null;
                    superClass = superclassOf(superClass)) {
                String name = typeName(superClass);

                candidateNames.put(name, "");
            }

            List<InterfaceType> directInterfaces = interfacesOf((ClassType) type);

            for (int j = 0; j < directInterfaces.size(); j++) {
                InterfaceType inf = (InterfaceType) directInterfaces.get(j);
                String name = typeName(inf);

                if (!candidateNames.containsKey(name)) {
                    candidateNames.put(name, "");
                }
            }
        }

        initClassPath();

        return classPath2.filterByPath(new ArrayList(candidateNames.keySet()));
    }

    private List getAllTypeNames(Type type) {
        HashSet candidateNames = new HashSet();
        String typeName = typeName(type);

        candidateNames.add(typeName);
        candidateNames.add("");

        Type baseType = type;
        String extraBrackets = "";
        StringBuffer buff = new StringBuffer();

        if (type instanceof ArrayType) {
            candidateNames.add(decodeString(""));
            buff.append("");

            while (baseType instanceof ArrayType) {
                baseType = componentTypeOf((ArrayType) baseType);
                extraBrackets = extraBrackets + decodeString("");
                buff.append(decodeString(""));
                candidateNames.add(buff.toString());
            }
        }

        if (baseType instanceof ClassType) {
            for (ClassType superClass = superclassOf((ClassType) baseType); superClass != null;
                    superClass = superclassOf(superClass)) {
                String name = typeName(superClass) + extraBrackets;

                candidateNames.add(name);
            }

            List<InterfaceType> directInterfaces = interfacesOf((ClassType) baseType);

            for (int j = 0; j < directInterfaces.size(); j++) {
                InterfaceType inf = (InterfaceType) directInterfaces.get(j);
                String name = typeName(inf) + extraBrackets;

                candidateNames.add(name);
            }
        }

        if (baseType instanceof InterfaceType) {
            collectInterfaces((InterfaceType) baseType, candidateNames, extraBrackets);
        }

        initClassPath();

        return classPath2.sortByPath(new ArrayList(candidateNames));
    }

    private static void collectInterfaces(InterfaceType inf, Set candidateNames, String extraBrackets) {
        String name = typeName(inf) + extraBrackets;

        candidateNames.add(name);

        try {
            List<InterfaceType> directInterfaces = inf.superinterfaces();

            for (int j = 0; j < directInterfaces.size(); j++) {
                InterfaceType subinf = (InterfaceType) directInterfaces.get(j);

                collectInterfaces(subinf, candidateNames, extraBrackets);
            }
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException
                | VMOutOfMemoryException ignored) {
        }
    }

    private static void initClassPath() {
        if (classPath2 != null) return;
        classPath2 = new ClassCache();
        File dir;

        if (AppDirs.getBaseDir() != null) {
            dir = new File(AppDirs.getBaseDir(), decodeString(""));
            dir = new File(dir, decodeString(""));
            classPath2.addRoot(dir);
        }

        dir = AppDirs.getRootDir();

        if (dir != null) {
            dir = new File(dir, decodeString(""));
            classPath2.addRoot(dir);
        }

        File f2 = MainFrame.getSettingsFile();

        if (f2 != null) {
            f2 = new File(f2, decodeString(""));
            f2 = new File(f2, decodeString(""));
            classPath2.addRoot(f2);
        }

        f2 = MainFrame.getSourceDirectory().getParentFile();

        if (f2 != null) {
            f2 = new File(f2, decodeString(""));
            f2 = new File(f2, decodeString(""));
            classPath2.addRoot(f2);
        }

        f2 = MainFrame.getSourceDirectory();
        f2 = new File(f2, decodeString(""));
        f2 = new File(f2, decodeString(""));
        classPath2.addRoot(new File(f2, decodeString("")));
        classPath2.addRoot(f2);
    }

    public static void disposeClassPath() {
        if (classPath2 != null) {
            classPath2.clear();
        }
    }

    public void updateLookAndFeel() {
        if (threadMenu != null) {
            SwingUtilities.updateComponentTreeUI(threadMenu);
        }

        if (fieldInfo != null) {
            SwingUtilities.updateComponentTreeUI(fieldInfo);
        }

        if (breakMenu != null) {
            SwingUtilities.updateComponentTreeUI(breakMenu);
        }

        if (exceptionMenu != null) {
            SwingUtilities.updateComponentTreeUI(exceptionMenu);
        }

        if (dialogPanel != null) {
            SwingUtilities.updateComponentTreeUI(dialogPanel);
        }

        if (classMenu != null) {
            SwingUtilities.updateComponentTreeUI(classMenu);
        }

        if (methodMenu != null) {
            SwingUtilities.updateComponentTreeUI(methodMenu);
        }
    }

    /**
     * Check if any thread outside the excluded group and frame is present.
     */
    public boolean hasUserThreads() {
        if (vm == null) {
            return false;
        }

        Iterator iterator = allThreads().iterator();

        while (iterator.hasNext()) {
            ThreadReference thread = (ThreadReference) iterator.next();

            try {
                ThreadGroupReference group = thread.threadGroup();

                if (group != null && group.name().equals(decodeString("")) || thread.frameCount() > 0
                        && frameClassName(thread.frame(0)).equals(decodeString(""))) {
                    continue;
                }
            } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException
                    | VMOutOfMemoryException ignored) {
            }

            return true;
        }

        return false;
    }

    private long registerRequest(boolean flag, String[] args) {
        long id = idCounter++;

        if (requestMap == null) {
            requestMap = new HashMap();
        }

        requestMap.put(new Long(id), new PendingRequest(flag, args));

        return id;
    }

    private PendingRequest getRequest(long id) {
        if (requestMap == null) {
            return null;
        }

        return (PendingRequest) requestMap.get(new Long(id));
    }
}
