/*
 * Performs one method or constructor invocation in the debuggee through JDI and hands the outcome
 * to the Swing event thread. The constructor checks that the owner reports the thread ready,
 * deletes step requests, clears pending values, decrements a per-thread counter from the owner's
 * object cache and detects constructors; a failure sets failed and may show a message. run calls
 * invokeTarget unless failed is set. It always posts an EvalResultTask carrying result, threw,
 * completed, failed and errorMessage through SwingUtilities.invokeLater.
 */
package app.debug;

import app.ui.Dialogs2;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class InvokeTask implements Runnable {
    private Object target;
    private ThreadReference thread;
    private Method method;
    private List sourceArgs;
    private List args;
    private boolean resumeAfter;
    private Component parent;
    private String title;
    private boolean singleThreaded;
    private String description;
    private IntHolder threadInfo;
    private boolean isConstructor;
    private ClassType classType;
    private Value result;
    private boolean threw;
    private boolean completed;
    private String errorMessage;
    private String[] argNames;
    /**
     * Set when setup or invocation cannot proceed; run skips the invocation when it is set and
     * passes it on to the result task.
     */
    private boolean failed;

    private final DebugController owner;

    public InvokeTask(
            DebugController parent2,
            Object target,
            ThreadReference thread,
            Method method,
            List sourceArgs,
            List args,
            boolean resumeAfter,
            Component parent, String title,
            boolean singleThreaded, String description,
            String[] argNames) {
        this.owner = parent2;

        failed = false;
        // If the thread is not ready, only owner is assigned and failed is true, so run posts a
        // failure result without invoking anything.
        if (!parent2.isThreadReady(thread)) {
            Dialogs2.showMessageIn(
                    parent,
                    xorDecode(""));
            failed = true;
            return;
        }

        this.target = target;
        this.thread = thread;
        this.method = method;
        this.sourceArgs = sourceArgs;
        this.args = args;
        this.resumeAfter = resumeAfter;
        this.parent = parent;
        this.title = title;
        this.singleThreaded = singleThreaded;
        this.description = description;
        this.argNames = argNames;
        // Per-thread counter looked up in the owner's object cache by thread; it may be null,
        // which the decrement below checks.
        this.threadInfo = (IntHolder)
                DebugController.getObjectCache(parent2).get(this.thread);

        try {
            // All current step requests are copied into a new list and passed to
            // deleteEventRequests; nothing is deleted when the request manager is null.
            if (DebugController.getRequestManager(parent2) != null) {
                DebugController.getRequestManager(parent2).deleteEventRequests(
                        new ArrayList(DebugController.getRequestManager(parent2).stepRequests()));
            }
            DebugController.getPendingValues(parent2).clear();
            if (threadInfo != null) {
                threadInfo.value--;
            }
            isConstructor = this.method.isConstructor();
            // A constructor call on an object target uses that object's reference type as the
            // ClassType to instantiate; for a ClassType target, invokeTarget uses the target
            // itself.
            if (isConstructor && this.target instanceof ObjectReference) {
                classType = (ClassType)
                        ((ObjectReference) this.target).referenceType();
            }
        } catch (VMOutOfMemoryException e) {
            Dialogs2.showMessageIn(
                    this.parent,
                    xorDecode(""));
            failed = true;
        } catch (ObjectCollectedException e) {
            Dialogs2.showMessageIn(
                    this.parent,
                    xorDecode(""));
            failed = true;
        } catch (VMDisconnectedException e) {
            failed = true;
        }
    }

    /**
     * The result is posted to the Swing event thread with invokeLater whether or not the
     * invocation ran, so the result task also sees constructor-time failures.
     */
    public void run() {
        if (!failed) {
            invokeTarget();
        }
        SwingUtilities.invokeLater(
                new EvalResultTask(
                        this.owner,
                        parent,
                        failed,
                        result,
                        threw,
                        completed,
                        resumeAfter,
                        description,
                        title,
                        threadInfo,
                        errorMessage,
                        thread,
                        argNames
                )
        );
    }

    /**
     * Dispatches on the kind of target: an ObjectReference gets invokeMethod, or newInstance on
     * its class type for constructors; a ClassType gets a static invokeMethod or newInstance. Any
     * other target leaves result null but still marks the call completed.
     */
    public void invokeTarget() {
        try {
            if (target instanceof ObjectReference) {
                if (isConstructor) {
                    result = classType.newInstance(
                            thread, method, args, 0);
                } else {
                    // When singleThreaded is set, the option passed is INVOKE_NONVIRTUAL, so the
                    // method is dispatched non-virtually; every other call passes 0 as its
                    // options.
                    result = ((ObjectReference) target).invokeMethod(
                            thread, method, args, singleThreaded ? ObjectReference.INVOKE_NONVIRTUAL : 0);
                }
            } else if (target instanceof ClassType) {
                if (isConstructor) {
                    result = ((ClassType) target).newInstance(
                            thread, method, args, 0);
                } else {
                    result = ((ClassType) target).invokeMethod(
                            thread, method, args, 0);
                }
            }
            completed = true;
        } catch (InvalidTypeException e) {
            errorMessage = e.getMessage();
        } catch (ClassNotLoadedException e) {
            errorMessage = xorDecode("") + e.className() +
                    xorDecode("");
        } catch (IncompatibleThreadStateException e) {
            errorMessage =
                    xorDecode("");
        } catch (VMOutOfMemoryException e) {
            errorMessage =
                    xorDecode("");
        } catch (InvocationException e) {
            // An exception thrown inside the debuggee counts as a completed call: threw is set and
            // the thrown exception object becomes the result.
            threw = true;
            result = e.exception();
            completed = true;
        } catch (VMDisconnectedException e) {
            // Disconnection is reported as a failure rather than as an error message.
            failed = true;
        } catch (UnsupportedOperationException e) {
            errorMessage = xorDecode("") +
                    (isConstructor ? xorDecode("") : xorDecode(""));
        }
    }

    /**
     * XORs each character with a key value chosen by its position modulo 5; applying the transform
     * twice returns the input.
     */
    private static String xorDecode(String s) {
        char[] c = s.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; i++) {
            c[i] = (char) (c[i] ^ (
                    switch (i % 5) {
            case 0 -> 113;
            case 1 -> 56;
            case 2 -> 15;
            case 3 -> 40;
            default -> 10;
        }
            ));
        }
        return new String(c);
    }
}
