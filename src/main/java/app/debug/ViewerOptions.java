/*
 * Holds the initial data for a viewer: an expression, a name and the ViewerComponent entry it
 * belongs to. The viewer itself is attached later through setViewer. update re-registers the entry
 * with DebugController, but only while that viewer's component is on screen.
 */
package app.debug;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;

class ViewerOptions
        implements ViewerInitData {

    private String expression;

    private String name;

    /**
     * The component that update registers with the helper, and that getState exposes.
     */
    private ViewerComponent entry;

    private Viewer viewer;

    private final DebugController helper;

    public ViewerOptions(final DebugController helper, final String expression, final String name, final ViewerComponent entry) {
        super();
        this.helper = helper;
        this.expression = expression;
        this.name = name;
        this.entry = entry;
    }

    public String getExpression() {
        return expression;
    }

    public String getName() {
        return name;
    }

    /**
     * A no-op until setViewer has supplied a viewer, and whenever its component is not showing.
     */
    public void update() {
        if (viewer != null && viewer.getComponent().isShowing()) {
            helper.registerProvider(entry);
        }
    }

    /**
     * Static accessors let package code read the entry and attach the viewer without instance
     * methods.
     */
    static ViewerComponent getState(ViewerOptions options) {
        return options.entry;
    }

    static void setViewer(ViewerOptions options, Viewer viewer) {
        options.viewer = viewer;
    }
}
