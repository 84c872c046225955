package app.debug;

import app.ui.AppUtils;
import app.ui.ContextMenu;
import app.ui.DocumentWindow;
import app.ui.MaskedMenuItem;
import app.ui.PlatformInfo;
import app.ui2.FileOperations;
import app.ui2.Refreshable;
import app.ui2.VariablePanel;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.InternalException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;

// Drives a target virtual machine over JDI; the small wrappers below swallow the errors
// of a lost or exhausted machine and fall back to empty results.
public class DebugController implements DebugConnection, ActionListener, Runnable, FileOperations,
        Refreshable {

    private static boolean platformFlag = System.getProperty(decodeString("")).startsWith(decodeString(""));

    private static final boolean verbose = false;

    private VirtualMachine vm;

    private EventRequestManager requestManager;

    private VariablePanel panel;

    private boolean enabled = true;

    private HashMap threadStates = new HashMap();

    private static ArrayList emptyList = new ArrayList(0);

    private static int instanceCount;

    private boolean closing;

    private boolean loadedClasses;

    private boolean changed;

    private boolean vmLive;

    private ThreadReference selectedThread;

    private int frameIndex;

    private int frameCount;

    private ThreadReference stepThread;

    private int stepDepth;

    private boolean stepping;

    private static final int FLAG_ONE = 1;

    private static final int FLAG_TWO = 2;

    private static final int FLAG_FOUR = 4;

    private static final int FLAG_EIGHT = 8;

    private static final int FLAG_SIXTEEN = 16;

    private boolean stopRequested;

    private boolean resumeRequested;

    private static final int MODE_NONE = 0;

    private static final int MODE_PARTIAL = 1;

    private static final int MODE_FULL = 2;

    private int mode = 0;

    private int requestedMode = 0;

    private long lastEventTime;

    private static final int LEVEL_NONE = 0;

    private static final int LEVEL_SOME = 1;

    private static final int LEVEL_ALL = 2;

    private int level = 2;

    private int pollDelay = 500;

    private int pollCount;

    private ThreadReference lastThread;

    private int hitCount;

    private int stopCount;

    private HashMap requestMap;

    private ThreadReference breakThread;

    private BreakpointRequest tempBreakpoint;

    private ThreadReference targetThread;

    private String pendingClassName;

    private int pendingLine;

    private int lastLine = -2;

    private boolean lineChanged;

    private static int sessionCount;

    private static int nextRequestId = 1;

    private static final int DEPTH_LIMIT = 9;

    private HashMap threadMap = new HashMap();

    private HashMap frameMap = new HashMap();

    private ThreadReference focusThread;

    private static final int ORDER_NORMAL = 1;

    private static final int ORDER_REVERSED = 2;

    private static Comparator comparator = new ItemComparator();

    private HashMap valueCache = new HashMap();

    private HashMap fieldCache = new HashMap();

    private HashMap localCache = new HashMap();

    private HashMap arrayCache = new HashMap();

    private HashMap typeCache = new HashMap();

    private HashMap objectCache = new HashMap();

    public static final int CONNECT_TIMEOUT_MS = 10000;

    private JComponent[] menuComponents;

    private MaskedMenuItem menuItem;

    private JComponent[] toolbarComponents;

    private MaskedMenuItem toolbarItem;

    private JComponent[] threadComponents;

    private MaskedMenuItem threadItem;

    private JComponent[] frameComponents;

    private MaskedMenuItem frameItem;

    private JComponent[] watchComponents;

    private MaskedMenuItem watchItem;

    private JComponent[] breakComponents;

    private MaskedMenuItem breakItem;

    private MaskedMenuItem extraItem;

    private ContextMenu contextMenu;

    private JComponent[] extraComponents;

    private static String javaHome = null;

    private static String launcherPath;

    private static String classPath;

    private static String toolsPath;

    private boolean attached;

    private static final int STYLE_SIMPLE = 1;

    public static final int STYLE_DETAILED = 2;

    private int errorCount = 0;

    private int busyCount = 0;

    private String statusMessage;

    private String pendingCommand;

    private String pendingText;

    private Component ownerComponent;

    private static HashMap classMap = new HashMap();

    private static HashMap methodMap = new HashMap();

    private static LinkedList pendingQueue = new LinkedList();

    private static LinkedList eventQueue = new LinkedList();

    private static HashMap indexedCache = new HashMap();

    private static LinkedList indexedKeys = new LinkedList();

    private static HashMap completionTable;

    private static String[][] completionData;

    private static HashMap keywordTable;

    private boolean ready;

    private Thread attachThread;

    private static Class[] classArgs;

    private static Object[] ctorArgs;

    private static ClassCache classPath2;

    private static long idCounter;

    private HashMap handlerMap;

    private static Method firstLookupMethod;

    private static Method secondLookupMethod;

    private static Method thirdLookupMethod;

    private static Method fourthLookupMethod;

    public static HashMap reflectCache;

    private HashMap exceptionMap;

    private static Method fifthLookupMethod;

    private static Method sixthLookupMethod;

    static Class extraLookupClass;

    static Class firstLookupClass;

    static Class secondLookupClass;

    static Class thirdLookupClass;

    static Class fourthLookupClass;

    static Class fifthLookupClass;

    static Class sixthLookupClass;

    static {
        launcherPath = decodeString("");
        classPath = decodeString("");
        if (PlatformInfo.isSpecial()) {
            launcherPath = decodeString("");
            classPath = decodeString("");
        }
        toolsPath = decodeString("");
        completionData = new String[][]{{decodeString(""), decodeString("")},
                {decodeString(""), decodeString("")},
                {decodeString(""), decodeString(""), decodeString("")}, {decodeString(""), ""},
                {decodeString(""), decodeString("")}, {decodeString(""), decodeString("")},
                {decodeString(""), decodeString("")}, {decodeString(""), ""}, {decodeString(""), ""},
                {decodeString(""), ""}};
    }

    // Looked up reflectively; each stays null when the lookup fails.
    static {
        try {
            firstLookupMethod = (firstLookupClass == null ? (firstLookupClass = loadClassByName(decodeString("")))
                    : firstLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            secondLookupMethod = (secondLookupClass == null ? (secondLookupClass = loadClassByName(decodeString("")))
                    : secondLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            thirdLookupMethod = (thirdLookupClass == null ? (thirdLookupClass = loadClassByName(decodeString("")))
                    : thirdLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            fourthLookupMethod = (fourthLookupClass == null ? (fourthLookupClass = loadClassByName(decodeString("")))
                    : fourthLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            fifthLookupMethod = (fifthLookupClass == null ? (fifthLookupClass = loadClassByName(decodeString("")))
                    : fifthLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            sixthLookupMethod = (sixthLookupClass == null ? (sixthLookupClass = loadClassByName(decodeString("")))
                    : sixthLookupClass).getMethod(decodeString(""), (Class[]) null);
        } catch (Exception e) {
        }
    }

    private void suspendThread(ThreadReference t) {
        try {
            t.suspend();
        } catch (ObjectCollectedException e) {
            return;
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        IntHolder c = (IntHolder) threadStates.get(t);
        if (c == null) return;
        int curValue = c.value;
        c.value = curValue + 1;
    }

    private void resumeThread(ThreadReference t) {
        try {
            t.resume();
        } catch (ObjectCollectedException e) {
            return;
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        IntHolder c = (IntHolder) threadStates.get(t);
        if (c == null) return;
        int curValue = c.value;
        c.value = curValue - 1;
    }

    private void suspendThreadAndResumeVm(ThreadReference t) {
        try {
            t.suspend();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        resumeVm();
    }

    private void resumeVm() {
        if (vm == null) return;
        try {
            vm.resume();
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    private boolean suspendVm() {
        if (vm == null) return false;
        try {
            vm.suspend();
            return true;
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return false;
    }

    private List allThreads() {
        if (vm == null) return emptyList;
        try {
            return vm.allThreads();
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return emptyList;
    }

    private List topLevelThreadGroups() {
        if (vm == null) return emptyList;
        try {
            return vm.topLevelThreadGroups();
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return emptyList;
    }

    private String threadName(ThreadReference t) {
        try {
            return t.name();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    static Type typeOf(Value v) {
        try {
            return v.type();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    static Type typeOf(LocalVariable v) {
        try {
            return v.type();
        } catch (ClassNotLoadedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    static Type typeOf(Field f) {
        try {
            return f.type();
        } catch (ClassNotLoadedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    private ReferenceType referenceType2(ObjectReference o) {
        try {
            return o.referenceType();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    private String stringValue(StringReference s) {
        try {
            return s.value();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    private String valueToString(Value s) {
        try {
            return s.toString();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    static String typeName(Type t) {
        try {
            return t.name();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    static String valueTypeName(Value v) {
        Type t = typeOf(v);
        if (t == null) return "";
        try {
            return t.name();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    // Two NaN values of the same primitive kind count as equal.
    public static boolean valuesEqual(Object a, Object b) {
        try {
            if (a instanceof DoubleValue && b instanceof DoubleValue) {
                if (Double.isNaN(((DoubleValue) a).value()) && Double.isNaN(((DoubleValue) b).value())) return true;
            } else if (a instanceof FloatValue && b instanceof FloatValue) {
                if (Float.isNaN(((FloatValue) a).value()) && Float.isNaN(((FloatValue) b).value())) return true;
            }
            return a.equals(b);
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return false;
    }

    private String locationClassName(Locatable l) {
        try {
            return l.location().declaringType().name();
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    private void deleteRequest(EventRequest r) {
        if (requestManager == null) return;
        try {
            requestManager.deleteEventRequest(r);
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    private List classesByName(String name) {
        if (vm == null) return emptyList;
        try {
            return vm.classesByName(name);
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return emptyList;
    }

    private List threadGroups(ThreadGroupReference g) {
        try {
            return g.threadGroups();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return emptyList;
    }

    private List threadsOf(ThreadGroupReference g) {
        try {
            return g.threads();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return emptyList;
    }

    private String componentTypeName(ArrayType t) {
        try {
            return t.componentTypeName();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return "";
    }

    private static void pinObject(ObjectReference o) {
        try {
            o.disableCollection();
        } catch (UnsupportedOperationException e) {
        }
    }

    private static void unpinObject(ObjectReference o) {
        try {
            o.enableCollection();
        } catch (UnsupportedOperationException e) {
        }
    }

    static Type componentTypeOf(ArrayType t) {
        try {
            return t.componentType();
        } catch (ClassNotLoadedException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    private static int arrayLength(ArrayReference a) {
        try {
            return a.length();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return 0;
    }

    private static boolean atBreakpoint(ThreadReference t) {
        try {
            return t.isAtBreakpoint();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return false;
    }

    private static int suspendCountOf(ThreadReference t) {
        try {
            return t.suspendCount();
        } catch (IllegalThreadStateException e) {
        } catch (InternalException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return 0;
    }

    private static List interfacesOf(ClassType t) {
        try {
            return t.allInterfaces();
        } catch (ClassNotPreparedException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    private static ClassType superclassOf(ClassType t) {
        try {
            return t.superclass();
        } catch (ClassNotPreparedException e) {
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    public DebugController(String transport, String port, VariablePanel panel) throws ReaderException {
        Connector connector = null;
        List connectors = Bootstrap.virtualMachineManager().attachingConnectors();
        Iterator it = connectors.iterator();
        do {
            if (!it.hasNext()) break;
            Connector tmp = (Connector) it.next();
            if (tmp.transport().name().equals(transport)) {
                connector = tmp;
                break;
            }
        } while (true);
        if (connector == null) {
            throw new ReaderException(decodeString("") + transport + decodeString("")
                    + decodeString(""));

        }

        Map args = connector.defaultArguments();

        String argumentName = null;

        if (transport.equals(decodeString(""))) {
            argumentName = decodeString("");
        } else if (transport.equals(decodeString(""))) {
            argumentName = decodeString("");
        }

        Connector.Argument arg = (Connector.Argument) args.get(argumentName);
        if (arg == null) {
            throw new ReaderException(decodeString("")
                    + transport + decodeString("") + decodeString("") + argumentName
                    + decodeString(""));
        }

        arg.setValue(port);

        Connector.Argument arg2 = (Connector.Argument) args.get(decodeString(""));
        if (arg2 != null && arg2.isValid(decodeString(""))) arg2.setValue(decodeString(""));

        int oldInstanceCount = instanceCount;
        AttachThread attachThread = new AttachThread((AttachingConnector) connector, args);
        try {
            attachThread.start();
            attachThread.join(10000L);
        } catch (InterruptedException e) {
        }
        if (attachThread.isAlive()) {
            try {
                attachThread.abort();
                AppUtils.stopThread(attachThread);
            } catch (Throwable tt) {
            }
            throw new ReaderException(decodeString(""));
        } else {
            if (oldInstanceCount != instanceCount && instanceCount > 1 && PlatformInfo.isTypeOne()) {
                String message = decodeString("");
                if (PlatformInfo.isSpecial() || !javaHome.equals(decodeString("")) || !launcherPath.equals(decodeString(""))) {
                    AppUtils.showMessage(message + decodeString(""));
                } else {
                    message = message + decodeString("");
                    if (AppUtils.showChoiceDialog(AppUtils.getDefaultWindow(), message, decodeString(""), decodeString(""), decodeString("")) == 0) {
                        stopOtherInstances();
                    }
                }
            }

            if (attachThread.failure != null) {
                throw new ReaderException(attachThread.failure);
            }
            initialize(attachThread.machine, panel);
            return;
        }
    }

    public DebugController(VirtualMachine vm, VariablePanel panel) {
        initialize(vm, panel);
    }

    private void initialize(VirtualMachine vm, VariablePanel panel) {
        nextRequestId = 1;
        closing = false;
        this.vm = vm;
        this.panel = panel;
        this.panel.register(this);
        requestMap = new HashMap();
    }

    private void setupRequests() {
        try {
            requestManager = vm.eventRequestManager();
            ThreadStartRequest t_start = requestManager.createThreadStartRequest();
            t_start.setEnabled(true);
            ThreadDeathRequest t_death = requestManager.createThreadDeathRequest();
            t_death.setEnabled(true);
        } catch (VMDisconnectedException e) {
            requestManager = null;
            return;
        } catch (VMOutOfMemoryException e) {
            requestManager = null;
            return;
        }
        vmLive = true;
        changed = true;
        loadedClasses = false;
    }

    private void requestClassPrepare() {
        if (loadedClasses) return;
        loadedClasses = true;
        if (requestManager == null) return;
        try {
            ClassPrepareRequest pr = requestManager.createClassPrepareRequest();
            for (String filter : (List<String>) panel.exclusionFilters()) {
                pr.addClassExclusionFilter(filter);
            }
            pr.setEnabled(true);
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        DocumentWindow.forEachSource(this);
    }

    public void onVmStart() {
    }

    public boolean isRunning() {
        return true;
    }

    public void close() {
        if (vm != null) {
            try {
                vm.dispose();
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
        }
        releaseResources();
    }
}
