/*
 * Global listener, registered by FocusTracker for focus, mouse and mouse-motion events, that makes
 * focus follow the mouse into registered containers. It records the last component to gain focus
 * in each container. When the pointer enters a container, or a button dragged into one is released
 * there, it queues a DeferredFocusRequest. That request returns focus to the remembered component,
 * or to the container's default focus if none is visible.
 */
package app.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

class FocusEventDispatcher implements AWTEventListener {
    public void eventDispatched(AWTEvent event) {
        Component component;
        int i = event.getID();
        // 504 is MOUSE_ENTERED. Entering with a button held only records the component, so focus
        // moves on the later release (502) rather than in the middle of a drag.
        if (i == 504 && ((MouseEvent)event).getModifiers() != 0) {
            FocusTracker.setFocusOwner(((ComponentEvent)event).getComponent());

            return;
        }

        if (i == 504) {
            FocusTracker.setFocusOwner(null);
        }

        if (i == 502 && FocusTracker.getFocusOwner() == null) {
            return;
        }

        // 501 is MOUSE_PRESSED, and a press ends any suppression that was set earlier.
        if (FocusTracker.isSuppressed() && i == 501) {
            FocusTracker.updateSuppressed(false);
        }

        // On moved, entered or pressed events, a component that reports focus while its window's
        // focus owner is a different component receives a synthetic FOCUS_LOST (1005).
        if (i == 503 || i == 504 || i == 501) {
            component = ((MouseEvent)event).getComponent();
            if (component.hasFocus()) {
                Component component1 = FocusTracker.resolveFocusOwner(component);
                if (component1 != null &&
                    component1 != component) {
                    component.dispatchEvent(new FocusEvent(component, 1005));
                }
            }
        }
        if (i != 1004 && i != 504 && i != 502) {
            return;
        }

        // On release, the component used is the one recorded when the pointer entered with a
        // button held, not the source of the release event.
        component = (i == 502) ? FocusTracker.getFocusOwner() :
            ((ComponentEvent)event).getComponent();
        Container container = FocusTracker.resolveContainer(component);
        if (container == null) {
            return;
        }
        ContainerFocusState state =
            (ContainerFocusState)FocusTracker.getContainerMap().get(container);
        // 1004 is FOCUS_GAINED, which only updates the remembered component.
        if (i == 1004) {
            state.focused = component;
        } else if (i == 504 || i == 502) {
            Component component1 = FocusTracker.resolveFocusOwner(component);
            if (component1 == null) {
                return;
            }

            if (FocusTracker.isSuppressed()) {
                return;
            }

            if (component1 instanceof JRootPane) {
                return;
            }
            if (state.focused != null && state.focused.isVisible()) {
                if (component1 == state.focused)
                    return;
                SwingUtilities.invokeLater(new DeferredFocusRequest(state.focused, false));
            } else {
                SwingUtilities.invokeLater(new DeferredFocusRequest(container, true));
            }
        }
    }
}
