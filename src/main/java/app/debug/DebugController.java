/*
 * Attaches to a target virtual machine through a JDI attaching connector and mirrors its threads,
 * stack frames and variables into the panel's trees and list; user commands come back through
 * addView. Most public entry points first call pollEvents, which drains up to twenty event sets
 * and ORs together the bits each event asks for. With the machine suspended, applyEventFlags then
 * uses those bits to rebuild thread nodes, the frame list or the variable trees. Breakpoints are
 * created per class, when a class is prepared or when a source file registers lines. Step and
 * watchpoint requests are kept in per-thread and per-field maps, and releaseResources drops all of
 * this state once the machine dies or disconnects.
 */
package app.debug;

import app.classfile.ClassInfo;
import app.classfile.FlaggedPair;
import app.classfile.FlaggedValue;
import app.classfile.SourceRange;
import app.classfile.TaggedValue;
import app.classfile.ValueEvaluator;
import app.ui.FileCache;
import app.ui.Dialogs2;
import app.ui.ContextMenu;
import app.ui.ProcessRunner;
import app.ui.DocumentWindow;
import app.ui.LabelPoint;
import app.ui.LocatedObject;
import app.ui.MainFrame;
import app.ui.MaskedMenuItem;
import app.ui.NamedIndex;
import app.ui.PanelContext;
import app.ui.PlatformInfo;
import app.ui.Project;
import app.ui2.ActionTree;
import app.ui2.ExpandableTree;
import app.ui2.FileOperations;
import app.ui2.IntInputDialog;
import app.ui2.KeyedItem;
import app.ui2.ListEntry;
import app.ui2.NameProvider;
import app.ui2.Refreshable;
import app.ui2.StyledItem;
import app.ui2.TextConsumer;
import app.ui2.VariablePanel;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.LongValue;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ModificationWatchpointRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerOptOut;

// Drives a target virtual machine over JDI; the small wrappers below swallow the errors
// of a lost or exhausted machine and fall back to empty results.
public class DebugController implements ThreadListener, ActionListener, Runnable, FileOperations,
        Refreshable {

    /**
     * Read once, when the class loads, by testing a system property against a fixed prefix. When
     * it is true, describeMonitors returns an empty description and updateThreadNode does not ask
     * whether a thread is at a breakpoint, so neither target query is made for any thread node.
     */
    private static boolean platformFlag = System.getProperty(decode("")).startsWith(decode(""));

    private static final boolean verbose = false;

    /**
     * The attached target machine. It is null before initialize and again after releaseResources,
     * which is why the wrappers that reach it test for null before calling into JDI.
     */
    private VirtualMachine vm;

    /**
     * Taken from the machine only when setupRequests handles the VM start event. Until then,
     * breakpoint, step and watchpoint requests are not created and the methods that make them
     * return early. It is null again after a failure or a release.
     */
    private EventRequestManager requestManager;

    /**
     * The view this controller fills and is registered with as its handler. releaseResources
     * unregisters it and sets it to null, so code that can run after a release checks it for null.
     */
    private VariablePanel panel;

    private boolean enabled = true;

    /**
     * Maps each known ThreadReference to an IntHolder that counts the suspensions this controller
     * has issued and not yet undone. Entries are added on VM start and on thread start, and
     * removed on thread death. A thread without an entry can still be suspended, but its
     * suspensions are not counted and isThreadTracked reports false for it.
     */
    private HashMap threadStates = new HashMap();

    /**
     * One list shared by every wrapper that has no machine to ask. It is handed out directly, so a
     * caller that added to it would change every later empty result.
     */
    private static ArrayList emptyList = new ArrayList(0);

    /**
     * Advanced through nextSequence. The attaching constructor reads it before and after the
     * attach thread runs. A change while the count is above one leads to the warning message or to
     * the offer to stop the running process.
     */
    private static int instanceCount = 1;

    private boolean closing;

    private boolean loadedClasses;

    private boolean changed;

    private boolean vmLive;

    private ThreadReference selectedThread;

    private int frameIndex;

    private int frameCount;

    /**
     * The thread that a timed repeat step or a timed repeat resume applies to. It is cleared when
     * that thread dies and when either repeat mode is switched off.
     */
    private ThreadReference stepThread;

    /**
     * Step depth remembered by requestStep so that getDepth can issue the same kind of step after
     * each pause. JDI's STEP_INTO, STEP_OVER and STEP_OUT are 1, 2 and 3.
     */
    private int stepDepth;

    private boolean stepping;

    /**
     * FLAG_ONE doubles as the constructors bit for listMembers and the hide-locals bit for
     * refreshFrameNodes, and queueInvocation compares dialog answers with it.
     */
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

    /**
     * Step requests per thread. requestStep deletes a thread's old request before storing a new
     * one, because JDI allows only one pending step request per thread. getPendingValues exposes
     * the map as well.
     */
    private HashMap stepRequests;

    private ThreadReference breakThread;

    /**
     * The one-shot run-to-cursor breakpoint. handleEvent deletes it on the first matching hit. A
     * thread death, or a suspension inside the focus group, deletes it earlier.
     */
    private BreakpointRequest breakpointRequest;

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

    /**
     * The thread or group a run-to-cursor applies to. While it is set, handleEvent ignores every
     * breakpoint hit except one on breakpointRequest inside it, and updateThreadNode marks the
     * matching thread node green.
     */
    private ThreadReference focusThread;

    private static final int ORDER_NORMAL = 1;

    private static final int ORDER_REVERSED = 2;

    /**
     * createLineBreakpoints sorts each class's line locations with this comparator, then walks
     * them on the assumption that their line numbers rise.
     */
    private static Comparator lineComparator = new ThreadComparator();

    private HashMap valueCache = new HashMap();

    /**
     * Maps a qualified class name to the source path that registered it. addListView fills it for
     * every class of a file, and updateSelection uses it to open the source of the selected frame.
     */
    private HashMap fieldCache = new HashMap();

    private HashMap localCache = new HashMap();

    private HashMap arrayCache = new HashMap();

    private HashMap typeCache = new HashMap();

    private HashMap objectCache = new HashMap();

    /**
     * The same ten seconds the attaching constructor waits for its attach thread.
     */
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

    /**
     * Returned by createPanel for a null node. The other popup menus are returned by createPanel
     * for their node kinds, and releaseResources removes this controller as their listener.
     */
    private ContextMenu contextMenu;

    private JComponent[] extraComponents;

    /**
     * Compared in the attaching constructor. While it keeps its initial null the equality test
     * there cannot hold, so only the informational message is shown.
     */
    private static String javaHome = null;

    private static String launcherPath;

    private static String classPath;

    private static String toolsPath;

    private boolean attached;

    private static final int STYLE_SIMPLE = 1;

    public static final int STYLE_DETAILED = 2;

    /**
     * Invocation state: 0 when idle, 1 while runOperation prepares a call, 2 while a call runs on
     * a background task. A non-zero value makes inspectValue, displayTarget and runOperation show
     * statusMessage instead of acting.
     */
    private int errorCount = 0;

    /**
     * Set to 2 while a call set up by invokeMethodOnThread waits for its thread to stop in the
     * fixed class again. handleEvent then shows the result, and resetPendingState puts the value
     * back to 0.
     */
    private int busyCount = 0;

    private String statusMessage;

    /**
     * Display text of the pending call. displayValue uses it as the title of the result or in the
     * error text.
     */
    private String pendingCommand;

    /**
     * Text given with the pending call. When it is non-empty and the call produced no return
     * value, the result is shown under this name rather than in a titled popup.
     */
    private String pendingText;

    private Component ownerComponent;

    /**
     * Recent argument expressions per MemberKey of method name, signature, declaring type and
     * parameter index. pendingQueue holds the keys in insertion order so addRecent can evict the
     * oldest.
     */
    private static HashMap classMap = new HashMap();

    /**
     * Recent argument expressions per parameter type name, with eventQueue as the key order.
     * getSharedCache and getSharedQueue expose this pair.
     */
    private static HashMap methodMap = new HashMap();

    private static LinkedList pendingQueue = new LinkedList();

    private static LinkedList eventQueue = new LinkedList();

    /**
     * Recent expressions per ArgumentKey of a name and position. It is filled from extra
     * expressions in runOperation and from array initializers in isAcceptedNode, and indexedKeys
     * records its key order.
     */
    private static HashMap indexedCache = new HashMap();

    private static LinkedList indexedKeys = new LinkedList();

    /**
     * Built on first use in getCompletions from completionData. Each row gives a key followed by
     * its fixed completions.
     */
    private static HashMap completionTable;

    private static String[][] completionData;

    private static HashMap keywordTable;

    /**
     * True while the background poller started by startPolling should keep running; pause clears
     * it.
     */
    private boolean ready;

    /**
     * Holds the thread that runs this controller's run loop. pause drops it, so the next
     * startPolling creates a fresh Thread, since a Thread can be started only once.
     */
    private Thread attachThread;

    /**
     * Built on first use by findViewers and then reused for every later viewer construction.
     * Because both fields are static, that includes constructions for other controllers.
     */
    private static Class[] classArgs;

    private static Object[] ctorArgs;

    /**
     * The class cache searched for viewer classes. initClassPath builds it once per process, and
     * disposeClassPath clears only its index.
     */
    private static ClassCache classPath2;

    /**
     * Source of ids for registerRequest. It only grows, so ids are not reused within a process.
     */
    private static long idCounter;

    private HashMap handlerMap;

    /**
     * Filled by the second static block with public no-argument methods looked up by name. The
     * getters near the end call them reflectively on JDI mirrors and return null or false when a
     * lookup left one null.
     */
    private static Method referenceSignatureMethod;

    private static Method fieldSignatureMethod;

    private static Method threadNameMethod;

    private static Method componentSignatureMethod;

    /**
     * SignatureInfo per reference type, created on the first store. releaseResources clears this
     * map and sets it to null.
     */
    public static HashMap reflectCache;

    /**
     * Memo for resolveGenericArguments, keyed by CacheKey. A null result is stored too, so a
     * resolution that failed is not recomputed.
     */
    private HashMap exceptionMap;

    private static Method disableGcMethod;

    private static Method classFlagMethod;

    /**
     * Classes loaded on first use by the conditional expressions in the static block and kept for
     * reuse.
     */
    static Class extraLookupClass;

    static Class firstLookupClass;

    static Class secondLookupClass;

    static Class thirdLookupClass;

    static Class fourthLookupClass;

    static Class fifthLookupClass;

    static Class sixthLookupClass;

    static {
        // Default launcher and class path strings. A second pair replaces them when PlatformInfo
        // reports the special platform.
        launcherPath = decode("");
        classPath = decode("");
        if (PlatformInfo.isSpecial()) {
            launcherPath = decode("");
            classPath = decode("");
        }
        toolsPath = decode("");
        // The first string of each row is the key and the remaining strings are its completions.
        // getCompletions turns the rows into completionTable.
        completionData = new String[][]{{decode(""), decode("")},
                {decode(""), decode("")},
                {decode(""), decode(""), decode("")}, {decode(""), ""},
                {decode(""), decode("")}, {decode(""), decode("")},
                {decode(""), decode("")}, {decode(""), ""}, {decode(""), ""},
                {decode(""), ""}};
    }

    // Looked up reflectively; each stays null when the lookup fails.
    static {
        try {
            // The conditional loads the class only while its slot is still null and stores it
            // there; it then asks for a method that takes no arguments.
            referenceSignatureMethod = (firstLookupClass == null ? (firstLookupClass = loadClassByName(decode("")))
                    : firstLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            fieldSignatureMethod = (secondLookupClass == null ? (secondLookupClass = loadClassByName(decode("")))
                    : secondLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            threadNameMethod = (thirdLookupClass == null ? (thirdLookupClass = loadClassByName(decode("")))
                    : thirdLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            componentSignatureMethod = (fourthLookupClass == null ? (fourthLookupClass = loadClassByName(decode("")))
                    : fourthLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            disableGcMethod = (fifthLookupClass == null ? (fifthLookupClass = loadClassByName(decode("")))
                    : fifthLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
        try {
            classFlagMethod = (sixthLookupClass == null ? (sixthLookupClass = loadClassByName(decode("")))
                    : sixthLookupClass).getMethod(decode(""), (Class[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * Suspends the thread, then raises this controller's count for it. If the suspend fails the
     * method returns before touching the count, so the count reflects only suspensions that took
     * effect. resumeThread undoes it.
     */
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
        // Threads with no holder, which appear before their start event is seen, are suspended
        // without being counted.
        IntHolder c = (IntHolder) threadStates.get(t);
        if (c == null) return;
        int curValue = c.value;
        c.value = curValue + 1;
    }

    /**
     * The counterpart of suspendThread. The count is lowered only after the resume succeeded, and
     * only for threads that have a holder.
     */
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

    /**
     * Leaves one thread suspended while the rest of the machine runs. The thread's counter is not
     * touched, so this suspension is outside the count kept by suspendThread. It is used after an
     * invocation in findClassType.
     */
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

    /**
     * Returns true only if the suspend took effect. Callers pair a true result with a later
     * resumeVm; JDI counts machine suspensions, so an unpaired call leaves the target stopped.
     */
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

    /**
     * Returns null rather than failing when the value's object is gone or the machine is lost;
     * callers must test for null.
     */
    static Type typeOf(Value v) {
        try {
            return v.type();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return null;
    }

    /**
     * Also returns null when the variable's type is not loaded yet. That is how openEditor and
     * refreshFrameNodes learn that a type must be loaded first.
     */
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
            return a == null ? b == null : a.equals(b);
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return false;
    }

    /**
     * The name of the declaring class of a thread's or event's current location. It is compared
     * with a fixed class name to spot frames in that class; on failure it returns an empty string,
     * which matches no real class.
     */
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

    /**
     * Keeps the object from being collected while a watch or expression shows it. unpinObject
     * reverses it, and an UnsupportedOperationException from the target leaves the object as it
     * was.
     */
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

    /**
     * Returns 0 on any failure, so checks for exactly one or two suspensions treat an unreadable
     * thread as not suspended.
     */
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

    /**
     * True only while this controller's own count for the thread is above zero. Suspensions from
     * events or from other tools do not count.
     */
    private boolean isThreadTracked(ThreadReference t) {
        IntHolder c = (IntHolder) threadStates.get(t);
        return c != null && c.value > 0;
    }

    static boolean isThreadReady(ThreadReference t) {
        try {
            return t.isSuspended();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return false;
    }

    /**
     * Any failure maps to THREAD_STATUS_UNKNOWN, so isFocusInvalid also treats a thread it cannot
     * read as finished.
     */
    private static int statusOf(ThreadReference t) {
        try {
            return t.status();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        return ThreadReference.THREAD_STATUS_UNKNOWN;
    }

    private static boolean isFocusInvalid(ThreadReference t) {
        int status = statusOf(t);
        return status == ThreadReference.THREAD_STATUS_ZOMBIE
                || status == ThreadReference.THREAD_STATUS_UNKNOWN;
    }

    /**
     * Returns null rather than an empty list when the class is not prepared or cannot be read.
     */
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

    /**
     * Finds the attaching connector for the transport, sets the address argument, and attaches on
     * a separate thread that may run for at most ten seconds. Throws ReaderException when no
     * connector matches, when the address argument is missing, on timeout, or when the attach
     * thread reports an error.
     */
    public DebugController(String transport, String port, VariablePanel panel) throws ReaderException {
        Connector connector = null;
        List connectors = Bootstrap.virtualMachineManager().attachingConnectors();
        Iterator it = connectors.iterator();
        // Picks the first attaching connector whose transport name equals the one asked for; if
        // none matches, connector stays null.
        do {
            if (!it.hasNext()) break;
            Connector tmp = (Connector) it.next();
            if (tmp.transport().name().equals(transport)) {
                connector = tmp;
                break;
            }
        } while (true);
        if (connector == null) {
            throw new ReaderException(decode("") + transport + decode("")
                    + decode(""));

        }

        // The map is edited in place and then handed to the attach thread, so the values set below
        // are the ones used to attach.
        Map args = connector.defaultArguments();

        String argumentName = null;

        // Only two transports get an argument name; any other transport leaves it null before the
        // lookup below.
        if (transport.equals(decode(""))) {
            argumentName = decode("");
        } else if (transport.equals(decode(""))) {
            argumentName = decode("");
        }

        Connector.Argument arg = (Connector.Argument) args.get(argumentName);
        if (arg == null) {
            throw new ReaderException(decode("")
                    + transport + decode("") + decode("") + argumentName
                    + decode(""));
        }

        arg.setValue(port);

        // This optional argument is changed only when the connector has it and accepts the new
        // value; other connectors attach with their defaults.
        Connector.Argument arg2 = (Connector.Argument) args.get(decode(""));
        if (arg2 != null && arg2.isValid(decode(""))) arg2.setValue(decode(""));

        int oldInstanceCount = instanceCount;
        // An interrupt while waiting only ends the wait early; the alive check below then decides
        // between timeout and completion.
        AttachThread attachThread = new AttachThread((AttachingConnector) connector, args);
        try {
            attachThread.start();
            attachThread.join(10000L);
        } catch (InterruptedException e) {
        }
        // The attach is still blocked after the wait. The thread is released and stopped, and any
        // failure while stopping it is ignored before the timeout is reported.
        if (attachThread.isAlive()) {
            try {
                attachThread.release();
                Dialogs2.stopThread(attachThread);
            } catch (Throwable tt) {
            }
            throw new ReaderException(decode(""));
        } else {
            // Another instance number was handed out during the attach. Depending on the platform
            // and the launcher settings, the user either sees a message or may choose to stop the
            // running process, where choice 0 means stop.
            if (oldInstanceCount != instanceCount && instanceCount > 1 && PlatformInfo.isTypeOne()) {
                String message = decode("");
                if (PlatformInfo.isSpecial() || !decode("").equals(javaHome) || !launcherPath.equals(decode(""))) {
                    Dialogs2.showMessage(message + decode(""));
                } else {
                    message = message + decode("");
                    if (Dialogs2.showChoiceDialog(Dialogs2.getDefaultWindow(), message, decode(""), decode(""), decode("")) == 0) {
                        stopOtherInstances();
                    }
                }
            }

            if (attachThread.errorMessage != null) {
                throw new ReaderException(attachThread.errorMessage);
            }
            // The attach is complete, so the machine from the attach thread becomes this
            // controller's target.
            initialize(attachThread.machine, panel);
            return;
        }
    }

    /**
     * Uses a machine that is already connected; no attach takes place and no timeout applies.
     */
    public DebugController(VirtualMachine vm, VariablePanel panel) {
        initialize(vm, panel);
    }

    // Another program holds the transport: stop the target process this program runs.
    private void stopOtherInstances() {
        ProcessRunner.stop();
    }

    /**
     * Registers as the panel's handler and starts a fresh step-request map. The request manager is
     * not set here; it arrives only with the VM start event, through setupRequests.
     */
    private void initialize(VirtualMachine vm, VariablePanel panel) {
        nextRequestId = 1;
        closing = false;
        this.vm = vm;
        this.panel = panel;
        this.panel.setHandler(this);
        stepRequests = new HashMap();
    }

    /**
     * Enables thread start and thread death reporting, which keeps threadStates current. vmLive is
     * set only when both requests were made. Clearing loadedClasses lets the first thread start
     * create the class-prepare request.
     */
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

    /**
     * Runs its body once after each setupRequests. The flag is set before the request is made, so
     * a failed attempt is not repeated on later thread starts. The panel's secondary tokens become
     * class exclusion filters, and DocumentWindow.forEachSource is then handed this controller.
     */
    private void requestClassPrepare() {
        if (loadedClasses) return;
        loadedClasses = true;
        if (requestManager == null) return;
        try {
            ClassPrepareRequest pr = requestManager.createClassPrepareRequest();
            for (String filter : (List<String>) panel.getSecondaryTokens()) {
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

    public void clearView() {
    }

    /**
     * Reports true unconditionally; whether the target is live is tracked separately by vmLive.
     */
    public boolean isRunning() {
        return true;
    }

    /**
     * Disposes the connection and drops all state. If the VM death or disconnect event has already
     * been handled, releaseResources does nothing, because vmLive is already false.
     */
    public void reset() {
        if (vm != null) {
            try {
                vm.dispose();
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
        }
        releaseResources();
    }
    /**
     * Set true by runOperation once a call's arguments are accepted; isReady reports it.
     */
    private boolean active2;
    /**
     * Set by the VM start event and cleared by VM death or a release. getDepth refreshes the
     * thread tree periodically only while it is set.
     */
    private boolean dirty;
    /**
     * The thread last stopped in the fixed class. invokeMethodOnThread resumes it to run a call,
     * and refreshStackFrames refreshes only that thread's frames while it is set.
     */
    private ThreadReference currentThread;
    /**
     * Bits 2 and 4 record a frame read that failed because the thread was not suspended;
     * pollEvents retries them. refreshStackFrames treats bit 2 as "select the top frame", and
     * refreshFrameNodes clears bit 4 when it starts a read.
     */
    private int flags;
    // Number of polls made while flags were pending
    private int errorCount2;
    /**
     * The thread of the latest breakpoint, watchpoint or step stop outside the fixed class.
     * applyEventFlags selects its node and then clears the field.
     */
    private ThreadReference currentThread2;
    /**
     * Bits to apply on the next pollEvents, which reads them and resets them to zero.
     */
    private int controllerState;
    /**
     * Set by a command. While it is set, threads that start are suspended at once, unless the
     * thread has a fixed name and the session is active.
     */
    private boolean stopped;
    /**
     * Enables timed repeat stepping, which is logLevel 1.
     */
    private boolean busy;
    /**
     * Enables timed repeat resume, which is logLevel 0.
     */
    private boolean closed;
    /**
     * Repeat-step phase: 0 idle, 1 step requested, 2 stopped and waiting until pollInterval has
     * passed since lastTime before the next step. countB follows the same phases for repeat
     * resume.
     */
    private int countA = 0;
    private int countB = 0;
    /**
     * Which timed repeat is active: 1 stepping, 0 resuming, 2 none.
     */
    private int logLevel = 2;
    /**
     * Milliseconds between repeated steps or resumes. getDepth also bounds its returned wait by
     * it.
     */
    private int pollInterval = 500;
    /**
     * Step size remembered for repeat stepping; setPriority keeps it equal to lastEvent.
     */
    private int classCount;
    /**
     * Set with currentClassName and breakpointLine when run-to-cursor targets a class that is not
     * loaded yet. installPendingBreakpoint consumes the three fields when a class is prepared.
     */
    private ThreadReference deferredThread;
    private String currentClassName;
    private int breakpointLine;
    /**
     * Step size passed to requestStep: -1 or -2, which are JDI's STEP_MIN and STEP_LINE.
     * setPriority chooses between them.
     */
    private int lastEvent = -2;
    /**
     * Set while this controller changes tree or list selection itself. addView ignores one command
     * while it is set, so a listener reacting to that selection change does not start a new
     * action.
     */
    private boolean hasPendingEvent;
    /**
     * ThreadGroupReference to its tree node, used by syncThreadGroups to tell new groups from
     * known ones.
     */
    private HashMap expandedNodes = new HashMap<>();
    /**
     * ThreadReference to its tree node, used to select the node of a stopped thread.
     */
    private HashMap threadNodes = new HashMap<>();
    /**
     * Qualified class name to the source path whose breakpoints apply to it; setClassBreakpoints
     * looks the source path up here.
     */
    private HashMap breakpointClasses = new HashMap<>();
    /**
     * Source path to the SourceItem that lists its breakpoint lines.
     */
    private HashMap classRules = new HashMap<>();
    /**
     * Source path to the qualified class names registered for it, used to add, toggle and remove
     * breakpoints by file.
     */
    private HashMap methodsByClass = new HashMap<>();
    private JComponent[] buttons;
    private ContextMenu threadMenu;
    private JComponent[] menuItems;
    private ContextMenu fieldInfo;
    private JComponent[] buttonRow;
    private ContextMenu breakMenu;
    private JComponent[] breakMenuItems;
    private ContextMenu dialogPanel;
    private JComponent[] labelComponents;
    private ContextMenu classMenu;
    private JComponent[] classMenuItems;
    private ContextMenu exceptionMenu;
    private ContextMenu methodMenu;
    private boolean connected;
    /**
     * Field to WatchState for access watchpoints. The state's cache holds the watched objects, and
     * a null key stands for every object.
     */
    private HashMap accessWatchpoints = new HashMap<>();
    /**
     * Field to WatchState for modification watchpoints, with the same null-key rule as
     * accessWatchpoints.
     */
    private HashMap exceptionRequests = new HashMap<>();
    /**
     * When the current repeat phase began waiting; getDepth measures pollInterval from it.
     */
    private long lastTime;
    /**
     * Stride for the periodic tree refresh in getDepth, between 1 and 20. Being static, it is
     * shared by all controllers.
     */
    private static int interval = 1;

    /**
     * Result bits: 1 rebuilds the thread tree, 2 refreshes thread labels and frames, 4 refreshes
     * the variables of the selected frame, 8 repaints, 16 notifies listeners of a stop in the
     * fixed class.
     */
    private static final int FLAG_RESUME = 1;
    private static final int DEFAULT_LIMIT = 2;
    private static final int FLAG_REFRESH     = 0x04;
    private static final int FLAG_HALT = 0x10;
    private static final int NINE = 9;
    private static final int TWO = 2;
    
    /**
     * Drains pending events and returns the OR of the bits they ask for. With processEvents set
     * and a live machine, the bits are applied under suspendVm; the background poller passes false
     * and only lets handleEvent update its state. The method returns 0 when the queue cannot be
     * reached.
     */
    private int pollEvents(boolean processEvents, boolean ignoreErrors) {
        if (vm == null) {
            return 0;
        }
        Object target = null;

        EventQueue queue;
        try {
            queue = vm.eventQueue();
        } catch (VMDisconnectedException ex) {
            return 0;
        } catch (VMOutOfMemoryException ex) {
            return 0;
        }
        // Bits deferred by updateSelection, getDepth or evaluateExpression are taken here and the
        // store is reset, so each deferred bit is applied at most once.
        int eventCount = controllerState;
        controllerState = 0;
        int processed = 0;
        // At most twenty event sets are handled per call. When the target is busy, the rest wait
        // for the next poll instead of holding the caller.
        while (processed < 20) {
            EventSet events = null;
            try {
                // Waits at most one millisecond. An empty queue, an interrupt or a lost machine
                // leaves events null and ends the loop.
                events = queue.remove((long) 1);
            } catch (InterruptedException ex) {

            } catch (VMDisconnectedException ex) {

            } catch (VMOutOfMemoryException ex) {

            }
            if (events == null) {
                break;
            }
            processed++;
            if (events != null) {
                EventIterator iterator = events.eventIterator();
                while (iterator.hasNext()) {
                    eventCount |= handleEvent(iterator.nextEvent(), ignoreErrors);
                }
            }
            try {
                // Resuming the set releases what the event's suspend policy held. A thread that
                // handleEvent suspended through suspendThread keeps that extra suspension.
                events.resume();
            } catch (VMDisconnectedException ex) {
                return 0;
            } catch (VMOutOfMemoryException ex) {
                return 0;
            }
        }
        if (flags != 0) {
            errorCount2++;
            // Retries a failed frame read on the 1st, 5th and 10th poll after the failure and then
            // on every 20th. If the selected thread's frames can now be counted, the pending bits
            // are added to this poll's result.
            if (errorCount2 == 1 || errorCount2 == 5 || errorCount2 == 10
                    || errorCount2 % 20 == 0) {
                target = panel.getSelectedObject();
                if (target != null
                        && target instanceof ThreadReference) {
                    try {
                        ((ThreadReference) target).frameCount();
                        eventCount |= flags;
                    } catch (IncompatibleThreadStateException ex) {

                    } catch (ObjectCollectedException ex) {

                    } catch (VMDisconnectedException ex) {

                    } catch (VMOutOfMemoryException ex) {

                    }
                }
            }
        }
        if (processEvents && vmLive && eventCount != 0) {
            // If the machine cannot be suspended, the bits are returned without being applied.
            if (!suspendVm()) {
                return eventCount;
            }
            applyEventFlags(eventCount);
            resumeVm();
            // Bit 16 follows a stop in the fixed class. Listeners are told about it and the panel
            // may update its global state.
            if ((eventCount & FLAG_HALT) != 0) {
                MainFrame.getInstance2().notifyListeners(this);
                if (panel != null) {
                    panel.maybeSetGlobalState();
                }
            }
        }
        return eventCount;
    }

    /**
     * Called on disconnect. Only a live controller releases its state and resets the main frame's
     * session.
     */
    private void shutdown() {
        if (!vmLive) {
            return;
        }
        releaseResources();
        MainFrame.resetSession();
    }

    /**
     * Drops every reference into the target and every listener this controller added. The vmLive
     * test makes a second call do nothing.
     */
    private void releaseResources() {
        if (!vmLive) {
            return;
        }
        // Wakes any thread waiting on this controller's monitor before the state it might read is
        // dropped.
        synchronized (this) {
            notifyAll();
        }
        // vmLive is cleared before the maps are set to null. getDepth, addView and updateTreeNode
        // test it and stop early afterwards.
        vmLive = false;
        dirty = false;
        panel.setHandler((ThreadListener) null);
        panel = null;
        lastThread = null;
        vm = null;
        requestManager = null;
        currentThread2 = null;
        currentThread = null;
        threadStates.clear();
        threadStates = null;
        stepRequests.clear();
        stepRequests = null;
        accessWatchpoints.clear();
        accessWatchpoints = null;
        exceptionRequests.clear();
        exceptionRequests = null;
        focusThread = null;
        breakpointRequest = null;
        deferredThread = null;
        currentClassName = null;
        expandedNodes.clear();
        expandedNodes = null;
        threadNodes.clear();
        threadNodes = null;
        lastThread = null;
        stepThread = null;
        breakpointClasses = null;
        fieldCache = null;
        classRules = null;
        methodsByClass = null;
        buttons = null;
        Dialogs2.removeMenuElementListeners((MenuElement) threadMenu, this);
        threadMenu = null;
        menuItems = null;
        if (fieldInfo != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) fieldInfo, this);
        }
        fieldInfo = null;
        buttonRow = null;
        if (breakMenu != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) breakMenu, this);
        }
        breakMenu = null;
        breakMenuItems = null;
        if (dialogPanel != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) dialogPanel, this);
        }
        dialogPanel = null;
        labelComponents = null;
        if (classMenu != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) classMenu, this);
        }
        classMenu = null;
        classMenuItems = null;
        if (exceptionMenu != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) exceptionMenu, this);
        }
        exceptionMenu = null;
        if (methodMenu != null) {
            Dialogs2.removeMenuElementListeners((MenuElement) methodMenu, this);
        }
        methodMenu = null;
        JdiHelper.resetCachedMethod();
        resetPendingState();
        if (reflectCache != null) {
            reflectCache.clear();
        }
        reflectCache = null;
        if (exceptionMap != null) {
            exceptionMap.clear();
        }
        exceptionMap = null;
    }
    
    /**
     * Handles the events that handleEvent does not: VM death ends the periodic tree refresh, a
     * disconnect shuts the controller down, and any other event is printed to the output unless
     * errors are being ignored.
     */
    private int handleOtherEvent(Event event, boolean ignoreErrors) {
        if (event instanceof VMDeathEvent) {
            dirty = false;
            return 0;
        }
        if (!(event instanceof VMDisconnectEvent)) {
            if (!ignoreErrors) {
                MainFrame.printToOutput(decode("") + event + "\n", 0, true);
            }
            return 0;
        }
        shutdown();
        return 0;
    }

    /**
     * Handles one event and returns the bits pollEvents should apply. Breakpoint, watchpoint and
     * step events are skipped entirely when ignoreErrors is set, which is how the background
     * poller runs. A stop in the fixed class is told apart by its location's declaring class and
     * serves the invocation protocol; other stops become currentThread2 and drive the timed repeat
     * modes.
     */
    private int handleEvent(Event event, boolean ignoreErrors) {
        if (event instanceof ExceptionEvent) {
            return 0;
        } else if (event instanceof BreakpointEvent) {
            if (ignoreErrors) {
                return 0;
            }
            ThreadReference thread = ((BreakpointEvent) event).thread();
            // A thread this controller has already suspended reports only a label and frame
            // refresh.
            IntHolder state = (IntHolder) threadStates.get(thread);
            if (state != null && state.value > 0) {
                return 2;
            }
            // During run-to-cursor, only the one-shot request, hit inside the focus thread or
            // group, counts as a stop. The request is then deleted and focus ends.
            if (focusThread != null) {
                if (!event.request().equals(breakpointRequest)) {
                    return 0;
                }
                if (!isInThreadGroup(thread, focusThread)) {
                    return 0;
                }
                deleteRequest((EventRequest) breakpointRequest);
                breakpointRequest = null;
                focusThread = null;
            }
            boolean isVmThread = locationClassName((BreakpointEvent) event).equals(
                    decode(""));
            // The event's own suspension is made permanent through this controller's count, so the
            // thread stays stopped after pollEvents resumes the event set.
            if (!isThreadTracked(thread)
                    && !connected) {
                suspendThread(thread);
                if (!isVmThread && (!closed || countB == 0)) {
                    MainFrame.getInstance2().refreshDisplay();
                }
            }
            if (!isVmThread) {
                currentThread2 = thread;
            }
            if (isVmThread) {
                currentThread = thread;
                // busyCount 2 means a call started by invokeMethodOnThread has come back to this
                // breakpoint. Its result is shown and the pending state is cleared before the
                // variables are refreshed.
                if (busyCount == 2) {
                    displayValue();
                    resetPendingState();
                    if (panel != null) {
                        panel.maybeSetGlobalState();
                    }
                    return FLAG_HALT | FLAG_REFRESH | DEFAULT_LIMIT;
                }
                return FLAG_HALT | DEFAULT_LIMIT;
            }
            // In repeat-step mode a breakpoint ends the current step: the thread's step request is
            // deleted and the phase moves to waiting, so getDepth issues the next step after
            // pollInterval.
            if (busy && logLevel == 1) {
                if (countA != 0 && stepThread != null
                        && stepThread.equals(thread)) {
                    StepRequest old = (StepRequest) stepRequests.remove(thread);
                    if (old != null) {
                        deleteRequest(old);
                    }
                }
                countA = 2;
                stepThread = thread;
                lastTime = System.currentTimeMillis();
                return 2;
            }
            countA = 0;
            // In repeat-resume mode a stop on the same thread starts the wait before getDepth
            // resumes it again.
            if (closed && countB == 1
                    && stepThread != null && stepThread.equals(thread)) {
                countB = 2;
                lastTime = System.currentTimeMillis();
            }
            return 2;
        } else if (event instanceof WatchpointEvent) {
            if (ignoreErrors) {
                return 0;
            }
            Field field = ((WatchpointEvent) event).field();
            ObjectReference object = ((WatchpointEvent) event).object();
            // The request type shows which map to consult. The event counts only if the field is
            // watched for every object, under a null key, or for this particular object.
            boolean isAccessWatch = event.request() instanceof AccessWatchpointRequest;
            if (isAccessWatch ? !hasAccessWatchFor(field, object)
                    : !hasModificationWatch(field, object)) {
                return 0;
            }
            ThreadReference thread = ((WatchpointEvent) event).thread();
            IntHolder state = (IntHolder) threadStates.get(thread);
            if (state != null && state.value > 0) {
                return 2;
            }
            boolean isVmThread = locationClassName((WatchpointEvent) event).equals(
                    decode(""));
            if (!isThreadTracked(thread)
                    && !connected) {
                suspendThread(thread);
                if (!isVmThread && (!closed || countB == 0)) {
                    MainFrame.getInstance2().refreshDisplay();
                }
            }
            if (!isVmThread) {
                currentThread2 = thread;
            }
            if (isVmThread) {
                return 2;
            }
            if (busy && logLevel == 1) {
                if (countA != 0 && stepThread != null
                        && stepThread.equals(thread)) {
                    StepRequest old = (StepRequest) stepRequests.remove(thread);
                    if (old != null) {
                        deleteRequest(old);
                    }
                }
                countA = 2;
                stepThread = thread;
                lastTime = System.currentTimeMillis();
                return 2;
            }
            countA = 0;
            if (closed && countB == 1
                    && stepThread != null && stepThread.equals(thread)) {
                countB = 2;
                lastTime = System.currentTimeMillis();
            }
            return 2;
        } else if (event instanceof StepEvent) {
            if (ignoreErrors) {
                return 0;
            }
            ThreadReference thread = ((StepEvent) event).thread();
            
            boolean isVmThread = locationClassName((StepEvent) event).equals(
                    decode(""));
            
            // Step events carry JDI's suspend policy, and this keeps the thread stopped after its
            // set is resumed.
            if (!isThreadTracked(thread)
                    && !connected) {
                suspendThread(thread);
            }
            // During repeat stepping, a step that lands in another thread is not selected, so the
            // display stays on the thread being stepped.
            if (busy && countA != 0 && stepThread != null
                    && logLevel == 1 && !stepThread.equals(thread)) {
                return 2;
            }
            currentThread2 = thread;
            
            // A step that lands in the fixed class is not shown; the thread is resumed at once.
            if (isVmThread) {
                resumeThread(thread);
                
            } else if (busy && countA == 1
                    && stepThread != null && logLevel == 1 && stepThread.equals(thread)) {
                countA = 2;
                lastTime = System.currentTimeMillis();
            }
            
            return 2;
        } else if (event instanceof MethodEntryEvent) {
            return 0;
        } else if (event instanceof MethodExitEvent) {
            return 0;
        } else if (event instanceof ClassPrepareEvent) {
            // A newly prepared class gets the breakpoints of its source file, and any
            // run-to-cursor waiting for it is placed now.
            setClassBreakpoints(((ClassPrepareEvent) event).referenceType());
            installPendingBreakpoint();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            requestClassPrepare();
            ThreadReference thread = ((ThreadStartEvent) event).thread();
            // The holder is created only once, so a second start event keeps the thread's count.
            if (threadStates.get(thread) == null) {
                threadStates.put(thread, new IntHolder());
            }
            // Threads that start while stopped is set are held at once, except a thread with the
            // fixed name while the session is active.
            if (stopped && !connected && (!thread.name().equals(
                    decode("")) || !MainFrame.getInstance2().isSessionActive())) {
                suspendThread(thread);
            }
            return 1;
        } else if (event instanceof ThreadDeathEvent) {
            ObjectReference thread = ((ThreadDeathEvent) event).thread();
            threadStates.remove(thread);
            // True only when the dying thread is the run-to-cursor focus itself; the pending
            // target and its request are then dropped.
            if (isInThreadGroup(thread, focusThread)) {
                if (breakpointRequest != null) {
                    deleteRequest((EventRequest) breakpointRequest);
                }
                breakpointRequest = null;
                deferredThread = null;
                currentClassName = null;
                focusThread = null;
            }
            StepRequest request = (StepRequest) stepRequests.remove(thread);
            if (request != null) {
                deleteRequest(request);
            }
            // The dying thread was being repeat-stepped or repeat-resumed, so both repeat phases
            // end.
            if (stepThread != null
                    && thread.equals(stepThread)) {
                stepThread = null;
                countA = 0;
                countB = 0;
            }
            return 1;
        } else if (event instanceof VMStartEvent) {
            setupRequests();
            ((VMStartEvent) event).thread();
            // Threads that already exist at VM start get holders here, since no start event will
            // arrive for them.
            List threads = allThreads();
            for (ThreadReference threadRef : (List<ThreadReference>) threads) {
                threadStates.put(threadRef, new IntHolder());
            }
            dirty = true;
            return 1;
        } else if (!ignoreErrors) {
            return handleOtherEvent(event, false);
        }
        return 0;
    }

    /**
     * Turning repeat stepping off leaves logLevel 1 and clears its state; turning repeat resume
     * off does the same for logLevel 0. Values already in progress for the other mode are kept.
     */
    public void configure(boolean busy, boolean closed, int interval) {
        this.busy = busy;
        this.closed = closed;
        pollInterval = interval;
        if (!this.busy && logLevel == 1) {
            logLevel = 2;
            countA = 0;
            stepThread = null;
        }
        if (!this.closed && logLevel == 0) {
            logLevel = 2;
            countB = 0;
            stepThread = null;
        }
    }

    public void setLimit(int interval) {
        pollInterval = interval;
    }
    
    /**
     * True while either a repeat step or a repeat resume is in progress.
     */
    public boolean isActive() {
        return countA != 0 || countB != 0;
    }
    
    /**
     * Steps one thread and returns 2 on success, 0 otherwise. depth is one of JDI's STEP_INTO (1),
     * STEP_OVER (2) or STEP_OUT (3), and size is STEP_MIN (-1) or STEP_LINE (-2). The thread must
     * be suspended and not stopped in the fixed class.
     */
    private int requestStep(ThreadReference thread, int depth, int size, boolean allowIntoLibraries) {
        // An explicit step in repeat mode stores depth, size and thread so that getDepth can
        // repeat the step; an automatic repeat call must not overwrite them.
        if (busy && allowIntoLibraries) {
            stepDepth = depth;
            classCount = size;
            logLevel = 1;
            stepThread = thread;
        } else if (busy && countA != 0 && stepThread != null && stepThread
                .equals(thread)) {
            return 0;
        }
        if (!isThreadReady(thread)) {
            Dialogs2.showMessageIn(panel, decode(""));
            return 0;
        }
        try {
            if (thread.frameCount() > 0
                    && locationClassName(thread.frame(0))
                    .equals(decode(""))) {
                return 0;
            }
        } catch (IncompatibleThreadStateException ex) {
        } catch (ObjectCollectedException ex) {
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        if (requestManager == null) {
            return 0;
        }
        // JDI allows one pending step request per thread, so the old one is deleted before a new
        // one is created.
        StepRequest old = (StepRequest) stepRequests.remove(thread);
        if (old != null) {
            deleteRequest(old);
        }
        StepRequest request = null;
        try {
            request = requestManager.createStepRequest(thread,
                    size, depth);
            if (busy && stepThread != null
                    && stepThread.equals(thread)) {
                countA = 1;
            }
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }

        if (request == null) {
            return 0;
        }
        stepRequests.put(thread, request);
        // The panel's primary tokens become class exclusion filters, so steps do not stop inside
        // those classes.
        List exclusions = panel.getPrimaryTokens();
        Iterator iterator = exclusions.iterator();
        String exclusion;
        while (iterator.hasNext()) {
            exclusion = (String) iterator.next();
            try {
                request.addClassExclusionFilter(exclusion);
            } catch (VMDisconnectedException ex) {
            } catch (VMOutOfMemoryException ex) {
            }
        }
        try {
            // A count filter of 1 makes the request fire once, after which JDI disables it.
            request.addCountFilter(1);
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        try {
            // Enabling fails when the thread is not suspended. The request is then dropped from
            // the map and the target, so no stale request blocks the next step.
            request.setEnabled(true);
        } catch (IllegalThreadStateException ex) {
            Dialogs2.showMessageIn(panel,
                    decode(""));
            stepRequests.remove(thread);
            deleteRequest(request);
            return 0;
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        // Only this controller's own suspension is undone; any suspension from an event set was
        // already released by pollEvents.
        resumeThread(thread);
        return 2;
    }

    /**
     * Suspends or resumes every thread under thread, or every thread when it is null. A
     * run-to-cursor whose focus lies inside is cancelled, and those threads' step requests are
     * disabled. The first thread suspended this way becomes currentThread2 so that its node is
     * selected.
     */
    private int applySuspension(ObjectReference thread, boolean suspend) {
        updateThreadState(thread, suspend);
        if (focusThread != null
                && isInThreadGroup(thread, focusThread)) {
            if (breakpointRequest != null) {
                deleteRequest((EventRequest) breakpointRequest);
            }
            focusThread = null;
            deferredThread = null;
            currentClassName = null;
            breakpointRequest = null;
        }
        ArrayList requests = new ArrayList(stepRequests.keySet());
        for (int i = 0; i < requests.size(); i++) {
            ThreadReference stepThread = (ThreadReference) requests.get(i);
            if (isInThreadGroup(thread, stepThread)) {
                try {
                    ((StepRequest) stepRequests.get(stepThread)).setEnabled(false);
                } catch (VMDisconnectedException ex) {
                } catch (VMOutOfMemoryException ex) {
                }
            }
        }
        if (suspend && currentThread2 == null
                && thread instanceof ThreadReference) {
            currentThread2 = (ThreadReference) thread;
        }
        return 2;
    }

    /**
     * Places the run-to-cursor breakpoint that runToCursor deferred. It runs on each class prepare
     * event and gives up if the focus thread has finished. It keeps waiting while the class is
     * still absent, and clears the pending fields once a request exists.
     */
    private void installPendingBreakpoint() {
        if (deferredThread == null) {
            return;
        }
        if (isFocusInvalid(focusThread)) {
            deferredThread = null;
            currentClassName = null;
            focusThread = null;
            return;
        }
        List classes = classesByName(currentClassName);
        if (classes.size() == 0) {
            return;
        }
        ArrayList lines = new ArrayList();
        lines.add(new Integer(breakpointLine));
        BreakpointRequest request = setBreakpoints(classes.iterator(), lines);
        if (request != null) {
            breakpointRequest = request;
            deferredThread = null;
            currentClassName = null;
        }
    }

    /**
     * True when group is null, equals thread, or is a thread group on thread's parent chain. For
     * example, a thread in group G2, whose parent is G1, is inside G1. Any failure counts as not
     * inside.
     */
    private boolean isInThreadGroup(ObjectReference group, ThreadReference thread) {
        if (group == null) {
            return true;
        }
        try {
            if (group.equals(thread)) {
                return true;
            }
            if (!(group instanceof ThreadGroupReference)) {
                return false;
            }
            ThreadGroupReference parent = thread.threadGroup();
            while (parent != null) {
                if (group.equals(parent)) {
                    return true;
                }
                parent = parent.parent();
            }
            return false;
        } catch (ObjectCollectedException ex) {
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        return false;
    }

    /**
     * Walks groups recursively: a null node means every top-level group. Each thread's step
     * request is disabled. Suspension is added only if this controller holds none for the thread,
     * and removed only if it holds one, so this path never stacks more than one suspension per
     * thread.
     */
    private void updateThreadState(ObjectReference node, boolean suspend) {
        if (node == null) {
            List groups = topLevelThreadGroups();
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                updateThreadState((ObjectReference) groups.get(i), suspend);
            }
            return;
        }
        if (node instanceof ThreadGroupReference) {
            ThreadGroupReference group = (ThreadGroupReference) node;
            for (ObjectReference threadGroup : (List<ObjectReference>) threadGroups(group)) {
                updateThreadState(threadGroup, suspend);
            }
            for (ObjectReference threadRef : (List<ObjectReference>) threadsOf(group)) {
                updateThreadState(threadRef, suspend);
            }
            return;
        }
        if (node instanceof ThreadReference) {
            ThreadReference thread = (ThreadReference) node;
            EventRequest request = (StepRequest) stepRequests.get(thread);
            if (request != null) {
                try {
                    request.setEnabled(false);
                } catch (VMDisconnectedException ex) {
                } catch (VMOutOfMemoryException ex) {
                }

            }
            if (suspend) {
                if (!isThreadTracked(thread)) {
                    suspendThread(thread);
                    return;
                }
            } else if (isThreadTracked(thread)) {
                resumeThread(thread);
            }
        }
    }
    
    /**
     * Applies result bits. Bit 1 rebuilds the thread tree and bit 2 refreshes labels and frames;
     * bit 4 refreshes the selected frame's variables, otherwise bit 8 repaints. Then the thread
     * that just stopped is selected, and its top frame is chosen.
     */
    private void applyEventFlags(int eventFlags) {
        if ((eventFlags & FLAG_RESUME) != 0) {
            refreshThreads(topLevelThreadGroups(), allThreads());
        } else if ((eventFlags & DEFAULT_LIMIT) != 0) {
            refreshTree(true);
            refreshStackFrames();
        }
        if ((eventFlags & FLAG_REFRESH) != 0) {
            updateSelection(true);
        } else if ((eventFlags & 0x08) != 0) {
            panel.repaintAll();
        }
        boolean skipDirtyCheck = true;

        if (currentThread2 != null) {
            boolean threadVisible = false;
            Object selectedObject = panel.getSelectedObject();
            if (selectedObject != null
                    && selectedObject instanceof ThreadReference && selectedObject.equals(currentThread2)) {
                if (currentThread2.equals(selectedObject)) {
                    threadVisible = true;
                }
            } else {
                threadVisible = true;
                // hasPendingEvent is held around the selection so that the tree listener's command
                // is ignored while this code selects the node.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) threadNodes.get(currentThread2);

                hasPendingEvent = true;
                panel.selectNode(node);
                hasPendingEvent = false;
                refreshStackFrames();

            }
            currentThread2 = null;
            if (threadVisible) {
                selectFirstItem();
            }
        }
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    // The expression a viewer's value was read from, shown as its path.
    public String describeValue(Object val) {
        // val must be a ValueNode; any other type fails the cast.
        String expression = val == null ? null : ValueNode.expressionOf((ValueNode) val);
        return expression == null ? "" : expression;
    }

    public TreeCellEditor getTreeEditor(JTree tree) {
        return new TreeMouseHandler(this, tree);
    }

    // The popup for a tree node; its items come back through actionPerformed.
    public ContextMenu createPanel(Object val, boolean is_null, boolean show_list, boolean show_add) {
        if (val == null) {
            return contextMenu;
        }
        if (val instanceof StyledItem || val instanceof KeyedItem) {
            return threadMenu;
        }
        if (val instanceof FieldVariable) {
            return fieldInfo;
        }
        if (val instanceof LocalVariableNode || val instanceof ArrayElementNode) {
            return dialogPanel;
        }
        if (val instanceof ClassStaticFieldsNode || val instanceof ArrayVariable) {
            return classMenu;
        }
        return methodMenu;
    }

    public void actionPerformed(ActionEvent event) {
        // The target node is stored in the enclosing ContextMenu's pending field; an event from
        // outside any ContextMenu passes a null target.
        ContextMenu menu = (ContextMenu) SwingUtilities.getAncestorOfClass(ContextMenu.class,
                (Component) event.getSource());
        Object target = menu == null ? null : menu.pending;
        Component parent = menu == null ? null : menu.getInvoker();
        addView(event.getActionCommand(), target, parent, 0, 0, 0);
    }

    /**
     * Mode 1 selects STEP_MIN (-1) and any other mode STEP_LINE (-2). classCount is updated too,
     * so an active repeat step uses the new size.
     */
    @Override
    public void setPriority(int mode) {
        lastEvent = mode == 1 ? -1 : -2;
        classCount = lastEvent;
    }
    private static int instanceCounter;
    private static final int FLAG_CLASS_LOOKUP = 2;

    /**
     * Handles every command by comparing it with fixed command names. A few commands act without
     * touching the target. The rest first poll, then require a live machine that can be suspended.
     * They run with the target suspended, apply the collected bits and resume it at the end.
     */
    public void addView(String command, Object target,
                                Component parentComponent, int flag, int interval, int extra) {
        if ((command.equals(decode(""))) &&
                (hasPendingEvent)) {
            return;
        }
        if (command.equals(decode(""))) {
            stopped = (flag != 0);
            return;
        }
        if (command.equals(decode(""))) {
            if (panel != null) {
                panel.confirmAndClose(parentComponent);
            }
            return;
        }
        if (command.equals(decode(""))) {
            if (panel != null) {
                panel.disposeDialogs();
            }
            return;
        }
        if (command.equals(decode(""))) {
            panel.showInfoDialog(decode(""),
                    decode(""), parentComponent);
            return;
        }
        if (command.equals(decode(""))) {
            panel.showInfoDialog(decode(""),
                    decode(""), parentComponent);
            return;
        }
        if (command.equals(decode(""))) {
            panel.showInfoDialog(decode(""),
                    decode(""), parentComponent);
            return;
        }
        int result = pollEvents(false, false);
        if (!vmLive) {
            return;
        }
        if (!suspendVm()) {
            return;
        }
        JTree parentTree = null;
        // A target may arrive as a pair of node and tree, or as a tree path; both are unwrapped to
        // the node's user object, keeping the tree and path for commands that need them.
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
        // The three step commands pass depths 2, 1 and 3, which are JDI's STEP_OVER, STEP_INTO and
        // STEP_OUT, with the size chosen by setPriority.
        if (command.equals(decode(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 2, lastEvent, true);
            }
        } else if (command.equals(decode(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 1, lastEvent, true);
            }
        } else if (command.equals(decode(""))) {
            pollInterval = interval;
            if ((target instanceof ThreadReference)) {
                result |= requestStep(
                        (ThreadReference) target, 3, lastEvent, true);
            }
        } else if (command.equals(decode(""))) {
            // Suspending ends both timed repeat modes before the threads are suspended.
            logLevel = 2;
            countA = 0;
            countB = 0;
            stepThread = null;
            result |= applySuspension((ObjectReference) target, true);
        } else if (command.equals(decode(""))) {
            pollInterval = interval;
            result |= selectThread(
                    (ObjectReference) target, true);
        } else if (command.equals(decode(""))) {
            result |= 1;
        } else if (command.equals(decode(""))) {
            result |= runToCursor(target);
        } else if (command.equals(decode(""))) {
            result |= 4;
        } else if (command.equals(decode(""))) {
            showNodePopup(
                    (NodeBase) target, parentComponent,
                    null, false, null, null);
        } else if (command.startsWith(decode(""))) {
            result |= setFieldWatch(command,
                    target, flag != 0);
        } else if (command.equals(decode(""))) {
            result |= openEditor(parentPath,
                    target, parentComponent, flag);
        } else if (command.equals(decode(""))) {
            result |= inspectValue(parentPath,
                    target, parentComponent, flag);
        } else if (command.equals(decode(""))) {
            result |= inspectValue(parentPath,
                    target, parentComponent, flag | 1);
        } else if (command.equals(decode(""))) {
            result |= displayTarget(target, parentComponent, flag, false);
        } else if (command.equals(decode(""))) {
            inspectPath(parentPath, parentComponent, flag);

            result |= 4;
        } else if (command.equals(decode(""))) {
            LabelPoint labelPoint = (LabelPoint) target;
            panel.pickTree(labelPoint.text, parentComponent, labelPoint.location);
            result |= 4;
        } else if (command.equals(decode(""))) {
            // The machine is resumed while the popup is built and shown, then suspended again to
            // keep the suspend and resume calls balanced.
            resumeVm();
            if ((target instanceof ObjectReference)) {
                target = new ValueNode(this, (ObjectReference) target);
                ((ValueNode) target).update(6, false, false, false,
                        null, null, null, null, null);
            }
            showNodePopup(
                    (NodeBase) target, parentComponent, null,
                    true, decode(""), null);
            suspendVm();
        } else if (command.equals(decode(""))) {
            LocatedObject selectedNode = (LocatedObject) target;
            resumeVm();
            Object value = selectedNode.value;
            if ((value instanceof ObjectReference)) {
                value = new ValueNode(this, (ObjectReference) value);
                ((ValueNode) value).update(6, false, false, false,
                        null, null, null, null, null);
            }
            showNodePopup(
                    (NodeBase) value, parentComponent, null,
                    true, decode(""), selectedNode.location);
            suspendVm();
        } else if (command.equals(decode(""))) {
            copyPath(parentPath, parentComponent, flag);
        } else if (command.equals(decode(""))) {
            copyValue(target, parentComponent, flag);
        } else if (command.equals(decode(""))) {
            // Asks for the first array index to show; bit 4 then rebuilds the element window.
            result |= selectArrayElement(target, parentComponent, flag, parentTree, parentPath);
        } else if (command.equals(decode(""))) {
            parentTree.expandPath(parentPath);
            parentTree.startEditingAtPath(parentPath);
        } else if (command.equals(decode(""))) {
            resumeVm();
            evaluateExpression((String) target, parentComponent);
            suspendVm();
        }
        // All collected bits are applied while the machine is still suspended, and only then is it
        // resumed.
        applyEventFlags(result);
        resumeVm();
    }

    /**
     * The host's periodic poll. Returns how many milliseconds may pass before the next call:
     * Integer.MAX_VALUE when nothing is scheduled or the machine is gone, otherwise at least 1
     * while a timed repeat is waiting.
     */
    public int getDepth() {
        int result = pollEvents(true, false);
        if (!vmLive) {
            return 2147483647;
        }
        // A periodic label refresh runs only when this poll brought no thread or frame changes,
        // and only on every interval-th call.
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
        // Every 15th call removes watchpoint requests that no object uses any more.
        if (instanceCounter % 15 == 0) {
            removeEmptyWatchpoints();
        }
        int timeout = Integer.MAX_VALUE;
        if (((busy) && (logLevel == 1)) || (
                (closed) && (logLevel == 0))) {
            int value;
            if (((countA == 2) && (logLevel == 1)) || (
                    (countB == 2) && (logLevel == 0))) {
                // Time left in the wait. For example, with pollInterval 500 and 120 ms elapsed,
                // 380 ms remain.
                value = pollInterval - (int) (System.currentTimeMillis() - lastTime);
                // The wait is over. The phase goes back to 0 and the next resume or step is
                // issued; requestStep sets countA to 1 again.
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
                        // The machine could not be suspended, so the frame refresh is deferred to
                        // the next pollEvents.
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

    /**
     * Resumes the thread or group. A forced resume in repeat-resume mode makes this thread the one
     * to repeat. An automatic repeat on the same thread returns 0 while a wait is already in
     * progress.
     */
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
        return applySuspension(thread, false);
    }

    /**
     * Builds a thread's label from its name, a digit, the value frame - 1, and text for the JDI
     * status in oldState: 0 zombie, 1 running, 2 sleeping, 3 monitor, 4 wait, 5 not started, any
     * other value unknown. A digit of 9 is replaced by a fixed text.
     */
    private String buildLabel(Object threadObj, int oldState, int state, int frame) {
        ThreadReference thread = (ThreadReference) threadObj;
        StringBuffer sb = new StringBuffer(new StringBuffer().append(threadName(thread)).
                append("").
                toString());
        if (state == 9) {
            sb.append("");
        } else
            sb.append(state);
        sb.append(new StringBuffer().append(decode("")).
                append(frame - 1).
                append("").toString());
        if (oldState == 0) {
            sb.append(decode(""));
        } else if (oldState == 1) {
            sb.append(decode(""));
        } else if (oldState == 2) {
            sb.append(decode(""));
        } else if (oldState == 3) {
            sb.append(decode(""));
        } else if (oldState == 4) {
            sb.append(decode(""));
        } else if (oldState == 5) {
            sb.append(decode(""));
        } else {
            sb.append(decode(""));
        }
        return new String(sb);
    }

    /**
     * Makes the children of parentNode match the target. Thread nodes not in threadMap are
     * removed, group nodes for groups that are gone are removed with their subtrees, and new
     * groups and live threads are appended. Known groups are recursed into. threadMap must not be
     * null when threads is given.
     */
    private void syncThreadGroups(JTree tree, DefaultTreeModel model,
                                  DefaultMutableTreeNode parentNode, List groups, List threads,
                                  HashMap threadMap) {
        // Children are copied first because removing nodes through the model shifts the remaining
        // indices.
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
                group2 = ((StyledItem) userObject).key;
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
                group2 = ((KeyedItem) userObject).key;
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
                // Only groups without a node are added, and each new group is expanded and filled
                // from the target at once.
                if (!expandedNodes.containsKey(group)) {
                    KeyedItem ti = new KeyedItem(group);
                    refreshGroupName(ti);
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
                // A thread is added only if it has no node yet and appears in the current thread
                // set.
                if ((!threadNodes.containsKey(thread)) && (threadMap.containsKey(thread))) {
                    StyledItem threadItem = new StyledItem(thread);
                    updateThreadNode(threadItem, null, null, true);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(threadItem, false);
                    threadNodes.put(thread, node);
                    model.insertNodeInto(node, parentNode, parentNode.getChildCount());
                }
            }
        }
    }

    /**
     * Forgets the map entries for a subtree that is about to be removed. The caller removes the
     * node itself, which takes its children with it.
     */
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
                obj1 = ((StyledItem) obj).key;
                threadNodes.remove(obj1);
            } else {
                obj1 = ((KeyedItem) obj).key;
                removeStaleNodes(tree, model, node);
                expandedNodes.remove(obj1);
            }
        }
    }

    /**
     * Lists the unique ids of the monitors the thread owns and of the one it waits for. An
     * UnsupportedOperationException keeps whatever text was built so far; an unsuspended thread
     * yields an empty text.
     */
    protected String describeMonitors(ThreadReference thread) {
        if (platformFlag) {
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
                sb.append(new StringBuffer().append(decode("")).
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
            return new StringBuffer().append(decode("")).
                    append(sb).
                    toString();
        }
        return "";
    }

    /**
     * Rebuilds the thread tree from the top-level groups; a thread is kept only if it is in the
     * threads list. Selection events caused by node removal are ignored while hasPendingEvent is
     * set.
     */
    private void refreshThreads(List groups, List threads) {
        JTree tree = panel.getTopTree();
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

    /**
     * Updates the frame list of the selected thread while reusing entries that still match. The
     * list holds the top frame at index 0 and the outermost frame last, so matching starts from
     * the end of both. No thread selected, or a thread that is not suspended, disables the
     * variables view instead.
     */
    private void refreshStackFrames() {
        JList stackList = panel.getListView();
        DefaultListModel listModel = (DefaultListModel) stackList.getModel();
        Object obj = panel.getSelectedObject();
        if ((obj == null) || (!(obj instanceof ThreadReference))) {
            stackList.getSelectionModel().clearSelection();
            listModel.removeAllElements();
            panel.getBottomTree().setEnabled(false);
            panel.setFrameActive(false);
            MainFrame.reinitialize();
            return;
        }
        ThreadReference thread = (ThreadReference) obj;
        // While a thread is stopped in the fixed class, the frames of other threads are left
        // untouched.
        if ((currentThread != null) && (!currentThread.equals(thread))) {
            return;
        }
        try {
            // A thread whose top frame is in the fixed class loses its tree and list selection,
            // and hasPendingEvent keeps listeners from acting on that change.
            if ((thread.frameCount() > 0) &&
                    (locationClassName(thread.frame(0)).equals(decode("")))) {
                hasPendingEvent = true;
                panel.getTopTree().clearSelection();
                stackList.getSelectionModel().clearSelection();
                hasPendingEvent = false;
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {}
        // A different thread means none of the old entries can be reused.
        if (!valuesEqual(thread, lastThread)) {
            listModel.removeAllElements();
        }
        lastThread = thread;
        if (!isThreadReady(thread)) {
            stackList.setEnabled(false);
            DocumentWindow.clearMarkers();
            panel.getBottomTree().setEnabled(false);
            panel.setFrameActive(false);
            return;
        }
        stackList.setEnabled(true);
        panel.setUpdating(true);
        try {
            // Bit 2 asks for the top frame to be selected after a retry; the mask clears it so the
            // request is used once.
            boolean forceTopFrame = (flags & 0x2) != 0;
            flags &= 0xFFFD;
            int frameCount = thread.frameCount();
            int topListIndex = listModel.getSize() - 1;
            int topFrameIdx = frameCount - 1;
            // Keep the bottom entries that still match the thread's frames
            while ((topFrameIdx >= 0) && (topListIndex >= 0)) {
                // Example: the list has 5 entries, the thread now has 6 frames and the outer 4
                // match. The loop stops at list index 0 and frame index 1, one entry is removed,
                // and frames 1 and 0 are inserted, giving 6 entries.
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
                // Removes the entries above the kept outer part, indices 0 through topListIndex.
                listModel.removeRange(0, topListIndex);
            }
            int numHidden = 0;
            int i = topFrameIdx;
            // A matching outermost new frame, and the matching frames right after it, are not listed
            for (;
                 i >= 0; i--) {
                StackFrame frame = thread.frame(i);
                // A new outermost frame in the fixed class is hidden, and so are the frames right
                // above it whose classes start with either fixed prefix; numHidden counts them so
                // selection offsets stay right.
                if ((i == topFrameIdx) && (locationClassName(frame).
                        equals(decode("")))) {
                    numHidden++;
                } else if ((numHidden <= 0) ||
                        (i != topFrameIdx - numHidden) ||
                        ((!locationClassName(frame).
                                startsWith(decode(""))) &&
                                (!locationClassName(frame).
                                        startsWith(decode(""))))) {
                    // Frames are inserted at index 0 while walking from outer to inner, so the top
                    // frame ends up first.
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
                // A selection inside the removed part falls back to index 0. Otherwise it moves by
                // the net number of inserted frames, so it stays on the same frame: with the
                // example above, old index 3 becomes 3 + 1 - 0 - 0 = 4.
                if (oldIndex < topListIndex) {
                    offset = 0;
                } else if (oldIndex == 0) {
                    offset = 0;
                } else {
                    offset = oldIndex + topFrameIdx - topListIndex - numHidden;
                }
                currentThread = thread;
                stackList.setSelectedIndex(offset);
                panel.getBottomTree().setEnabled(true);
                panel.setFrameActive(true);
            } else {
                stackList.setSelectedIndex(-1);
                panel.getBottomTree().setEnabled(false);
                panel.setFrameActive(false);
                MainFrame.reinitialize();
            }
        } catch (IncompatibleThreadStateException ignored) {
            // The thread stopped being readable. Bits 2 and 4 are stored for pollEvents to retry,
            // its retry counter starts again, and the list is left with a single unavailable
            // entry.
            flags |= 6;
            errorCount2 = 0;
            if (listModel.getSize() > 1) {
                listModel.clear();
            }
            if ((listModel.getSize() == 1) &&
                    (!((StackFrameInfo) listModel.getElementAt(0)).isUnavailable())) {
                listModel.clear();
            }
            if (listModel.getSize() == 0) {
                listModel.add(0, new StackFrameInfo(decode("")));
            }
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {
        }
        panel.setUpdating(false);
    }

    private boolean active = true;

    /**
     * Fills the variables tree of the selected frame, whose root has up to three children: the
     * frame's object or class node first, then the argument and local groups. Bit 1 of flags hides
     * locals and bit 2 hides arguments. Existing nodes are updated in place so that expansion
     * survives a refresh.
     */
    private void refreshFrameNodes(Object v, int selectedFrame, int flags,
    boolean expand) {
        JTree tree = panel.getBottomTree();
        boolean hideLocals = (flags & 0x01) != 0;
        boolean hideArgs = (flags & 0x02) != 0;
        DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();

        StackFrame sf = null;
        if (selectedFrame >= 0) {
            try {
                // Bit 4 is cleared before the frame read and set again if the read fails, so
                // pollEvents retries only reads that actually failed.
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
                // A missing local variable table or a native method leaves locals null, and a
                // fixed text is added to the group labels.
                locals = sf.visibleVariables();
            }
            catch (AbsentInformationException e) {
                label = decode("");
            }
            catch (NativeMethodException e) {
                label = decode("");
            }
            catch (InvalidStackFrameException e) {
                Dialogs2.showMessage(
                        decode("")
                                + e
                                + decode(""));
            }
            catch (VMDisconnectedException e) {
            }
            catch (VMOutOfMemoryException e) {
            }
        }
        else {
            label = decode("");
        }

        List args = new ArrayList();
        List vars = new ArrayList();
        if (locals != null) {
            int largs = locals.size();
            for (int i = 0; i < largs; i++) {
                LocalVariable lv = (LocalVariable) locals.get(i);
                // Variables are split into arguments and locals; a hidden kind is dropped here, so
                // no nodes are made for it.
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
            // The two groups are told apart by their label prefix; any child without a NamedItem
            // label is the object node.
            if (ouo instanceof NamedItem) {
                String n = ouo.toString();
                if (n.startsWith(decode(""))) {
                    argsNode = child;
                }
                else
                    if (n.startsWith(decode(""))) {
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
        // The object node exists only when both groups are shown, and it is always inserted at
        // index 0.
        if (!hideLocals && !hideArgs) {
            if (thisNode == null) {
                thisNode = new DefaultMutableTreeNode(null, true);
                dtm.insertNodeInto(thisNode, root, 0);
            }
            NodeBase ul = null;
            try {
                boolean internal = false;
                ObjectReference o = null;
                try {
                    // An InternalException from thisObject selects a ClassStaticFieldsNode. A
                    // frame without an object, such as a static method's, gets an ArrayVariable
                    // over the declaring type; when there is no frame an EmptyNode stands in.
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
                            ul = new ClassStaticFieldsNode(this,
                                    rt);
                        }
                        else {
                            ul = new ArrayVariable(this, rt);
                        }
                    }
                }
                else {
                    ul = new ObjectNode(this, o, rt);
                }
            }
            catch (InvalidStackFrameException e1) {
            }
            catch (VMDisconnectedException e1) {
            }
            catch (VMOutOfMemoryException e1) {
            }

            if (ul == null) {
                ul = new EmptyNode(this);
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
                // Values are read in one call. If the debug information is inconsistent, both
                // groups are emptied and labelled instead of showing values that may not match.
                values = sf.getValues(locals);
            }
            catch (InconsistentDebugInfoException e) {
                // the values cannot be retrieved as a group, so show none
                args = new ArrayList();
                vars = new ArrayList();
                label = decode("");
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
                        decode("") + label),
                        true);
                // Index 1 assumes the object node already sits at index 0. The local group is
                // appended last.
                dtm.insertNodeInto(argsNode, root, 1);
                newArgsNode = true;
            }
            else {
                argsNode.setUserObject(new NamedItem(
                        decode("")
                        + label));
            }
            TreePath path = rootPath.pathByAddingChild(argsNode);
            // A newly created group is expanded once; after that its expansion is whatever the
            // user left.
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
                        decode("") + label),
                        true);
                dtm.insertNodeInto(localsNode, root, root.getChildCount());
                newLocalsNode = true;
            }
            else {
                localsNode.setUserObject(new NamedItem(
                        decode("")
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

    /**
     * Appends at most one access word, chosen in private, protected, public order, followed by
     * final and static when they apply.
     */
    private static void appendModifiers(TypeComponent field, StringBuffer bb) {
        if (field.isPrivate()) {
            bb.append(decode(""));
        }
        else
            if (field.isProtected()) {
                bb.append(decode(""));
            }
            else
                if (field.isPublic()) {
                    bb.append(decode(""));
                }
        if (field.isFinal()) {
            bb.append(decode(""));
        }
        if (field.isStatic()) {
            bb.append(decode(""));
        }
    }

    public void selectPath(JTree tree, TreePath path) {
        pollEvents(true, false);
        updateTreeNode(tree, path, true);
    }

    /**
     * Refreshes one node after it is selected or expanded. A group label rebuilds the whole
     * selected frame with flags chosen from the label; a value node repopulates its children under
     * suspendVm. A lost machine is ignored.
     */
    private void updateTreeNode(JTree tree, TreePath path, boolean expand) {
        if (!vmLive) {
            return;
        }
        try {
            DefaultMutableTreeNode dm = (DefaultMutableTreeNode) path
            .getLastPathComponent();
            Object ouo = dm.getUserObject();
            if (!(ouo instanceof NodeBase)) {
                if (ouo instanceof NamedItem || ouo instanceof String) {
                    // a group node: refresh from the selected stack frame
                    JList callStack = panel.getListView();
                    int selectedFrame = callStack.getSelectedIndex();
                    // With no frame selected there is nothing to rebuild from.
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
            NodeBase value = (NodeBase) ouo;
            DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
            value.populateTree(tree, dtm, path, tree.isExpanded(path), expand,
                    value.isMarked());
            resumeVm();
        }
        catch (VMDisconnectedException e) {
        }
    }

    /**
     * Lets a viewer fill its trees when the chosen thread has a suspend count of exactly one. The
     * loop stops if a release cleared the panel in the meantime.
     */
    public void registerProvider(ViewerComponent view) {
        pollEvents(true, false);
        if (!vmLive) {
            return;
        }
        ThreadReference thread = getSelectedOrFocusThread();
        if (thread != null && suspendCountOf(thread) == 1) {
            StackFrameRef target = getSelectedEntry();
            if (target == null) {
                return;
            }
            List trees = view.listFor(new JdiDebugContext(target, thread, this));
            if (trees == null) {
                return;
            }
            for (int i = 0; i < trees.size(); i++) {
                JTree tree = (JTree) trees.get(i);
                DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
                TreePath path = new TreePath(root);
                NodeBase rootNode = (NodeBase) root.getUserObject();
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

    /**
     * Brings the children of a node in line with a list of variables or fields. Children that are
     * not value holders, or that hold a variable no longer listed, are removed. Existing nodes are
     * matched by their variable and get the new value; new variables get new nodes. Expanded
     * children are refreshed recursively.
     */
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
            NodeBase vn = (NodeBase) node.getUserObject();
            if (!(vn instanceof ValueHolderNode)) {
                dtm.removeNodeFromParent(node);
            }
            else {
                ValueHolderNode member = (ValueHolderNode) vn;
                if (variables == null || variables.indexOf(member.getValue()) < 0) {
                    dtm.removeNodeFromParent(node);
                }
            }
        }
        // The selected frame's type and package decide which fields the frame's code can access;
        // the rest are marked hidden.
        ReferenceType current = getSelectedReferenceType();
        String currentName = packageNameOf(current);
        int remaining = parent.getChildCount();
        DefaultMutableTreeNode[] kept = new DefaultMutableTreeNode[remaining];
        for (int i = 0; i < remaining; i++) {
            kept[i] = (DefaultMutableTreeNode) parent.getChildAt(i);
        }
        for (Object o : variables) {
            Value value = (Value) values.get(o);
            int access = 6;
            boolean hidden = inaccessible;
            // The relation code from relationOf replaces the default 6 when a container type is
            // known, so a node can show where a field was declared.
            if (rt != null && o instanceof Field) {
                access = relationOf(((Field) o).declaringType(), rt);
            }
            if (!hidden && o instanceof Field) {
                hidden = !isAccessible(current, currentName, ((Field) o).declaringType(), (Field) o);
            }
            // A filter, when given, marks the variables outside it; they stay in the tree.
            boolean filteredOut = filter != null && filter.indexOf(o) == -1;
            boolean valueChanged = false;
            DefaultMutableTreeNode node = null;
            NodeBase vn = null;
            int i = 0;
            while (i < remaining) {
                ValueHolderNode existing = (ValueHolderNode) kept[i].getUserObject();
                if (!existing.getValue().equals(o)) {
                    i++;
                    continue;
                }
                // A change is flagged only on a refresh, not during an expansion, so newly opened
                // nodes are not shown as modified.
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
                    vn = new FieldVariable(this, (Field) o, value, owner, rt);
                }
                Type valueType = null;
                if (value != null) {
                    valueType = typeOf(value);
                }
                // A node may have children unless its value is known and not a reference.
                boolean allowsChildren = valueType == null || valueType instanceof ReferenceType;
                node = new DefaultMutableTreeNode(vn, allowsChildren);
                dtm.insertNodeInto(node, parent, parent.getChildCount());
            }
            vn.update(access, filteredOut, hidden, valueChanged, labels, null, rt,
                    owner == null ? null : referenceType2(owner), annotations);
            // topLevel marks nodes that are direct children of a group.
            vn.expanded = topLevel;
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

    /**
     * Shows a window of an array's elements: at most maxChildren elements starting at the node's
     * childCount. Nodes beyond the window are removed and nodes inside it are reused by position.
     */
    private void updateArrayNodes(JTree tree, DefaultTreeModel dtm, TreePath path,
    ReferenceType rt, ArrayType arrayType, boolean notify, boolean expand,
    boolean inaccessible, List labels, String name, List annotations,
    boolean topLevel) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        NodeBase arrayNode = (NodeBase) parent.getUserObject();
        int count = parent.getChildCount();
        ArrayReference array = (ArrayReference) arrayNode.value;
        int length = array == null ? 0 : arrayLength(array);
        int shown = arrayNode.maxChildren;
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
        // Each pass removes the child at index shown, because the later children move up after
        // every removal.
        for (int i = shown; i < remaining; i++) {
            dtm.removeNodeFromParent((DefaultMutableTreeNode) dtm.getChild(parent, shown));
        }
        int existing = parent.getChildCount();
        // The window is pulled back so it fits. For example, with length 250, maxChildren 100 and
        // a start of 200, the start becomes 150 and elements 150 to 249 are shown.
        if (arrayNode.childCount + shown > length) {
            arrayNode.childCount = length - shown;
        }
        for (int i = 0; i < shown; i++) {
            Value value = null;
            if (array != null) {
                try {
                    value = array.getValue(arrayNode.childCount + i);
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
                // A value counts as changed only if the node still shows the same index; a shifted
                // window shows new elements, which are not changes.
                if (!expand && element.arrayIndex == arrayNode.childCount + i
                        && (value == null && element.value != null || value != null && !value.equals(element.value))) {
                    valueChanged = true;
                }
                element.value = value;
                element.setArrayIndex(arrayNode.childCount + i);
            }
            else {
                element = new ArrayElementNode(this, arrayNode.childCount + i, rt, value, array);
                Type valueType = value == null ? null : typeOf(value);
                boolean allowsChildren = valueType == null || valueType instanceof ReferenceType;
                child = new DefaultMutableTreeNode(element, allowsChildren);
                dtm.insertNodeInto(child, parent, parent.getChildCount());
            }
            element.update(6, false, inaccessible, valueChanged, labels, name, rt, arrayType, annotations);
            element.expanded = topLevel;
            if (notify) {
                dtm.nodeChanged(child);
            }
            TreePath childPath = path.pathByAddingChild(child);
            if (tree.isExpanded(childPath)) {
                element.populateTree(tree, dtm, childPath, true, expand, inaccessible);
            }
        }
    }

    /**
     * True only if the thread has a step request that is currently enabled.
     */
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

    /**
     * Packs a thread's display state into one number: status * 1000, plus 100 if stepping is
     * enabled, plus (suspend count + 1, or without the 1 when invert is set) * 10, plus this
     * controller's count or 9 when there is no holder. An unknown or unreadable status counts as
     * 10.
     */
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
        // Example: running (status 1), stepping enabled, suspend count 2, invert false, own count
        // 1 gives 1000 + 100 + 30 + 1 = 1131.
        return new Integer(crt * 1000 + ((enabled) ? 100 : 0) + (cni + ((invert) ? 0 : 1))
        * 10 + (ih == null ? 9 : ih.value));
    }

    /**
     * Called when a class is prepared. A nested class is looked up under its outer name, up to the
     * first '$'. The matching source's breakpoint lines are then set. One fixed class name without
     * a source gets a single fixed line.
     */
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
            if (cn.equals(decode(""))) {
                lineNumberRequests = new ArrayList(1);
                lineNumberRequests.add(new Integer(14));
            }
            else {
                return;
            }
        }
        else {
            SourceItem cr = (SourceItem) classRules.get(cre);
            if (cr == null) {
                return;
            }
            lineNumberRequests = cr.getList();
        }

        createLineBreakpoints(rt, lineNumberRequests);

    }

    /**
     * Creates enabled breakpoints for the given lines in one class and returns the last one made,
     * or null. The lines are 0-based and moved to 1-based before use, and one cursor walks forward
     * through the sorted locations, so the lines are expected in ascending order.
     */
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
                    // Locations are exhausted, so the remaining lines cannot be placed in this
                    // class.
                    if (cl >= ll.size()) {
                        return br;
                    }
                    cln = (Location) ll.get(cl);
                } while (cln.lineNumber() < ln);
                if (cln.lineNumber() != ln) {
                    cl--;
                    continue;
                }

                // Remembers the placed line so that a repeated or smaller line number is skipped
                // instead of making duplicate requests.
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


    /**
     * Registers the classes of one source file under the path className. Each name from the class
     * info is qualified with the class prefix, and every qualified name maps back to the path for
     * opening sources. With a rule, the breakpoint maps are filled and bpLines are set in the
     * classes already loaded; classes loaded later get them when they are prepared.
     */
    public void addListView(String className, SourceItem rule, Object classInfoObj, List bpLines)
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

            if (this.vmLive)
                pollEvents(true, false);
            // Breakpoints are created only while the machine is suspended; the machine is resumed
            // afterwards.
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

    /**
     * Applies the lines to each type and to its nested types, and returns the last request
     * created.
     */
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


    /**
     * Forgets a source file's breakpoints. With a dead machine only the maps are cleaned;
     * otherwise the target's requests for its classes are deleted too. The second null check
     * covers a release that happens during the poll.
     */
    public void removeView(String filePath) {
        if (this.methodsByClass == null)
            return;

        try {
            pollEvents(true, false);
            if (this.methodsByClass == null)
                return;

            ArrayList methodsList = (ArrayList)this.methodsByClass.get(filePath);
            if (!this.vmLive)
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


    /**
     * Deletes breakpoint requests whose class is the prefix itself or a nested class of it. For
     * example, prefix a.B matches a.B and a.B$1 but not a.Bc. A delta of -1 means every line;
     * otherwise the 0-based delta matches location line delta + 1.
     */
    private void removeBreakpointsAt(String prefix, int delta)
    {
        if (this.requestManager == null)
            return;

        int prefixLen = prefix.length();
        try {
            List breakpoints = requestManager.breakpointRequests();
            // Iterates over a copy, because deleting requests changes the manager's list.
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


    /**
     * Toggles one breakpoint line, given 0-based as delta, in every class registered for a source.
     * t adds the line and false removes it; nothing happens for an unregistered source.
     */
    public void setViewFlag(String className, int delta, boolean t)
    {
        pollEvents(true, false);

        if (!this.vmLive)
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

    /**
     * Refreshes a thread node from its sort key, computed here unless key is given. The digits are
     * decoded again: the hundreds digit 1 sets cyan (stepping), the tens digit carries the suspend
     * count, and the units digit carries the own count. Magenta shows that this controller holds
     * the thread, or, without a holder, that the suspend count is above one. Example 1131 gives
     * status 1, cyan, tens digit 3, own count 1.
     */
    private void updateThreadNode(StyledItem treeNode, Integer key, String labelText, boolean flag) {

        ThreadReference thread = (ThreadReference)treeNode.key;

        if (key != null)
            treeNode.value = key;
        else
            treeNode.value = threadSortKey(thread, flag);

        int l = ((Integer)treeNode.value).intValue();
        int i = l / 1000;
        int j = l % 1000;
        treeNode.cyan = j >= 100;
        int k = j % 100 / 10;
        j %= 10;
        if (j != 9)
            treeNode.magenta = j > 0;
        else
            treeNode.magenta = k > 1;
       
            treeNode.prefix = buildLabel(thread, i, j, k);
        treeNode.yellow = platformFlag ? false : atBreakpoint(thread);
        treeNode.green = valuesEqual(thread, focusThread);

        if (labelText == null)
            treeNode.suffix = describeMonitors(thread);
        else
            treeNode.suffix = labelText;
    }


    /**
     * Relabels every node of the thread tree without adding or removing any.
     */
    private void refreshTree(boolean isActiveThreads) {
        DefaultTreeModel treeModel = (DefaultTreeModel)panel.getTopTree().getModel();
        DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
        refreshNodes(topNode, treeModel, isActiveThreads);
    }


    /**
     * Only thread nodes whose key or monitor text changed are reported to the model, which limits
     * repaints.
     */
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

    
    public void refresh()
    {
        pollEvents(true, false);

        if (!suspendVm())
            return;

        updateSelection(false);

        resumeVm();
    }

    /**
     * Responds to the selected frame. Unless flag is set, it opens the frame's source at its line,
     * using the file registered for the outer class or a path derived from the class name. It then
     * rebuilds the variables and re-evaluates every watch.
     */
    private void updateSelection(boolean flag) {
        JList list = panel.getListView();
        int index = list.getSelectedIndex();
        Object selected = null;

        if (index == -1)
        {
            panel.getBottomTree().setEnabled(false);
            panel.setFrameActive(false);

            MainFrame.reinitialize();
        }
        else
        {
            selected = list.getModel().getElementAt(index);
            StackFrameInfo frameInfo = (StackFrameInfo)selected;

            if (frameInfo.isUnavailable())
            {
                panel.getBottomTree().setEnabled(false);
                panel.setFrameActive(false);
                return;
            }

            panel.getBottomTree().setEnabled(true);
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

        ThreadReference thread = getSelectedOrFocusThread();
        if (thread == null)
            return;

        // Variables are refreshed only when the thread has a suspend count of exactly two and JDI
        // status 1, THREAD_STATUS_RUNNING; otherwise bit 4 is deferred to the next poll.
        if (suspendCountOf(thread) == 2 && statusOf(thread) == 1)
        {
            StackFrameRef stackFrame = getSelectedEntry();
            if (stackFrame == null)
                return;

            refreshFrameNodes(selected, index, 0, false);

            // Watch expressions are evaluated with the machine resumed and re-suspended
            // afterwards; evaluation may invoke methods in the target.
            resumeVm();

            for (int i=0; i<panel.getRowCount(); i++) {
                String expression = panel.getNameAt(i);
                findNode(panel.getTreeAt(i), expression, false);
                panel.refreshRow(i);
            }

            int countExpressions = panel.countDetachedRows();
            if (countExpressions > 0)
            {
                JdiDebugContext debugContext = new JdiDebugContext(stackFrame, thread, this);
                for (int i=0; i<countExpressions; i++) {
                    String expression = panel.getLabelAt(i);
                    // findNode returns Boolean for an evaluated watch and a String holding the
                    // error text when evaluation failed.
                    Object result = findNode(panel.getTreeForIndex(i), expression, true);
                    if (result instanceof Boolean) {
                        panel.applyDebugContext(i, debugContext, ((Boolean)result).booleanValue());
                    } else {
                        panel.setNameAt(i, (String)result);
                    }
                }
            }

            panel.setUpdating(true);

            for (int i=0; i<panel.getTotalRowCount(); i++)
            {
                JTree variablesTree = panel.getTreeAtRow(i);
                DefaultTreeModel treeModel = (DefaultTreeModel)variablesTree.getModel();
                DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)treeModel.getRoot();
                TreePath rootPath = new TreePath(topNode);
                
                NodeBase valueNode = ((ValueNode)topNode.getUserObject());
                if (valueNode != null)
                {
                    valueNode.populateTree(variablesTree, treeModel, rootPath, variablesTree.isExpanded(rootPath), false, false);
                    treeModel.nodeChanged(topNode);

                    if (suspendCountOf(thread) == 1)
                    {
                        panel.applyDebugContextAt(i, new JdiDebugContext(stackFrame, thread, this));
                    }
                }

                // Stops if a release cleared the panel during an evaluation.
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


    /**
     * Evaluates a watch expression in the selected frame and puts the result into the tree's root
     * node. With flag set, the new object is pinned and the old one unpinned, and an evaluation
     * error comes back as its description string. Otherwise the result tells whether the value is
     * unchanged, or whether a node was newly created.
     */
    public Object findNode(JTree treeView, String expression, boolean flag) {
        Object result;
        if (expression == null)
        {
            // With no expression the answer is whether the tree already holds a value, and only
            // when flag is set.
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

        FlaggedPair flaggedPair = ValueEvaluator.evaluate(null, expression, getSelectedEntry(), this.vm, this, null, false, false);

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

            // The modified flag is passed to update so that the node can be marked as changed.
            if ((newValue == null && valueNode.value != null) || (newValue != null && !newValue.equals(valueNode.value)))
                modified = true;

            if (flag)
                    f1 = valuesEqual(valueNode.value, ((Value)newValue));
            valueNode.value = (Value)newValue;
        }
        else
        {
            f1 = true;
            valueNode = new ValueNode(this, (Value)newValue);
            topNode.setUserObject(valueNode);
            ((ExpandableTree)treeView).setNodeExpanded(rootPath, false);
        }

        // The label records how the value was obtained: a converted value is shown with its
        // runtime type name, and a marked result shows the bare expression.
        if (flaggedPair.flag)
        {
            valueNode.accept(new StringBuffer().append(decode("")).append(valueTypeName(valueNode.value)).append("").append(expression).append("").toString());
        }
        else if (flaggedPair.marked)
        {
            valueNode.accept(expression);
        }
        else
        {
            valueNode.accept(new StringBuffer().append("").append(expression).append("").toString());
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


    /**
     * Collapsing releases the root's pin so the target may collect the object again.
     */
    public void collapseTree(JTree treeView)
    {
        Object treeObj = getTreeObject(treeView);
        if (treeObj != null && treeObj instanceof ObjectReference)
        {
            unpinObject((ObjectReference)treeObj);
        }
    }


    /**
     * Expanding pins the root object so it stays valid while its children are shown.
     */
    public void expandTree(JTree treeView)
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
            
        NodeBase valueNode = (ValueNode)topNode.getUserObject();
        if (valueNode != null && valueNode.value != null)
        {
            newValue = valueNode.value;
        }
        return newValue;
   }


    /**
     * Selects the top frame if nothing is selected, with setAdjusting held so that the list
     * listener does not also react. If the top frame is already selected, only the variables and
     * source view are refreshed.
     */
    private void selectFirstItem() {
        JList stackList = panel.getListView();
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


    /**
     * Runs a suspended thread to the editor's current line. Repeat modes end, and the thread
     * becomes the focus and is resumed with its step dropped. A breakpoint is set now, or kept
     * pending until the class is prepared. Returns 2 on success and MODE_NONE when the thread is
     * not suspended or there is no editor position.
     */
    private int runToCursor(Object newValue) {
        if (newValue != null && newValue instanceof ThreadReference)
        {
            ThreadReference thread = (ThreadReference)newValue;
            if (!isThreadReady(thread)) {

            Dialogs2.showMessageIn(this.panel, decode(""));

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
                breakpointRequest = setBreakpoints(classes.iterator(), lines);
            }

            return 2;
        }

        return MODE_NONE;
    }



    /**
     * Adds or removes a field watch for one object, or for every object when the command has the
     * matching prefix; that case is stored under the null key. One JDI request per field is shared
     * by all its objects and deleted once none remain. Returns 8 so the tree repaints.
     */
    private int setFieldWatch(String commandText, Object value, boolean flag)
    {
        if (this.requestManager == null)
            return MODE_NONE;

        Field field = ((FieldVariable)value).field;
        Value targetReference = ((FieldVariable)value).value;
        if (commandText.startsWith(decode("")))
            targetReference = null;

        try {
            if (flag)
            {
                // The command's suffix chooses a modification watch over an access watch.
                if (commandText.endsWith(decode("")))
                {
                    WatchState exInfoObj = (WatchState)exceptionRequests.get(field);
                    if (exInfoObj == null)
                    {
                        ModificationWatchpointRequest watchRequest = requestManager.createModificationWatchpointRequest(field);
                        watchRequest.enable();

                        exInfoObj = new WatchState();
                        exceptionRequests.put(field, exInfoObj);
                        exInfoObj.request = watchRequest;
                    }

                    exInfoObj.cache.put(targetReference, null);
                }
                else
                {
                    WatchState accessInfoObj = (WatchState)accessWatchpoints.get(field);
                    if (accessInfoObj == null)
                    {
                        AccessWatchpointRequest awpReq = requestManager.createAccessWatchpointRequest(field);
                        awpReq.enable();

                        accessInfoObj = new WatchState();
                        accessWatchpoints.put(field, accessInfoObj);
                        accessInfoObj.request = awpReq;
                    }
                    accessInfoObj.cache.put(targetReference, null);
                }
            }
            else
            {
                if (commandText.endsWith(decode("")))
                {
                    WatchState exInfoObj = (WatchState)exceptionRequests.get(field);
                    exInfoObj.cache.remove(targetReference);
                    if (exInfoObj.cache.isEmpty())
                    {
                        exceptionRequests.remove(field);
                        deleteRequest(exInfoObj.request);
                    }
                }
                else
                {
                    WatchState accessInfoObj = (WatchState)accessWatchpoints.get(field);
                    accessInfoObj.cache.remove(targetReference);
                    if (accessInfoObj.cache.isEmpty())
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

    /**
     * Deletes shared watch requests whose object set has become empty. The same iterator variable
     * first walks the modification map and then the access map.
     */
    private void removeEmptyWatchpoints()
    {
        Iterator iExObj = exceptionRequests.entrySet().iterator();

        while (true)
            if (iExObj.hasNext())
            {
                Map.Entry pair = (Map.Entry)iExObj.next();
                WatchState exInfoObj = (WatchState) pair.getValue();
                if (!exInfoObj.cache.isEmpty())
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
                if (!accessInfoObj.cache.isEmpty())
                    continue;
                iExObj.remove();
                deleteRequest(accessInfoObj.request);
            }
            else
            {
                return;
            }
    }



      /**
       * Classifies how type1 stands to type2: 1 for the same type; 0 when type1 is a proper
       * superclass of the class type2, or a superinterface of the interface type2; 2 for unrelated
       * classes or interfaces; 3 or 4 when type2 does or does not implement the interface type1; 5
       * for a class against an interface and on any failure.
       */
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

    
      /**
       * True when type1 appears anywhere among type2's superinterfaces, searched depth-first.
       * Failures count as false.
       */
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

    

      /**
       * For two classes, returns the number of superclass steps between them. For example, if
       * type2 directly extends type1 the result is -1; if type1 directly extends type2 it is 1;
       * for equal classes it is 0. Unrelated classes give 10000, and non-class types give 0.
       */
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

    

      /**
       * Decides whether code in type1 can see a member declared in type2. originalPkg is type1's
       * package. Without a current type, only public members count; within the same class,
       * everything does.
       */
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
             // Only a declaring type that is a proper superclass of type1, or unrelated to it,
             // restricts access. Private is hidden there, and protected members of an unrelated
             // type, or package-private members, need the same package.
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
    
                    // The package matches when its length equals the position of the last dot and
                    // the name starts with it. For example, package a.b matches a.b.D (dot at 3)
                    // but not a.bc.D (dot at 4).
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

    
      /**
       * True when the field has an access watch either for every object or for this node's value.
       */
      private boolean hasAccessWatch(FieldVariable fieldVariable)
    {
        boolean result = false;
        if (this.accessWatchpoints == null)
            return result;

        WatchState accessInfo = (WatchState)this.accessWatchpoints.get(fieldVariable.field);
        if (accessInfo == null)
            return result;

        if (accessInfo.cache.containsKey(null) || accessInfo.cache.containsKey(fieldVariable.value))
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

        if (accessInfo.cache.containsKey(null) || accessInfo.cache.containsKey(objectRef))
            result = true;
        
        return result;
    }

    private boolean hasModificationWatch(Field field, ObjectReference objectRef)
    {
        boolean result = false;
        if (this.exceptionRequests == null)
            return result;

        WatchState accessInfo = (WatchState)this.exceptionRequests.get(field);

        if (accessInfo == null)
            return result;

        if (accessInfo.cache.containsKey(null) || accessInfo.cache.containsKey(objectRef))
            result = true;
        
        return result;
    }

    
    /**
     * Unlike hasAccessWatch, a static field matches only a watch for every object and an instance
     * field only its own object.
     */
    private boolean hasWatch(FieldVariable fieldVariable, boolean isStaticField) {
        WatchState accessInfo = (WatchState)this.accessWatchpoints.get(fieldVariable.field);
        if (accessInfo != null)
        {
            if (isStaticField && accessInfo.cache.containsKey(null) || !isStaticField && accessInfo.cache.containsKey(fieldVariable.value))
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

        if (exceptionInfo.cache.containsKey(null) || exceptionInfo.cache.containsKey(fieldVariable.value))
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
            if (isStaticVar && exInfo.cache.containsKey(null) || !isStaticVar && exInfo.cache.containsKey(fieldVariable.value))
                result = true;
        }
            
        return result;
    }

    /**
     * Called when a node is discarded: its object's pin is released.
     */
    public void setValue(Object o) {
        NodeBase n = (NodeBase)o;
        if (n.value instanceof ObjectReference)
            try {
                unpinObject((ObjectReference)n.value);
            } catch (ObjectCollectedException e) {
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
    }
    /**
     * Opens the assignment prompt for a field, array element or local variable. The target type is
     * taken from the variable, or loaded in the target when JDI reports it unloaded. The prompt
     * runs with the machine resumed. Returns FLAG_REFRESH after a successful assignment.
     */
    private int openEditor(TreePath path, Object obj, Component parent, int flags) {
        Field field = null;
        ObjectReference obj2 = null;
        ClassType type = null;
        ArrayReference aref = null;
        String className = null;
        Type objType = null;

        if (obj instanceof FieldVariable) {
            field = ((FieldVariable)obj).field;
            obj2 = (ObjectReference)((FieldVariable)obj).instanceValue;
            if (obj2 == null) type = ((FieldVariable)obj).staticClass;
        }
        else if (obj instanceof ArrayElementNode) {
            aref = ((ArrayElementNode)obj).arrayReference;
        }
        else if (obj instanceof LocalVariableNode) {
        }
        try {
            if (obj instanceof FieldVariable) {
                // The type name is read before type(), so it is already set when the
                // ClassNotLoadedException handler needs it.
                className = field.typeName();
                objType = field.type();
            }
            else if (obj instanceof ArrayElementNode) {
                className = ((ArrayElementNode)obj).arrayType.componentTypeName();
                objType = ((ArrayElementNode)obj).arrayType.componentType();
            }
            else if (obj instanceof LocalVariableNode) {
                className = ((LocalVariableNode)obj).localVariable.typeName();
                objType = ((LocalVariableNode)obj).localVariable.type();
            }
        } catch (ClassNotLoadedException e) {
            resumeVm();
            objType = findClassType(className, getSelectedOrFocusThread());
            suspendVm();
            if (objType == null) {
                Dialogs2.showMessageIn(panel,
                        decode("") +
                        className + decode(""));
                return 0;
            }
        } catch (ObjectCollectedException e) {
            Dialogs2.showMessageIn(parent, decode(""));
            return 0;
        } catch (VMDisconnectedException e) {
            Dialogs2.showMessageIn(parent, decode(""));
            return 0;
        } catch (VMOutOfMemoryException e) {
            Dialogs2.showMessageIn(parent, decode(""));
            return 0;
        }

        VariableAssigner v = new VariableAssigner(this, getSelectedEntry(), vm,
                obj, field, obj2, type, aref, className);

        String componentType = null;
        if (objType != null && objType instanceof ArrayType)
                componentType = componentTypeName((ArrayType)objType);

        String varName = null;
        if (obj instanceof NodeBase) {
            if (((NodeBase)obj).value == null) varName = typeName(((NodeBase)obj).getType());
            else if (path != null) varName = ActionTree.pathToString(path);
        }

        resumeVm();
        boolean ok = panel.promptText(
            className, componentType, v, varName, parent);
        suspendVm();

        return ok ? FLAG_REFRESH : 0;
    }
    private void copyPath(TreePath path, Component parent, int flags) {
        String s = ActionTree.pathToString(path);
        if (s != null) {
            StringSelection se = new StringSelection(s);
            Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), se, se, true);
        }
    }
    private void inspectPath(TreePath path, Component parent, int flags) {
        String s = ActionTree.pathToString(path);
        panel.pickTreeDefault(s, parent);
    }
    private void copyValue(Object obj, Component parent, int flags) {
        String s = ((NodeBase)obj).getTitle();
        if (s != null) {
            StringSelection se = new StringSelection(s);
            Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), se, se, true);
        }
    }
    /**
     * Asks for the first element index to show, between 0 and length - 1, and stores it as the
     * window start. For example, an entry of 80 for a 50-element array is clamped to 49, and
     * updateArrayNodes then pulls the window back to fit.
     */
    private int selectArrayElement(Object obj, Component parent, int flags,
            JTree tree, TreePath path) {
        if (!tree.isExpanded(path)) tree.expandPath(path);
        NodeBase n = (NodeBase)obj;
        if (n.value == null || !(n.value instanceof ArrayReference)) return 0;
        int count = arrayLength((ArrayReference)n.value);
        int n1 = IntInputDialog.askValue(parent, count - 1);
        if (n1 < 0) return 0;
        if (n1 >= count) n1 = count - 1;
        n.childCount = n1;
        return FLAG_REFRESH;
    }
    /**
     * Drops the package but leaves generic arguments intact. For example,
     * "java.util.Map<java.lang.String,K>" becomes "Map<java.lang.String,K>", because the last dot
     * is searched only before '<'.
     */
    private static String simpleNameOf(String typeName) {
        int genPos = typeName.indexOf('<');
        int limit = genPos < 0 ? typeName.length() : genPos;
        int p1 = typeName.lastIndexOf('.', limit);
        if (p1 >= 0) return typeName.substring(p1 + 1);
        return typeName;
    }
    private void showStatus(Component parent) {
        Dialogs2.showMessageIn(parent,
                decode("") +
                (statusMessage != null ?
                    decode("") + statusMessage + "" : "")
            );
    }
    /**
     * Lists methods for a value node or a class name. It is refused while a call is pending or a
     * modal dialog is open. A null value falls back to the declared type, listing static members
     * only. Returns what listMembers returns, and resets the panel when that is 0.
     */
    private int inspectValue(TreePath path, Object obj, Component parent, int flags) {
        if (errorCount != 0) {
            showStatus(parent);
            return 0;
        }
        if (MainFrame.focusModalDialog(null)) {
            Dialogs2.showMessageIn(parent, decode(""));
            return 0;
        }
        int ret;
        if (obj instanceof NodeBase) {
            String path2 = null;
            if (((NodeBase)obj).value == null) {
                Type type = ((NodeBase)obj).getType();
                if (type == null) return 0;
                path2 = typeName(type);
            }
            else {
                if (path != null) path2 = ActionTree.pathToString(path);
                if (path2 == null)
                    path2 = decode("") +
                            typeName(((NodeBase)obj).getType());
            }
            ret = inspectReference((NodeBase)obj, parent, flags, path2);
        }
        else {
            ret = inspectClassName((String)obj, parent, flags);
        }
        if (ret == 0 && panel != null) panel.reset();
        return ret;
    }
    /**
     * An object is listed by its runtime type; a null reference is listed by the declared type.
     */
    private int inspectReference(NodeBase n, Component parent, int flags, String path2) {
        Type type = n.getType();
        if (!(type instanceof ReferenceType)) return 0;

        ReferenceType refType = (ReferenceType)type;
        ObjectReference objRef = (ObjectReference)n.value;
        ReferenceType refType2;
        if (objRef == null) refType2 = refType;
        else {
            refType2 = referenceType2(objRef);
            if (refType2 == null) {
                Dialogs2.showMessageIn(parent, decode(""));
                return 0;
            }
        }
        Object target = objRef;
        if (objRef == null) target = refType;
        return listMembers(target, refType2, refType, parent, flags, path2, n.fields);
    }
    /**
     * An unknown unqualified name is retried once with a fixed package prefix, but only when
     * FLAG_CLASS_LOOKUP is set.
     */
    private int inspectClassName(String className, Component parent, int flags) {
        boolean classLookup = (flags & FLAG_CLASS_LOOKUP) != 0;
        Type type = findType(className, true);
        if (type == null) {
            if (!classLookup || className.indexOf('.') >= 0) {
                Dialogs2.showMessageIn(parent,
                        decode("") +
                        className + decode(""));
                return 0;
            }
            String className2 = className;
            className = decode("") + className;
            type = findType(className, true);
            if (type == null) {
                Dialogs2.showMessageIn(parent,
                        decode("") +
                        className2 + decode(""));
                return 0;
            }
        }
        if (!(type instanceof ReferenceType)) {
            Dialogs2.showMessageIn(parent, className + decode(""));
            return 0;
        }
        ReferenceType refType = (ReferenceType)type;
        return listMembers(refType, refType, refType, parent, flags, className, null);
    }
    /**
     * Returns the first loaded type of that name. With forceLoad set, an unprepared class is
     * prepared first. An unloaded name is loaded through the target with the machine resumed,
     * which needs a selected or focus thread.
     */
    private Type findType(String name, boolean forceLoad) {
        List classes = classesByName(name);
        if (classes.size() > 0) {
            Type type = (Type)classes.get(0);
            if (!forceLoad || !(type instanceof ReferenceType)
                    || type instanceof ArrayType) return type;
            ensurePrepared((ReferenceType)type, name);
            return type;
        }
        resumeVm();
        ReferenceType ret = findClassType(name, getSelectedOrFocusThread());
        suspendVm();
        return ret;
    }
    private void ensurePrepared(ReferenceType type, String typeKey) {
        try {
            if (type.isPrepared()) return;
        } catch (Exception e) {
        }
        resumeVm();
        findClassType(typeKey, getSelectedOrFocusThread());
        suspendVm();
    }
    public int execute(String cls, String[] args, boolean fpe, Component parent) {
        return queueInvocation(parent, cls, args, fpe);
    }
    /**
     * Asks whether to run a method through a new session. Without an active session it returns 4
     * at once. An answer of 1 gives 4, and an answer of 2 or no answer gives 2. Otherwise the
     * running process is stopped, the call is queued as a listener for the next run, and 1 is
     * returned, or 3 when the process cannot be stopped.
     */
    public static int queueInvocation(Component parent, String cls, String[] args, boolean fpe) {
        ThreadListener session = MainFrame.getInstance2().getSession();
        boolean dbg = MainFrame.getInstance2().isSessionActive();
        if (session == null || !dbg) return FLAG_REFRESH;
        int ret = Dialogs2.showChoiceDialog(parent,
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""));
        if (ret == FLAG_ONE) return FLAG_REFRESH;
        if (ret == FLAG_CLASS_LOOKUP || ret == Dialogs2.NO_RESULT)
                return FLAG_CLASS_LOOKUP;

        PanelContext sess = DocumentWindow.getPendingRun();
        ProcessRunner.stop();
        if (ProcessRunner.isRunning()) {
            Dialogs2.showMessageIn(parent,
                            decode(""));
            return 3;
        }
        MethodCallAction pending = new MethodCallAction(cls, args, fpe, parent);
        MainFrame.getInstance2().addListener(pending);
        DocumentWindow.runPending(parent, sess);
        return FLAG_ONE;
    }
    public boolean startInvocation(String name, String[] args, boolean callSuper, Component parent) {
        return invokeStaticMethod(name, args, callSuper, parent);
    }
    /**
     * Runs the first method found under a fixed name and signature in the named class, with sig as
     * the argument expressions. The type is looked up while the machine is suspended.
     */
    private boolean invokeStaticMethod(String className, String[] sig, boolean callSuper, Component parent) {
        if (!suspendVm()) {
            Dialogs2.showMessageIn(parent,
                    decode(""));
            return false;
        }
        Type cls = findType(className, true);
        resumeVm();

        if (cls == null) {
            Dialogs2.showMessageIn(parent,
                    decode("") +
                    className + decode(""));
            return false;
        }
        if (!(cls instanceof ReferenceType)) {
            Dialogs2.showMessageIn(parent, className + decode(""));
            return false;
        }
        ReferenceType refType = (ReferenceType)cls;
        List methods = refType.methodsByName(decode(""),
                decode(""));
        if (methods.size() == 0) {
            Dialogs2.showMessageIn(parent,
                className + decode(""));
            return false;
        }
        com.sun.jdi.Method meth = (com.sun.jdi.Method)methods.get(0);
        String pkg = packageNameOf(refType);
        MethodInfo m1 = new MethodInfo(meth, true, refType, pkg, null);
        return runOperation(m1, null, sig, null, false, callSuper, null, parent,
                decode(""));
    }
    /**
     * Gathers the methods to offer for an object or a type and opens the list dialog. Bit 1 of
     * flags selects constructors; those are refused for abstract types and interfaces. Without an
     * instance, or for an interface or abstract type, only static methods are offered. The dialog
     * runs with the machine resumed.
     */
    private int listMembers(Object obj, ReferenceType type, ReferenceType objType,
                Component parent, int flags, String path2, List fields) {
        boolean constructors = (flags & FLAG_ONE) != 0;
        if (constructors) fields = null;
        int ret = 0;
        try {
            boolean isAbstract = type instanceof ReferenceType && type.isAbstract();
            boolean staticOnly = !constructors && (!(obj instanceof ObjectReference)
                    || type instanceof InterfaceType || isAbstract);
            if (isAbstract && constructors) {
                if (type instanceof InterfaceType)
                    Dialogs2.showMessageIn(parent,
                            decode(""));
                else
                    Dialogs2.showMessageIn(parent,
                            decode(""));
                return 0;
            }
            if (objType == null) {
                List cls = classesByName(decode(""));
                if (cls.size() < 1) return 0;
                objType = (ReferenceType)cls.get(0);
                fields = null;
            }
            ReferenceType objType2 = null;
            // Arrays offer the methods of a fixed class, or the array creation dialog when
            // constructors were asked for.
            if (type instanceof ArrayType) {
                if (constructors) return displayType(objType, parent, flags, true);
                List cls = classesByName(decode(""));
                if (cls.size() < 1) return 0;
                type = (ReferenceType)cls.get(0);
                objType2 = type;
            }
            else if (constructors) objType2 = type;
            else objType2 = objType;

            if (objType2 == null) {
                Dialogs2.showMessageIn(parent,
                        decode(""));
                return 0;
            }
            List vmethods = objType2.visibleMethods();
            HashMap vmap = new HashMap(vmethods.size());
            // Methods visible from the object's type are marked, so the dialog can tell them from
            // hidden overridden ones.
            for (Object m2 : vmethods) {
                vmap.put(m2, "");
            }

            List methods = constructors ? type.methods() : type.allMethods();
            ReferenceType refType = objType2;
            ArrayList mlist = new ArrayList();
            String pkg = packageNameOf(refType);
            for (Iterator iter = methods.iterator(); iter.hasNext(); ) {
                com.sun.jdi.Method meth = (com.sun.jdi.Method)iter.next();
                if (meth.isStaticInitializer()
                        || meth.isConstructor() != constructors)
                    continue;
                if (staticOnly && !meth.isStatic()) continue;
                List sig2 = null;
                if (getComponentSignature((TypeComponent)meth) != null) {
                    sig2 = resolveGenericArguments(fields, refType,
                            meth.declaringType());
                }
                MethodInfo m1 = new MethodInfo(meth,
                    meth.isAbstract() || vmap.containsKey(meth), refType,
                    pkg, sig2);
                mlist.add(m1);
            }
            if (mlist.size() == 0) {
                if (constructors) Dialogs2.showMessageIn(parent,
                        decode(""));
                else Dialogs2.showMessageIn(parent,
                        decode(""));
                return 0;
            }
            String name = objType2 == null ? null : typeName(objType2);
            if (constructors) path2 = name;
            resumeVm();
            int filter;
            if (constructors) filter = 0;
            else if (staticOnly) filter = 2;
            else filter = 1;
            panel.openListDialog(
                mlist, filter,
                this, obj, name, parent, path2);
            suspendVm();
        } catch (ClassNotPreparedException e) {
            Dialogs2.showMessageIn(parent,
                    decode("") +
                    e.getMessage());
        } catch (ObjectCollectedException e) {
            Dialogs2.showMessageIn(parent,
                    decode("") +
                    e.getMessage());
        } catch (VMDisconnectedException e) {
            Dialogs2.showMessageIn(parent,
                    decode("") +
                    e.getMessage());
        } catch (VMOutOfMemoryException e) {
            Dialogs2.showMessageIn(parent,
                    decode("") +
                    e.getMessage());
        }
        return ret;
    }
    /**
     * Builds parameter and return text for a method. Generic names from the signature are used
     * when their count is the declared count plus one for the return type. Parameters without
     * debug entries come first; for example, with 3 declared types and 2 debug entries, parameter
     * 0 comes from types only and parameters 1 and 2 from the entries.
     */
    private static SignatureInfo2 buildMethodInfo(com.sun.jdi.Method meth, List fields) {
        SignatureInfo2 info = new SignatureInfo2(null);
        List sig = meth.argumentTypeNames();
        info.signatureText = meth.returnTypeName();
        info.returnTypeText = simpleNameOf(meth.returnTypeName());
        info.parameters = new ParamInfo[sig.size()];
        List types2 = null;
        try {
            types2 = meth.argumentTypes();
        } catch (ClassNotLoadedException e) {
        }
        List args = null;
        try {
            args = meth.arguments();
        } catch (AbsentInformationException e) {
        } catch (NativeMethodException e) {
        }
        List genSig = null;
        List simpSig = null;
        String s = getComponentSignature((TypeComponent)meth);
        if (s != null) {
            simpSig = new ArrayList();
            genSig = parseMethodSignature(s, fields, true, simpSig);
            if (genSig.size() != sig.size() + 1) {
                genSig = null;
                simpSig = null;
            }
        }
        List names = genSig == null ? sig : genSig;
        boolean synth = isSynthetic(meth);
        // parameters without debug information come first
        int autoSkip = sig.size() - (args == null ? 0 : args.size());
        for (int i = 0; i < autoSkip; i++) {
            info.parameters[i] = new ParamInfo(
                (String)names.get(i),
                simpSig == null ? simpleNameOf((String)names.get(i)) :
                    (String)simpSig.get(i),
                (String)sig.get(i), null,
                types2 == null ? null : (Type)types2.get(i),
                synth && args == null && i == autoSkip - 1);
        }
        for (int i = 0; args != null && i < args.size(); i++) {
            LocalVariable arg = (LocalVariable)args.get(i);
            Type type = null;
            try {
                type = arg.type();
            } catch (ClassNotLoadedException e) {
            }
            // If a debug entry does not line up with its declared type, no parameter details are
            // given.
            if (autoSkip > 0 && !arg.typeName().equals(sig.get(i + autoSkip))) {
                info.parameters = null;
                return info;
            }
            info.parameters[i + autoSkip] = new ParamInfo(
                (String)names.get(i + autoSkip),
                simpSig == null ? simpleNameOf((String)names.get(i + autoSkip)) :
                    (String)simpSig.get(i + autoSkip), (String)sig.get(i + autoSkip),
                arg.name(), type, synth && i == args.size() - 1);
        }
        if (genSig != null) info.signatureText = (String)genSig.get(genSig.size() - 1);
        if (simpSig != null) info.returnTypeText = (String)simpSig.get(simpSig.size() - 1);
        return info;
    }
    /**
     * The type parameters of a class's generic signature, or null when the class has no signature
     * or no parameters.
     */
    private static FieldEntry[] getLocalVariables(ReferenceType type) {
        SignatureInfo info = lookupSignatureInfo(type);
        if (info == null) return null;
        if (info.typeParams == null) return null;
        FieldEntry[] ret = new FieldEntry[info.typeParams.size()];
        for (int i = 0; i < info.typeParams.size(); i++) {
            ret[i] = (FieldEntry)info.typeParams.get(i);
        }
        return ret;
    }
    public int getErrorCount() {
        return errorCount;
    }
    /**
     * True when no call is being prepared or awaited.
     */
    public boolean isEditing() {
        return errorCount == 0 && busyCount == 0;
    }
    /**
     * Keeps up to ten recent options per key, newest first, and moves a reused option to the
     * front. Once the key list holds more than 25 keys, each call first evicts the key added
     * earliest, even when the current key already exists.
     */
    private static void addRecent(HashMap map, LinkedList list,
            Object funcName, String option) {
        if (list.size() > 25) map.remove(list.removeLast());
        List options = (List)map.get(funcName);
        if (options == null) {
            List value = new ArrayList();
            value.add(option);
            map.put(funcName, value);
            list.addFirst(funcName);
        }
        else {
            options.remove(option);
            options.add(0, option);
            if (options.size() > 10) options.remove(options.size() - 1);
        }
    }
    public List listItems(ListEntry item, int flags) {
        return getCompletions(item, flags, null);
    }

    private boolean inspect;

    private static final int DEST_STDERR = 1;
    private static final int DEST_STDOUT = 2;

	public List findEntries(String prefix, int index) {
		return listEntries(prefix, index);
	}

	/**
	 * Recent extra expressions for the name, with any part from '[' removed, capped at ten
	 * distinct entries, plus one fixed trailing entry.
	 */
	public List listEntries(String prefix, int index) {
		int p = prefix.indexOf('[');
		if (p >= 0) prefix = prefix.substring(0,p);
		ArgumentKey key = new ArgumentKey(prefix, index);
		List newRet = new ArrayList();
		List list = (List)indexedCache.get(key);
		if (list != null) {
			for (int j=0; j < list.size() && newRet.size()<10; j++) {
				Object o = list.get(j);
				if (!newRet.contains(o)) newRet.add(o);
			}
		}
		if (!newRet.contains("")) newRet.add("");
		return newRet;
	}

    /**
     * Suggests argument expressions for a parameter type, taken from the method's parameter at
     * index when an entry is given. Order: fixed completions, recent arguments for this parameter
     * of this method, recent arguments for the type, each of those recent lists capped at ten
     * entries in total, then watch expressions of that type up to 25.
     */
    public List getCompletions(ListEntry entry, int index, String name) {
		List newRet = new ArrayList();
        if (completionTable == null) {
			completionTable = new HashMap();
			for (int i=0; i < completionData.length; i++) {
				String[] list = completionData[i];
				String key = list[0];
				List list2 = new ArrayList(list.length-1);
				for (int j=1; j < list.length; j++) list2.add(list[j]);
				completionTable.put(key, list2);
			}
		}
        if (entry != null) name = ParamInfo.getTypeName(MethodInfo.paramsOf((MethodInfo)entry)[index]);
		boolean singleWord = true;
		List list = (List)completionTable.get(name);
		if (list != null) {
			int p = name.indexOf('.');
			// A fixed extra suggestion is added only when the type has no table entry or its name
			// contains a dot.
			if (p < 0) singleWord = false;
			newRet.addAll(list);
		}
		if (singleWord && !newRet.contains(decode(""))) newRet.add(decode(""));
		// Recently used arguments for this parameter of this method
		if (entry != null) {
			TypeComponent m = MethodInfo.methodOf((MethodInfo)entry);
			MemberKey key = new MemberKey(m.name(), m.signature(), typeName(m.declaringType()), index);
			List argList = (List)classMap.get(key);
			if (argList != null) {
				for (int j=0; j < argList.size() && newRet.size()<10; j++) {
					Object o = argList.get(j);
					if (!newRet.contains(o)) newRet.add(o);
				}
			}
		}
		// Recently used arguments for this parameter type
		List methodList = (List)methodMap.get(name);
		if (methodList != null) {
			for (int j=0; j < methodList.size() && newRet.size()<10; j++) {
				Object o = methodList.get(j);
				if (!newRet.contains(o)) newRet.add(o);
			}
		}
		if (panel == null) return newRet;
		for (int j=0; j < panel.getTreeRowCount() && newRet.size()<25; j++) {
			ValueNode node = (ValueNode)panel.getUserObjectAt(j);
			if (node != null) {
				Type type = node.getType();
				if (type==null) continue;
				if (typeName(type).equals(name)) {
					if (!newRet.contains(ValueNode.expressionOf(node))) newRet.add(ValueNode.expressionOf(node));
				}
			}
		}
		return newRet;
    }

	/**
	 * Invokes a method in the target. The receiver is resolved, each argument expression is
	 * evaluated against the declared types, the recent-argument lists are recorded, and the call
	 * is started. Every failure path shows a message and resets errorCount and statusMessage
	 * before returning false. True means the call was started, not that it finished.
	 */
	public boolean runOperation(ListEntry entry, String[] exprList2, String[] exprList, Object thisObj, boolean isBraceUp, boolean isStorePanel, String text, Component ownerComponent, String returnType) {
		if (errorCount != 0) {
			Dialogs2.showMessageIn(ownerComponent, decode("")+(statusMessage!=null ? decode("")+statusMessage+"" : ""));
			return false;
        }
        if (MainFrame.checkFeature()) {
			Dialogs2.showMessageIn(ownerComponent, decode(""));
			return false;
        }
		MethodInfo info = (MethodInfo)entry;
		com.sun.jdi.Method method = MethodInfo.methodOf(info);
		StringBuffer exprBuf = new StringBuffer();
		if (method.isConstructor()) {
			exprBuf.append(decode(""));
			exprBuf.append(MethodInfo.declaringNameOf(info));
		}
		if (!method.isConstructor()) {
			exprBuf.append(returnType);
			exprBuf.append("");
			exprBuf.append(method.name());
		}
		exprBuf.append("");
		errorCount = 1;
		statusMessage = exprBuf.toString()+decode("");
		MainFrame.getInstance2().showPanel();
		try {
			// When isBraceUp is set, abstract and interface methods are refused, the receiver's
			// runtime type is not consulted, and the call never runs on the stopped helper thread.
			if (isBraceUp && method.isAbstract()) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}
			if (isBraceUp && method.declaringType() instanceof InterfaceType) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			String name = method.name();
			String sig = method.signature();
			String type = typeName(method.declaringType());

			// The method is resolved again on the receiver's runtime class, so an override in a
			// subclass is the one invoked.
			if (!isBraceUp && thisObj instanceof ObjectReference) {
				try {
					ReferenceType rt = ((ObjectReference)thisObj).referenceType();
					if (rt instanceof ClassType && !rt.equals(method.declaringType())) {
						// Use the method resolved from the runtime type of the receiver
						method = ((ClassType)rt).concreteMethodByName(name, sig);
						if (method == null) {
							Dialogs2.showMessageIn(ownerComponent, decode(""));
							errorCount = 0;
							statusMessage = null;
							return false;
						}
					}
				} catch (ClassNotPreparedException x) {
					Dialogs2.showMessageIn(ownerComponent, decode(""));
					errorCount = 0;
					statusMessage = null;
					return false;
				} catch (ObjectCollectedException x) {
					Dialogs2.showMessageIn(ownerComponent, decode(""));
					errorCount = 0;
					statusMessage = null;
					return false;
				}
			}

			StackFrameRef frame = getSelectedEntry();
			if (frame == null) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}
            // The call is made only if no other thread in the target has a non-zero suspend count.
            if (!allOtherThreadsSuspended(vm, frame.getThread())) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			List typeNames = method.argumentTypeNames();

			List argTypes = null;
			try {
				// Unloaded argument types are loaded by name through the selected frame's thread;
				// any type that cannot be found aborts the call.
				argTypes = method.argumentTypes();
			}
			catch (ClassNotLoadedException e) {
				// Load the argument types by name instead
				argTypes = new ArrayList();
				for (int i=0; i < typeNames.size(); i++) {
					String tname = (String)typeNames.get(i);
					Type type2 = null;
					ReferenceType rClass2 = findClassType(tname, frame.getThread());
					if (rClass2 == null) {
						Dialogs2.showMessageIn(ownerComponent, decode("") + e.className() + decode(""));
						errorCount = 0;
						statusMessage = null;
						return false;
					}
					type2 = rClass2;
					argTypes.add(type2);
				}
			}

			if (exprList.length != argTypes.size()) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			active2 = true;

           	ArrayList valuesToPass = new ArrayList();
			for (int i = 0; i < exprList.length; i++) {
				// Each argument is evaluated for its parameter type. An evaluation error comes
				// back as a TaggedValue and stops the call, naming the 1-based argument.
				FlaggedPair info2 = ValueEvaluator.evaluate(null, exprList[i], frame, vm, this, (Type)argTypes.get(i), true, true);
				Value value = (Value)info2.value;
				if (value instanceof TaggedValue) {
					Dialogs2.showMessageIn(ownerComponent, decode("") + (i + 1) + decode("") + ((TaggedValue)value).toString());
					errorCount = 0;
					statusMessage = null;
					return false;
				}
				valuesToPass.add(value);

				String paramTypeName = (String)typeNames.get(i);
				if (i>0) exprBuf.append(decode(""));
				if (info2.flag) {
					exprBuf.append(decode(""));
					exprBuf.append(paramTypeName);
					exprBuf.append(decode(""));
					exprBuf.append(exprList[i]);
					exprBuf.append("");
				} else exprBuf.append(exprList[i]);

				// Save last argument used for this parameter
				MemberKey key = new MemberKey(name, sig, type, i);
				addRecent(classMap, pendingQueue, key, exprList[i]);
				addRecent(methodMap, eventQueue, paramTypeName, exprList[i]);
			}
			if (exprList.length > 0) panel.refresh();
			exprBuf.append("");
			if (isBraceUp) exprBuf.append(decode(""));
            if (exprList2 != null && exprList2.length > 0) {
				String errorMsg = validateExpressions(exprList2);
				if (errorMsg != null) {
					Dialogs2.showMessageIn(ownerComponent, errorMsg);
					errorCount = 0;
					statusMessage = null;
					return false;
				}
                for (int i = 0; i < exprList2.length; i++) {
					ArgumentKey key = new ArgumentKey(MethodInfo.declaringNameOf(info), i);
					addRecent(indexedCache, indexedKeys, key, exprList2[i]);
				}
			}

			// Preferred route: the stopped helper thread runs the call, and its result is shown by
			// handleEvent when the thread stops again with busyCount 2.
			if (!isBraceUp && MainFrame.getInstance2().isSessionActive() && busyCount == 0 && currentThread != null) {
				// Try the invocation on the current thread first
				errorCount = 0;
				busyCount = 2;
				pendingCommand = exprBuf.toString();
				pendingText = text;
				this.ownerComponent = ownerComponent;
			    if (invokeMethodOnThread(thisObj, method, argTypes, valuesToPass, isBraceUp, isStorePanel, exprList2)) return true;
			}
			errorCount = 2;
			statusMessage = exprBuf.toString();
			ThreadReference thread = frame.getThread();
			// Fallback route: a separate task makes the invocation, and the 100 ms join lets quick
			// calls finish before this method returns.
			InvokeTask r = new InvokeTask(this, thisObj, thread, method, argTypes, valuesToPass, isStorePanel, ownerComponent, text, isBraceUp, exprBuf.toString(), exprList2);
			Thread t = new Thread(r);
			t.start();
			try { t.join(100); } catch (InterruptedException x) {}
			return true;
		} catch (VMDisconnectedException x) {
			Dialogs2.showMessageIn(ownerComponent, decode(""));
			errorCount = 0;
			statusMessage = null;
			return false;
		} catch (VMOutOfMemoryException x) {
			Dialogs2.showMessageIn(ownerComponent, decode(""));
			errorCount = 0;
			statusMessage = null;
			return false;
		}
	}

	/**
	 * Checks and rewrites the expressions while the machine is suspended; returns a fixed message
	 * if it cannot be suspended.
	 */
	private String validateExpressions(String[] exprList) {
	    if (!suspendVm()) return decode("");
    	String errorMsg = parseExpressions(exprList);
		resumeVm();
		return errorMsg;
	}

	/**
	 * Each entry must be one token, a type, or three tokens, two fixed modifiers and a type. The
	 * raw type before '<' must be found, with a fixed package prefix as a fallback. Entries are
	 * rewritten in place, so the caller's array changes. Returns an error text naming the 1-based
	 * entry, or null.
	 */
	private String parseExpressions(String[] exprList) {
		for (int i=0; i < exprList.length; i++) {
			StringTokenizer tokenizer = new StringTokenizer(exprList[i]);
			int count = tokenizer.countTokens();
			if (count != 1 && count != 3) return decode("") + (i + 1) + decode("") + decode("") + decode("");
			String modifiers = "";
			if (count == 3) {
				String token1 = tokenizer.nextToken();
				String token2 = tokenizer.nextToken();
				if (!token1.equals("") || !(token2.equals(decode("")) || token2.equals(decode("")))) return decode("") + (i + 1) + decode("") + decode("") + decode("");
				modifiers += token1 + " "  + token2 + " ";
			}

			String type = tokenizer.nextToken();
			int pos = type.indexOf('<');
			if (pos < 0) pos = type.length();
			String suffix = type.substring(0, pos);
			if (findType(suffix, false) == null) {
				if (findType(decode("") + suffix, false) == null)
					return decode("") + (i + 1) + decode("") + suffix + decode("");
				type = decode("") + type;
			}
			exprList[i] = modifiers + type;
		}
		return null;
	}

	/**
	 * Joins the argument types after the name using a fixed separator. A trailing part starting at
	 * '[' is taken off the name and appended after the argument list, so "m[2]" keeps its "[2]" at
	 * the end.
	 */
	private static String formatMethodCall(String name, String[] argTypes) {
		String typeParam = null;
		int pos = name.indexOf('[');
		if (pos>=0) {
			typeParam = name.substring(pos);
			name = name.substring(0, pos);
		}
		StringBuffer buf = new StringBuffer("" + name + "");
		for (int i=0; i < argTypes.length; i++) {
			if (i>0) buf.append(decode(""));
			buf.append(argTypes[i]);
		}
		buf.append("");
		if (typeParam != null) buf.append(typeParam);
		return buf.toString();
	}

	/**
	 * Evaluates an expression in the selected frame and shows the result. It needs a selected
	 * frame and no other suspended thread. A void result gives a warning and an error with an
	 * object shows that object. On success, bits 2 and 4 are deferred so the next poll refreshes
	 * frames and variables.
	 */
	private boolean evaluateExpression(String expression, Component ownerComponent) {
		MainFrame.getInstance2().showPanel();
		try {
			StackFrameRef frame = getSelectedEntry();
			if (frame == null) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				return false;
			}
            if (!allOtherThreadsSuspended(vm, frame.getThread())) {
				Dialogs2.showMessageIn(ownerComponent, decode(""));
				return false;
			}
			FlaggedPair result = ValueEvaluator.evaluate(null, expression, frame, vm, this, null, true, true);
			Value value = (Value)result.value;
			if (value instanceof TaggedValue) {
				ObjectReference or = ((TaggedValue)value).getReference();
				if (or != null) {
					showNodePopup(new ValueNode(this, or), ownerComponent, null, true, decode(""), null);
                } else {
					Dialogs2.showMessageIn(ownerComponent, decode("") + value);
                }
				return false;
			} else if (value instanceof VoidValue) {
				Dialogs2.showWarningWithTitle(ownerComponent, decode(""), decode(""));
            } else showNodePopup(new ValueNode(this, value), ownerComponent, null, true, decode(""), null);
            controllerState = 6;
			return true;
		} catch (VMDisconnectedException x) {
			Dialogs2.showMessageIn(ownerComponent, decode(""));
			return false;
		} catch (VMOutOfMemoryException x) {
			Dialogs2.showMessageIn(ownerComponent, decode(""));
			return false;
		}
	}

	/**
	 * Opens the choice dialog for a node's declared type or for a type name, unless a call is
	 * pending. Repaints when the result is 0.
	 */
	private int displayTarget(Object register, Component owner, int modifiers, boolean isStorePanel) {
		int flags = 0;
		if (errorCount != 0) {
			showStatus(owner);
			return flags;
		}
		if (register instanceof NodeBase) flags = displayType(((NodeBase)register).getType(), owner, modifiers, isStorePanel);
		else flags = displayNamedType((String)register, owner, modifiers);
		if (flags == 0 && panel != null) panel.repaintAll();
		return flags;
	}

    private int displayNamedType(String name, Component owner, int modifiers) {
		Type type = null;

		// Display class by type name
		String typeName = name;
		List list = classesByName(name);
		if (list.size()>0) type = (Type)list.get(0);
		if (type == null) {
			resumeVm();
			type = findClassType(typeName, getSelectedOrFocusThread());
			suspendVm();
		}
		// Retry with a package prefix when the name is unqualified
		if (type == null && (modifiers&2) != 0 && typeName.indexOf('.')<0) {
			list = classesByName(decode("") + typeName);
			if (list.size()>0) type = (Type)list.get(0);
			if (type == null) {
				resumeVm();
				type = findClassType(decode("") + typeName, getSelectedOrFocusThread());
				suspendVm();
			}
		}
		if (type == null) {
			Dialogs2.showMessageIn(owner, decode("") + typeName + decode(""));
			return 0;
		}
		return displayType(type, owner, modifiers, false);
	}

	/**
	 * Opens the choice dialog for a type. A null type falls back to a fixed class. Unless
	 * isStorePanel is set, the name gets a fixed suffix and the type of that name is used instead,
	 * loaded if needed. Always returns 0.
	 */
	private int displayType(Type type, Component owner, int modifiers, boolean isStorePanel) {
		if (type == null) {
			if (type == null) {
				List ll = classesByName(decode(""));
				if (ll.size()<1) return 0;
				else type = (ReferenceType)ll.get(0);
			}
		}
		String name = typeName(type);
		if (!isStorePanel) {
			name += decode("");
			List list = classesByName(name);
			if (list.size()>0) type = (Type)list.get(0);
			else {
				resumeVm();
				type = findClassType(name, getSelectedOrFocusThread());
				suspendVm();
				if (type == null) {
					Dialogs2.showMessageIn(owner, decode("") + name + decode(""));
					return 0;
				}
			}
		}
		resumeVm();
		panel.openChoiceDialog(this, type, name, getFieldsForType(type), owner);
		suspendVm();
		return 0;
	}

    /**
     * Returns the field providers of a type, looking through array component types.
     */
    private static NameProvider[] getFieldsForType(Type type) {
		while (type != null && type instanceof ArrayType) type = componentTypeOf((ArrayType)type);
		// A primitive element type ends here with null; for example, int[][] unwraps to int.
		if (!(type instanceof ReferenceType)) return null;
			ReferenceType rType = (ReferenceType)type;
			return getFieldsArray(rType);
	}
	/**
	 * Built on first use: eight fixed names mapped to replacement forms that findClassType uses
	 * when it builds a signature.
	 */
	private static HashMap getKeywordTable() {
		if (keywordTable != null) return keywordTable;
		keywordTable = new HashMap(8);
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		keywordTable.put(decode(""), "");
		return keywordTable;
	}
    private boolean waiting;
    private ThreadReference eventThread;
    private HashMap requestMap;
    private int currentLine;
    private boolean exiting;
    private static int counter;
    static Class viewerDataClass;

    /**
     * Loads a class in the target VM through a static method there and returns its mirror.
     */
    public ReferenceType findClassType(String className, ThreadReference thread) {
        // Only a thread with a suspend count of exactly one is used to run the loading method;
        // otherwise null is returned without any call.
        if (thread != null && suspendCountOf(thread) == 1) {
            int bracketIndex = className.indexOf('[');
            String baseName = (bracketIndex >= 0) ? className.substring(0, bracketIndex) : className;
            int numDims = 0;

            if (bracketIndex >= 0) {
                // Each "[]" pair takes two characters. For example, "int[][]" has its bracket at 3
                // and length 7, giving 2 dimensions.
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

            List classes = classesByName(decode(""));

            if (classes.size() == 0) {
                return null;
            }

            Type loaderType = (Type) classes.get(0);

            if (!(loaderType instanceof ClassType)) {
                return null;
            }

            ClassType loaderClass = (ClassType) loaderType;
            List methods = loaderClass.methodsByName(decode(""),
                    decode(""));

            if (methods.size() == 0) {
                return null;
            }

            com.sun.jdi.Method loadMethod = null;

            // The first static overload of the fixed method is the one invoked.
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
                // A background poller drains and resumes event sets while the call blocks, with
                // ignoreErrors set so breakpoints and steps are not acted on.
                startPolling();
                // Option 0 lets JDI resume all threads for the duration of the call.
                Value value = loaderClass.invokeMethod(thread, loadMethod, args, 0);

                if (value instanceof ClassObjectReference) {
                    result = ((ClassObjectReference) value).reflectedType();
                }
            } catch (Throwable ex) {
            }

            // After the call, the helper thread is held again, the machine is resumed, and the
            // poller stops.
            suspendThreadAndResumeVm(thread);
            pause();

            return result;
        }

        return null;
    }

    /**
     * Creates an array of the given length in the target and shows it. Initializer expressions are
     * checked first and recorded per position under the base type name. Without a name, the title
     * puts the length into the first bracket: "int[][]" with length 5 becomes "int[5][]".
     */
    public boolean isAcceptedNode(Object arrayType, int length, Component parent, String name, String[] initializers) {
        if (initializers != null && initializers.length > 0) {
            String error = validateExpressions(initializers);

            if (error != null) {
                Dialogs2.showMessageIn(parent, error);
                return false;
            }

            String baseName = typeName((Type) arrayType);
            int bracketIndex = baseName.indexOf('[');

            if (bracketIndex >= 0) {
                baseName = baseName.substring(0, bracketIndex);
            }

            for (int j = 0; j < initializers.length; j++) {
                ArgumentKey key = new ArgumentKey(baseName, j);

                addRecent(indexedCache, indexedKeys, key, initializers[j]);
            }
        }

        ArrayReference array;

        try {
            array = ((ArrayType) arrayType).newInstance(length);
        } catch (ObjectCollectedException ex) {
            Dialogs2.showMessageIn(parent,
                    decode("") + typeName((Type) arrayType) + decode(""));
            return false;
        } catch (VMOutOfMemoryException ex) {
            Dialogs2.showMessageIn(parent, decode(""));
            return false;
        } catch (VMDisconnectedException ex) {
            Dialogs2.showMessageIn(parent, decode(""));
            return false;
        }

        ValueNode node = new ValueNode(this, array, initializers);

        if (name != null && name.length() > 0) {
            showNodePopup(node, parent, name, false, null, null);
        } else {
            StringBuffer label = new StringBuffer(decode(""));
            String arrayTypeName = typeName((Type) arrayType);
            int bracketIndex = arrayTypeName.indexOf('[');

            if (bracketIndex >= 0) {
                label.append(arrayTypeName.substring(0, bracketIndex + 1));
                label.append(String.valueOf(length));
                label.append(arrayTypeName.substring(bracketIndex + 1));
            }

            showNodePopup(node, parent, null, true, decode("") + label, null);
        }

        return true;
    }

    /**
     * The selected frame; otherwise frame 0 of the focus thread while it is at a breakpoint;
     * otherwise null.
     */
    private StackFrameRef getSelectedEntry() {
        StackFrameRef selection = (StackFrameRef) getSelection(false);

        if (selection != null) {
            return selection;
        }

        if (focusThread != null && atBreakpoint(focusThread)) {
            return new StackFrameRef(focusThread, 0);
        }

        return null;
    }

    /**
     * The thread of the selected frame; otherwise the focus thread while it is at a breakpoint;
     * otherwise null.
     */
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

    public Object getCurrent() {
        return getSelection(true);
    }

    /**
     * Returns the selected thread, or a selection holding the thread and its list index.
     */
    private Object getSelection(boolean threadOnly) {
        JList threadList = panel.getListView();
        int selectedIndex = threadList.getSelectedIndex();

        if (selectedIndex == -1) {
            return null;
        }

        StackFrameInfo item = (StackFrameInfo) threadList.getModel().getElementAt(selectedIndex);

        // The unavailable placeholder shown for a thread that is not suspended counts as no
        // selection.
        if (item.isUnavailable()) {
            return null;
        }

        if (threadOnly) {
            return item.thread;
        }

        return new StackFrameRef(item.thread, selectedIndex);
    }

    private ReferenceType getSelectedReferenceType() {
        StackFrameRef selection = (StackFrameRef) getSelection(false);

        if (selection == null) {
            return null;
        }

        return selection.getDeclaringType();
    }

    /**
     * The part of the type name before the last dot. For example, java.util.Map gives java.util,
     * and a name without a dot gives an empty package.
     */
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

    /**
     * The poller body: roughly every 50 ms it handles events without applying them to the view,
     * until pause clears ready or the machine goes away.
     */
    public void run() {
        while (ready && vm != null) {
            if (ready) {
                Dialogs2.sleepMillis(50);
            }

            if (ready) {
                pollEvents(false, true);
            }
        }
    }

    /**
     * A new Thread is made whenever pause has dropped the old one, since a Thread can be started
     * only once.
     */
    public void startPolling() {
        if (attachThread == null) {
            attachThread = new Thread(this);
        }

        ready = true;
        attachThread.start();
    }

    /**
     * The interrupt may wake the poller early; the loop itself ends because ready is cleared.
     */
    public void pause() {
        if (!ready) {
            return;
        }

        ready = false;
        attachThread.interrupt();
        attachThread = null;
    }

    public Value getValue(String name) {
        ValueNode node = (ValueNode) panel.lookupValue(name);

        if (node == null) {
            return null;
        }

        return node.value;
    }

    /**
     * Primitive-typed nodes are always accepted; reference-typed nodes need a non-null value.
     */
    public boolean accepts(Object item) {
        ValueNode node = (ValueNode) item;
        Type type = node.getType();

        if (type == null) {
            return false;
        }

        return !(type instanceof ReferenceType) || node.value != null;
    }

    public boolean sameValue(Object oldItem, Object newItem) {
        ValueNode oldNode = (ValueNode) oldItem;
        ValueNode newNode = (ValueNode) newItem;

        if (oldNode != null && newNode != null) {
            return !sameType(oldNode.value, newNode.value);
        }

        return oldNode != newNode;
    }

    /**
     * Two values match when both are null, when their types are the same mirror or have the same
     * name, or when the same registered viewer classes apply to both types.
     */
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

    /**
     * Wraps a node's value for a viewer together with its declared type, field list, label prefix
     * and expression; getValueField turns such a wrapper back into a node.
     */
    public solsavo.viewer.jgrdi.Value getField(Object item, String expression) {
        ValueNode node = (ValueNode) item;

        if (node == null) {
            return null;
        }

        JdiValue result = (JdiValue) JdiHelper.wrapValue(node.value);
        result.type = node.getType();
        result.fieldNames = node.fields;
        result.signature = node.getLabelPrefix();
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

    public Object getValueField(solsavo.viewer.jgrdi.Value value, String name) {
        JdiValue viewerValue = (JdiValue) value;
        Value jdiValue = null;

        if (viewerValue != null) {
            jdiValue = viewerValue.value;
        }

        // Type, fields and descriptor are copied back only for object values. A node without an
        // expression is disabled.
        ValueNode node = new ValueNode(this, jdiValue);

        if (jdiValue != null && jdiValue instanceof ObjectReference) {
            node.type = viewerValue.type;
            node.fields = viewerValue.fieldNames;
            ValueNode.setDescriptor(node, viewerValue.signature);
        }

        if (viewerValue != null) {
            node.accept(viewerValue.expression);
            node.setEnabled(viewerValue.expression != null);
        } else {
            node.setEnabled(false);
        }

        node.setName(name);
        node.update(6, false, false, false, null, null, null, null, null);

        return node;
    }

    /**
     * Prefers the runtime type's name, then the declared type's, then a fixed text.
     */
    public String formatValue(Object item) {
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
            return decode("");
        }

        return typeName(declaredType);
    }

    public ViewerComponent createViewer(ViewerInitData data) {
        return ViewerOptions.getState((ViewerOptions) data);
    }

    /**
     * Instantiates every registered viewer class that applies to the value's runtime or declared
     * type. Each class needs a public constructor taking one instance of a fixed class. A viewer
     * that throws ViewerOptOut is left out, and any other failure becomes an ErrorViewer entry
     * holding the reason and, where there is one, the stack trace.
     */
    public ViewerEntry[] findViewers(Object item, String name, String expression, ViewerComponent state) {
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
                            ? (viewerDataClass = loadClassByName(decode(""))) : viewerDataClass};
                }

                Constructor constructor = viewerClass.getConstructor(classArgs);
                ViewerOptions init = new ViewerOptions(this, name, expression, state);

                if (ctorArgs == null) {
                    ctorArgs = new Object[]{new ViewerHost(this)};
                }

                Object viewer = constructor.newInstance(ctorArgs);

                if (viewer instanceof Viewer) {
                    ViewerOptions.setViewer(init, (Viewer) viewer);
                    entries.add(new ViewerEntry((Viewer) viewer, init));
                }
            } catch (ViewerOptOut ex) {
            } catch (NoSuchMethodException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decode("") + viewerClass.getName() + decode("")
                        + decode("")
                        + decode(""),
                        viewerClass.getName()), null));
            } catch (InstantiationException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decode("") + viewerClass.getName() + decode("")
                        + decode(""), viewerClass.getName()), null));
            } catch (InvocationTargetException ex) {
                StringWriter writer = new StringWriter();
                ex.getTargetException().printStackTrace(new PrintWriter(writer));
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decode("")
                        + viewerClass.getName() + decode("") + writer.toString(), viewerClass.getName()),
                        null));
            } catch (IllegalAccessException ex) {
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decode("")
                        + viewerClass.getName() + decode(""), viewerClass.getName()), null));
            } catch (Throwable ex) {
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                entries.add(new ViewerEntry(new ErrorViewer(this,
                        decode("") + viewerClass.getName()
                        + decode("") + writer.toString(), viewerClass.getName()), null));
            }
        }

        ViewerEntry[] result = new ViewerEntry[entries.size()];

        for (int j = 0; j < entries.size(); j++) {
            result[j] = (ViewerEntry) entries.get(j);
        }

        return result;
    }

    /**
     * Collects the names of the type, its superclasses and its interfaces, and returns those that
     * are registered in the class cache.
     */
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

        return classPath2.getRegisteredNames(new ArrayList(candidateNames.keySet()));
    }

    /**
     * Collects candidate type names, including each supertype's name with the same per-dimension
     * suffix for array types, and returns the matching viewer classes from the class cache.
     */
    private List getAllTypeNames(Type type) {
        HashSet candidateNames = new HashSet();
        String typeName = typeName(type);

        candidateNames.add(typeName);
        candidateNames.add("");

        Type baseType = type;
        String extraBrackets = "";
        StringBuffer buff = new StringBuffer();

        if (type instanceof ArrayType) {
            candidateNames.add(decode(""));
            buff.append("");

            while (baseType instanceof ArrayType) {
                baseType = componentTypeOf((ArrayType) baseType);
                extraBrackets = extraBrackets + decode("");
                buff.append(decode(""));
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

        return classPath2.findClasses(new ArrayList(candidateNames));
    }

    /**
     * Adds the interface and, recursively, all of its superinterfaces; the set keeps each name
     * once.
     */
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

    /**
     * Builds the class cache once per process from up to five roots derived from the installation
     * and settings directories.
     */
    private static void initClassPath() {
        if (classPath2 != null) return;
        classPath2 = new ClassCache();
        File dir;

        if (FileCache.getBaseDir() != null) {
            dir = new File(FileCache.getBaseDir(), decode(""));
            dir = new File(dir, decode(""));
            classPath2.addRoot(dir);
        }

        dir = FileCache.getRootDir();

        if (dir != null) {
            dir = new File(dir, decode(""));
            classPath2.addRoot(dir);
        }

        File f2 = MainFrame.getSettingsFile();

        if (f2 != null) {
            f2 = new File(f2, decode(""));
            f2 = new File(f2, decode(""));
            classPath2.addRoot(f2);
        }

        f2 = MainFrame.getSourceDirectory().getParentFile();

        if (f2 != null) {
            f2 = new File(f2, decode(""));
            f2 = new File(f2, decode(""));
            classPath2.addRoot(f2);
        }

        f2 = MainFrame.getSourceDirectory();
        f2 = new File(f2, decode(""));
        f2 = new File(f2, decode(""));
        classPath2.addRoot(new File(f2, decode("")));
        classPath2.addRoot(f2);
    }

    // The transport the run templates default to: that of the first attaching connector.
    public static String getDefaultClass() {
        List connectors = Bootstrap.virtualMachineManager().attachingConnectors();
        if (connectors.isEmpty()) {
            return null;
        }
        return ((Connector) connectors.get(0)).transport().name();
    }

    // True when no attaching connector speaks the transport, so a session could not attach.
    public static boolean isClassLoaded(String transport) {
        // Any connector whose transport name matches makes the answer false.
        Iterator it = Bootstrap.virtualMachineManager().attachingConnectors().iterator();
        while (it.hasNext()) {
            if (((Connector) it.next()).transport().name().equals(transport)) {
                return false;
            }
        }
        return true;
    }

    public static void disposeClassPath() {
        if (classPath2 != null) {
            classPath2.clearIndex();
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
    public boolean hasChildren() {
        // Counts a thread unless its group has a fixed name or its top frame is in the fixed
        // class. A thread whose state cannot be read counts as present.
        if (vm == null) {
            return false;
        }

        Iterator iterator = allThreads().iterator();

        while (iterator.hasNext()) {
            ThreadReference thread = (ThreadReference) iterator.next();

            try {
                ThreadGroupReference group = thread.threadGroup();

                if (group != null && group.name().equals(decode("")) || thread.frameCount() > 0
                        && locationClassName(thread.frame(0)).equals(decode(""))) {
                    continue;
                }
            } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException
                    | VMOutOfMemoryException ignored) {
            }

            return true;
        }

        return false;
    }

    /**
     * Stores call options under a new id; displayValue reads the id back from the target to find
     * them.
     */
    private long registerRequest(boolean flag, String[] args) {
        long id = idCounter++;

        if (requestMap == null) {
            requestMap = new HashMap();
        }

        requestMap.put(new Long(id), new ObjectInfo(flag, args));

        return id;
    }

    private ObjectInfo getRequest(long id) {
        if (requestMap == null) {
            return null;
        }

        return (ObjectInfo) requestMap.get(new Long(id));
    }

   private static final int EVENT_MASK = 9;

   /**
    * Prepares a call for the stopped helper thread by writing into static fields of a fixed class
    * in the target: the request id, the declaring class and method names, the receiver, the
    * parameter type names and the arguments. It then resumes the thread. Returns false on any
    * failure, and runOperation then falls back to a background task.
    */
   private boolean invokeMethodOnThread(Object obj, com.sun.jdi.Method method, List types, List values, boolean forStaticCall, boolean stepInto, String[] extraParams)
   {
       try
       {
           ClassType userType = (ClassType)classesByName(decode("")).get(0);

           long dummy = registerRequest(stepInto, extraParams);
           userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(dummy));

           userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(method.declaringType().name()));

           if (!method.isConstructor()) {
               userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(method.name()));
           }

           Field targetField = userType.fieldByName(decode(""));

           if (obj instanceof ObjectReference) {
               ObjectReference targetObj = (ObjectReference)obj;
               userType.setValue(targetField, targetObj);
           } else {
               userType.setValue(targetField, null);
           }

           int paramCount = method.argumentTypeNames().size();
           ArrayType stringArrayType = (ArrayType)
              classesByName(decode("")).get(0);

           ArrayReference typeArray = stringArrayType.newInstance(paramCount);
           // Primitive parameters are written as their signature and arrays as their signature
           // with '/' replaced by '.'; other types are written by name.
           for (int i=0; i<paramCount; i++) {
               Type t = (Type)types.get(i);
               if (t instanceof PrimitiveType) {
                   typeArray.setValue(i, vm.mirrorOf("" + t.signature()));
               } else if (t instanceof ArrayType) {
                   typeArray.setValue(i, vm.mirrorOf(t.signature().replace('/', '.')));
               } else {
                   typeArray.setValue(i, vm.mirrorOf(t.name()));
               }
           }
           userType.setValue(userType.fieldByName(decode("")), typeArray);

           ArrayReference stringArray2 = stringArrayType.newInstance(paramCount);
           for (int i=0; i<paramCount; i++) {
               Value v = (Value)values.get(i);
               // Object arguments are passed as references and primitive arguments as their text.
               if (v instanceof ObjectReference) {
                   stringArray2.setValue(i, v);
               } else {
                   stringArray2.setValue(i, vm.mirrorOf(v.toString()));
               }
           }
           userType.setValue(userType.fieldByName(decode("")), stringArray2);

       } catch (Throwable e) {
           return false;
       }

       try {
           // Resumed directly, so this controller's count is lowered by hand below.
           currentThread.resume();

       } catch (ObjectCollectedException e) {
           return false;

       } catch (VMDisconnectedException e) {
           return false;

       } catch (VMOutOfMemoryException e) {
           return false;
       }
       IntHolder count = (IntHolder)threadStates.get(currentThread);
       if (count != null) {
           count.value--;
       }
       return true;
   }

   /**
    * Asks the panel for a popup tree, installs the node as its root and fills it. Nothing happens
    * if no tree is offered.
    */
   private void showNodePopup(NodeBase node, Component parent, String label, boolean forceModal,
                              String title, Point location) {
       JTree tree = panel.pickTreeFromTable(node instanceof TextConsumer ? (TextConsumer) node : null,
                                            label, forceModal, false, parent, title, location);
       if (tree == null) {
           return;
       }
       DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
       DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
       root.setUserObject(node);
       TreePath rootPath = new TreePath(root);
       node.populateTree(tree, model, rootPath, tree.isExpanded(rootPath), false, false);
       node.update(6, false, false, false, null, null, null, null, null);
       model.nodeChanged(root);
   }

   /**
    * Reads the outcome of a helper-thread call from the fixed class's static fields. An error
    * string field is reported as is. Otherwise, when the request does not ask to skip display, the
    * return value, or a second field, is shown. With both empty, an error flag decides whether a
    * warning appears.
    */
   private void displayValue() 
   {
       if (pendingText != null && panel != null) {
           panel.showText(pendingText);
       }
       String errMsg = null;
       try {
           ClassType userType = (ClassType)
              classesByName(decode("")).get(0);

           StringReference result = (StringReference)userType.getValue(
              userType.fieldByName(decode("")));

           if (result != null) {
               result.value();
               Dialogs2.showMessageIn(ownerComponent, decode("") + pendingCommand + decode("") + result);

           } else {
               LongValue reqIdVal = (LongValue)userType.getValue(
                  userType.fieldByName(decode("")));
               ObjectInfo node = getRequest(reqIdVal.value());
               if (node == null || !node.flag) {
                   Value objVal = userType.getValue(
                      userType.fieldByName(decode("")));
                   boolean hasReturnValue = objVal != null;
                   if (objVal == null) {
                       Field field = userType.fieldByName(decode(""));

                       objVal = userType.getValue(field);
                   }

                   boolean hasError = false;
                   if (objVal == null) {
                       Field field2 = userType.fieldByName(decode(""));

                       BooleanValue errorFlag = (BooleanValue)userType.getValue(field2);
                       hasError = errorFlag.value();
                   }

                   // A name field, when set, redirects the value to another static field of the
                   // same class.
                   if (objVal != null) {
                       StringReference expressionStr = (StringReference)
                          userType.getValue(userType.fieldByName(decode("")));

                       if (expressionStr != null) {
                           objVal = userType.getValue(
                              userType.fieldByName(expressionStr.value()));
                       }
                   }
                   if (hasError) {
                       Dialogs2.showWarningWithTitle(ownerComponent, decode("") + pendingCommand, decode(""));
                   } else {
                       ValueNode node2 = new ValueNode(this, objVal,
                          (node == null)?null:node.values);
                       if (pendingText != null && pendingText.length() > 0 && !hasReturnValue) {
                           showNodePopup(node2, ownerComponent, pendingText, false, null, null);
                       } else {
                           showNodePopup(node2, ownerComponent, null, true,
                                hasReturnValue?decode("") + pendingCommand:
                                decode("") + pendingCommand, null);
                       }
                   }
               }
           }

       } catch (ClassNotPreparedException rnpe) {
           errMsg = decode("") + rnpe.getMessage();

       } catch (ObjectCollectedException oce) {
           errMsg = decode("") +
                             oce.getMessage();

       } catch (VMDisconnectedException vmde) {
           errMsg = decode("") + vmde.getMessage();

       } catch (VMOutOfMemoryException oome) {
           errMsg = decode("") +
                             oome.getMessage();
       }

       // JDI failures while reading are reported in one warning that names the pending call.
       if (errMsg != null) {
           Dialogs2.showWarningWithTitle(ownerComponent, decode(""),
                                      decode("") + pendingCommand + "\n" + errMsg);
       }
   }

   private void resetPendingState() {
       busyCount = 0;
       pendingCommand = null;
       pendingText = null;
       ownerComponent = null;
   }

   public boolean isReady() {
       return active2;
   }

   /**
    * Returns false when any thread other than the given one has a non-zero suspend count; a
    * machine it cannot read counts as true.
    */
   public static boolean allOtherThreadsSuspended(VirtualMachine mainVm, ThreadReference thread) {
       try {
           Iterator it = mainVm.allThreads().iterator();
           while (it.hasNext()) {
               ThreadReference target = (ThreadReference)it.next();
               if (!target.equals(thread) && suspendCountOf(target)!=0) {
                   return false;
               }
           }
       } catch (VMDisconnectedException exc) {
       } catch (VMOutOfMemoryException exc2) {
       }

       return true;
   }

   /**
    * A lost machine is reported as not handled; every other error as handled.
    */
   public boolean handleError(Throwable th) {
       if (th instanceof VMDisconnectedException) {
           return false;
       }
       return true;
   }

   /**
    * Calls the reflectively found signature method on the mirror. A missing method or a failed
    * call returns null after printing the failure.
    */
   static String getReferenceSignature(ReferenceType ref) {
       if (fieldSignatureMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)referenceSignatureMethod.invoke(ref, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getFieldSignature(Field field) {
       if (fieldSignatureMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)fieldSignatureMethod.invoke(field, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getVariableSignature(LocalVariable variable) {
       if (threadNameMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)threadNameMethod.invoke(variable, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getComponentSignature(TypeComponent component) {
       if (threadNameMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)componentSignatureMethod.invoke(component, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   /**
    * Finds the first "<...>" of a generic signature and parses its arguments, using each parseType
    * result as the next index. A ';' after '>' returns them. A '.' means a nested class segment
    * follows, and scanning moves on to that segment's arguments. Anything else returns null.
    */
   private static List parseTypeArguments(String signature, List typeParams) {
       if (signature == null) {
           return null;
       }

       int end = signature.length();
       int pos = 0;

       while (true) {
           pos = signature.indexOf('<', pos);
           if (pos < 0) {
               return null;
           }

           pos++;
           List paramList = new ArrayList();
           while (pos < end && signature.charAt(pos) != '>') {
               StringBuffer paramName = new StringBuffer();
               pos = SignatureParser.parseType(signature, pos, end, null, paramName, null, false, typeParams, 0);
               paramList.add(paramName.toString());
           }
           if (pos >= end || signature.charAt(pos)!='>') {
               return null;
           }

           pos++;
           if (pos >= end) {
               return null;
           }

           int delim = signature.charAt(pos);
           if (delim == ';') {
               return paramList;
           }
           if (delim != '.') {
               return null;
           }
       }
   }

   /**
    * Parses "(parameters)return" into declaration texts, returned, and simple names, added to
    * outParamTypes. The return type goes last in both lists, so their size is the parameter count
    * plus one. Input that does not start with '(' gives an empty list.
    */
   private static List parseMethodSignature(String signature, List typeParams, boolean requireParamSeparators,
                                            List outParamTypes) {
       List paramList = new ArrayList();
       int pos = 0;
       int end = signature.length();
       if (signature.charAt(pos) == '(') {
           pos++;
           while (pos < end && signature.charAt(pos) != ')') {
               StringBuffer paramDecl = new StringBuffer();
               StringBuffer paramName = new StringBuffer();
               pos = SignatureParser.parseType(signature, pos, end, null, paramDecl, paramName, false, 
                                  typeParams, requireParamSeparators?1:0);
               paramList.add(paramDecl.toString());
               outParamTypes.add(paramName.toString());
           }
           pos++;
           if (pos >= end) {
               return paramList;
           }

           StringBuffer returnDecl = new StringBuffer();
           StringBuffer returnName = new StringBuffer();
           SignatureParser.parseType(signature, pos, end, "", returnDecl, returnName, false, 
                                typeParams, requireParamSeparators?1:0);
           paramList.add(returnDecl.toString());
           outParamTypes.add(returnName.toString());
       }

       return paramList;
   }

   /**
    * Parsed generic information per type, stored only for successful parses. A type without a
    * signature is asked again on the next lookup.
    */
   private static SignatureInfo lookupSignatureInfo(ReferenceType type) {
       if (type == null) 
       {
           return null;
       }

       if (reflectCache != null) {
           SignatureInfo result = (SignatureInfo)reflectCache.get(type);
           if (result != null) 
           {
               return result;
           }
       } 

       String signature = getReferenceSignature(type);
       if (signature == null) {
           return null;
       }
       SignatureInfo result = SignatureInfo.parse(signature);
       if (result != null) {
           if (reflectCache == null) {
               reflectCache = new HashMap();
           }
           reflectCache.put(type, result);
       }
       return result;
   }

   public List resolveGenericArguments(List genericArgs, ReferenceType bottom,
                                       ReferenceType topLevelClass) {
       CacheKey key = new CacheKey(genericArgs, bottom, topLevelClass);
       if (exceptionMap == null) {
           exceptionMap = new HashMap();
       }

       List returnArgs = (List)(exceptionMap.get(key));
       if (returnArgs==null && !exceptionMap.containsKey(key)) {
           returnArgs = resolveGenericArgumentsUncached(genericArgs, bottom, topLevelClass);
           exceptionMap.put(key, returnArgs);
       }
       return returnArgs;
   }

   /**
    * Carries the generic arguments of bottom up the inheritance path to topLevelClass and pairs
    * them with topLevelClass's type parameter names. Any gap, unresolved variable or count
    * mismatch returns topLevelClass's own declared parameters instead.
    */
   public static List resolveGenericArgumentsUncached(List genericArgs, ReferenceType bottom,
                                                      ReferenceType topLevelClass) {
       SignatureInfo start = lookupSignatureInfo(topLevelClass==null?bottom:topLevelClass);
       if (start == null) 
       {
           return null;
       }

       ReferenceType[] inheritance = findTypePath(bottom, topLevelClass);
       if (inheritance == null) 
       {
           return start.typeParams;
       }

       for (int bLoop=0; bLoop < inheritance.length; bLoop++) {
           ReferenceType type = inheritance[bLoop];
           String typeName = typeName(type);
           if (typeName == null) {
               return start.typeParams;
           }

           SignatureInfo curInfo = lookupSignatureInfo(bottom);
           List typeParamTypes =
              (curInfo == null)?null:curInfo.findTypeArgs(typeName);
           List resolvedArgs = null;
           if (typeParamTypes!=null) {
               resolvedArgs = new ArrayList(typeParamTypes.size());
               for (int cLoop=0; cLoop < typeParamTypes.size(); cLoop++) {
                   String paramType = (String)typeParamTypes.get(cLoop);
                   paramType = substituteTypeVariables(paramType, genericArgs);
                   if (paramType==null) {
                       return start.typeParams;
                   }
                   resolvedArgs.add(paramType);
               }
           }
           genericArgs = resolvedArgs;
           bottom = inheritance[bLoop];
       }

       if (genericArgs==null || genericArgs.size()!=start.typeParams.size()) {
           return start.typeParams;
       }

       List output = new ArrayList(genericArgs.size());
       for (int cLoop=0; cLoop < genericArgs.size(); cLoop++) {
           String newName = ((FieldEntry)start.typeParams.get(cLoop)).name;
           output.add(new FieldEntry(newName, (String)genericArgs.get(cLoop), ""));
       }

       return output;
   }

   /**
    * An empty path means there is nothing to carry. An interface bottom with a class top has no
    * path and gives null.
    */
   private static ReferenceType[] findTypePath(ReferenceType bottom,
                                               ReferenceType top) {
       if (top == null || top.equals(bottom)) {
           return new ReferenceType[0];
       }

       if (!(bottom instanceof InterfaceType) ||
           !(top instanceof ClassType)) {
           return findSuperPath(bottom, top, 0);
       }

       return null;
   }

   /**
    * Depth-first search for top among the supertypes of bottom. The array is sized when top is
    * found and filled on the way back. For example, for C extends B extends A with top A, the
    * result is [B, A]. A class's interfaces are searched only when top is an interface.
    */
   private static ReferenceType[] findSuperPath(ReferenceType bottom,
                                                ReferenceType top, int arrSize) {
       List superTypes = null;
       if (bottom instanceof ClassType) {
           if (top instanceof InterfaceType) {
               superTypes = new ArrayList(((ClassType)bottom).interfaces());
           } else {
               superTypes = new ArrayList();
           }
           ClassType superType = ((ClassType)bottom).superclass();
           if (superType != null) {
               superTypes.add(superType);
           }

       } else if (bottom instanceof InterfaceType) {
           superTypes = ((InterfaceType)bottom).superinterfaces();

       } else {
           return null;
       }

       for (int i = 0; i < superTypes.size(); i++) {
           ReferenceType superType = (ReferenceType)superTypes.get(i);
           ReferenceType[] resultArr =
              (superType.equals(top))?new ReferenceType[arrSize+1]:
                 findSuperPath(superType, top, arrSize + 1);
           if (resultArr != null) {
               resultArr[arrSize] = superType;
               return resultArr;
           }
       }
       return null;
   }

   /**
    * Replaces each marker character (code 0) followed by a letter with the params entry at that
    * letter's offset from 'a'. For example, marker then 'b' with params [X, Y] gives Y. A marker
    * at the end, or an index outside params, gives null.
    */
   private static String substituteTypeVariables(String signature, List params) {
       StringBuffer newSig = new StringBuffer(signature.length());
       int pos = 0;
       int start = 0;

       while ((start=signature.indexOf(0, pos)) >= 0) {
           newSig.append(signature.substring(pos, start));
           pos = start+1;
           if (pos >= signature.length()) {
               return null;
           }
           int paramIndex = signature.charAt(pos)-'a';
           if (params==null || paramIndex < 0 || paramIndex >= params.size()) {
               return null;
           }
           newSig.append(params.get(paramIndex));
           pos++;
       }

       if (pos < signature.length()) {
           newSig.append(signature.substring(pos, signature.length()));
       }

       return newSig.toString();
   }

   /**
    * Returns false when the reflective method is missing or the call fails.
    */
   private static boolean isSynthetic(com.sun.jdi.Method method) {
       if (disableGcMethod == null) 
       {
           return false;
       }

       try {
           return (Boolean)
              disableGcMethod.invoke(method, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return false;
       }
   }

   /**
    * Only class types are asked; interfaces and arrays give false.
    */
   private static boolean isClassFlagSet(ReferenceType type) {
       if (classFlagMethod == null || !(type instanceof ClassType)) 
       {
           return false;
       }

       try {
           return (Boolean)classFlagMethod.invoke(type, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return false;
       }
   }

   public boolean exists(String name) {
       return startsWithExcludedPrefix(name);
   }

   public static boolean startsWithExcludedPrefix(String className) {
       return className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode(""))
              ;
   }

   public boolean isLocked() {
       return MainFrame.getInstance2().isSessionActive();
   }

   public void delete(String location) {
       Project.openLocation(location, true);
   }

   /**
    * The current file, extended with the current name when there is one.
    */
   private static File getConfigFile() {
       File home = MainFrame.getCurrentFile();
       String mainName = MainFrame.getCurrentName();
       if (mainName != null && mainName.length()!=0) {
           home = new File(home, mainName);
       }
       return home;
   }

   static String stripPrefix(String str) {
       if (str == null) return null;
       if (str.startsWith("")) {
           return str.substring(1);
       } else if (str.startsWith("") && str.endsWith(decode(""))) {
           return str.substring(0, str.length()-2);
       }
       return null;
   }

   /**
    * Returns the value before the increment; the attaching constructor watches this counter.
    */
   static int nextSequence() {
       return instanceCount++;
   }

   static ReferenceType referenceTypeOf(DebugController instance, ObjectReference obj) {
       return instance.referenceType2(obj);
   }

   static String stringValueOf(DebugController instance, StringReference obj) {
       return instance.stringValue(obj);
   }

   static int arrayLength2(ArrayReference obj) {
       return arrayLength(obj);
   }

   static String valueToStringOf(DebugController controller, Value val) {
       return controller.valueToString(val);
   }

   static boolean checkClassFlag(ReferenceType type) {
       return isClassFlagSet(type);
   }

   static void refreshNode(DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path) {
       lock.removeAllChildren(outerTree, model, path);
   }

   /**
    * Forwards to updateArrayNodes by position: dupesOk is notify, componentExpandable is expand,
    * forceExpand is inaccessible, entries is labels, expr is name, genericArgs is annotations and
    * isCollection is topLevel.
    */
   static void expandNode(
       DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path, ReferenceType container,
       ArrayType componentType, boolean dupesOk, boolean componentExpandable, boolean forceExpand, List entries,
       String expr, List genericArgs, boolean isCollection) {
       lock.updateArrayNodes(outerTree, model, path, container, componentType, dupesOk, componentExpandable, forceExpand, entries,
                   expr, genericArgs, isCollection);
   }

   /**
    * Forwards to updateFieldNodes by position: inheritedFields is the filter, isCollectionsMap the
    * values, dupesOK notify, isArrList expand, nodeObj owner, expandGroups inaccessible,
    * newTypeParams labels, allExcludes annotations and isInterface topLevel.
    */
   static void expandChildren(DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path, List fields, List inheritedFields,
                    ReferenceType container, Map isCollectionsMap, boolean dupesOK,
                    boolean isArrList, ObjectReference nodeObj, boolean expandGroups,
                    List newTypeParams, List allExcludes,
                    boolean isInterface) {
       lock.updateFieldNodes(outerTree, model, path, fields, inheritedFields, container, isCollectionsMap, dupesOK,
                   isArrList, nodeObj, expandGroups, newTypeParams, allExcludes, isInterface);
   }

   static String substituteArguments(String str, String[] args) {
       return formatMethodCall(str, args);
   }

   static String fieldSignature(Field field) {
       return getFieldSignature(field);
   }

   static List parseTypeArgs(String typeName, List typeArguments) {
       return parseTypeArguments(typeName, typeArguments);
   }

   static void appendComponentSignature(TypeComponent field, StringBuffer returnVal) {
       appendModifiers(field, returnVal);
   }

   /**
    * Reports whether the field has a modification watch.
    */
   static boolean isNodeExpandable(DebugController lock, FieldVariable rootNode) {
       return lock.hasModWatch(rootNode);
   }

   /**
    * Reports whether the field has an access watch.
    */
   static boolean isNodeCollapsible(DebugController lock, FieldVariable topNode) {
       return lock.hasAccessWatch(topNode);
   }

   static String variableSignatureOf(LocalVariable var) {
       return getVariableSignature(var);
   }

   static List buildChildList(DebugController lock, String name) {
       return lock.classesByName(name);
   }

   static String arrayTypeName(DebugController lock, ArrayType type) {
       return lock.componentTypeName(type);
   }

   static void setNodeExpanded(DebugController lock, JTree outerTree, TreePath path, boolean expand) {
       lock.updateTreeNode(outerTree, path, expand);
   }

   static HashMap getSharedCache() {
       return methodMap;
   }

   static LinkedList getSharedQueue() {
       return eventQueue;
   }

   static void putInCache(
       HashMap requestLookup, LinkedList requestList,
       Object postData, String returnVal) {
       addRecent(requestLookup, requestList, postData, returnVal);
   }

   static VariablePanel getTreeWrapper(DebugController lock) {
       return lock.panel;
   }

   static SignatureInfo2 resolveMethod(com.sun.jdi.Method method, List typeArguments) {
       return buildMethodInfo(method, typeArguments);
   }

   static FieldEntry[] getFieldsArray(ReferenceType type) {
       return getLocalVariables(type);
   }

   static boolean isAccessibleFrom(ReferenceType container, String type, ReferenceType allowedBase, Accessible field) {
       return isAccessible(container, type, allowedBase, field);
   }

   static String componentSignature(TypeComponent field) {
       return getComponentSignature(field);
   }

   /**
    * Returns the live map of this controller's own suspension counts, not a copy.
    */
   static HashMap getObjectCache(DebugController lock) {
       return lock.threadStates;
   }

   static EventRequestManager getRequestManager(DebugController lock) {
       return lock.requestManager;
   }

   static HashMap getPendingValues(DebugController lock) {
       return lock.stepRequests;
   }

   static void showPopup(DebugController lock, NodeBase rootNode, Component parentComponent, String spaceChars, boolean forceExpand,
                               String expression, Point where) {
       lock.showNodePopup(rootNode, parentComponent, spaceChars, forceExpand, expression, where);
   }

   /**
    * Replaces the bits deferred to the next poll and returns the value it set.
    */
   static int setCurrentLevel(DebugController lock, int level) {
       lock.controllerState = level;
       return level;
   }

   static void pauseThread(DebugController lock, ThreadReference thread) {
       lock.suspendThreadAndResumeVm(thread);
   }

   /**
    * Sets the invocation state that blocks inspection and returns it.
    */
   static int setPendingCount(DebugController lock, int count) {
       lock.errorCount = count;
       return count;
   }

   static String setPendingName(DebugController lock, String cmd) {
       lock.statusMessage = cmd;
       return cmd;
   }

   /**
    * Class.forName with one argument uses this class's loader and initializes the class.
    */
   static Class loadClassByName(String locatorName) {
       try {
           return Class.forName(locatorName);
       }
       catch(ClassNotFoundException cnfe) {
           // Translate to a linkage error.
           throw new NoClassDefFoundError(cnfe.getMessage());
       }
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key.
   private static String decode(String text) {
       char[] chars = text.toCharArray();
       int length = chars.length;
       for (int index = 0; index < length; index++) {
           int pos = index;
           char original = chars[pos];
           int key;
           // The key cycles every five characters by position, and XOR with the same key undoes
           // itself, so applying the method twice returns the input.
           switch (index % 5) {
               case 0:
                   key = 127;
                   break;
               case 1:
                   key = 86;
                   break;
               case 2:
                   key = 38;
                   break;
               case 3:
                   key = 42;
                   break;
               default:
                   key = 23;
                   break;
           }
           chars[pos] = (char) (original ^ key);
       }
       return new String(chars);
   }
}
