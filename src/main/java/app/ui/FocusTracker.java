/*
 * Static registry behind focus-follows-mouse. install gives a container its own
 * ContainerFocusState and attaches the shared mouse listeners, and uninstall removes them.
 * FocusEventDispatcher uses the package accessors to find a component's registered ancestor and
 * its window's focus owner. The global AWT listener is added while enabled is false and removed
 * when enabled becomes true. While suppressed is set, no focus is restored until the next mouse
 * press clears it.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class FocusTracker {
    /**
     * Created lazily by install; until then resolveContainer returns null, so the dispatcher never
     * reads a null map.
     */
    private static HashMap containerMap;

    private static MouseListener mouseListener;

    private static MouseMotionListener mouseMotionListener;

    static {
        mouseListener = new PanelMouseAdapter();
        mouseMotionListener = new EmptyMouseMotionListener();
    }

    private static Component focusOwner;

    private static AWTEventListener eventListener = new FocusEventDispatcher();

    /**
     * The initial value comes from PlatformInfo.isTypeOne; when it is false, the static block
     * below adds the AWT listener as the class loads.
     */
    private static boolean enabled = PlatformInfo.isTypeOne();

    private static boolean suppressed;

    static {
        // Mask 52 is FOCUS_EVENT_MASK | MOUSE_EVENT_MASK | MOUSE_MOTION_EVENT_MASK (4 + 16 + 32).
        if (!enabled)
            Toolkit.getDefaultToolkit().addAWTEventListener(eventListener, 52L);
    }

    public static void install(Container container) {
        if (containerMap == null)
            containerMap = new HashMap<>();

        ContainerFocusState state = new ContainerFocusState(container);
        // Installing the same container again replaces its state, which drops the remembered
        // focus, and adds the listeners a second time.
        containerMap.put(container, state);
        container.addMouseListener(mouseListener);
        container.addMouseMotionListener(mouseMotionListener);
    }

    public static void uninstall(Container container) {
        if (containerMap != null)
            containerMap.remove(container);

        // Clears the record of a button-held enter that lies inside the container being removed,
        // so a later release cannot target it.
        if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, container))
            focusOwner = null;

        container.removeMouseListener(mouseListener);
        container.removeMouseMotionListener(mouseMotionListener);
    }

    private static Container findRegisteredContainer(Component component) {
        if (containerMap == null)
            return null;
        // Walks up the parent chain until it reaches a registered container or null; a component
        // that is itself registered returns itself.
        while (component != null && !containerMap.containsKey(component)) {
            component = component.getParent();
        }
        return (Container)component;
    }

    private static Component getWindowFocusOwner(Component component) {
        Window window = null;
        // A Window counts as its own window; otherwise the nearest window ancestor is used, and
        // the result is null when the component is in no window.
        if (component instanceof Window) {
            window = (Window)component;
        } else {
            window = SwingUtilities.getWindowAncestor(component);
        }
        if (window == null) {
            return null;
        }

        return window.getFocusOwner();
    }

    public static void setSuppressed(boolean status) {
        suppressed = status;
    }

    public static void setEnabled(boolean status) {
        // Returns early when nothing changes, so together with the static block the listener is
        // registered at most once.
        if (enabled == status)
            return;
        enabled = status;

        if (!enabled) {
            Toolkit.getDefaultToolkit().addAWTEventListener(eventListener, 52L);
        } else {
            Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static Component setFocusOwner(Component owner) {
        return focusOwner = owner;
    }
    static Component getFocusOwner() {
        return focusOwner;
    }
    static boolean isSuppressed() {
        return suppressed;
    }
    static boolean updateSuppressed(boolean status) {
        return suppressed = status;
    }
    static Component resolveFocusOwner(Component component) {
        return getWindowFocusOwner(component);
    }
    static Container resolveContainer(Component component) {
        return findRegisteredContainer(component);
    }
    static HashMap getContainerMap() {
        return containerMap;
    }
}
