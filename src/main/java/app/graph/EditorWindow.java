package app.graph;

import app.debug.Notifier;
import app.ui.BaseWindow;
import app.ui.ButtonPanel;
import app.ui.CheckItem;
import app.ui.ContextMenu;
import app.ui.EntriesListener;
import app.ui.HelpButton;
import app.ui.ItemPanel;
import app.ui.MenuItemButton;
import app.ui.Project;
import app.ui.Resettable;
import app.ui.ToolButton;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

public class EditorWindow extends BaseWindow
        implements ActionListener, DropTargetListener,
        LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, EntriesListener, Resettable, Notifier {
    private Project project;
    private static final int FLAG_A = 1, FLAG_B = 2, FLAG_C = 4, FLAG_D = 8, FLAG_E = 0x10, FLAG_F = 0x20, FLAG_G = 0x40;
    private static final int FLAG_A_TO_G = 0x7f;
    private static final int FLAG_I = 0x10000, FLAG_J = 0x20000, FLAG_K = 0x40000, FLAG_L = 0x80000, FLAG_M = 0xf0000;
    private static final int FLAG_N = 0x1000000, FLAG_O = 0x2000000, FLAG_P = 0x4000000, FLAG_Q = 0x8000000, FLAG_R = 0x10000000, FLAG_S = 0x20000000;
    private static final int FLAG_H = 0x80;
    private static final int FLAG_T = 0x40000000, FLAG_U = 0x80000000;
    private static final int FLAG_V = 0x100000;
    private int win_border_width = FLAG_N | FLAG_O | FLAG_P | FLAG_M | FLAG_A_TO_G;
    private static final int FLAG_W = 1, FLAG_X = 2, FLAG_Y = 4, FLAG_Z = 8, BORDER_WIDTH = 0x10, BORDER_TYPE = 0x20, SHAPE_TYPE = 0x40, FILL_TYPE = 0x80;
    private int win_border_visible = FILL_TYPE | FLAG_Z | FLAG_X | FLAG_W;
    private static final int WIN_BORDER_INCLUSIVE = 0;
    private static final int WIN_BORDER_EXCLUSIVE = 1;
    private static final int WIN_BORDER_OVERLAY = 2;
    private int win_border_view_mode = WIN_BORDER_INCLUSIVE;
    private static final int FLAG_W0 = 1, FLAG_W1 = 2, FLAG_W2 = 4, FLAG_W3 = 8, FLAG_W4 = 16, FLAG_W5 = 32, FLAG_W6 = 64, FLAG_W7 = 128;

    private File currentFile = null;
    private String secondKey = xorDecode("");
    private String firstKey = xorDecode("");
    private Layout layout = new Layout();
    private JLabel label2;
    private JLabel label3;
    private ScrolledLayoutCanvas canvas;
    private ScaleControlPanel scalePanel;
    private ToolButton normalButton;
    private CheckItem checkSelected;
    private CheckItem winItem;
    private CheckItem checkNoinput;
    private CheckItem checkEmptyinput;
    private CheckItem checkNooutput;
    private CheckItem checkAllinput;
    private JToolBar toolBar;
    private JTextField labelField;
    private ItemPanel panel4;
    private CheckItem[] panel2;
    private CheckItem[] panel1;
    private CheckItem[] checkItems4;
    private CheckItem[] checkItems3;
    private CheckItem[] checkItems2;
    private CheckItem checkItem1;
    private JCheckBox[] checkBoxes;
    private JSplitPane splitPane2;
    private JSplitPane splitPane1;
    private JPanel leftGrid;
    private JList leftList1;
    private JList leftList2;
    private JLabel formulaLabel;
    private JTabbedPane tabbedPane1;
    private JPanel rightGrid1;
    private JScrollPane scrollPane1;
    private ButtonPanel buttonPanel3;
    private JPanel buttonPanel2;
    private HelpButton buttonPanel1;
    private Node node3;
    private static Dimension emptySize = new Dimension(0, 0);
    private static ActionListener none = new MenuCommandListener();
    protected static Insets empty = new Insets(0, 0, 0, 0);
    private MenuItemButton menuButton1;
    private MenuItemButton menuButton2;
    private MenuItemButton menuButton3;
    private MenuItemButton menuButton4;
    private MenuItemButton menuButton5;
    private MenuItemButton menuButton6;
    private MenuItemButton menuButton7;
    private MenuItemButton menuButton8;
    private DropTarget dropTarget;
    private ListSelectionListener selectionListener;
    private ActionListener actionHandler;
    private ActionListener secondaryActionHandler;
    private ToolButton toolButton4;
    private ToolButton toolButton1;
    private ToolButton toolButton2;
    private ToolButton toolButton3;
    private ToolButton toolButton5;
    private ToolButton toolButton6;
    private ToolButton toolButton7;
    private ToolButton toolButton9;
    private NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    private EdgeGlobalProperties edgeProperties;
    private static int instanceCount;
    private boolean modified;
    private static final int VIEW_MODE_OPTION = 0;
    private static final int VIEW_MODE_SINGLE = 1;
    private static final int VIEW_MODE_ALL = 2;
    private DPoint dragStart;
    private static final int STATUS_FAILED = -1, STATUS_CANCELLED = -2, STATUS_INVALID = -3, STATUS_OK = 1;
    private LabelEntry label1;
    private LabelEntry label4;
    private LabelEntry label5;
    private LabelEntry label6;
    private LabelEntry label7;
    private boolean[] columnVisible;
    private int[] columnWidths;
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
    private int lastLayout;
    private HashMap entryMap;
    private static int[] defaultModes = {2};

    private static TexturePaint crossPaint;
    private static TexturePaint diagonalPaint;
    private static TexturePaint gridPaint;
    private static TexturePaint horizontalPaint;

    // Indices into checkItem2
    private static final int COLOR_GREEN = 0, COLOR_CYAN = 1, COLOR_GRAY = 2, COLOR_WHITE = 3;
    private static NamedColor[] checkItem2;
    private static final int FLAG_X1 = 1, FLAG_X2 = 2, FLAG_X4 = 4, FLAG_X8 = 8;
    // Indices into arrowStyles
    private static final int ARROW_BLACK = 0, ARROW_BLUE = 1, ARROW_GREEN = 2, ARROW_RED = 3;
    private static ArrowStyle[] arrowStyles;
    private static final int FLAG_X16 = 16, FLAG_X32 = 32, FLAG_X64 = 64, FLAG_X128 = 128;

    private static Rectangle2D.Double tempRect;
    private static Line2D.Double tempLine;

    private Object selectedObject;
    private static ArrayList emptyList;

    private static final int LEFT = 1, RIGHT = 2;
    private GMLGraphFactory graphFactory;
    private int labelHeight;
    private int labelWidth;
    private ArrayList entryList;
    private JDialog dialog;
    private String[] labels;
    private JComboBox comboBox;

    private static int firstBit;
    private static int secondBit;
    private static int thirdBit;

    private static ListItemComparator OPER_COMP;

    private static Border etchedBorder;

    private static ContextMenu mainMenu, PROJECT_PANEL, JPool;

    private NodeItem nodeItem;

    private ToolButton toolButton10;
    private ToolButton toolButton11;
    private ToolButton toolButton12;
    private ToolButton toolButton13;
    private ToolButton toolButton14;
    private EdgeItem edgeItem;
    private ContextMenu popupMenu;

    private static int nextId;

    private static CardSwitcher private_Spec;

    private boolean running;
    private String runtime_data_structure_base_path;

    public static final int RULER_NODES = 1;
    public static final int RULER_PORTS = 2;
    public static final int RULER_LINES = 4;
    public static final int RULER_LABELS = 8;
    public static final int RULER_GRID = 16;

    private static JPanel statusPanel;
    private static JLabel statusLabel;
    private static JLabel infoLabel;

    static {
        Rectangle r;
        BufferedImage img;
        Graphics2D g2;
        Color background, col;

        // Hatch patterns: a transparent tile with light red lines
        img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        g2 = (Graphics2D) img.getGraphics();
        background = new Color(0xff, true);
        col = new Color(0xff, 0xa0, 0xa0);
        g2.setColor(background);
        g2.fillRect(0, 0, 10, 10);
        g2.setColor(col);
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
        checkItem2 = new NamedColor[] {
                new NamedColor(xorDecode(""), new Color(0xa0, 0xff, 0xa0)), new NamedColor(xorDecode(""), Color.cyan),
                new NamedColor(xorDecode(""), new Color(0xdc, 0xdc, 0xdc)), new NamedColor(xorDecode(""), Color.white)
        };
        arrowStyles = new ArrowStyle[] {
                new ArrowStyle(xorDecode(""), Color.black, false, false),
                new ArrowStyle(xorDecode(""), Color.blue, true, false),
                new ArrowStyle(xorDecode(""), Color.green, false, true),
                new ArrowStyle(xorDecode(""), Color.red, true, true)
        };
        tempRect = new Rectangle2D.Double();
        tempLine = new Line2D.Double();
        emptyList = new ArrayList<>(0);
        firstBit = 1;
        secondBit = 2;
        thirdBit = 4;
        OPER_COMP = new ListItemComparator(null);
        etchedBorder = BorderFactory.createEtchedBorder();
        nextId = 1;
    }

    public void setFile(File f) {
        if ((currentFile == null && f == null) || (currentFile != null && currentFile.equals(f))) {
            return;
        }
        this.currentFile = f;
        Iterator it = entryMap.values().iterator();
        while (it.hasNext()) {
            NodeEntry ent = (NodeEntry) it.next();
            if (ent.a_new != null) {
                ent.a_new.setFile(f);
            }
            if (ent.a_old != null) {
                ent.a_old.setFile(f);
            }
        }
    }

    // Sets or clears the given bits
    private int combineFlags(int original, int newFlag, boolean add) {
        if (add) {
            return original | newFlag;
        } else {
            return original & (-1 - newFlag);
        }
    }

}
