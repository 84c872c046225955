/*
 * Per-container record that FocusTracker keeps: the registered container and its last focused
 * child.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;

class ContainerFocusState {
    public Container container;
    public Component focused;

    public ContainerFocusState(Container container) {
        this.container = container;
    }
}
