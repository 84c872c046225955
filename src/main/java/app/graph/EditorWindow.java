package app.graph;

import app.classfile.ClassInfo;
import app.classfile.SourceRange;
import app.debug.BytecodeScanner;
import app.debug.FieldEntry;
import app.debug.HistoryInputDialog;
import app.debug.Notifier;
import app.debug.SignatureInfo;
import app.ui.ButtonIcons;
import app.ui.ButtonPanel;
import app.ui.CenteredDialog;
import app.ui.CheckItem;
import app.ui.ColorAdjustedLabel;
import app.ui.ContextMenu;
import app.ui.DataRecord;
import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.EditableAwareComboBox;
import app.ui.EntriesListener;
import app.ui.ErrorReporter;
import app.ui.FileFilterEntry;
import app.ui.FileNames;
import app.ui.FilePathUtils;
import app.ui.IconToggleButton;
import app.ui.MainFrame;
import app.ui.MaskedMenuItem;
import app.ui.MenuItemButton;
import app.ui.MnemonicMenu;
import app.ui.NarrowLabel;
import app.ui.PlainMenuItem;
import app.ui.PlatformInfo;
import app.ui.ProcessRunner;
import app.ui.Project;
import app.ui.RatioTabbedPane;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import app.ui.Settings;
import app.ui.SpacerItem;
import app.ui.Toggleable;
import app.ui.ToolButton;
import app.ui.TooltipList;
import app.ui.WindowHandle;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.ViewportScroller;
import flgl.graph.Edge;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.spring.Spring;
import flgl.util.DPoint;
import solsavo.viewer.flgl.TreeAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

/**
 * The window is its own listener for most menu commands, its own drop target for file drags, and
 * the observer of the layout's selection, double-click and popup events. Several small helper
 * classes in the package reach its private state through the static accessors at the end of the
 * class instead of through fields.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EditorWindow extends WindowHandle
        implements ActionListener, DropTargetListener,
        LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, EntriesListener, Resettable, Notifier {

    // Project that supplies the file set, settings state and backup status. release sets it to
    // null, so no method that reads it may run after release.
    private Project graphModel;
    private static final int DEFAULT_MODE_MASK = 0x20;
    private static final int FLAG_128 = 0x80;
    private static final int FLAG_SIGN = 0x80000000;
    private static final int MASK_FILE = 1;
    private static final int MASK_EDIT = 16;
    private static final int MASK_TOOLS = 64;
    private static final int FLAG_128K = 131072;
    private static final int FLAG_256K = 262144;
    private static final int FLAG_ALIGN = 0x100000;
    private static final int BUTTON_MIDDLE = 2;
    private static final int FLAG_OPTION_LINES = 8;
    private static final int FLAG_128M = 1 << 27;
    private static final int FLAG_256M = 1 << 28;
    private static final int FLAG_512M = 1 << 29;
    private static final int ALL_MODES_MASK= 0x7f;
    private static final int KIND_MASK= 0xf0000;
    private static final int FLAG_64K = 65536;
    private static final int FLAG_512K = 524288;
    private static final int FLAG_1G = 1<<30;
    private static final int FLAG_OPTION_SHOW = 128;
    private static final int DISPLAY_BIT_1 = 2;
    private static final int DISPLAY_BIT_5 = 32;
    private static final int DISPLAY_BIT_19 = 524288;
    private static final int DISPLAY_BIT_28 = 268435456;
    private static final int DISPLAY_BIT_29 = 536870912;
    private static final int DISPLAY_BIT_31 = -2147483648;
    private static final int DISPLAY_BIT_20 = 1048576;
    private static final int VIEW_BIT_0 = 1;
    private static final int VIEW_BIT_1 = 2;
    private static final int VIEW_BIT_2 = 4;
    private static final int VIEW_BIT_3 = 8;
    private static final int VIEW_BIT_4 = 16;
    private static final int VIEW_BIT_5 = 32;
    private static final int VIEW_BIT_6 = 64;
    private static final int VIEW_BIT_7 = 128;
    private static final int MODE_FIRST = 0;
    private static final int MODE_SECOND = 1;
    private static final int MODE_THIRD = 2;
    private static final int OPTION_BIT_0 = 1;
    private static final int OPTION_BIT_1 = 2;
    private static final int OPTION_BIT_2 = 4;
    private static final int OPTION_BIT_3 = 8;
    private static final int OPTION_BIT_4 = 16;
    private static final int OPTION_BIT_5 = 32;
    private static final int OPTION_BIT_6 = 64;
    private static final int FLAG_A = 1, FLAG_B = 2, FLAG_C = 4, FLAG_D = 8, FLAG_E = 0x10, FLAG_F = 0x20, FLAG_G = 0x40;
    private static final int FLAG_A_TO_G = 0x7f;
    private static final int FLAG_I = 0x10000, FLAG_J = 0x20000, FLAG_K = 0x40000, FLAG_L = 0x80000, FLAG_M = 0xf0000;
    private static final int FLAG_N = 0x1000000, FLAG_O = 0x2000000, FLAG_P = 0x4000000, FLAG_Q = 0x8000000, FLAG_R = 0x10000000, FLAG_S = 0x20000000;
    private static final int FLAG_H = 0x80;
    private static final int FLAG_T = 0x40000000, FLAG_U = 0x80000000;
    private static final int FLAG_V = 0x100000;
    // The starting mask is 0x1000000 | 0x2000000 | 0x4000000 | 0xf0000 | 0x7f = 0x70F007F, the
    // same value loadState passes as 118423679 when it has no stored state. All seven node filter
    // bits and all four edge style bits are on; the member-list bits and the two inverted name
    // filters 0x8000000 and 0x10000000 are off.
    private int viewFlags = FLAG_N | FLAG_O | FLAG_P | FLAG_M | FLAG_A_TO_G;
    private static final int FLAG_W = 1, FLAG_X = 2, FLAG_Y = 4, FLAG_Z = 8, BORDER_WIDTH = 0x10, BORDER_TYPE = 0x20, SHAPE_TYPE = 0x40, FILL_TYPE = 0x80;
    // Bits of displayFlags: 1 shows the auxiliary node held in selectedNode, 2, 4 and 8 mirror the
    // alignActions boxes, and 0x10 to 0x80 mirror labelStyleBoxes, with 0x80 also switching on
    // antialiased node text. The start value 0x80 | 8 | 2 | 1 is 139.
    private int displayFlags = FILL_TYPE | FLAG_Z | FLAG_X | FLAG_W;
    private static final int WIN_BORDER_INCLUSIVE = 0;
    private static final int WIN_BORDER_EXCLUSIVE = 1;
    private static final int WIN_BORDER_OVERLAY = 2;
    // Layout chosen when a rebuild adds more than one node: 0 runs the downward tree, 1 the radial
    // tree, any other value the spring layout. The mode combo box and the saved GML state read and
    // write the same value.
    private int activeTool = WIN_BORDER_INCLUSIVE;
    private static final int FLAG_W0 = 1, FLAG_W1 = 2, FLAG_W2 = 4, FLAG_W3 = 8, FLAG_W4 = 16, FLAG_W5 = 32, FLAG_W6 = 64, FLAG_W7 = 128;

    // Base file for relative paths; setFile also rebases the input and output links of every
    // entry, and collectSourceEntries builds relative files against it.
    private File currentFile = null;
    // The two keys are handed to MainFrame.addNewItem each time the window is shown;
    // setStorageKeys replaces them.
    private String secondKey = xorDecode("");
    private String firstKey = xorDecode("");
    // The Layout owns the Graph, its views, its selection and its layout algorithms; release
    // cleans it and sets it to null.
    private Layout layout = new Layout();
    private JLabel countLabel;
    private JLabel coordinateLabel;
    private ScrolledLayoutCanvas canvas;
    private ScaleControlPanel scalePanel;
    private ToolButton saveItem;
    private CheckItem gridItem;
    private CheckItem openAction;
    private CheckItem saveAsAction;
    private CheckItem printAction;
    private CheckItem fullScreenItem;
    private CheckItem redoAction;
    private JToolBar toolBar;
    private JTextField searchField;
    private MnemonicMenu helpMenu;
    private CheckItem[] fileMenuItems;
    private CheckItem[] edgeFlagBoxes;
    private CheckItem[] styleActions;
    private CheckItem[] alignActions;
    private CheckItem[] labelStyleBoxes;
    private CheckItem checkItem1;
    private JCheckBox[] optionBoxes;
    private JSplitPane mainSplit;
    private JSplitPane graphSplit;
    private JPanel leftPanel;
    private JList nodeList;
    private JList nodeList2;
    private JLabel listHeader;
    private JTabbedPane listTabs;
    private JPanel codePanel;
    private JScrollPane scrollPane;
    private ButtonPanel buttonPanel;
    private JPanel bottomPanel;
    private IconToggleButton actionSource;
    // Holds the auxiliary LegendNode added to the layout in the constructor, not a graph
    // selection; it is hidden whenever bit 1 of displayFlags is clear, and several methods place
    // it at the view center.
    private Node selectedNode;
    private static Dimension EMPTY_SIZE2 = new Dimension(0, 0);
    private static ActionListener NO_OP_LISTENER = new MenuCommandListener();
    protected static Insets NO_INSETS = new Insets(0, 0, 0, 0);
    private MenuItemButton alignLeftAction;
    private MenuItemButton alignRightAction;
    private MenuItemButton alignTopAction;
    private MenuItemButton alignBottomAction;
    private MenuItemButton leadingButton;
    private MenuItemButton modeButton;
    private MenuItemButton fitAction;
    private MenuItemButton bottomPanelTarget;
    private DropTarget dropTarget;
    private ListSelectionListener listSelectionHandler;
    private ActionListener actionHandler;
    private ActionListener keyListener;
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
    // Counter for getTitleSuffix, shared by all windows; each call returns the current value and
    // then increments it.
    private static int instanceCount;
    // True until the first setShown(true), which clears it and places the list divider at a
    // quarter of the width only that once.
    private boolean dirty;
    private static final int VIEW_MODE_OPTION = 0;
    private static final int VIEW_MODE_SINGLE = 1;
    private static final int VIEW_MODE_ALL = 2;
    // Layout position of a file drop; syncGraph uses it instead of the view center as the point
    // around which new nodes are placed, and drop resets it to null afterwards.
    private DPoint center;
    private static final int STATUS_FAILED = -1, STATUS_CANCELLED = -2, STATUS_INVALID = -3, STATUS_OK = 1;
    // Fixed entries of the member list: a header, two section markers, a spacer row and a
    // placeholder shown for classes that were never read.
    private LabelEntry headerItem;
    private LabelEntry fieldsItem;
    private LabelEntry errorButton;
    private LabelEntry edgeRuler;
    private LabelEntry emptyItem;
    // One-element arrays used as out parameters of readAttribute: constantFlags[0] records whether
    // a member had the attribute that marks it, constantIndex[0] the pool index found by the code
    // probe. The member readers reset them before each member.
    private boolean[] constantFlags;
    private int[] constantIndex;
    // Twelve names returned by getFlagNames; slots 6, 7 and 9 hold null.
    private static String[] LABELS = {xorDecode(""), xorDecode(""),
            xorDecode(""), xorDecode(""), xorDecode(""),
            xorDecode(""), null, null, xorDecode(""), null,
            xorDecode(""), xorDecode("")};

    private static final int PNG = 1, SVG = 2, PDF = 4, EPS = 8, GIF = 0x10, JPG = 0x20;

    private static final int RECT = 0x100, ROUND = 0x200, OVAL = 0x400, CIRCLE = 0x800, HEX = 0x4000, TRIAN = 0x1000, STAR = 0x2000, PLUS = 0x4000, DEVICE = 0x8000;

    private static final int SOLID = 0x40, DASH = 0x80;

    private static final long FLAG_SIGNATURE_128K = 0x10000L, FLAG_SIGNATURE_1M = 0x20000L;
    private static final int FLAG_ALL = 0xf3f;

    private static final int LABEL_ID = 0, LABEL_LABEL = 1, LABEL_TYPE = 2, LABEL_SLOT_7 = 7, LABEL_SLOT_9 = 9, LABEL_SLOT_10 = 10,
            LABEL_SLOT_11 = 11, LABEL_EXPRESSIONS = 8, LABEL_FORMULA = 3, LABEL_OUTPUTS = 4, LABEL_INPUTS = 5, LABEL_LINE = 6,
            LABEL_SLOT_12 = 12;
    private static final int LAYOUT_DEFAULT = 1;
    // Bits of colors and edge styles that are currently visible, rebuilt by updateColorMask and
    // read through getDragState: 1, 2, 4 and 8 follow legendItems indices 0 to 3, and 16 shifted
    // left by the style index marks each visible edge style.
    private int colorMask;
    // Central model: class name to NodeEntry. Both scan passes, syncGraph, the filters and the
    // file commands all work on this map, and loadState rebuilds it from the graph nodes.
    private HashMap nodeMap;
    private static int[] defaultModes = {2};

    private static TexturePaint crossPaint;
    private static TexturePaint diagonalPaint;
    private static TexturePaint gridPaint;
    private static TexturePaint horizontalPaint;

    // Indices into legendItems
    private static final int COLOR_GREEN = 0, COLOR_CYAN = 1, COLOR_GRAY = 2, COLOR_WHITE = 3;
    // Colors the legend recognizes, in the order of the COLOR_ indices above; updateColorMask
    // compares node backgrounds against them.
    private static NamedColor[] legendItems;
    private static final int FLAG_X1 = 1, FLAG_X2 = 2, FLAG_X4 = 4, FLAG_X8 = 8;
    // Indices into edgeSegments
    private static final int ARROW_BLACK = 0, ARROW_BLUE = 1, ARROW_GREEN = 2, ARROW_RED = 3;
    // One arrow style per edge style index 0 to 3; updateColorMask only counts edges whose style
    // index lies inside this array.
    private static ArrowStyle[] edgeSegments;
    private static final int FLAG_X16 = 16, FLAG_X32 = 32, FLAG_X64 = 64, FLAG_X128 = 128;

    // Static scratch shapes shared by every window and handed out by getSelectionRect and
    // getGuideLine.
    private static Rectangle2D.Double tempRect;
    private static Line2D.Double tempLine;

    // Object whose members the list currently shows; refreshSelectionDetails compares the layout's
    // selected object against it to decide whether to rebuild the list.
    private Object selectedObject;
    private static ArrayList defaultMembers;

    private static final int LEFT = 1, RIGHT = 2;
    private GMLGraphFactory graphFactory;
    private int lastX;
    private int lastY;
    // Registered ItemHost objects, created on the first addItemHost; every fire method returns at
    // once while it is null.
    private ArrayList listeners;
    // Options dialog, built on the first showOptionsDialog; the optionBoxes and zoomCombo fields
    // stay null until then.
    private JDialog dialog;
    // Captions of the options dialog checkboxes; their order is the order of optionBoxes, whose
    // indices 0 to 5 map to the inverted bits 0x1000000 to 0x20000000 in updateHiddenBoxes.
    private String[] labels;
    // Combo box in the options dialog whose selected index is activeTool, kept in step by
    // loadState and the ModeListener.
    private JComboBox zoomCombo;

    // Priority bits of inherited member list items, set to 1, 2 and 4 in the static block: the
    // first marks any inherited entry, the second an entry that is not inherited, the third an
    // entry already seen closer to the selected class.
    private static int alignFlagA;
    private static int alignFlagB;
    private static int alignFlagC;

    // Order used for the member list when bit 0x80000000 of viewFlags is set; otherwise the items'
    // natural order is used.
    private static ListItemComparator memberComparator;

    private static Border etchedBorder;

    private static ContextMenu normalStroke, bottomPanel2, hoverStroke;

    // Node popup, built on the first right-click on a node; its menu item fields are assigned in
    // that same expression.
    private NodeItem editorPanel;

    private MaskedMenuItem fileItem;
    private MaskedMenuItem folderItem;
    private MaskedMenuItem expandItem;
    private MaskedMenuItem collapseItem;
    private MaskedMenuItem helpButton;
    private EdgeItem edgePopup;
    private ContextMenu backgroundMenu;

    // Starts at 1; passed to HistoryInputDialog and used as the bit mask tested in
    // launchToolComponent.
    private static int nextId;

    // Card panel shared by all windows, created by getCodeView; internal windows put their code
    // panel into it.
    private static CardSwitcher activeSettings;

    // True only while setGraphView runs super.convertToExternal; setShown and deactivate check it
    // to decide whether to move tabs.
    private boolean loaded;
    // Label of the entry picked last in openFile, used to preselect it the next time a choice list
    // opens.
    private String lastDirectory;

    public static final int RULER_NODES = 1;
    public static final int RULER_PORTS = 2;
    public static final int RULER_LINES = 4;
    public static final int RULER_LABELS = 8;
    public static final int RULER_GRID = 16;

    // One status panel shared by all windows, created by ensureStatusPanel; updateStatusLabels
    // copies the active window's counts into it.
    private static JPanel statusPanel;
    private static JLabel statusLabel;
    private static JLabel infoLabel;

    static {
        // Builds four 10 by 10 hatch tiles (diagonal, crossed, horizontal, grid) on a transparent
        // background, then the legend colors, arrow styles and shared scratch objects.
        Rectangle r;
        BufferedImage img;
        Graphics2D g2;
        Color background, col;

        // Hatch patterns: a transparent tile with light red lines
        img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) img.getGraphics();
        // With hasalpha true the int is read as ARGB; 0xff leaves the alpha byte zero, so the
        // background is fully transparent and only the drawn lines show.
        background = new Color(0xff, true);
        col = new Color(0xff, 0xa0, 0xa0);
        g2.setColor(background);
        g2.fillRect(0, 0, 10, 10);
        g2.setColor(col);
        // The anchor is 9 by 9 at (1, 1) while the image is 10 by 10, so the tile is scaled into a
        // 9-unit square and the pattern repeats every 9 units, shifted by one.
        r = new Rectangle(1, 1, 9, 9);
        g2.drawLine(0, 10, 10, 0);
        diagonalPaint = new TexturePaint(img, r);

        img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) img.getGraphics();
        g2.setColor(background);
        g2.fillRect(0, 0, 10, 10);
        g2.setColor(col);
        g2.drawLine(0, 10, 10, 0);
        g2.drawLine(0, 0, 10, 10);
        r = new Rectangle(1, 1, 9, 9);
        crossPaint = new TexturePaint(img, r);

        img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) img.getGraphics();
        g2.setColor(background);
        g2.fillRect(0, 0, 10, 10);
        g2.setColor(col);
        g2.drawLine(0, 5, 10, 5);
        r = new Rectangle(1, 1, 9, 9);
        horizontalPaint = new TexturePaint(img, r);

        img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) img.getGraphics();
        g2.setColor(background);
        g2.fillRect(0, 0, 10, 10);
        g2.setColor(col);
        g2.drawLine(0, 5, 10, 5);
        g2.drawLine(5, 0, 5, 10);
        r = new Rectangle(1, 1, 9, 9);
        gridPaint = new TexturePaint(img, r);
        // The order here fixes the COLOR_ indices and the bit each color sets in colorMask: index
        // 0 gives 1, index 1 gives 2, index 2 gives 4 and index 3 gives 8.
        legendItems = new NamedColor[] {
                new NamedColor(xorDecode(""), new Color(0xa0, 0xff, 0xa0)), new NamedColor(xorDecode(""), Color.cyan),
                new NamedColor(xorDecode(""), new Color(0xdc, 0xdc, 0xdc)), new NamedColor(xorDecode(""), Color.white)
        };
        // Entry i is the style for edges whose style index is i; syncGraph creates style 0 from
        // superclass records, 1 from interface records, and 2 or 3 from reference records.
        edgeSegments = new ArrowStyle[] {
                new ArrowStyle(xorDecode(""), Color.black, false, false),
                new ArrowStyle(xorDecode(""), Color.blue, true, false),
                new ArrowStyle(xorDecode(""), Color.green, false, true),
                new ArrowStyle(xorDecode(""), Color.red, true, true)
        };
        tempRect = new Rectangle2D.Double();
        tempLine = new Line2D.Double();
        // Empty list shown as the members of an edge or node that has none, so the list loop
        // always has something to iterate.
        defaultMembers = new ArrayList<>(0);
        alignFlagA = 1;
        alignFlagB = 2;
        alignFlagC = 4;
        memberComparator = new ListItemComparator();
        etchedBorder = BorderFactory.createEtchedBorder();
        nextId = 1;
    }

    // Does nothing when the file is unchanged, including when both are null. Otherwise each
    // entry's input and output links are rebased on the new file, so relative paths resolve
    // against the new location.
    public void setFile(File f) {
        if ((currentFile == null && f == null) || (currentFile != null && currentFile.equals(f))) {
            return;
        }
        this.currentFile = f;
        Iterator it = nodeMap.values().iterator();
        while (it.hasNext()) {
            NodeEntry ent = (NodeEntry) it.next();
            if (ent.inputLink != null) {
                ent.inputLink.setBase(f);
            }
            if (ent.outputLink != null) {
                ent.outputLink.setBase(f);
            }
        }
    }

    // Sets or clears the given bits
    private int combineFlags(int original, int newFlag, boolean add) {
        // -1 - newFlag equals ~newFlag, so clearing keeps every other bit. Example: original 0x33,
        // newFlag 0x10, add false gives 0x33 & ~0x10 = 0x23.
        if (add) {
            return original | newFlag;
        } else {
            return original & (-1 - newFlag);
        }
    }




  // Runs only after the user confirms. touchFiles first makes every known output one millisecond
  // older than its source, the hosts are told the window is not busy, and saveModifiedFiles then
  // hands the files to a transfer task with onConfirm as its callback.
  private void applyIfConfirmed(Component parentFrame, final Toggleable onConfirm) {
    if (!ProcessRunner.confirmRun(parentFrame, null, xorDecode(""))) {
      return;
    }
    touchFiles();
    fireChanged(false);
    saveModifiedFiles(onConfirm);
  }

  public void setActive(boolean b) {
    // refreshOnChange closes the editor directly when b is false and asks the workspace to confirm
    // discarding changes when b is true.
    refreshOnChange(b);
  }

  private void setPopupEntry(boolean active) {
    // Adds or removes the fixed legend row at the end of the node list, matching syncGraph and
    // loadState, which append the same row while the auxiliary node is visible.
    DefaultListModel listModel = (DefaultListModel) nodeList2.getModel();
    if (!active) {
      listModel.removeElement(xorDecode(""));
    } else {
      listModel.addElement(xorDecode(""));
    }
  }

  // Dispatches on the action command string and falls through to MainFrame for anything unmatched.
  // sel is the selection state of the source button, so checkbox items pass their new state; a
  // source that is not a button always gives false.
  public void actionPerformed(ActionEvent ae) {
    String ac = ae.getActionCommand();
    boolean sel = false;
    if (ae.getSource() instanceof AbstractButton) {
      sel = ((AbstractButton) ae.getSource()).isSelected();
    }
    if (ac.equals(xorDecode(""))) {
      fireChanged(false);
    } else if (ac.equals(xorDecode(""))) {
      // The seven node filter bits (1 to 0x40) change which nodes isNodeHidden hides, so each
      // branch refilters with a repaint and recounts the visible nodes.
      viewFlags = combineFlags(viewFlags, 16, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 32, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 64, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 2, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 1, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 4, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 8, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      // The edge style bits 0x10000 to 0x80000 only change which edges are temporarily hidden, so
      // no recount follows.
      viewFlags = combineFlags(viewFlags, 65536, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 131072, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 262144, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 524288, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(xorDecode(""))) {
      // The bits from 0x1000000 to 0x20000000 are stored inverted: the options dialog shows a box
      // as checked when its bit is clear (see updateHiddenBoxes). These branches only change
      // viewFlags; addReference, isIndexable and isIndexableName read the bits during the next
      // rebuild.
      viewFlags = combineFlags(viewFlags, 1 << 24, !sel);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 33554432, !sel);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 134217728, !sel);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 268435456, !sel);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 536870912, !sel);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 67108864, !sel);
    } else if (ac.equals(xorDecode(""))) {
      // The two popup commands differ only in which nodes' files are offered: selected nodes for
      // true, unselected ones for false.
      firePopupForNodes(true);
    } else if (ac.equals(xorDecode(""))) {
      firePopupForNodes(false);
    } else if (ac.equals(xorDecode(""))) {
      // Searches the source roots for class files of entries that were never read; true limits the
      // search to selected nodes.
      reportMissingFiles(true, null);
    } else if (ac.equals(xorDecode(""))) {
      reportMissingFiles(false, null);
    } else if (ac.equals(xorDecode(""))) {
      // Layout commands; the selectAttached arguments 1, 2 and 3 and the true flag are passed to
      // Layout unchanged.
      layout.removeBends(true);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(1);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(2);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(3);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(1, true);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(2, true);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAttached(3, true);
    } else if (ac.equals(xorDecode(""))) {
      layout.selectAll();
    } else if (ac.equals(xorDecode(""))) {
      layout.hideNodes(true);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      layout.hideNodes(false);
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      layout.showAllNodes();
      updateCounts();
    } else if (ac.equals(xorDecode(""))) {
      // Interactive layout commands pass false, so applyTreeLayout may ask how to treat the
      // current selection.
      applyRadialLayout(false);
    } else if (ac.equals(xorDecode(""))) {
      applyDownwardLayout(false);
    } else if (ac.equals(xorDecode(""))) {
      applySpringLayout();
    } else if (ac.equals(xorDecode(""))) {
      dialog.setVisible(false);
      fireChanged(false);
    } else if (ac.equals(xorDecode(""))) {
      // Bit 1 controls the auxiliary node: when it turns on, the node is placed at the middle of
      // the view, and the node list gains or loses its row to match.
      displayFlags = combineFlags(displayFlags, 1, sel);
      selectedNode.setTemporarilyHidden(((displayFlags & 1) == 0));
      if ((displayFlags & 1) != 0) {
        DPoint p0 = layout.fromFractionalPosition(0.5, 0.5, null);
        selectedNode.setPosition(p0);
      }
      setPopupEntry((displayFlags & 1) != 0);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 2, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 4, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 8, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 16, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 32, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      displayFlags = combineFlags(displayFlags, 64, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      // Bit 0x80 also controls antialiased node text, so the global node properties are updated
      // before the repaint.
      displayFlags = combineFlags(displayFlags, 128, sel);
      nodeProperties.setAntialiasedText((displayFlags & FLAG_128) != 0);
      layout.Repaint(null, null);
    } else if (ac.equals(xorDecode(""))) {
      // Member-list bits: 0x80 shows entries marked 0x2000, 0x40000000 adds inherited members,
      // 0x80000000 sorts with memberComparator and 0x100000 also lists inherited entries that are
      // hidden or not inherited. Mode 3 forces a rebuild of the list without bringing the code
      // panel to the front.
      viewFlags = combineFlags(viewFlags, 128, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 1073741824, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(xorDecode(""))) {
      viewFlags =
          combineFlags(
              viewFlags, Integer.MIN_VALUE, sel);
      refreshSelectionDetails(3);
    } else if (ac.startsWith(xorDecode(""))) {
      viewFlags = combineFlags(viewFlags, 1048576, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(xorDecode(""))) {
      printGraph(false);
    } else if (ac.equals(xorDecode(""))) {
      printGraph(true);
    } else if (ac.equals(xorDecode(""))) {
      touchFiles();
    } else if (ac.equals(xorDecode(""))) {
      Settings.getSettingsInstance().openPreferences(MainFrame.getInstance2(), 3);
    } else if (ac.equals(xorDecode(""))) {
      graphModel.getState().openPreferences(MainFrame.getInstance2(), 3);
    } else if (ac.equals(xorDecode(""))) {
      chooseNode(
          xorDecode(""), xorDecode(""));
    } else if (ac.equals(xorDecode(""))) {
      chooseNode(
          xorDecode(""), xorDecode(""));
    } else if (ac.equals(xorDecode(""))) {
      chooseNode(xorDecode(""), xorDecode(""));
    } else if (ac.equals(xorDecode(""))) {
      Dialogs2.bringToFront(MainFrame.getInstance2().getWorkspace());
    } else if (ac.equals(xorDecode(""))) {
      ErrorReporter.showMessage(frame);
    } else if (ac.equals(xorDecode(""))) {
      MainFrame.registerComponent(frame);
    } else if (ac.equals(xorDecode(""))) {
      MainFrame.getInstance2().getSettings2().showAt(frame);
    } else if (ac.equals(xorDecode(""))) {
      MainFrame.getInstance2().requestExit();
    } else if (ac.equals(xorDecode(""))) {
      applyIfConfirmed(frame, alignRightAction);
    } else if (ac.equals(xorDecode(""))) {
      openProjectFile(frame, alignTopAction);
    } else if (ac.equals(xorDecode(""))) {
      Settings.getSettingsInstance().showSettings(MainFrame.getInstance2(), 3, 2);
    } else if (ac.equals(xorDecode(""))) {
      graphModel.getState().showSettings(MainFrame.getInstance2(), 3, 2);
    } else if (ac.equals(xorDecode(""))) {
      // The selection state becomes the global document view mode: 1 when checked, 0 when not.
      DocumentWindow.setMode(sel ? 1 : 0);
    } else if (ac.equals(xorDecode(""))) {
      toolBar.setVisible(sel);
      frame.validate();
    } else if (ac.equals(xorDecode(""))) {
      // The four arguments are reverse, remove, the callback toggle and single; together they pick
      // the flag bit and the dialog openFile uses.
      openFile(false, false, leadingButton, false);
    } else if (ac.equals(xorDecode(""))) {
      openSettingsFolder();
    } else if (ac.equals(xorDecode(""))) {
      openFile(true, false, modeButton, false);
    } else if (ac.equals(xorDecode(""))) {
      openFile(true, false, modeButton, true);
    } else if (ac.equals(xorDecode(""))) {
      openFile(false, true, fitAction, false);
    } else if (ac.equals(xorDecode(""))) {
      openFile(true, true, bottomPanelTarget, false);
    } else if (ac.equals(xorDecode(""))) {
      openFile(true, true, bottomPanelTarget, true);
    } else if (ac.equals(xorDecode(""))) {
      if (nativeFrame != null) {
        Dialogs2.ensureVisibleAndFront(nativeFrame, sel);
      }
    } else {
      // Commands this window does not know, such as shared application commands, are passed on to
      // the main frame.
      MainFrame.getInstance2().actionPerformed(ae);
    }
  }




   // Builds the menus, the split panes, the lists and the canvas, then wires them to the layout.
   // The flag setters must run after the View menu has created fileMenuItems, edgeFlagBoxes,
   // styleActions, alignActions and labelStyleBoxes, because they write into those arrays. Sizing
   // and location come last, once every component exists.
   public EditorWindow(File file, Project dialogSettings, int windowType, String bounds, int order) {
      super(windowType, ButtonIcons.load(xorDecode("")), xorDecode(""), 1);
      // The disallowActions values are passed to the flgl property objects unchanged.
      this.nodeProperties.disallowActions(25);
      this.edgeProperties = new EdgeGlobalProperties();
      this.edgeProperties.disallowActions(13);
      // Set so that the first setShown(true) positions the list divider once.
      this.dirty = true;
      this.headerItem = new LabelEntry(this, xorDecode(""), false, false, true);
      this.fieldsItem = new LabelEntry(this, xorDecode(""), true, true, true);
      this.errorButton = new LabelEntry(this, xorDecode(""), true, false, true);
      this.edgeRuler = new LabelEntry(this, " ", true, false, true);
      this.emptyItem = new LabelEntry(this, xorDecode(""), false, false, true);
      // Out-parameter arrays for readAttribute; they exist for the window's lifetime and are
      // reused for every member read.
      this.constantFlags = new boolean[1];
      this.constantIndex = new int[1];
      this.nodeMap = new HashMap();
      // The GraphFactory creates this window's node and edge types when loadState builds a Graph
      // from GML, and writes them back in getStateString.
      this.graphFactory = new GraphFactory(this);
      // -1 until captureSize records a real size; loadState resizes only when both stored values
      // are positive.
      this.lastX = -1;
      this.lastY = -1;
      this.dialog = null;
      this.labels = new String[]{xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("")};
      this.setOrder(order);
      this.graphModel = dialogSettings;
      this.setMenuModel(dialogSettings);
      this.currentFile = file;
      List menus = new ArrayList();
      // menuItems[0] comes from the superclass; it is placed in the File menu, and its action
      // listener is then removed so its events do not reach actionPerformed.
      MnemonicMenu fileMenu = new MnemonicMenu(xorDecode(""), 'F', null, new Object[]{new PlainMenuItem(xorDecode("")), new ToolButton(1, xorDecode("")), new ToolButton(1, xorDecode("")), new ToolButton(1, xorDecode("")), new SpacerItem(1), new ToolButton(1, xorDecode("")), new SpacerItem(1), new MnemonicMenu(xorDecode(""), xorDecode(""), this), xorDecode(""), xorDecode(""), new SpacerItem(1), new PlainMenuItem(xorDecode("")), new PlainMenuItem(xorDecode("")), null, this.menuItems[0], xorDecode(""), new ToolButton(xorDecode(""))}, this);
      this.menuItems[0].removeActionListener(this);
      menus.add(fileMenu);
      menus.add(new MnemonicMenu(xorDecode(""), 'E', null, new Object[]{new ToolButton(1, xorDecode("")), new SpacerItem(1), new MnemonicMenu(xorDecode(""), 'L', null, xorDecode(""), this), xorDecode(""), new MnemonicMenu(xorDecode(""), new Object[]{new ToolButton(xorDecode(""), '\0', null, 127, 0), xorDecode("")}, this), new MnemonicMenu(xorDecode(""), xorDecode(""), this), new MnemonicMenu(xorDecode(""), xorDecode(""), this)}, this));
      menus.add(new MnemonicMenu(xorDecode(""), 'V', null, new Object[]{new MnemonicMenu(xorDecode(""), this.fileMenuItems = new CheckItem[]{new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false)}, this), new MnemonicMenu(xorDecode(""), this.edgeFlagBoxes = new CheckItem[]{new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false)}, this), new MnemonicMenu(xorDecode(""), xorDecode(""), this), new MnemonicMenu(xorDecode(""), this.styleActions = new CheckItem[]{new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false)}, this), new MnemonicMenu(xorDecode(""), this.alignActions = new CheckItem[]{new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false)}, this), new MnemonicMenu(xorDecode(""), this.labelStyleBoxes = new CheckItem[]{new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), false), new CheckItem(xorDecode(""), true)}, this), new SpacerItem(1), new PlainMenuItem(xorDecode("")), new PlainMenuItem(xorDecode("")), new PlainMenuItem(xorDecode("")), new PlainMenuItem(xorDecode(""))}, this));
      MnemonicMenu optionsMenu = new MnemonicMenu(xorDecode(""), 'B', new Object[]{xorDecode("")}, this);
      menus.add(optionsMenu);
      optionsMenu.addItem(this.saveItem = new ToolButton(xorDecode("")), this);
      optionsMenu.addItem(this.fullScreenItem = new CheckItem(xorDecode(""), true), this);
      // The check item starts in the state of the global document view mode, 1 meaning checked.
      this.fullScreenItem.setState(DocumentWindow.getViewMode2() == 1);
      optionsMenu.addSeparator();
      optionsMenu.addItems(new Object[]{this.closeItem = new ToolButton(xorDecode("")), this.openItem = new ToolButton(xorDecode("")), this.edgeAction = new ToolButton(xorDecode("")), this.closeItem2 = new ToolButton(xorDecode("")), this.labelAction = new ToolButton(xorDecode(""))}, this);
      optionsMenu.addItem(this.saveAsAction = new CheckItem(xorDecode(""), true), this);
      this.gridItem = new CheckItem(xorDecode(""), false);
      this.openAction = new CheckItem(xorDecode(""), true);
      this.printAction = new CheckItem(xorDecode(""), true);
      // On other platforms these two items are never added to the menu, but they are still created
      // because getStateString, loadState and openFile read their state.
      if (PlatformInfo.isTypeOne()) {
         optionsMenu.addItem((Object)this.gridItem, (ActionListener)null);
         optionsMenu.addItem((Object)this.openAction, (ActionListener)null);
      }
      optionsMenu.addItem((Object)this.printAction, (ActionListener)null);
      JMenu windowMenu = new MnemonicMenu(xorDecode(""), 'W', null, new Object[]{xorDecode(""), this.closeWindowItem = new ToolButton(xorDecode(""))}, this);
      this.setToolbarVisible(MainFrame.getInstance2().isSessionActive());
      optionsMenu.addSeparator();
      optionsMenu.add(windowMenu);
      this.redoAction = new CheckItem(xorDecode(""), true);
      if (PlatformInfo.isTypeOne()) {
         windowMenu.addSeparator();
         windowMenu.add(this.redoAction);
      }
      // Listener for the menu built just below; release removes it from the menus by identity, so
      // the same instance must be kept.
      this.keyListener = new MenuActionListener(this);
      menus.add(new PlainMenuItem(xorDecode("")));
      menus.add(new MnemonicMenu(6, xorDecode(""), 'P', new Object[]{new ToolButton(xorDecode(""), xorDecode("")), null, new ToolButton(xorDecode("")), new ToolButton(xorDecode("")), null, new ToolButton(xorDecode("")), this.bendAction = new ToolButton(xorDecode("")), null, new ToolButton(xorDecode("")), new ToolButton(xorDecode("")), new ToolButton(xorDecode("")), null, this.fitItem = new ToolButton(xorDecode("")), new ToolButton(xorDecode("")), xorDecode("")}, this.keyListener));
      menus.add(new PlainMenuItem(xorDecode("")));
      menus.add(new MnemonicMenu(6, xorDecode(""), 'S', new Object[]{new MnemonicMenu(xorDecode(""), new Object[]{xorDecode(""), new ToolButton(xorDecode(""), xorDecode(""))}, this), new MnemonicMenu(xorDecode(""), new Object[]{xorDecode(""), new ToolButton(xorDecode(""), xorDecode(""))}, this), new MnemonicMenu(xorDecode(""), new Object[]{xorDecode(""), new ToolButton(xorDecode(""), xorDecode(""))}, this), new MnemonicMenu(xorDecode(""), new Object[]{xorDecode(""), new ToolButton(xorDecode(""), xorDecode(""))}, this)}, this));
      menus.add(new PlainMenuItem(xorDecode("")));
      menus.add(new PlainMenuItem(xorDecode("")));
      menus.add(this.helpMenu = new MnemonicMenu(xorDecode(""), 'H', new JMenuItem[]{new ToolButton(xorDecode(""), xorDecode("")), new ToolButton(xorDecode(""), xorDecode("")), new ToolButton(xorDecode(""), xorDecode("")), new ToolButton(xorDecode(""), xorDecode(""))}, NO_OP_LISTENER));
      this.helpMenu.addItem(xorDecode(""), this);
      // Fills the help menu from the current filter entries, then registers for changes; release
      // removes this listener again.
      this.onEntriesChanged(MainFrame.getInstance2().getSettings2().getEntries());
      MainFrame.getInstance2().getSettings2().addListener(this);
      // Re-applying the current masks syncs every checkbox created above with the bits and sets
      // text antialiasing.
      this.setViewFlags(this.viewFlags);
      this.setLabelFlags(this.displayFlags);
      this.setMenus(menus);
      this.registerAccelerators((ActionListener)this);
      // Orientation 0 is JSplitPane.VERTICAL_SPLIT: the scroller and scale controls go on top and
      // the canvas below, until setGraphView puts graphSplit there.
      this.mainSplit = new JSplitPane(0);
      this.mainSplit.setOneTouchExpandable(true);
      this.leftPanel = new JPanel(false);
      this.leftPanel.setLayout(new BorderLayout());
      Container container = new JPanel(false);
      container.setLayout(new BorderLayout());
      container.add(this.mainSplit, xorDecode(""));
      this.toolBar = new JToolBar();
      this.toolBar.setMargin(NO_INSETS);
      this.toolBar.add(new JLabel(xorDecode("")));
      this.searchField = new JTextField();
      this.toolBar.add(this.searchField);
      // The search toolbar follows the saveAsAction item; getStateString stores that item as bit
      // 64 and loadState restores both together.
      this.toolBar.setVisible(this.saveAsAction.getState());
      container.add(this.toolBar, xorDecode(""));
      this.leftPanel.add(container, xorDecode(""));
      this.getContentContainer().add(this.leftPanel, xorDecode(""));
      this.buttonPanel = new ButtonPanel();
      this.buttonPanel.setState(WindowHandle.getToolbarStyle());
      this.actionHandler = new ViewActionListener(this);
      GBLPanel panel = new GBLPanel();
      ViewportScroller scroller = new ViewportScroller(100, 0, false);
      scroller.setBackground(Color.white);
      scroller.setBorder(new BevelBorder(1));
      panel.add(scroller, 1422);
      this.scalePanel = new ScaleControlPanel(new double[]{-2.0, -1.2, 1001.0, 1.2, 2.0}, new String[]{xorDecode(""), xorDecode(""), "", xorDecode(""), xorDecode("")});
      this.scalePanel.setBorder(BorderFactory.createLoweredBevelBorder());
      panel.add(this.scalePanel, 1413);
      panel.finish();
      JScrollPane pane = new JScrollPane(panel);
      // 21 is ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, so the top strip only scrolls
      // sideways.
      pane.setVerticalScrollBarPolicy(21);
      this.mainSplit.setTopComponent(pane);
      // The divider starts exactly below the top strip's preferred height, leaving the rest to the
      // canvas.
      this.mainSplit.setDividerLocation(pane.getPreferredSize().height);
      // Orientation 1 is HORIZONTAL_SPLIT: the list tabs go on the left and, in an external
      // window, the canvas on the right.
      this.graphSplit = new JSplitPane(1);
      this.graphSplit.setOneTouchExpandable(true);
      this.nodeList = new TooltipList(new DefaultListModel());
      // 0 is ListSelectionModel.SINGLE_SELECTION; showListMenu reads one selected value.
      this.nodeList.setSelectionMode(0);
      DoubleClickHandler doubleClickHandler = new DoubleClickHandler(this);
      this.nodeList.addMouseListener(doubleClickHandler);
      this.nodeList.setCellRenderer(new ItemCellRenderer(this));
      this.codePanel = new NamedPanel(this);
      this.codePanel.setLayout(new BorderLayout());
      this.listHeader = new NarrowLabel(" ");
      // 0 is SwingConstants.CENTER.
      this.listHeader.setHorizontalAlignment(0);
      this.codePanel.add(this.listHeader, xorDecode(""));
      JScrollPane listScrollPane = new JScrollPane(this.nodeList);
      this.codePanel.add(listScrollPane);
      this.nodeList2 = new TooltipList(new DefaultListModel());
      this.listSelectionHandler = new SelectionListener(this);
      this.nodeList2.addListSelectionListener(this.listSelectionHandler);
      this.listTabs = new RatioTabbedPane(3, 0.33, 0.33);
      this.listTabs.addTab(xorDecode(""), this.codePanel);
      this.scrollPane = new JScrollPane(this.nodeList2);
      // A zero preferred and minimum size lets the split pane shrink the list tabs freely instead
      // of letting their content dictate the width.
      this.scrollPane.setPreferredSize(EMPTY_SIZE2);
      this.listTabs.addTab(xorDecode(""), this.scrollPane);
      this.listTabs.setMinimumSize(EMPTY_SIZE2);
      this.graphSplit.setLeftComponent(this.listTabs);
      this.canvas = new ScrolledLayoutCanvas(0, 0, false);
      this.canvas.setBackground(Color.white);
      this.countLabel = new JLabel(" ");
      this.coordinateLabel = new ColorAdjustedLabel(" ", 1, 4);
      this.bottomPanel = new JPanel(false);
      // 3 is FlowLayout.LEADING with no gaps.
      this.bottomPanel.setLayout(new FlowLayout(3, 0, 0));
      // Must follow the creation of bottomPanel, whose visibility it sets.
      this.onViewModeChanged();
      if (Dialogs2.isWindowOpacitySupported()) {
         // The rollover button exists only when window opacity is supported and is visible only
         // with a native frame; later code checks actionSource for null.
         this.actionSource = Dialogs2.createRolloverButton(this.countLabel);
         this.actionSource.setVisible(this.nativeFrame != null);
         this.actionSource.addActionListener(this);
         this.bottomPanel.add(this.actionSource);
      }
      this.bottomPanel.add(this.countLabel);
      this.bottomPanel.add(this.coordinateLabel);
      this.getContentContainer().add(this.bottomPanel, xorDecode(""));
      this.mainSplit.setBottomComponent(this.canvas);
      // The canvas becomes a view of the layout, which then drives scrolling through the scroller
      // and zoom through the scale panel, and reports double-clicks, selection changes and popups
      // back to this window.
      this.layout.addView(this.canvas);
      this.layout.setButtonActions(new int[0]);
      this.layout.setShowAxes(null, false);
      this.layout.addScrollControl(scroller, this.canvas);
      this.layout.addScaleControl(this.scalePanel, this.canvas);
      this.layout.addDoubleClickObserver(this);
      this.layout.addSelectionObserver(this);
      // The auxiliary node is added outside the graph and starts hidden unless bit 1 of
      // displayFlags is set.
      this.layout.addAuxillaryNode(this.selectedNode = new LegendNode(this));
      this.selectedNode.setTemporarilyHidden((this.displayFlags & 1) == 0);
      this.layout.setPopupObserver(this);
      // Drops are taken on the canvas's drawing component; the drag and drop methods below handle
      // them.
      this.dropTarget = new DropTarget(this.canvas.getDrawingComponent(), this);
      this.captureSize();
      this.refreshToolbarState();
      this.ensureVisible();
      // A stored bounds string restores the earlier placement; without one the window gets the
      // default size and a cascaded location.
      if (bounds != null) {
         this.setBoundsString(bounds);
         this.pack2();
      } else {
         this.resizeTo3Quarters();
         this.cascadeLocation();
      }
      if (this.nativeFrame != null) {
         this.reapplyMenus();
      }
      this.getFrameContainer().validate();
      // Registers the window for refreshes; release unregisters it.
      Dialogs2.addRefreshable(this);
   }


 
  
  public void onClose() {
    // The frame is closed first; the editor is closed only when the workspace confirms that
    // changes may be discarded.
    super.onClose();
    if(MainFrame.getInstance2().getWorkspace().confirmDiscardChanges(getContentContainer(), graphModel)) { graphModel.closeEditor(); }
  }
  
  public void refreshOnChange(boolean changed) {
    // With changed false the editor closes at once; with true the user is asked first.
    if(!changed || MainFrame.getInstance2().getWorkspace().confirmDiscardChanges(getContentContainer(), graphModel)) { graphModel.closeEditor(); } 
  }
  
  // Tears the window down in dependency order: the frame, the global registries, then the
  // listeners on panels, menus, the rollover button, the drop target and the shared settings, then
  // the layout and models. Afterwards graphModel, layout, nodeMap and canvas are null, so no other
  // method may be called on this window.
  public void release() {  
    getFrameContainer().transferFocus();  
    getContentContainer(); 
    super.closeFrame2(); 

    Dialogs2.removeRefreshable(this); 
    MainFrame.getInstance2().removeItem((Object)this); 
    Dialogs2.removeListenersRecursive(bottomPanel, this); 
    bottomPanel.removeAll(); 
    Dialogs2.removeActionListeners(menus, keyListener);
    Dialogs2.removeMenuListeners(menus, this); 
    Dialogs2.removeListenersRecursive(buttonPanel, actionHandler); 
    buttonPanel.removeAll();
    if(actionSource != null) { actionSource.removeActionListener(this); }
    
    actionSource = null; 
    selectedNode = null; 
    dropTarget.removeDropTargetListener(this); 
    dropTarget = null; 
    super.releaseListeners(); 
    // The settings object lives beyond this window, so this listener must go before the fields it
    // would touch are cleared.
    MainFrame.getInstance2().getSettings2().removeListener(this);

    // The canvas is detached before the layout is cleaned and dropped.
    layout.removeView(canvas); 
    layout.clean(); 
    layout = null; 
    nodeMap = null; 
    ((DefaultListModel)nodeList2.getModel()).removeAllElements(); 
    // The node list outlives this call only as a component, so its selection handler is removed
    // and the field cleared.
    nodeList2.removeListSelectionListener(listSelectionHandler); 
    listSelectionHandler = null; 
    graphModel = null; 
    canvas = null; 
    scalePanel = null;
  }
    
  // reads the project's class files again and lays the diagram out anew
  public void rebuild() {
    // addOnly false lets syncNodeFiles drop entries that are no longer referenced, and
    // discardSelection true skips saving and restoring the selection.
    applySelection(graphModel.getFiles(), false, true);
  }

  // Rebuilds the model and graph from the given files. It remembers the selection unless
  // discardSelection is set, rescans through syncNodeFiles, spreads four flag bits from each
  // superclass to its subclasses, asks DocumentWindow about entries that still have none of them,
  // rebuilds nodes and edges in syncGraph, then lays out or refilters and restores whatever
  // selected nodes and edges still exist. Returns whether any source entries were found.
  public boolean applySelection(Collection collection, boolean addOnly, boolean discardSelection) {
    getContentContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ArrayList files = new ArrayList();
    Object prev = null; 
    Node[] selectedNodes = null; 
    if(!discardSelection) {
      selectedNodes = layout.getSelectedNodes();
      prev = layout.getSelectedNode(); 
      if(prev == null) { prev = layout.getSelectedEdge(); }
    }
    layout.unselectAll();
    boolean found = syncNodeFiles(collection, nodeMap, files, addOnly); 
    // Propagate flags along the records until nothing changes
    boolean selectionMoved = true; 
    // Kind-0 records run from a superclass (title) to a subclass (path). Each pass copies bits
    // 0x8000, 0x40, 0x10000 and 0x20000 one step down; passes repeat until none changes, so a
    // chain A, B, C is fully marked even when the records come in the order that needs two passes.
    while(selectionMoved) {
      selectionMoved = false; 
      for(int i = 0; i < files.size(); i++) {
        RecordInfo r; 
        if((r = (RecordInfo)files.get(i)).index == 0) {
          NodeEntry sourceEntry = (NodeEntry)nodeMap.get(r.title);
          NodeEntry targetEntry = (NodeEntry)nodeMap.get(r.path);
          if(sourceEntry != null && targetEntry != null) {
            if((sourceEntry.timestamp & 0x8000L) != 0 && (targetEntry.timestamp & 0x8000L) == 0) {
              targetEntry.timestamp |= 0x8000L;
              selectionMoved = true; 
            }
            if((sourceEntry.timestamp & 0x40L) != 0 && (targetEntry.timestamp & 0x40L) == 0) {
              targetEntry.timestamp |= 0x40L;
              selectionMoved = true;
            }
            if((sourceEntry.timestamp & 0x10000L) != 0 && (targetEntry.timestamp & 0x10000L) == 0) {
              targetEntry.timestamp |= 0x10000L;
              selectionMoved = true;
            }
            if((sourceEntry.timestamp & 0x20000L) != 0 && (targetEntry.timestamp & 0x20000L) == 0) {
              targetEntry.timestamp |= 0x20000L;
              selectionMoved = true;
            }
          }
        }
      }
    }
      
    List fileNodes = new ArrayList(nodeMap.values());
    List fileNodes2 = new ArrayList();
    List fileNames = new ArrayList();
    for(int i = 0; i < fileNodes.size(); i++) {
      NodeEntry en = (NodeEntry)fileNodes.get(i);
      // 0x9240 is 0x8000 | 0x1000 | 0x200 | 0x40; entries with none of these bits are the ones
      // whose state is still undecided after propagation.
      if((en.timestamp & 0x9240L) == 0) {
        fileNodes2.add(en); 
        fileNames.add(en.label);
      }
    }
    if(fileNames.size() > 0) {
      Set fileSet = graphModel.getFiles(); 
      File[] availableFiles = FileNames.collectEntries(fileSet, null);
      boolean[] plist = DocumentWindow.collectFileEntries(getContentContainer(), availableFiles, 0, 
                                                       graphModel.getState(), null, graphModel, fileNames);
      // collectFileEntries must return one answer per name, in the order of fileNames; true sets
      // 0x8000 on the entry and false sets 0x40, so every undecided entry ends up with one of the
      // two bits.
      for(int i = 0; i < plist.length; i++) { ((NodeEntry)fileNodes2.get(i)).timestamp |= plist[i] ? 32768L : 64L; }
    }
    
    // syncGraph returns the number of nodes it newly created.
    int unavailable = syncGraph(nodeMap, files);
    boolean recenter = false; 
    // When every entry got a new node the auxiliary node is placed above the graph below; with an
    // empty map it goes to the middle of the view.
    if(nodeMap.size() == unavailable && unavailable > 0) {
      recenter = true; 
    } else if(nodeMap.isEmpty()) { DPoint p = layout.fromFractionalPosition(0.5, 0.5, null); selectedNode.setPosition(p); }
    
    // A full layout runs only when more than one node was added; one new node or none just
    // refilters, keeping the positions the user arranged.
    if(unavailable > 1) applyCurrentMode(); 
    else applyVisibilityFilter(true); 
    if(!discardSelection) {
      if(selectedNodes != null) {
        for(int i = 0; i < selectedNodes.length; i++) { if(layout.getGraph().hasNode(selectedNodes[i])) { layout.setNodeSelected(selectedNodes[i], true); } } 
      }
      if(prev != null) {
        if(prev instanceof Node) {
          if(layout.getGraph().hasNode((Node)prev)) { layout.setNodeSelected((Node)prev, true); }
        } else if (prev instanceof Edge && layout.getGraph().hasEdge((Edge)prev)) { 
          layout.setEdgeSelected((Edge)prev, true); 
        }
      }
    }
    // The member list and the counts are refreshed after the selection has been restored, so they
    // describe the final selection.
    selectionsChanged(false); 
    updateCounts(); 
    getContentContainer().setCursor(Cursor.getDefaultCursor()); 
    // Placement uses node centers for x and the upper edge for y. Example: nodes at x 100 and 300
    // whose topmost edge is at y 50, and an auxiliary node 20 high: it lands at (200, 50 - 15) =
    // (200, 35).
    if(recenter) {
      // Place the root node relative to the bounds of the current nodes
      ArrayList entriesList = new ArrayList(nodeMap.values());
      
      // Find Bounds
      double topY = Double.MAX_VALUE;
      double minX = Double.MAX_VALUE;
      double maxX = Double.MIN_VALUE;
      boolean hasNodes = false;
      
      for(int i = 0; i < entriesList.size(); i++) {
        Node node = ((NodeEntry)entriesList.get(i)).node;
        if(node != null) {
          hasNodes = true;
          double top = node.getY() - node.getHeight()/2.0;
          if(top < topY) topY = top;
          if(node.getX() < minX) minX = node.getX();
          if(node.getX() > maxX) maxX = node.getX();
        }
      }
      if (!hasNodes) { topY = 0; minX = 0; maxX = 0; }
      
      // Centre the root node horizontally, above the topmost node
      selectedNode.setX((minX + maxX) / 2.0);
      // 0.75 of its own height above the top edge leaves a quarter of its height as a gap between
      // it and the graph.
      selectedNode.setY(topY - selectedNode.getHeight() * 0.75);
    }
    return found;
  }
  

  private void updateCounts() {
    // Only GmlNodes that are not temporarily hidden are counted, so the auxiliary node and
    // filtered nodes are left out; isHidden counts as missing. The label shows the total and, when
    // some are missing, the shown count: 10 nodes with 3 hidden give 10 and 7 on the count label
    // and 3 on the second label.
    Graph g = layout.getGraph();  int missing = 0, fileCount = 0, notFiltered = 0, removed = 0, phantoms = 0;
    for(Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
      if(!(n instanceof GmlNode) || n.isTemporarilyHidden()) continue;
      fileCount++;
      if(n.isHidden()) { missing++; continue; }
      long d = ((GmlNode)n).entry.timestamp;
      if((d & 0x1000L) != 0) removed++; else if((d & 0x200L) != 0) phantoms++; else notFiltered++;
    }
    
    String countStr = xorDecode("") + fileCount;
    if(missing > 0) countStr += xorDecode("") + (fileCount - missing);
    countLabel.setText(countStr);
    
    if(missing == 0) coordinateLabel.setText(" "); else coordinateLabel.setText(xorDecode("") + missing);
    // The shared status panel mirrors only the active window.
    if(WindowHandle.activeFrame == this) updateStatusLabels();
  }
  
  private void applyCurrentMode() {
    // Each call passes true, so no selection dialog appears during a rebuild.
    if(activeTool == 0) applyDownwardLayout(true);
    else if (activeTool == 1) applyRadialLayout(true);
    else applySpringLayout();
  }
  
  public void setViewFlags(int flags) {
    // Copies the bits into the menu checkboxes without refiltering; callers refilter when needed.
    // The View menu order differs from the bit order: items 0 and 1 are 0x10 and 0x20, items 2 and
    // 3 are 4 and 8, items 4 and 5 are 1 and 2, and item 6 is 0x40. The edge boxes follow style
    // indices 0 to 3, matching applyVisibilityFilter.
    viewFlags = flags;
    fileMenuItems[0].setSelected((viewFlags & 0x10) != 0);
    fileMenuItems[1].setSelected((viewFlags & 0x20) != 0);
    fileMenuItems[2].setSelected((viewFlags & 4) != 0);
    fileMenuItems[3].setSelected((viewFlags & 8) != 0);
    fileMenuItems[4].setSelected((viewFlags & 1) != 0);
    fileMenuItems[5].setSelected((viewFlags & 2) != 0);
    fileMenuItems[6].setSelected((viewFlags & 0x40) != 0);
    edgeFlagBoxes[0].setSelected((viewFlags & 0x10000) != 0);
    edgeFlagBoxes[1].setSelected((viewFlags & 0x40000) != 0);
    edgeFlagBoxes[2].setSelected((viewFlags & 0x20000) != 0);
    edgeFlagBoxes[3].setSelected((viewFlags & 0x80000) != 0);
    styleActions[0].setSelected((viewFlags & 0x80) != 0);
    styleActions[1].setSelected((viewFlags & 0x40000000) != 0);
    styleActions[2].setSelected((viewFlags & 0x80000000) != 0);
    styleActions[3].setSelected((viewFlags & 0x100000) != 0);
    updateHiddenBoxes();
  }
  
  public void setShown(boolean visible) {
    // The size is captured before hiding so getStateString can save it. Hiding moves the code
    // panel and the node list back into this window's tabs; showing an internal window moves them
    // to the shared card and the main tabs. Tabs move again only when visibility actually changes.
    if(!visible) captureSize(); 
    if(dirty && visible) { dirty = false; graphSplit.setDividerLocation(0.25); }
    if(!visible) { hideTabFromPanel(codePanel, getCodeView(), xorDecode(""), (String)null); hideTab(scrollPane, xorDecode(""), xorDecode("")); }
    else if (internalFrame != null) { moveTabToPanel(codePanel, getCodeView(), xorDecode(""), xorDecode("")); moveTabToMain(scrollPane, xorDecode(""), xorDecode("")); }
    if(visible != getFrameContainer().isVisible()) {
      if(visible && nativeFrame != null && !loaded) { 
        if(graphModel.isSuspended()) pullTabFromPanel(); 
      } else { returnTabToMain(); }
    }
    super.setShown(visible);
    // Each showing re-registers the window with the main frame under its two keys.
    if(visible) MainFrame.getInstance2().addNewItem(firstKey, secondKey, this);
  }
  
  // When the window is already showing the new keys are registered at once; otherwise setShown
  // registers them later.
  public void setStorageKeys(String firstKey, String secondKey) { this.firstKey = firstKey; this.secondKey = secondKey; if(isShowing()) MainFrame.getInstance2().addNewItem(this.firstKey, this.secondKey, this); }
  
  private void updateHiddenBoxes() {
    // The options dialog boxes are checked when their bits are clear, the inverse of the stored
    // bits, matching the !sel in actionPerformed. Does nothing before the dialog is first built.
    if(optionBoxes == null) return;
    optionBoxes[0].setSelected((viewFlags & 0x1000000) == 0);
    optionBoxes[1].setSelected((viewFlags & 0x2000000) == 0);
    optionBoxes[2].setSelected((viewFlags & 0x4000000) == 0);
    optionBoxes[3].setSelected((viewFlags & 0x8000000) == 0);
    optionBoxes[4].setSelected((viewFlags & 0x10000000) == 0);
    optionBoxes[5].setSelected((viewFlags & 0x20000000) == 0);
  }
  
  private void setLabelFlags(int flags) {
    // Antialiasing is set before the null check, so it applies even when the menu arrays do not
    // exist yet.
    displayFlags = flags; nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
    if(alignActions == null) return;
    alignActions[0].setSelected((displayFlags & 1) != 0);
    alignActions[1].setSelected((displayFlags & 2) != 0);
    alignActions[2].setSelected((displayFlags & 4) != 0);
    alignActions[3].setSelected((displayFlags & 8) != 0);
    if(selectedNode != null) selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
    labelStyleBoxes[0].setSelected((displayFlags & 0x10) != 0);
    labelStyleBoxes[1].setSelected((displayFlags & 0x20) != 0);
    labelStyleBoxes[2].setSelected((displayFlags & 0x40) != 0);
    labelStyleBoxes[3].setSelected((displayFlags & 0x80) != 0);
  }
    
  // Scans the files in two passes and classifies each entry against file times. Pass 0 reads class
  // headers and sets isHidden on every entry it reads. Unless b (add only) is set, unseen entries
  // are then marked 0x1000. Pass 1 builds the records and locks referenced entries. Without b,
  // entries neither read nor referenced are removed. Finally each entry gets an index from 0 to 4,
  // derived from its own times and those of the classes it references.
  private boolean syncNodeFiles(Collection collection, HashMap current, List list, boolean b) {
    // isHidden and isLocked are recomputed from scratch in each rebuild, so they must be cleared
    // before pass 0.
    resetNodeFlags(); 
    List files = collectSourceEntries(collection, currentFile, graphModel.getState());
    boolean found = files.size() > 0; 
    // Mode 0 only reads headers, so every class has an entry before pass 1 looks up references by
    // name.
    for(int i = 0; i < files.size(); i++) scanPath((ViewNode)files.get(i), current, list, null, null, 0);  
    if(!b) {
      for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
        String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key); 
        // Any entry pass 0 did not read becomes a bare 0x1000 entry, which drops its earlier
        // flags; addReference keeps such entries only while they are referenced and their flag bit
        // is on.
        if(!entry.isHidden && (entry.timestamp & 0x1000L) == 0) entry.timestamp = 4096L;
      }
    }
    // Mode 1 reads references and members, adding RecordInfo objects to list and setting isLocked
    // on the entries they reach.
    for(int i = 0; i < files.size(); i++) scanPath((ViewNode)files.get(i), current, list, null, null, 1); 
    if(!b) {
      List keepNames = new ArrayList(current.keySet());
      for(int i = 0; i < keepNames.size(); i++) {
        String fileName = (String)keepNames.get(i);
        NodeEntry node = (NodeEntry)current.get(fileName);
        // Equivalent to (!isLocked && !isHidden) || !isIndexable(node): an entry goes when nothing
        // read or referenced it, or when the current name filters exclude it.
        if(!node.isLocked && !node.isHidden || !isIndexable(node)) {
          if(node.node != null) layout.removeNode(node.node); 
          current.remove(fileName);
        }
      }
    }
    // Joins each member in a record to the entry of the same name and descriptor that the
    // referenced class's methods recorded in its attributes map, keyed as name, a space, then
    // descriptor.
    for(int i = 0; i < list.size(); i++) {
      RecordInfo info = (RecordInfo)list.get(i); NodeEntry cur = (NodeEntry)current.get(info.title);
      if(cur != null) {
        ArrayList lines = info.entries; 
        for(int j = 0; j < lines.size(); j++) {
          LabelEntry line = (LabelEntry)lines.get(j); 
          LabelEntry same = (LabelEntry)cur.attributes.get(LabelEntry.getName(line) + " " + LabelEntry.getLabelOf(line));
          if(same != null) LabelEntry.setParent(line, same); 
        }
      }
    }
    // Index 1 marks a class whose source is open in a document window or newer than its compiled
    // time, and 3 one whose mirror file is newer than its class file. The compiled time is the
    // mirror's time when a mirror exists, else the class file's.
    Map windows2 = DocumentWindow.openWindows(); 
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();  NodeEntry e = (NodeEntry)current.get(key); 
      e.index = 0; File ref = e.inputLink; 
      if(ref != null && (e.timestamp & 0x1000L) == 0) {
        String n = ref.getName();  if(n.endsWith(xorDecode(""))) {
          File key2 = (File)ref; if(windows2.containsKey(key2)) { e.index = 1; continue; } 
          long lastModified = key2.lastModified(), baseTime = e.resource != null ? e.size : e.sequence;
          // Example: source changed at 500 and class file written at 400 with no mirror, so 500 >
          // 400 and the index is 1.
          if(lastModified > baseTime) { e.index = 1; continue; }
          if (e.resource != null && baseTime > e.sequence) { e.index = 3; continue; }
          e.index = 0;
        }
      }
    }
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key);
      // Index 1 entries carry Long.MAX_VALUE so any class that references them also ends up newer
      // than its own compiled time.
      if(entry.index == 1) entry.modified = Long.MAX_VALUE; 
      else { File src = entry.inputLink; if(src != null) entry.modified = src.lastModified(); else entry.modified = 0; }
      entry.isSelected = entry.index == 3;
    }
    // Propagate modification times and flags along the records until nothing changes
    boolean rippled = true; 
    // Records run from the referenced class (title) to the referencing class (path), so each pass
    // pushes the newest source time and the mirror mark one step toward the classes that use them,
    // repeating until nothing changes.
    while(rippled) { 
      rippled = false; 
      for(int i = 0; i < list.size(); i++) {
        RecordInfo rec = (RecordInfo)list.get(i);  NodeEntry e1 = (NodeEntry)current.get(rec.title), e2 = (NodeEntry)current.get(rec.path);
        if(e1 != null && e2 != null) {
          if(e1.modified > e2.modified) { e2.modified = e1.modified; rippled = true; }
          if(e1.isSelected && !e2.isSelected) { e2.isSelected = true; rippled = true; }
        }
      }
    } 
    for(Iterator it = current.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next(); NodeEntry entry = (NodeEntry)current.get(key);
      if(entry.index != 0) continue;
      long value = entry.resource != null ? entry.size : entry.sequence;
      // Example: B was compiled at 150 from a source dated 100 and references A, whose source is
      // dated 200; B's modified becomes 200 > 150, so B gets index 2 although its own source is
      // older. Index 4 is the same case reached through the mirror mark.
      if(entry.modified > value) entry.index = 2;
      else if(entry.isSelected) entry.index = 4;
    }
    return found;
  }





    // Turns the project paths into ViewNode objects, each giving the class file or archive to
    // read, an optional mirror location and the source it belongs to. Directories give one node
    // per matching file. Source files are parsed for the types they declare, and each declared
    // type is looked up in the class directory derived from the package name and the settings.
    // Files with the other endings are taken as they are.
    private static List collectSourceEntries(Collection paths, File gmlFile, Settings currentSettings) {
        ArrayList list = new ArrayList();

        File projectRoot = null;
        File[] projectFiles = null;

        // Sorting makes the scan order independent of the set's iteration order and keeps
        // consecutive sources from the same folder together, which helps the directory cache
        // below.
        AbstractList sorted = new ArrayList(paths);
        Collections.sort(sorted);
        Iterator iterator = sorted.iterator();
        while (iterator.hasNext()) {

            File copied = (File)iterator.next();
            RelativePathFile file;
            // Relative files are copied and absolute ones wrapped, always relative to gmlFile, so
            // later path changes do not reach the caller's objects.
            if (copied instanceof RelativePathFile) {
                file = ((RelativePathFile)copied).copy();
            } else {
                file = new RelativePathFile(copied.getAbsoluteFile(), gmlFile, null);
            }

            long modified = file.lastModified();
            String fileName = file.getName();

            // A directory: add each matching file in it.
            if (Dialogs2.isDirectorySafe(file)) {
                // listFiles returns null for an unreadable folder, which then adds nothing.
                File[] xx = file.listFiles();
                if (xx != null) {
                    for (int j = 0; j < xx.length; j++) {
                        if (!Dialogs2.isDirectorySafe(xx[j]) && xx[j].getName().endsWith(xorDecode(""))) {
                            RelativePathFile x;
                            if (file.isRelative()) {
                                x = new RelativePathFile(xx[j], gmlFile, null);
                            } else {
                                x = new RelativePathFile(xx[j], null, null);
                            }

                            ViewNode node = new ViewNode(x, null, file, null, false);
                            list.add(node);
                        }
                    }
                }

            // A source file: add entries for the types it declares.
            } else if (fileName.endsWith(xorDecode(""))) {

                DataRecord fileInfo = Dialogs2.readFileBytes(file);
                ArrayList classSources = null;
                ClassInfo classInfo = null;
                if (fileInfo.bytes != null) {
                    // The parsed fields and methods are both SourceRange items; the methods are
                    // appended to the fields list so one loop handles both, and methods.contains
                    // later tells them apart.
                    classInfo = FilePathUtils.createSource(currentSettings, fileInfo.bytes, fileInfo.count, fileName);
                    classSources = classInfo.fields;
                    classSources.addAll(classInfo.methods);
                }

                // Nothing was found in the file: add a single entry for it.
                if (classSources == null || classSources.size() == 0) {
                    // When the source yields no declared types, a single entry is made for a file
                    // built from the source path plus a fixed ending, titled with the file name,
                    // so a missing file still becomes a placeholder node in pass 0.
                    String longPath = new StringBuffer().append(file.getAbsolutePath())
                        .append(xorDecode("")).toString();
                    RelativePathFile x;
                    if (file.isRelative()) {
                        x = new RelativePathFile(new File(longPath), gmlFile, null);
                    } else {
                        x = new RelativePathFile(new File(longPath), null, null);
                    }
                    ViewNode node =
                        new ViewNode(
                            x, null, file,
                            new StringBuffer().append("").append(file.getName()).append("").toString(),
                            false
                        );
                    list.add(node);
                    continue;
                }

                // Without a parent folder there is nowhere to look for class files, so the source
                // is skipped.
                File parent = file.getParentFile();
                if (parent == null) {
                    continue;
                }

                File mirror = null;

                // Settings tied to this file take precedence over the window's settings; readTitle
                // gives the class folder, describeSettings the mirror folder.
                Settings hiddenSettings = DocumentWindow.showChoices(fileName, null, false);
                Settings settings = hiddenSettings;
                if (settings == null) {
                    settings = currentSettings;
                }

                String path = DocumentWindow.readTitle(settings);
                String relativePath = DocumentWindow.describeSettings(settings);

                if (relativePath.length() > 0) {
                    if (classInfo == null || classInfo.name == null || classInfo.name.length() <= 0) {
                        if (path != null) {
                            mirror = new File(parent, relativePath);
                        }
                    } else {
                        // With a package name the mirror path is built by resolveProjectFile so
                        // the package folders stay below the mirror folder; without one it sits
                        // directly in the source folder.
                        mirror = resolveProjectFile(parent, classInfo.name, relativePath);
                    }
                }

                // Follow the package path of the class, if it has one.
                if (classInfo != null && classInfo.name != null && classInfo.name.length() > 0) {
                    // Example: source in /w/src/a/b, class a.b with class folder bin gives
                    // /w/src/bin/a/b; a source that is not under its package folders gets bin
                    // added directly.
                    parent = resolveProjectFile(parent, classInfo.name, path);
                } else if (path != null) {
                    parent = new File(parent, path);
                }

                // Cache the listing of the last directory.
                if (parent.equals(projectRoot) == false) {
                    projectRoot = parent;
                    // The listing is read again only when the folder differs from the previous
                    // source's, and sorted because both binary searches below require sorted
                    // order.
                    projectFiles = projectRoot.listFiles();
                    if (projectFiles != null) {
                        Arrays.sort(projectFiles);
                    }
                }

                if (projectFiles != null) {
                    Iterator t = classSources.iterator();
                    while (t.hasNext()) {
                        SourceRange sr = (SourceRange)t.next();

                        String compare = sr.text;
                        int compareLength = compare.length();
                        // Expected class file for this type: the type's name plus a fixed ending,
                        // in the class folder.
                        File target = new File(parent,
                            new StringBuffer().append(compare).append(xorDecode("")).toString());

                        int a = Arrays.binarySearch(projectFiles, target);
                        boolean contains = (a >= 0);

                        File mirrorFile = (mirror == null ? null :
                            new File(mirror, new StringBuffer().append(compare).append(xorDecode("")).toString()));
                        // A type whose class file is missing still gets a node with its name as
                        // title; scanPath then turns the missing file into a placeholder entry.
                        // The last argument marks types that came from the methods list.
                        if (!contains) {
                            RelativePathFile x;
                            if (file.isRelative()) {
                                x = new RelativePathFile(target, gmlFile, null);
                            } else {
                                x = new RelativePathFile(target, null, null);
                            }
                            RelativePathFile y = null;
                            if (mirrorFile != null) {
                                if (file.isRelative()) {
                                    y = new RelativePathFile(mirrorFile, gmlFile, null);
                                } else {
                                    y = new RelativePathFile(mirrorFile, null, null);
                                }
                            }
                            ViewNode node = new ViewNode(x, y, file, compare, classInfo.methods.contains(sr));
                            list.add(node);
                        }

                        // keep ends false only when the type's own class file exists and is older
                        // than the source, and gates the warning below.
                        boolean keep = true;

                        // Not kept when the matching entry is older than the source file.
                        if (contains) {
                            if (projectFiles[a].lastModified() >= modified) {
                                keep = true;
                            } else {
                                keep = false;
                            }
                        }

                        // Starts at the point where the type's bare name would sort, so every file
                        // beginning with it follows in the sorted listing.
                        int d = Arrays.binarySearch(projectFiles, new File(parent, compare));
                        if (d < 0) {
                            d = (-d) - 1;
                        }
                        for (int k = d; k < projectFiles.length; k++) {
                            if (!Dialogs2.isDirectorySafe(projectFiles[k])) {
                                String name = projectFiles[k].getName();
                                int nameLength = name.length();
                                // A name shorter than the type name cannot share its prefix.
                                if (compareLength > nameLength) {
                                    break;
                                }

                                // Skipped are names shorter than the type name plus 6, names
                                // without the fixed ending, and longer names whose next character
                                // is not '$'. Example with type Foo: Foo plus the ending, exactly
                                // 9 characters, is the type's own file; Foo$1 plus the ending
                                // passes the '$' test; Foobar plus the ending is skipped since its
                                // fourth character is 'b'.
                                if (name.substring(0, compareLength).equalsIgnoreCase(compare)) {
                                    if (nameLength < compareLength + 6 || !name.endsWith(xorDecode("")) ||
                                        (nameLength != compareLength + 6 && name.charAt(compareLength) != '$')) {
                                        continue;
                                    }
                                } else {
                                    // The prefix no longer matches, so neither will any later name
                                    // in the sorted listing.
                                    break;
                                }

                                // The character right after the type name tells a '$' file apart
                                // from the type's own file.
                                boolean foreignClass = name.charAt(compareLength) == '$';

                                // Report a '$' entry that is older than the source
                                // while the main entry is not.
                                if (projectFiles[k].lastModified() < modified && foreignClass && keep) {

                                    String klass = projectFiles[k].getAbsolutePath();

                                    // Reported only for a '$' file older than the source while the
                                    // type's own file is current; the message goes to the output
                                    // with kind 3.
                                    MainFrame.printOutputLine(
                                        new StringBuffer().append(xorDecode(""))
                                            .append(file.getAbsolutePath())
                                            .append(xorDecode(""))
                                            .append(xorDecode(""))
                                            .append(klass).append(xorDecode("")).append("").append(name)
                                            .append(xorDecode(""))
                                            .append(xorDecode(""))
                                            .append(xorDecode(""))
                                            .append(file.getAbsolutePath()).append(xorDecode("")).toString(),
                                        3
                                    );
                                }

                                RelativePathFile x;
                                if (file.isRelative()) {
                                    x = new RelativePathFile(projectFiles[k], gmlFile, null);
                                } else {
                                    x = new RelativePathFile(projectFiles[k], null, null);
                                }
                                RelativePathFile y = null;
                                if (mirror != null) {
                                    File substitute = new File(mirror, projectFiles[k].getName());
                                    if (file.isRelative()) {
                                        y = new RelativePathFile(substitute, gmlFile, null);
                                    } else {
                                        y = new RelativePathFile(substitute, null, null);
                                    }
                                }
                                // Found files get no title, so a file that disappears before
                                // scanPath opens it leads to an error message instead of a
                                // placeholder entry.
                                ViewNode node = new ViewNode(x, y, file, null, false);
                                list.add(node);
                            }
                        }
                    }
                }

            // Files with one of the other accepted endings are added as they are.
            } else if (fileName.endsWith(xorDecode("")) ||
                fileName.endsWith(xorDecode(""))) {

                // Here the file is both the file to read and its own parent.
                ViewNode node = new ViewNode(file, null, file, null, false);
                list.add(node);
            }
        }
        return list;
    }

    /**
        Clears the hidden and locked flags of every node entry.
    */
    private void resetNodeFlags() {
        // Runs before pass 0 so that only the current scan decides which entries are read and
        // which are referenced.
        Iterator i = nodeMap.values().iterator();
        while (i.hasNext()) {
            NodeEntry e = (NodeEntry)i.next();
            e.isHidden = false;
            e.isLocked = false;
        }
    }


    // Rebuilds the graph from the map and records. Existing nodes are updated and new ones added,
    // the node list is refilled, and edges from the records are merged per node pair and inserted.
    // Old edges whose head was read again but which no record produced are then removed. Returns
    // the count of new nodes.
    private int syncGraph(HashMap map, List references) {

        GmlNode gmlNode;
        // Each edge's selected state is used as a removal mark: set when its head entry was read
        // in this scan, cleared by insertEdge when a record produces the edge again, and removed
        // at the end if still set. Edges of entries not read stay as they are.
        Enumeration graphElements = layout.getGraph().getEdges();

        // Mark each edge with the hidden flag of its head node.
        while (graphElements.hasMoreElements()) {
            StyledEdge e = (StyledEdge)graphElements.nextElement();
            e.setSelected( ((GmlNode)e.getHead()).entry.isHidden );
        }

        DPoint startPoint;
        // A drop sets center so new nodes appear where the files were dropped; otherwise they
        // appear in the middle of the view.
        if (center != null) {
            startPoint = center;
        } else {
            startPoint = layout.fromFractionalPosition(0.5, 0.5, null);
        }

        int newNodeCount = 0;

        // Create or update the nodes before the edges.
        Set entrySet = map.keySet();
        // Sorting by class name gives new nodes a stable diagonal order.
        ArrayList nodeSet = new ArrayList(entrySet);
        Collections.sort(nodeSet);

        int size = nodeSet.size();

        NodeEntry[] sortedNodeEntries = new NodeEntry[size];

        for (int i = 0; i < size; i++){
            String luid = (String)nodeSet.get(i);
            NodeEntry entry = (NodeEntry)map.get(luid);
            sortedNodeEntries[i] = entry;

            // Member lists are sorted here so the member list shows them in order.
            if (entry.children != null) {
                Collections.sort(entry.children);
            }

            // Create a node or update an existing node with node data.
            if (entry.node != null) {
                gmlNode = (GmlNode)entry.node;
            } else {
                gmlNode = new GmlNode(this);
                newNodeCount++;
            }
            boolean wasHidden = gmlNode.isTemporarilyHidden();
            gmlNode.updateFromData(entry);

            // Put new nodes in the center of the cluster.
            if (entry.node != null) {
                if (wasHidden && !isNodeHidden(gmlNode)) {
                    // Nodes are placed along a short diagonal centered on the start point.
                    // Example: 5 entries around (100, 100): entry 0 at (98, 98), entry 4 at (102,
                    // 102), since size / 2 is 2. A node that the filters showed again is moved
                    // there too and selected.
                    gmlNode.setPosition(startPoint.x + i - (size / 2), startPoint.y + i - (size / 2));
                    layout.setNodeSelected(gmlNode, true);
                }
            } else {

                // New nodes are selected so they stand out after the rebuild.
                gmlNode.setPosition(startPoint.x + i - (size / 2), startPoint.y + i - (size / 2));
                layout.addNode(gmlNode);
                layout.setNodeSelected(gmlNode, true);

                // Save a reference to the node in the node entry.
                entry.node = gmlNode;
                // The links go both ways: later scans reuse the node through the entry, and
                // filters and menus reach the entry through the node.
                gmlNode.entry = entry;
            }
        }

        // Clear and re-populate the node list display.
        DefaultListModel listModel = (DefaultListModel)nodeList2.getModel();
        listModel.clear();
        // NodeEntry must be Comparable for this sort; the list order may differ from the name
        // order used above.
        Arrays.sort(sortedNodeEntries);
        for (int i = 0; i < size; i++) {
            listModel.addElement(sortedNodeEntries[i]);
        }
        // The legend row is appended after the sorted entries whenever the auxiliary node is
        // visible, matching setPopupEntry.
        if (selectedNode != null && selectedNode.isVisible()) {
            listModel.addElement(xorDecode(""));
        }

        // Combine multiple edges between two nodes and insert the
        // newly created edges.
        HashMap edgeMap = new HashMap();
        // Edges between the same tail and head collapse into one map slot, so a pair ends with one
        // edge: kind 1 wins over kind 0, which wins over kind 2, and the labels of kind-2 records
        // carry over to the edge that wins.
        Iterator iterator = references.iterator();
        RecordInfo edgeData;

        // Relationships of kind 2 come first; later kinds replace them
        // and keep their labels.
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            if (edgeData.index == 2) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }

                Node nodeTail = tail.node, nodeHead = head.node;
                // Tail is the referenced class and head the referencing one. Reference edges get
                // style 3, or 2 when one name is the other up to its last '$'. Example: tail a.B$C
                // and head a.B give style 2.
                int styleIndex = 3;
                String tailLabel = tail.label, headLabel = head.label;
                // Style 2 when one label is the other's label up to its last '$'.
                int d = tailLabel.lastIndexOf('$');
                if (d >= 0
                    && headLabel.equals(tailLabel.substring(0, d))
                ) {
                    styleIndex = 2;
                } else {
                    d = headLabel.lastIndexOf('$');
                    if (d >= 0
                        && tailLabel.equals(headLabel.substring(0, d))
                    ) {
                        styleIndex = 2;
                    }
                }

                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, styleIndex, edgeData.entries);

                // Key is tail index times 2^32 plus head index. Example: tail 3 and head 7 give 3
                // * 4294967296 + 7 = 12884901895.
                edgeMap.put(new Long( (((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex() ), styledEdge);
            }
        }

        // Collect relationships of kind 0.
        iterator = references.iterator();
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            // Superclass records give style-0 edges with no labels of their own; labels already
            // stored for the pair are copied over.
            if (edgeData.index == 0) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }
                Node nodeTail = tail.node, nodeHead = head.node;
                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, 0, null);

                Long columnIndex = new Long(( ((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex());

                StyledEdge previous = (StyledEdge)edgeMap.get(columnIndex);
                if (previous != null) {
                    StyledEdge.setLabels(styledEdge, StyledEdge.getLabels(previous));
                }
                edgeMap.put(columnIndex, styledEdge);
            }
        }

        // Collect relationships of kind 1; they replace earlier edges
        // between the same nodes.
        iterator = references.iterator();
        while (iterator.hasNext()) {
            edgeData = (RecordInfo)iterator.next();
            // Interface records give style-1 edges and replace any earlier edge of the same pair,
            // again keeping its labels.
            if (edgeData.index == 1) {
                NodeEntry tail = (NodeEntry)map.get(edgeData.title);
                NodeEntry head = (NodeEntry)map.get(edgeData.path);
                if (tail == null || head == null) {
                    continue;
                }
                Node nodeTail = tail.node, nodeHead = head.node;
                StyledEdge styledEdge = new StyledEdge(this, nodeTail, nodeHead, 1, null);
                Long columnIndex = new Long( (((long)nodeTail.getIndex()) << 32) + nodeHead.getIndex() );

                StyledEdge previous = (StyledEdge)edgeMap.get(columnIndex);
                if (previous != null) {
                    StyledEdge.setLabels(styledEdge, StyledEdge.getLabels(previous));
                }
                edgeMap.put(columnIndex, styledEdge);
            }
        }

        Iterator graphEdges = edgeMap.values().iterator();
        while (graphEdges.hasNext()) {
            StyledEdge t = (StyledEdge) graphEdges.next();
            if (StyledEdge.getLabels(t) != null) {
                Collections.sort(StyledEdge.getLabels(t));
            }
            // Each merged edge either updates a matching existing edge or is inserted.
            insertEdge(t);
        }

        graphElements = layout.getGraph().getEdges();

        // Remove the edges that are still marked.
        while (graphElements.hasMoreElements()) {
            StyledEdge e = (StyledEdge)graphElements.nextElement();
            // Still marked means the head class was read again but no record produced this edge.
            if (e.isSelected()) {
                layout.removeEdge(e);
            }
        }

        return newNodeCount;
    }


    /**
        This method inserts an edge into the graph; it handles the case
        in which an edge already exists.
    */
    private void insertEdge(StyledEdge edge) {

        // Looks for an existing StyledEdge with the same style between the same node indices. If
        // one is found it is unmarked and given the new labels, which keeps its bends and
        // position; otherwise the new edge goes to layout.replaceEdge.
        int tailIndex = edge.getTail().getIndex(),
            headIndex = edge.getHead().getIndex();

        Edge[] edges = layout.getGraph().getEdges(tailIndex, headIndex);
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] instanceof StyledEdge) {
                StyledEdge e = (StyledEdge)edges[i];

                if (e.getStyleIndex() == edge.getStyleIndex()) {
                    e.setSelected(false);
                    StyledEdge.setLabels(e, StyledEdge.getLabels(edge));
                    return;
                }
            }
        }
        layout.replaceEdge(edge);

    }


    /**
        This method applies the spring algorithm.
    */
    private void applySpringLayout()
    {
        // Sets spacing 20 before running the spring algorithm on the whole layout.
        layout.hSpacing = 20.0;
        layout.vSpacing = 20.0;
        layout.applyAlgorithm(new Spring());
    }


    private void applyRadialLayout(boolean requestNoSelection)
    {
        // Tree layouts use spacing 30; mode 'r' is radial, 'd' downward.
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeLayout('r', requestNoSelection);
    }


    private void applyDownwardLayout(boolean requestNoSelection)
    {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeLayout('d', requestNoSelection);
    }


    private void applyTreeLayout(char mode, boolean requestNoSelection)
    {
        // treeMode 1 is passed when no dialog was requested. Otherwise the dialog only appears
        // when a node is selected, and any answer but 2 also sets mode 1.
        int treeMode = requestNoSelection ? 1 : 0;
        if (!requestNoSelection && layout.getSelectedNode() != null) {
            int choice = Dialogs2.showChoiceDialog(
                frame,
                xorDecode(""),
                xorDecode(""),
                xorDecode(""),
                xorDecode("")
            );
            if (choice != 2) {
                treeMode = 1;
            }
            // Answer 1 first extends the selection with selectAttached(2, true).
            if (choice == 1) {
                layout.selectAttached(2, true);
            }
        }

        int savedOptions = viewFlags;
        // Keep only the low seven flags and flag 0x10000 while the tree is laid out.
        viewFlags &= 0x1007F;
        // With 0x1007F only style-0 edges (bit 0x10000) stay visible while the algorithm runs, and
        // the node filters stay as they are. The repaint is skipped here because the masks are
        // restored and refiltered right after.
        applyVisibilityFilter(false);

        TreeAlgorithm tree = new TreeAlgorithm(mode);
        tree.setMode(treeMode);
        // The masked flags are restored right after the run, and refiltering with a repaint then
        // brings back the other edge styles.
        layout.applyAlgorithm(tree);

        // Restore the preference flags.
        viewFlags = savedOptions;
        // applyVisibilityFilter(true) redraws with the user's full filter set.
        applyVisibilityFilter(true);

    }




    // Reads one class file or archive. nodes.left is the file to read, nodes.right the mirror and
    // nodes.parent the source. title selects one class inside an archive, contextState the mode 2
    // lookup state, and mode the pass. Returns null on success, otherwise a message; messages are
    // printed only when contextState is null, so a mode 2 lookup shows its own error.
    private String scanPath(ViewNode nodes, HashMap map, List records, String title, LayoutState contextState, int mode) {
        RelativePathFile inputFile = nodes.left;
        RelativePathFile inputFile2 = nodes.right;
        RelativePathFile inputFile3 = nodes.parent;
        if (inputFile.getName().endsWith(xorDecode(""))) {
            // It's a JAR file.
            String input2 = null;
            if (title != null) {
                // The dotted class name becomes an archive entry path, such as a.b.C to a/b/C plus
                // the fixed ending, so only that entry matches.
                input2 = title.replace('.', '/');
                input2 = input2 + xorDecode("");
            }
            JarFile jar;
            try {
                // An archive that cannot be opened gives an error naming its path and the reason.
                jar = new JarFile(inputFile);
            } catch (IOException e) {
                String output = xorDecode("") + inputFile.getPath() + xorDecode("") + e.getMessage();
                if (contextState == null) {
                    MainFrame.printOutputLine(output + "\n", 3);
                }
                return output;
            }
            // loaded tells whether any entry was read without error; class_found whether any entry
            // matched at all.
            boolean loaded = false;
            boolean class_found = false;
            for (Enumeration i = jar.entries(); i.hasMoreElements();) {
                JarEntry jarEntry = (JarEntry) i.nextElement();
                String entryFilePath = jarEntry.getName();
                // Without a title every entry with the class ending is read; with one only the
                // exact path.
                if (entryFilePath.endsWith(xorDecode("")) && (input2 == null || entryFilePath.equals(input2))) {
                    InputStream input;
                    try {
                        input = jar.getInputStream(jarEntry);
                    } catch (IOException e) {
                        continue;
                    }
                    DataInputStream inputData = new DataInputStream(input);
                    class_found = true;
                    String input3 = readClassFile(inputData, map, records, mode, inputFile3, inputFile, inputFile2, contextState);
                    if (input3 != null) {
                        input3 = xorDecode("") + entryFilePath + xorDecode("") + inputFile.getPath() + xorDecode("") + input3;
                    }
                    if (input3 != null && contextState == null) {
                        MainFrame.printOutputLine(input3 + "\n", 3);
                    }
                    // One good entry is enough for the archive to count as read.
                    loaded |= input3 == null;
                    try {
                        inputData.close();
                    } catch (IOException e) {
                    }
                    // With a title the single match has been handled, so the scan stops.
                    if (input2 != null) {
                        break;
                    }
                }
            }
            try {
                jar.close();
            } catch (IOException e) {
            }
            // A lookup that found no matching entry reports it; otherwise an archive with no
            // readable entry does.
            if (contextState != null && class_found == false) {
                String output = xorDecode("") + title + xorDecode("") + xorDecode("") + inputFile.getPath() + xorDecode("");
                if (contextState == null) {
                    MainFrame.printOutputLine(output + "\n", 3);
                }
                return output;
            } else if (loaded == false) {
                String output = xorDecode("") + inputFile.getPath() + xorDecode("");
                if (contextState == null) {
                    MainFrame.printOutputLine(output + "\n", 3);
                }
                return output;
            }
            return null;
        }
        // It's a class file.
        InputStream input;
        try {
            input = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            // In pass 0 a missing class file with a title still becomes an entry. timestamp is 512
            // (0x200, the same bit readClassFile copies from the access flags) when the node was
            // marked in collectSourceEntries, else 0. isHidden is set so the entry counts as read,
            // and its compiled time is 0.
            if (mode == 0 && nodes.title != null) {
                // The file is missing: keep an entry for the class anyway.
                NodeEntry function6 = (NodeEntry) map.get(nodes.title);
                if (function6 == null) {
                    function6 = new NodeEntry();
                }
                function6.timestamp = nodes.expanded ? 512 : 0;
                function6.label = nodes.title;
                function6.inputLink = inputFile3;
                function6.outputLink = inputFile;
                function6.sequence = 0;
                function6.resource = inputFile2;
                function6.size = 0;
                function6.isHidden = true;
                // Old members are dropped because nothing was read for this class.
                function6.attributes.clear();
                map.put(nodes.title, function6);
                return null;
            } else if (nodes.title == null) {
                String output = xorDecode("") + inputFile.getPath() + xorDecode("");
                if (contextState == null) {
                    MainFrame.printOutputLine(output + "\n", 3);
                }
                return output;
            } else {
                return null;
            }
        }
        DataInputStream inputData = new DataInputStream(input);
        // The same parser reads a loose class file; errors are prefixed with its path.
        String input3 = readClassFile(inputData, map, records, mode, inputFile3, inputFile, inputFile2, contextState);
        if (input3 != null) {
            input3 = xorDecode("") + inputFile.getPath() + xorDecode("") + input3;
        }
        if (input3 != null && contextState == null) {
            MainFrame.printOutputLine(input3 + "\n", 3);
        }
        try {
            inputData.close();
        } catch (IOException e) {
        }
        return input3;
    }

    // Parses one class file in the standard class file layout. Argument order differs from
    // scanPath: inputFile is the source, inputFile2 the class file or archive, inputFile3 the
    // mirror. Mode 0 stores header data in the entry and returns. Mode 1 also builds records from
    // superclass, interfaces, class constants, member references and member descriptors, and
    // collects members. Mode 2 only locates a member for contextState. Returns null or a message,
    // and never lets the caught exceptions escape.
    private String readClassFile(DataInputStream input, HashMap map, List records, int mode, RelativePathFile inputFile, RelativePathFile inputFile2, RelativePathFile inputFile3, LayoutState contextState) {
        try {
            // Read the class file magic number.
            int magic = input.readInt();
            // -889275714 is 0xCAFEBABE read as a signed int, the magic number that starts every
            // class file.
            if (magic != -889275714) {
                return xorDecode("");
            }
            // Read the class file version numbers.
            int lowVersion = input.readUnsignedShort();
            // Both version numbers are read only to move past them.
            int highVersion = input.readUnsignedShort();
            // Read and initialize the constant pool.
            int poolSize = input.readUnsignedShort();
            // A pool count n means entries 1 to n-1; slot 0 stays null, so any lookup at index 0
            // throws from the readXArg helpers.
            Value2[] array = new Value2[poolSize];
            String error = readConstantPool(input, array, poolSize);
            if (error != null) {
                return error;
            }
            // Read the class metadata.
            long access = input.readUnsignedShort();
            // Access flags, this_class and super_class follow the pool, in that order.
            int currentIndex = input.readUnsignedShort();
            int superIndex = input.readUnsignedShort();
            boolean isSuper = false;
            // A class whose super index is 0 makes this lookup throw, which ends in the
            // HiddenConstructorException handler below.
            String superName = getClassName(array, superIndex);
            // In mode 2 the context class may be this class's superclass; then references made
            // through this class can also reach the wanted member.
            if (mode == 2 && contextState.label.equals(superName)) isSuper = true;
            // Class names are stored with slashes in the pool and turned into dotted names for map
            // keys.
            String currentName = readStringArg(array, readIntArg(array, currentIndex)).replace('/', '.');
            NodeEntry node = null;
            if (mode == 0) {
                // Initialize the class data.
                node = (NodeEntry) map.get(currentName);
                if (node == null) node = new NodeEntry();
                // 0xf3f keeps access bits 0x1 to 0x20 and 0x100 to 0x800 and drops 0x40, 0x80,
                // 0x1000 and above, which this class uses for its own marks. Class flag 0x4000 is
                // then moved to 0x80.
                node.timestamp = access & 0xf3fL;
                if ((access & 0x4000L) != 0L) node.timestamp |= 0x80L;
                node.label = currentName;
                node.inputLink = inputFile;
                node.outputLink = inputFile2;
                // sequence is the class file's time and size the mirror's, or 0 without a mirror;
                // syncNodeFiles compares them with the source time.
                node.sequence = inputFile2.lastModified();
                node.resource = inputFile3;
                node.size = inputFile3 == null ? 0 : inputFile3.lastModified();
                // Marks the entry as read in this scan, so syncNodeFiles keeps it.
                node.isHidden = true;
                node.attributes.clear();
                // Mark a class without interfaces, fields and methods.
                if ((node.timestamp & 0x200L) == 0L && input.readUnsignedShort() == 0 && input.readUnsignedShort() == 0
                        && input.readUnsignedShort() == 0) {
                    // Reached only for entries without 0x200 whose interface count, field count
                    // and method count are all zero. Reading stops at the first non-zero count, so
                    // each short read is the count that follows when the ones before it are zero.
                    // Such a class gets 0x2000, which isIndexable uses.
                    node.timestamp |= 0x2000L;
                }
                // The superclass name sorts the class into one of two groups, 0x40 for most names
                // and 0x8000 for two exact names, and sets 0x10000 for one exact name or 0x20000
                // otherwise; applySelection spreads these bits to subclasses.
                if (superName.startsWith(xorDecode("")) || superName.startsWith(xorDecode(""))) {
                    if (!superName.equals(xorDecode("")) && !superName.equals(xorDecode(""))) {
                        node.timestamp |= 0x40L;
                    } else {
                        node.timestamp |= 0x8000L;
                    }
                    if (superName.equals(xorDecode(""))) {
                        node.timestamp |= 0x10000L;
                    } else {
                        node.timestamp |= 0x20000L;
                    }
                }
                // Pass 0 stops after the header, so members and references are read only in pass
                // 1.
                map.put(currentName, node);
                return null;
            } else if (mode == 1) {
                // Add the class and its super-type.
                node = (NodeEntry) map.get(currentName);
                // Pass 1 needs the entry made by pass 0; a missing one yields an error naming the
                // class.
                if (node == null) return xorDecode("") + currentName + xorDecode("");
                // Classes the name filters exclude are skipped without error.
                if (!isIndexable(node)) return null;
                // Superclass record of kind 0; addReference may create a placeholder for an unread
                // superclass while bit 0x1000000 is set.
                if (superIndex > 0) addReference(getClassName(array, superIndex), currentName, 0x1000000, 0, map, records);
            }
            // Read the interfaces.
            int interfaces_count = input.readUnsignedShort();
            HashMap array2 = null;
            HashMap hashMap = null;
            HashMap array3 = null;
            if (mode == 1) {
                // Interface records are kind 1 when this class lacks bit 0x200, and kind 0, like a
                // superclass, when it has it.
                int k = (node.timestamp & 512) == 0 ? 1 : 0;

                // Make a list of the interfaces.
                for (int l = 0; l < interfaces_count; ++l) {
                    addReference(getClassName(array, input.readUnsignedShort()), currentName, 0x2000000, k, map, records);
                }

                // Make a list of class types.
                array2 = new HashMap();
                // array2 maps the pool index of each referenced class to its record; hashMap holds
                // the names, so descriptor classes already covered are not added twice.
                hashMap = new HashMap();
                for (int m = 1; m < poolSize; ++m) {
                    // Tag 7 is a class constant; this class's own entry is left out.
                    if (m != currentIndex && array[m] != null && array[m].kind == 7) {
                        String key = getClassName(array, m);
                        RecordInfo function = addReference(key, currentName, 0x4000000, 2, map, records);
                        if (function != null) {
                            array2.put(new Integer(m), function);
                            hashMap.put(key, "");
                        }
                    }
                }
                array3 = new HashMap();
                for (int i2 = 1; i2 < poolSize; ++i2) {
                    // Tags 9, 10 and 11 are field, method and interface-method references; each
                    // names a class index and a name-and-type index.
                    if (array[i2] != null && (array[i2].kind == 9 || array[i2].kind == 10 || array[i2].kind == 11)) {
                        IntPairHolder func = (IntPairHolder) array[i2];
                        int index = func.first;
                        // A reference made through this class itself is credited to the superclass
                        // and held in array3 under its descriptor index until the member readers
                        // remove the ones this class declares.
                        boolean flag3 = index == currentIndex;
                        if (flag3) index = superIndex;
                        String owner = getClassName(array, index);
                        IntPairValue func2 = readObjectArg(array, func.second);
                        String name = readStringArg(array, func2.first);
                        String type = readStringArg(array, func2.second);
                        LabelEntry function2 = new LabelEntry(this, name, type, owner);
                        if (flag3) array3.put(new Integer(func2.second), function2);
                        else {
                            RecordInfo function3 = (RecordInfo) array2.get(new Integer(index));
                            // Other references go to the record of their owner class, if that
                            // class got a record.
                            if (function3 != null) function3.entries.add(function2);
                        }
                    }
                }
                // Members read below are collected into this new list, replacing the previous
                // scan's.
                node.children = new ArrayList();

            } else {
                // In mode 2 a positive timestamp asks for warnings: when the source is newer than
                // the stored class time, or when the class file's time differs from the stored
                // one.
                if (contextState.timestamp > 0) {
                    // Check the file timestamps.
                    if (inputFile != null && inputFile.getName().endsWith(xorDecode("")) && contextState.timestamp < inputFile.lastModified()) MainFrame.printOutputLine(xorDecode("") + inputFile.getPath() + xorDecode("") + xorDecode(""), 3);
                    else if (contextState.timestamp != inputFile2.lastModified()) MainFrame.printOutputLine(xorDecode("") + inputFile2.getPath() + xorDecode("") + xorDecode(""), 3);
                }

                // width will hold the pool index of a reference to the wanted member on the
                // context class, height the index of one made through this class when isSuper; -1
                // means not found.
                contextState.width = contextState.height = -1;
                // Find all member references from the class.
                for (int i2 = 1; i2 < poolSize; ++i2) {
                    if (array[i2] != null && (array[i2].kind == 9 || array[i2].kind == 10 || array[i2].kind == 11)) {
                        IntPairHolder func3 = (IntPairHolder) array[i2];
                        int ref = func3.first;
                        boolean selected;
                        // References through this class count only when the context is the
                        // superclass; references to other classes are skipped.
                        if (isSuper && ref == currentIndex) selected = true;
                        else {
                            String owner2 = getClassName(array, ref);
                            if (!owner2.equals(contextState.label)) continue;
                            selected = false;
                        }
                        IntPairValue func4 = readObjectArg(array, func3.second);
                        // Name and descriptor must both match the member being looked up.
                        if (readStringArg(array, func4.first).equals(contextState.name) && readStringArg(array, func4.second).equals(contextState.path)) {
                            if (selected) contextState.height = i2;
                            else contextState.width = i2;
                            // The search stops once everything needed is found: width alone
                            // normally, both width and height when isSuper.
                            if (!isSuper && contextState.width >= 0 || isSuper && contextState.width >= 0 && contextState.height >= 0) break;
                        }
                    }
                }
                // For edge lookups (layer not -1) a class with no matching reference has nothing
                // to show, so parsing ends early; node lookups go on to find the member's own
                // declaration.
                if (contextState.layer != -1) {
                    if (!isSuper && contextState.width < 0) return null;
                    if (isSuper && contextState.width < 0 && contextState.height < 0) return null;
                }
                // Mode 2 never needs the interface indices, only to move past them.
                input.skipBytes(2 * interfaces_count);
            }

            // Read the field entries.
            int fields_count2 = input.readUnsignedShort();
            ArrayList function4 = null;
            if (node != null) function4 = node.children;
            // Fields go into the entry's children in mode 1; in mode 2 node is null and the
            // members are only checked against contextState.
            String input6 = readMemberEntries(input, fields_count2, array, currentName, function4, array3, contextState);
            if (input6 != null) return input6;
            // Read the method entries.
            int methods_count2 = input.readUnsignedShort();
            HashMap attributes = null;
            if (node != null) attributes = node.attributes;
            // Methods also fill the entry's attributes map with the members their code probe
            // found.
            String input7 = readMemberEntriesWithMap(input, methods_count2, array, currentName, function4, array3, attributes, contextState);
            if (input7 != null) return input7;
            // Only pass 1 goes on to descriptor classes and class attributes.
            if (mode != 1) return null;

            // Collect the classes named in the member descriptors.
            HashMap function5 = new HashMap();
            // Every class named in a member descriptor is gathered, including parameter, return
            // and array element types.
            for (int j2 = 0; j2 < function4.size(); ++j2) {
                LabelEntry child = (LabelEntry) function4.get(j2);
                String name3 = LabelEntry.getLabelOf(child);
                collectClassRefs(name3, 0, name3.length(), function5);

                // A member with its own parentheses whose name and descriptor match two fixed
                // strings and whose flags include both 0x1 and 0x8 marks the class with 0x4000,
                // one of the bits openFile looks for.
                if (LabelEntry.hasOwnParentheses(child) && LabelEntry.getName(child).equals(xorDecode("")) && name3.equals(xorDecode(""))) {
                    if ((LabelEntry.getFlags(child) & 9) == 9) node.timestamp |= 0x4000L;
                }
            }

            ArrayList function6 = new ArrayList(function5.keySet());

            for (int j2 = 0; j2 < function6.size(); ++j2) {
                String className2 = (String) function6.get(j2);
                // Descriptor classes that are this class or already have a record from a class
                // constant are skipped.
                if (className2.equals(currentName) || hashMap.containsKey(className2)) continue;
                if ((RecordInfo) array2.get(new Integer(currentIndex)) != null) continue;
                addReference(className2, currentName, 0x4000000, 2, map, records);
            }

            if (array3.size() > 0) {
                // Attach the members referenced through this class to its superclass.
                RecordInfo function7 = (RecordInfo) array2.get(new Integer(superIndex));
                // References through this class to members it does not declare itself are attached
                // to the superclass record, created here if the pool had no class constant for it,
                // without duplicates.
                if (function7 == null) function7 = addReference(getClassName(array, superIndex), currentName, 0x4000000, 2, map, records);
                if (function7 != null) {
                    for (Object obj : array3.values()) {
                        if (!function7.entries.contains(obj)) function7.entries.add(obj);
                    }
                }
            }

            // Read the class attributes.
            int adjusted_count = input.readUnsignedShort();
            String[] array4 = new String[1];
            // Class attributes are read only until one yields a string value; the rest of the
            // stream is left unread since nothing after it is needed.
            for (int i3 = 0; i3 < adjusted_count && readAttribute(input, array, null, null, null, null, array4) == null; ++i3) {
                if (array4[0] != null) break;
            }

            if (array4[0] != null && array4[0].startsWith("")) {
                // A string with the expected prefix is parsed as a generic signature; its type
                // parameter names, joined with a separator, become node.key, which the member list
                // header shows after the class name.
                SignatureInfo function8 = SignatureInfo.parse(array4[0]);
                if (function8 != null && function8.typeParams != null) {
                    StringBuffer sbuf = new StringBuffer("");
                    for (int i5 = 0; i5 < function8.typeParams.size(); ++i5) {
                        if (i5 > 0) sbuf.append(xorDecode(""));
                        sbuf.append(((FieldEntry) function8.typeParams.get(i5)).getName());
                    }
                    sbuf.append("");
                    node.key = sbuf.toString();
                    return null;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A pool index outside the array means a malformed or unsupported file and becomes a
            // message, as do a read error (with its reason), a wrong cast, and a pool slot of the
            // wrong kind.
            return xorDecode("");
        } catch (IOException e) {
            return xorDecode("") + e.getMessage() + "";
        } catch (ClassCastException e) {
            return xorDecode("");
        } catch (HiddenConstructorException e) {
            return xorDecode("");
        }
        return null;
    }

    // Puts the class names of a type descriptor into the map; returns the index after the parsed type.
    private static int collectClassRefs(String descriptor, int start, int end, HashMap map) {
        // Example: for (ILjava/lang/String;[Ljava/util/List;)V it skips I, adds java.lang.String,
        // skips the [ and adds java.util.List, stops at ')', then parses the return type V and
        // returns end. Each call parses one type and returns the index just past it, which drives
        // the parameter loop.
        int pos = start;
        if (descriptor.charAt(pos) == '(') {
            pos++;
            for (; pos < end && descriptor.charAt(pos) != ')'; pos = collectClassRefs(descriptor, pos, end, map)) {
            }
            // A descriptor ending right after ')' has no return type to parse.
            if (++pos >= end) {
                return pos;
            }
            collectClassRefs(descriptor, pos, end, map);
            return end;
        }
        // Array dimensions are skipped; only the element type matters.
        for (; pos < end && descriptor.charAt(pos) == '['; pos++) {
        }
        if (pos >= end) {
            return pos;
        }
        if (descriptor.charAt(pos) == 'L') {
            // Without a closing ';' the rest of the descriptor is treated as used up.
            int semicolon = descriptor.indexOf(';', pos);
            if (semicolon < 0) {
                return end;
            }
            map.put(descriptor.substring(pos + 1, semicolon).replace('/', '.'), "");
            pos = semicolon;
        }
        return pos + 1;
    }

    private String getClassName(Value2[] array, int n) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        // A class constant holds the index of the UTF-8 entry with its slashed name; both lookups
        // throw on a slot of the wrong kind.
        int classIndex = readIntArg(array, n);
        String owner = readStringArg(array, classIndex).replace('/', '.');
        return owner;
    }

    // Records that className refers to title with record kind n3. A class not in the map gets a
    // locked 0x1000 placeholder, but only while bit n of viewFlags is set and the name passes the
    // filters. Returns null when there is no entry, the entry is filtered out, or it is a
    // placeholder whose bit is now off. Otherwise the entry is locked, so syncNodeFiles keeps it,
    // and the new record is returned.
    private RecordInfo addReference(String title, String className, int n, int n3, HashMap map, List list) {
        NodeEntry function = (NodeEntry) map.get(title);
        if (function == null && (this.viewFlags & n) != 0 && isIndexableName(title)) {
            // Add an entry for a class that was not scanned.
            function = new NodeEntry();
            function.timestamp = 4096L;
            function.isLocked = true;
            function.label = title;
            map.put(title, function);
        }
        if (function == null || !isIndexable(function) || (function.timestamp & 0x1000L) != 0L && (this.viewFlags & n) == 0) return null;
        function.isLocked = true;
        RecordInfo function2 = new RecordInfo(this, null);
        function2.index = n3;
        function2.title = title;
        function2.path = className;
        function2.entries = new ArrayList();
        list.add(function2);
        return function2;
    }

    // Beyond the name test, classes marked 0x2000 by pass 0 are left out unless bit 0x20000000 is
    // set.
    private boolean isIndexable(NodeEntry info) {
        if (!isIndexableName(info.label)) return false;
        if ((viewFlags & 0x20000000) == 0 && (info.timestamp & 0x2000L) != 0L) return false;
        return true;
    }

    // When bit 0x8000000 is clear, names with a listed prefix are rejected; when it is set but
    // 0x10000000 is clear, one fixed name is rejected instead. The bits come from the inverted
    // boxes of the options dialog.
    private boolean isIndexableName(String className) {
        if (className.startsWith("")) return true;
        if ((viewFlags & 0x8000000) == 0) {
            if (hasListedPrefix(className)) return false;
        } else if ((viewFlags & 0x10000000) == 0 && className.equals(xorDecode(""))) {
            return false;
        }
        if (className.startsWith("")) return false;
        return true;
    }




    // Four fixed prefixes; also offered to helper classes through checkName.
    private static boolean hasListedPrefix(String text) {
        return text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""))
                || text.startsWith(xorDecode(""));
    }

    // reads the constant pool entries; long and double entries take two slots, and the
    // entries of method handles and types, dynamic constants, modules and packages are read past
    static String readConstantPool(DataInputStream input, Value2[] poolData, int poolCount)
            throws IOException {
        // Tag 1 is read with readUTF, whose two-byte length and modified UTF-8 match the class
        // file format. A tag with no case consumes no bytes.
        for (int entryIndex = 1; entryIndex < poolCount; ++entryIndex) {
            int entryTag = input.readUnsignedByte();
            switch (entryTag) {
                case 1:
                    // Tag 12 is a name-and-type pair, later read through readObjectArg.
                    poolData[entryIndex] = new StringValue(entryTag,
                            input.readUTF());
                    break;
                case 12:
                    poolData[entryIndex] = new IntPairValue(entryTag,
                            input.readUnsignedShort(), input.readUnsignedShort());
                    break;
                case 9:
                case 10:
                case 11:
                    poolData[entryIndex] = new IntPairHolder(entryTag,
                            input.readUnsignedShort(), input.readUnsignedShort());
                    break;
                case 7:
                case 8:
                    poolData[entryIndex] = new IntValue(entryTag,
                            input.readUnsignedShort());
                    break;
                case 3:
                    poolData[entryIndex] = new IntValue(entryTag, input.readInt());
                    break;
                case 4:
                    poolData[entryIndex] = new FloatValue2(entryTag, input.readFloat());
                    break;
                case 5:
                    // The slot after a long or double is filled with EmptyValue, so the loop index
                    // keeps matching the pool numbering used by later references.
                    poolData[entryIndex] = new LongValue2(entryTag, input.readLong());
                    ++entryIndex;
                    poolData[entryIndex] = new EmptyValue();
                    break;
                case 6:
                    poolData[entryIndex] = new DoubleValue2(entryTag, input.readDouble());
                    ++entryIndex;
                    poolData[entryIndex] = new EmptyValue();
                    break;
                case 15:
                    // These tags are read past without storing anything, so a lookup of their
                    // slots finds null and throws.
                    input.readUnsignedByte();
                    input.readUnsignedShort();
                    break;
                case 16:
                case 19:
                case 20:
                    input.readUnsignedShort();
                    break;
                case 17:
                case 18:
                    input.readUnsignedShort();
                    input.readUnsignedShort();
                    break;
                default:
                    break;
            }
        }
        return null; // null: no error
    }

    // Sets the temporarily-hidden state of every graph node from isNodeHidden and of every edge
    // from its style bit: style 0 follows 0x10000, style 1 0x40000, style 2 0x20000 and style 3
    // 0x80000. It then recomputes colorMask and repaints only when asked.
    private void applyVisibilityFilter(boolean updateView) {
        boolean showTestNodes, showWriteEdges, showExtendEdges, showImplementEdges;

        Graph graph = layout.getGraph();

        for (Node entryNode = graph.firstNode();
             entryNode != null;
             entryNode = graph.nextNode(entryNode)) {
            entryNode.setTemporarilyHidden(isNodeHidden(entryNode));
        }

        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            StyledEdge styledEdge = (StyledEdge) edges.nextElement();

            int styleIndex = styledEdge.getStyleIndex();
            if (styleIndex == 0) {
                showWriteEdges = ((viewFlags & 0x10000) != 0);
                styledEdge.setTemporarilyHidden(!showWriteEdges);
            } else if (styleIndex == 3) {
                showImplementEdges = ((viewFlags & 0x80000) != 0);
                styledEdge.setTemporarilyHidden(!showImplementEdges);
            } else if (styleIndex == 1) {
                showExtendEdges = ((viewFlags & 0x40000) != 0);
                styledEdge.setTemporarilyHidden(!showExtendEdges);
            } else if (styleIndex == 2) {
                showTestNodes = ((viewFlags & 0x20000) != 0);
                styledEdge.setTemporarilyHidden(!showTestNodes);
            }
        }

        updateColorMask();

        if (updateView) {
            layout.Repaint(null, null);
        }
    }

    // Decides from the first line of the label and the entry's bits. Bit 2 clear hides any name
    // with a '$'. Bit 1 clear hides a name whose first '$' is followed by a digit 1 to 9: a.B$1 is
    // hidden but a.B$Inner is not. Entries never read (0x1000) show only with bit 0x40. Others are
    // tested on entry bit 0x1 against flags 4 and 8, and on entry bit 0x200 against flags 0x20 and
    // 0x10.
    private boolean isNodeHidden(Node node) {
        String nodeTitle = node.getLabel();

        String internalName = nodeTitle;
        int newlineIndex = nodeTitle.indexOf('\n');
        if (newlineIndex >= 0) {
            internalName = nodeTitle.substring(0, newlineIndex);
        }

        boolean isHidden;

        if (((viewFlags & 0x2) == 0)
                && (internalName.indexOf('$') >= 0)) {
            return true;
        }

        if (((viewFlags & 0x1) == 0)
                && (internalName.indexOf('$') >= 0)) {
            int dollarPos = internalName.indexOf('$');
            if ((dollarPos < 0) || (dollarPos >= internalName.length() - 1)) {
                isHidden = false;
            } else {
                char afterDollar = internalName.charAt(dollarPos + 1);
                isHidden = ((afterDollar >= '1') && (afterDollar <= '9'));
            }
            if (isHidden) {
                return true;
            }
        }

        // The cast assumes every graph node is a GmlNode.
        long nodeType = ((GmlNode) node).entry.timestamp;

        if ((nodeType & 0x1000L) != 0L) {
            if ((viewFlags & 0x40) == 0) {
                return true;
            }
        } else {
            if (((viewFlags & 0x4) == 0)
                    && ((nodeType & 0x1L) != 0L)) {
                return true;
            }
            if (((viewFlags & 0x8) == 0)
                    && ((nodeType & 0x1L) == 0L)) {
                return true;
            }
            if (((viewFlags & 0x20) == 0)
                    && ((nodeType & 0x200L) != 0L)) {
                return true;
            }
            if (((viewFlags & 0x10) == 0)
                    && ((nodeType & 0x200L) == 0L)) {
                return true;
            }
        }
        return false;
    }

    public void updateColorMask() {
        // Only visible nodes and edges count. Colors are matched in the order 0, 1, 3, 2, each
        // setting the bit of its own index, and edges set 16 shifted left by their style, so style
        // 0 gives 16 and style 3 gives 128.
        colorMask = 0;
        Graph graph = layout.getGraph();
        for (Node entry = graph.firstNode();
             entry != null;
             entry = graph.nextNode(entry)) {
            if (!entry.isVisible()) {
                continue;
            }
            Color nodeColor = entry.getBackground();
            if (nodeColor.equals(legendItems[0].color)) {
                colorMask |= 1;
            } else if (nodeColor.equals(legendItems[1].color)) {
                colorMask |= 2;
            } else if (nodeColor.equals(legendItems[3].color)) {
                colorMask |= 8;
            } else if (nodeColor.equals(legendItems[2].color)) {
                colorMask |= 4;
            }
        }

        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            StyledEdge edge = (StyledEdge) edges.nextElement();
            if (!edge.isVisible()) {
                continue;
            }
            int styleIndex = edge.getStyleIndex();
            if ((styleIndex < 0) || (styleIndex >= edgeSegments.length)) {
                continue;
            }
            colorMask |= (16 << styleIndex);
        }
    }

    // Only copy drags of file lists are accepted; anything else is rejected while the drag is over
    // the canvas.
    private void updateDragAction(DropTargetDragEvent dragEvent) {
        if (dragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && ((dragEvent.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
            dragEvent.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dragEvent.rejectDrag();
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    @Override
    public void dragExit(DropTargetEvent dragEvent) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dragEvent) {
        updateDragAction(dragEvent);
    }

    // Accepts dropped file lists as a copy. It sets center to the drop point in layout
    // coordinates, tells the hosts to select the files, marks them busy, then resets center. A
    // rebuild started by the hosts during those calls places new nodes at the drop point.
    // Unreadable data completes the drop as failed.
    @Override
    @SuppressWarnings("unchecked")
    public void drop(DropTargetDropEvent dropEvent) {
        List droppedFiles;
        HashMap fileSet;

        if (!(dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && ((dropEvent.getSourceActions() & DnDConstants.ACTION_COPY) != 0))) {
            dropEvent.rejectDrop();
        } else {
            dropEvent.acceptDrop(DnDConstants.ACTION_COPY);

            try {
                Transferable dragContent = dropEvent.getTransferable();
                droppedFiles = (List) dragContent.getTransferData(
                        DataFlavor.javaFileListFlavor);
            } catch (IOException ex) {
                droppedFiles = null;
            } catch (UnsupportedFlavorException ex) {
                droppedFiles = null;
            }

            if (droppedFiles == null) {
                dropEvent.dropComplete(false);
            } else {
                fileSet = new HashMap();
                for (int fileIndex = 0; fileIndex < droppedFiles.size(); fileIndex++) {
                    fileSet.put((File) droppedFiles.get(fileIndex), "");
                }
                dropEvent.dropComplete(true);

                Point dropPoint = dropEvent.getLocation();
                center = layout.fromScreenPosition(dropPoint.x, dropPoint.y, null);
                fireNodesAdded(droppedFiles);
                fireChanged(true);
                center = null;
            }
        }
    }

    // Mode 2 rebuilds the member list only when the selection changed and never brings the code
    // panel to the front.
    public void selectionsChanged(boolean multipleSelection) {
        refreshSelectionDetails(2);
    }

    // Rebuilds the member list when the selected object changed, or, with bit 1 of refreshMode,
    // whenever a node is selected; bit 2 clear also brings the code panel to the front. The local
    // named selectedNode is the layout's selected object, not the auxiliary node field. An edge
    // lists its labels; a node lists its members and, with bit 0x40000000, the members of its
    // supertypes. Separators and section markers are then inserted.
    @SuppressWarnings("unchecked")
    public void refreshSelectionDetails(int refreshMode) {
        Object selectedNode = layout.getSelectedObject();
        if ((selectedNode != selectedObject)
                || ((selectedNode instanceof GmlNode)
                && ((refreshMode & 1) != 0))) {
            ArrayList entries;
            String symbol;
            boolean showEmptyOnly;

            DefaultListModel itemModel = (DefaultListModel) nodeList.getModel();

            // Clearing the selection empties the list once and forgets the shown object.
            if (selectedNode == null) {
                if (selectedObject != null) {
                    itemModel.clear();
                    listHeader.setText(" ");
                }

                selectedObject = null;

                return;
            }
            // Other objects, such as the auxiliary node, leave the list as it is.
            if (!(selectedNode instanceof StyledEdge)
                    && !(selectedNode instanceof GmlNode)) {
                return;
            }
            if ((refreshMode & 2) == 0) {
                Dialogs2.bringToFront(codePanel);
            }
            showEmptyOnly = false;
            selectedObject = selectedNode;
            if (selectedObject instanceof StyledEdge) {
                StyledEdge relationEdge = (StyledEdge) selectedObject;
                entries = StyledEdge.getLabels(relationEdge);
                GmlNode sourceNode = (GmlNode) relationEdge.getHead();
                GmlNode targetNode = (GmlNode) relationEdge.getTail();
                // An edge's header names its head (the referencing class) first and its tail
                // second.
                listHeader.setText(
                        sourceNode.entry.label + xorDecode("") + targetNode.entry.label);
            } else {
                GmlNode graphNode = (GmlNode) selectedObject;
                entries = graphNode.entry.children;
                symbol = (graphNode.entry.timestamp & 0x2000L) != 0L ? "" : "";
                listHeader.setText(symbol + graphNode.entry.label + (graphNode.entry.key == null ? "" : graphNode.entry.key));
                // A class that was never read shows only the placeholder row.
                if ((graphNode.entry.timestamp & 0x1000L) != 0L) {
                    showEmptyOnly = true;
                }
                if ((entries != null) && ((viewFlags & 0x40000000) != 0)) {
                    HashMap rootEntries = new HashMap(entries.size());
                    HashMap listItems = new HashMap(entries.size());
                    for (int sourceIndex = 0; sourceIndex < entries.size(); sourceIndex++) {
                        rootEntries.put(entries.get(sourceIndex), "");
                        listItems.put(
                                new ListItem((LabelEntry) entries.get(sourceIndex), 0, null, 0),
                                "");
                    }

                    // child lists per node, built from the edges of style 0 and 1
                    Enumeration edgeEnum = layout.getGraph().getEdges();
                    // Style 0 and 1 edges run from supertype (tail) to subtype (head), so this
                    // maps each class to its direct supertypes.
                    HashMap childrenByNode = new HashMap();
                    while (edgeEnum.hasMoreElements()) {
                        StyledEdge edge = (StyledEdge) edgeEnum.nextElement();
                        if ((StyledEdge.getStyleIndexOf(edge) != 0) && (StyledEdge.getStyleIndexOf(edge) != 1)) {
                            continue;
                        }
                        ArrayList children = (ArrayList) childrenByNode.get(edge.getHead());
                        if (children == null) {
                            children = new ArrayList();
                            childrenByNode.put(edge.getHead(), children);
                        }
                        children.add(edge.getTail());
                    }

                    // breadth-first pass: counts the levels and keeps each node under its first parent only
                    ArrayList levelNodes = new ArrayList();
                    levelNodes.add(graphNode);
                    HashMap visitedNodes = new HashMap();
                    visitedNodes.put(graphNode, "");
                    int levelCount = 1;

                    // Each round visits one level of supertypes; a type reached again is removed
                    // from the later parent's list, so the walk below visits each type once, under
                    // the parent that reached it first. levelCount ends as the depth plus one and
                    // sizes the arrays.
                    while (true) {
                        Iterator nodeIter = levelNodes.iterator();
                        levelNodes = new ArrayList();
                        while (nodeIter.hasNext()) {
                            ArrayList nestedNodes = (ArrayList) childrenByNode.get(nodeIter.next());
                            if (nestedNodes == null) {
                                continue;
                            }
                            Iterator childIter = nestedNodes.iterator();
                            ArrayList duplicates = new ArrayList();
                            while (childIter.hasNext()) {
                                Object child = childIter.next();
                                if (visitedNodes.containsKey(child)) {
                                    duplicates.add(child);
                                    continue;
                                }
                                visitedNodes.put(child, "");
                                levelNodes.add(child);
                            }
                            nestedNodes.removeAll(duplicates);
                        }
                        if (levelNodes.size() == 0) {
                            break;
                        }
                        levelCount++;
                    }

                    // depth-first walk over that tree, collecting the members found along each path
                    int[] childPositions = new int[levelCount];
                    GmlNode[] pathNodes = new GmlNode[levelCount];
                    HashMap[] pathEntries = new HashMap[levelCount];
                    pathNodes[0] = graphNode;
                    pathEntries[0] = rootEntries;
                    int depth = 0;
                    GmlNode nxt = graphNode;
                    boolean isBasicNode = (graphNode.entry.timestamp & 0x200L) != 0L;
                    String rootLabel = graphNode.entry.label;
                    int packageEnd = rootLabel.lastIndexOf('.');
                    String packagePrefix = "";
                    if (packageEnd >= 0) {
                        packagePrefix = rootLabel.substring(0, packageEnd);
                    }

                    // Depth-first walk with an explicit stack: childPositions keeps the next child
                    // at each depth, pathNodes the types on the current path and pathEntries the
                    // members already met at each depth.
                    while (true) {
                        ArrayList nestedNodes = (ArrayList) childrenByNode.get(nxt);
                        int childPosition = childPositions[depth];
                        if ((nestedNodes != null) && (childPosition < nestedNodes.size())) {
                            childPositions[depth]++;
                            depth++;
                            nxt = (GmlNode) nestedNodes.get(childPosition);
                            pathNodes[depth] = nxt;
                            pathEntries[depth] = new HashMap();
                            boolean testEntry = (nxt.entry.timestamp & 0x200L) != 0L;
                            ArrayList nodeMembers = nxt.entry.children;
                            for (int memberIndex = 0;
                                 (nodeMembers != null) && (memberIndex < nodeMembers.size());
                                 memberIndex++) {
                                LabelEntry entry = (LabelEntry) nodeMembers.get(memberIndex);
                                // Constant entries are never listed; entries for which isHidden is
                                // true are listed from a type with bit 0x200 only when the
                                // selected class has it too.
                                if (!((isBasicNode || !testEntry || !LabelEntry.isHidden(entry))
                                        && !entry.isConstant())) {
                                    continue;
                                }
                                boolean seenOnPath = false;
                                boolean notInherited = false;
                                // seenOnPath means a type closer to the selected class already has
                                // the same entry.
                                for (int level = depth - 1; level >= 0; level--) {
                                    if (pathEntries[level].containsKey(entry)) {
                                        seenOnPath = true;
                                        break;
                                    }
                                }
                                int entryFlags = LabelEntry.getFlags(entry);
                                // Access flag 0x2 (private) means not inherited; an entry with
                                // neither 0x1 nor 0x4 (package access) is not inherited when its
                                // type's package differs.
                                if ((entryFlags & 0x0002) != 0) {
                                    notInherited = true;
                                }
                                String nodeLabel = nxt.entry.label;
                                if ((entryFlags & 0x0005) == 0) {
                                    if (packageEnd != nodeLabel.lastIndexOf('.')) {
                                        notInherited = true;
                                    } else if (!nodeLabel.startsWith(packagePrefix)) {
                                        notInherited = true;
                                    }
                                }
                                pathEntries[depth].put(entry, "");
                                // Priority is 1, plus 4 when seen closer and 2 when not inherited.
                                // Example: a private member of a direct supertype gets 1 + 2 = 3
                                // and is listed only with bit 0x100000. Members of the class
                                // itself have priority 0.
                                if ((!seenOnPath && !notInherited) || ((viewFlags & 0x100000) != 0)) {
                                    listItems.put(new ListItem(entry, alignFlagA + (seenOnPath ? alignFlagC : 0)
                                            + (notInherited ? alignFlagB : 0), nodeLabel, depth), "");
                                }
                            }
                        } else {
                            // Going up a level discards that level's members; leaving depth 0 ends
                            // the walk and sorts the collected items.
                            pathEntries[depth] = null;
                            childPositions[depth] = 0;
                            depth--;
                            if (depth < 0) {
                                entries = new ArrayList(listItems.keySet());
                                if ((viewFlags & 0x80000000) != 0) {
                                    Collections.sort(entries, memberComparator);
                                } else {
                                    Collections.sort(entries);
                                }
                                break;
                            }
                            nxt = pathNodes[depth];
                        }
                    }
                }
            }
            itemModel.clear();
            // Placeholder rows end here, without the header.
            if (showEmptyOnly) {
                itemModel.addElement(emptyItem);
                return;
            }
            itemModel.addElement(headerItem);
            if (entries == null) {
                entries = defaultMembers;
            }
            Iterator memberIter = entries.iterator();
            boolean constantReached = false;
            boolean abstractReached = false;
            int itemsSinceSeparator = 0;
            // With bit 0x80 clear, a node's entries marked 0x2000 are hidden; an edge's labels are
            // always shown.
            boolean skipMarked = ((viewFlags & 0x80) == 0) && (selectedObject instanceof GmlNode);
            while (memberIter.hasNext()) {
                Object memberObj = memberIter.next();
                LabelEntry lab;
                if (memberObj instanceof LabelEntry) {
                    lab = (LabelEntry) memberObj;
                } else {
                    lab = ((ListItem) memberObj).entry;
                }
                if ((skipMarked) && ((LabelEntry.getFlags(lab) & 0x2000) != 0)) {
                    continue;
                }
                // The first parenthesized entry is preceded by fieldsItem, and the first
                // parenthesized entry that is not constant by errorButton. edgeRuler goes in when
                // nothing has been added since the last marker. Example: with an unparenthesized f
                // and a parenthesized, non-constant m, the list reads header, f, fieldsItem,
                // edgeRuler, errorButton, m.
                if ((!constantReached) && (lab.isParenthesized())) {
                    if (itemsSinceSeparator == 0) {
                        itemModel.addElement(edgeRuler);
                    }
                    itemModel.addElement(fieldsItem);
                    itemsSinceSeparator = 0;
                    constantReached = true;
                }
                if ((!abstractReached) && (lab.isParenthesized()) && (!lab.isConstant())) {
                    if (itemsSinceSeparator == 0) {
                        itemModel.addElement(edgeRuler);
                    }
                    itemModel.addElement(errorButton);
                    abstractReached = true;
                }
                itemModel.addElement(memberObj);
                itemsSinceSeparator++;
            }
            // Markers the loop never reached are appended, so both always appear; with no entries
            // the list reads header, edgeRuler, fieldsItem, edgeRuler, errorButton.
            if (!constantReached) {
                if (itemsSinceSeparator == 0) {
                    itemModel.addElement(edgeRuler);
                }
                itemModel.addElement(fieldsItem);
            }
            if (!abstractReached) {
                if (!constantReached) {
                    itemModel.addElement(edgeRuler);
                }
                itemModel.addElement(errorButton);
            }
        } else if (((selectedNode instanceof GmlNode)
                || (selectedNode instanceof StyledEdge))
                && ((refreshMode & 2) == 0)) {
            // When nothing needs rebuilding only the panel is raised, and only when bit 2 is
            // clear.
            Dialogs2.bringToFront(codePanel);
        }
    }

    public void nodeDoubleClicked(Node node) {
        // A GmlNode's input link is sent to the hosts' highlightItems; with no link, or with a
        // link that no longer exists, a message is shown instead.
        if (!(node instanceof GmlNode)) {
            return;
        }
        File file = ((GmlNode) node).entry.inputLink;
        if (file == null) {
            showMessage(xorDecode(""));
        } else if (!file.exists()) {
            showMessage(xorDecode("") +
                    file.getAbsolutePath() + xorDecode(""));
        } else {
            ArrayList openedFiles = new ArrayList();
            openedFiles.add(file);
            fireItemsShown(openedFiles);
        }
    }

    public void edgeDoubleClicked(Edge edge) {
    }

    public void showMessage(String message) {
        Dialogs2.showMessageIn(getContentContainer(), message);
    }

    // Reads the field table. In pass 1 it adds a LabelEntry per field, marking it 0x2000 when an
    // attribute set the constant flag, and removes the field's descriptor index from
    // retainedNames. In mode 2 it skips the attributes by their length and only clears height when
    // this class declares the tracked member itself.
    private String readMemberEntries(DataInputStream input, int entryCount, Value2[] poolData, String className, ArrayList memberEntries, HashMap retainedNames, LayoutState trackingState)
            throws ArrayIndexOutOfBoundsException, IOException, HiddenConstructorException {
        for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            int accessFlags = input.readUnsignedShort();
            int nameIndex = input.readUnsignedShort();
            int descIndex = input.readUnsignedShort();
            if ((trackingState != null) && (trackingState.height >= 0)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    // A reference through this class to a member it declares itself is not a use
                    // of the superclass member, so that result is dropped.
                    trackingState.height = -1;
                }
            }
            int attrCount = input.readUnsignedShort();
            // Reset per field, since the flag is shared instance state.
            constantFlags[0] = false;
            String signatureValue[] = {null};
            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                if (memberEntries != null) {
                    String attrError = readAttribute(input, poolData, constantFlags,
                            null, null, null, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                } else {
                    input.readUnsignedShort();
                    // Skips an attribute: a two-byte name index, then a four-byte length and that
                    // many bytes.
                    input.skipBytes(input.readInt());
                }
            }
            if (constantFlags[0]) {
                accessFlags |= 0x2000;
            }
            if (memberEntries != null) {
                memberEntries.add(new LabelEntry(this,
                        readStringArg(poolData, nameIndex),
                        readStringArg(poolData, descIndex),
                        className, accessFlags, signatureValue[0]));
                // Removal is by descriptor index, the key array3 uses for references through this
                // class.
                retainedNames.remove(new Integer(descIndex));
            }
        }
        return null; // null: no error
    }

    // Reads the method table. In pass 1 it adds a LabelEntry per method and, when the constant
    // flag and the code probe both point at a member reference, maps the method's name and
    // descriptor to an entry for that referenced member in memberMap, which syncNodeFiles links
    // to. In mode 2 it passes contextState to readAttribute to collect line numbers.
    private String readMemberEntriesWithMap(DataInputStream input, int entryCount, Value2[] poolData, String className, ArrayList memberEntries, HashMap retainedNames, HashMap memberMap, LayoutState trackingState)
            throws ArrayIndexOutOfBoundsException, IOException, HiddenConstructorException {
        for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
            int accessFlags = input.readUnsignedShort();
            int nameIndex = input.readUnsignedShort();
            int descIndex = input.readUnsignedShort();
            if ((trackingState != null) && (trackingState.height >= 0)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    trackingState.height = -1;
                }
            }
            int attrCount = input.readUnsignedShort();
            if (trackingState == null) {
                constantFlags[0] = false;
                constantIndex[0] = -1;
            }
            // For a node lookup (layer -1), finding the member's declaration here turns layer into
            // -2, so readAttribute records the line where the method's code starts.
            if ((trackingState != null) && (trackingState.layer == -1)) {
                if (trackingState.name.equals(readStringArg(poolData, nameIndex))
                        && (trackingState.path.equals(readStringArg(poolData, descIndex)))) {
                    trackingState.layer = -2;
                }
            }
            String signatureValue[] = {null};
            for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                if (trackingState == null) {
                    String attrError = readAttribute(input, poolData, constantFlags,
                            constantIndex, null, null, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                } else {
                    String attrError = readAttribute(input, poolData,
                            null, null, null, trackingState, signatureValue);
                    if (attrError != null) {
                        return attrError;
                    }
                }
            }
            if (memberEntries != null) {
                if (constantFlags[0]) {
                    accessFlags |= 0x2000;
                }
                LabelEntry newEntry = new LabelEntry(this,
                        readStringArg(poolData, nameIndex),
                        readStringArg(poolData, descIndex),
                        className, accessFlags, signatureValue[0]);
                // The probed pool slot must be a member reference; anything else throws and ends
                // as a message in readClassFile.
                if ((constantFlags[0]) && (constantIndex[0] >= 0)) {
                    IntPairValue nativeTypeArgs;
                    Value2 nativeData = poolData[constantIndex[0]];
                    if ((nativeData == null) || (!(nativeData instanceof IntPairHolder))) {
                        throw new HiddenConstructorException();
                    }
                    IntPairHolder nativeTypeData = (IntPairHolder) nativeData;
                    String nativeClassName = getClassName(poolData, nativeTypeData.first);
                    nativeTypeArgs = readObjectArg(poolData,
                            nativeTypeData.second);
                    LabelEntry nativeEntry = new LabelEntry(this,
                            readStringArg(poolData, nativeTypeArgs.first),
                            readStringArg(poolData, nativeTypeArgs.second), nativeClassName);
                    // Key format name, space, descriptor, the same format syncNodeFiles builds to
                    // look entries up.
                    memberMap.put(LabelEntry.getName(newEntry) + " " + LabelEntry.getLabelOf(newEntry), nativeEntry);
                }
                memberEntries.add(newEntry);
                retainedNames.remove(new Integer(descIndex));
            }
        }
        return null; // null: no error
    }




	/**
	 * Reads one attribute of a class file and stores the values asked for
	 * by the non-null arguments.
	 */
	private String readAttribute(DataInputStream stream, Value2[] constants, boolean[] attributeFound,
			int[] referenceIndex, int[] valueIndex, LayoutState scanInfo, String[] stringValue)
			throws ArrayIndexOutOfBoundsException, IOException, HiddenConstructorException
	{
		// The name is read before the length, and the flag is set as soon as the name matches,
		// whatever the body holds.
		String attributeName = readStringArg(constants, stream.readUnsignedShort());
		if (attributeFound != null && !attributeFound[0] && attributeName.equals(xorDecode("")))
		{
			attributeFound[0] = true;
		}
		int attributeLength = stream.readInt();
		if (valueIndex != null && attributeName.equals(xorDecode("")))
		{
			// This body is taken to be a single two-byte pool index.
			valueIndex[0] = stream.readUnsignedShort();
		}
		else if (referenceIndex != null && attributeName.equals(xorDecode("")))
		{
			// Code attribute layout: max_stack and max_locals (two bytes each), code_length
			// (four), then the code. Together the first three take 8 bytes, which the skip below
			// subtracts.
			stream.readUnsignedShort();
			stream.readUnsignedShort();
			int codeLength = stream.readInt();
			if (codeLength >= 4)
			{
				// the last four code bytes: a field access or invokespecial followed by a return
				stream.skipBytes(codeLength - 4);
				// The last four code bytes are read as an opcode, a two-byte pool index and a
				// return opcode. Opcodes 178 to 181 are getstatic to putfield and 183
				// invokespecial; 172 to 177 are the return opcodes. Example: codeLength 5 skips 1
				// byte, reads 4, then skips attributeLength - 13.
				int opcode = stream.readUnsignedByte();
				int index = stream.readUnsignedShort();
				int returnOpcode = stream.readUnsignedByte();
				stream.skipBytes(attributeLength - 8 - codeLength);
				// The index is accepted only when it is inside the pool and names a field or
				// method reference.
				if (index < constants.length && returnOpcode >= 172 && returnOpcode <= 177
						&& (opcode >= 178 && opcode <= 181 || opcode == 183)
						&& constants[index] != null && (constants[index].kind == 9
						|| constants[index].kind == 10 || constants[index].kind == 11))
				{
					referenceIndex[0] = index;
				}
			}
			else
			{
				// Code shorter than four bytes is skipped in one step after the 8 header bytes.
				stream.skipBytes(attributeLength - 8);
			}
		}
		else
		{
			// Mode 2 parses the code attribute only while something remains to look for: a use to
			// find (width or height) or a declaration line (layer -2).
			if (scanInfo != null && attributeName.equals(xorDecode(""))
					&& (scanInfo.width >= 0 || scanInfo.height >= 0 || scanInfo.layer == -2))
			{
				stream.readUnsignedShort();
				stream.readUnsignedShort();
				int codeLength = stream.readInt();
				byte[] code;
				// Code bytes are kept only when uses must be located; otherwise they are skipped.
				if (scanInfo.width >= 0 || scanInfo.height >= 0)
				{
					code = new byte[codeLength];
					for (int i = 0; i < codeLength; i++)
					{
						code[i] = (byte) stream.readUnsignedByte();
					}
				}
				else
				{
					code = null;
					stream.skipBytes(codeLength);
				}
				// exception table
				stream.skipBytes(stream.readUnsignedShort() * 8);
				int attributeCount = stream.readUnsignedShort();
				HashMap lineTable = new HashMap<>();
				for (int i = 0; i < attributeCount; i++)
				{
					String name = readStringArg(constants, stream.readUnsignedShort());
					int length = stream.readInt();
					// Only the line table is read, as start pc to line number pairs; other nested
					// attributes are skipped by their length.
					if (name.equals(xorDecode("")))
					{
						int entryCount = stream.readUnsignedShort();
						for (int j = 0; j < entryCount; j++)
						{
							int startPc = stream.readUnsignedShort();
							int lineNumber = stream.readUnsignedShort();
							lineTable.put(new Integer(startPc), new Integer(lineNumber));
						}
					}
					else
					{
						stream.skipBytes(length);
					}
				}
				if (lineTable.size() > 0)
				{
					// Bit 1 of depth records that line information exists; showPathMenu uses it to
					// choose its message.
					scanInfo.depth |= 1;
					ArrayList startPcs = new ArrayList<>(lineTable.keySet());
					Collections.sort(startPcs);
					if (scanInfo.layer == -2)
					{
						// The declaration line is the line of the lowest start pc, where the
						// method's code begins.
						scanInfo.layer = (Integer) lineTable.get(startPcs.get(0));
					}
					if (code == null)
					{
						return null;
					}
					if (scanInfo.width >= 0)
					{
						// findOffsets returns the code offsets using the given pool index; they
						// become line numbers and are stored as map keys, so duplicate lines
						// collapse. The height pass returns right after storing its lines.
						int[] offsets = BytecodeScanner.findOffsets(code, codeLength, scanInfo.width);
						mapOffsetsToLines(offsets, startPcs, lineTable);
						for (int i = 0; i < offsets.length; i++)
						{
							scanInfo.nodesById.put(new Integer(offsets[i]), "");
						}
					}
					if (scanInfo.height >= 0)
					{
						int[] offsets = BytecodeScanner.findOffsets(code, codeLength, scanInfo.height);
						mapOffsetsToLines(offsets, startPcs, lineTable);
						for (int i = 0; i < offsets.length; i++)
						{
							scanInfo.edgesById.put(new Integer(offsets[i]), "");
						}
						return null;
					}
				}
				return null;
			}
			if (stringValue != null && attributeName.equals(xorDecode("")))
			{
				stringValue[0] = readStringArg(constants, stream.readUnsignedShort());
			}
			else
			{
				stream.skipBytes(attributeLength);
			}
		}
		return null;
	}

	/**
	 * Replaces each of the ascending bytecode offsets by the line number of
	 * the line table entry that covers it.
	 */
	private static void mapOffsetsToLines(int[] offsets, ArrayList startPcs, HashMap lineTable)
	{
		int line = 0;
		int next = 0;
		int size = startPcs.size();
		// Integer.MAX_VALUE stands past the last start pc, so the inner loop stops there.
		Integer startPc = next < size ? (Integer) startPcs.get(next++) : new Integer(Integer.MAX_VALUE);
		int minLine = -1;
		for (int i = 0; i < offsets.length; i++)
		{
			for (; offsets[i] >= startPc.intValue(); startPc = next < size ? (Integer) startPcs.get(next++)
					: new Integer(Integer.MAX_VALUE))
			{
				line = (Integer) lineTable.get(startPc);
				if (line < minLine)
				{
					line = minLine;
				}
			}
			offsets[i] = line;
		}
	}

	/** Writes the graph and the window settings as a GML string. */
	public String getStateString()
	{
		// Saves the graph through the factory, then the flag masks, search text, zoom, view
		// center, layout mode, window state and size. The option bits are 1 for a native frame, 2
		// maximized, 4 iconified, 8 redoAction off, 16 openAction off, 128 printAction off, 32
		// gridItem on and 64 saveAsAction on; loadState reads the same bits back. The auxiliary
		// node's position is stored only while it is visible.
		GMLobject gml = new GMLobject(xorDecode(""), GMLobject.GMLlist);
		layout.getGraph().setGMLvalues(gml, graphFactory);
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(viewFlags));
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(displayFlags));
		gml.setValue(xorDecode(""), GMLobject.GMLstring, Dialogs2.escapeString(searchField.getText()));
		gml.setValue(xorDecode(""), GMLobject.GMLreal, new Double(scalePanel.getValue()));
		DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
		gml.setValue(xorDecode(""), GMLobject.GMLreal, new Double(center.x));
		gml.setValue(xorDecode(""), GMLobject.GMLreal, new Double(center.y));
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(activeTool));
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(getState2()));
		if (getFrameContainer().isVisible())
		{
			// The size is captured only while visible, since a hidden frame would report a
			// meaningless size.
			captureSize();
		}
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(lastX));
		gml.setValue(xorDecode(""), GMLobject.GMLinteger, new Integer(lastY));
		gml.setValue(xorDecode(""), GMLobject.GMLinteger,
				new Integer((nativeFrame != null ? 1 : 0)
				+ (internalFrame != null && internalFrame.isMaximum() || internalFrame == null && preferMaximized ? 2 : 0)
				+ (isIconified() ? 4 : 0) + (redoAction.getState() ? 0 : 8) + (openAction.getState() ? 0 : 16)
				+ (printAction.getState() ? 0 : 128) + (gridItem.getState() ? 32 : 0)
				+ (saveAsAction.getState() ? 64 : 0)));
		if (selectedNode.isVisible())
		{
			gml.setValue(xorDecode(""), GMLobject.GMLreal, new Double(selectedNode.getX()));
			gml.setValue(xorDecode(""), GMLobject.GMLreal, new Double(selectedNode.getY()));
		}
		return gml.valueString(1);
	}

	public boolean isGraphEmpty()
	{
		// Counts graph nodes only; the auxiliary node is added outside the graph.
		return layout.getGraph().numberOfNodes() == 0;
	}

	/**
	 * Restores the graph and the window settings from a GML string.
	 * @return an error message, or null
	 */
	public String loadState(String state)
	{
		// Clears nodeMap, parses the GML text, and restores size, option items, graph, flags,
		// search text, zoom, view center, mode and the auxiliary node's position. Without state,
		// or on a parse error, it starts an empty graph with default flags. nodeMap is then
		// rebuilt from the nodes' entries. Returns the parse error message or null.
		nodeMap.clear();
		String error = null;
		GMLobject gml = null;
		if (state != null)
		{
			try
			{
				GMLlexer lexer = new GMLlexer(new StringReader(state));
				gml = new GMLobject(lexer, xorDecode(""));
			}
			catch (IOException | ParseError e)
			{
				error = xorDecode("");
			}
		}
		if (gml != null)
		{
			Integer value;
			if ((value = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null) { lastX = value; }
			Integer value1;
			if ((value1 = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null) { lastY = value1; }
			// Resizes only when both stored sizes are positive, so the -1 start values leave the
			// window as it is.
			if (lastX > 0 && lastY > 0)
			{
				setSize2(lastX, lastY);
				getFrameContainer().validate();
			}
			Integer options;
			if ((options = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null)
			{
				int optionBits = options;
				// Bits 8, 0x10 and 0x80 are stored inverted and 0x20 and 0x40 directly, matching
				// getStateString; bit 0x40 also shows the search toolbar.
				redoAction.setState((optionBits & 8) == 0);
				openAction.setState((optionBits & 0x10) == 0);
				printAction.setState((optionBits & 0x80) == 0);
				gridItem.setState((optionBits & 0x20) != 0);
				saveAsAction.setState((optionBits & 0x40) != 0);
				toolBar.setVisible((optionBits & 0x40) != 0);
			}
			else
			{
				redoAction.setState(true);
			}
			// The factory creates this window's node and edge types; normalize returns an origin
			// offset that the stored view center is adjusted by.
			Graph graph = new Graph(gml, graphFactory);
			DPoint origin = graph.normalize();
			layout.setGraph(graph);
			Integer storedViewFlags;
			if ((storedViewFlags = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null)
			{
				// Flags are applied after the graph is set so menus and checkboxes match the
				// restored masks.
				setViewFlags(storedViewFlags.intValue());
			}
			Integer storedDisplayFlags;
			if ((storedDisplayFlags = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null)
			{
				setLabelFlags(storedDisplayFlags.intValue());
			}
			String searchText;
			if ((searchText = (String) gml.getValue(xorDecode(""), GMLobject.GMLstring)) != null)
			{
				searchField.setText(Dialogs2.unescapeRange(searchText, 0, searchText.length()));
			}
			Double scale;
			if ((scale = (Double) gml.getValue(xorDecode(""), GMLobject.GMLreal)) != null)
			{
				scalePanel.setValue(scale);
			}
			double viewX = 0.0;
			double viewY = 0.0;
			int viewValues = 0;
			double markerX = 0.0;
			double markerY = 0.0;
			int markerValues = 0;
			Double storedViewX;
			if ((storedViewX = (Double) gml.getValue(xorDecode(""), GMLobject.GMLreal)) != null)
			{
				viewX = storedViewX;
				viewValues++;
			}
			Double storedViewY;
			if ((storedViewY = (Double) gml.getValue(xorDecode(""), GMLobject.GMLreal)) != null)
			{
				viewY = storedViewY;
				viewValues++;
			}
			Double storedMarkerX;
			if ((storedMarkerX = (Double) gml.getValue(xorDecode(""), GMLobject.GMLreal)) != null)
			{
				markerX = storedMarkerX;
				markerValues++;
			}
			Double storedMarkerY;
			if ((storedMarkerY = (Double) gml.getValue(xorDecode(""), GMLobject.GMLreal)) != null)
			{
				markerY = storedMarkerY;
				markerValues++;
			}
			double offsetX;
			double offsetY;
			// Both center values are needed; otherwise the view is centered on (0, 0). Example:
			// stored center (120, 80) and origin (-20, 10) center the view on (100, 90).
			if (viewValues < 2)
			{
				offsetX = 0.0;
				offsetY = 0.0;
			}
			else
			{
				offsetX = viewX + origin.x;
				offsetY = viewY + origin.y;
			}
			layout.setFractionalViewOffsets(offsetX, offsetY, 0.5, 0.5, null);
			Integer tool;
			if ((tool = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null)
			{
				activeTool = tool;
				if (zoomCombo != null)
				{
					zoomCombo.setSelectedIndex(activeTool);
				}
			}
			Integer value12;
			if ((value12 = (Integer) gml.getValue(xorDecode(""), GMLobject.GMLinteger)) != null) {}
			// Both marker values are needed; otherwise the auxiliary node goes to the middle of
			// the view.
			if (markerValues >= 2)
			{
				selectedNode.setPosition(markerX, markerY);
			}
			else
			{
				DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
				selectedNode.setPosition(center);
			}
		}
		else
		{
			layout.setGraph(new Graph());
			activeTool = 0;
			if (zoomCombo != null)
			{
				zoomCombo.setSelectedIndex(activeTool);
			}
			// 118423679 is 0x70F007F, the same default as the field; 11 is 0xB, the field default
			// without 0x80, so text starts without antialiasing.
			setViewFlags(118423679);
			setLabelFlags(11);
			scalePanel.setValue(1.0);
			DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
			selectedNode.setPosition(center);
		}
		Graph graph = layout.getGraph();
		// Nodes without a label or with a label already in the map are removed after the walk,
		// since removing during it would disturb the node iteration.
		ArrayList duplicates = new ArrayList<>();
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node))
		{
			GmlNode entryNode = (GmlNode) node;
			if (entryNode.entry.label != null && nodeMap.get(entryNode.entry.label) == null)
			{
				nodeMap.put(entryNode.entry.label, entryNode.entry);
			}
			else
			{
				duplicates.add(entryNode);
			}
		}
		Iterator iterator = duplicates.iterator();
		while (iterator.hasNext())
		{
			layout.removeNode((Node) iterator.next());
		}
		// Refiltering and refilling the node list mirror the end of syncGraph.
		applyVisibilityFilter(true);
		DefaultListModel model = (DefaultListModel) nodeList2.getModel();
		model.clear();
		Object[] entries = nodeMap.values().toArray();
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++)
		{
			model.addElement(entries[i]);
		}
		if (selectedNode != null && selectedNode.isVisible())
		{
			model.addElement(xorDecode(""));
		}
		return error;
	}

	public void addItemHost(ItemHost host)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(host);
	}

	public void removeItemHost(ItemHost host)
	{
		if (listeners == null)
		{
			return;
		}
		listeners.remove(host);
	}

	private void fireNodesAdded(List files)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).selectItems(files);
		}
	}

	private void fireItemsShown(List files)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).highlightItems(files);
		}
	}

	private void fireChanged(boolean changed)
	{
		if (listeners == null)
		{
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			((ItemHost) listeners.get(i)).setBusy(changed);
		}
	}

	/** Asks the hosts to show a popup for the files of the nodes whose selection state is {@code check}. */
	private void firePopupForNodes(boolean check)
	{
	    // Input files are collected as map keys so each appears once, even when several classes
	    // share a source. Nodes without a graph node or input link are skipped. The hosts are told
	    // they are no longer busy only when at least one host exists.
	    HashMap map = new HashMap();
	    
	    Iterator iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		Node node = entry.node;
		if (node==null)
		    continue;
		if(!(layout.isSelected(node)==check))
		    continue;
		RelativePathFile packageObj = entry.inputLink;
		if (packageObj==null)
		    continue;
		map.put(packageObj, "");
	    }
	    Set files = map.keySet();
	    // now fire the objects
	    
	    if(listeners==null)
		return;
	    for (int n = 0 ; n < listeners.size() ; n++)
		((ItemHost) listeners.get(n)).showPopup(files,getContentContainer());
	    fireChanged(false);
	}
	
	// Looks up class files for entries that were never read (0x1000). The search roots are the
	// source folders of all entries, minus their package folders. An entry with exactly one match
	// is passed to the hosts; no match or several matches add a line to one message. forPath
	// limits the search to one label and onlySelect to selected nodes.
	private void reportMissingFiles(boolean onlySelect, String forPath)
	{
	    HashMap validPaths = new HashMap();
	    Iterator iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		String label = entry.label;
		if (label==null)
		    continue;
		RelativePathFile packageObj = entry.inputLink;
		if (packageObj==null)
		    continue;
		String path = packageObj.getParent();
		if (path==null)
		    continue;
		// strip off trailing separator
		int last = path.length()-1;
		// Dropping a trailing separator lets stripPackagePath compare the end of the path.
		if (path.charAt(last)==File.separatorChar)
		    path = path.substring(0,last);
		   
		path = stripPackagePath(path,label);
		validPaths.put(path,"");
	    }
	    StringBuffer missing = new StringBuffer();
	    ArrayList foundFiles = new ArrayList();
	    iter = nodeMap.values().iterator();
	    while (iter.hasNext())
	    {
		NodeEntry entry = (NodeEntry) iter.next();
		String label = entry.label;
		if (label==null)
		    continue;
		if ((entry.timestamp&0x1000L)==0)
		    continue;
		// skip errors that aren't for this label
		if (forPath != null && !label.equals(forPath))
		    continue;
		Node node = entry.node;
		if (node==null)
		    continue;
		if (onlySelect && !layout.isSelected(node))
		    continue;
		// Only the outer class name before the first '$' is used. Example: a.b.C$D gives a/b/C
		// plus the fixed ending on a system using '/'.
		int n = label.indexOf('$');
		String name = n>=0 ? label.substring(0,n): label;
		name = name.replace('.',File.separatorChar);
		name += xorDecode("");

		File foundFile = null;
		boolean foundGuess = false;
		
		Iterator pathIter = validPaths.keySet().iterator();
		while (pathIter.hasNext())
		{
		    String path = (String) pathIter.next();
		    File file = new File(path,name);
		    if (!file.exists())
			continue;
		    // check for dupes
		    if (foundFile!=null)
		    {
			missing.append(xorDecode(""));
			missing.append(name);
			missing.append(xorDecode(""));
			missing.append(foundFile.getAbsolutePath());
			missing.append(xorDecode(""));
			missing.append(file.getAbsolutePath());
			missing.append(xorDecode(""));
			foundFile = null;
			break;
		    }
		    foundFile = file;
		    foundGuess = true;
		}
		if (foundFile==null)
		{
		    // foundGuess is true after any match, including ambiguous ones, so only entries with
		    // no match at all get the not-found line.
		    if (!foundGuess) // nothing for this file
		    {
			missing.append(xorDecode(""));
			missing.append(name);
			missing.append(xorDecode(""));
		    }
		} else {
		    foundFiles.add(foundFile);
		}
	    }
	    
	    if (missing.length()>0)
		Dialogs2.showMessage(missing.toString());
	    
	    if (foundFiles.size()>0)
	    {
		fireNodesAdded(foundFiles);
		fireChanged(false);
	    }
	}
	
    // Removes the label's package folders from the end of the path. Example: label x.Y and path
    // /p/src/x give /p/src. A label without a dot, or starting with one, leaves a lone separator,
    // which the caller's trimmed path does not end with.
    private static String stripPackagePath(String path, String label)
    {
	int n = label.lastIndexOf('.');
	String pkgLabel = n>0 ? label.substring(0,n):"";
	String pkgPath = File.separatorChar + pkgLabel.replace('.',File.separatorChar);
	if (path.endsWith(pkgPath))
	 path = path.substring(0,path.length()-pkgPath.length());
	return path;
    }




/*
Popups
*/

/**
	Shows the options dialog, creating it on first use.
*/
	public void showOptionsDialog() {
		// The dialog is built once. Its checkboxes send events to actionPerformed and the mode
		// combo to a ModeListener, and updateHiddenBoxes then syncs the boxes with viewFlags.
		// Packing only when hidden keeps a dialog that is already open at its size.
		if (dialog == null) {
			dialog= new SettingsDialog(this, frame);
			dialog.setTitle(xorDecode(""));
			GBLPanel panel= new GBLPanel();
			dialog.getContentPane().add(panel);

			// Create a series of option checkboxes.
			optionBoxes= new JCheckBox[labels.length];
			panel.addLabel(xorDecode(""), 34305);
			for (int i= 0; i < labels.length; i++) {
				
				JCheckBox box= new JCheckBox(labels[i]);
				box.addActionListener(this);
				
				if (i == 3)
					panel.addLabel(xorDecode(""),
						33793);
				panel.add(box, 0x8001 |
					(i == 2 || i == labels.length - 1 ? 0 : 1024));
				optionBoxes[i]= box;
			}
			
			// Add a combo box for the mode.
			panel.addLabel(xorDecode(""), 32768);
				
			zoomCombo= new EditableAwareComboBox();
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.addItem(xorDecode(""));
			zoomCombo.setSelectedIndex(activeTool);
			zoomCombo.addActionListener(new ModeListener(this));
			panel.add(zoomCombo, 32905);
			
			// Add a padding panel.
			panel.add(new JPanel(false), 1433);
			
			// Add the dialog buttons.
			panel.addButtonPanel(xorDecode(""), xorDecode(""), 515,
				this);
			panel.finish();
			updateHiddenBoxes();
		}
		
		if (!dialog.isVisible())
			dialog.pack();
		dialog.setLocationRelativeTo(getContentContainer());
		dialog.setVisible(true);
	}

	/**
	Prints the currently displayed graph, reporting an error if there is one.
	*/
	private void printGraph(boolean useGraphTransform) {
		// Builds print data from numbered settings of the project state and reports any error the
		// layout returns.
		Settings settings= graphModel.getState();
		Layout.PrintData data= new Layout.PrintData(null, settings.getDouble(21),
			settings.getDouble(22), settings.getDouble(19), settings.getDouble(20),
			settings.getDouble(30), settings.getDouble(31), settings.getDouble(32),
			settings.getDouble(33), settings.getBoolean(18),
			settings.getIntValue(69), settings.getIntValue(70));
				
		String error= layout.print(data, useGraphTransform);
		if (error != null)
			Dialogs2.showMessage(error);
	}

	/**
	Scrolls the view so that the given node is centered.
	@param node The node to scroll to.
	*/
	public void centerOnNode(Node node) {
		// Fractions 0.5 and 0.5 place the node's position at the middle of the view.
		layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
	}

	/**
	Passes the path from the selected object to the given entry on to the
	listeners without showing a menu.
	@param entry The entry to link to.
	*/
	private void openSelection(LabelEntry entry) {
		// Needs a selected node or edge; showPathMenu with open set sends the lines straight to
		// the hosts.
		if (selectedObject == null || !(selectedObject instanceof GmlNode) &&
			!(selectedObject instanceof StyledEdge))
			return;
		
		showPathMenu(entry, 0, 0, true);
	}

	/**
	Shows the menu for the entry of nodeList at a particular point.
	@param x The horizontal coordinate of the click.
	@param y The vertical coordinate of the click.
	*/
	private void showListMenu(int x, int y) {
		// Opens the menu for the clicked row of the member list. An unselected row is selected
		// later through invokeLater, while the row's entry is used at once. Inherited rows
		// (priority above 0) get a small fixed menu; rows for which isHidden is true get none.
		if (selectedObject == null || !(selectedObject instanceof GmlNode) &&
			!(selectedObject instanceof StyledEdge))
			return;
		
		// Get the item that was clicked on.
		int index= nodeList.locationToIndex(new Point(x, y));
		if (index < 0)
			return;
		
		Object entry;
		if (!nodeList.isSelectedIndex(index)) {
			// The clicked item is not selected yet; select it later.
			entry= nodeList.getModel().getElementAt(index);
			SwingUtilities.invokeLater(new SelectIndexTask(this,
				index));
		} else
			entry= nodeList.getSelectedValue();
		
		if (entry == null) return;
		
		if (entry instanceof ListItem) {
			int priority= ((ListItem) entry).priority;
			if (priority > 0) {
				if (normalStroke == null) {
					normalStroke= new ContextMenu(new JMenuItem[] {
						new MaskedMenuItem(xorDecode(""))
					}, null);
				}
				normalStroke.show(nodeList, x, y);
				return;
			}
			entry= ((ListItem) entry).entry;
		}
		LabelEntry e= (LabelEntry) entry;
		if (LabelEntry.isHidden(e))
			return;
		
		showPathMenu(e, x, y, false);
	}

	/**
	Shows a menu for the path from the selected object to the specified
	location.
	@param entry The selected location to link to.
	@param x The horizontal coordinate to show the menu at.
	@param y The vertical coordinate to show the menu at.
	@param open If this is true, no menu is shown and the items are passed on
	to the listeners.
	*/
	private void showPathMenu(LabelEntry entry, int x, int y, boolean open) {
		// Looks up where the selected class uses an entry by rescanning its class file in mode 2.
		// For a node, layer -1 also asks for the declaration line; for an edge, the head
		// (referencing class) is scanned for uses of the tail's member. The found lines are sorted
		// and either passed to the hosts (open) or offered in a popup menu.
		LayoutState state= new LayoutState();
		NodeEntry start, end;
		if (selectedObject instanceof GmlNode) {
			state.layer= -1;
			start= end= ((GmlNode) selectedObject).entry;
		} else {
			start= ((GmlNode) ((StyledEdge) selectedObject).getHead()).entry;
			end= ((GmlNode) ((StyledEdge) selectedObject).getTail()).entry;
		}
		RelativePathFile base= start.outputLink;
		if (base == null) {
			Dialogs2.showMessageIn(nodeList,
				xorDecode(""));
			return;
		}
		String label= start.label;
		state.name= LabelEntry.getName(entry);
		state.path= LabelEntry.getLabelOf(entry);
		state.label= end.label;
		// When the member's name equals the class name, the name is replaced with a fixed string
		// before the scan.
		if (state.label.equals(state.name)) state.name= xorDecode("");
		// The stored class time lets scanPath warn when files changed since the last rebuild.
		state.timestamp= start.sequence;
		String error= scanPath(new ViewNode(base, start.resource,
			start.inputLink, null, false), null, null, label, state, 2);
		if (error != null) {
			Dialogs2.showMessageIn(nodeList, xorDecode("") + error);
			return;
		}
		
		// Collect the ids to list.
		ArrayList list= new ArrayList(state.nodesById.keySet());
		// Lines of references through this class count only when height is still set, meaning the
		// class did not declare the member itself.
		if (state.height >= 0)
			list.addAll(state.edgesById.keySet());
		
		// The declaration line is added only when it is not among the uses already found.
		if (open && state.layer >= 0 && !list.contains(new Integer(state.layer)))
			list.add(new Integer(state.layer));
		Collections.sort(list);
		
		// Build the actual menu.
		String dspLabel= start.inputLink.getPath();
		boolean isSpec= dspLabel.endsWith(xorDecode(""));
		// Opening directly works only for input paths with a fixed ending and when hosts are
		// registered; each host gets the lines with false.
		if (open) {
			if (!isSpec || listeners == null)
				return;
			for (int i= 0; i < listeners.size(); i++)
				((ItemHost) listeners.get(i)).setClosableItems(dspLabel,
					list, false);
			return;
		}
		
		// Return if there is nothing to show.
		String helpUrl= entry.getHelpUrl();
		// With no lines, no declaration and no help link, a message says why: its text depends on
		// whether any reference was found, whether line tables existed, and whether the entry has
		// its own parentheses.
		boolean noSubmenu= state.layer < 0 && list.size() <= 0;
		if (noSubmenu && helpUrl == null) {
			error= xorDecode("");
			if (state.width < 0 && state.height < 0)
				error= xorDecode("");
			if ((state.depth & 0x01) == 0)
				if (LabelEntry.hasOwnParentheses(entry))
					error= xorDecode("");
				else
					error= xorDecode("");
			
			Dialogs2.showMessageIn(nodeList, error);
			return;
		}
		
		// Add the basic items.
		List topList= new ArrayList();
		List bottomList= new ArrayList();
		topList.add(new MaskedMenuItem(""));
		if (helpUrl != null) {
			topList.add(new MaskedMenuItem(xorDecode("")));
			if (!noSubmenu) topList.add(null);
		}
		if (!noSubmenu) {
			if (!isSpec)
				topList.add(new MaskedMenuItem(xorDecode("")));
			else {
				if (state.layer >= 0)
					topList.add(new MaskedMenuItem(xorDecode("")));
				// Add the options if any.
				if (list.size() > 0) {
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(null);
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(new MaskedMenuItem(xorDecode("")));
					topList.add(null);
					
					// At most 10 line items are listed, and an 11th when there are exactly 11.
					// Example: 14 lines give 10 items and one item whose text starts with 4.
					for (int i= 0; i < list.size() && i < 10;
						i++)
						bottomList.add(new MaskedMenuItem(xorDecode("")
							+ list.get(i), list.get(i).toString()));
					if (list.size() == 11)
						bottomList.add(new MaskedMenuItem(
							xorDecode("") +
							list.get(10), list.get(
							10).toString()));
					else if (list.size() > 10) {
						bottomList.add(new MaskedMenuItem("" + (list.size() -
							10) + xorDecode(""), xorDecode("")));
					}
				}
			}
		}
		
		// The menu keeps its lines, layer, path and labels so handleMenuAction can act on them
		// later.
		DataItem pathMenu= new DataItem(topList.toArray(), bottomList.toArray(),
			new ForwardingActionListener(this));
		pathMenu.list= list;
		pathMenu.flags= state.layer;
		pathMenu.title= dspLabel;
		pathMenu.description= end.label;
		pathMenu.path= label;
		pathMenu.url= helpUrl;
		pathMenu.target= entry;
		pathMenu.show(nodeList, x, y);
	}

	/**
	Handles a click on the context menu displayed by showPathMenu().
	@param event An event from an item of the path menu.
	*/
	private void handleMenuAction(ActionEvent event) {
		// The menu that sent the event is the item's parent. One command does nothing, one prints
		// a report to the output, several forward the lines or the layer to the hosts, a number
		// opens that line, and one fixed command opens the help link; any other text that is not a
		// number is ignored.
		String command= event.getActionCommand();
		DataItem pathMenu= (DataItem)
			((JComponent) event.getSource()).getParent();
		
		if (command.equals(xorDecode(""))) {
			return;
		}
		
		if (command.equals(xorDecode(""))) {
			ArrayList list= pathMenu.list;
			int layer= pathMenu.flags;
			String dspLabel= pathMenu.title;
			if (!dspLabel.endsWith(xorDecode(""))) dspLabel= xorDecode("");
			
			MainFrame.getInstance2().applyWindowSettings();
			// Print a report.
			MainFrame.printOutputLine(
				xorDecode("") + pathMenu.description + "" +
				pathMenu.target + xorDecode("") + pathMenu.path +
				xorDecode(""), 1);
			// The report lines use output kinds 0 and 2, with 2 on the last line printed.
			if (layer >= 0)
				MainFrame.printOutputLine(dspLabel + "" + layer +
					xorDecode(""), list.size() > 0 ? 0 : 2);
			for (int i= 0; i < list.size(); i++)
				MainFrame.printOutputLine(dspLabel + "" + list.get(i) +
					xorDecode(""), i < list.size() - 1 ? 0 : 2);
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setItems(
						pathMenu.title, pathMenu.list);
			return;
		}
		if (command.equals(xorDecode("")) || command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setClosableItems(
						pathMenu.title, pathMenu.list, command.equals(xorDecode("")));
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setCount(
						pathMenu.title, pathMenu.flags);
			return;
		}
		if (command.equals(xorDecode(""))) {
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setItems(
						pathMenu.title, null);
			return;
		}
		if (!command.equals(xorDecode(""))) {
			// View the item given its index.
			int index;
			try {
				index= Integer.parseInt(command);
			} catch (NumberFormatException e) {
				return;
			}
			if (listeners != null)
				for (int i= 0; i < listeners.size(); i++)
					((ItemHost) listeners.get(i)).setCount(
						pathMenu.title, index);
			return;
		}
		
		// Open the help location.
		if (pathMenu.url != null)
			Project.openLocation(pathMenu.url, true);
	}

	/**
	Called when the user right-clicks on a GmlNode.
	@param node The GmlNode that was right-clicked on.
	@param viewer The Component with this node as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglNodePopup(Node node, Component viewer, int x, int y) {
		// Builds the node popup once and reuses it, storing the clicked node and its data each
		// time. File items need an input link, the expand item needs an entry never read, the
		// collapse item needs a file on an entry that was read, and the help item needs a file, a
		// name with one of two fixed prefixes, or a resource link found for the class.
		if (!(node instanceof GmlNode)) {
			flglBackgroundPopup(viewer, x, y);
			return;
		}
		
		NodeEntry nodeEntry= ((GmlNode) node).entry;
		String label= nodeEntry.label;
		if (editorPanel == null)
			editorPanel= new NodeItem(new Object[] {
				xorDecode(""),
				xorDecode(""),
				fileItem= new MaskedMenuItem(xorDecode("")),
				folderItem= new MaskedMenuItem(xorDecode("")),
				xorDecode(""),
				expandItem= new MaskedMenuItem(xorDecode("")),
				collapseItem= new MaskedMenuItem(xorDecode("")),
				helpButton= new MaskedMenuItem(xorDecode("")),
				new MnemonicMenu(xorDecode(""),
					xorDecode(""),
					this)
				}, new PopupActionListener(this));
		editorPanel.node= node;
		editorPanel.label= label;
		editorPanel.component= viewer;
		// Enable the file items.
		File file= nodeEntry.inputLink == null || nodeEntry.inputLink.
			getAbsolutePath().endsWith(xorDecode("")) ? null : nodeEntry.inputLink;
		editorPanel.filePath= nodeEntry.inputLink == null ? null :
			nodeEntry.inputLink.getAbsolutePath();
		fileItem.setEnabled(editorPanel.filePath != null);
		folderItem.setEnabled(editorPanel.filePath != null);
		editorPanel.file= nodeEntry.inputLink;
		expandItem.setEnabled((nodeEntry.timestamp & 0x1000L) != 0L);
		collapseItem.setEnabled(editorPanel.file != null &&
			(nodeEntry.timestamp & 0x1000L) == 0L);
		editorPanel.readOnly= (nodeEntry.timestamp & 0x1000L) == 0L;
		// Enable the help item.
		boolean alt= label != null && (label.startsWith(xorDecode("")) || label
			.startsWith(xorDecode("")));
		editorPanel.className= null;
		if (editorPanel.file == null && !alt && label != null) {
			editorPanel.className= MainFrame.findResourceUrl(
				graphModel, false, label, null);
		}
		helpButton.setEnabled(editorPanel.file != null || alt ||
			editorPanel.className != null);
		helpButton.setText(editorPanel.file != null ?
			xorDecode("") : xorDecode(""));
		
		// Pop it up.
		editorPanel.show(viewer, x, y);
	}

	/**
	Called when the user right-clicks on a StyledEdge.
	@param edge The StyledEdge that was right-clicked on.
	@param viewer The Component with this edge as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglEdgePopup(Edge edge, Component viewer, int x, int y) {
		// Anything that is not a StyledEdge gets the background menu. The edge popup is built once
		// and told which edge was clicked.
		if (!(edge instanceof StyledEdge)) {
			flglBackgroundPopup(viewer, x, y);
			return;
		}
		
		if (edgePopup == null)
			edgePopup= new EdgeItem(new Object[] {
				xorDecode(""),
				xorDecode(""),
				new MnemonicMenu(xorDecode(""),
					xorDecode(""),
					this)
				}, new EdgePopupListener(this));
		edgePopup.edge= edge;
		edgePopup.show(viewer, x, y);
	}

	/**
	Called when the user right-clicks on the background of the viewer.
	@param viewer The Component with this node as an eventSource.
	@param x The horizontal position of the event in viewer.
	@param y The vertical position of the event in viewer.
	*/
	public void flglBackgroundPopup(Component viewer, int x, int y) {
		// The background menu is built once and shown at the click point.
		if (backgroundMenu == null)
			backgroundMenu= new ContextMenu(new Object[] {
				xorDecode(""),
				new MnemonicMenu(xorDecode(""), xorDecode(""), this)
				}, new ToolbarListener(this));
		backgroundMenu.show(viewer, x, y);
	}



    
    // Offers every labeled node plus two fixed entries in one sorted list, preselecting the
    // selected node's label; the dialog reports back through notifyWindow. The locals selectedNode
    // and dialog are not the fields of the same names.
    private void chooseNode(String text, String title) {
        Graph graph = layout.getGraph();
        int nodeCount = 2;
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (((GmlNode)node).entry.label != null) {
                nodeCount++;
            }
        }
        String[] items = new String[nodeCount];
        int itemIndex = 0;
        items[itemIndex++] = xorDecode("");
        items[itemIndex++] = xorDecode("");
        Node selectedNode = layout.getSelectedNode();
        String selectedLabel = "";
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            NodeEntry entry = ((GmlNode)node).entry;
            if (entry.label != null) {
                items[itemIndex++] = entry.label;
                if (node == selectedNode) {
                    selectedLabel = entry.label;
                }
            }
        }
        Arrays.sort(items);
        CenteredDialog dialog = new HistoryInputDialog(frame, text, title, this, items, selectedLabel, 0);
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
    }

    private void showInputDialog(String text, String title) {
    	// The dialog gets nextId; its answer also comes back through notifyWindow.
    	CenteredDialog dialog = new HistoryInputDialog(frame, text, title, this, nextId);
        dialog.setLocationRelativeTo(getContentContainer());
        dialog.setVisible(true);
	}

    /**
     * @see app.debug.Notifier#notifyWindow(String, String, Window, int)
     */
	public void notifyWindow(String title, String text, Window parent, int flags) {
        // The given Window is not used; the tool opens relative to this window's content.
        launchToolComponent(title, text, getContentContainer(), flags);
    }

    private void launchToolComponent(String item, String query, Component parent, int flags) {
        // Selects profile 3 on the project's settings, then opens the document. The last argument
        // is true when flags contains the nextId bit.
        Settings settings = graphModel.getState();
        settings.selectProfile(3);
        DocumentWindow.openDocument(item, query, graphModel, settings, 
        		null, redoAction.getState(), parent, !(0 == (flags & nextId))); 
	}

	// Keeps the first seven help menu components and the last one, and puts the filter entries in
	// between at positions 7 onward. Example: 12 components lose 4, leaving 8, before the new
	// entries are inserted.
	public void onEntriesChanged(FileFilterEntry[] filter) {
		MaskedMenuItem item;
		int count = helpMenu.getMenuComponentCount();
	    
		// Remove old actions ...
	    for (int i = 7; i < count -1; i++) {
	    	helpMenu.remove(7);
	    }

	    // ... and insert the new
	    for (int i = 0; i < filter.length; i++) {
	    	item = new MaskedMenuItem(filter[i].getLabel(), filter[i].getValue());
	    	item.addActionListener(NO_OP_LISTENER);
	    	helpMenu.insert(item,  7 + i);
	    }
	    
	} 

	/** Called on LAF change. */
	public void reset() {
		// The popups are built lazily and not part of any visible tree, so a look-and-feel change
		// must update each one that exists.
		if (normalStroke != null) {
			SwingUtilities.updateComponentTreeUI(normalStroke);
		}
		if (bottomPanel2 != null) {
			SwingUtilities.updateComponentTreeUI(bottomPanel2);
		}
		
		if (hoverStroke != null) {
            SwingUtilities.updateComponentTreeUI(hoverStroke);          
        }
        
        if (editorPanel != null) {
            SwingUtilities.updateComponentTreeUI(editorPanel);
        }
        
        if (edgePopup != null) {
        	SwingUtilities.updateComponentTreeUI(edgePopup);
        }
        
        if (backgroundMenu != null) {
        	SwingUtilities.updateComponentTreeUI(backgroundMenu);
        }
        
        // The graph split is detached from the component tree while internal
        if (internalFrame != null) {
        	SwingUtilities.updateComponentTreeUI(graphSplit);
        }
	}

	protected void activate() {
		// Moving the node list into the main tabs and selecting this window's code panel in the
		// shared card makes the shared panels show this window; the status labels then show its
		// counts.
		super.activate();

        MainFrame.getInstance2().closeTab();
        moveTabToMain(scrollPane, xorDecode(""), xorDecode(""));
        activeSettings.selectComponent(codePanel);
        updateStatusLabels();
    }

    /**
     * Shared code view
     */
    private static CardSwitcher getCodeView() {
        // Built on first use and shared by all windows; the look-and-feel updater is registered
        // only then, once.
        if (activeSettings != null) {
            return activeSettings;
        }
        
        activeSettings = new CardSwitcher();
        Dialogs2.addRefreshable(new LookAndFeelUpdater());
        return activeSettings;
    }

    // Runs only while the component is still in this window's tabs. The shared card is added to
    // the main tabs right after the tab titled mnemonic, or first when there is none (indexOfTab
    // gives -1, plus 1 is 0). The previously selected main tab stays selected.
    private void moveTabToPanel(JComponent c, CardSwitcher card, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) < 0) {
        	return;
        }
        
    	// Remove component from tabbed pane ...
    	listTabs.remove(c); 	
        
        // ... and put it in left panel
        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane();

        if (pane.indexOfComponent(card) < 0) {
        	Component parent = pane.getSelectedComponent();
            pane.insertTab(label, null, card, null, mnemonic == null ? 0 : pane.indexOfTab(mnemonic) + 1);
            if (parent != null) {
                pane.setSelectedComponent(parent);
            }
        }
        
        card.addComponent(c);
    }
    
    // Same move as moveTabToPanel, but the component itself becomes a main tab instead of going
    // into the shared card.
    private void moveTabToMain(JComponent c, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) < 0) {
        	return;
        }
        
    	// Remove component from tabbed pane ...
    	listTabs.remove(c); 	
        
        // ... and put it in left panel
        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane();
        Component parent = pane.getSelectedComponent();

        pane.insertTab(label, null, c, null, mnemonic == null ? 0 : pane.indexOfTab(mnemonic) + 1);
        if (parent != null) {
            pane.setSelectedComponent(parent);
        }
    }

 
    private void returnTabToMain() {
		// Moves the tab with a fixed title from this window's tabs to the main tabs, selecting it
		// when the workspace has rows.
		int tabIndex = listTabs.indexOfTab(xorDecode(""));
		if (tabIndex < 0) {
			return;
		}

		Component pane = listTabs.getComponentAt(tabIndex);
		listTabs.remove(pane);
		
        JTabbedPane tabPane = MainFrame.getInstance2().getTabbedPane(); 
		tabPane.addTab(xorDecode(""), pane);
        if (MainFrame.getInstance2().getWorkspace().getTotalRowCount() > 0) {
			tabPane.setSelectedComponent(pane);
		}
	}   
    
    protected void deactivate() {
    	// Unless a conversion is under way, the node list goes back into this window's tabs.
    	super.deactivate();

    	MainFrame.getInstance2().openTab();
        if (!loaded) {
            hideTab((Component) scrollPane, xorDecode(""), xorDecode(""));
        }
    }

    // Reverse of moveTabToMain, run only when the component is not yet back. A component selected
    // in the main tabs is first replaced there by tab 0, then selected here; otherwise the main
    // selection is kept.
    private void hideTab(Component c, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) >= 0) {
            return;
        }
        
    	// Remove component from left panel ...
    	JTabbedPane mainTabs = MainFrame.getInstance2().getTabbedPane();
    	Component parent = mainTabs.getSelectedComponent();
        if (parent == c) {
            mainTabs.setSelectedIndex(0);
        }
        
        mainTabs.remove(c);
        int index = mnemonic == null ? 0 : listTabs.indexOfTab(mnemonic) + 1;
        listTabs.insertTab(label, null, c, null, index);
        if (parent == c) {
            listTabs.setSelectedComponent(parent);
        } else if (parent != null) {
            mainTabs.setSelectedComponent(parent);
        }
    }

    // Reverse of moveTabToPanel: the component leaves the shared card, an empty card is removed
    // from the main tabs, and the component goes back into this window's tabs.
    private void hideTabFromPanel(Component c, CardSwitcher card, String label, String mnemonic) {
        // ignore superfluous calls
        if (listTabs.indexOfComponent(c) >= 0) {
        	return;
        }
        
    	// Remove component from left panel ...
        card.removeComponent(c);
        JTabbedPane mainTabs = MainFrame.getInstance2().getTabbedPane();
        Component parent = mainTabs.getSelectedComponent();
        
        if (card.isEmpty()) {
        	if (parent == card) {
        		mainTabs.setSelectedIndex(0);
        	}
        	mainTabs.remove(card);
        }
        
        int index = mnemonic == null ? 0 : listTabs.indexOfTab(mnemonic) + 1;
        listTabs.insertTab(label, null, c, null, index);
        if (parent == card) {
            listTabs.setSelectedComponent(c);
        } else if (parent != null) {
            mainTabs.setSelectedComponent(parent);
        }
    }
    
    // Reverse of returnTabToMain. It does nothing when the fixed tab is already here or is missing
    // from the main tabs.
    private void pullTabFromPanel() {
		if (listTabs.indexOfTab(xorDecode("")) >= 0) {
			return;
		}

        JTabbedPane pane = MainFrame.getInstance2().getTabbedPane(); 
		int tabIndex = pane.indexOfTab(xorDecode("")); 
		if (tabIndex < 0) {
			return;
		}
		
		Component c = pane.getComponentAt(tabIndex);
        Component parent = pane.getSelectedComponent();
        if (parent == c) {
            pane.setSelectedIndex(0);
        }

		// Pull tab
		pane.remove(c);
		
		listTabs.addTab(xorDecode(""), c);
        if (parent == c) {
            listTabs.setSelectedComponent(parent);
        }
    }

	// The canvas goes back under mainSplit, so graphSplit leaves the component tree; reset updates
	// it separately for that reason.
	public void convertToInternal() {
        if (internalFrame != null) return;

        graphSplit.setRightComponent(null);
        mainSplit.setBottomComponent(canvas);
        if (actionSource != null) {
            actionSource.setVisible(false);
        }
        super.convertToInternal();
        returnTabToMain();
    }

    // Menu style 1 in an internal frame removes the button panel; otherwise it is added
    // horizontally if it is not already there.
    public void onMenuStyleChanged() {
        int style = WindowHandle.getMenuStyle();
        
        if (internalFrame != null && style == 1) {
            leftPanel.remove(buttonPanel);
        } else if (!leftPanel.isAncestorOf(buttonPanel)) {
            buttonPanel.updateUI();
            buttonPanel.setOrientation(SwingConstants.HORIZONTAL);
            leftPanel.add(buttonPanel, xorDecode(""));
        }
        
        updateToolBarStyle();
        buttonPanel.setVisible(canChangeMenuStyle());
    }

    // The bottom status panel follows canChangeView.
    public void onViewModeChanged() {
        bottomPanel.setVisible(canChangeView());
    }

    public void convertToExternal() {
        setGraphView(false);
    }

    // Puts graphSplit under mainSplit, with the lists on the left and the canvas on the right.
    // silent only rearranges; otherwise it runs only without a native frame and converts the
    // window with loaded set during the conversion. Both paths then bring the code panel and node
    // list back into this window's tabs and keep the selected main tab when it moved here.
    public void setGraphView(boolean silent) {
        if (!silent && nativeFrame != null) return;

        mainSplit.setBottomComponent(graphSplit);
        graphSplit.setRightComponent(canvas);
        
        if (!silent) {
            loaded = true;
            if (actionSource != null) {
                actionSource.setVisible(true);
            }
            super.convertToExternal();
            if (actionSource != null) {
	            actionSource.setSelected(Dialogs2.isWindowTranslucent(nativeFrame));
            }
	        loaded = false;
        }
        
        Component parent = MainFrame.getInstance2().getTabbedPane().getSelectedComponent();
        hideTabFromPanel((Component) codePanel, getCodeView(), xorDecode(""), null);
        hideTab((Component) scrollPane, xorDecode(""), xorDecode(""));
        
        if (graphModel.isSuspended()) {
            pullTabFromPanel();
        }
        
        if (listTabs.indexOfComponent(parent) >= 0) {
            listTabs.setSelectedComponent(parent);
        }
        
        graphSplit.setDividerLocation(0.25);
    }

    /**
     * Makes each output file just older than its input file.
     */
    private void touchFiles() {
    	// Only entries whose input has a fixed ending and that have an output are changed; an
    	// input with time 0 is skipped. Example: source time 5000 sets the output to 4999.
    	Collection set = nodeMap.values();
    	for (Iterator it = set.iterator(); it.hasNext();) {
			NodeEntry entry = (NodeEntry) it.next();
			if (entry.inputLink == null || !entry.inputLink.getName().endsWith(xorDecode(""))
					|| entry.outputLink == null) {
				continue;
			}
			long timestamp = entry.inputLink.lastModified();
			if (timestamp > 0) {
				entry.outputLink.setLastModified(timestamp - 1);
			}
		}
    }

    // Finds which source files to hand to a transfer task. Each edge links the head's source to
    // the tail's, meaning the referencing class to the referenced one. Only files no other file
    // reaches are kept, and project files with the ending that have no entry are added. The task
    // starts only when there is at least one file.
    private void saveModifiedFiles(Toggleable target) {
    	Collection set = nodeMap.values(); 
		HashMap map = new HashMap();
    	for (Iterator it = set.iterator(); it.hasNext();) {
			NodeEntry entry = (NodeEntry) it.next();
			if (entry.inputLink == null || !entry.inputLink.getName().endsWith(xorDecode(""))
					|| entry.outputLink == null) {
				continue;
			}
			FileEntry fileEntry = new FileEntry();
			fileEntry.file = entry.inputLink;
			map.put(entry.inputLink, fileEntry);
		}
		
        // Link the file of each edge's head to the file of its tail
        Enumeration e = layout.getGraph().getEdges();
        HashMap links = new HashMap();
        while (e.hasMoreElements()) {
            Edge edge = (Edge)e.nextElement();
            NodeEntry refEntry = ((GmlNode)edge.getHead()).entry;
            if (refEntry == null) {
                continue;
            }
            NodeEntry node2 = ((GmlNode)edge.getTail()).entry;
            if (node2 == null) {
                continue;
            }
            RelativePathFile refLink = refEntry.inputLink;
            if (refLink == null) {
                continue;
            }
            FileEntry e3 = (FileEntry)map.get(refLink);
            if (e3 == null) {
            	continue;
            }
            
            RelativePathFile refFile = node2.inputLink;
            if (refFile == null) {
            	continue;
            }
            FileEntry tailEntry = (FileEntry)map.get(refFile);
        	if (tailEntry == null) {
        		continue;
        	}
            e3.attributes.put(tailEntry, "");
        }
        
        // Keep only entries not reachable from another entry
        HashMap entries = new HashMap();
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            FileEntry entry = (FileEntry) it.next();
            // dirty marks entries already reached. Which member of a cycle survives depends on the
            // iteration order: the first one visited removes the others.
            if (entry.dirty) {
                continue;
            }
            
            entries.put(entry, "");
            markReachable(entry, entries, entry);
        }

        ArrayList neighbors = new ArrayList(entries.keySet());
      
        ArrayList files = new ArrayList(graphModel.getFiles());
        for (int i = 0; i < files.size(); i++) {
            File f2 = (File) files.get(i);
            if (!f2.getName().endsWith(xorDecode("")) ||
                map.containsKey(f2)) {
                    continue;
            }
            FileEntry entry = new FileEntry();
            entry.file = f2;
            
            neighbors.add(entry);
        }
        
        if (neighbors.size() > 0) {
	        FileTransferTask task = new FileTransferTask(this, null);
	        task.files = neighbors;
	        task.callback = target;
	        task.onStateChanged(false, 0, false);
        }
    }
    
    // Depth-first marking that removes every entry reachable from root, except root itself, so a
    // cycle leading back to root does not remove it. The recursion goes as deep as the longest
    // reference chain.
    private static void markReachable(FileEntry entry, HashMap entries, FileEntry root) {
        entry.dirty = true;
        
        for (Iterator it2 = entry.attributes.keySet().iterator(); it2.hasNext();) {
            FileEntry e3 = (FileEntry) it2.next();
            if (e3 == root) {
                continue;
            }
            entries.remove(e3);
            if (!e3.dirty) {
                markReachable(e3, entries, root);
            }
        }       
     }

    public void setOptionState(int action) {
    	// The full-screen item is checked only for action 1.
    	fullScreenItem.setState(action == 1);
	}
    
    /**
	 * @return Returns the graphModel.
	 */
	public Project getProject() {
		return graphModel;
	}
    
    // Picks classes whose entries carry one flag bit: 0x10000 for single, 0x8000 for reverse, else
    // 0x4000. Several matches are offered in a list, preselecting the last choice; a single match
    // is used as it is. The chosen class file goes to a save or open dialog with option bits 8,
    // 0x20 and 512 taken from three check items, plus the search text when the toolbar shows.
    private void openFile(boolean reverse, boolean remove, Toggleable listener, boolean single) {
    	String msg;
    	
    	if (remove) {
    		msg = reverse
    		? (single ? xorDecode("") : xorDecode(""))    		   		    		
    		: xorDecode("");
    	} else {
    		msg = reverse
    		    ? (single ? xorDecode("") : xorDecode(""))    		    		
    		    : (single ? xorDecode("") : xorDecode(""));
    	}
    	
    	if (!ProcessRunner.confirmRun(getContentContainer(), null, msg)) {
            return;
        }
        
    	List entries = nodesWithFlag(single ? 65536L : 
    			reverse ? 32768L : 16384L);
    	if (entries.size() == 0) {
            if (single) {
    		    Dialogs2.showMessageIn(getContentContainer(), xorDecode(""));
            } else if (reverse) {
    		    Dialogs2.showMessageIn(getContentContainer(), xorDecode(""));
            } else {
    		    Dialogs2.showMessageIn(getContentContainer(), xorDecode(""));
            }
    		    
    		return;
    	}
    	
    	NodeEntry entry;
        if (entries.size() > 1) {
            int index = -1;
            if (lastDirectory != null) {
                // Lookup previous selected entry
                for (int i = 0; i < entries.size(); i++) {
                    NodeEntry other = (NodeEntry)entries.get(i); 
                    if (other.label.equals(lastDirectory)) {
                        index = i;
                        break;
                    }
                }
            }
        	ListDialog dialog = new ListDialog(this, frame, getContentContainer(), entries, index,
        	        single
        	        ? xorDecode("")
        	        : reverse 
        	        	? xorDecode("")
        	        	: xorDecode(""),
        	        single
        	        ? xorDecode("")
        	        : reverse
        	            ? xorDecode("")
        	            : xorDecode("")
        	       );
        	int select = dialog.showDialog();
        	if (select < 0) {
        		return;
        	}
        	
        	entry = (NodeEntry) entries.get(select);
        } else {
        	entry = (NodeEntry) entries.get(0);
        }
        
        lastDirectory = entry.label;
        String queryString = toolBar.isVisible() ? searchField.getText() : null;
        if (remove) {
    		DocumentWindow.showSaveAsDialog(entry.outputLink.getAbsolutePath(), entry.label, 3, 
    				(gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
    				(openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
    				(printAction.getState() ? 512 : 0), 
    				graphModel, reverse, queryString, getContentContainer(), listener);
    	} else {
    		DocumentWindow.showOpenDialog(entry.outputLink.getAbsolutePath(), entry.label, 3, 
    				(gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
    				(openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
    				(printAction.getState() ? 512 : 0), graphModel, reverse, queryString,
    				getContentContainer(), listener);
    	}

    }
    
    private void openSettingsFolder() {
        // Without a project file there is no folder, so nothing opens; otherwise a fixed subfolder
        // path beside the project file goes to the open dialog.
        File file = graphModel.getFile() == null ? null : graphModel.getFile().getParentFile();
        if (file == null) {
            return;
        }

		file = new File(file, xorDecode("") + 
				File.separator + xorDecode(""));
        
        String queryString = toolBar.isVisible() ? searchField.getText() : null;
        DocumentWindow.showOpenDialog(file.getAbsolutePath(), "", 3, 
                (gridItem.getState() ? FLAG_OPTION_LINES : 0) | 
                (openAction.getState() ? DEFAULT_MODE_MASK : 0) | 
                (printAction.getState() ? 512 : 0), 
                graphModel, false, queryString, getContentContainer(), null);
    }




    private List nodesWithFlag(long flag) {
        // Entries need an output link and any bit of flag; the result is sorted, which needs
        // NodeEntry to be Comparable.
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

    // One line of state characters, the native and maximized flags as '0' or '1', the bounds
    // string and the order encoded in four characters, then a newline and the project file's path
    // (or a fixed string when there is none).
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
        // A maximized internal frame reports its normal bounds, so the saved size is the
        // un-maximized one.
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
        // Despite the name it uses half the width and nine tenths of the height, raised to the
        // frame's minimum. Example: 1600 by 1000 gives 800 by 900.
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
        // Only native frames outside a conversion pull the fixed tab back.
        if (nativeFrame != null && !loaded) {
            pullTabFromPanel();
        }
    }

    public void updateViews() {
        returnTabToMain();
    }

    private int readIntArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        // Index 0 and the slots filled for skipped tags are null, so they throw
        // HiddenConstructorException, as does a slot of another kind; an index beyond the array
        // throws ArrayIndexOutOfBoundsException. readClassFile turns both into messages.
        Value2 item = args[index];
        if (item == null || !(item instanceof IntValue)) {
            throw new HiddenConstructorException();
        }
        return ((IntValue) item).value;
    }

    private String readStringArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        Value2 item = args[index];
        if (item == null || !(item instanceof StringValue)) {
            throw new HiddenConstructorException();
        }
        return ((StringValue) item).value;
    }

    private IntPairValue readObjectArg(Value2[] args, int index) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        Value2 item = args[index];
        if (item == null || !(item instanceof IntPairValue)) {
            throw new HiddenConstructorException();
        }
        return (IntPairValue) item;
    }

    // Strips the package folders from the end of the path, inserts subDir (none when no class folder is set) and appends them again.
    public static File resolveProjectFile(File base, String expectedPath, String subDir) {
        // Example: base /w/src/a/b, expectedPath a.b, subDir bin give /w/src/bin/a/b. When the
        // base does not end with the package folders, the result is the base with subDir added and
        // no package part.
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
        if (subDir != null && subDir.length() > 0) {
            result = new File(result, subDir);
        }
        if (removed) {
            result = new File(result, suffix);
        }
        return result;
    }

    private void openProjectFile(Component parent, Toggleable callback) {
        // After confirmation it needs at least one project file; the first one with a fixed
        // ending, in set order, is run with a RefreshListener and the given callback.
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
        DocumentWindow.runActionWith(classPath, xorDecode(""),
            15, parent, new RefreshListener(this), callback, graphModel);
    }

    public void refreshToolbarState() {
        // Items that make sense only with a backup are shown when one exists and the others when
        // it does not, then the button panel is rebuilt to match.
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
        // Rebuilds the button panel. leadingButton, modeButton and bottomPanelTarget are
        // reassigned every time. alignTopAction is assigned only with a backup, and
        // alignBottomAction and fitAction only without one, so each keeps the button from the last
        // build that created it; actionPerformed and the accessors pass these fields on as
        // callbacks.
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
        updateToolBarStyle();

        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    private static void ensureStatusPanel() {
        // Creates the shared status panel once, for all windows, and registers it for refreshes.
        if (statusPanel != null) {
            return;
        }
        statusPanel = new JPanel(false);
        Dialogs2.addRefreshableComponent(statusPanel);
        statusPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        statusLabel = new JLabel(" ");
        infoLabel = new ColorAdjustedLabel(" ", 1, 4);
        statusPanel.add(statusLabel);
        statusPanel.add(infoLabel);
    }

    protected JComponent getToolBarComponent() {
        ensureStatusPanel();
        return statusPanel;
    }

    private void updateStatusLabels() {
        // Copies this window's count texts into the shared panel.
        ensureStatusPanel();
        statusLabel.setText(countLabel.getText());
        infoLabel.setText(coordinateLabel.getText());
    }

    protected JToolBar getToolBar() {
        // The button panel serves as this window's toolbar.
        return buttonPanel;
    }

    public static void applyToAllInstances(boolean expanded) {
        // Applies the flag to every EditorWindow among the instances.
        for (int i = 0; i < instances.size(); i++) {
            Object win = instances.get(i);
            if (win instanceof EditorWindow) {
                ((EditorWindow) win).setToolbarVisible(expanded);
            }
        }
    }

    private void setToolbarVisible(boolean visible) {
        // Shows and enables, or hides and disables, the Window menu item.
        Dialogs2.setEnabledAndVisible(closeWindowItem, visible);
    }

    // Unmasks a string stored XOR-ed with a repeating five-value key.
    private static String xorDecode(String text) {
        // Character i is XOR-ed with the value at position i mod 5 of the cycle 1, 'b', 'C', 's',
        // 'p'. XOR is its own inverse, so applying the method twice gives the input back.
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

    // Accessors for the helper classes of this package
    static Project getProject(EditorWindow w) { return w.graphModel; }
    // Several accessors return the same field under different names: getViewState and
    // getDisplayFlags both return displayFlags, getDragState returns colorMask, three getters
    // return the canvas, and getSearchDialog returns the auxiliary node.
    static Project getApplication(EditorWindow w) { return w.graphModel; }
    static NodeGlobalProperties getNodeProperties(EditorWindow w) { return w.nodeProperties; }
    static EdgeGlobalProperties getGraph(EditorWindow w) { return w.edgeProperties; }
    static int getViewState(EditorWindow w) { return w.displayFlags; }
    static int getDisplayFlags(EditorWindow w) { return w.displayFlags; }
    static int getDragState(EditorWindow w) { return w.colorMask; }
    static File getCurrentFile(EditorWindow w) { return w.currentFile; }
    static Layout getGraphView(EditorWindow w) { return w.layout; }
    static ArrayList getItemHosts(EditorWindow w) { return w.listeners; }
    static JList getEntryList(EditorWindow w) { return w.nodeList; }
    static JList getNodeList(EditorWindow w) { return w.nodeList2; }
    static JLabel getTitleLabel(EditorWindow w) { return w.listHeader; }
    static Node getSearchDialog(EditorWindow w) { return w.selectedNode; }
    static JComboBox getModeCombo(EditorWindow w) { return w.zoomCombo; }
    static void setViewMode(EditorWindow w, int mode) { w.activeTool = mode; }
    static Component getCanvas(EditorWindow w) { return w.canvas; }
    static Component getEdgeCommand(EditorWindow w) { return w.canvas; }
    static Component getToolbarCommand(EditorWindow w) { return w.canvas; }
    static Component getMainFrame(EditorWindow w) { return w.getContentContainer(); }
    static Component getDocumentParent(EditorWindow w) { return w.getContentContainer(); }
    static Toggleable getDialogHelper(EditorWindow w) { return w.alignLeftAction; }
    static Toggleable getRunner(EditorWindow w) { return w.alignTopAction; }
    static void addEntry(EditorWindow w, LabelEntry entry) { w.openSelection(entry); }
    static void showListPopup(EditorWindow w, int x, int y) { w.showListMenu(x, y); }
    static void handleMenuEvent(EditorWindow w, ActionEvent event) { w.handleMenuAction(event); }
    static void reloadFiles(EditorWindow w, boolean changed) { w.fireChanged(changed); }
    static void applyFlag(EditorWindow w, boolean changed) { w.fireChanged(changed); }
    static void openClass(EditorWindow w, boolean onlySelect, String forPath) { w.reportMissingFiles(onlySelect, forPath); }
    static void openFiles(EditorWindow w, List files) { w.fireItemsShown(files); }
    static void runComponent(EditorWindow w, Component parent, Toggleable callback) { w.openProjectFile(parent, callback); }
    public static void runWithRunner(EditorWindow w, Component parent, Toggleable callback) { w.openProjectFile(parent, callback); }
    static void runCommand(EditorWindow w, String item, String query, Component parent, int flags) { w.launchToolComponent(item, query, parent, flags); }
    static void runNamedCommand(EditorWindow w, String text, String title) { w.showInputDialog(text, title); }
    // Post-increment: the first call returns 0 and each later call one more.
    static int getTitleSuffix() { return instanceCount++; }
    static String[] getFlagNames() { return LABELS; }
    static NamedColor[] getPortSlots() { return legendItems; }
    static ArrowStyle[] getEdgeSegments() { return edgeSegments; }
    static ArrowStyle[] getArrowStyles() { return edgeSegments; }
    static Rectangle2D.Double getSelectionRect() { return tempRect; }
    static Line2D.Double getGuideLine() { return tempLine; }
    static int[] getLevelWeights() { return defaultModes; }
    static TexturePaint getGridPaintNorth() { return crossPaint; }
    static TexturePaint getGridPaintEast() { return diagonalPaint; }
    static TexturePaint getGridPaintSouth() { return gridPaint; }
    static TexturePaint getGridPaintWest() { return horizontalPaint; }
    static Border getPanelBorder() { return etchedBorder; }
    static int getPanelWidth() { return alignFlagA; }
    static int getPanelHeight() { return alignFlagB; }
    static int getPanelGap() { return alignFlagC; }
    static boolean checkName(String name) { return hasListedPrefix(name); }
    static CardSwitcher getRootComponent() { return activeSettings; }
}
