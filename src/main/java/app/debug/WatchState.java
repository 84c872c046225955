/*
 * Pairs a JDI watchpoint request with a WeakHashMap cache. The cache's entries can vanish once
 * their keys are no longer strongly reachable elsewhere.
 */
package app.debug;

import com.sun.jdi.request.WatchpointRequest;

import java.util.WeakHashMap;

class WatchState {
    public WatchpointRequest request;

    WatchState() {
    }

    /**
     * A weak-key map, so entries disappear once their keys are no longer strongly reachable;
     * callers must allow for a missing entry.
     */
    public WeakHashMap cache = new WeakHashMap();
}
