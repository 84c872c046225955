/*
 * BorderLayout that, after normal placement, checks whether the added component is the window's
 * tool bar. When it is, it records the constraint used and the tool bar's current orientation in
 * the window; other components are laid out unchanged.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;

class OrientationLayout extends BorderLayout {
    private final MainFrame window;

    OrientationLayout(MainFrame window) {
        this.window = window;
    }

    @Override
    public void addLayoutComponent(Component cp, Object obj) {
        super.addLayoutComponent(cp, obj);
        if (cp == MainFrame.getToolBar(this.window)) {
            MainFrame.setToolBarConstraints(this.window, obj);
            MainFrame.setToolBarOrientation(this.window, MainFrame.getToolBar(this.window).getOrientation());
        }
    }
}
