/*
 * Message listener that stores a method name, parameter type names, a synchronous flag and a
 * parent component; on each message it casts the received listener to DebugController and calls
 * startInvocation with them.
 */
package app.debug;

import app.ui.MessageListener;

import java.awt.Component;

class MethodCallAction implements MessageListener {
    private String methodName;
    private String[] paramTypes;
    private boolean synchronous;
    private Component parent;

    public MethodCallAction(String methodName, String[] paramTypes, boolean synchronous, Component parent) {
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.synchronous = synchronous;
        this.parent = parent;
    }

    public void onMessage(ThreadListener r) {
        ((DebugController) r).startInvocation(methodName, paramTypes, synchronous, parent);
    }
}
