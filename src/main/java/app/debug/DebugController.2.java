package app.debug;

import app.ui.AppUtils;
import app.ui.ContextMenu;
import app.ui.MainFrame;
import app.ui2.FileOperations;
import app.ui2.Refreshable;
import app.ui2.VariablePanel;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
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
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;

public class DebugController implements ThreadListener, ActionListener, Runnable, FileOperations, Refreshable {
    private static boolean debuggerPropertyMatch = System.getProperty(decodeString("")).startsWith(decodeString(""));
    private VirtualMachine vm;
    private VariablePanel panel;
    private HashMap threadStates = new HashMap<>();
    private boolean active2;
    private boolean attached;
    private boolean active3;
    private boolean dirty;
    private ThreadReference currentThread;
    private int flags;
    // Number of polls made while flags were pending
    private int errorCount2;
    private ThreadReference currentThread2;
    private int controllerState;
    private boolean stopped;
    private boolean busy;
    private boolean closed;
    private int countA = 0;
    private int countB = 0;
    private int logLevel = 2;
    private int pollInterval = 500;
    private int classCount;
    private int stepDepth;
    private ThreadReference stepThread;
    private ThreadReference focusThread;
    private BreakpointRequest breakpointRequest;
    private ThreadReference deferredThread;
    private String currentClassName;
    private int breakpointLine;
    private int lastEvent = -2;
    private boolean hasPendingEvent;
    private static int instanceCount = 1;
    private HashMap expandedNodes = new HashMap<>();
    private HashMap threadNodes = new HashMap<>();
    private ThreadReference lastThread;
    private HashMap breakpointClasses = new HashMap<>();
    private HashMap fieldCache = new HashMap<>();
    private HashMap classRules = new HashMap<>();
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
    private int busyCount = 0;
    public static HashMap reflectCache;
    private HashMap exceptionMap;
    private EventRequestManager requestManager;
    private HashMap stepRequests;
    private HashMap accessWatchpoints = new HashMap<>();
    private HashMap exceptionRequests = new HashMap<>();
    private long lastTime;
    private static int interval;

    private static final int FLAG_RESUME = 1;
    private static final int DEFAULT_LIMIT = 2;
    private static final int FLAG_REFRESH     = 0x04;
    private static final int FLAG_HALT = 0x10;
    private static final int NINE = 9;
    private static final int TWO = 2;
    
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
        int eventCount = controllerState;
        controllerState = 0;
        int processed = 0;
        while (processed < 20) {
            EventSet events = null;
            try {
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
                events.resume();
            } catch (VMDisconnectedException ex) {
                return 0;
            } catch (VMOutOfMemoryException ex) {
                return 0;
            }
        }
        if (flags != 0) {
            errorCount2++;
            if (errorCount2 == 1 || errorCount2 == 5 || errorCount2 == 10
                    || errorCount2 % 20 == 0) {
                target = panel.r();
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
        if (processEvents && active3 && eventCount != 0) {
            if (!isStepping2()) {
                return eventCount;
            }
            applyEventFlags(eventCount);
            resumeVm();
            if ((eventCount & FLAG_HALT) != 0) {
                MainFrame.getInstance2().notifyListeners(this);
                if (panel != null) {
                    panel.y();
                }
            }
        }
        return eventCount;
    }

    private void shutdown() {
        if (!active3) {
            return;
        }
        releaseResources();
        MainFrame.resetSession();
    }

    private void releaseResources() {
        if (!active3) {
            return;
        }
        synchronized (this) {
            notifyAll();
        }
        active3 = false;
        dirty = false;
        panel.a((ThreadListener) null);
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
        AppUtils.removeMenuListenersRecursive((MenuElement) threadMenu, this);
        threadMenu = null;
        menuItems = null;
        if (fieldInfo != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) fieldInfo, this);
        }
        fieldInfo = null;
        buttonRow = null;
        if (breakMenu != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) breakMenu, this);
        }
        breakMenu = null;
        breakMenuItems = null;
        if (dialogPanel != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) dialogPanel, this);
        }
        dialogPanel = null;
        labelComponents = null;
        if (classMenu != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) classMenu, this);
        }
        classMenu = null;
        classMenuItems = null;
        if (exceptionMenu != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) exceptionMenu, this);
        }
        exceptionMenu = null;
        if (methodMenu != null) {
            AppUtils.removeMenuListenersRecursive((MenuElement) methodMenu, this);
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
    
    private int handleOtherEvent(Event event, boolean ignoreErrors) {
        if (event instanceof VMDeathEvent) {
            dirty = false;
            return 0;
        }
        if (!(event instanceof VMDisconnectEvent)) {
            if (!ignoreErrors) {
                MainFrame.printToOutput(decodeString("") + event + "\n", 0, true);
            }
            return 0;
        }
        shutdown();
        return 0;
    }

    private int handleEvent(Event event, boolean ignoreErrors) {
        if (event instanceof ExceptionEvent) {
            return 0;
        } else if (event instanceof BreakpointEvent) {
            if (ignoreErrors) {
                return 0;
            }
            ThreadReference thread = ((BreakpointEvent) event).thread();
            IntHolder state = (IntHolder) threadStates.get(thread);
            if (state != null && state.value > 0) {
                return 2;
            }
            if (focusThread != null) {
                if (!event.request().equals(breakpointRequest)) {
                    return 0;
                }
                if (!matchesFocusThread(thread, focusThread)) {
                    return 0;
                }
                deleteRequest((EventRequest) breakpointRequest);
                breakpointRequest = null;
                focusThread = null;
            }
            boolean isVmThread = locationClassName((BreakpointEvent) event).equals(
                    decodeString(""));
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
                if (busyCount == 2) {
                    handleInternalBreakpoint();
                    resetPendingState();
                    if (panel != null) {
                        panel.y();
                    }
                    return FLAG_HALT | FLAG_REFRESH | DEFAULT_LIMIT;
                }
                return FLAG_HALT | DEFAULT_LIMIT;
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
        } else if (event instanceof WatchpointEvent) {
            if (ignoreErrors) {
                return 0;
            }
            Field field = ((WatchpointEvent) event).field();
            ObjectReference object = ((WatchpointEvent) event).object();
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
                    decodeString(""));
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
                    decodeString(""));
            
            if (!isThreadTracked(thread)
                    && !connected) {
                suspendThread(thread);
            }
            if (busy && countA != 0 && stepThread != null
                    && logLevel == 1 && !stepThread.equals(thread)) {
                return 2;
            }
            currentThread2 = thread;
            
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
            setClassBreakpoints(((ClassPrepareEvent) event).referenceType());
            installPendingBreakpoint();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            requestClassPrepare();
            ThreadReference thread = ((ThreadStartEvent) event).thread();
            if (threadStates.get(thread) == null) {
                threadStates.put(thread, new IntHolder());
            }
            if (stopped && !connected && (!thread.name().equals(
                    decodeString("")) || !MainFrame.getInstance2().isActive())) {
                suspendThread(thread);
            }
            return 1;
        } else if (event instanceof ThreadDeathEvent) {
            ObjectReference thread = ((ThreadDeathEvent) event).thread();
            threadStates.remove(thread);
            if (matchesFocusThread(thread, focusThread)) {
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

    public void configureStepping(boolean busy, boolean closed, int interval) {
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

    public void setPollInterval(int interval) {
        pollInterval = interval;
    }
    
    public boolean isStepping() {
        return countA != 0 || countB != 0;
    }
    
    private int requestStep(ThreadReference thread, int depth, int size, boolean allowIntoLibraries) {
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
            AppUtils.showMessageIn(panel, decodeString(""));
            return 0;
        }
        try {
            if (thread.frameCount() > 0
                    && frameClassName(thread.frame(0))
                    .equals(decodeString(""))) {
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
        List exclusions = panel.n();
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
            request.addCountFilter(1);
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        try {
            request.setEnabled(true);
        } catch (IllegalThreadStateException ex) {
            AppUtils.showMessageIn(panel,
                    decodeString(""));
            stepRequests.remove(thread);
            deleteRequest(request);
            return 0;
        } catch (VMDisconnectedException ex) {
        } catch (VMOutOfMemoryException ex) {
        }
        resumeThread(thread);
        return 2;
    }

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
            panel.B();
        }
        boolean skipDirtyCheck = true;

        if (currentThread2 != null) {
            boolean threadVisible = false;
            Object selectedObject = panel.r();
            if (selectedObject != null
                    && selectedObject instanceof ThreadReference && selectedObject.equals(currentThread2)) {
                if (currentThread2.equals(selectedObject)) {
                    threadVisible = true;
                }
            } else {
                threadVisible = true;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) threadNodes.get(currentThread2);

                hasPendingEvent = true;
                panel.a(node);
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
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setResumeMode(int mode) {
        lastEvent = mode == 1 ? -1 : -2;
        classCount = lastEvent;
    }
}
