/*
 * Keeps one application window that lives either as an internal frame inside the shared desktop
 * pane or as its own native frame, and moves its content pane, menus and bounds between the two on
 * request. Static state (the desktop, the main frame, the list of live instances, the active
 * handle and the global view, menu, toolbar and frame styles) is shared by every handle, so
 * initDesktop must run before any handle is built or shown in internal mode. Mode switches go
 * through convertToInternal and convertToExternal, which build the new frame, hand over the
 * content pane, re-run the menu and style callbacks and then dispose the old frame. The static
 * style setters first loop over all instances, then update the main frame and the radio groups of
 * the lazily built style menus.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameListener;

/**
 * Wraps a window that shows either as an internal frame on the desktop pane, or as a native frame,
 * and allows the window to move between these two states at runtime.
 * <p/>
 * A WindowHandle instance is always just one of them at a time.
 */
public abstract class WindowHandle implements Orderable
{
    /**
     * Bit values passed to the toolbar's updateSelected by updateToolBarStyle; the combined
     * constants below OR these bits together.
     */
    public static final int MODE_INTERNAL = 0x01;

    public static final int MODE_EXTERNAL = 0x02;

    public static final int MODE_ICONIFIED = 0x04;

    /**
     * 0x01 | 0x04 = 0x05; updateToolBarStyle sends this for an internal frame when the menu style
     * is not STATE_TWO.
     */
    public static final int MODE_NORMAL_FLAG = MODE_INTERNAL | MODE_ICONIFIED;

    /**
     * 0x02 | 0x04 = 0x06, so it shares the iconified bit with MODE_NORMAL_FLAG but not the
     * internal bit.
     */
    public static final int MODE_MAXIMIZED = MODE_EXTERNAL | MODE_ICONIFIED;

    /**
     * Whether handles are shown as internal frames on the desktop.
     */
    protected static boolean internalEnabled = true;

    /**
     * One of the following will always be null, depending on whether this handle is
     * currently internal or external.
     */
    protected NativeTitleFrame nativeFrame;

    /**
     * You should NOT hold onto a handle to internalFrame in most cases, as it may be null as we switch between modes.
     */
    protected MaximizableInternalFrame internalFrame;

    /**
     * The JFrame hosting this handle: the main frame in internal mode, otherwise the native frame.
     */
    protected JFrame frame;

    /**
     * Kept after construction because every frame built by a mode switch takes its frame icon or
     * icon image from it; it must not be null when a native frame is built, since its image is
     * read with getImage.
     */
    private ImageIcon icon;

    /**
     * Given to each new native frame at construction; afterwards the live title is read from and
     * written to the frame itself, and setTitle does not update this field.
     */
    private String title;

    /**
     * True only while an internal frame is being closed and disposed, so cascadeAll and
     * selectTopFrame skip this handle during that teardown.
     */
    protected boolean disposing = false;

    /**
     * One entry per nMenuItems given to the constructor; their text is reset on every mode switch,
     * they are disabled in native mode while internal display is off globally, and all share
     * menuListener.
     */
    protected MaskedMenuItem[] menuItems;

    /**
     * Shared desktop pane that every internal frame is added to; set by initDesktop and read by
     * getFrameSize, setShown, the conversions and selectTopFrame.
     */
    protected static JDesktopPane desktop;

    /**
     * Assigned to frame for every handle that is internal, both in the constructor and in
     * convertToInternal.
     */
    protected static JFrame mainFrame;

    /**
     * Every constructed handle is added here and removed only by closeFrame2; the static mode and
     * style setters iterate it, and cascadeAll sorts it in place.
     */
    protected static ArrayList instances = new ArrayList();

    /**
     * Passed as the fourth constructor argument to each MaximizableInternalFrame built here; since
     * it is read at creation, changing it affects only frames created afterwards.
     */
    protected static boolean preferInternal;

    /**
     * Maximized state remembered while it cannot be applied (no internal frame or no desktop yet)
     * and carried across mode switches; applyMaximized clears it once the state has been applied
     * to a frame on a desktop.
     */
    protected boolean preferMaximized;

    /**
     * Normal size of an internal frame that was maximized when converted to native;
     * convertToInternal restores it as the normal size so the frame does not take the maximized
     * native window size.
     */
    protected Dimension savedSize;

    /**
     * Normal location saved alongside savedSize when a maximized internal frame becomes native;
     * convertToInternal puts the frame back there, or at 0,0 if nothing was saved.
     */
    protected Point savedLocation;

    public static WindowListener NOOP_WINDOW_LISTENER = new RevalidateOnRestoreListener();

    /**
     * Constructor flag bit; when set, the handle starts as a native frame even while internal
     * display is enabled.
     */
    public static final int FLAG_ONE = 0x01;

    /**
     * Created per handle in the constructor and attached to every item in menuItems;
     * releaseListeners detaches and drops it.
     */
    private ActionListener menuListener;

    /**
     * Last list given to setMenus; reapplyMenus rebuilds menu bars from it after a mode or frame
     * style change, and registerAccelerators casts every entry to JMenuItem.
     */
    protected List menus;

    /**
     * Next cascade position.
     */
    private static int cascadeX = 0, cascadeY = 0;

    /**
     * Used by cascadeAll to sort instances before placing them, so the cascade follows this
     * ordering rather than creation order.
     */
    public static java.util.Comparator orderComparator = new IconIndexComparator();

    /**
     * Iconify request recorded while the internal frame has no desktop pane yet; setShown applies
     * it right after adding the frame to the desktop.
     */
    private boolean pendingIconify;

    /**
     * Resolved once by the static initializer; if any of the three lookups fails all three are set
     * to null together, and every caller checks for null before invoking.
     */
    private static Method setStateMethod, getStateMethod, getFrameCapsMethod;

    /**
     * Handle whose frame is active: set by activate, cleared by deactivate and clearActive;
     * selectTopFrame only looks for a new one while this is null.
     */
    protected static WindowHandle activeFrame;

    /**
     * Resolved in its own try block so that a failure here leaves the other three methods intact;
     * exposed only through getExtendedStateMethod().
     */
    private static Method getExtendedStateMethod;

    private static Dimension EMPTY_SIZE = new Dimension(0, 0);

    /**
     * One shared instance handed out by getEmptyInsets, so any caller that changes its fields
     * changes them for all callers.
     */
    private static Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    /**
     * Class cache for the reflective lookups; each entry is loaded the first time the static
     * initializer needs it, through loadClass.
     */
    static Class frameClass, internalFrameClass, toolkitClass;

    static {
        // Any Throwable, including the NoClassDefFoundError thrown by loadClass, is caught so
        // class initialization still completes with the methods set to null.
        try {
            setStateMethod = (frameClass == null ? frameClass = loadClass(decode("")) : frameClass)
                    .getMethod(decode(""), new Class[]{int.class});
            getStateMethod = (frameClass == null ? frameClass = loadClass(decode("")) : frameClass)
                    .getMethod(decode(""), (Class[]) null);
            getFrameCapsMethod = (internalFrameClass == null ? internalFrameClass = loadClass(decode("")) : internalFrameClass)
                    .getMethod(decode(""), new Class[]{int.class});
        } catch (Throwable e) {
            setStateMethod = null;
            getStateMethod = null;
            getFrameCapsMethod = null;
        }

        // A failure here leaves getExtendedStateMethod null and is otherwise ignored.
        try {
            getExtendedStateMethod = (toolkitClass == null ? toolkitClass = loadClass(decode("")) : toolkitClass)
                    .getMethod(decode(""), (Class[]) null);
        } catch (Throwable e) {}
    }

    /**
     * Takes effect only for internal frames created afterwards, because the value is read by the
     * constructor and by convertToInternal.
     */
    public static void setPreferInternal(boolean opt) {
        preferInternal = opt;
    }

    public static boolean isPreferInternal() {
        return preferInternal;
    }

    /**
     * Must run before any handle is constructed in internal mode, since the constructor copies
     * mainFrame into frame and later calls add frames to desktop.
     */
    public static void initDesktop(JDesktopPane desk, JFrame frame) {
        desktop = desk;
        mainFrame = frame;
    }

    /**
     * Builds the first frame, adds the handle to the shared list and wires its listeners. Example:
     * with internalEnabled true and flags 0, an invisible internal frame with an empty title is
     * built and frame becomes mainFrame; with flags 1, or with internalEnabled false, a native
     * frame with the given title is built and frame is that native frame. The menu items get their
     * second text only in the native case.
     */
    public WindowHandle(int flags, ImageIcon icon, String title, int nMenuItems) {
        this.icon = icon;
        this.title = title;
        menuItems = new MaskedMenuItem[nMenuItems];
        for (int i = 0; i < nMenuItems; i++)
            menuItems[i] = new MaskedMenuItem(decode(""), null);
        // Flag 1 forces a native frame
        boolean preferInternalLoc = (flags & FLAG_ONE) != 0;

        // FLAG_ONE overrides the global setting only towards native; there is no flag that forces
        // internal mode.
        if (internalEnabled && !preferInternalLoc) {
            internalFrame = new MaximizableInternalFrame(this, "", true, preferInternal, true, true);
            internalFrame.setFrameIcon(icon);
            // Start it off invisible
            internalFrame.setVisible(false);
            // Natural closes are intercepted
            internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame = mainFrame;
        } else {
            nativeFrame = new NativeTitleFrame(title);
            nativeFrame.setIconImage(icon.getImage());
            nativeFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame = nativeFrame;
        }
        // The loop condition is false from the start in internal mode, because nativeFrame is
        // still null after the internal branch.
        for (int i = 0; nativeFrame != null && i < menuItems.length; i++) {
            menuItems[i].setText(decode(""));
            if (!internalEnabled)
                menuItems[i].setEnabled(false);
        }
        ((JComponent) getContentContainer()).setOpaque(true);
        // From here on the static setters and cascadeAll reach this handle, until closeFrame2
        // removes it.
        instances.add(this);
        // Exactly one listener is attached, matching the frame kind; the conversions move it to
        // the new frame when the mode changes.
        if (internalFrame != null)
            internalFrame.addInternalFrameListener(internalListener);
        else
            nativeFrame.addWindowListener(windowListener);
        menuListener = new ToolbarActionListener(this);
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i].addActionListener(menuListener);
        // Focus tracking is installed only for internal frames; convertToExternal and closeFrame2
        // uninstall it again.
        if (internalFrame != null)
            FocusTracker.install(internalFrame);
    }

    /**
     * nativeFrame is checked first; after closeFrame2 both fields are null and this returns null.
     */
    protected Container getFrameContainer() {
        if (nativeFrame != null)
            return nativeFrame;
        return internalFrame;
    }

    public void focusFrame() {
        getFrameContainer().requestFocus();
    }

    /**
     * After a mode switch both frame kinds have held the same pane object, since the conversions
     * move the content pane rather than copy its children.
     */
    protected Container getContentContainer() {
        if (nativeFrame != null)
            return nativeFrame.getContentPane();
        return internalFrame.getContentPane();
    }

    public Container getContentPane() {
        return getContentContainer();
    }

    /**
     * Native frames always get a menu bar with flags 2 applied; internal frames get one with flags
     * 4 only while frameStyle is STATE_TWO, otherwise their bar is removed. Entries that are not
     * JMenu are skipped. menus may be null only in the internal branch that hides the bar, because
     * the other branches iterate it.
     */
    protected void setMenus(List menus) {
        this.menus = menus;
        if (internalFrame == null) {
            // When external, we always use a menu bar
            JMenuBar bar = nativeFrame.getJMenuBar();
            if (bar == null) {
                bar = new JMenuBar();
                nativeFrame.setJMenuBar(bar);
            } else
                bar.removeAll();
            for (int i = 0; i < menus.size(); i++) {
                if (!(menus.get(i) instanceof JMenu))
                    continue;
                JMenu m = (JMenu) menus.get(i);
                MnemonicMenu.applyFlags(m, 2);
                bar.add(m);
            }
            MnemonicMenu.applyFlags(bar, 2);
        } else {
            // frameStyle is static, so setFrameStyle must call reapplyMenus on every handle for a
            // change to reach existing internal frames.
            if (frameStyle == STATE_TWO) {
                // show them
                JMenuBar bar = internalFrame.getJMenuBar();
                if (bar == null) {
                    bar = new JMenuBar();
                    internalFrame.setJMenuBar(bar);
                } else
                    bar.removeAll();
                for (int i = 0; i < menus.size(); i++) {
                    if (!(menus.get(i) instanceof JMenu))
                        continue;
                    JMenu m = (JMenu) menus.get(i);
                    MnemonicMenu.applyFlags(m, 4);
                    bar.add(m);
                }
                MnemonicMenu.applyFlags(bar, 4);
            } else {
                // hide them
                internalFrame.setJMenuBar(null);
            }
        }
    }

    /**
     * Only a ButtonPanel toolbar is updated. Example: a native frame sends MODE_EXTERNAL (0x02);
     * an internal frame sends MODE_ICONIFIED (0x04) when menuStyle is STATE_TWO and
     * MODE_NORMAL_FLAG (0x05) otherwise.
     */
    protected void updateToolBarStyle() {
        JToolBar tb = getToolBar();
        if (tb == null)
            return;
        if (!(tb instanceof ButtonPanel))
            return;
        int state = 0;
        if (nativeFrame != null) {
            state = MODE_EXTERNAL;
        } else {
            if (menuStyle == STATE_TWO)
                state = MODE_ICONIFIED;
            else
                state = MODE_NORMAL_FLAG;
        }
        ((ButtonPanel) tb).updateSelected(state);
    }

    /**
     * Returns the area frames are placed in; with onScreen, limited to the screen size.
     */
    protected Dimension getFrameSize(boolean onScreen) {
        // Example: a 1600x1000 desktop on a 1440x900 screen gives 1600x1000 with onScreen false
        // and 1440x900 with onScreen true; each axis is clamped separately. Native frames always
        // get the full screen size.
        if (internalFrame != null) {
            // Component.getSize returns a new Dimension, so clamping it below does not resize the
            // desktop.
            Dimension act = desktop.getSize();
            if (!onScreen)
                return act;
            // Now take the smallest of each
            Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
            if (scr.width < act.width)
                act.width = scr.width;
            if (scr.height < act.height)
                act.height = scr.height;
            return act;
        } else
            return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Moves the frame back into the visible area if required; returns whether it was moved.
     */
    public boolean ensureVisible() {
        boolean moved = false;
        Point curLoc = getFrameContainer().getLocation();
        Dimension bounds = getFrameSize(false);
        Dimension curSize = getFrameContainer().getSize();
        // Frame has no size yet
        if (curSize.width <= 0 || curSize.height <= 0)
            pack2();
        // Shrink to the available area
        if (curSize.width > bounds.width || curSize.height > bounds.height) {
            // Each side is clamped separately, so a 1000x500 frame in 800x600 bounds becomes
            // 800x500.
            getFrameContainer().setSize(Math.min(curSize.width, bounds.width), Math.min(curSize.height, bounds.height));
            curSize = getFrameContainer().getSize();
        }
        // Typical move test for bounds
        int ALLOW = 10;
        // Example with 800x600 bounds and ALLOW 10: a frame at (50, 595) lies below 590 and is
        // cascaded; a 300 wide frame at (-295, 20) has its right edge at 5, under 10, and is
        // cascaded; a frame at (50, -20) only has its y set to 0.
        if (curLoc.y > bounds.height - ALLOW || curLoc.x + curSize.width < ALLOW || curLoc.x > bounds.width - ALLOW) {
            // Out of view, so cascade the window location
            cascadeLocation();
            moved = true;
        } else if (curLoc.y < 0) {
            getFrameContainer().setLocation(curLoc.x, 0);
            moved = true;
        }
        return moved;
    }

    /**
     * Places the frame at the shared cascade offsets wrapped by the free space, then advances both
     * offsets by twice the content font size. Example: bounds 800x600 and a 400x300 frame give mx
     * 400 and my 300; with both offsets at 420 the frame goes to (20, 120), and with a 12 point
     * font both offsets then become 444.
     */
    protected void cascadeLocation() {
        Dimension bounds = getFrameSize(false);
        Dimension curSize = getFrameContainer().getSize();
        int mx = bounds.width - curSize.width;
        // A modulus of at least 1 keeps % from dividing by zero when the frame fills or exceeds
        // the area; that axis then always gets 0.
        if (mx <= 0)
            mx = 1;
        int my = bounds.height - curSize.height;
        if (my <= 0)
            my = 1;
        getFrameContainer().setLocation(cascadeX % mx, cascadeY % my);
        int scale = ((int) (2 * getContentContainer().getFont().getSize()));
        cascadeX += scale;
        cascadeY += scale;
        // The offsets only grow, so a negative value can only come from the sum wrapping past
        // Integer.MAX_VALUE; they restart at 0 then.
        if (cascadeX < 0)
            cascadeX = 0;
        if (cascadeY < 0)
            cascadeY = 0;
    }

    /**
     * Cascades all internal frames.
     *
     * @param resetSize if true then all frames are resized also to 3/4 of whatever
     *                  largest size is imposed
     */
    public static void cascadeAll(boolean resetSize) {
        // Restarting the shared offsets at 0,0 makes the first eligible frame land in the top left
        // corner.
        cascadeX = 0;
        cascadeY = 0;
        // Sorts the shared instances list itself, so its order stays changed for later iteration.
        java.util.Collections.sort(instances, orderComparator);
        for (int i = 0; i < instances.size(); i++) {
            WindowHandle cur = ((WindowHandle) instances.get(i));
            if (cur.internalFrame == null)
                continue; // Native frames are not cascaded
            else if (cur.disposing || cur.internalFrame.isIcon())
                continue;
            else if (cur.internalFrame.isMaximum() && !cur.applyMaximized(false))
                continue;
            if (resetSize)
                cur.resizeTo3Quarters();
            cur.cascadeLocation();
        }
    }

    /**
     * @return whether a new window opens maximized: it does while the active internal frame is maximized
     */
    public static boolean isMaximizeDefault() {
        return activeFrame != null && activeFrame.internalFrame != null && activeFrame.internalFrame.isMaximum();
    }

    /**
     * Example: screen-limited bounds of 1440x900 give 1080x675; with a minimum size of 1200x500
     * the width is raised to 1200 and the height stays 675.
     */
    protected void resizeTo3Quarters() {
        Dimension bounds = getFrameSize(true);
        int size4Maximum = bounds.width * 3 / 4;
        int size3Maximum = bounds.height * 3 / 4;
        Dimension minimumSize = getFrameContainer().getMinimumSize();
        if (size4Maximum < minimumSize.width)
            size4Maximum = minimumSize.width;
        if (size3Maximum < minimumSize.height)
            size3Maximum = minimumSize.height;
        getFrameContainer().setSize(size4Maximum, size3Maximum);
    }

    /**
     * Sets internal icon state. If the frame is not on a desktop yet, the change is kept
     * pending until it is shown.
     */
    protected void setInternalIcon(boolean tf) {
        if (internalFrame.getDesktopPane() == null) {
            pendingIconify = tf;
            return;
        }
        // Cleared before the call so a vetoed change is not retried later by setShown.
        pendingIconify = false; // No longer required
        try {
            // A veto leaves the frame in its previous state without telling the caller.
            internalFrame.setIcon(tf);
        } catch (java.beans.PropertyVetoException pe) {
            // No-Op
        }
    }

    /**
     * For internal frames, showing adds the frame to the desktop first, because the pending
     * maximize and iconify requests can only be applied once the frame has a desktop pane. Hiding
     * asks the desktop manager to close the frame and then hides it without disposing, so a later
     * setShown(true) can add it again.
     */
    public void setShown(boolean tf) {
        if (nativeFrame != null)
            nativeFrame.setVisible(tf);
        else {
            if (tf) {
                if (internalFrame.getDesktopPane() == null)
                    desktop.add(internalFrame);
                // applyMaximized now finds a desktop pane, so it maximizes for real and clears
                // preferMaximized.
                if (preferMaximized)
                    applyMaximized(true);
                if (pendingIconify) {
                    // Read before the iconify below, which may change the marker.
                    boolean wasMaximized = MaximizableInternalFrame.getWasMaximized(internalFrame);
                    setInternalIcon(true);
                    // Keep the maximized state from before iconifying
                    MaximizableInternalFrame.setWasMaximized(internalFrame, wasMaximized);
                }
                // Made visible only after the maximize and iconify steps, so the frame first
                // appears in its final state.
                internalFrame.setVisible(true);
                internalFrame.validate();
                internalFrame.toFront();
                try {
                    internalFrame.setSelected(true);
                } catch (java.beans.PropertyVetoException pe) {}
            } else {
                desktop.getDesktopManager().closeFrame(internalFrame);
                internalFrame.setVisible(false);
            }
        }
    }

    /**
     * Internal frames are also selected, since toFront alone does not change the selection.
     */
    public void bringToFront() {
        if (nativeFrame != null) {
            nativeFrame.toFront();
        } else {
            internalFrame.toFront();
            try {
                internalFrame.setSelected(true);
            } catch (java.beans.PropertyVetoException pe) {}
        }
    }

    /**
     * After deselecting, selectTopFrame chooses a new frame only if activeFrame is already null at
     * that point.
     */
    public void sendToBack() {
        if (nativeFrame != null)
            nativeFrame.toBack();
        else {
            internalFrame.toBack();
            try {
                internalFrame.setSelected(false);
            } catch (java.beans.PropertyVetoException pe) {}
            selectTopFrame();
        }
    }

    /**
     * getPosition is asked of the frame's desktop pane without a null check, so an internal frame
     * must be on a desktop here; position 0 is the topmost within its layer.
     */
    public void close() {
        // An internal frame that is not on top is brought to front, otherwise the frame goes to the back
        if (internalFrame != null && internalFrame.getDesktopPane().getPosition(internalFrame) != 0)
            bringToFront();
        else
            sendToBack();
    }

    /**
     * Rebuilds the handle as an internal frame that reuses the native frame's content pane. It
     * restores the saved normal bounds when the native window came from a maximized internal
     * frame, and otherwise turns screen coordinates into desktop coordinates. The native frame is
     * released only after the internal frame is on the desktop, and visibility, maximize and
     * iconify state are reapplied at the end.
     */
    public void convertToInternal() {
        if (internalFrame != null)
            return; // no change
        // Captured first, because the native frame is disposed below.
        boolean vis = nativeFrame.isVisible();
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].setText(decode(""));
            menuItems[i].setEnabled(true);
        }
        internalFrame = new MaximizableInternalFrame(this, "", true, preferInternal, true, true);
        internalFrame.setFrameIcon(icon);
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        internalFrame.setContentPane(nativeFrame.getContentPane());
        internalFrame.addInternalFrameListener(internalListener);
        // A Swing component has only one parent, so the menus must leave the native bar before
        // reapplyMenus can add them to the internal frame's bar.
        nativeFrame.setJMenuBar(null); // Unattach
        reapplyMenus();
        onMenuStyleChanged();
        onViewModeChanged();
        frame = mainFrame;
        // Size like the native frame, unless it was maximized
        if (preferMaximized) {
            if (savedSize == null) {
                // Example: a 1200x900 desktop gives a normal size of 800x600; multiplying before
                // dividing keeps the integer result exact for these sizes.
                Dimension dim = desktop.getSize();
                dim.width *= 2;
                dim.width /= 3;
                dim.height *= 2;
                dim.height /= 3;
                internalFrame.setNormalSize(dim);
            } else
                internalFrame.setNormalSize(savedSize);
        } else
            internalFrame.setNormalSize(nativeFrame.getSize());
        // Position like the native frame
        if (preferMaximized) {
            if (savedLocation == null)
                internalFrame.setLocation(0, 0);
            else
                internalFrame.setLocation(savedLocation);
        } else {
            // Example: a native frame at (500, 300) with the desktop origin at (100, 80) is placed
            // at (400, 220) on the desktop.
            Point curLoc = nativeFrame.getLocation(); // Absolute here
            Point parent = Dialogs2.getLocationInWindow(desktop);
            int locX = curLoc.x - parent.x;
            int locY = curLoc.y - parent.y;
            internalFrame.setLocation(locX, locY);
        }
        internalFrame.setTitle(nativeFrame.getTitle());
        internalFrame.validate();
        desktop.add(internalFrame);
        // Note the icon state
        boolean minimize = nativeFrame.getState() == Frame.ICONIFIED;
        // Release the native frame
        nativeFrame.setContentPane(new JLabel());
        nativeFrame.removeWindowListener(windowListener);
        nativeFrame.dispose();
        nativeFrame = null;
        // If it doesn't fit onto the desktop, reduce back
        ensureVisible();
        if (preferMaximized)
            applyMaximized(true);
        if (minimize)
            setInternalIcon(true);
        // Shown last so the frame appears once, in its final state; setShown also applies any
        // pending maximize or iconify.
        if (vis)
            setShown(true);
        FocusTracker.install(internalFrame);
    }

    /**
     * Mirrors convertToInternal: a new native frame takes over the content pane and the internal
     * frame's bounds, title and icon state, then the internal frame is closed, disposed and
     * dropped. When the internal frame was maximized, the native window takes the maximized size
     * and the normal bounds are saved for a later return to internal mode.
     */
    public void convertToExternal() {
        if (nativeFrame != null)
            return; // no change
        FocusTracker.uninstall(internalFrame);
        for (int i = 0; i < menuItems.length; i++) {
            if (!internalEnabled)
                menuItems[i].setEnabled(false);
            menuItems[i].setText(decode(""));
        }
        // Captured before teardown; it chooses the native size and location below and decides
        // whether savedSize and savedLocation are recorded.
        preferMaximized = internalFrame.isMaximum();
        boolean vis = internalFrame.isVisible();
        nativeFrame = new NativeTitleFrame(title);
        nativeFrame.addWindowListener(windowListener);
        nativeFrame.setIconImage(icon.getImage());
        nativeFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        nativeFrame.setContentPane(internalFrame.getContentPane());
        // The native window takes over the translucency of the window that hosts the internal
        // frame.
        Dialogs2.setWindowTranslucent(nativeFrame, Dialogs2.isWindowTranslucent(SwingUtilities.getWindowAncestor(internalFrame)));
        frame = nativeFrame;
        // Absolute positions are different in each
        if (preferMaximized) {
            // Example: a maximized 1200x800 internal frame with a 600x400 normal size gives a
            // 1200x800 native window, and 600x400 is kept in savedSize.
            nativeFrame.setSize(internalFrame.getSize());
            savedSize = internalFrame.getNormalSize();
        } else
            nativeFrame.setSize(internalFrame.getNormalSize());
        Point parent = Dialogs2.getLocationInWindow(desktop);
        if (preferMaximized) {
            // A maximized frame is placed 10 pixels in from the desktop origin; its normal
            // location is saved rather than used.
            nativeFrame.setLocation(parent.x + 10, parent.y + 10);
            savedLocation = internalFrame.getNormalLocation();
        } else {
            Point curLoc = internalFrame.getNormalLocation();
            // Desktop coordinates plus the desktop origin give screen coordinates, the reverse of
            // the step in convertToInternal.
            nativeFrame.setLocation(curLoc.x + parent.x, curLoc.y + parent.y);
        }
        nativeFrame.setTitle(internalFrame.getTitle());
        nativeFrame.validate();
        nativeFrame.setState(internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL);
        // Clears the internal icon state now that it has been copied to the native frame.
        setInternalIcon(false);
        internalFrame.setContentPane(new JLabel());
        // Makes cascadeAll and selectTopFrame skip this handle while the internal frame is closed
        // and disposed.
        disposing = true;
        desktop.getDesktopManager().closeFrame(internalFrame);
        try {
            // A NullPointerException from dispose is swallowed so the conversion still completes
            // and disposing is reset.
            internalFrame.dispose();
        } catch (NullPointerException npe) {
            // Ignored
        }
        disposing = false;
        internalFrame.removeInternalFrameListener(internalListener);
        internalFrame = null;
        // Runs after internalFrame is null, so setMenus takes the native branch and builds the
        // native menu bar.
        reapplyMenus();
        onMenuStyleChanged();
        onViewModeChanged();
        if (vis)
            setShown(true);
    }

    /**
     * For internal frames this goes through setInternalIcon, so the change stays pending until the
     * frame is on a desktop.
     */
    public void setIconified(boolean tf) {
        if (nativeFrame != null)
            nativeFrame.setState(tf ? Frame.ICONIFIED : Frame.NORMAL);
        else
            setInternalIcon(tf);
    }

    /**
     * A native frame is maximized only through the reflective method; if it was not found or the
     * call throws, nothing happens. A veto on an internal frame is ignored.
     */
    public void maximize() {
        if (nativeFrame != null) {
            if (setStateMethod != null) {
                try {
                    setStateMethod.invoke(nativeFrame, new Object[]{new Integer(Frame.MAXIMIZED_BOTH)});
                } catch (Throwable t) {}
            }
        } else {
            try {
                internalFrame.setMaximum(true);
            } catch (java.beans.PropertyVetoException pe) {}
        }
    }

    /**
     * Unlike maximize, native restore falls back to setState when the reflective method is
     * missing. Internal frames are de-iconified before being restored; a veto on the first step
     * skips the second.
     */
    public void restore() {
        if (nativeFrame != null) {
            if (setStateMethod != null) {
                try {
                    setStateMethod.invoke(nativeFrame, new Object[]{new Integer(Frame.NORMAL)});
                } catch (Throwable t) {}
            } else
                nativeFrame.setState(Frame.NORMAL);
        } else {
            try {
                internalFrame.setIcon(false);
                internalFrame.setMaximum(false);
            } catch (java.beans.PropertyVetoException pe) {}
        }
    }

    public boolean isIconified() {
        if (nativeFrame != null) {
            return nativeFrame.getState() == Frame.ICONIFIED;
        }
        return internalFrame.isIcon();
    }

    /**
     * Returns the frame state as a java.awt.Frame state value.
     */
    public int getState2() {
        // Native frames try the reflective getter first and fall back to getState if it is missing
        // or throws. For internal frames the maximized test comes first, so a frame that is both
        // maximized and iconified reports MAXIMIZED_BOTH.
        if (nativeFrame != null) {
            if (getStateMethod != null) {
                try {
                    Object ret = getStateMethod.invoke(nativeFrame, (Object[]) null);
                    return ((Integer) ret).intValue();
                } catch (Throwable t) {}
            }
            return nativeFrame.getState();
        }
        if (internalFrame.isMaximum())
            return Frame.MAXIMIZED_BOTH;
        return internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL;
    }

    /**
     * Returns the supported frame states as java.awt.Frame state bits.
     */
    public int getAllowedStates() {
        // Internal frames report their own iconifiable and maximizable settings. Native frames
        // query the toolkit reflectively with 0, 1 and 6 and add ICONIFIED and MAXIMIZED_BOTH for
        // the answers that are true; if the method is missing or any call throws, ICONIFIED alone
        // is returned.
        int st = 0;
        if (nativeFrame == null) {
            st |= internalFrame.isIconifiable() ? Frame.ICONIFIED : 0;
            st |= internalFrame.isMaximizable() ? Frame.MAXIMIZED_BOTH : 0;
            return st;
        }
        if (getFrameCapsMethod != null) {
            try {
                Toolkit tk = Toolkit.getDefaultToolkit();
                Boolean retNormal = (Boolean) getFrameCapsMethod.invoke(tk, new Object[]{new Integer(0)});
                Boolean retIc = (Boolean) getFrameCapsMethod.invoke(tk, new Object[]{new Integer(1)});
                Boolean retMax = (Boolean) getFrameCapsMethod.invoke(tk, new Object[]{new Integer(6)});
                st |= retNormal.booleanValue() ? 0 : 0;
                st |= retIc.booleanValue() ? Frame.ICONIFIED : 0;
                st |= retMax.booleanValue() ? Frame.MAXIMIZED_BOTH : 0;
                return st;
            } catch (Throwable t) {
                // No-Op
            }
        }
        return Frame.ICONIFIED;
    }

    /**
     * When this handle is active the main frame is notified again, passing the pending focus flag
     * along.
     */
    public void setTitle(String title) {
        if (nativeFrame != null)
            nativeFrame.setTitle(title);
        else
            internalFrame.setTitle(title);
        if (activeFrame == this)
            MainFrame.getInstance2().setActiveDocument(this, pendingFocus);
    }

    /**
     * Closes and releases the frame of this handle.
     */
    protected void closeFrame2() {
        // Removes the handle from instances and releases its frame: the content pane is swapped
        // for an empty label, the menu bar dropped, the listener removed and the frame disposed.
        // Internal frames are hidden, closed through the desktop manager and removed from the
        // desktop while disposing is true. Afterwards both frame fields are null, so no method
        // that reads a frame may be called on this handle.
        if (internalFrame != null)
            FocusTracker.uninstall(internalFrame);
        instances.remove(this);
        if (nativeFrame != null) {
            nativeFrame.setContentPane(new JLabel());
            nativeFrame.setJMenuBar(null);
            nativeFrame.removeWindowListener(windowListener);
            nativeFrame.dispose();
            nativeFrame = null;
        } else {
            internalFrame.setVisible(false);
            internalFrame.setContentPane(new JLabel());
            internalFrame.setJMenuBar(null);
            disposing = true;
            desktop.getDesktopManager().closeFrame(internalFrame);
            desktop.remove(internalFrame);
            internalFrame.removeInternalFrameListener(internalListener);
            try {
                internalFrame.dispose();
            } catch (NullPointerException npe) {
                // Ignored
            }
            disposing = false;
            internalFrame = null;
        }
    }

    public static void clearActive() {
        activeFrame = null;
        selectTopFrame();
    }

    /**
     * Example: visible, non-iconified frames at desktop indexes 3 and 1 give the one at 1. Frames
     * with an index of 10000 or more are never picked, since nMin starts there.
     */
    public static void selectTopFrame() {
        if (activeFrame != null)
            return; // No change
        // Select the visible, non-iconified internal frame with the lowest desktop index
        WindowHandle minIc = null;
        int nMin = 10000;
        for (int i = 0; i < instances.size(); i++) {
            WindowHandle cur = (WindowHandle) instances.get(i);
            if (cur.internalFrame == null || cur.disposing || cur.internalFrame.isIcon() || !cur.internalFrame.isVisible())
                continue;
            int idx = desktop.getIndexOf(cur.internalFrame);
            if (idx < nMin) {
                nMin = idx;
                minIc = cur;
            }
        }
        if (minIc != null) {
            // A frame that is not yet selected is only asked to select itself; activeFrame is not
            // set here in that case.
            if (minIc.internalFrame.isSelected())
                activeFrame = minIc; // Already selected, so it stays active
            try {
                minIc.internalFrame.setSelected(true);
            } catch (java.beans.PropertyVetoException pe) {
                // No-Op
            }
        }
    }

    public static WindowHandle getActiveFrame() {
        return activeFrame;
    }

    /**
     * Sets whether handles are shown as internal frames or as native frames
     */
    public static void setInternalMode(boolean tf) {
        // The flag is stored first so the conversions see it; each conversion returns at once for
        // handles already in the target mode.
        internalEnabled = tf;
        for (int i = 0; i < instances.size(); i++) {
            if (internalEnabled)
                ((WindowHandle) instances.get(i)).convertToInternal();
            else
                ((WindowHandle) instances.get(i)).convertToExternal();
        }
    }

    public void pack2() {
        if (internalFrame != null)
            internalFrame.pack();
        else
            nativeFrame.pack();
    }

    /**
     * De-iconifies the frame and brings it to front; with ensure, an internal frame is also
     * kept within the desktop.
     */
    public void refresh(boolean ensure) {
        // Example: an iconified internal frame is de-iconified, pulled into view when ensure is
        // true, and brought to front; a non-iconified internal frame that is already selected
        // stops before bringToFront.
        boolean wasIconified = isIconified();
        setIconified(false);
        if (ensure && internalFrame != null)
            ensureVisible();
        // Nothing more to do for an internal frame that was selected and not iconified
        if (!wasIconified && internalFrame != null && internalFrame.isSelected())
            return;
        bringToFront();
    }

    protected boolean isPendingFocus()

    {
        return pendingFocus;
    }

    /**
     * Iconifies the handle and, for internal frames, sets the wasMaximized marker so
     * isInternalIconified can report true once the icon is on a desktop.
     */
    public void showAndActivate() {
        setIconified(true);
        if (internalFrame != null)
            MaximizableInternalFrame.setWasMaximized(internalFrame, true);
    }

    public boolean isInternalIconified() {
        return internalFrame != null && internalFrame.isIcon() && MaximizableInternalFrame.getWasMaximized(internalFrame);
    }

    /**
     * Set and read through the static accessors below; setTitle forwards it to the main frame.
     */
    private boolean pendingFocus;

    /**
     * Returns whatever the internal frame's requestDefaultFocusSuper returns; an internal frame
     * must exist.
     */
    protected boolean isSelectedInternal() {
        return internalFrame.requestDefaultFocusSuper();
    }

    protected void focusDefault() {
        if (internalFrame != null)
            internalFrame.requestDefaultFocus();
    }

    protected void onOpen() {
    }

    protected void onClose() {
    }

    /**
     * activeFrame is set before the main frame is notified.
     */
    protected void activate() {
        activeFrame = this;
        MainFrame.getInstance2().refreshItem(this);
        MainFrame.getInstance2().setEditor(this);
    }

    /**
     * Clears activeFrame without checking that this handle is the active one.
     */
    protected void deactivate() {
        activeFrame = null;
        MainFrame.getInstance2().refreshItem(this);
        MainFrame.getInstance2().setEditor((WindowHandle) null);
    }

    /**
     * Use this instead of frame.setMaximum(true).
     * If the frame is not on the desktop yet, the state is only remembered
     * and applied later.
     */
    protected boolean applyMaximized(boolean tf) {
        // Returns false only when the desktop vetoes the change. Without an internal frame or a
        // desktop pane, the wish is stored in preferMaximized and true is returned. Example:
        // cascadeAll calls applyMaximized(false) on a maximized frame and leaves it in place when
        // this returns false.
        if (internalFrame == null || internalFrame.getDesktopPane() == null) {
            preferMaximized = tf;
            return true;
        }
        this.preferMaximized = false;
        try {
            internalFrame.setMaximum(tf);
            return true;
        } catch (java.beans.PropertyVetoException pve) {
            return false;
        }
    }

    public boolean isShowing() {
        return getFrameContainer().isVisible();
    }

    public void showFrame()
    {
        refresh(true);
    }

    public static void setDesktopLocked(boolean tf) {
        // Repeated calls with the same value return early and change nothing.
        if (desktopLocked == tf)
            return; // no change
        desktopLocked = tf;
    }

    public static boolean isDesktopLocked() {
        return desktopLocked;
    }

    /**
     * For internal frames this is the normal size, not the current actual size.
     */
    public Dimension getSize2() {
        if (nativeFrame != null)
            return nativeFrame.getSize();
        return internalFrame.getNormalSize();
    }

    /**
     * Both size setters follow getSize2: they set the native frame's size, or the internal frame's
     * normal size.
     */
    public void setSize3(Dimension dim) {
        if (nativeFrame != null)
            nativeFrame.setSize(dim);
        else
            internalFrame.setNormalSize(dim);
    }

    public void setSize2(int width, int height) {
        if (nativeFrame != null)
            nativeFrame.setSize(width, height);
        else
            internalFrame.setNormalSize(width, height);
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        if (nativeFrame != null)
            return nativeFrame.getTitle();
        return internalFrame.getTitle();
    }

    public boolean isSelected2() {
        return internalFrame != null && internalFrame.isSelected();
    }

    public abstract void setActive(boolean active);

    /**
     * index starts at -1 until setOrder is called.
     */
    public int getOrder() {
        return index;
    }

    public void setOrder(int ord) {
        index = ord;
    }

    /**
     * Returns location and size in one string
     */
    public String getBoundsString() {
        // Writes x, y, width and height in that order; setBoundsString reads them back from
        // offsets 0, 4, 8 and 12.
        if (nativeFrame != null)
            return Dialogs2.encodeFourInts(nativeFrame.getX(), nativeFrame.getY(), nativeFrame.getWidth(), nativeFrame.getHeight());
        Rectangle curBounds = internalFrame.getNormalBounds(); // So this is not
        // maximized size...
        return Dialogs2.encodeFourInts(curBounds.x, curBounds.y, curBounds.width, curBounds.height);
    }

    /**
     * Set bounds including size in one shot.
     */
    public void setBoundsString(String bounds) {
        // Applies to whichever frame exists; for an internal frame this sets its current bounds,
        // not the normal bounds that getBoundsString reads.
        Component frame = nativeFrame;
        if (frame == null)
            frame = internalFrame;
        frame.setBounds(Dialogs2.decodeInt(bounds, 0), Dialogs2.decodeInt(bounds, 4), Dialogs2.decodeInt(bounds, 8),
                Dialogs2.decodeInt(bounds, 12));
    }

    /**
     * Each handle should produce one line of text about its own layout state
     */
    public static String[] getSavedLayouts() {
        // Only handles with a non-null layout state are included, sorted by indexComparator; with
        // none, null is returned rather than an empty array. getLayoutState is called twice per
        // handle, so overrides must return the same state both times.
        ArrayList l = new ArrayList();
        for (int i = 0; i < instances.size(); i++) {
            WindowHandle in = (WindowHandle) instances.get(i);
            if (in.getLayoutState() != null)
                l.add(in);
        }
        if (l.size() == 0)
            return null; // No layouts
        java.util.Collections.sort(l, indexComparator);
        String[] mat = new String[l.size()];
        int nxtInc = 0;
        for (int i = 0; i < l.size(); i++) {
            WindowHandle cur = ((WindowHandle) l.get(i));
            mat[nxtInc++] = new String(cur.getLayoutState());
        }
        return mat;
    }

    /**
     * Subclasses override this to take part in getSavedLayouts; null means this handle writes no
     * layout line.
     */
    protected StringBuffer getLayoutState() {
        return null;
    }

    /**
     * Nulls both frame listener fields without removing them from a frame, so the frame must
     * already be released by closeFrame2 before this runs.
     */
    public void releaseListeners() {
        internalListener = null;
        windowListener = null;
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i].removeActionListener(menuListener);
        menuListener = null;
    }

    protected JComponent getToolBarComponent() {
        return null;
    }

    protected JToolBar getToolBar() {
        return null;
    }

    public static WindowHandle getFocused() {
        return activeFrame;
    }

    public static void refreshAllUI() {
        for (int i = 0; i < instances.size(); i++)
            ((WindowHandle) instances.get(i)).updateUI();
    }

    /**
     * Menus are updated directly because they need not be in any frame's tree, for example while
     * an internal frame's menu bar is hidden.
     */
    private void updateUI() {
        int i;
        if (menus != null) {
            for (i = 0; i < menus.size(); i++) {
                Object obj = menus.get(i);
                if (obj instanceof JMenu)
                    SwingUtilities.updateComponentTreeUI((JMenu) obj);
            }
        }
        JToolBar tb = getToolBar();
        if (tb != null)
            SwingUtilities.updateComponentTreeUI(tb);
    }

    /**
     * Every entry in menus must be a JMenuItem here, unlike setMenus, which skips entries that are
     * not JMenu.
     */
    protected void registerAccelerators(ActionListener listener) {
        JComponent comp = (JComponent) getContentContainer();
        for (int i = 0; i < menus.size(); i++)
            registerAccelerator(comp, listener, (JMenuItem) menus.get(i));
    }

    /**
     * Binds each accelerator found anywhere in the menu tree to the content pane while focus is
     * inside it, using the item's action command; submenus are walked depth first and non-item
     * children such as separators are skipped.
     */
    private void registerAccelerator(JComponent comp, ActionListener listener, JMenuItem item) {
        KeyStroke acc = item.getAccelerator();
        if (acc != null)
            comp.registerKeyboardAction(listener, item.getActionCommand(), acc, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Recurse into sub menus
        if (!(item instanceof JMenu))
            return;
        JMenu menu = (JMenu) item;
        int nKids = menu.getMenuComponentCount();
        for (int i = 0; i < nKids; i++) {
            Component kid = menu.getMenuComponent(i);
            if (!(kid instanceof JMenuItem))
                continue; // Separator etc.
            registerAccelerator(comp, listener, (JMenuItem) kid);
        }
    }

    /**
     * Returns the model this frame represents
     */
    protected Project getMenuModel() {
        return menuModel;
    }

    /**
     * Models are compared by reference; the main frame is told only about a changed model, and
     * only when this handle is active.
     */
    protected void setMenuModel(Project menuModel) {
        if (this.menuModel == menuModel)
            return;
        this.menuModel = menuModel;
        if (activeFrame == this)
            MainFrame.getInstance2().handleFile(menuModel);
    }

    private Project menuModel;

    /**
     * Values shared by viewMode, menuStyle, toolbarStyle and frameStyle; toolbarLabel and
     * parseMode also use the value 3.
     */
    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int STATE_FOUR = 4;

    private static int viewMode = STATE_ONE;

    private static int menuStyle = STATE_ONE;

    private static int toolbarStyle = STATE_ONE;

    private int index = -1;

    /**
     * Orders handles for the saved layouts.
     */
    protected static Comparator indexComparator = new NullLastComparator();

    /**
     * Read by setMenus: only STATE_TWO gives internal frames a menu bar of their own.
     */
    private static int frameStyle = STATE_ONE;

    private static ActionListener sharedListener;

    /**
     * Each menu is built on the first call to its getter; the setters pass the matching groups to
     * Dialogs2.selectButtonByText, and the groups stay null until then.
     */
    private static MnemonicMenu viewModeMenu, menuStyleMenu, toolbarStyleMenu;

    private static ButtonGroup viewModeGroup, menuStyleGroup, toolbarStyleGroup;

    private static MnemonicMenu frameStyleMenu;

    private static ButtonGroup frameStyleGroup;

    /**
     * Created once per handle and moved between frames by the conversions; releaseListeners nulls
     * both listener fields.
     */
    private InternalFrameListener internalListener = new FrameListener(this);

    private WindowListener windowListener = new FrameStateListener(this);

    private static boolean desktopLocked;

    /**
     * STATE_ONE and STATE_TWO have their own labels, and every other value gets the third; the
     * setters match these labels against radio button text.
     */
    private static String styleLabel(int mode) {
        if (mode == STATE_ONE)
            return decode("");
        else if (mode == STATE_TWO)
            return decode("");
        return decode("");
    }

    /**
     * Matches by prefix, testing STATE_ONE's text first; any text matching neither maps to
     * STATE_FOUR.
     */
    private static int parseStyle(String mode) {
        if (mode.startsWith(decode(""))) //$NON-NLS-1$
            return STATE_ONE;
        else if (mode.startsWith(decode(""))) //$NON-NLS-1$
            return STATE_TWO;
        return STATE_FOUR;
    }

    public static int getViewMode() {
        return viewMode;
    }

    /**
     * Stores the mode before notifying handles, so onViewModeChanged reads the new value; then the
     * main frame's panel and the radio selection follow.
     */
    public static void setViewMode(int mode) {
        viewMode = mode;
        for (int i = 0; i < instances.size(); i++)
            ((WindowHandle) instances.get(i)).onViewModeChanged();
        MainFrame.getInstance2().updatePanel();
        String item = styleLabel(mode);
        Dialogs2.selectButtonByText(viewModeGroup, item);
    }

    /**
     * Example: STATE_FOUR always gives false; a native frame gives true in STATE_ONE or STATE_TWO,
     * an internal frame only in STATE_TWO.
     */
    public boolean canChangeView() {
        if (viewMode == STATE_FOUR)
            return false;
        else
            return internalFrame == null || viewMode == STATE_TWO;
    }

    public static int getMenuStyle() {
        return menuStyle;
    }

    /**
     * updateToolBarStyle reads menuStyle, so the static field is stored before the per-handle
     * callbacks run.
     */
    public static void setMenuStyle(int menu) {
        WindowHandle.menuStyle = menu;
        for (int i = 0; i < instances.size(); i++)
            ((WindowHandle) instances.get(i)).onMenuStyleChanged();
        MainFrame.getInstance2().updateToolBar();
        String item = styleLabel(menu);
        Dialogs2.selectButtonByText(menuStyleGroup, item);
    }

    /**
     * Same rule as canChangeView, applied to menuStyle.
     */
    public boolean canChangeMenuStyle() {
        if (menuStyle == STATE_FOUR)
            return false;
        return internalFrame == null || menuStyle == STATE_TWO;
    }

    public static int getToolbarStyle() {
        return toolbarStyle;
    }

    /**
     * Only ButtonPanel toolbars are updated, and each is revalidated so its new state is laid out.
     * The radio label comes from toolbarLabel rather than styleLabel, since toolbar values include
     * 3.
     */
    public static void setToolbarStyle(int toolbar) {
        WindowHandle.toolbarStyle = toolbar;
        for (int i = 0; i < instances.size(); i++) {
            JToolBar tb = ((WindowHandle) instances.get(i)).getToolBar();
            if (tb == null || !(tb instanceof ButtonPanel))
                continue;
            ButtonPanel pnl = (ButtonPanel) tb;
            pnl.setState(toolbar);
            pnl.revalidate();
        }
        MainFrame.getInstance2().setToolBarMode(toolbar);
        String item = toolbarLabel(toolbar);
        Dialogs2.selectButtonByText(toolbarStyleGroup, item);
    }

    public static int getFrameStyle() {
        return frameStyle;
    }

    /**
     * Every handle's menu bar is rebuilt, because setMenus reads frameStyle.
     */
    public static void setFrameStyle(int frame) {
        WindowHandle.frameStyle = frame;
        for (int i = 0; i < instances.size(); i++)
            ((WindowHandle) instances.get(i)).reapplyMenus();
        MainFrame.getInstance2().updateMenus();
        String item = styleLabel(frame);
        Dialogs2.selectButtonByText(frameStyleGroup, item);
    }

    /**
     * Listener shared by all style menus, created on first use.
     */
    private static ActionListener getSharedListener() {
        // A single listener serves all four style menus, created the first time any of them is
        // built.
        if (sharedListener == null)
            sharedListener = new SuffixActionListener();
        return sharedListener;
    }

    /**
     * Built once; the first radio item starts selected, matching the default STATE_ONE, and all
     * three items join one group so only one stays selected.
     */
    public static JMenu getViewModeMenu() {
        if (viewModeMenu == null) {
            String[] VIEW_MODE_VALUES = new String[] { decode(""), //$NON-NLS-1$
                    decode(""), decode("")
            };
            // Prepare reasonable defaults, and group it.
            JMenuItem[] subs = new JMenuItem[3];
            subs[0] = new RadioMenuItem(VIEW_MODE_VALUES[0], null, decode(""), true); //$NON-NLS-1$
            subs[1] = new RadioMenuItem(VIEW_MODE_VALUES[1], null, decode(""), false); //$NON-NLS-1$
            subs[2] = new RadioMenuItem(VIEW_MODE_VALUES[2], null, decode(""), false); //$NON-NLS-1$
            viewModeMenu = new MnemonicMenu(decode(""), subs, getSharedListener());
            viewModeGroup = new ButtonGroup();
            for (int i = 0; i < subs.length; i++)
                viewModeGroup.add(subs[i]);
        }
        return viewModeMenu;
    }

    /**
     * Built once like the view mode menu, with the first item selected to match the default menu
     * style.
     */
    public static JMenu getMenuStyleMenu() {
        if (menuStyleMenu == null) {
            String[] MENU_STYLE_VALUES = new String[] { //
                    decode(""), decode(""), decode("") //$NON-NLS-1$
            };
            // Prepare reasonable defaults, and group it.
            JMenuItem[] subs = new JMenuItem[3];
            subs[0] = new RadioMenuItem(MENU_STYLE_VALUES[0], null, decode(""), true); //$NON-NLS-1$
            subs[1] = new RadioMenuItem(MENU_STYLE_VALUES[1], null, decode(""), false); //$NON-NLS-1$
            subs[2] = new RadioMenuItem(MENU_STYLE_VALUES[2], null, decode(""), false); //$NON-NLS-1$
            menuStyleMenu = new MnemonicMenu(decode(""), subs, getSharedListener());
            menuStyleGroup = new ButtonGroup();
            for (int i = 0; i < subs.length; i++)
                menuStyleGroup.add(subs[i]);
        }
        return menuStyleMenu;
    }

    /**
     * Built once with two items; the first starts selected.
     */
    public static JMenu getToolbarStyleMenu() {
        if (toolbarStyleMenu == null) {
            String[] TOOLBAR_STYLE_VALUES = new String[] {
                    decode(""), decode("") //$NON-NLS-1$
            };
            // Prepare reasonable defaults, and group it.
            JMenuItem[] subs = new JMenuItem[2];
            subs[0] = new RadioMenuItem(TOOLBAR_STYLE_VALUES[0], null, decode(""), true); //$NON-NLS-1$
            subs[1] = new RadioMenuItem(TOOLBAR_STYLE_VALUES[1], null, decode(""), false); //$NON-NLS-1$
            toolbarStyleMenu = new MnemonicMenu(decode(""), subs, getSharedListener());
            toolbarStyleGroup = new ButtonGroup();
            for (int i = 0; i < subs.length; i++)
                toolbarStyleGroup.add(subs[i]);
        }
        return toolbarStyleMenu;
    }

    /**
     * Built once; these items use the two-argument RadioMenuItem constructor, unlike the other
     * style menus.
     */
    public static JMenu getFrameStyleMenu() {
        if (frameStyleMenu == null) {
            String[] FRAME_STYLE_VALUES = new String[] {
                    decode(""), decode(""), decode("")
            };
            // Prepare reasonable defaults, and group it.
            JMenuItem[] subs = new JMenuItem[3];
            subs[0] = new RadioMenuItem(FRAME_STYLE_VALUES[0], true);
            subs[1] = new RadioMenuItem(FRAME_STYLE_VALUES[1], false);
            subs[2] = new RadioMenuItem(FRAME_STYLE_VALUES[2], false);
            frameStyleMenu = new MnemonicMenu(decode(""), subs, getSharedListener());
            frameStyleGroup = new ButtonGroup();
            for (int i = 0; i < subs.length; i++)
                frameStyleGroup.add(subs[i]);
        }
        return frameStyleMenu;
    }

    /**
     * STATE_TWO and 3 have their own labels; any other value, including STATE_ONE, gets the third.
     */
    private static String toolbarLabel(int menu) {
        if (menu == STATE_TWO)
            return decode("");
        else if (menu == 3)
            return decode("");
        return decode("");
    }

    /**
     * Uses exact matches, unlike parseStyle's prefix test; text that matches neither maps to 3.
     */
    private static int parseMode(String mode) {
        if (mode.equals(decode(""))) //$NON-NLS-1$
            return STATE_TWO;
        else if (mode.equals(decode(""))) //$NON-NLS-1$
            return STATE_ONE;
        return 3;
    }

    /**
     * Menus that have not been built yet are skipped.
     */
    public static void refreshMenus() {
        if (viewModeMenu != null)
            SwingUtilities.updateComponentTreeUI(viewModeMenu);
        if (menuStyleMenu != null)
            SwingUtilities.updateComponentTreeUI(menuStyleMenu);
        if (toolbarStyleMenu != null)
            SwingUtilities.updateComponentTreeUI(toolbarStyleMenu);
        if (frameStyleMenu != null)
            SwingUtilities.updateComponentTreeUI(frameStyleMenu);
    }

    /**
     * Rebuilds the menu bar from the stored list, so the current mode and frameStyle take effect.
     */
    public void reapplyMenus() {
        setMenus(menus);
    }

    /**
     * Optional callback when menu style changes
     */
    public void onMenuStyleChanged() {
    }

    /**
     * Optional callback when view mode changes
     */
    public void onViewModeChanged() {
    }

    /**
     * Turns the checked ClassNotFoundException into an error, which the static initializer catches
     * as a Throwable.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }

    static Method getExtendedStateMethod() {
        return getExtendedStateMethod;
    }

    /**
     * Returns the value it stored so callers can use the call inline.
     */
    static boolean setPendingFocus(WindowHandle handle, boolean pendingFocus)

    {
        handle.pendingFocus = pendingFocus;
        return pendingFocus;
    }

    static boolean isPendingFocus(WindowHandle handle)

    {
        return handle.pendingFocus;
    }

    static java.awt.Insets getEmptyInsets() {
        return EMPTY_INSETS;
    }

    /**
     * Gives package code access to the private style and mode parsers.
     */
    static int parseStyleValue(String mode) {
        return parseStyle(mode);
    }

    static int parseMenuStyle(String mode) {
        return parseMode(mode);
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String s) {
        // Position i uses key entry i % 5, so the sixth character reuses the first entry; the
        // length is unchanged, and applying the method twice gives back the input because XOR
        // undoes itself.
        int keylen = 5;
        char[] cypher = s.toCharArray();
        for (int i = 0; i < cypher.length; ++i) {
            int index = i % keylen;
            char cx;
            switch (index) {
                case 0:
                    cx = 0x3;
                    break;
                case 1:
                    cx = 0x39;
                    break;
                case 2:
                    cx = 0x19;
                    break;
                case 3:
                    cx = 0x14;
                    break;
                default:
                    cx = 0x29;
                    break;
            }
            cypher[i] ^= cx;
        }
        return new String(cypher);
    }
}
