package app.graph;

import app.debug.Notifier;
import app.ui.BaseWindow;
import app.ui.ButtonIcons;
import app.ui.ButtonPanel;
import app.ui.Callback;
import app.ui.ColorAdjustedLabel;
import app.ui.DialogSettings;
import app.ui.Dialogs2;
import app.ui.EntriesListener;
import app.ui.MatrixOwner;
import app.ui.MenuItemButton;
import app.ui.ProcessRunner;
import app.ui.Resettable;
import app.ui.ToolButton;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class EditorWindow extends BaseWindow implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
    LayoutSelectionObserver, Layout.PopupObserver, EntriesListener, Resettable, Notifier
{
    private DialogSettings graphModel;
    private static final int DISPLAY_BIT_1 = 2;
    private static final int DISPLAY_BIT_5 = 32;
    private static final int DISPLAY_BIT_19 = 524288;
    private static final int DISPLAY_BIT_28 = 268435456;
    private static final int DISPLAY_BIT_29 = 536870912;
    private static final int DISPLAY_BIT_31 = -2147483648;
    private static final int DISPLAY_BIT_20 = 1048576;
    private int displayFlags = 118423679;
    private static final int VIEW_BIT_0 = 1;
    private static final int VIEW_BIT_1 = 2;
    private static final int VIEW_BIT_2 = 4;
    private static final int VIEW_BIT_3 = 8;
    private static final int VIEW_BIT_4 = 16;
    private static final int VIEW_BIT_5 = 32;
    private static final int VIEW_BIT_6 = 64;
    private static final int VIEW_BIT_7 = 128;
    private int viewFlags = 139;
    private static final int MODE_FIRST = 0;
    private static final int MODE_SECOND = 1;
    private static final int MODE_THIRD = 2;
    private int mode = 0;
    private static final int OPTION_BIT_0 = 1;
    private static final int OPTION_BIT_1 = 2;
    private static final int OPTION_BIT_2 = 4;
    private static final int OPTION_BIT_3 = 8;
    private static final int OPTION_BIT_4 = 16;
    private static final int OPTION_BIT_5 = 32;
    private static final int OPTION_BIT_6 = 64;
    private File projectFile = null;
    private Layout layout = new Layout();
    private JLabel countLabel;
    private JLabel coordinateLabel;
    private ScrolledLayoutCanvas layoutCanvas;
    private ToolButton saveItem;
    private JToolBar toolBar;
    private JList mainList;
    private JList detailList;
    private JLabel infoLabel;
    private ButtonPanel buttonPanel;
    private Node currentNode;
    private MenuItemButton alignLeftAction;
    private MenuItemButton alignRightAction;
    private MenuItemButton alignTopAction;
    private MenuItemButton alignBottomAction;
    private MenuItemButton leadingButton;
    private MenuItemButton modeButton;
    private MenuItemButton fitAction;
    private MenuItemButton bottomPanelTarget;
    private ActionListener actionHandler;
    private ToolButton closeItem;
    private ToolButton edgeAction;
    private ToolButton closeItem2;
    private ToolButton labelAction;
    private ToolButton openItem;
    private ToolButton bendAction;
    private ToolButton fitItem;
    private ToolButton closeWindowItem;
    private NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    private EdgeGlobalProperties edgeProperties;
    private static int nextId;
    private int paintMode;
    private HashMap nodeMap;
    private static int[] patternSizes = {2};
    private static TexturePaint fillTexture;
    private static TexturePaint lineTexture;
    private static TexturePaint markTexture;
    private static TexturePaint shadeTexture;
    private static NodeStyle[] nodeStyles;
    private static EdgeStyle[] edgeStyles;
    private static Rectangle2D.Double tempRect;
    private static Line2D.Double tempLine;
    private int lastX;
    private int lastY;
    private ArrayList entryList;
    private JComboBox choiceBox;
    private static int cellWidth;
    private static int cellHeight;
    private static int cellGap;
    private static Border sharedBorder;
    private static Palette palette;
    private boolean loaded;
    private static JPanel sharedPanel;
    private static JLabel sharedLabel;
    private static JLabel sharedStatusLabel;

    private List nodesWithFlag(long flag) {
        List result = new ArrayList();
        for (Iterator it = nodeMap.values().iterator(); it.hasNext();) {
            NodeEntry entry = (NodeEntry) it.next();
            if (entry.outputLink != null && (entry.timestamp & flag) != 0L) {
                result.add(entry);
            }
        }
        Collections.sort(result);
        return result;
    }

    protected StringBuffer getLayoutState() {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        if (isInternalIconified()) {
            sb.append("");
        } else {
            sb.append(isIconified() ? "" : "");
        }
        sb.append(nativeFrame == null ? '0' : '1');
        sb.append((internalFrame != null && internalFrame.isMaximum())
            || (internalFrame == null && preferMaximized) ? '1' : '0');
        sb.append(isShowing() ? "" : "");
        String geo = getBoundsString();
        sb.append(geo);
        sb.append(Dialogs2.encodeInt4Chars(getOrder()));
        sb.append('\n');
        String path = xorDecode("");
        File f = graphModel.getFile();
        if (f != null) {
            path = f.getAbsolutePath();
        }
        sb.append(path);
        return sb;
    }

    private void captureSize() {
        if (internalFrame != null && internalFrame.isMaximum()) {
            Rectangle r = internalFrame.getNormalBounds();
            lastX = r.width;
            lastY = r.height;
        } else {
            lastX = getFrameContainer().getWidth();
            lastY = getFrameContainer().getHeight();
        }
    }

    protected void resizeTo3Quarters() {
        Dimension screen = getFrameSize(true);
        int w = screen.width * 1 / 2;
        int h = screen.height * 9 / 10;
        Dimension min = getFrameContainer().getMinimumSize();
        if (w < min.width) {
            w = min.width;
        }
        if (h < min.height) {
            h = min.height;
        }
        getFrameContainer().setSize(w, h);
    }

    public void refreshIfLoaded() {
        if (nativeFrame != null && !loaded) {
            pullTabFromPanel();
        }
    }

    public void updateViews() {
        returnTabToMain();
    }

    private int readIntArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        Value2 item = args[index];
        if (item == null || !(item instanceof IntValue)) {
            throw new HiddenConstructorException(null);
        }
        return ((IntValue) item).value;
    }

    private String readStringArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        Value2 item = args[index];
        if (item == null || !(item instanceof StringValue)) {
            throw new HiddenConstructorException(null);
        }
        return ((StringValue) item).value;
    }

    private IntPairValue readObjectArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        Value2 item = args[index];
        if (item == null || !(item instanceof IntPairValue)) {
            throw new HiddenConstructorException(null);
        }
        return (IntPairValue) item;
    }

    // Strips the package folders from the end of the path, inserts subDir and appends them again.
    public static File resolveProjectFile(File base, String expectedPath, String subDir) {
        String basePath = base.getAbsolutePath();
        String suffix = null;
        boolean removed = false;

        if (expectedPath.length() > 0) {
            suffix = File.separator + expectedPath.replace('.', File.separatorChar);
            if (basePath.endsWith(suffix)) {
                basePath = basePath.substring(0, basePath.length() - suffix.length());
                removed = true;
            }
        }

        File result = new File(basePath);
        if (subDir.length() > 0) {
            result = new File(result, subDir);
        }
        if (removed) {
            result = new File(result, suffix);
        }
        return result;
    }

    private void openProjectFile(Component parent, Callback callback) {
        if (!ProcessRunner.confirmRun(parent, null, xorDecode(""))) {
            return;
        }
        Set files = graphModel.getFiles();
        if (files.size() == 0) {
            Dialogs2.showMessageIn(parent,
                xorDecode(""));
            return;
        }
        File entryClass = null;
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            File f = (File) it.next();
            if (f.getName().endsWith(xorDecode(""))) {
                entryClass = f;
                break;
            }
        }
        if (entryClass == null) {
            Dialogs2.showMessageIn(parent,
                xorDecode(""));
            return;
        }

        String classPath = entryClass.getAbsolutePath();
        MatrixOwner.runActionWith(classPath, xorDecode(""),
            15, parent, new RefreshListener(this, null), callback, graphModel);
    }

    public void refreshToolbarState() {
        boolean hasGraph = graphModel.hasBackup();
        Dialogs2.setEnabledAndVisible(saveItem, hasGraph);
        Dialogs2.setEnabledAndVisible(closeItem, !hasGraph);
        Dialogs2.setEnabledAndVisible(closeItem2, !hasGraph);
        Dialogs2.setEnabledAndVisible(bendAction, hasGraph);
        Dialogs2.setEnabledAndVisible(fitItem, hasGraph);
        Dialogs2.setEnabledAndVisible(openItem, hasGraph);

        edgeAction.setText(hasGraph ? xorDecode("") : xorDecode(""));
        labelAction.setText(hasGraph ? xorDecode("") : xorDecode(""));

        rebuildButtons(hasGraph);
    }

    private void rebuildButtons(boolean hasGraph) {
        Dialogs2.removeListenersRecursive(buttonPanel, this);
        buttonPanel.removeAll();

        buttonPanel.addButtons(new AbstractButton[] {
            leadingButton = new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0, 4),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            alignLeftAction = new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            null,
            alignRightAction = new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
        }, actionHandler);
        if (hasGraph) {
            buttonPanel.addButtons(new AbstractButton[] {
                alignTopAction = new MenuItemButton(xorDecode(""),
                                    xorDecode(""),
                                    ButtonIcons.load(xorDecode("")), 0),
            }, actionHandler);
        }
        if (!hasGraph) {
            buttonPanel.addButtons(new AbstractButton[] {
                alignBottomAction = new MenuItemButton(xorDecode(""),
                                    xorDecode(""),
                                    ButtonIcons.load(xorDecode("")), 0),
            }, actionHandler);
        }
        buttonPanel.addButtons(new AbstractButton[] {
            modeButton = new MenuItemButton(hasGraph ? xorDecode("") : xorDecode(""),
                                xorDecode("") + (hasGraph ? xorDecode("") : xorDecode("")),
                                ButtonIcons.load(hasGraph ? xorDecode("") : xorDecode("")), 0),
        }, actionHandler);

        if (!hasGraph) {
            buttonPanel.addButtons(new AbstractButton[] {
                fitAction = new MenuItemButton(xorDecode(""),
                                    xorDecode(""),
                                    ButtonIcons.load(xorDecode("")), 0),
            }, actionHandler);
        }
        buttonPanel.addButtons(new AbstractButton[] {
            bottomPanelTarget = new MenuItemButton(hasGraph ? xorDecode("") : xorDecode(""),
                                    xorDecode("") + (hasGraph ? xorDecode("") : xorDecode("")),
                                    ButtonIcons.load(hasGraph ? xorDecode("") : xorDecode("")), 0),
        }, actionHandler);
        if (hasGraph) {
            buttonPanel.addButtons(new AbstractButton[] {
                new MenuItemButton(xorDecode(""),
                                    xorDecode(""),
                                    ButtonIcons.load(xorDecode("")), 0),
            }, actionHandler);
            buttonPanel.addButtons(new AbstractButton[] {
                new MenuItemButton(xorDecode(""),
                                    xorDecode(""),
                                    ButtonIcons.load(xorDecode("")), 0),
            }, actionHandler);
        }
        buttonPanel.addButtons(new AbstractButton[] {
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
            new MenuItemButton(xorDecode(""),
                                xorDecode(""),
                                ButtonIcons.load(xorDecode("")), 0),
        }, actionHandler);
        refreshButtonState();

        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    private static void ensureStatusPanel() {
        if (sharedPanel != null) {
            return;
        }
        sharedPanel = new JPanel(false);
        Dialogs2.registerComponent(sharedPanel);
        sharedPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        sharedLabel = new JLabel(" ");
        sharedStatusLabel = new ColorAdjustedLabel(" ", 1, 4);
        sharedPanel.add(sharedLabel);
        sharedPanel.add(sharedStatusLabel);
    }

    protected JComponent getToolBarComponent() {
        ensureStatusPanel();
        return sharedPanel;
    }

    private void updateStatusLabels() {
        ensureStatusPanel();
        sharedLabel.setText(countLabel.getText());
        sharedStatusLabel.setText(coordinateLabel.getText());
    }

    protected JToolBar getToolBar() {
        return buttonPanel;
    }

    public static void applyToAllInstances(boolean expanded) {
        for (int i = 0; i < instances.size(); i++) {
            Object win = instances.get(i);
            if (win instanceof EditorWindow) {
                ((EditorWindow) win).setToolbarVisible(expanded);
            }
        }
    }

    private void setToolbarVisible(boolean visible) {
        Dialogs2.setEnabledAndVisible(closeWindowItem, visible);
    }

    // Unmasks a string stored XOR-ed with a repeating five-value key.
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len;) {
            chars[i] ^= (i % 5 == 0) ? 1
                : (i % 5 == 1) ? 'b'
                : (i % 5 == 2) ? 'C'
                : (i % 5 == 3) ? 's'
                : 'p';
            i++;
        }
        return new String(chars);
    }
}
