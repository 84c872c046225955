package app.ui2;

import app.ui.AppUtils;

import java.awt.Component;

class ComponentUpdater implements Runnable {
    private Component component;

    public ComponentUpdater(Component component) {
        this.component = component;
    }

    public void run() {
        AppUtils.isComponentFocused(component);
    }
}
