/*
 * Builds and runs the application's main window: a menu bar, tool bar and nested split panes
 * holding a project tree with a file chooser, a desktop of document windows, and bottom tabs for
 * two text panes and a terminal. Window and application state is written as newline-separated
 * entries, each led by one key character, by buildSettingsText and buildTreeText, and read back by
 * applySettingsText and applyConfig, with replaceCurrentFile choosing between a named settings
 * file and the cache. Menu and button actions arrive as command strings in actionPerformed, which
 * tests each known command in turn. The JTree root holds one child per open Project, rebuilt by
 * populateNode and found by findTreeNode, while the menus that list open projects are refilled by
 * buildUi. The constructor stores itself in the static instance used by the static helpers and
 * sets initDone last, so earlier setVisible calls are only recorded, and work queued while the
 * window is hidden runs on its first show.
 */
package app.ui;

import app.browser.ui.HelpFrame;
import app.classfile.ClassInfo;
import app.core.ByteCodec;
import app.core.TextStyleProvider;
import app.debug.DebugController;
import app.debug.ReaderException;
import app.debug.ThreadListener;
import app.graph.EditorWindow;
import app.ui2.VariablePanel;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import flgl.gui_util.GBLPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree.DynamicUtilTreeNode;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import nativ.W32Native;

/**
 * Acts as the action listener for most of its own menu items and buttons, as the file operation
 * handler for drops and choosers, and as the search callback of the console; the static methods
 * near the end give the companion listener and task classes access to its private state.
 */
public class MainFrame
  extends JFrame
  implements ActionListener,
  FileOperationHandler,
  TextStyleProvider,
  EntriesListener,
  Resettable,
  SearchCallback
{
  /**
   * Indices into menuGroups found by the constructor's search for the base name; KIND_FIFTH (4) is
   * one past the last group and means no group matched.
   */
  private static final int KIND_FIRST = 0;
  private static final int KIND_SECOND = 1;

  /**
   * Equals the index of PANEL_NAMES inside menuGroups and is also the openPage mode that opens the
   * first chooser; DEFAULT_MODE + 1 selects the second one.
   */
  private static final int DEFAULT_MODE = 2;

  private static final int KIND_FOURTH = 3;

  private static final int KIND_FIFTH = 4;

  private static final String[] labelsLarge = { decodeText(""), decodeText(""), decodeText(""),

    decodeText(""), decodeText(""), decodeText(""), decodeText(""),

    decodeText(""), decodeText(""), decodeText(""),

    decodeText(""), decodeText(""), decodeText(""),

    decodeText(""), decodeText("") };

  private static final String[] menuLabels = { decodeText(""), decodeText(""),
    decodeText("") };

  private static final String[] PANEL_NAMES = { decodeText("") };

  private static final String[] labelsPair = { decodeText(""), decodeText("") };

  /**
   * The order of this array fixes the kind numbers: index 0 is menuLabels, 1 labelsPair, 2
   * PANEL_NAMES and 3 labelsLarge, and the constructor searches them in that order.
   */
  private static final String[][] menuGroups = { menuLabels, labelsPair, PANEL_NAMES, labelsLarge };

  private RecentFiles dialogHelper;

  private CheckItem autoSaveItem;

  private CheckItem dockMenu;

  private CheckItem closeAction;

  private CheckItem auxMenu;

  private CheckItem optionFive;

  private CheckItem closeAction2;

  private CheckItem dockItem;

  private CheckItem cutAction;

  private CheckItem copyAction;

  private CheckItem copyAction2;

  private JMenuItem aboutItem;

  private ConsolePanel editorPanel;

  private ConsolePanel logPane;

  private TerminalPanel consolePanel;

  private MnemonicMenu fileMenu;

  private MnemonicMenu editMenu;

  /**
   * Lists one DataMenuItem per open document window, keyed by the window object; addNewItem,
   * updateItemLabels and removeItem keep it in step with documentList.
   */
  private MnemonicMenu windowMenu =

    new MnemonicMenu(decodeText(""), 'W',

      decodeText(""), this);

  /**
   * Recently closed document files, filled from the 'o' entry by applyConfig and by
   * removeDocument, and capped at RECENT_TABS_LIMIT items.
   */
  private JMenu recentMenu =

    new MnemonicMenu(decodeText(""), null);

  /**
   * Recently closed project files, filled from the 'p' entry and by addToRecentMenu, capped at
   * RECENT_LIMIT; the same menu object is also placed inside editMenuActions.
   */
  private JMenu helpMenu =

    new MnemonicMenu(decodeText(""), null);

  private MnemonicMenu editMenuActions;

  private MnemonicMenu windowMenuActions;

  private JMenu recentMenu2;

  private JMenu debugMenu;

  /**
   * Tabs for the chooser and project tree, the shared list, and the variable views; setDetached
   * moves this whole pane between topSplit and detachedFrame.
   */
  private JTabbedPane leftTabs;

  /**
   * Holds editorPanel, logPane and consolePanel; selectedPage casts whichever is selected to
   * Resource, so every tab added here must implement it.
   */
  private JTabbedPane bottomTabs;

  private JLabel statusLabel;

  private IconToggleButton openButton;

  private IconToggleButton flagItem;

  private IconToggleButton previewPanel3;

  private IconToggleButton statusBar;

  private GBLPanel mainPanel;

  private JPanel centerPanel;

  private JSplitPane topSplit;

  private JSplitPane mainSplit;

  private JSplitPane innerSplit;

  private JScrollPane treeScroll;

  private JDesktopPane desktop;

  private TabStrip documentList;

  private JComponent contentView;

  /**
   * Reader started on its own thread only when the constructor's me flag is true; exit stops it
   * before saving, so it stays null otherwise.
   */
  private ConsoleReader clipboardState;

  /**
   * Set by the constructor; most static helpers dereference it without a check, so they may only
   * run after a MainFrame exists, while printToOutput and printToLog fall back to standard error.
   */
  private static MainFrame instance;

  private String currentName;

  /**
   * Stays false until setVisible has run once; exit returns at once while it is false, so the
   * window cannot be closed before it was ever shown.
   */
  private boolean dirty = false;

  /**
   * True only while replaceCurrentFile is inside loadFromFile.
   */
  private boolean loading;

  /**
   * Base name remembered from an earlier start, read from the 'q' entry; the constructor skips its
   * prompt when the new base name equals it.
   */
  private String lastFile;

  /**
   * Holds the base name for which the question in promptForSaveLocation was answered with the
   * remember bit, so it is not asked again; written and read back under the 'V' entry.
   */
  private String currentPath2;

  /**
   * Single-project menu items whose visibility and text updateItemState recomputes from the number
   * of open projects.
   */
  private List itemsToRemove = new ArrayList();

  /**
   * LabeledMenus that refreshSubMenu refills with one entry per open project when more than one is
   * open.
   */
  private List actionItems = new ArrayList();

  /**
   * Settings submenus in which buildUi retargets the TargetMenuItem for the active project and
   * inserts one item for each other open project.
   */
  private List checkItems = new ArrayList();

  /**
   * Items shown only when exactly one project is open and it has a backup; see updateMenuState.
   */
  private List checkActions = new ArrayList();

  /**
   * Submenus shown when projects with backups exist but the single-project case does not apply;
   * updateMenuState refills them.
   */
  private List listE = new ArrayList();

  /**
   * Items enabled only while at least one project is open.
   */
  private List buttonItems = new ArrayList();

  /**
   * Items shown only in frame style 1 with a DocumentWindow active; see showOptions.
   */
  private List listG = new ArrayList();

  /**
   * Runnables collected while the window is hidden, such as PlaybackTask and CallbackTask;
   * setVisible(true) runs them in order and then drops the list.
   */
  private ArrayList deferredTasks;

  /**
   * Second task list set from outside through setFileList and drained by setVisible together with
   * deferredTasks.
   */
  private ArrayList fileList;

  private VariablePanel variablePanel;

  private FileChooserLauncher settings =
    new FileChooserLauncher(decodeText(""), decodeText(""), decodeText(""), 0);

  /**
   * Static and shared by all callers; starts from PlatformInfo.isTypeOne(), then follows the 'l'
   * entry and its check item.
   */
  private static boolean autoSaveEnabled = PlatformInfo.isTypeOne();

  /**
   * When true the two text panes are read-only and the console auto-scrolls; setFilterEnabled
   * changes it and the 't' entry restores it.
   */
  private static boolean busyFlag = false;

  private static boolean debugMode = false;

  private static String[] themeNames = new String[] { decodeText(""),
    decodeText(""),
    decodeText("") };

  private static String DEFAULT_ENCODING = decodeText("");

  /**
   * Written under the 'N' entry only when it differs from DEFAULT_ENCODING, so an unwritten entry
   * means the default.
   */
  private static String activeTheme = DEFAULT_ENCODING;

  private static String[] emptyNames = new String[0];

  /**
   * A zero size used as minimum and preferred size so the split panes can shrink their components
   * to nothing.
   */
  private static final Dimension defaultSize = new Dimension(0, 0);

  private Settings caretState;

  private static Image appIcon;

  private static Image appIconSmall;

  private static String appTitle = decodeText("");

  /**
   * Width restored by the 'h' entry and applied once when the window is first shown; setVisible
   * then sets it back to -1, and frameHeight goes with it.
   */
  private int frameWidth = -1;

  private int frameHeight;

  /**
   * Divider locations from the 'i' entry, replayed through a DividerTask after the first show when
   * non-negative; pendingCount holds the second value.
   */
  private int lastRow = -1;

  private int pendingCount;

  /**
   * Constructor stores its lookIndex argument here and getWindowWidth returns it; dirtyCount does
   * the same for dialogIndex and getWindowHeight.
   */
  private int maxHistory = 100;

  private int dirtyCount;

  private FileDropListener dropHandler;

  public boolean autoSync;

  private JFrame startFrame;

  private JPanel bottomPanel;

  private JComponent bodyView;

  private Box toolbarBox;

  private String currentPath;

  /**
   * Set as the last step of the constructor; until then setVisible(true) only records
   * showRequested.
   */
  private boolean initDone;

  /**
   * setVisible runs its body while holding this object; helper classes reach it through getLock.
   */
  private Object lock = new Object();

  /**
   * When true, updateTitle returns at once without touching the title.
   */
  private boolean refreshing;

  private boolean showRequested;

  /**
   * True while a RefreshTask2 is already queued, so repeated non-immediate title requests collapse
   * into one.
   */
  private boolean titleUpdatePending = false;

  private boolean listening;

  /**
   * False while setVisible runs the queued tasks; scrollToNode does nothing in that time.
   */
  private boolean busy = true;

  /**
   * True until the first visible setVisible call, which alone does the one-time size, font and
   * update-check work.
   */
  private boolean enabled = true;

  private JTree fileTree;

  /**
   * A FileChooserPanel placed above the project tree, not the JTree's model; it receives bookmark,
   * filter and path values from the settings text.
   */
  private FileChooserPanel treeModel;

  private JScrollPane treeScrollPane;

  private FileNameComparator nodeComparator = new FileNameComparator();

  private String lastPath;

  private boolean pathChanged;

  /**
   * Context menus created on first use by showPopup and onSelectionInWindow; reset() updates their
   * look and feel because popups not on screen are not part of the window's component tree.
   */
  private ContextMenu dockA;

  private ContextMenu dockB;

  private ContextMenu dockC;

  private ContextMenu dockD;

  private ContextMenu dockE;

  private ActionListener actionListener;

  private ToolButton openItem;

  private ToolButton closeItem;

  /**
   * Look-and-feel radio button that was last applied successfully; selectLookAndFeel reselects it
   * when a new choice fails.
   */
  private ButtonModel selectedButton;

  private ButtonGroup groupA;

  private ButtonGroup groupB;

  /**
   * One radio item per UpdateChecker state, created only when autoSync is false.
   */
  private JMenuItem[] lookItems;

  /**
   * One item per file type, indexed as in FileTypeRegistry; refreshMenus moves each between menuB
   * and the overflow menu clearRecentMenu.
   */
  private IndexedMenuItem[] menuEntries;

  private MnemonicMenu menuB;

  private MnemonicMenu clearRecentMenu;

  private UpdateListener2 panelC;

  private JMenu menuD;

  private static ActionListener commandListener = new CommandLogListener();

  private MaskedMenuItem actionA;

  private MaskedMenuItem actionB;

  private ArrayList defaultMenus;

  /**
   * Usage threshold shared by every type: a counter above 25 puts that type's item into the
   * overflow menu.
   */
  private static int maxItems = 25;

  /**
   * Per-type counters that start at maxItems, stop growing at 1000, and are stored as three
   * characters per type by encodeUsageCounts.
   */
  private int[] selectedRows;

  private FileChooser consoleWindow;

  private FileChooser dialogTwo;

  private FilterDialog fileChooser;

  private static String[] chooserNames =

    new String[] { decodeText(""), decodeText(""), decodeText("") };

  /**
   * Parallel to chooserNames: chooserCodes[i] is the ByteCodec mode for the name at
   * chooserNames[i].
   */
  private static int[] chooserCodes = new int[] { 0, 1, 2 };

  private static FileFilter chooserFilter = new ExtensionFilter(decodeText(""), decodeText(""));

  private JFrame detachedFrame;

  /**
   * True while the left tabs sit inside the main window and false while setDetached has moved them
   * to detachedFrame; restored from the 'a' entry.
   */
  private boolean autoSave = true;

  /**
   * Last file handed to setCurrentFile with loadFile false.
   */
  private static File currentFile = null;

  private static String currentName2;

  public static final int MODE_ONE = 1;

  public static final int MODE_TWO = 2;

  private FilterDialog fileModel;

  private FileOptionsDialog leftTable;

  /**
   * Maximum number of items kept in helpMenu; RECENT_TABS_LIMIT below does the same for
   * recentMenu.
   */
  private static int RECENT_LIMIT = 0x000A;

  private FileOptionsDialog listPanelB;

  private FileNameDialog folderDialog;

  private ExtendedFileDialog dialogB;

  private static Object staticLock = new Object();

  private FilterDialog directoryDialog;

  private MultiDirectoryDialog dropHandler2;

  /**
   * Maps the label of each file-backed document window to that window; addDocument adds and
   * removeDocument removes entries.
   */
  HashMap cache = new HashMap();

  private ActionListener closeListener = new WindowRestoreListener(this);

  private static int RECENT_TABS_LIMIT = 0x000A;

  /**
   * File of the active DocumentWindow or Project of the active EditorWindow; refreshTree compares
   * it with the old value to repaint only the affected rows.
   */
  private Object currentSelection;

  private ActionListener commandHandler = new OpenPathListener(this);

  private ActionListener openListener = new OpenFileListener(this);

  private ContextMenu dockF;

  private ContextMenu dockG;

  private ContextMenu dockH;

  private ContextMenu dockI;

  private ContextMenu dockJ;

  private ActionListener exitListener = new DispatchCommandListener(this);

  /**
   * Nesting depth of pushWaitCursor calls; only the first push and the last pop change the cursor.
   */
  private static int busyCount;

  private static NumberFormat numberFormat =
    NumberFormat.getNumberInstance();

  /**
   * One Date reused by showProperties for each file's modification time rather than allocating a
   * new one.
   */
  private static Date reusableDate;

  private static DateFormat dateFormat;

  private static File dirA;

  private static File appDir;

  private static File dirC;

  private static File dirD;

  private static File bookmarkDirectory;

  private static File dirF;

  /**
   * Set by applyState; when true confirmProceed also asks ProcessRunner.confirmRun before the
   * unsaved-changes question.
   */
  private boolean confirmOnClose = false;

  private boolean flagD;

  /**
   * False during the constructor's initial load, so the saves that loadFromFile and saveFile would
   * make are skipped until loading finished.
   */
  private boolean canSave;

  /**
   * Once set by markStartupDone, applySettingsText no longer queues the files of the 'f' and 'K'
   * entries.
   */
  private static boolean exitRequested;

  /**
   * Compiled on first use by getStyle and kept; a compile failure leaves it null so the next call
   * tries again.
   */
  private Pattern attachPattern = null;

  /**
   * At most one session at a time: attachController ignores new controllers until resetSession
   * sets this back to null.
   */
  private ThreadListener debugSession;

  private TextStyleProvider sessionHandler;

  private Pattern sessionPattern;

  private boolean flagG;

  /**
   * Listeners called once by notifyListeners and then discarded.
   */
  private ArrayList itemsC;

  /**
   * Project of the current run; setStateAndDocument suspends the old one and resumes the new one
   * when it changes.
   */
  private Project currentDocument;

  private boolean activeState;

  private static int dpi;

  private static float baseFontSize;

  /**
   * Font scale last applied by updateFontScale, taken from setting 68 divided by ten.
   */
  private float fontScale = 1.0f;

  private static URL helpUrl;

  public static final int MODE_ALT_ONE = 1;

  public static final int MODE_ALT_TWO = 2;

  private static HelpFrame browserWindow;

  private static URL baseUrl;

  private JarViewerFrame fileDialog;

  private boolean flagI = false;

  private boolean flagJ = false;

  /**
   * Named settings file in use, or null when the settings live in the cache; loadFromFile sets it
   * only after a successful load.
   */
  private File currentFile2;

  /**
   * Name taken from the first line of a named settings file, used in the window title and written
   * back by saveFile.
   */
  private String baseTitle;

  /**
   * Fixed settings text built in the static block; buildSettingsText returns it unchanged when its
   * first argument is false.
   */
  private static String savedText;

  private static final int MAX_DEPTH = 0x000A;

  private ActionListener recentListener = new SelectionListener2(this);

  private MultiFileDialog openDialog;

  private UrlDialog externalHook;

  public JComponent currentView;

  private ButtonPanel mainToolBar;

  private JToolBar activeToolBar;

  /**
   * Layout constraint used when setToolBar adds the tool bar to bodyView; setToolBarConstraints
   * replaces it.
   */
  private Object label =

    decodeText("");

  private int toolBarOrientation = JToolBar.HORIZONTAL;

  private WindowHandle activeDocument;

  private static Insets defaultInsets;

  /**
   * Last list passed to setMenus, compared by identity so repeated calls with the same list do
   * nothing.
   */
  private List currentMenus = new ArrayList(0);

  private Project currentProject;

  private WindowHandle activePage;

  /**
   * Class objects loaded by name on first use and cached in these four static fields.
   */
  static Class cls;

  static Class cls1;

  static Class classC;

  static Class classD;

  static
  {
    numberFormat.setGroupingUsed(true);

    reusableDate = new Date();
    dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    // baseFontSize is the factor every UI font is multiplied by: on type one it is dpi / 96, so
    // 120 dpi gives 1.25; elsewhere dpi / 72, so 96 dpi gives about 1.333, and type two below 96
    // dpi uses that same 1.333 value.
    dpi = Toolkit.getDefaultToolkit().getScreenResolution();
    if (PlatformInfo.isTypeOne())
    {
      baseFontSize = dpi / 96.0f;
    }
    else if (PlatformInfo.isTypeTwo())
    {
      if (dpi < 96.0f)
      {

        baseFontSize = 1.3333334F;

      }
      else
      {
        baseFontSize = dpi / 72.0f;
      }
    }
    else
    {

      baseFontSize = dpi / 72.0f;
    }

    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    // With the look and feel named in this test for the current platform, fonts keep their default
    // size and applyFontScale also uses a base scale of 1.
    boolean skipFontScaling =
      lookAndFeel != null &&
        (PlatformInfo.isTypeOne() && lookAndFeel.getName().startsWith(decodeText("")) ||
        PlatformInfo.isTypeTwo() && lookAndFeel.getName().startsWith(decodeText("")));
    if (!skipFontScaling)
    {
      // Scales every font in UIDefaults once by baseFontSize before any component is built.
      MainFrame.applyFontScale(1.0f);
    }

    savedText = new StringBuffer().append(decodeText("")).append(PlatformInfo.isTypeOne() ? decodeText("") : decodeText("")).append(decodeText("")).append(PlatformInfo.isTypeOne() ? decodeText("") : decodeText("")).append(decodeText("")).append(1)


      .append(decodeText("")).toString();
    defaultInsets = new Insets(1, 1, 1, 1);
  }

  public VariablePanel getWorkspace()
  {
    return this.variablePanel;
  }

  public static MainFrame getInstance2()
  {
    return instance;
  }

  public static String getAppTitle()
  {
    return appTitle;
  }

  public int getWindowWidth()
  {
    return this.maxHistory;
  }

  public int getWindowHeight()
  {
    return this.dirtyCount;
  }

  public MainFrame(DeferredVisibility starter, boolean me, int mode, int lookIndex, int dialogIndex, String baseName, String key, JFrame owner)
  {
    // owner is the start-up frame; getFrame returns it for dialogs until the end of this
    // constructor hides and disposes it.
    this.startFrame = owner;
    this.currentPath = baseName;
    this.dialogHelper = new RecentFiles(this, FileCache.getTempDir());
    // A marker file inside appDir turns on autoSync, which removes the update-status menu and its
    // listener and skips the update check on show.
    if ((appDir != null) && new File(appDir, decodeText("")).exists())
    {
      this.autoSync = true;
    }
    this.maxHistory = lookIndex;
    this.dirtyCount = dialogIndex;
    Dialogs2.applyConfigCharset();
    if (appIcon == null)
    {
      appIcon = getToolkit().createImage(new File(getAppDir(), decodeText("")).getAbsolutePath());
    }
    setIconImage(appIcon);

    instance = this;
    GraphicsHelper.setComponent(instance);
    // Settings object for the printing and export choosers, chained to the global settings;
    // written under the 'u' entry and restored from it.
    this.caretState = new Settings(4);
    this.caretState.setParent(Settings.getSettingsInstance());
    this.caretState.setTitle(decodeText(""));

    // Closing the window is left to the MainWindowListener added below instead of Swing's default
    // handling.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.toolbarBox = new Box(BoxLayout.X_AXIS);
    JMenuBar menuBar = buildMenuBar();

    AbstractButton newButton = new SquareIconButton(this, FileIcon.getIcon(0x0015, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    AbstractButton openButton = new SquareIconButton(this, FileIcon.getIcon(0x0016, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    AbstractButton saveButton = new SquareIconButton(this, FileIcon.getIcon(0x0017, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    this.toolbarBox.add(newButton);
    this.toolbarBox.add(openButton);
    this.toolbarBox.add(saveButton);
    // The three buttons stay hidden until setActiveDocument shows them for a document window.
    this.toolbarBox.setVisible(false);
    newButton.addActionListener(this);
    openButton.addActionListener(this);
    saveButton.addActionListener(this);

    refreshTitle();

    this.bodyView = (JComponent) getContentPane();
    // OrientationLayout places the tool bar and bottomPanel; the tool bar's constraint is held in
    // the label field.
    this.bodyView.setLayout(new OrientationLayout(this));

    mainToolBar = new ButtonPanel();
    mainToolBar.addButtons(new AbstractButton[] { new MenuItemButton(decodeText(""), decodeText(""), ButtonIcons.load(decodeText("")), 0), null }, this);

    activeToolBar = mainToolBar;

    bottomPanel = new JPanel(false);
    bottomPanel.setLayout(new BorderLayout());
    bodyView.add(bottomPanel);

    this.mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.mainSplit.setResizeWeight(1.0d);
    this.mainSplit.setOneTouchExpandable(true);
    bottomPanel.add(this.mainSplit);
    bodyView.add(mainToolBar, decodeText(""));

    HidingDesktopPane desktopPane = new HidingDesktopPane(this);
    desktopPane.setDesktopManager(new DragDesktopManager(this));

    if (PlatformInfo.isTypeTwo())
    {
      desktopPane.putClientProperty(decodeText(""), decodeText(""));
      desktopPane.putClientProperty(decodeText(""), decodeText(""));
    }
    Dimension screenSize = getToolkit().getScreenSize();
    // Registers the desktop pane with WindowHandle so internal document windows are placed on it.
    WindowHandle.initDesktop(desktopPane, this);
    this.desktop = desktopPane;
    this.topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.topSplit.setOneTouchExpandable(true);

    this.leftTabs = createTabs();

    // Zero minimum sizes let the user drag the dividers until either side disappears.
    this.leftTabs.setMinimumSize(defaultSize);
    this.topSplit.setLeftComponent(leftTabs);

    this.documentList = new TabStrip();

    contentView = new BottomBarPane(desktop, documentList);

    topSplit.setRightComponent(contentView);

    this.mainSplit.setTopComponent(this.topSplit);

    this.editorPanel = new ConsolePanel(decodeText(""));

    // Both text panes receive event code 6 right after being created.
    this.editorPanel.handleEvent(0x0006);

    this.logPane = new ConsolePanel(0x03E8, 0x0064, decodeText(""));

    this.logPane.loadFile(null, appTitle);
    this.logPane.handleEvent(0x0006);

    this.consolePanel = new TerminalPanel(decodeText(""));
    this.bottomTabs = new RatioTabbedPane(1, 0.75d, 0.25d);
    this.bottomTabs.addTab(decodeText(""), this.editorPanel);

    this.bottomTabs.addTab(decodeText(""), this.logPane);

    this.bottomTabs.addTab(decodeText(""), this.consolePanel);
    this.bottomTabs.setMinimumSize(defaultSize);

    this.statusLabel = new ColorAdjustedLabel(" ", 4, 2);

    mainPanel = new AlignedPanel(this);

    this.openButton = new ToolTipPanelA(this, FileIcon.getIcon(0x000E, 10, 0), FileIcon.getIcon(0x000D, 10, 0), this.statusLabel);

    this.openButton.setToolTipText("");
    this.openButton.setActionCommand(decodeText(""));
    this.openButton.addActionListener(this);
    mainPanel.add(this.openButton, 1432);

    this.flagItem = new ToolTipPanelB(this, FileIcon.getIcon(0x0010, 10, 0), FileIcon.getIcon(0x000F, 10, 0), this.statusLabel);

    this.flagItem.setToolTipText("");
    this.flagItem.setActionCommand(decodeText(""));
    this.flagItem.addActionListener(this);
    mainPanel.add(this.flagItem, 1432);

    this.previewPanel3 = new ToolTipPanelC(this, FileIcon.getIcon(0x0011, 10, 0), FileIcon.getIcon(0x0012, 10, 0), this.statusLabel);

    this.previewPanel3.setToolTipText("");
    this.previewPanel3.setActionCommand(decodeText(""));
    this.previewPanel3.setSelected(WindowHandle.isPreferInternal());

    this.previewPanel3.addActionListener(this);
    mainPanel.add(this.previewPanel3, 1432);
    mainPanel.add(this.statusLabel, 1286);
    this.centerPanel = new JPanel(false);
    this.centerPanel.setLayout(new BorderLayout());
    mainPanel.add(this.centerPanel, 17761);
    mainPanel.finish();

    bottomPanel.add(mainPanel, decodeText(""));

    this.mainSplit.setBottomComponent(this.bottomTabs);

    // The window starts at four fifths of the screen in each direction with the lower divider at
    // two thirds of that height: a 1920 by 1080 screen gives 1536 by 864 and a divider at 576.
    int height = screenSize.height * 4 / 5;

    setSize(new Dimension(screenSize.width * 4 / 5, height));
    this.mainSplit.setDividerLocation(height * 2 / 3);

    validate();
    addWindowListener(new MainWindowListener(this));

    if (starter != null)
    {
      starter.setComponent(this);
    }

    // One drop listener serves both the desktop and the menu bar, so files dropped on either are
    // handled alike.
    this.dropHandler = new FileDropListener(new DropListener(this));

    new DropTarget(desktopPane, this.dropHandler);
    new DropTarget(menuBar, this.dropHandler);
    if (me)
    {
      this.clipboardState = new ConsoleReader(this);

      Thread readerThread = new Thread(this.clipboardState);
      readerThread.start();
    }
    // A cached char array holds the tree text written by save(); applyConfig reads it now, so an
    // 'F' entry can set currentFile2 before the load below.
    Object settings = FileCache.readCached(decodeText(""));
    if ((settings != null) && (settings instanceof char[]))
    {
      applyConfig(new String((char[]) settings));
    }

    // Uses the remembered settings file when it exists and loads; on any failure it falls back to
    // the cached settings by passing null.
    if ((this.currentFile2 != null) && this.currentFile2.exists())
    {
      if (!replaceCurrentFile(this.currentFile2, true, false, null))
      {
        replaceCurrentFile((File) null, true, false, (Component) null);
      }
    }
    else
    {
      replaceCurrentFile((File) null, true, false, (Component) null);
    }

    // Only from here on may settings be written; the loads above ran with saving turned off.
    this.canSave = true;
    // Find the group holding the base name: exact matches first, then prefixes; the first hit wins.
    int kind = KIND_FIFTH;
    boolean found = false;
    for (int attempt = 0; (attempt < 2) && (!found); ++attempt)
    {
      int i = 0;
      while ((i < 4) && (!found))
      {
        for (int j = 0; (j < menuGroups[i].length) && (!found); ++j)
        {
          // Pass 0 needs an exact match and pass 1 a prefix match, and groups are scanned from
          // index 0 upward, so a name equal to an entry of group 2 but also beginning with an
          // entry of group 0 gets kind 2.
          if (((attempt == 0) && menuGroups[i][j].equals(baseName)) || ((attempt == 1) && baseName.startsWith(menuGroups[i][j])))
          {
            kind = i;
            found = true;
          }
        }
        ++i;
      }
    }

    // For kind 3 the remembered name is dropped, so the block below always runs; kind 3 has no
    // prompt of its own.
    if (kind == KIND_FOURTH)
    {
      this.lastFile = null;
    }
    boolean showSetupDialog = true;

    // Each prompt below overwrites showSetupDialog, so when both the name test and a kind test
    // apply, the kind prompt's answer decides; a false answer stores the base name in lastFile and
    // that name is not asked about again.
    if (!baseName.equals(this.lastFile))
    {
      this.lastFile = null;

      showSetupDialog = false;
      if (baseName.equals(decodeText("")))
      {
        showSetupDialog = !Dialogs2.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);
      }

      if (kind == KIND_FIRST)
      {
        showSetupDialog = !Dialogs2.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == DEFAULT_MODE)
      {
        showSetupDialog = !Dialogs2.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == 1)
      {
        showSetupDialog = !Dialogs2.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == 4)
      {
        showSetupDialog = !Dialogs2.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);
      }

      if (showSetupDialog)
      {
        this.lastFile = baseName;
      }
    }
    StatusListener stateListener = new StatusListener(this);
    Settings.getSettingsInstance().addListener(stateListener);

    setFilterEnabled(busyFlag);

    File file = Project.recoverAutosave(owner);
    // A recovered autosave is opened only when no project was opened while loading the settings.
    if ((file != null) && (Project.count() == 0))
    {
      openFile(file, owner, true, true, true);
    }

    if (owner != null)
    {
      owner.setVisible(false);
      owner.dispose();
    }
    this.startFrame = null;
    // Fills the recent-settings menu from the helper's entries, now that currentFile2 is final.
    handleEntries(dialogHelper.copyEntries());

    this.initDone = true;
    // Shows the window when setVisible(true) was called before initDone was set, for example from
    // the start-up code.
    if (this.showRequested)
    {
      setVisible(true);
    }
  }

   /**
    * Returns true when no process runs; otherwise names the running process, or a fixed text when
    * it has no name, and returns true only for the first choice.
    */
   private boolean confirmClose()
   {
      if (!ProcessRunner.isRunning())
         return true;
      String name = ProcessRunner.getCurrentName();
      return Dialogs2.showChoiceDialog(this,
                                       new StringBuffer().append(name != null ? name : decodeText(""))
                                       .append(decodeText("")).toString(),
                                       decodeText(""),
                                       decodeText(""),
                                       decodeText("")) == 0;
   }

   /**
    * Writes the tree text to the cache, then the window settings to currentFile2 or the cache,
    * then the global settings and finally every project; stops early on nothing, so a failed step
    * still lets the later ones run.
    */
   public void save()
   {
      String treeText = buildTreeText();
      FileCache.writeCached(decodeText(""), treeText);
      saveFile(currentFile2, baseTitle, true, true);
      showRegistration();
      Project.saveAll();
   }

   public JMenu getWindowMenu()
   {
      return windowMenu;
   }

   /**
    * Creates every menu, fills the item lists that buildUi and the update methods later walk, and
    * stores the top-level menus in defaultMenus, where PlainMenuItem entries act as placeholders
    * that setMenus replaces with the real menus by their text.
    */
   private JMenuBar buildMenuBar()
   {
      JMenuBar menuBar = new JMenuBar();
      menuBar.setLayout(new RightAlignLayout(menuBar));
      setJMenuBar(menuBar);

      defaultMenus = new ArrayList<>();

      // Every type starts exactly at the threshold, so its item sits in the main menu until its
      // counter grows past maxItems.
      int n = FileTypeRegistry.typeCount();
      selectedRows = new int[n];
      for (int i = 0; i < n; i++)
         selectedRows[i] = maxItems;

      menuEntries = new IndexedMenuItem[n];
      for (int i = 0; i < n; i++) {
         menuEntries[i] = new IndexedMenuItem(
                                           FileTypeRegistry.typeName(i), i);
         menuEntries[i].addActionListener(this);
      }

      menuB = new MnemonicMenu(decodeText(""));
      MnemonicMenu.populateMenu(menuB, menuEntries, null, false);

      clearRecentMenu = new MnemonicMenu(decodeText(""));
      menuB.addItem(clearRecentMenu, null, false);

      // The first ten recent settings entries go directly into recentMenu2 and the rest into the
      // debugMenu submenu; see handleEntries.
      recentMenu2 = new MnemonicMenu(
                                  decodeText(""),
                                  new Object[] {
                                  debugMenu = new MnemonicMenu(
                                                                decodeText(""),
                                                                "",
                                                                this),
                                  decodeText("") },
                                  this);

      defaultMenus.add(new MnemonicMenu(
                                         decodeText(""), 'F',
                                         new Object[] {
                                         new PlainMenuItem(decodeText("")),
                                         decodeText(""),
                                         decodeText(""),
                                         decodeText(""),
                                         null,
                                         decodeText(""),
                                         null,
                                         new PlainMenuItem(decodeText("")),
                                         new PlainMenuItem(decodeText("")),
                                         null,
                                         new MaskedMenuItem(decodeText("")) }, this));

      defaultMenus.add(new MnemonicMenu(
                                         decodeText(""), 'E',
                                         new Object[] {
                                         decodeText("")
                                         }, this));

      defaultMenus.add(new MnemonicMenu(
                                         decodeText(""), 'V',
                                         new Object[] {
                                         new PlainMenuItem(decodeText("")),
                                         new PlainMenuItem(decodeText("")),
                                         new PlainMenuItem(decodeText("")),
                                         new PlainMenuItem(decodeText("")) }, this));

      defaultMenus.add(new PlainMenuItem(decodeText("")));
      defaultMenus.add(new PlainMenuItem(decodeText("")));

      // Each MaskedMenuItem is paired with the LabeledMenu that follows it: the item acts on the
      // only open project, the menu lists every open project when there are several.
      MaskedMenuItem[] items = new MaskedMenuItem[8];
      MnemonicMenu[] subMenus = new MnemonicMenu[8];
      MaskedMenuItem[] extraItems = new MaskedMenuItem[2];
      MnemonicMenu[] extraSubMenus = new MnemonicMenu[2];
      MaskedMenuItem firstActionItem;
      MaskedMenuItem secondActionItem;
      editMenuActions = new MnemonicMenu(decodeText(""), 'P',
                                     new Object[] {
                                     new MnemonicMenu(decodeText(""),
                                                      new Object[] {
                                                      new MaskedMenuItem(decodeText(""), decodeText("")),
                                                      decodeText("") },
                                                      this),
                                     new MaskedMenuItem(decodeText(""), decodeText("")),
                                     items[0] = new MaskedMenuItem(decodeText(""), 'C', decodeText("")),
                                     subMenus[0] = new LabeledMenu(decodeText(""), 'C', decodeText(""), this),
                                     firstActionItem = new MaskedMenuItem(decodeText(""), decodeText("")),
                                     null,
                                     items[1] = new MaskedMenuItem(decodeText(""), 'S'),
                                     subMenus[1] = new LabeledMenu(decodeText(""), 'S', this),
                                     items[2] = new MaskedMenuItem(decodeText(""), 'v'),
                                     subMenus[2] = new LabeledMenu(decodeText(""), 'v', this),
                                     null,
                                     helpMenu,
                                     null,
                                     items[3] = new MaskedMenuItem(decodeText(""), 'F'),
                                     subMenus[3] = new LabeledMenu(decodeText(""), 'F', this),
                                     extraItems[0] = new MaskedMenuItem(decodeText(""), 'I'),
                                     extraSubMenus[0] = new LabeledMenu(decodeText(""), 'I', this),
                                     secondActionItem = new MaskedMenuItem(decodeText("")),
                                     null,
                                     items[4] = new MaskedMenuItem(decodeText(""), 'G'),
                                     subMenus[4] = new LabeledMenu(decodeText(""), 'G', this),
                                     items[5] = new MaskedMenuItem(decodeText(""), 'D'),
                                     subMenus[5] = new LabeledMenu(decodeText(""), 'D', this),
                                     items[6] = new MaskedMenuItem(decodeText(""), 'h'),
                                     subMenus[6] = new LabeledMenu(decodeText(""), 'h', this),
                                     null,
                                     extraItems[1] = new MaskedMenuItem(decodeText(""), 'M'),
                                     extraSubMenus[1] = new LabeledMenu(decodeText(""), 'M', this),
                                     items[7] = new MaskedMenuItem(decodeText(""), 'J'),
                                     subMenus[7] = new LabeledMenu(decodeText(""), 'J', this),
                                     decodeText("") }, this);
      buttonItems.add(firstActionItem);
      buttonItems.add(secondActionItem);
      // The paired items go into the lists that buildUi, updateItemState and updateMenuState use
      // to show, hide and refill them.
      for (int i = 0; i < items.length; i++)
         itemsToRemove.add(items[i]);
      for (int i = 0; i < subMenus.length; i++)
         actionItems.add(subMenus[i]);
      for (int i = 0; i < extraItems.length; i++)
         checkActions.add(extraItems[i]);
      for (int i = 0; i < extraSubMenus.length; i++)
         listE.add(extraSubMenus[i]);

      MnemonicMenu[] settingsSubMenuArray = new MnemonicMenu[4];
      MaskedMenuItem firstSubMenuItem;
      MaskedMenuItem secondSubMenuItem;
      MaskedMenuItem thirdSubMenuItem;
      windowMenuActions = new MnemonicMenu(decodeText(""), 'S', null,
                                      new Object[] {
                                      new MnemonicMenu(
                                                       decodeText(""),
                                                       new Object[] {
                                                       autoSaveItem = new CheckItem(
                                                                                                          decodeText(""),
                                                                                                          true),
                                                       dockMenu = new CheckItem(
                                                                                                           decodeText(""),
                                                                                                           false),
                                                       cutAction = new CheckItem(
                                                                                                       decodeText(""),
                                                                                                       WindowHandle.isDesktopLocked()),
                                                       closeAction = new CheckItem(
                                                                                                          decodeText(""),
                                                                                                          !FocusTracker.isEnabled()) },
                                                       this),
                                      optionFive = new CheckItem(
                                                                                       decodeText(""),
                                                                                       DocumentWindow.defaultOption()),
                                      closeAction2 = new CheckItem(
                                                                                      decodeText(""),
                                                                                      autoSaveEnabled),
                                      dockItem = new CheckItem(
                                                                                   decodeText(""),
                                                                                   busyFlag),
                                      new MaskedMenuItem(decodeText("")),
                                      null,
                                      decodeText(""),
                                      decodeText(""),
                                      null,
                                      settingsSubMenuArray[0] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new TargetMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 firstSubMenuItem = new MaskedMenuItem(
                                                                                                                       decodeText(""),
                                                                                                                       decodeText("")),
                                                                                 new LabeledSeparator(decodeText("")),
                                                                                 null,
                                                                                 copyAction = new CheckItem(
                                                                                                                                decodeText(""),
                                                                                                                                'u',
                                                                                                                                DocumentWindow.defaultFlag()),
                                                                                 copyAction2 = new CheckItem(
                                                                                                                              decodeText(""),
                                                                                                                              ByteCodec.encodeFlag()),
                                                                                 auxMenu = new CheckItem(
                                                                                                                              decodeText(""),
                                                                                                                              ByteCodec.decodeFlag()) },
                                                                                 this),
                                      settingsSubMenuArray[1] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new TargetMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 secondSubMenuItem = new MaskedMenuItem(
                                                                                                                        decodeText(""),
                                                                                                                        decodeText("")),
                                                                                 new LabeledSeparator(decodeText("")) },
                                                                                 this),
                                      settingsSubMenuArray[2] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new TargetMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 new LabeledSeparator(decodeText("")) },
                                                                                 this),
                                      settingsSubMenuArray[3] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new TargetMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 thirdSubMenuItem = new MaskedMenuItem(
                                                                                                                       decodeText(""),
                                                                                                                       decodeText("")),
                                                                                 new LabeledSeparator(decodeText("")) },
                                                                                 this),
                                      new MaskedMenuItem(decodeText("")),
                                      decodeText(""),
                                      aboutItem = new MaskedMenuItem(decodeText("")) }, this);
      for (int i = 0; i < settingsSubMenuArray.length; i++)
         checkItems.add(settingsSubMenuArray[i]);
      // These three items appear only in frame style 1 with a DocumentWindow active; see
      // showOptions.
      listG.add(firstSubMenuItem);
      listG.add(secondSubMenuItem);
      listG.add(thirdSubMenuItem);

      // Both extra items depend on conditions known only at start-up and are not added later.
      if (FileCache.isReady())
         windowMenuActions.addItem(decodeText(""), this);
      windowMenuActions.addSeparator();
      if (PlatformInfo.isTypeOne())
         windowMenuActions.addItem(decodeText(""), this);

      LookAndFeel laf = UIManager.getLookAndFeel();
      String realLafClass = null;
      if (laf != null)
         realLafClass = laf.getClass().getName();

      UIManager.LookAndFeelInfo[] infos =
        UIManager.getInstalledLookAndFeels();

      JMenuItem[] lafItems = new JMenuItem[infos.length];
      groupA = new ButtonGroup();
      boolean foundPreferred = false;
      // The radio item of the installed look and feel whose class equals the current one starts
      // selected; foundPreferred records whether one particular class is among the installed ones.
      for (int i = 0; i < infos.length; i++) {
         String className = infos[i].getClassName();
         if (!foundPreferred && className.equals(decodeText("")))
            foundPreferred = true;
         lafItems[i] =
           new RadioMenuItem(infos[i].getName(),
                             className,
                             className.equals(realLafClass));
         groupA.add(lafItems[i]);
      }
      // Offer an extra look and feel when it is on the class path but not installed.
      if (!foundPreferred) {
         try {
            // Class.forName throws when the class cannot be loaded, and the catch below then
            // leaves the menu without the extra entry.
            Class.forName(decodeText(""));
            JMenuItem[] infos2 = lafItems;
            lafItems = new JMenuItem[infos2.length + 1];
            System.arraycopy(infos2, 0, lafItems, 0, infos2.length);
            lafItems[lafItems.length - 1] =
              new RadioMenuItem(decodeText(""),
                                decodeText(""),
                                false);
            groupA.add(lafItems[lafItems.length - 1]);
         }
         catch (Throwable t) { }
      }

      // Saved so selectLookAndFeel can return the selection to it when a new look and feel fails
      // to load.
      selectedButton = groupA.getSelection();

      MnemonicMenu lookAndFeelMenu = new MnemonicMenu(
                                                      decodeText(""), lafItems,
                                                      new SelectionChangeListener(
                                                                                  this));
      windowMenuActions.add(lookAndFeelMenu);

      // With autoSync set there is no status menu and no UpdateChecker listener, and exit has
      // nothing to remove.
      if (!autoSync) {
         int n2 = UpdateChecker.getStateCount();
         int state2 = UpdateChecker.getStatus();

         lookItems = new JMenuItem[n2];
         groupB = new ButtonGroup();
         for (int i = 0; i < n2; i++) {
            lookItems[i] =
              new RadioMenuItem(UpdateChecker.getStatusName(i),
                                i == state2);
            groupB.add(lookItems[i]);
         }
         MnemonicMenu statusMenu = new MnemonicMenu(decodeText(""), 'k', null,
                                                    lookItems, new HelpTextListener(this));
         windowMenuActions.add(statusMenu);

         panelC = new RowSelectListener(this);
         UpdateChecker.addListener(panelC);
      }

      MaskedMenuItem toolsItem;
      editMenu = new MnemonicMenu(
                                   decodeText(""), 'T', null, new Object[]
                                   {
                                     decodeText(""),
                                     toolsItem = new MaskedMenuItem(
                                                                    decodeText("")),
                                     decodeText("") },
                                   this);

      try {
         // The tools item is hidden and disabled when this class cannot be loaded.
         Class.forName(decodeText(""));
      }
      catch (Throwable t4) {
         Dialogs2.setEnabledAndVisible(toolsItem, false);
      }

      defaultMenus.add(new PlainMenuItem(decodeText("")));
      defaultMenus.add(new PlainMenuItem(decodeText("")));
      fileMenu = new MnemonicMenu(decodeText(""), 'H',
                                  null, new Object[]
                                  {
                                    new MaskedMenuItem(
                                                       decodeText(""), '\0',
                                                       null,
                                                       KeyEvent.VK_F1,
                                                       0,
                                                       decodeText("")),
                                    new MaskedMenuItem(
                                                       decodeText(""), decodeText("")),
                                    new MaskedMenuItem(
                                                       decodeText(""), decodeText("")),
                                    new MaskedMenuItem(
                                                       decodeText(""), decodeText("")) },
                                  commandListener);
      fileMenu.addItem(decodeText(""), this);
      defaultMenus.add(new PlainMenuItem(decodeText("")));

      // Puts the default menus into the menu bar and runs showOptions and buildUi for the empty
      // start state.
      updateMenus();

      // Inserts the launcher entries into fileMenu now and again whenever they change.
      onEntriesChanged(settings.getEntries());
      settings.addListener((EntriesListener) this);

      return menuBar;
   }

   /**
    * With incrementUsage every counter below 1000 goes up by one; then each item whose counter
    * exceeds maxItems moves to the overflow menu and every other item moves back, for example a
    * counter of 25 rising to 26 sends that type to the overflow menu.
    */
   public void refreshMenus(boolean incrementUsage)
   {
      int n = FileTypeRegistry.typeCount();
      if (incrementUsage) {
         for (int i = 0; i < n; i++) {
            if (selectedRows[i] < 1000)
               selectedRows[i] ++;
         }
      }

      DocumentWindow.clearIndexes(selectedRows);

      JPopupMenu fileMenuPopup = menuB.getPopupMenu();
      JPopupMenu fileMenuOverflowPopup = clearRecentMenu.getPopupMenu();

      // Move items between the main menu and the overflow menu by their usage count.
      for (int i = 0; i < n; i++) {
         IndexedMenuItem item = menuEntries[i];
         if (selectedRows[i] > maxItems &&
             item.getParent() == fileMenuPopup)
         {
            menuB.remove(item);
            insertRecentItem(clearRecentMenu, item);
         }
         else if (selectedRows[i] <= maxItems &&
                  item.getParent() == fileMenuOverflowPopup)
         {
            clearRecentMenu.remove(item);
            insertRecentItem(menuB, item);
         }
      }

      // The overflow menu is disabled when empty.
      clearRecentMenu.setEnabled(clearRecentMenu.getItemCount() > 0);
   }

   /**
    * Inserts before the first item that is not an IndexedMenuItem or has a larger index, keeping
    * type order: with indices 1, 3 and 5 present, index 4 goes to position 2, and items after the
    * type entries stay last.
    */
   private static void insertRecentItem(JMenu m, IndexedMenuItem item)
   {
      int n = m.getItemCount();
      int at = 0;
      while (at < n) {
         JMenuItem o = m.getItem(at);
         if (!(o instanceof IndexedMenuItem) ||
             ((IndexedMenuItem) o).index > item.index)
            break;
         at ++;
      }
      m.insert(item, at);
   }

   // Three characters per type: its key character followed by a two-character count.
   private String encodeUsageCounts()
   {
      int n = FileTypeRegistry.typeCount();
      // n types give 3n characters: slot 3i holds the type's key character and slots 3i+1 and 3i+2
      // its counter.
      char[] b = new char[n * 3];
      for (int i = 0; i < n; i++) {
         int at = i * 3;
         b[at] = FileTypeRegistry.keyChar(i);
         Dialogs2.encodeIntCharsN(selectedRows[i], b, at + 1, 2);
      }
      return new String(b);
   }

   /**
    * Reads groups of three characters while at least three remain; a key character for which
    * typeIndexForKey returns a negative index is skipped, and menus are then rearranged without
    * incrementing any counter.
    */
   private void decodeUsageCounts(String s)
   {
      int n = FileTypeRegistry.typeCount();
      int i = 0;
      int len = s.length();
      while (i < len - 2) {
         int index =
           FileTypeRegistry.typeIndexForKey(s.charAt(i));
         if (index >= 0 && index <= n)
            selectedRows[index] =
              Dialogs2.decodeIntRange(s, i + 1, 2);
         i += 3;
      }
      refreshMenus(false);
   }

   /**
    * On failure the look and feel is unchanged and the previously selected radio button is
    * selected again.
    */
   private void selectLookAndFeel(String classname, String name)
   {
      if (applyLookAndFeel(classname, name)) {
         Dialogs2.selectButtonByName(groupA, classname);
         selectedButton = groupA.getSelection();
      }
      else
         groupA.setSelected(selectedButton, true);
   }

   /**
    * Accepts a header of flag characters and a 16-character key, then a newline and the text; the
    * newline's position picks the layout, and a command that fits none of them is dropped.
    */
   private void queueOpen(String command) {
      int flags = 260;
      String key = null;
      int code = -1;
      int end = -1;
      int format;
      // The header length depends on where the first line break sits.
      if (command.length() > 19 && command.charAt(18) == '\n') {
         format = 0;
      } else if (command.length() > 20 && command.charAt(19) == '\n') {
         format = 1;
      } else if (command.length() > 21 && command.charAt(20) == '\n') {
         format = 2;
      } else {
         if (command.length() <= 25 || command.charAt(24) != '\n') {
            return;
         }
         format = 3;
      }

      String text;
      if (format >= 0) {
         // Worked example for layout 2 (newline at 20): "1011" then 16 key characters gives start
         // 4, key at 4 to 19 and text from 21; flags start at 260, '1' at 0 adds 8, '1' at 2 adds
         // 32 giving 300, and '1' at 3 clears bit 4, giving 296.
         int start = 2 + Math.min(format, 2);
         // Only layout 3 carries a four-character code, read from the four characters after the
         // key; the text then starts four characters later.
         if (format >= 3) {
            code = Dialogs2.decodeIntRange(command, start + 16, 4);
         }
         text = command.substring(start + 17 + (format >= 3 ? 4 : 0));
         flags |= command.charAt(0) == '1' ? 8 : 0;
         flags |= command.charAt(0) == '2' ? 2048 : 0;
         flags |= command.charAt(1) == '1' ? 16 : 0;
         flags |= format >= 0 ? (command.charAt(2) == '1' ? 32 : 0) : 0;
         if (format >= 1 && command.charAt(3) == '1') {
            flags &= 0xfffb;
         }
         key = command.substring(start, start + 16);
      } else {
         text = command;
      }

      // While the window is hidden the task waits in deferredTasks until the first show; otherwise
      // it runs later on the event thread.
      if (this.isVisible()) {
         SwingUtilities.invokeLater(new PlaybackTask(text, -1, -1, flags, key, 0L, code));
      } else {
         if (this.deferredTasks == null) {
            this.deferredTasks = new ArrayList();
         }

         this.deferredTasks.add(new PlaybackTask(text, -1, -1, flags, key, 0L, code));
      }
   }

   /**
    * Expects a newline at 25: character 0 is not read, characters 1 to 4 are flags ('1' or '2' at
    * 1 gives 1 or 2, '1' at 2, 3 and 4 gives 4, 8 and 16), 5 to 20 the key, 21 to 24 the code, and
    * the path follows; commands of another shape are dropped.
    */
   private void queueDocument(String command) {
      if (command.length() > 26 && command.charAt(25) == '\n') {
         byte flags = 0;
         String key = null;
         int first = -1;
         byte last = -1;
         int code = Dialogs2.decodeIntRange(command, 21, 4);
         String path = command.substring(26);
         flags |= command.charAt(1) == '1' ? 1 : 0;
         flags |= command.charAt(1) == '2' ? 2 : 0;
         flags |= command.charAt(2) == '1' ? 4 : 0;
         flags |= command.charAt(3) == '1' ? 8 : 0;
         flags |= command.charAt(4) == '1' ? 16 : 0;
         key = command.substring(5, 21);
         File file = null;
         if (!path.equals(decodeText(""))) {
            file = new File(path);
         }

         // Only a project that is already open gets the task; a path without an open project is
         // silently dropped.
         Project document = Project.findByFile(file);
         if (document == null) {
            return;
         }

         if (this.isVisible()) {
            SwingUtilities.invokeLater(new CallbackTask(document, flags, key, code));
         } else {
            if (this.deferredTasks == null) {
               this.deferredTasks = new ArrayList();
            }

            this.deferredTasks.add(new CallbackTask(document, flags, key, code));
         }

      }
   }

   /**
    * Keeps the desktop lock, its check item and the third status-bar toggle in the same state.
    */
   private void setCheckedState(boolean checked) {
      WindowHandle.setDesktopLocked(checked);
      this.cutAction.setSelected(checked);
      this.previewPanel3.setSelected(checked);
   }

   /**
    * Reads the tree text; unknown key characters are skipped by jumping to the next newline, 'E'
    * is read but not used, 'X' ends reading, and an entry without a closing newline stops the
    * loop.
    */
   private void applyConfig(String config) {
      int length = config.length();
      String[] bookmarks = null;
      boolean bookmarkSelected = false;

      // Each line starts with a one-letter key followed by its value.
      for (int index = 0; index < length; index++) {
         char key = config.charAt(index);
         if (key == 'q' || key == 's' || key == 'x' || key == 'y' || key == 'D' || key == 'F') {
            int lineEnd = config.indexOf(10, index + 1);
            if (lineEnd < 0) {
               break;
            }

            String value = config.substring(index + 1, lineEnd);
            if (key == 'q') {
               // Example: the entry "qname" followed by a newline sets lastFile to "name".
               this.lastFile = value;
            } else if (key == 's') {
               this.decodeUsageCounts(value);
            } else if (key == 'x') {
               UpdateChecker.parseResponse(Dialogs2.unescapeRange(value, 0, value.length()));
            } else if (key == 'y') {
               this.settings.loadEntries(Dialogs2.unescapeRange(value, 0, value.length()));
            } else if (key == 'D') {
               bookmarkSelected = true;
               this.treeModel.setSelectedBookmark(Dialogs2.unescapeRange(value, 0, value.length()));
            } else if (key == 'F') {
               this.currentFile2 = new File(value);
            }
         } else if (key == 'o' || key == 'p' || key == 'E' || key == 'r') {
            int lineEnd = config.indexOf(10, index + 1);
            if (lineEnd < 0) {
               break;
            }

            String[] values = Dialogs2.splitTabsUnescaped(config, index + 1, lineEnd);
            if (key == 'o') {
               this.addRecentFiles(this.recentMenu, this.commandHandler, values);
            } else if (key == 'p') {
               this.addRecentFiles(this.helpMenu, this.openListener, values);
            } else if (key == 'r') {
               bookmarks = values;
            }
         } else if (key == 'X') {
            break;
         }

         // Jumps to the newline ending this entry; the loop's increment then moves to the first
         // character of the next entry.
         if (index < length) {
            index = config.indexOf(10, index);
            if (index == -1) {
               break;
            }
         }
      }

      // Saved bookmarks are applied only when no selected-bookmark entry was seen.
      if (bookmarks != null && !bookmarkSelected) {
         this.treeModel.setBookmarks(bookmarks);
      }
   }

   public static void markStartupDone() {
      exitRequested = true;
   }

   /**
    * Brings the window to the front only while the left tabs are docked.
    */
   public void applyWindowSettings() {
      if (this.autoSave) {
         Dialogs2.bringToFront(this);
      }
   }

   public static Dimension getWindowSize() {
      return instance.desktop.getSize();
   }

   public static File getCurrentFile2() {
      // Null until createTabs has built the chooser panel.
      return instance.treeModel == null ? null : instance.treeModel.getCurrentDirectory();
   }

   /**
    * Walks all frames and, as it goes, the windows they own, appending them to the list it is
    * looping over; on the first visible modal dialog it returns true, raising it only when it
    * overlaps area, which may be null.
    */
   public static boolean focusModalDialog(Rectangle area) {
      Frame[] frames = Frame.getFrames();
      ArrayList windows = new ArrayList(frames.length);

      for (int i = 0; i < frames.length; i++) {
         windows.add(frames[i]);
      }

      for (int i = 0; i < windows.size(); i++) {
         Window window = (Window)windows.get(i);
         if (window instanceof Dialog && ((Dialog)window).isModal() && ((Dialog)window).isVisible()) {
            if (area != null && area.intersects(window.getBounds())) {
               window.toFront();
            }

            return true;
         }

         Window[] ownedWindows = window.getOwnedWindows();

         for (int j = 0; j < ownedWindows.length; j++) {
            windows.add(ownedWindows[j]);
         }
      }

      return false;
   }

   public static boolean isStandalone() {
      return autoSaveEnabled;
   }

   /**
    * Returns a pattern only while ProcessRunner reports a batch run.
    */
   public Pattern getStyle() {
      if (!ProcessRunner.isRunningBatch()) {
         return null;
      } else {
         if (this.attachPattern == null) {
            try {
               this.attachPattern = Dialogs2.parseExpression(decodeText(""));
            } catch (MalformedPatternException e) {
            }
         }

         return this.attachPattern;
      }
   }

   public ThreadListener getSession() {
      return this.debugSession;
   }

   /**
    * Registers this object and a session handler created once with the console, or unregisters
    * both; the flag is read back by isListening.
    */
   public void setAutoSave(boolean listening) {
      this.listening = listening;
      if (listening) {
         this.consolePanel.register(this);
         if (this.sessionHandler == null) {
            this.sessionHandler = new ServerSessionHandler(this);
         }

         this.consolePanel.register(this.sessionHandler);
      } else {
         this.consolePanel.unregister(this);
         this.consolePanel.unregister(this.sessionHandler);
      }
   }

   public boolean isListening() {
      return this.listening;
   }

   /**
    * A four-group match with groups 1 and 2 gives a controller from those two strings; otherwise
    * group 3 supplies the second argument; any other match or an existing session gives null, and
    * any handled outcome stops listening and returns a message that depends on whether a run is
    * active.
    */
   public String format(MatchResult match) {
      if (this.debugSession != null) {
         return null;
      } else {
         String result = "";

         try {
            DebugController controller = null;
            if (match.groups() == 4 && match.group(1) != null && match.group(2) != null) {
               controller = new DebugController(match.group(1), match.group(2), this.variablePanel);
            } else {
               if (match.groups() != 4 || match.group(3) == null) {
                  return null;
               }

               controller = new DebugController(decodeText(""), match.group(3), this.variablePanel);
            }

            this.attachController(controller);
            this.setAutoSave(false);
            if (this.isSessionActive()) {
               if (this.currentDocument != null) {
                  result = result + decodeText("") + this.currentDocument.getBaseName() + "";
               } else {
                  result = result + decodeText("");
               }
            } else {
               result = result + decodeText("");
            }
         } catch (NoClassDefFoundError e) {
            this.setAutoSave(false);
            if (this.isSessionActive()) {
               result = result + decodeText("");
            } else {
               result = result + decodeText("");
            }
         } catch (ReaderException e) {
            this.setAutoSave(false);
            if (this.isSessionActive()) {
               result = result + decodeText("") + e.getMessage() + "\n";
            } else {
               result = result + decodeText("") + e.getMessage() + "\n";
            }
         }

         return result;
      }
   }

   /**
    * Builds a controller from host and port and attaches it; a missing class or a ReaderException
    * turns into the returned message instead of an exception.
    */
   public String openConnection(String host, String port) {
      String result = "";

      try {
         DebugController controller = new DebugController(host, port, this.variablePanel);
         this.attachController(controller);
         result = result + decodeText("");
      } catch (NoClassDefFoundError e) {
         result = result + decodeText("");
      } catch (ReaderException e) {
         result = result + decodeText("") + e + "\n";
      }

      return result;
   }

   public void addListener(MessageListener listener) {
      if (this.itemsC == null) {
         this.itemsC = new ArrayList(1);
      }

      this.itemsC.add(listener);
   }

   public void clearListeners() {
      if (this.itemsC != null) {
         this.itemsC.clear();
      }
   }

   /**
    * Keeps the first session only; when no run is active it brings the variable panel forward,
    * then sends the active project's class files to the session and clears its view.
    */
   public void attachController(ThreadListener debugSession) {
      if (this.debugSession != null) {
         return;
      }

      this.debugSession = debugSession;
      if (!this.isSessionActive()) {
         this.refreshDisplay();
      }

      this.exportSelected(this.debugSession);
      if (this.debugSession != null) {
         this.debugSession.clearView();
      }
   }

   public void refreshDisplay() {
      Dialogs2.bringToFront(this.variablePanel);
   }

   /**
    * Each listener is called once with the session and the list is then emptied, so listeners must
    * register again for the next session.
    */
   public void notifyListeners(ThreadListener session) {
      if (this.itemsC == null || this.itemsC.size() <= 0) {
         return;
      }

      for (int i = 0; i < this.itemsC.size(); i++) {
         ((MessageListener)this.itemsC.get(i)).onMessage(session);
      }

      this.clearListeners();
   }

   public static void stopAndClear() {
      instance.setStateAndDocument(false, (Project)null);
      instance.clearListeners();
      instance.setAutoSave(false);
   }

   /**
    * Reads the run document and state before clearing them because ProcessRunner.finishRun needs
    * the values from before the reset.
    */
   public static void resetSession() {
      Project document = instance.currentDocument;
      boolean active = instance.isSessionActive();
      instance.setStateAndDocument(false, (Project)null);
      instance.debugSession = null;
      instance.variablePanel.reset();
      DocumentWindow.clearMarkers();
      DocumentWindow.updateAll();
      DocumentWindow.repaintAll();
      ProcessRunner.finishRun(active, document);
   }

   public static void reinitialize() {
      DocumentWindow.updateAll();
      DocumentWindow.repaintAll();
   }

   /**
    * Does nothing when neither value changes; all document and editor windows are enabled or
    * disabled only when the active state itself changes, and markers are cleared whenever the
    * state ends up inactive.
    */
   public void setStateAndDocument(boolean active, Project document) {
      if (this.activeState != active || this.currentDocument != document) {
         if (this.currentDocument != null) {
            this.currentDocument.suspend();
         }

         if (document != null) {
            document.resume();
         }

         boolean stateChanged = this.activeState != active;
         this.activeState = active;
         this.currentDocument = document;
         if (stateChanged) {
            DocumentWindow.setAllEnabled(active);
            EditorWindow.applyToAllInstances(active);
         }

         if (!active) {
            DocumentWindow.clearMarkers();
         }

      }
   }

   public boolean isSessionActive() {
      return this.activeState;
   }

   public Project getCurrentDocument() {
      return this.currentDocument;
   }

   /**
    * Forwards a view flag for a window's session name; windows without a session name, or no
    * session, do nothing, and the overload below sends index -1 with false.
    */
   public static void sendToSession(DocumentWindow owner, int index, boolean selected) {
      if (instance.debugSession != null) {
         String name = owner.getSessionName();
         if (name != null) {
            instance.debugSession.setViewFlag(name, index, selected);
         }

      }
   }

   public static void sendToSession(DocumentWindow owner) {
      if (instance.debugSession != null) {
         String name = owner.getSessionName();
         if (name != null) {
            instance.debugSession.setViewFlag(name, -1, false);
         }

      }
   }


   /**
    * Returns the active DocumentWindow's settings mode, 3 for an EditorWindow, or -1 otherwise;
    * the settings dialogs receive this value.
    */
   private int getViewType() {
      WindowHandle frame = WindowHandle.getActiveFrame();
      if (frame != null && frame instanceof DocumentWindow) {
         return ((DocumentWindow)frame).getSettingsMode();
      } else if (frame != null && frame instanceof EditorWindow) {
         return 3;
      } else {
         return -1;
      }
   }

   /**
    * Setting 68 holds tenths, so 15 means 1.5; above 1.7 the user is asked when confirm is set,
    * and refusing stores 10 and uses 1.0; fonts are rebuilt only when the scale changed or force
    * is set.
    */
   public boolean updateFontScale(boolean force, boolean confirm) {
      float scale = Settings.getSettingsInstance().getIntValue(68) / 10.0F;
      if (confirm && scale > 1.7F) {
         boolean accepted = Dialogs2.askYesNoCancel(
            this,
            decodeText("") + scale + decodeText("") + decodeText(""),
            decodeText(""),
            decodeText(""),
            decodeText(""),
            false
         );
         if (!accepted) {
            Settings.getSettingsInstance().setDefaultInt(68, 10);
            scale = 1.0F;
         }
      }

      if (scale != this.fontScale || force) {
         this.fontScale = scale;
         // Hiding the content pane while all fonts are replaced avoids drawing the window half
         // updated.
         this.getContentPane().setVisible(false);
         applyFontScale(scale);
         Dialogs2.updateAllUI();
         this.getContentPane().setVisible(true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Each font key is first cleared from UIManager so getFont returns the look and feel's own
    * font, which keeps repeated calls from compounding: a 12-point font with scale 1.5 and base
    * 1.25 becomes 22.5 points every time.
    */
   private static void applyFontScale(float scale) {
      LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
      float baseScale = baseFontSize;
      if (lookAndFeel != null
         && (PlatformInfo.isTypeOne() && lookAndFeel.getName().startsWith(decodeText(""))
            || PlatformInfo.isTypeTwo() && lookAndFeel.getName().startsWith(decodeText("")))) {
         baseScale = 1.0F;
      }

      // In verbose mode with the look and feel named here, one font key keeps its size.
      boolean skipKey = lookAndFeel != null && lookAndFeel.getName().startsWith(decodeText("")) && PlatformInfo.isVerbose();
      UIDefaults defaults = UIManager.getDefaults();
      Enumeration keys = defaults.keys();

      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();
         Object value = null;

         try {
            value = defaults.get(key);
         } catch (NullPointerException e) {
         }

         if (value != null && value instanceof Font) {
            UIManager.put(key, null);
            Font font = UIManager.getFont(key);
            if (font != null) {
               float size = font.getSize2D();
               if (!skipKey || !decodeText("").equals(key)) {
                  UIManager.put(key, new FontUIResource(font.deriveFont(size * scale * baseScale)));
               }
            }
         }
      }

   }

   public float getBaseFontSize() {
      return baseFontSize;
   }

   public float getScaledFontSize() {
      return this.fontScale * baseFontSize;
   }

   /**
    * Every item of the menu must be a DataMenuItem whose data is a String; the names are joined
    * with tabs for the settings text.
    */
   private String getMenuItemNames(JMenu menu) {
      int count = menu.getItemCount();
      String[] names = new String[count];

      for (int i = 0; i < count; i++) {
         names[i] = (String)((DataMenuItem)menu.getItem(i)).getData();
      }

      return Dialogs2.joinTabSeparated(names);
   }

   /**
    * Shows each path's last name and keeps the full path as the item's data.
    */
   private void addRecentFiles(JMenu menu, ActionListener listener, String[] paths) {
      int count = paths.length;

      for (int i = 0; i < count; i++) {
         String name = new File(paths[i]).getName();
         DataMenuItem item = new DataMenuItem(name, paths[i]);
         menu.add(item);
         item.addActionListener(listener);
      }
   }

   /**
    * Updates the look and feel of everything not reached through the window itself: the lazily
    * made popups, the session's views, the menus that may be out of the menu bar, and both split
    * panes while the left tabs are detached.
    */
   public void reset() {
      if (this.dockA != null) {
         SwingUtilities.updateComponentTreeUI(this.dockA);
      }

      if (this.dockD != null) {
         SwingUtilities.updateComponentTreeUI(this.dockD);
      }

      if (this.dockB != null) {
         SwingUtilities.updateComponentTreeUI(this.dockB);
      }

      if (this.dockC != null) {
         SwingUtilities.updateComponentTreeUI(this.dockC);
      }

      if (this.dockE != null) {
         SwingUtilities.updateComponentTreeUI(this.dockE);
      }

      if (this.dockF != null) {
         SwingUtilities.updateComponentTreeUI(this.dockF);
      }

      if (this.dockG != null) {
         SwingUtilities.updateComponentTreeUI(this.dockG);
      }

      if (this.dockH != null) {
         SwingUtilities.updateComponentTreeUI(this.dockH);
      }

      if (this.dockI != null) {
         SwingUtilities.updateComponentTreeUI(this.dockI);
      }

      if (this.dockJ != null) {
         SwingUtilities.updateComponentTreeUI(this.dockJ);
      }

      if (this.debugSession != null) {
         this.debugSession.updateLookAndFeel();
      }

      if (this.menuD != null) {
         SwingUtilities.updateComponentTreeUI(this.menuD);
      }

      if (!this.autoSave) {
         SwingUtilities.updateComponentTreeUI(this.topSplit);
         SwingUtilities.updateComponentTreeUI(this.mainSplit);
      }

      if (this.defaultMenus != null) {
         for (int i = 0; i < this.defaultMenus.size(); i++) {
            if (this.defaultMenus.get(i) instanceof JComponent) {
               SwingUtilities.updateComponentTreeUI((JComponent)this.defaultMenus.get(i));
            }
         }
      }

      SwingUtilities.updateComponentTreeUI(this.windowMenuActions);
      SwingUtilities.updateComponentTreeUI(this.editMenuActions);
      SwingUtilities.updateComponentTreeUI(this.editMenu);
      SwingUtilities.updateComponentTreeUI(this.windowMenu);
      SwingUtilities.updateComponentTreeUI(this.fileMenu);
      SwingUtilities.updateComponentTreeUI(this.mainToolBar);
      SwingUtilities.updateComponentTreeUI(this.toolbarBox);
      WindowHandle.refreshMenus();
   }

   public static void setHelpUrl(URL url) {
      helpUrl = url;
   }

   public static URL getHelpUrl() {
      return helpUrl;
   }

    /**
     * Turns the dotted name into a relative path, adds the fixed ending, and returns the URL of
     * the first search root that contains it, with suffix appended when given; no match gives
     * null.
     */
    public static String findResourceUrl(Project project, boolean includeRoot,
                                  String name, String suffix) {
        String resourceName = new StringBuffer().append(name.replace('.',
            File.separatorChar)).append(decodeText("")).toString();
        List list = collectSearchPaths(project, includeRoot);
        for (int index = 0; index < list.size(); index++) {
            String root = (String) list.get(index);
            File file = new File(root, resourceName);
            if (file.exists()) {
                URL url;
                try {
                    url = file.toURL();
                } catch (MalformedURLException e) {
                    return null;
                }
                if (suffix == null) {
                    return url.toString();
                } else {
                    return new StringBuffer().append(url.toString()).append(
                        "").append(suffix).toString();
                }
            }
        }
        return null;
    }

    /**
     * Starts from list setting 78 of the project, or of the global settings without one, and with
     * includeRoot puts the project's tree root, or the cache file without a project, in front.
     */
    public static List collectSearchPaths(Project project, boolean includeRoot) {
        List list;
        if (project != null) {
            list = project.getState().getList(78, true);
        } else {
            list = Settings.getSettingsInstance().getList(78, true);
        }
        if (!includeRoot) {
            return list;
        }
        File file;
        if (project != null) {
            file = project.getTreeRoot();
        } else {
            file = DocumentWindow.getCacheFile();
        }
        if (file != null) {
            list.add(0, file.getAbsolutePath());
        }
        return list;
    }

    /**
     * Swaps the component shown in centerPanel, removing the old one first; passing the current
     * view does nothing.
     */
    public void setCurrentView(JComponent view) {
        if (view == currentView) {
            return;
        }
        if (currentView != null) {
            centerPanel.remove(currentView);
        }
        if (view != null) {
            centerPanel.add(view, decodeText(""));
        }
        currentView = view;
        centerPanel.revalidate();
        centerPanel.repaint();
    }

    /**
     * Null means the main tool bar; the old bar is updated and removed before the new one is added
     * with the stored constraint and orientation, and menu style 4 leaves the new bar's visibility
     * unchanged.
     */
    public void setToolBar(JToolBar toolBar) {
        if (toolBar == null) {
            toolBar = mainToolBar;
        }
        if (toolBar == activeToolBar) {
            return;
        }
        if (WindowHandle.getMenuStyle() != 4) {
            toolBar.setVisible(true);
        }
        JComponent body = bodyView;
        if (activeToolBar != null) {
            activeToolBar.updateUI();
            body.remove(activeToolBar);
        }
        activeToolBar = toolBar;
        toolBar.updateUI();
        toolBar.setOrientation(toolBarOrientation);
        body.add(toolBar, label);
        body.revalidate();
        body.repaint();
    }

    /**
     * The window buttons and activeDocument are set only when show is true and a document is
     * given; otherwise they are hidden and cleared.
     */
    public void setActiveDocument(WindowHandle document, boolean show) {
        if (document != null && show) {
            toolbarBox.setVisible(true);
            activeDocument = document;
        } else {
            toolbarBox.setVisible(false);
            activeDocument = null;
        }
        JComponent menuBar = getJMenuBar();
        if (menuBar != null) {
            menuBar.revalidate();
        }
        refreshTitle(false);
    }

    /**
     * A null list means the default menus; placeholder items are swapped for the menus their text
     * names, each menu's placeholder entries are expanded before it is added, and the window
     * buttons box is always appended last.
     */
    public void setMenus(List menus) {
        if (currentMenus == menus) {
            return;
        }
        currentMenus = menus;
        if (menus == null) {
            menus = defaultMenus;
        }
        JMenuBar menuBar = getJMenuBar();
        menuBar.removeAll();
        for (int index = 0; index < menus.size(); index++) {
            Object item = menus.get(index);
            if (item instanceof PlainMenuItem) {
                String text = ( (JMenuItem) item).getText();
                if (text.equals(decodeText(""))) {
                    item = windowMenuActions;
                } else if (text.equals(decodeText(""))) {
                    item = editMenuActions;
                } else if (text.equals(
                    decodeText(""))) {
                    item = editMenu;
                } else if (text.equals(decodeText(
                    ""))) {
                    item = windowMenu;
                } else if (text.equals(decodeText(""))) {
                    item = fileMenu;
                }
            }
            JMenu menu = (JMenu) item;
            fixPlaceholderItems(menu);
            MnemonicMenu.applyFlags(menu, 1);
            menuBar.add(menu);
        }
        MnemonicMenu.applyFlags(menuBar,
                                1);
        getJMenuBar().add(toolbarBox);
        menuBar.revalidate();
        menuBar.repaint();
    }

    /**
     * Walks backwards so inserting after a placeholder never shifts an entry not yet visited; each
     * known placeholder text gets the matching menu inserted right after it, taking over the
     * placeholder's mnemonic.
     */
    private void fixPlaceholderItems(JMenu menu) {
        for (int index = menu.getMenuComponentCount() - 1; index >= 0; index--) {
            Component menuComponent = menu.getMenuComponent(index);
            if (!(menuComponent instanceof PlainMenuItem)) {
                continue;
            }
            AbstractButton button = (PlainMenuItem) menuComponent;
            String text = button.getText();
            AbstractButton replacement = null;
            if (text.equals(decodeText(
                ""))) {
                replacement = menuB;
            } else if (text.equals(decodeText(""))) {
                replacement = recentMenu;
            } else if (text.equals(decodeText(
                ""))) {
                replacement = recentMenu2;
            } else if (text.equals(decodeText(
                ""))) {
                replacement = WindowHandle.getViewModeMenu();
            } else if (text.equals(decodeText(
                ""))) {
                replacement = WindowHandle.getFrameStyleMenu();
            } else if (text.equals(decodeText(
                ""))) {
                replacement = WindowHandle.getMenuStyleMenu();
            } else if (text.equals(decodeText(
                ""))) {
                replacement = WindowHandle.getToolbarStyleMenu();
            }
            if (replacement != null) {
                replacement.setMnemonic(button.getMnemonic());
                menu.add(replacement, index + 1);
            }
        }
    }

    /**
     * Refreshes menus, tool bar and center panel for the project, then shows the window buttons
     * only when the active page is waiting for focus; the tree scrolls to the project only when it
     * changed.
     */
    public void handleFile(Project project) {
        boolean changed = (currentProject != project);
        currentProject = project;
        updateMenus();
        updateToolBar();
        updatePanel();
        boolean flag = activePage == null ? false : activePage.isPendingFocus();
        setActiveDocument(activePage, flag);
        if (changed) {
            applyLayout(false, true);
            fileTree.repaint();
        }
    }

    /**
     * The extra settings item is shown only for editor windows.
     */
    public void setEditor(WindowHandle page) {
        activePage = page;
        if (page != null) {
            Project menuModel = page.getMenuModel();
            handleFile(menuModel);
            Dialogs2.setEnabledAndVisible(aboutItem,
                      page instanceof EditorWindow);
        } else {
            handleFile( (Project) null);
            Dialogs2.setEnabledAndVisible(aboutItem, false);
        }
    }

    private void showOptions() {
        boolean flag = WindowHandle.getFrameStyle() ==
            1
            && activePage != null &&
            activePage instanceof DocumentWindow;
        for (int i = 0; i < listG.size(); i++) {
            Dialogs2.setEnabledAndVisible( (Component) listG.get(i),
                                          flag);
        }
    }

    private Project getActiveProject() {
        if (currentProject != null) {
            return currentProject;
        }
        return null;
    }

    public Project getProject() {
        return currentProject;
    }

    public void setToolBarMode(int mode) {

        mainToolBar.setState(mode);
        mainToolBar.revalidate();
    }

    /**
     * Only menu style 1 uses the page's own tool bar, and the main tool bar is visible only in
     * that style.
     */
    public void updateToolBar() {
        if (activePage != null) {
            if (WindowHandle.getMenuStyle() ==
                1) {
                setToolBar(activePage.getToolBar());
            } else {
                setToolBar( (JToolBar) null);
            }
        } else {
            setToolBar( (JToolBar) null);
        }
        mainToolBar.setVisible(WindowHandle.getMenuStyle() ==
                               1);
    }

    /**
     * View mode 1 shows the page's own component in the status panel, and mode 4 hides the whole
     * panel.
     */
    public void updatePanel() {
        if (activePage != null) {
            if (WindowHandle.getViewMode() ==
                1) {
                setCurrentView(activePage.getToolBarComponent());
            } else {
                setCurrentView( (JComponent) null);
            }
        } else {
            setCurrentView( (JComponent) null);
        }
        mainPanel.setVisible(WindowHandle.getViewMode() != 4);
    }

    /**
     * Frame style 1 shows the page's own menus; every other case uses the default menus, after
     * which the dependent items are updated.
     */
    public void updateMenus() {
        if (activePage != null) {
            if (WindowHandle.getFrameStyle() ==
                1) {
                setMenus(activePage.menus);
            } else {
                setMenus( (List) null);
            }
        } else {
            setMenus( (List) null);
        }
        showOptions();
        buildUi();
    }

    /**
     * The native icon can be set only after super.addNotify has created the window's peer, and
     * only on type one.
     */
    public void addNotify() {
        super.addNotify();
        if (PlatformInfo.isTypeOne()) {
            W32Native.setIcon(this,
                              new File(appDir,
                                       decodeText("")).
                              getAbsolutePath());
        }

    }

    // Reverses the XOR obfuscation applied to string literals (5-character key cycle).
    private static String decodeText(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int position = index;
            char c = chars[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 25;
            }
            chars[position] = (char) (c ^ key);
        }
        return new String(chars);
    }

	/**
	 * Does nothing without a session; a type name is shown with its location, otherwise a non-null
	 * item is, and without a parent the view is placed over this window.
	 */
	public void addPanel(String type, Object item, Component parent, Point location) {
		if(debugSession==null) return;
		if(parent==null) parent=this;
		if(type!=null){

			LabelPoint v=new LabelPoint(type, location);

			debugSession.addView(decodeText(""), v, 
					parent, 0, 0, 0);
		}else if(item!=null){
			LocatedObject loader=new LocatedObject(item, location);
			debugSession.addView(decodeText(""), loader, 
					parent, 0, 0, 0);
			
		}
	}

	public Image getAppIcon() {
		return appIcon;
	}

	public void handleDragOver(DropTargetDragEvent event) {
		dropHandler.dragOver(event);
	}

	public void handleDrop(DropTargetDropEvent event) {
		dropHandler.drop(event);
	}

	/**
	 * With resetCaret the window is first brought to the front when docked; every file then opens
	 * through DocumentWindow with mode 6.
	 */
	public void openFiles(List files, boolean resetCaret) {
		if (resetCaret)
			applyWindowSettings();
		for (int i = 0; i < files.size(); i++)
			DocumentWindow.openFile(
					((File) files.get(i)).getAbsolutePath(),
					-1,
					6, this, 0L);
	}

	public void addItems(String filePath, List absolutePaths) {
		applyWindowSettings();
		DocumentWindow rp = DocumentWindow.openFile(filePath, -1, 6,
				this, 0L);
		if (rp != null)
			rp.reloadItems(absolutePaths);
	}

	public void addItemsFlag(String filePath, List paths, boolean caret) {
		applyWindowSettings();
		DocumentWindow rp = DocumentWindow.openFile(filePath, -1,
				6, this, 0L);
		if (rp != null && paths != null)
			rp.applyItems(paths, caret);
	}

	public void openFileAt(String path, int iteration) {
		applyWindowSettings();
		DocumentWindow.openFileAtPosition(path, -1, 6,
				this, iteration, 0L);
	}
	
	/**
	 * Showing before initDone only sets showRequested, for the constructor to act on; hiding
	 * always proceeds.
	 */
	public void setVisible(boolean p_visible) {
		if(p_visible) showRequested=true;
		
		if(!p_visible || initDone){
			synchronized(lock){
				boolean firstShow=false;
				// One-time work of the first show: the restored size, a later divider replay, the
				// font scale check, the update check and a tree refresh.
				if(p_visible && enabled){
					firstShow=true;
					if(frameWidth>=0){
						if(this.getWidth()!=frameWidth){
							this.setSize(frameWidth, frameHeight);
							this.validate();
						}
						if(lastRow>=0){
							SwingUtilities.invokeLater(new DividerTask(this, lastRow, pendingCount));
						}
						// The negative width also makes the divider replay happen only once.
						frameWidth=-1; // prevents this from happening twice
					}

					updateFontScale(false, true);
					
					if(!autoSync){
						UpdateChecker.rescheduleCheck();
					}
					
					refreshNode2(null, true, true);
				}
				
				super.setVisible(p_visible);
				enabled=false;

				if(p_visible && !autoSave){
					detachedFrame.setVisible(true);
				}
				
				// The && binds tighter than ||, so tasks run when showing with deferredTasks
				// pending, or whenever fileList is set; busy is false while they run and the wait
				// cursor is shown around them.
				if(p_visible && deferredTasks!=null || fileList!=null){
					pushWaitCursor();
					busy=false;
					if(deferredTasks!=null)
						for(int j=0; j<deferredTasks.size(); j++)
							((Runnable) deferredTasks.get(j)).run();
					deferredTasks=null;
					if(fileList!=null)
						for(int j=0; j<fileList.size(); j++)
							((Runnable) fileList.get(j)).run();
					fileList=null;
					busy=true;
   
					WindowHandle.clearActive();
   
					popWaitCursor();
				}

				// Half a second after the first show a SelectionListener is fired once through a
				// DelayTimer.
				if(firstShow){
					new DelayTimer(500, new SelectionListener(this)).start();
				}
				
				// From here on exit is allowed to proceed.
				dirty=true;
			}
		}
	}
	
	/**
	 * Tab 0 is the chooser above the project tree, tab 1 the shared list, tabs 2 and 3 the
	 * variable panel and its content panel; closeTab and openTab later remove and insert the list
	 * tab.
	 */
	private JTabbedPane createTabs() {
		JTabbedPane result = new RatioTabbedPane(JTabbedPane.BOTTOM, 0.33, 0.25);

		treeModel=new FileChooserPanel();
		treeModel.addListener(this);
		FocusTracker.install(treeModel);

		// The invisible root gets one child per open project; openFile adds them and populateNode
		// fills them.
		DynamicUtilTreeNode rootNode = new DynamicUtilTreeNode(null, new Object[0]);

		fileTree = new FileTreeLabelled(this, rootNode);
		FocusTracker.install(fileTree);

		fileTree.addKeyListener(new DeleteKeyListener(this));
	    
		fileTree.setRowHeight(0); // this is to adapt to node content
	
		fileTree.setRootVisible(false);
		fileTree.setShowsRootHandles(true);
		ItemTreeCellRenderer cr=new ItemTreeCellRenderer(this, null);
		fileTree.setCellRenderer(cr);
		fileTree.addMouseListener(new TreeMouseListener(this, fileTree));
		
		EnterKeyHandler enterHandler = new EnterKeyHandler(this);
		fileTree.addKeyListener(enterHandler);
		
		// Files dropped on the tree go to TreeDropHandler, and dragging from the tree hands the
		// selected files to SelectedFilesCollector.
		FileDropListener dropListener=new FileDropListener(new TreeDropHandler(this));
		new DropTarget(fileTree,
				dropListener);
		SelectedFilesCollector dragHandler=
			new SelectedFilesCollector(this);
		new ListDragSourceListener(fileTree, dragHandler);
	
		
		treeScroll = new JScrollPane(fileTree);
		treeScroll.setPreferredSize(defaultSize);

		innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		innerSplit.setResizeWeight(0.5);
		innerSplit.setOneTouchExpandable(true);
		innerSplit.setTopComponent(treeModel);
		
		TreeSpacerPanel treePanel = new TreeSpacerPanel(this);
		treePanel.setLayout(new BorderLayout());
		
		JLabel label = new JLabel(
				decodeText(""));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		treePanel.add(label, decodeText(""));
		treePanel.add(treeScroll, decodeText(""));
		innerSplit.setBottomComponent(treePanel);
		
		
		result.addTab(decodeText(""),
				innerSplit);

		result.addTab(decodeText(""),
				getListScroll());
		
		variablePanel=new VariablePanel();
		
		result.addTab(decodeText(""),
				variablePanel);
		
		result.addTab(decodeText(""),
				variablePanel.getContentPanel());
		
		return result;
	}
	
	/**
	 * Created on first use and reused, so closeTab and openTab move the same scroll pane.
	 */
	private JScrollPane getListScroll() {
		if(treeScrollPane!=null) return treeScrollPane;

		treeScrollPane = new JScrollPane(DocumentWindow
				.getSharedState());
		treeScrollPane.setPreferredSize(defaultSize);
		
		treeScrollPane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		return treeScrollPane;
	}
		
	public static void resetView() {
		SharedState sp=DocumentWindow.getSharedState();
		Dialogs2.bringToFront(sp);
		
		sp.focusPath();
	}

	/**
	 * After a project file moved from src to target: reloads its node, refreshes the title when it
	 * is the active project, and replaces the old path in the recent-projects menu with the new
	 * one.
	 */
	public void copyFile(Project f, File src, File target) {
		DynamicUtilTreeNode node=findTreeNode(f);
		if(node!=null){
			((DefaultTreeModel) fileTree.getModel()).reload(node);
				
		}
		
		if(f==getActiveProject()){
			refreshTitle();
		}
		
		removeMenuItemByName(helpMenu, 
				src.getAbsolutePath(),
				openListener);
		addToRecentMenu(target);
	}

	public void refreshNode(Project Project) {
		populateNode(Project, findTreeNode(Project),
				true, true);
	}
	public void refreshNode(Project Project, boolean b) {
		populateNode(Project, findTreeNode(Project),
				b, true);
	}

	public void refreshNode(Project Project, boolean b, boolean b2) {
		populateNode(Project, findTreeNode(Project),
				b, b2);
	}
	
	/**
	 * A missing project or node only triggers the general refresh; otherwise the node's children
	 * are rebuilt, reloaded in the tree model, and the editor window is shown when focus is set.
	 */
	public void populateNode(Project Project,
			DynamicUtilTreeNode node, boolean focus, boolean updateTabs) {
		
		if(Project==null || node==null){
			refreshNode2(null, false, false);
			
			treeModel.repaint();
			
			resetAll();
			return;
		}

		
		node.setUserObject(Project);
		
		node.removeAllChildren();

		Set f=Project.getFiles();
		
		ArrayList fList=new ArrayList(f);
		boolean auxFlag=false;
		Integer i=new Integer(3);
		// A wrapper node for the project is added first when any file carries tag 3 or ends with
		// one of the two endings; the first such file ends the search.
		for(int i2=0; i2<fList.size(); i2++){
			TaggedFile entry=(TaggedFile) fList.get(i2);
			
			ArrayList tags=entry.getTags();
			if(tags!=null && tags.contains(i)){
				auxFlag=true;
				break;
			}
			String fp=entry.getName();
			if(fp.endsWith(decodeText(""))
					||
					fp.endsWith(decodeText(""))
					){
				auxFlag=true;
				break;
			}
		}
		
		if(auxFlag){
			node.add(new DynamicUtilTreeNode(new ItemWrapper(Project), null));
		}
		
		// The remaining children are the project's files in nodeComparator order.
		Collections.sort(fList, nodeComparator);
		for(int i2=0; i2<fList.size(); i2++){
			Object item=fList.get(i2);
			DynamicUtilTreeNode newNode=new DynamicUtilTreeNode(item, null);
			node.add(newNode);
		}
	
		((DefaultTreeModel) fileTree.getModel()).reload(node);
		
		DocumentWindow.refreshTracking();
			
		if(updateTabs){
			this.refreshNode2(Project, false, false);
		}
		
		treeModel.repaint();
	
		resetAll();
		
		if(focus){
			Project.showEditorWindow(false, false, false, false);
		}
	}

	private void refreshTitle() {
		refreshTitle(true);
	}
	
	/**
	 * fast true updates at once and may flash; false queues one later update without flashing.
	 */
	private void refreshTitle(boolean fast) {
		updateTitle(fast, fast);
	}
	
	/**
	 * Builds the title from the settings name, project name and page title plus a trailing part
	 * when no page is active; a changed title shown at once after init is flashed three times,
	 * blocking the caller 6 × 250 ms = 1.5 s.
	 */
	private void updateTitle(boolean instant, boolean immediate){
		if(refreshing) return;

		if(!immediate){
			// coalesce repeated requests into one later update
			if(titleUpdatePending) return;
			titleUpdatePending=true;
			SwingUtilities.invokeLater(new RefreshTask2(this));
			return;
		}
		
		titleUpdatePending=false;
		
		String s="";
		boolean s2=false;
		if(baseTitle!=null){
			s2=true;
			s+=decodeText("")+baseTitle;
		}
		if(currentProject!=null){
			if(s2)
				s+=decodeText("");
			s2=true;
			s+=decodeText("")+currentProject.getBaseName();
		}
		if(activePage!=null){
			if(s2)
				s+=decodeText("");
			s2=true;
			s+=decodeText("")+activePage.getTitle();
		}
		boolean focusPath=activePage==null;
		if(focusPath){
			if(s2)
				s+=decodeText("");
			else
				s+=decodeText("");
		}
		// flash a changed title a few times
		if(!s.equals(lastPath) && initDone && instant){
			for(int i=0; i<3; i++){
				setTitle(s);
				Dialogs2.sleepMillis(250);
				setTitle("");
				Dialogs2.sleepMillis(250);
			}
		}
		setTitle(s);
		lastPath=s;
	}
	

	/**
	 * Refills the per-project submenus and retargets the settings submenus to the active project;
	 * count excludes the active project, so with three open projects and one active, two extra
	 * items are inserted.
	 */
	private void buildUi() {
		List opened=Project.getOpenList();

		for(int j=0; j<actionItems.size(); j++){
			LabeledMenu item=(LabeledMenu) actionItems.get(j);
			refreshSubMenu(item);
		}
		
		Project Project=getActiveProject();
		int count=opened.size()-(Project!=null?1:0);
		
		for(int i=0; i<checkItems.size(); i++){

			JMenu check=(JMenu) checkItems.get(i);
			for(int i2=check.getItemCount()-1; i2>=0; i2--){
				JMenuItem dItem=check.getItem(i2);
				if(dItem instanceof TargetMenuItem){
					TargetMenuItem targetItem=(TargetMenuItem) dItem;
					// Items with flag set are the permanent entries for the active project; items
					// without it were added on an earlier pass and are removed before the new ones
					// are inserted.
					if(targetItem.flag){
						targetItem.target=Project;
						targetItem.setText(appendSelectedName(
								decodeText("")
								));
						targetItem.setEnabled(Project!=null);
					}else{
						check.remove(i2);
					}
				}
			}
			
			// after the first separator, list the other open projects
			int length=check.getMenuComponentCount();
			for(int i2=0; i2<length; i2++){
				Component item=check.getMenuComponent(i2);
				if(item instanceof LabeledSeparator){
					Dialogs2.setEnabledAndVisible((Component) item, count>0);
					if(count<=0)
						break;
					String tag=((LabeledSeparator) item).text;
					for(int i3=0; i3<opened.size(); i3++){
						Project f2=(Project) opened.get(i3);
						if(f2==Project)
							continue;
						JMenuItem menuItem=new TargetMenuItem(
								decodeText("")
										+f2.getBaseName(),
								tag, f2);
						menuItem.addActionListener(this);
						check.add(menuItem, ++i2);
					}
					break;
				}
			}
		}
		
		for(int i=0; i<itemsToRemove.size(); i++){
			Component component=(Component) itemsToRemove.get(i);
			updateItemState(component);
		}
		
		boolean b=opened.size()==0;
		for(int i=0; i<buttonItems.size(); i++){
			Component item=(Component) buttonItems.get(i);
			item.setEnabled(!b);
		}
		
		updateMenuState();
	}
	
	/**
	 * count is the number of open projects with a backup: exactly one open project with a backup
	 * shows the single items, any other nonzero count shows the submenus listing only the projects
	 * that have one.
	 */
	private void updateMenuState() {
		List opened=Project.getOpenList();
		int count=0;
		for(int i=0; i<opened.size(); i++){
			if(((Project) opened.get(i)).hasBackup()){
				count++;
			}
		}
		
		boolean single=count==1 && opened.size()==1;
		
		for(int i=0; i<checkActions.size(); i++){
			Component item=(Component) checkActions.get(i);
			Dialogs2.setEnabledAndVisible(item, single);
		}
		
		boolean multiple=!single && count>0;
		for(int i=0; i<listE.size(); i++){
			Component item=(Component) listE.get(i);
			Dialogs2.setEnabledAndVisible(item, multiple);
			if(multiple){
				LabeledMenu item2=(LabeledMenu) item;
				item2.removeAll();
				for(int i2=0; i2<opened.size(); i2++){
					Project f=(Project) opened.get(i2);
					if(!f.hasBackup()){
						continue;
					}
					JMenuItem menuItem=new TargetMenuItem(f.getBaseName(),
							item2.text, f);
					item2.addItem(menuItem, this);
				}
			}
		}
	}

	/**
	 * Hidden unless more than one project is open; its entries are rebuilt each time from the open
	 * list.
	 */
	private void refreshSubMenu(LabeledMenu item) {
		List opened=Project.getOpenList();
		boolean multiple=opened.size()>1;
		Dialogs2.setEnabledAndVisible(item, multiple);
		
		if(multiple){
			item.removeAll();

			for(int i2=0; i2<opened.size(); i2++){
				Project f=(Project) opened.get(i2);
				JMenuItem nItem=new TargetMenuItem(f.getBaseName(),
						item.text, f);
				item.addItem(nItem, item.listener, false);
			}
		}
	}
	
	/**
	 * Visible only while at most one project is open and enabled only when exactly one is; items
	 * whose text starts with either prefix are renamed with the active project's name.
	 */
	private void updateItemState(Component component) {
		List opened=Project.getOpenList();
		boolean single=opened.size()>1;
		boolean disabled=opened.size()==0;
		component.setVisible(!single);
		component.setEnabled(!disabled && !single);
		if(component instanceof JMenuItem
				&& ((JMenuItem) component).getText().startsWith(
				decodeText("")
				)){
			((JMenuItem) component).setText(appendSelectedName(
					decodeText("")
					));
		}else if(component instanceof JMenuItem
				&& ((JMenuItem) component).getText().startsWith(
						decodeText("")
						)){
			((JMenuItem) component).setText(appendSelectedName(
					decodeText("")
					));
		}
	}

	/**
	 * Returns the text unchanged when no project is active, otherwise adds a space and the
	 * project's base name.
	 */
	private String appendSelectedName(String append) {
		Project Project=getActiveProject();
		if(Project==null){
			return append;
		}else{
			return append+" "+Project.getBaseName();
		}
	}

	
	
	/**
	 * Only leaf nodes act: a File opens as a document with mode 7, and a wrapper opens the editor
	 * of the project at depth 1 of its path.
	 */
	private void onNodeActivated(TreePath path) {
		if (path == null)
			return;

		DynamicUtilTreeNode node = (DynamicUtilTreeNode) path
				.getLastPathComponent();

		if (node.isLeaf()) {
			Object item = node.getUserObject();
			if(item==null){
				return;
			}
			
			if(item instanceof File){
				DocumentWindow.openFile(
						((File) node.getUserObject()).getAbsolutePath(),
						-1, 7, this, 0L);
			}else if(item instanceof ItemWrapper){
				if(path.getPathCount()>1){
					Object item2=((DynamicUtilTreeNode) path
							.getPathComponent(1)).getUserObject();
					if(item2 instanceof Project){
						Project s=(Project) item2;
						
						s.showEditorWindow(true, true, true, false);
					}
				}
			}
		}
	}


	
	/**
	 * A click off every row shows the empty-area menu; a click on an unselected row acts on that
	 * row alone and selects it later, otherwise on the whole selection.
	 */
	private void showPopup(int x, int y) {
		TreePath nodePath = fileTree.getPathForLocation(x, y);
		if(nodePath==null){
			ensurePopupListener();
			
			if(dockE==null){
				dockE=new ContextMenu(
						new JMenuItem[]{
								new ToolButton(
										decodeText("")
										, 'C'),
						}, actionListener);
			}
			dockE.show(fileTree, x, y);
			return;
		}
		
		TreePath[] paths;

		if (!fileTree.isPathSelected(nodePath)) {
			DynamicUtilTreeNode node = (DynamicUtilTreeNode) nodePath
					.getLastPathComponent();
			paths = new TreePath[] { nodePath };
			SwingUtilities.invokeLater(new SelectPathTask(this, 
					nodePath));
		}else{
			paths = fileTree.getSelectionPaths();
		}
		
		if (paths == null || paths.length == 0){
			return;
		}
		
		boolean def=false;
		boolean selected=false;
		boolean pane=false;
		for(int i2=0; i2<paths.length; i2++){
			DefaultMutableTreeNode node=(DynamicUtilTreeNode) paths[i2]
					.getLastPathComponent();
			
			if(node.getUserObject() instanceof File){
				def=true;
			}else if(node.getUserObject() instanceof Project){
				selected=true;
			}else if(node.getUserObject() instanceof ItemWrapper){
				pane=true;
			}
		}
		if(!def && !selected && !pane)
			return;
		
		
		// Any wrapper node in the selection wins over the other kinds and shows the wrapper menu.
		if(pane){
			if(dockB==null){
				dockB=new ContextMenu(
						decodeText(""),
						new CommandListener(this));
			}
			dockB.pending=paths;
			dockB.show(fileTree, x, y);
			return;
		}
		
		// Without file nodes every node is taken as a project: several get the multi-project menu,
		// one gets the single-project menu whose two backup items appear only when it has a
		// backup.
		if(!def){
			Project[] nodes=new Project[paths.length];
			for(int i=0; i<paths.length; i++){
				Project node=(Project) ((DynamicUtilTreeNode) paths[i]
						.getLastPathComponent()).getUserObject();
				nodes[i]=node;
			}
			
			if(nodes.length==0){
				return;
			}
			ensurePopupListener();
			
			ContextMenu popup;
			if(nodes.length>1){
				if(dockC==null){
					dockC=new ContextMenu(
							decodeText(""),
							actionListener);
				}
				popup=dockC;
			}else{
				if(dockD==null){
					dockD=new ContextMenu(new Object[] {
							decodeText(""), decodeText(""),
							decodeText(""),
							closeItem=new ToolButton(
									decodeText("")),
							decodeText(""),
							decodeText(""),
							openItem=new ToolButton(
									decodeText("")),
							decodeText(""),
							decodeText(""),
							decodeText(""),
									},
							actionListener);
				}
				Dialogs2.setEnabledAndVisible(closeItem, nodes[0].hasBackup());
				Dialogs2.setEnabledAndVisible(openItem, nodes[0].hasBackup());
				
				popup=dockD;
			}
			
			popup.pending=nodes;
			
			popup.show(fileTree, x, y);
			return;
		}
			
		// Selections containing file nodes get the file menu, which receives the tree paths rather
		// than the objects.
		if(dockA==null) {
			dockA=new ContextMenu(
					new JMenuItem[] {
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText("")),
							new ToolButton(
									decodeText(""))
				}, new TreeActionListener(this)
				);
		}
		
		dockA.pending=paths;
		
		dockA.show(fileTree, x, y);
	}

	
	private void ensurePopupListener() {
		if(actionListener==null){
			actionListener=new CommandDispatchListener(this);
		}
	}
	
	/**
	 * Returns true when onlyUnsaved is false or nothing is unsaved; otherwise choice 0 proceeds
	 * only if all windows close, 1 proceeds as is, and any other answer cancels.
	 */
	private boolean confirmProceed(boolean onlyUnsaved, String reason,
			Component c) {
		if(onlyUnsaved && DocumentWindow.hasUnsavedChanges()){
			if(confirmOnClose && !ProcessRunner.confirmRun(c, 
					decodeText("")+reason+decodeText(""),
					reason))
				return false;

			int choice=Dialogs2.askChoice(c, decodeText(""),
					decodeText("")
					);
			if(choice==0){
				if(!DocumentWindow.confirmCloseAll(this))
					return false;
			}else if(choice!=1){
				return false;
			}
		}
		
		return true;
	}
	
	public void requestExit() {
		exit(true);
	}
	
	
	/**
	 * Order matters: a visible modal dialog or a window never shown stops the exit, unsaved
	 * changes and a running process are confirmed, then the reader and processes stop before
	 * everything is saved, listeners are removed and the JVM exits.
	 */
	private void exit(boolean clicking) {
		if(focusModalDialog(null)){
			return;
		}
		if(!dirty)
			return;
		
		if(!confirmProceed(clicking, decodeText(""),
				this
				))
			return;

		if(!confirmClose())
			return;
		
		if(clipboardState!=null) clipboardState.stop();
		
		ProcessRunner.terminate();
		
		save();
		
		setVisible(false);
		
		DocumentWindow.clearState();
		

		if(panelC!=null){
			UpdateChecker.removeListener(panelC);
		}
		settings.removeListener(this);
		itemsToRemove=null;
		actionItems=null;
		checkItems=null;
		checkActions=null;
		listE=null;
		buttonItems=null;
		
		System.gc();
		
		System.exit(0);
	}
	

    
    /**
     * A command equal to a file type name opens a new window of that type; all other commands are
     * compared one by one against the fixed command texts below, and the first equal one runs.
     */
    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	int typeCount = FileTypeRegistry.typeCount();
	for (int i = 0; i < typeCount; i++) {
	    if (command.equals(FileTypeRegistry.typeName(i))) {
		WindowHandle bw =
		    new DocumentWindow(i);
		if (WindowHandle.isMaximizeDefault()) {
		    bw.maximize();
		}
		bw.setShown(true);
		return;
	    }
	}
	
	// checked carries the new state of check items and toggle buttons; it stays false for other
	// sources.
	Component menuItem = (Component)e.getSource();
	boolean checked = false;
	if (menuItem instanceof AbstractButton) {
	    AbstractButton cb = (AbstractButton)menuItem;
	    checked = cb.isSelected();
	}	
	DocumentWindow bw2 = null;
	if (activePage instanceof DocumentWindow) {
	    bw2 = (DocumentWindow)activePage;
	}
	    
	// The project an action applies to: the menu item's own target, or the only open project
	Project p = null;
	if (menuItem instanceof TargetMenuItem) {
	    p = ((TargetMenuItem)menuItem).target;
	} else {
	    List ps = Project.getOpenList();
	    if (ps.size() == 1) {
		p = (Project)ps.get(0);
	    }
	}

	if (command.equals(decodeText(""))) {
	    exit(true);
	} else if (command.equals(decodeText(""))) {
	    showOpenChooser();
	} else if (command.equals(decodeText(""))) {
	    showMultiChooser();
        } else if (command.equals(decodeText(""))) {
            DocumentWindow.confirmCloseAll(this);
        } else if (command.equals(decodeText(""))) {
	    if (confirmProceed(true,
			       decodeText(""), this)) {
		pushWaitCursor();
		DocumentWindow.closeAllWindows(true);		
		popWaitCursor();
	    }
	} else if (command.equals(decodeText(""))) {
	    if (confirmProceed(true,
			       decodeText(""), this)) {
		pushWaitCursor();
		DocumentWindow.closeAllWindows(false);
		if (browserWindow != null) {
		    browserWindow.setVisible(false);
		}
		Project.hideViewer();
		popWaitCursor();
	    }
	} else if (command.equals(decodeText(""))) {
		DocumentWindow.checkAllModified();
        } else if (command.equals(decodeText(""))) {
            save();
        } else if (command.equals(decodeText(""))) {
            dialogHelper.showModal(this);
	} else if (command.equals(decodeText(""))) {
            dialogHelper.showWindow(this);
	} else if (command.equals(decodeText(""))) {
            showSaveFolderChooser();
        } else if (command.equals(decodeText(""))) {
            promptForSaveLocation();
        } else if (command.equals(decodeText(""))) {
            showSaveChooser();
        } else if (command.equals(decodeText(""))) {
	    if (p != null) {
		closeFile(p, true, true);
	    }
	} else if (command.equals(decodeText(""))) {
	    closeAllFiles();
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.save();
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.showSaveDialog(this);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.showOpenDialog(this);
	    }
        } else if (command.equals(decodeText(""))) {
            if (p != null) {
                p.showMoveDialog(this);
            }
        } else if (command.equals(decodeText(""))) {
            if (p != null) {
                p.showExportDialog();
            }
        } else if (command.equals(decodeText(""))) {
            showExportChooser();
	} else if (command.equals(decodeText(""))) {
            showSystemInfo();
	} else if (command.equals(decodeText(""))) {
            throw new Error(decodeText(""));
	} else if (command.equals(decodeText(""))) {
            restoreDivider(mainSplit);
        } else if (command.equals(decodeText(""))) { 
            removeSelectedItems(fileTree.getSelectionPaths(), false);
        }
        

	
	else if (command.equals(decodeText(""))) {
            setDetached(checked, true);
	} else if (command.equals(decodeText(""))) {
	    Dialogs2.ensureVisibleAndFront(this,
	                                         checked);
	} else if (command.equals(decodeText(""))) {
            this.flagI = checked;
	    setLayoutSwapped(flagI);
	} else if (command.equals(decodeText(""))) {
	    FocusTracker.setEnabled(!checked);

	} else if (command.equals(decodeText(""))) {
            setCheckedState(checked);
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag16(checked);

	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setEnabled2(checked);
        } else if (command.equals(decodeText(""))) {
            autoSaveEnabled = checked;
        } else if (command.equals(decodeText(""))) {
            setFilterEnabled(checked);

	} else if (command.equals(decodeText(""))) {
	    updateToolBar();
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag8(checked);
	} else if (command.equals(decodeText(""))) {
	    DocumentWindow.setFlag4(checked);

	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showSettings(this, getViewType(), 1);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().showSettings(this, getViewType(), 1);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.applyMode(1);
	    }
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showSettings(this, getViewType(), 2);		    
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().showSettings(this, getViewType(), 2);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.applyMode(2);
	    }
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().openPreferences(this, 1);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.getState().openPreferences(this, 1);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (bw2 != null) {
		bw2.saveDocument();
	    }

	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showSettings(this,
		getViewType(), 5);
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showSettings(this,
		getViewType(), KIND_FIFTH);
	} else if (command.equals(decodeText(""))) {
	    Settings.getSettingsInstance().showSettings(this,
		getViewType(), 6);
	    
	} else if (command.equals(decodeText("")) ||
	           command.startsWith(decodeText(""))) {
	    if (p != null) {
		p.getState().showSettings(this, getViewType(), 6);
	    }		
	} else if (command.equals(decodeText(""))) {
	    variablePanel.refresh();
	} else if (command.equals(decodeText(""))) {
	    PathSettings.showDialog();

	} else if (command.equals(decodeText(""))) {
	    if (activePage != null &&
		activePage instanceof EditorWindow) {
		EditorWindow iw2 = (EditorWindow)activePage;
		iw2.rebuild();
	    }
	    
	} else if (command.equals(decodeText(""))) {
	    caretState.openPreferences(this, 1);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().showSettings(this,
		getViewType(), 1);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().showSettings(this,
		getViewType(), 2);
	} else if (command.equals(decodeText(""))) {
	    Settings.getDefaultSettings().openPreferences(this, 0);
	} else if (command.equals(decodeText(""))) {
	    try {
		File url1 =
		    new File(dirA, decodeText(""));
		Runtime.getRuntime().exec(
		    "" + url1.getAbsolutePath() +
		    decodeText(""));
	    } catch (IOException ex) {
	    }
	} else if (command.equals(decodeText(""))) {
	    System.gc();
	} else if (command.equals(decodeText(""))) {
	    DebugController.disposeClassPath();
	    

	} else if (command.startsWith(decodeText(""))) {
	    if (p != null) {
		p.showEditorWindow(true, true, true, false);
	    }
	} else if (command.equals(decodeText(""))) {
	    // Repaints, and when the wait cursor is held resets the nesting count to 1 before pushing
	    // again.
	    repaint();
	    if (busyCount > 0) {
		busyCount = 1;
		pushWaitCursor();
	    }

	} else if (command.equals(decodeText(""))) {
	    WindowHandle.cascadeAll(false);
	} else if (command.equals(decodeText(""))) {
	    WindowHandle.cascadeAll(true);
	} else if (command.equals(decodeText(""))) {
	    new AppWindow(this).setVisible(true);

	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.reload();
	    }
	} else if (command.equals(decodeText(""))) {
	    showViewer(null);
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.launch(null);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (p != null) {
		p.checkUpdates(this, null);
	    }

	} else if (command.equals(decodeText(""))) {
	    // The print and export commands act on the selected bottom tab through openPage, using
	    // mode 2, 3, KIND_FIFTH or 0.
	    openPage(selectedPage(), DEFAULT_MODE);
	} else if (command.equals(decodeText(""))) {
	    openPage(selectedPage(),
		     DEFAULT_MODE + 1);
	} else if (command.startsWith(decodeText("")) ||
                   command.equals(decodeText(""))) {
	    openPage(selectedPage(), KIND_FIFTH);
	} else if (command.equals(decodeText(""))) {
	    openPage(selectedPage(), 0);		
	} else if (command.equals(decodeText(""))) {
	    ErrorReporter.showMessage(this);
	} else if (command.equals(decodeText(""))) {
	    UpdateChecker.checkForUpdates(this);
	} else if (command.equals(decodeText(""))) {
	    settings.showAt(this);
	} else if (command.equals(decodeText(""))) {
	    showOpenDialog();
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.restore();
	    }
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.setIconified(true);
	    }
	} else if (command.equals(decodeText(""))) {
	    if (activeDocument != null) {
		activeDocument.setActive(true);
	    }
	}
    }

                 
    /**
     * Modes 2 and 3 reuse a chooser kept in consoleWindow or dialogTwo; mode 0 exports as type 0;
     * any other mode goes by platform, and on a platform matching neither test nothing happens.
     */
    public void openPage(Resource p1, final int mode) {
	if (mode == DEFAULT_MODE) {
	    consoleWindow = DocumentPrinter.getInstance().getFileChooser(consoleWindow, this,  getCurrentFile2(), caretState, p1.getDocument(),
						     "" + p1.getTitle() + "", 2);
	} else if (mode == DEFAULT_MODE + 1) {
	    dialogTwo = DocumentPrinter.getInstance().getFileChooser(dialogTwo, this,  getCurrentFile2(), caretState, p1.getDocument(),
						     "" + p1.getTitle() + "", 3);
	} else if (mode == 0) {
	    DocumentPrinter.getInstance().exportToFile(0, null, this, false, caretState, p1.getDocument(),
			    "" + p1.getTitle() + "");
	} else if (PlatformInfo.isKnownType()) {
	    DocumentPrinter.getInstance().validateAndExport(this, caretState, p1.getDocument(), "" + p1.getTitle() + "");
	} else if (PlatformInfo.isTypeOne()) {
	    DocumentPrinter.getInstance().exportToFile(1, null, this, false, caretState, p1.getDocument(),
			    "" + p1.getTitle() + "");
	}	    
    }

    private Resource selectedPage() {
        return (Resource)bottomTabs.getSelectedComponent();
    }

    /**
     * On first use the chooser is built with the name whose code equals ByteCodec.getMode()
     * preselected, the last match winning and index 0 used when none matches; the title is set
     * from the selected tab on every call.
     */
    public void showFileDialog() {    
	if (fileChooser == null) {
	    // Preselect the chooser entry that matches the current code
	    int k = 0;
	    int code = ByteCodec.getMode();
	    for (int i = 0; i < chooserCodes.length; i++) {
		if (chooserCodes[i] == code) {
		    k = i;
		}
	    }
	    fileChooser = new FilterDialog(1,
							 this,
							 chooserNames,
							 chooserNames[k],
							 decodeText(""),
							 false,
							 false,
							 0);
	    fileChooser.addChoosableFileFilter(chooserFilter);
	    fileChooser.initFilterField();
	    fileChooser.setCurrentDirectory(
	                        getCurrentFile2());
	    fileChooser.setFileFilter(chooserFilter);
	    fileChooser.addActionListener(
		new OpenTypeListener(this));
	}    
	fileChooser.setDialogTitle(decodeText("") + selectedPage().getTitle() +
				   decodeText(""));
	fileChooser.setDialogVisible(true);
    }
	
    /**
     * Without a window the main frame counts as active; otherwise this tells whether the left tabs
     * are docked.
     */
    public static boolean isMainActive() {
	if (instance == null) { return true; }		
	return instance.autoSave;
    }

    // Moves the left tabs into a frame of their own, or docks them back into the main window
    private void setDetached(boolean b, boolean flag) {    
	if (this.autoSave == b) { return; }
	if (!b) {
	    // The swapped layout is undone before detaching because setLayoutSwapped does nothing
	    // while detached.
	    if (flagJ) {
		setLayoutSwapped(false);
		validateTree();
	    }
	}
	dockMenu.setEnabled(b);
        openButton.setVisible(b);	
	this.autoSave = b;
	if (!b) {
	    // The list tab is taken out of leftTabs while they sit in the separate frame, and openTab
	    // refuses to add it back then.
	    leftTabs.remove(getListScroll());
	    WindowHandle.setInternalMode(b);
	    if (detachedFrame == null) {
		detachedFrame = new NativeOwnerFrame(this);
		detachedFrame.setIconImage(appIcon);
		detachedFrame.setDefaultCloseOperation(
		    DO_NOTHING_ON_CLOSE);
	    }
	    int h2 = 0;
	    Dimension screen = getToolkit().getScreenSize();
	    boolean active = leftTabs.isShowing();
	    if (active)  {
		h2 = topSplit.getHeight(); 
	    } else {
		h2 = (screen.height * 3) / 5;
	    }
	    Point p = getLocation();
	    int w = topSplit.getDividerLocation();
	    topSplit.setLeftComponent(null);		
	    detachedFrame.getContentPane().add(
		leftTabs
		);
	    mainSplit.setTopComponent(null);
   	    mainSplit.setBottomComponent(null);
	    bottomPanel.remove(mainSplit);		
 	    bottomPanel.add(bottomTabs);
	    if (active) {
		setSize(getWidth(),
			getHeight() - h2);
	    } else {
		setSize(new Dimension(
		    (screen.width * 3) / 5,
		    (screen.height * 1) / 5));
	    }		    
	    validate();
	    if (!active) {
		detachedFrame.pack();
		w = leftTabs.getWidth();
	    }
	    detachedFrame.setSize(w, h2); 		    
	    p.y += getHeight();
 	    detachedFrame.setLocation(p);
 	    if (flag) {		
		detachedFrame.setVisible(true);
	    }
	} else { 
	    // Docking grows the main window by the frame's height, restores the splits and their
	    // dividers, then applies the remembered swap state flagI again.
	    bottomPanel.remove(bottomTabs);		
	    bottomPanel.add(mainSplit);
	    leftTabs.addTab(decodeText(""), getListScroll());
	    detachedFrame.getContentPane().remove(
								leftTabs
								);
	    int w = detachedFrame.getWidth();
	    int h2 = detachedFrame.getHeight();
	    topSplit.setLeftComponent(leftTabs);
	    mainSplit.setTopComponent(topSplit);
   	    mainSplit.setBottomComponent(bottomTabs);
	    int dl2 = mainSplit.getDividerSize();
	    setSize(getWidth(),
		    getHeight() + h2);
	    validate();
	    mainSplit.setDividerLocation(h2);
	    detachedFrame.setVisible(false);
	    topSplit.setDividerLocation(w);
	    validate();
	    mainSplit.setDividerLocation(h2 +
		h2 -  topSplit.getHeight());
	    setLayoutSwapped(this.flagI);
	    validate();
	    WindowHandle.setInternalMode(b);				
	}	
    }

    public static void refreshViews() {
	if (instance == null) { return; }
	if (instance.treeModel == null) { return; }
	instance.treeModel.refresh();		
    }
    

    public static void printOutput(String text) {
	printToOutput(text, 0, false);
    } 


    /**
     * Writes to logPane, bringing its tab forward when showTab is set; before the window and its
     * tabs exist the text goes to standard error.
     */
    public static void printToOutput(String text, int color,
				     boolean showTab) {
	if (instance == null ||
	    instance.bottomTabs == null) {
	    System.err.print(text);
	    return;
	}
	if (showTab) {
	    Dialogs2
		.ensureVisibleAndFront(
		    instance.logPane, false);
	}
	instance.logPane.write(text, color);
    }

    public void setupOutputPane() {
	Dialogs2.ensureVisibleAndFront(
	    logPane, false);
    }


    /**
     * With loadFile the file is loaded into editorPanel; otherwise the console saves to it and the
     * file is remembered for getCurrentFile.
     */
    public static void setCurrentFile(File file,
	String name, boolean loadFile) {    
	if (loadFile) {
	    instance.editorPanel.loadFile(file, name);
	} else {
	    instance.consolePanel.saveToFile(file, name);
	    currentFile = file;
	}	
    }

    public static File getCurrentFile() {
	return currentFile;
    }

    public static void setCurrentName(String name) {
    currentName2 = name;
}

    public static String getCurrentName() {
	return currentName2;
    }

    public static void writeChars(char[] buffer, int type,
				  int offset, int length) {
	instance.editorPanel.writeChars(buffer, type,
	    offset, length);
    }



    public static void writeBytes(byte[] buffer, int type,
				  int offset, int length) {
	instance.editorPanel.writeBytes(buffer, type,
					offset, length);
    }

    public static void printLogLine(String text) {
	printToLog(text, 0, false);
    }

    public static void printLogAt(String text,
	int color) {
	printToLog(text, color, false);
    }	


    /**
     * Writes to editorPanel, the first bottom tab, with the same standard-error fallback as
     * printToOutput.
     */
    public static void printToLog(String text,
				  int color, boolean showTab) {
	if (instance == null ||
	    instance.bottomTabs == null) {
	    System.err.print(text);
	    return;
	}
	if (showTab) {
	    Dialogs2
		.ensureVisibleAndFront(
		    instance.editorPanel, false);
	}
	instance.editorPanel.write(text, color);
    }

    public static void clearLog() {
	instance.editorPanel.close();
    }

    public static void printOutputLine(String text, int color) {
	printToOutput(text, color, true);
    }

    /**
     * Each failure shows a message and returns false without changing anything; on success the
     * class name is kept for the settings text, fonts are rescaled by force and a file chooser is
     * built once.
     */
    private boolean applyLookAndFeel(String lookAndFeelClass, String displayName) {

        try {

            UIManager.setLookAndFeel(lookAndFeelClass);
        }
        catch (UnsupportedLookAndFeelException ex) {

            Dialogs2.showMessageIn(getFrame(),
                    decodeText("") + displayName + decodeText(""));
            return false;
        }
        catch (ClassNotFoundException ex) {

            Dialogs2.showMessageIn(getFrame(),
                    decodeText("") + ex.getMessage() + decodeText("")
                    + decodeText("") + decodeText("") + lookAndFeelClass);
            return false;
        }
        catch (InstantiationException ex) {

            Dialogs2.showMessageIn(getFrame(),
                    decodeText("") + ex.getMessage() + decodeText("")
                    + decodeText("") + lookAndFeelClass);
            return false;
        }
        catch (IllegalAccessException ex) {

            Dialogs2.showMessageIn(getFrame(),
                    decodeText("") + displayName + decodeText(""));
            return false;
        }

        currentName = lookAndFeelClass;
        updateFontScale(true, false);

        String message = warmUpFileChooser();
        if (message != null) {

            Dialogs2.showMessageIn(getFrame(), message);
        }

        return true;
    }

    //creating a file chooser may fail with a NullPointerException, so retry a limited number of times
    public static String warmUpFileChooser() {

        // Tries up to 50 times, pausing 200 ms after each failure once more than 10 attempts were
        // made.
        boolean failed = true;
        int attempts = 0;

        do {

            try {

                attempts++;
                new JFileChooser();
                failed = false;
            }
            catch (NullPointerException ex) {

                if (attempts > 10) {

                    Dialogs2.sleepMillis(200);
                }
            }
        } while (failed && attempts < 50);

        return null;
    }

    /**
     * The chooser is built once and then only shown again, keeping its last directory.
     */
    private void showOpenChooser() {

        if (fileModel == null) {

            fileModel = new FilterDialog(
                    0,
                    this,
                    new String[] {
                        decodeText(""), 
                        decodeText("")
                    },
                    decodeText(""),
                    decodeText(""),
                    true,
                    true,
                    1);

            fileModel.initFilterField();
            fileModel.setCurrentDirectory(getCurrentFile2());

            //list listener
            fileModel.addActionListener(new OpenSelectedListener(this));
        }

        fileModel.setDialogVisible(true);
    }

    /**
     * Built once; its first directory is the active project's file when it has one, otherwise the
     * chooser panel's directory.
     */
    private void showSaveChooser() {

        if (leftTable == null) {

            leftTable = new FileOptionsDialog(0, this);
            leftTable.initFilterField();

            //get current file name
            Project project = getActiveProject();
            File file = project == null ? null : project.getFile();

            if (file != null) {
                leftTable.setCurrentDirectory(file);
            }
            else {
                leftTable.setCurrentDirectory(getCurrentFile2());
            }

            //item listener
            leftTable.addActionListener(new ChooseFileListener(this));
        }

        leftTable.setDialogVisible(true);
    }

    /**
     * An already open project is shown again; otherwise Project.open returns either a Project,
     * which gets a new root child, or another object whose text is shown when showError is set;
     * only a successful open returns true.
     */
    public boolean openFile(File file, Component parent, boolean showError, boolean createNew, boolean switchToFile) {
        //check if file is already open
        //switch to project for the file if available
        Project project = Project.findByFile(file);
        if (project != null) {

            //switch to project
            project.refreshEditor();

            refreshNode2(project, false, true);
            return true;
        }
        else {

            Object result = Project.open(file, parent, createNew);

            if (result instanceof Project) {

                //open project
                Project opened = (Project) result;

                //get top-most tree node
                JTree.DynamicUtilTreeNode root =
                    (JTree.DynamicUtilTreeNode) fileTree.getModel().getRoot();

                //add project
                JTree.DynamicUtilTreeNode node =
                        new JTree.DynamicUtilTreeNode(null, new Object[0]);

                // The empty node is added and the tree reloaded before populateNode fills it, so
                // the expand call finds a path that exists.
                root.add(node);

                //refresh tree
                reloadTree(false);

                //expand node
                fileTree.expandPath(new TreePath(new Object[] {root, node}));

                //refresh project to add nodes
                populateNode(opened, node, false, false);

                //update recently opened menu
                //remove item from recent menu
                if (file != null) {
                    removeMenuItemByName(
                            helpMenu,
                            file.getAbsolutePath(),
                            openListener);
                }

                resetAll();
                buildUi();

                if (switchToFile) {

                    //switch to project
                    refreshNode2(opened, false, true);
                }

                return true;
            }
            else {

                //report error
                if (showError) {
                    Dialogs2.showMessageIn(parent,
                                                  decodeText("") +
                                                  file.getAbsolutePath() + decodeText("") + result);
                }
            }
        }

        return false;
    }

    /**
     * Asks only when the given project is the one the current run uses; the first choice stops the
     * run and allows the action, any other cancels it.
     */
    private boolean checkFile(Project newProject) {

        if (currentDocument == null) {
            return true;
        }

        if (currentDocument != newProject) {
            return true;
        }

        int result = Dialogs2.showChoiceDialog(
                this, decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""));

        //stop current run
        if (result == 0 && currentDocument != null) {

            ProcessRunner.stop();
        }

        return result == 0;
    }


    //verify files for removal
    private void removeSelectedItems(TreePath[] paths, boolean askConfirm) {

        if (paths == null || paths.length == 0) {

            //do nothing
            return;
        }

        if (askConfirm) {

            //ask for confirmation
            int count = 0;
            int count2 = 0;

            //for single results
            String name = null;
            String path = null;

            //for keys for tracking projects
            HashMap keys = new HashMap();

            for (int i = 0; i < paths.length; i++) {

                JTree.DynamicUtilTreeNode node =
                        (JTree.DynamicUtilTreeNode) paths[i].getLastPathComponent();

                //check if child node, i.e. is a file
                if (!node.isLeaf() || paths[i].getPathCount() < 2) {

                    //do nothing
                    continue;
                }

                //get user-object
                Object object = node.getUserObject();

                //check if instance of file
                if (!(object instanceof RelativePathFile)) {

                    continue;
                }

                //increment count
                count ++;

                //set single result parameters
                if (count == 1) {

                    name = node.getUserObject().toString();
                }

                JTree.DynamicUtilTreeNode projectNode =
                        (JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1);

                //check if key exists
                Project project = (Project) projectNode.getUserObject();
                if (keys.containsKey(project)) {

                    //do nothing
                    continue;
                }
                else {

                    //increment counter
                    count2++;


                    //set project result params
                    if (count2 == 1) {

                        File file = project.getFile();

                        if (file == null) {

                            path = decodeText("");
                        }
                        else {

                            //construct path
                            path = decodeText("") + file.getAbsolutePath() + "";
                        }
                    }
                }

                //add into map
                keys.put(project, "");
            }

            //check if amount is zero
            if (count == 0) {

                //do nothing
                return;
            }

            //construct message
            String message = decodeText("");
            message += (count == 1? decodeText("") + name + decodeText("") : decodeText("") + count + decodeText(""));
            message += (count2 == 1? path : decodeText("") + count2 + decodeText(""));

            //ask for confirmation
            if (Dialogs2.confirmWithMessage(treeScroll, message, (count2 == 1 ? decodeText("") : decodeText("")))) {

                //cancel option chosen
                return;
            }
        }

        //keys for refreshing files
        HashMap keys = new HashMap();

        //iterate paths and remove files
        for (int i = 0; i < paths.length; i++) {

            JTree.DynamicUtilTreeNode node =
                    (JTree.DynamicUtilTreeNode) paths[i].getLastPathComponent();

            //check if child node, i.e. is a file
            if (!node.isLeaf() || paths[i].getPathCount() < 2) {

                //do nothing
                continue;
            }

            //get user-object
            Object object = node.getUserObject();

            //check if instance of file
            if (!(object instanceof RelativePathFile)) {

                continue;
            }

            //get project node from parent
            JTree.DynamicUtilTreeNode parent =
                    (JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1);

            Project project = (Project) parent.getUserObject();

            //delete file
            project.removeFile((RelativePathFile) object);

            //add into map
            keys.put(project, "");
        }


        //refresh node
        Iterator keys2 = keys.keySet().iterator();
        while (keys2.hasNext()) {

            Project p = (Project) keys2.next();

            refreshNode(p, true, false);
        }
    }

    /**
     * Removes every file of the collection from the project and refreshes its node once.
     */
    public void addFiles(Project project, Collection files, boolean dummy) {

        File[] fileArray = (File[]) files.toArray(new File[files.size()]);

        for (File file : fileArray) {

            project.removeFile(file);
        }

        refreshNode(project, true, false);
    }

    
    /**
     * For each file node under a project, setBase is called only when the item's relative state
     * differs from whether a base is given; projects without a file are skipped and reported in a
     * warning whose text depends on whether any item was handled.
     */
    private void assignFileToItems(TreePath[] paths, boolean assign) {

        if (paths == null || paths.length == 0) {

            //do nothing
            return;
        }

        boolean noFile = false;
        boolean assigned = false;

        for (int i = 0; i < paths.length; i++) {

            JTree.DynamicUtilTreeNode node =
                    (JTree.DynamicUtilTreeNode) paths[i].getLastPathComponent();

            //check if child node, i.e. is a file
            if (!node.isLeaf() || paths[i].getPathCount() < 2) {

                //do nothing
                continue;
            }

            //get user-object
            Object object = node.getUserObject();

            //check if instance of file
            if (!(object instanceof RelativePathFile)) {
                
                continue;
            }

            //get project node from parent
            JTree.DynamicUtilTreeNode parent =
                    (JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1);


            Project project = (Project) parent.getUserObject();

            File file = (assign ? project.getFile() : null);
            if (assign && file == null) {

                noFile = true;
                continue;
            }
            else {

                assigned = true;
            }

            //assign file location to item
            RelativePathFile item = (RelativePathFile) object;
            if ((item.isRelative() && file == null)
                    || (!item.isRelative() && file != null)) {

                item.setBase(file);
            }

            //refresh
            ((DefaultTreeModel) fileTree.getModel()).nodeChanged(node);
        }

        fileTree.repaint();

        if (noFile) {

            if (assigned) {

                Dialogs2.showWarning(decodeText(""));
            }
            else {

                Dialogs2.showWarning(decodeText(""));
            }
        }
    }
    
    /**
     * Only projects with a file are closed, each removed from the tree and added to the
     * recent-projects menu; projects without a file stay open.
     */
    private void closeAllFiles() {

        //check before closing
        if (!checkFile(null)) {

            //abort
            return;
        }

        Project oldProject = getActiveProject();

        //close all open files
        List projects = Project.getOpenList();
        for (int i = 0; i < projects.size(); i++) {

            Project project = (Project) projects.get(i);

            //only projects with a file
            File file = project.getFile();

            if (file != null) {

                //close project
                Project.close(project);

                //remove project from tree
                DefaultMutableTreeNode node = findTreeNode(project);
                ((DefaultTreeModel) fileTree.getModel()).removeNodeFromParent(node);

                //update recent menu
                addToRecentMenu(file);
            }
        }

        //refresh debugSession
        if (oldProject != getActiveProject()) {

            refreshTitle(true);
        }

        DocumentWindow.refreshTracking();

        //refresh tree
        reloadTree(true);


        //refresh ui
        resetAll();
        buildUi();
    }

    /**
     * Returns false for a project without a file or when the run check is declined; expandNode
     * decides whether the whole tree is reloaded with its expansion kept.
     */
    private boolean closeFile(Project project, boolean toggleMode, boolean expandNode) {

        //projects without a file are not closed
        File file = project.getFile();
        if (file == null) {

            return false;
        }

        Project.count();

        Project oldProject = getActiveProject();

        //check before closing
        if (!checkFile(project)) {

            //abort
            return false;
        }

        //close project
        Project.close(project);

        //remove project from tree
        DefaultMutableTreeNode node = findTreeNode(project);

        if (node != null) {
            ((DefaultTreeModel) fileTree.getModel()).removeNodeFromParent(node);
        }

        //refresh debugSession
        if (oldProject != getActiveProject()) {

            refreshTitle(toggleMode);
        }

        DocumentWindow.refreshTracking();

        if (expandNode) {

            //refresh tree
            reloadTree(true);
        }

        //update recent menu
        addToRecentMenu(file);

        //refresh ui
        resetAll();
        buildUi();

        return true;
    }

    private void addToRecentMenu(File file) {

        if (file == null) {

            return;
        }

        //add into recent menu
        addRecentItem(
                instance.helpMenu,
                file,
                openListener,
                RECENT_LIMIT);
    }

    /**
     * Any item with the same path is replaced, the new item goes at the end, and the oldest items
     * at the top are dropped until limit remain: with limit 10 and 11 items, index 0 is removed
     * once.
     */
    private static void addRecentItem(JMenu menu,
                                      File file,
                                      ActionListener listener,
                                      int limit) {

        //create item
        DataMenuItem item =
                new DataMenuItem(file.getName(), file.getAbsolutePath());

        replaceMenuItem(menu, item);

        //add listener
        item.addActionListener(listener);

        //trim menu to limit
        for (int i = menu.getItemCount();
                i > limit; i--) {

            menu.remove(0);
        }
    }

    private void showSaveFolderChooser() {

        if (listPanelB == null) {

            listPanelB =
                    new FileOptionsDialog(2, this);
            listPanelB.initFilterField();


            //item listener
            listPanelB.setCurrentDirectory(getCurrentFile2());
            listPanelB.addActionListener(new FileSelectListener(this));
        }
        else {

            listPanelB.setCurrentDirectory(getCurrentFile2());
        }

        listPanelB.setDialogVisible(true);
    }

    /**
     * The remember bit 0x10000 stores the current base name so the question is skipped later, and
     * nonzero low 16 bits cancel: 0x10000 remembers and continues, 0x10001 remembers and cancels.
     */
    private void promptForSaveLocation() {

        File file = PathSettings.getLatestFile();

        if (file == null && Dialogs2.showChoiceDialog(
                    this,
                    decodeText(""),
                    decodeText(""),
                    decodeText(""),
                    decodeText("")) != 0) {

            //cancel
            return;
        }

        if (file != null && !currentPath.equals(currentPath2)) {

            //ask to use folder
            currentPath2 = null;

            int result = Dialogs2.showDialogWithResult(
                this,
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                3,
                1);

            //high bits hold the remember choice, low bits the selected option
            if ((result & 0x10000) != 0) {

                currentPath2 = currentPath;
            }

            if ((result & 0xffff) != 0) {

                return;
            }
        }

        if (folderDialog == null) {

            folderDialog = new FileNameDialog(this);
            folderDialog.initFilterField();
            folderDialog.setCurrentDirectory(getCurrentFile2());
            folderDialog.addActionListener(new CreateFolderListener(this));
        }
        else {

            folderDialog.resetDirectory(getCurrentFile2());
        }

        folderDialog.setDialogVisible(true);
    }


    public static void showMultiChooserInstance() {
        instance.showMultiChooser();
    }


    //display multi file-chooser
    private void showMultiChooser() {

        if (dialogB == null) {

            dialogB = new ExtendedFileDialog(this);
            dialogB.initFilterField();
            dialogB.setDialogTitle(decodeText(""));
            dialogB.setMultiSelectionEnabled(true);

            dialogB.setCurrentDirectory(getCurrentFile2());
            dialogB.addActionListener(new SelectFilesListener(this));
        }

        dialogB.setDialogVisible(true);
    }


    /**
     * Runs a search over the files after the run and queue checks; every early return sets
     * queue.visible so the user interface is enabled again.
     */
    private void startExport(ArrayList files,
                           String code,
                           int options,
                           boolean showConfirm,
                           boolean names,
                           int instances,
                           FileFilter filter) {

        //check if running
        if (!ProcessRunner.confirmRun(
                this,
                decodeText(""),
                decodeText(""))) {

            //operation cancelled
            return;
        }

        final MessageQueue queue =
                ProcessRunner.beginRun(
                        decodeText(""),
                        decodeText(""));

        //check if operation allowed
        if (queue == null) {

            //do nothing
            return;
        }

        String expression;
        // The shown expression is shortened past 30 characters: a 40-character code shows its
        // first 26 characters plus a fixed ending.
        if (code.length() < 30) {

            expression = "" + code + "";
        }
        else {

            expression = "" + code.substring(0, 30 - 4) + decodeText("");
        }

        //check which operation selected
            boolean evaluate = (options == 1);

            String label = null;

            // Option 0 escapes every regular-expression metacharacter so the text is matched
            // literally, option 1 uses the evaluator, any other value takes the code as an
            // expression.
            if (options == 0) {

                code = Perl5Compiler.quotemeta(code);
                label = decodeText("") + expression;
            }
            else if (evaluate) {

                label = decodeText("") + expression;
            }
            else {

                label = decodeText("") + expression;
            }

            if (files.size() == 0) {

                Dialogs2.showMessageIn(this, decodeText(""));

                //enable UI
                queue.visible = true;
                return;
            }

            if (code == null || code.length() == 0) {

                //expression cannot be empty
                Dialogs2.showMessageIn(this, decodeText(""));

                //enable UI
                queue.visible = true;
                return;
            }

            //parse/compile expression
            Pattern expr = null;

            try {

                int flags = 0;
                if (!showConfirm) {

                    flags |= (evaluate ? 1 : 1);
                }

                if (evaluate) {

                    expr = Dialogs2.parseWithEvaluator(code, flags);
                }
                else {

                    //parse
                    expr = Dialogs2.parseExpressionAt(code, flags);
                }
            }
            catch (MalformedPatternException ex) {

                //show warning
                Dialogs2.showMessageIn(
                            this,
                            decodeText("") + ex.getMessage());

                //enable UI
                queue.visible = true;

                //do nothing
                return;
            }

            //setup output pane
            setupOutputPane();

            //initialize console
            printToLog("\n", 0, true);

            printToLog(
                    decodeText("") +
                    label +
                        "\n", 1, true);

            //search files for results
            SearchThread c =
                    new SearchThread(
                            files, //files to search
                            filter,
                            names,
                            evaluate,
                            expr,     //compiled expression
                            instances,
                            queue,
                            decodeText("") + code
                            + decodeText("") + showConfirm
                            + decodeText("") + options);

            // The search runs on its own thread and reports through queue.
            c.start(); //run search
    }

    private void showDirectoryChooser() {

        if (directoryDialog == null) {

            directoryDialog = new FilterDialog(
                    4, this, null, null, null, false);

            directoryDialog.initFilterField();
            directoryDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            directoryDialog.setMultiSelectionEnabled(true);
            directoryDialog.setCurrentDirectory(getCurrentFile2());

            //list listener
            directoryDialog.addActionListener(new ExecuteFilesListener(this));
        }

        directoryDialog.setDialogVisible(true);
   }

    private void showExportChooser() {

        if (dropHandler2 == null) {

            dropHandler2 = new MultiDirectoryDialog(this);
            dropHandler2.initFilterField();
            dropHandler2.setCurrentDirectory(getCurrentFile2());

            //attach listeners
            dropHandler2.addActionListener(
                    new ExecuteFilesAltListener(this));
        }

        dropHandler2.setDialogVisible(true);

    }

    /**
     * The window's menu and list entry show the file's last name, with a fixed mark added when
     * modified.
     */
    public void addFileEntry(String label, DocumentWindow window, boolean modified) {

        String title = new File(label).getName();

        if (modified) {
            title = title + decodeText("");
        }
        updateItemLabels(title, title, window);
    }

    public void updateItemLabels(String title, String fullName, Object itemKey) {

        //update file menu
        windowMenu.setItemText(itemKey, title);

        //update list
        documentList.setItemText(itemKey, fullName);
        refreshTree();
    }

    /**
     * File-backed windows are remembered in cache and taken out of the recently closed menu; with
     * a session and a configuration name, the window's source is saved and passed to the session.
     */
    public void addDocument(String label, DocumentWindow window, boolean isFile, boolean modified) {

        String title = new File(label).getName();

        if (modified) {
            title = title + "";
        }
        addNewItem(title, title, window);

        if (isFile) {

            //add into map
            cache.put(label, window);
        }

        //remove recent entry
        removeMenuItemByName(recentMenu, label, commandHandler);

        //write entries out
        if (debugSession != null) {

            String configName = window.getFileName();

            if (configName != null) {

                window.saveSource();

                debugSession.addListView(
                        configName,
                        window,
                        window.getProjectInfo(),
                        window.getOptions());
            }
        }
    }

    /**
     * A key already in the window menu only has its labels updated, so each window appears once.
     */
    public void addNewItem(String label, String fullName, Object itemKey) {

        if (windowMenu.containsItem(itemKey)) {

            updateItemLabels(label, fullName, itemKey);
            return;
        }


        DataMenuItem item = new DataMenuItem(label, itemKey);

        //add into menus
        windowMenu.add(item);
        documentList.addItem(itemKey, fullName);

        //add item listener
        item.addActionListener(closeListener);
    }

    /**
     * Closing a file-backed window moves its path to the end of the recently closed menu, dropping
     * the oldest beyond RECENT_TABS_LIMIT, and removes its view from any session.
     */
    public void removeDocument(String label, DocumentWindow window, boolean isFile) {

        removeItem(window);

        if (!isFile) {


            return;
        }

        //remove entry
        cache.remove(label);

        //remove previous entry
        removeMenuItemByName(recentMenu, label, commandHandler);

        //re-add entry to recent menu
        File file = new File(label);

        addRecentItem(
                recentMenu,
                file,
                commandHandler,
                RECENT_TABS_LIMIT);

        //write entries out
        if (debugSession != null) {

            String fileName = window.getFileName();

            if (fileName != null) {

                debugSession.removeView(fileName);
            }
        }
    }

    public void removeItem(Object itemKey) {

        DataMenuItem item = windowMenu.removeItem(itemKey);

        if (item != null) {

            item.removeActionListener(closeListener);
            item.setData((Object) null);
        }

        documentList.removeItem(itemKey);
    }

    public void refreshItem(Object itemKey) {

        documentList.repaintItem(itemKey);
        refreshTree();
    }

    /**
     * The chooser is told the active document's file or null; when the selection changed and the
     * tree is showing, only the rows holding the old or new selection are repainted.
     */
    public void refreshTree() {

        Object oldSelection = currentSelection;

        File oldFile = null;

        //get active frame
        WindowHandle frame = WindowHandle.getActiveFrame();

        if (frame != null && (frame instanceof DocumentWindow)) {

            currentSelection = oldFile = ((DocumentWindow) frame).getFile();
        }

        treeModel.updateFileSelection(oldFile);

        if (frame != null && (frame instanceof EditorWindow)) {

            currentSelection = ((EditorWindow) frame).getProject();
        }

        if (!fileTree.isShowing()) {

            return;
        }

        //check if tree selection changed
        if (oldSelection != currentSelection) {

            //update previous and current nodes
            for (int i = 0; i < fileTree.getRowCount(); i++) {

                //check if node corresponds to current or selection
                Object node = fileTree.getPathForRow(i).getLastPathComponent();
                if (!(node instanceof DefaultMutableTreeNode)) {

                    continue;
                }

                DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;
                Object userObject = dmtn.getUserObject();
                if (userObject == null) {

                    continue;
                }

                if ((userObject.equals(oldSelection)) ||
                        (userObject.equals(currentSelection)) ) {

                    //repaint tree
                    fileTree.repaint(fileTree.getRowBounds(i));
                }
            }
        }
    }

    /**
     * Every item whose data equals the key is removed, with the loop index and size adjusted after
     * each removal; all items must be DataMenuItems.
     */
    private static void removeMenuItemByName(JMenu menu, String key, ActionListener listener) {

        //cycle submenu items
        int size = menu.getItemCount();

        for (int i = 0; i < size; i++) {

            //check if item's data matches key
            DataMenuItem item = (DataMenuItem) menu.getItem(i);

            if (item.getData().equals(key)) {

                menu.remove(i);

                //remove listeners
                item.removeActionListener(listener);

                item.setData((Object) null);

                //update counters
                size--;
                i--;
            }
        }
    }

  /**
   * Picks a popup from the counts: one file with a listed ending, one other file, several files,
   * one directory, or any other mix, each with its own lazily made menu whose project items are
   * registered for later updates by buildUi.
   */
  public void onSelectionInWindow(final Object[] arg, final Component sourceComponent, final int x, final int y) {
    int fileCount = 0, dirCount = 0;
    for (int i = 0; i < arg.length; i++)
      if (Dialogs2.isDirectorySafe((File)arg[i])) dirCount++; else fileCount++;

    if (fileCount == 0 && dirCount == 0) {
      return;
    }
    else if (fileCount == 1 && dirCount == 0) {
    String fileName = ((File)arg[0]).getName();
    if (fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
       || fileName.endsWith(decodeText(""))
   ) {
       if (dockH == null) {
         ToolButton button;
         LabeledMenu menu;
         dockH = new ContextMenu(new Object[] {
           decodeText(""),
           button = new ToolButton(decodeText(""), 'A', decodeText("")),
           menu = new LabeledMenu(decodeText(""), 'A', exitListener),
           decodeText("")
         }, exitListener);
         actionItems.add(menu);
         refreshSubMenu(menu);
         itemsToRemove.add(button);
         updateItemState((Component)button);
       }
       dockH.pending = arg;
       dockH.show(sourceComponent,x,y);
    }
    else {
      if (dockG == null) {
        ToolButton button;
        LabeledMenu menu;
        dockG = new ContextMenu(new Object[] {
          decodeText(""),
          button = new ToolButton(decodeText(""), 'A', decodeText("")),
          menu = new LabeledMenu(decodeText(""), 'A', exitListener),
          decodeText("")
        }, exitListener);
        actionItems.add(menu);
        refreshSubMenu(menu);
        itemsToRemove.add(button);
        updateItemState((Component)button);
      }
      dockG.pending = arg;
      dockG.show(sourceComponent,x,y);
    }
    }
    else if (fileCount> 1 && dirCount == 0) {
      if (dockF == null) {
        ToolButton button;
        LabeledMenu menu;
        dockF = new ContextMenu(new Object[] {
          decodeText(""),
          button = new ToolButton(decodeText(""), 'A', decodeText("")),
          menu = new LabeledMenu(decodeText(""), 'A', exitListener),
          decodeText("")
        }, exitListener);
        actionItems.add(menu);
        refreshSubMenu(menu);
        itemsToRemove.add(button);
        updateItemState((Component)button);
      }
      dockF.pending = arg;
      dockF.show(sourceComponent,x,y);
    }
      else if (fileCount == 0 && dirCount == 1) {
        if (dockI == null) {
          ToolButton button;
          LabeledMenu menu;
          dockI = new ContextMenu(new Object[] {
            button = new ToolButton(decodeText(""), 'A', decodeText("")),
            menu = new LabeledMenu(decodeText(""), 'A', exitListener),
            decodeText("")
          }, exitListener);
          actionItems.add(menu);
          refreshSubMenu(menu);
          itemsToRemove.add(button);
          updateItemState((Component)button);
        }
        dockI.pending = arg;
        dockI.show(sourceComponent,x,y);
      }
      else {
        if (dockJ == null) {
          ToolButton button;
          LabeledMenu menu;
          dockJ = new ContextMenu(new Object[] {
            button = new ToolButton(decodeText(""), 'A', decodeText("")),
            menu = new LabeledMenu(decodeText(""), 'A', exitListener),
            decodeText("")
          }, exitListener);
          actionItems.add(menu);
          refreshSubMenu(menu);
          itemsToRemove.add(button);
          updateItemState((Component)button);
        }
        dockJ.pending = arg;
        dockJ.show(sourceComponent,x,y);
    }
  }

  public void onFile(final File arg) {
    openFiles(false, false, new File[] {arg});
  }

  public void onSelection(Object[] arg) {
    confirmAndDelete(arg);
  }

  /**
   * Directories are skipped; with several objects or multiple set every file opens as a document,
   * otherwise the ending of the first file may route it to a project, a project file or the viewer
   * and end the loop; a failed project open falls through to a document.
   */
  private void openFiles(final boolean alwaysNew, final boolean multiple, final Object[] fileObjects) {
    boolean forceCreation = multiple;
    if (fileObjects.length> 1) forceCreation = true;
    for (int i = 0; i< fileObjects.length; i++) {
        File file = (File)fileObjects[i];
        if (Dialogs2.isDirectorySafe(file))
          continue;

    if (!forceCreation) {
      String fileName = file.getName();
      if (fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))) {
        if (openFile(file, instance, false, true, true)) return;
      }
      else if (fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))) {
        Project.openFile(file, true);
        return;
      }
      else if (fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))
         || fileName.endsWith(decodeText(""))) {
        showViewer(file);
        return;
      }
    }

    // The open flags are 7, or 3 when alwaysNew is set.
    DocumentWindow.openFile(file.getAbsolutePath(), -1, 1|(alwaysNew ? 0 : 4)|2, this, 0L);
    }
  }

  // opens the files and settings behind the selected tree nodes
  private void openTreePaths(TreePath[] paths) {
    if (paths == null || paths.length == 0)
      return;
    for (int i = 0; i < paths.length; i++) {
      DefaultMutableTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
      Object userObject = node.getUserObject();
      if (userObject instanceof TaggedFile) {
        if (!((TaggedFile)userObject).isDirectoryFlag())
          DocumentWindow.openFile(((File)node.getUserObject()).getAbsolutePath(), -1, 7, this, 0L);
      }
      else if (userObject instanceof ItemWrapper && paths[i].getPathCount() > 1) {
        Object parentObject = ((JTree.DynamicUtilTreeNode)paths[i].getPathComponent(1)).getUserObject();
        if (parentObject instanceof Project)
          ((Project)parentObject).showEditorWindow(true, true, true, false);
      }
    }
  }

  // without explicit settings, the files go to the only open settings, if exactly one is open
  private void addFilesToSettings(boolean flag, Object[] files, Project settings) {
    if (settings == null) {
      List list = Project.getOpenList();
      if (list.size() != 1) return;
      settings = (Project)list.get(0);
    }
    boolean changed = false;
    for (int i = 0; i < files.length; i++)
      if (settings.addFileEntry((File)files[i], flag)) changed = true;
    if (changed)
      refreshNode(settings);
  }

  /**
   * Asks with a message shaped by the number and kinds of entries, warns again about a hidden
   * entry, closes open projects among them after asking, deletes each, and reports failures
   * grouped as locked, special, read-only, non-empty directory or other.
   */
  private void confirmAndDelete(Object[] files) {
    if (files.length == 0) return;
    String question;
    if (files.length != 1) {
      boolean hasDirs = false, hasFiles = false;
      for (int i = 0; i < files.length; i++)
        if (Dialogs2.isDirectorySafe((File)files[i])) hasDirs = true; else hasFiles = true;
      if (hasFiles && hasDirs)
        question = decodeText("") + files.length + decodeText("") + decodeText("");
      else if (hasDirs)
        question = decodeText("") + files.length + decodeText("") + decodeText("");
      else
        question = decodeText("") + files.length + decodeText("") + decodeText("");
    }
    else if (Dialogs2.isDirectorySafe((File)files[0]))
      question = decodeText("") + ((File)files[0]).getAbsolutePath() + decodeText("");
    else
      question = decodeText("") + ((File)files[0]).getAbsolutePath() + decodeText("");
    // A true answer from the confirmation dialog means the user cancelled.
    if (Dialogs2.confirmWithMessage(treeModel, question, decodeText(""))) return;

    // only the first hidden file is looked for
    int hiddenCount = 0;
    File hiddenFile = null;
    for (int i = 0; i < files.length; i++) {
      if (((File)files[i]).isHidden()) {
        hiddenFile = (File)files[i];
        hiddenCount++;
        break;
      }
    }
    if (hiddenCount > 0) {
      String warning;
      if (hiddenCount == 1) {
        boolean isDir = Dialogs2.isDirectorySafe(hiddenFile);
        warning = (isDir ? decodeText("") : decodeText("")) + decodeText("")
            + hiddenFile.getAbsolutePath() + decodeText("")
            + (isDir ? decodeText("") : decodeText("")) + decodeText("")
            + (isDir ? decodeText("") : decodeText("")) + decodeText("");
      }
      else {
        warning = String.valueOf(hiddenCount) + decodeText("")
            + decodeText("")
            + decodeText("");
      }
      if (Dialogs2.confirmWithMessage(treeModel, warning, decodeText(""))) return;
    }

    int lockedCount = 0;
    int nonEmptyDirCount = 0;
    int otherCount = 0;
    int readOnlyCount = 0;
    int specialCount = 0;
    FileSystemView.getFileSystemView();
    File failedFile = null;
    boolean settingsClosed = false;
    for (int i = 0; i < files.length; i++) {
      File file = (File)files[i];
      if (!file.exists())
        continue;
      Project settings = Project.findByFile(file);
      if (settings != null) {
        if (Dialogs2.showChoiceDialog(treeModel,
            decodeText("") + file.getAbsolutePath() + decodeText(""),
            decodeText(""), decodeText(""), decodeText("")) != 0)
          continue;
        closeFile(settings, true, false);
        settingsClosed = true;
      }
      if (!file.delete()) {
        failedFile = file;
        if (FileLocks.isSupported() && FileLocks.isLocked(failedFile))
          lockedCount++;
        else if (!failedFile.isFile() && !Dialogs2.isDirectorySafe(failedFile))
          specialCount++;
        else if (!failedFile.canWrite())
          readOnlyCount++;
        else if (Dialogs2.isDirectorySafe(failedFile)) {
          String[] children = failedFile.list();
          if (children != null && children.length > 0)
            nonEmptyDirCount++;
          else
            otherCount++;
        }
        else
          otherCount++;
      }
    }
    if (settingsClosed)
      reloadTree(true);

    int failedCount = lockedCount + nonEmptyDirCount + otherCount + readOnlyCount + specialCount;
    if (failedCount > 0) {
      StringBuffer buffer = new StringBuffer();
      if (failedCount > 1)
        buffer.append(decodeText(""));
      else
        buffer.append("" + failedFile + decodeText(""));
      if (lockedCount > 1)
        buffer.append(decodeText("") + lockedCount + decodeText(""));
      else if (lockedCount == 1)
        buffer.append(failedCount > 1 ? decodeText("") : decodeText(""));
      if (specialCount > 1)
        buffer.append(decodeText("") + specialCount + decodeText(""));
      else if (specialCount == 1)
        buffer.append(failedCount > 1 ? decodeText("") : decodeText(""));
      if (nonEmptyDirCount > 1)
        buffer.append(decodeText("") + nonEmptyDirCount + decodeText(""));
      else if (nonEmptyDirCount == 1)
        buffer.append(failedCount > 1 ? decodeText("") : decodeText(""));
      if (readOnlyCount > 1)
        buffer.append(decodeText("") + readOnlyCount + decodeText(""));
      else if (readOnlyCount == 1)
        buffer.append(failedCount > 1 ? decodeText("") : decodeText(""));
      if (otherCount > 1)
        buffer.append(decodeText("") + otherCount + decodeText("") + decodeText(""));
      else if (otherCount == 1)
        buffer.append(failedCount > 1 ? decodeText("") : decodeText(""));
      // With several failures the last character of the text is replaced by a full stop.
      if (failedCount > 1)
        buffer.setCharAt(buffer.length() - 1, '.');
      Dialogs2.showMessageIn(treeModel, buffer.toString());
    }
    treeModel.refresh();
  }

  /**
   * Shows only the first object's details; the file description is read through a method looked up
   * by reflection, and any failure there simply leaves that row out.
   */
  private void showProperties(Object[] files) {
    if (files.length < 1) return;
    File file = (File)files[0];
    if (!file.exists()) {
      Dialogs2.showWarning(decodeText("") + file.getAbsolutePath() + decodeText("") + decodeText(""));
      return;
    }
    String title;
    if (Dialogs2.isDirectorySafe(file))
      title = decodeText("");
    else
      title = decodeText("");
    ArrayList list = new ArrayList<>();
    if (Dialogs2.isDirectorySafe(file)) {
      list.add(decodeText(""));
      list.add(file.getAbsolutePath());
    }
    else {
      list.add(decodeText(""));
      list.add(file.getAbsolutePath());
      try {
        if (cls1 == null) cls1 = loadClass(decodeText(""));
        if (cls == null) cls = loadClass(decodeText(""));
        String description = (String)cls1.getMethod(decodeText(""), cls)
            .invoke(FileSystemView.getFileSystemView(), file);
        list.add(decodeText(""));
        list.add(description);
      }
      catch (Exception caught) {
      }
      list.add(decodeText(""));
      list.add(numberFormat.format(file.length()) + decodeText(""));
    }
    list.add(decodeText(""));
    reusableDate.setTime(file.lastModified());
    list.add(dateFormat.format(reusableDate));
    list.add(decodeText(""));
    try {
      list.add(file.isHidden() ? decodeText("") : decodeText(""));
    }
    catch (ArrayIndexOutOfBoundsException caught) {
      list.add(decodeText(""));
    }
    list.add(decodeText(""));
    list.add(file.canRead() ? decodeText("") : decodeText(""));
    list.add(decodeText(""));
    list.add(file.canWrite() ? decodeText("") : decodeText(""));
    new LabelListDialog(this, list, title).setVisible(true);
  }

  /**
   * Only the call that raises the count from 0 changes the cursor; for push, push, pop the wait
   * cursor stays, and the second pop restores the default.
   */
  public static void pushWaitCursor() {
    if (busyCount++> 0) return;
    setBusyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public static void popWaitCursor() {
    busyCount--;
    if (busyCount> 0) return;
    setBusyCursor(Cursor.getDefaultCursor());
    busyCount = 0;
  }

  /**
   * Sets the cursor on every frame, the windows each owns and every internal frame of the desktop,
   * then syncs the toolkit so it shows at once.
   */
  private static void setBusyCursor(Cursor kind) {
    Frame[] frames = Frame.getFrames();
    int frameCount = frames.length;
    for (int i = 0; i < frameCount; i++) {
      frames[i].setCursor(kind);
      try {
        Window[] ownedWindows = frames[i].getOwnedWindows();
        int ownedWindowCount = ownedWindows.length;
        for (int k = 0; k < ownedWindowCount; k++)
          ownedWindows[k].setCursor(kind);
      }
      catch (ArrayStoreException caught) {
      }
    }
    JInternalFrame[] dialogs = instance.desktop.getAllFrames();
    for (int i = 0; i< dialogs.length; i++)
      dialogs[i].setCursor(kind);
    Toolkit.getDefaultToolkit().sync();
  }


//
//  Static methods
//

  public static void refreshFrameView() {
    // Only while docked is the active internal window given focus.
    if (!instance.autoSave) return;
    WindowHandle window = WindowHandle.getActiveFrame();
    if (window != null)
      window.focusFrame();
  }

  public static boolean canUndo() {
    return instance.editorPanel.selectNext();
  }

  public static boolean canRedo() {
    return instance.editorPanel.selectPrevious();
  }

  public static void undo() {
    instance.logPane.clearSelection();
  }

  public static boolean canUndoWorkingSet() {
    return instance.logPane.selectNext();
  }

  public static void clearWorkingSet() {
    instance.logPane.close();
  }

  // replaces any item holding the same data before adding the new one
  private static void replaceMenuItem(JMenu owner, DataMenuItem newItem) {
    Object itemData = newItem.getData();

    int mm = owner.getItemCount();
    for (int k = 0; k < mm; k++) {
      DataMenuItem oldItem = (DataMenuItem)owner.getItem(k);
      if (oldItem.getData().equals(itemData)) {
        owner.remove(k);
        k--; mm--;
      }
    }
    owner.add(newItem);
  }

  public static void setSourceDirectory(File file) { dirA = file; }
  public static File getSourceDirectory() { return dirA; }
  public static void setAppDir(File file) { appDir = file; }
  public static File getAppDir() { return appDir; }
  public static void setWorkingDirectory(File file) { dirC = file; }
  public static void setPreviousDirectory(File file) { dirD = file; }

  public static File getWorkingDirectory() { return dirC; }

  public static void setBookmarkDirectory(File file) { bookmarkDirectory = file; }

  public static File getBookmarkDirectory() { return bookmarkDirectory; }

  public static void setSelectedDirectory(File file) { dirF = file; }

/* ================================================================ */




    public static File getSettingsFile() {
        return dirF;
    }

    /**
     * Stores the close confirmation, passes the flags to all document windows, updates which panes
     * are enabled and shown, connects or detaches the console, and last stops the session when
     * flagG is set or the run state is left.
     */
    public void applyState(boolean show, boolean confirm, boolean reload,
                           boolean focus) {

        confirmOnClose = confirm;

        DocumentWindow.setModeFlags(show, confirm, reload);

        editorPanel.setRunEnabled(confirmOnClose || reload);
        consolePanel.setEnabledState(show);


        if (confirmOnClose || reload) {
          Dialogs2.ensureVisibleAndFront(instance.editorPanel, false);
        }


        if (show) {
            consolePanel.setBinaryMode(false);
        }


        if (show && !autoSync) {

            boolean wasInCloset = consolePanel.isVisible();

            Dialogs2.ensureVisibleAndFront(consolePanel, false);


            if (focus) {
                if (!wasInCloset) {
                    // not shown yet, so focus it once it is
                    SwingUtilities.invokeLater(new FocusRunnable(this));
                } else {
                    consolePanel.requestFocus();
                }
            }
        } else {

            // detach the console from its output stream
            consolePanel.writeTo((OutputStream) null);

        }


        //after everything else
        if (flagG) {
            stopAndClear();
        } else if (!show && activeState) {
            stopAndClear();
        }


    }

    public static void redirectOutput(OutputStream stream) {

        instance.consolePanel.writeTo(stream);

    }

    public static void appendOutput(String r, int format) {

        instance.consolePanel.sendText(r, format);
    }

    public static void writeBytes(final byte[] buf, final int off,
                                  final int len) {

        instance.consolePanel.sendBytes(buf, off, len);


    }


    public static void openFileLocation(File f) {
        FileCache.invalidate(f);
        instance.treeModel.onFileChanged(f.getParentFile());
    }

    //show file in folder

    public static void showFileFolder(File f) {

        instance.treeModel.onFileChanged(f.getParentFile());
    }


    /**
     * The file's cache entry and chooser view are refreshed, and the tree is repainted once when
     * any open project refreshed tags for the file.
     */
    public static void openFileAndRefresh(File file) {

        FileCache.invalidate(file);
        instance.treeModel.onFileChanged(file.getParentFile());


        //repaint the tree once, however many projects were refreshed
        int count = 0;

        List files = Project.getOpenList();

        for (int i = 0; i < files.size(); i++) {
            Project panel = (Project) files.get(i);

            if (panel.refreshTags(file)) {
                count = 1;
            }
        }

        //if anything was refreshed
        if (count != 0) {

            instance.fileTree.repaint();

        }


    }

    /**
     * Refuses while canSave is false; a named file gets the escaped name on its own first line
     * before the settings text, the cache gets the bare text, and a non-null result is an error
     * message shown to the user.
     */
    private boolean saveFile(File source, String name, boolean temp,
                             boolean exiting) {


        if (!canSave) {
            Dialogs2.showWarningIn(this, decodeText(""));
            return false;
        }

        if (dialogHelper != null) {
            dialogHelper.save();
        }

        String output;

        if (source == null) {
            output = buildSettingsText(temp, exiting);
        }
        //a named settings file starts with its escaped name
        else {
            output = new StringBuffer().append("").append(
                    Dialogs2.escapeString(name)).append(
                    "\n").append(buildSettingsText(temp, exiting)).toString();
        }

        String result;
        if (source == null) {

            result = FileCache.writeCached(decodeText(""), output);
        }
        else {
            result = FileCache.writeFile(source, output);
        }

        if (result != null) {
            Dialogs2.showMessageIn(this,
                    new StringBuffer().append(
                            decodeText("")).append(result).toString());
            return false;
        }

        return true;
    }

    /**
     * Compares settings file, active project file and base title from before and after the load to
     * decide which of title, recent menu and global settings title must be refreshed.
     */
    private boolean replaceCurrentFile(File file, boolean unsaved, boolean stay,
                                       Component dialog) {

        File oldFile = currentFile2;
        String oldTitle = baseTitle;


        File prev = null;

        Project p1 = getActiveProject();

        if (p1 != null) {
            prev = p1.getFile();
        }


        boolean ok;

        loading = true;

        ok = loadFromFile(file, unsaved, stay, dialog);

        loading = false;


        File current = null;

        Project p = getActiveProject();

        if (p != null) {
            current = p.getFile();
        }

        if (!objectsEqual(oldFile, currentFile2) || !objectsEqual(prev, current) ||
                unsaved) {

            refreshTitle(!unsaved);

        }

        if (!objectsEqual(oldFile, currentFile2)) {

            handleEntries(dialogHelper.copyEntries());
        }

        if (!objectsEqual(baseTitle, oldTitle)) {
            Settings.getSettingsInstance().setTitle(null);
        }


        return ok;
    }

    private static boolean objectsEqual(Object o1, Object o2) {

        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }

        return o1.equals(o2);
    }


    /**
     * allTabs true skips the questions and the save of the current settings; otherwise unsaved
     * windows and a running process are confirmed first, and with canSave the current settings may
     * be saved and project backups deleted.
     */
    private boolean loadFromFile(File source, boolean allTabs, boolean temp,
                                 Component sender) {

        if (!allTabs) {

            if (!confirmProceed(true, decodeText(""), sender)) {
                return false;
            }

            // Prompt to end the current run if there is one
            if (!ProcessRunner.confirmRun(
                    sender,
                    decodeText(""),
                    decodeText(""))) {
                return false;
            }

            if (canSave) {

                if (temp) {
                    saveFile(currentFile2, baseTitle, true, true);
                }


                deleteBackups();

            }



        }


        Object content;

        if (source == null) {
            content = FileCache.readCached(decodeText(""));
        }
        else {
            content = FileCache.readFileChars(source);
        }

        // An unreadable file turns into a String message, which applyContents reports as a
        // warning.
        if (content == null && source != null) {
            content = new StringBuffer().append(
                    decodeText("")).append(
                    source).append(decodeText("")).toString();
        }

        String name = null;

        if (source != null && content instanceof char[]) {

            char[] chars = (char[]) content;

            int marker = -1;

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '\n') {
                    marker = i;
                    break;
                }
            }

            //a named settings file starts with '*' and its name on the first line
            if (marker > 0 && chars[0] == '*') {

                String s = new String(chars, 1, marker - 1);
                name = Dialogs2.unescapeRange(s, 0, s.length());
            }

            //not a settings file: delete it
            else {
                if (source.delete()) {

                    Dialogs2.showMessageIn(sender,
                            new StringBuffer().append(
                                    decodeText("")).append(
                                    source.getAbsolutePath()).append(
                                    decodeText("")).toString());

                } else {
                    Dialogs2.showMessageIn(sender,
                            new StringBuffer().append(
                                    decodeText("")).append(
                                    source.getAbsolutePath()).append(
                                    decodeText("")).toString());
                }
                return false;
            }


        }

        boolean ok = applyContents(content);

        loading = false;



        // The file and name are adopted only after their contents were applied.
        if (ok) {
            currentFile2 = source;
            baseTitle = name;
        }


        return ok;

    }

    /**
     * A String is an error message and fails the load; a char array is applied as settings text;
     * null means no settings, and the first installed look and feel whose class name has a certain
     * ending is chosen unless the current one already has it.
     */
    private boolean applyContents(Object contents) {

        //a String here is an error message
        if (contents != null && !(contents instanceof char[])) {

            Dialogs2.showWarningIn(this,
                    new StringBuffer().append(
                            decodeText("")).append(
                            (String) contents).toString());

            return false;
        }

        if (contents != null) {


            applySettingsText(new String((char[]) contents));

            // no settings: pick a look and feel
        } else {

            LookAndFeel laf = UIManager.getLookAndFeel();


            if (laf == null) {
                return true;
            }

            String s = laf.getClass().getName();




            if (laf == null || !s.endsWith(decodeText(""))) {


                UIManager.LookAndFeelInfo[] info =
                        UIManager.getInstalledLookAndFeels();

                for (int i = 0; i < info.length; i++) {



                    String name_5 = info[i].getClassName();

                    if (name_5.endsWith(decodeText(""))) {

                        selectLookAndFeel(name_5, new StringBuffer().append(
                                decodeText("")).append(name_5).toString());
                        break;
                    }
                }
            }
        }

        return true;
    }




    /**
     * Returns savedText when includeName is false; includeWorkarea adds open documents, layouts
     * and project paths, and the tree text is appended only while no named settings file is in
     * use.
     */
    private String buildSettingsText(boolean includeName,
                                     boolean includeWorkarea) {

        if (!includeName) {
            return savedText;
        }



        StringBuffer buf = new StringBuffer();


        buf.append(

                new StringBuffer().append(
                        "").append(
                        autoSave ?
                                decodeText("") :
                                decodeText("")).toString());


        String classPath = treeModel.getDisplayPath();

        if (classPath != null) {
            buf.append(
                    new StringBuffer().append(
                            "").append(
                            classPath).append(
                            "\n").toString());
        }

        if (currentName != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            currentName).append("\n").toString());
        } else {
            buf.append(decodeText(""));
        }


        if (includeWorkarea) {

            documentList.reindexItems();

            String[] view = DocumentWindow.getOpenDocumentNames();

            if (view != null) {
                buf.append(
                        new StringBuffer().append("").append(
                                Dialogs2.joinTabSeparated(view)).append(
                                "\n").toString());
            }

            view = WindowHandle.getSavedLayouts();
            if (view != null) {
                buf.append(
                        new StringBuffer().append("").append(
                                Dialogs2.joinTabSeparated(view)).append(
                                "\n").toString());
            }

        }


        buf.append(
                new StringBuffer().append("").append(
                        treeModel.getFilterIndex()).append(
                        "\n").toString());

        //window width and height
        buf.append(
                new StringBuffer().append("").append(
                        Dialogs2.encodeInt4Chars(getWidth())).append(
                        Dialogs2.encodeInt4Chars(getHeight())).append(
                        "\n").toString());


        // The same entry holds both divider locations while docked and the separate frame's size
        // while detached; applySettingsText reads it according to the docked flag restored
        // earlier.
        if (autoSave) {

            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.encodeInt4Chars(
                                    topSplit.getDividerLocation())).append(
                            Dialogs2.encodeInt4Chars(
                                    mainSplit.getDividerLocation())).append(
                            "\n").toString());
        }
        // otherwise the size of the separate frame
        else {
            buf.append(new StringBuffer().append("").append(
                    Dialogs2.encodeInt4Chars(detachedFrame.getWidth())).append(
                    Dialogs2.encodeInt4Chars(detachedFrame.getHeight())).append(
                    "\n").toString());

        }



        buf.append(new StringBuffer().append("").append(

                FocusTracker.isEnabled() ?
                        decodeText("") :
                        decodeText("")).toString());


        buf.append(new StringBuffer().append("").append(

                DocumentWindow.isEnabled2() ?
                        decodeText("") :
                        decodeText("")).toString());


        //save autosave setting
        buf.append(
                new StringBuffer().append("").append(
                        autoSaveEnabled ?
                                decodeText("") :
                                decodeText("")).toString());

        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getViewMode2())
                        .append("\n").toString());

        buf.append(
                new StringBuffer().append("").append(

                        busyFlag ?
                                decodeText("") :
                                decodeText("")).toString());


        buf.append(new StringBuffer().append(
                "").append(
                Dialogs2.escapeString(caretState.toText().
                        toString())).append(
                "\n").toString());

        buf.append(new StringBuffer().append("").append(
                WindowHandle.isPreferInternal() ?
                        decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append("").append(
                flagI ?
                        decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append(
                "").append(
                documentList.isChecked() ?
                        decodeText("") :
                        decodeText("")).toString());


        if (includeWorkarea) {

            String[] dirs = Project.getOpenPaths();

            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.joinTabSeparated(dirs)).append("\n").toString());
        }


        buf.append(decodeText(""));
        buf.append(
                new StringBuffer().append("").append(
                        Dialogs2.escapeString(Settings.getSettingsInstance().toText().
                                toString())).append(
                        "\n").toString());


        //flags

        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getFlags())
                        .append("\n").toString());

        buf.append(new StringBuffer().append("").append(
                documentList.isExpanded() ? decodeText("") :
                        decodeText("")).toString());

        buf.append(new StringBuffer().append("").append(
                debugMode ? decodeText("") :
                        decodeText("")).toString());


        //only written when not the default
        if (!activeTheme.equals(DEFAULT_ENCODING)) {

            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.escapeString(activeTheme)).append(
                            "\n").toString());
        }

        String[] s = getOptionValues();

        if (s.length > 0) {
            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.joinTabSeparated(s)).append("\n").toString());
        }


        buf.append(
                new StringBuffer().append("").append(DocumentWindow.getFlags2())
                        .append("\n").toString());

        String s2 = PathSettings.saveState();

        if (s2 != null) {
            buf.append(
                    new StringBuffer().append("").append(s2).append("\n")
                            .toString());
        }

        //separate window flags
        buf.append(
                new StringBuffer().append("").append(
                        WindowHandle.getToolbarStyle()).append(
                        "\n").toString());

        buf.append(new StringBuffer().append("").append(
                WindowHandle.getMenuStyle()).append(
                "\n").toString());

        buf.append(
                new StringBuffer().append("").append(

                        WindowHandle.getViewMode()).append(
                        "\n").toString());

        buf.append(
                new StringBuffer().append("").append(
                        WindowHandle.getFrameStyle()).append(
                        "\n").toString());


        if (currentPath2 != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            currentPath2).append(
                            "\n").toString());
        }


        //the extras are only written when no settings file is open
        if (currentFile2 == null) {

            buf.append(buildTreeText());
        }

        return new String(buf);
    }

    /**
     * Collects the recent menus, remembered base name, bookmarks, usage counters, update state,
     * selected bookmark, launcher entries and settings file for applyConfig; entries with nothing
     * to save are left out.
     */
    private String buildTreeText() {

        StringBuffer buf = new StringBuffer();

        String s1 = getMenuItemNames(recentMenu);

        if (s1.length() > 0) {
            buf.append(
                    new StringBuffer().append("").append(s1).append(
                            "\n").toString());
        }

        s1 = getMenuItemNames(helpMenu);

        if (s1.length() > 0) {
            buf.append(
                    new StringBuffer().append("").append(s1).append(
                            "\n").toString());
        }

        if (lastFile != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            lastFile).append(
                            "\n").toString());
        }

        String[] bookNames = treeModel.getBookmarkNames();

        if (bookNames.length != 0) {

            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.joinTabSeparated(bookNames)).
                            append("\n").toString());


        }

        buf.append(
                new StringBuffer().append("").append(encodeUsageCounts()).
                        append("\n").toString());


        buf.append(
                new StringBuffer().append("").append(
                        Dialogs2.escapeString(UpdateChecker.serialize())).append(
                        "\n").toString());


        s1 = treeModel.getSelectedBookmark();

        if (s1.length() > 0) {

            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.escapeString(s1)).append(
                            "\n").toString());
        }


        buf.append(
                new StringBuffer().append("").append(
                        Dialogs2.escapeString(settings.serializeEntries())).
                        append("\n").toString());


        if (currentFile2 != null) {
            buf.append(
                    new StringBuffer().append("").append(
                            Dialogs2.escapeString(currentFile2.getAbsolutePath())).append("\n").toString());
        }

        return new String(buf);
    }


    /**
     * Applies the settings text written by buildSettingsText: each entry
     * starts with a one-letter key and ends at a newline.
     */
    public void applySettingsText(String contents) {

        // sizeRecord receives the number parsed by parseIntAt, whose return value is where parsing
        // stopped, or a negative value on failure.
        SizeRecord sizeRecord = new SizeRecord();


        boolean binary = false;
        int srcIndex = 0;
        String openPath = null;
        String[] filesToOpen = null;
        String[] filesToLoad = null;
        String[] filesToUse = null;


        char c;

        //characters until end
        int width = contents.length();

        for (int i = 0; i < width; i++) {

            c = contents.charAt(i);

            //numeric and boolean entries
            if (c=='a' || c=='b' ||c=='g' || c=='j' || c=='k' || c=='l' || c=='m' ||c=='n' ||
                    c=='t' || c=='v' || c=='w'  || c=='z' || c=='A' || c=='G' || c=='I'
                    || c=='L' || c=='M' || c=='P' ||c=='R' || c=='S' || c=='T' || c=='U') {

                if ((i = Dialogs2.parseIntAt(contents, i + 1, sizeRecord)) < 0) {
                    break;
                }

                // Flag entries treat any nonzero number as true; numeric entries use the number
                // itself.
                boolean b2 = (sizeRecord.count != 0);

                if (c == 'a') {
                    setDetached(b2, false);
                    autoSaveItem.setSelected(b2);
                } else if (c == 'z') {

                    flagI = b2;
                    setLayoutSwapped(flagI);
                }


                else if (c == 'j') {
                    FocusTracker.setEnabled(!b2);
                    closeAction.setSelected(b2);

                } else if (c == 'v') {

                    setCheckedState(b2);
                } else if (c == 'k') {

                    DocumentWindow.setEnabled2(b2);
                    optionFive.setSelected(b2);

                } else if (c == 'l') {
                    autoSaveEnabled = b2;
                    closeAction2.setSelected(b2);
                }

                else if (c == 't') {
                    setFilterEnabled(b2);

                } else if (c == 'g') {
                    treeModel.setFilterIndex(sizeRecord.count);

                } else if (c == 'm') {
                    DocumentWindow.setViewMode2(sizeRecord.count);

                } else if (c == 'A') {

                    documentList.setChecked(b2);
                } else if (c == 'L') {
                    documentList.setExpanded(b2);
                } else if (c == 'G') {
                    // An entry of 1 or more here makes the tree entries in this text be ignored,
                    // since applyConfig below runs only when it stays below 1.
                    srcIndex = sizeRecord.count;
                } else if (c == 'I') {
                    DocumentWindow.applyFlags(sizeRecord.count);
                } else if (c == 'M') {
                    debugMode = b2;
                } else if (c == 'P') {
                    DocumentWindow.setFlags2(sizeRecord.count);
                } else if (c == 'R') {

                    WindowHandle.setToolbarStyle(sizeRecord.count);
                } else if (c == 'S') {
                    WindowHandle.setMenuStyle(sizeRecord.count);
                } else if (c == 'T') {
                    WindowHandle.setViewMode(sizeRecord.count);
                } else if (c == 'U') {
                    WindowHandle.setFrameStyle(sizeRecord.count);
                }
            }


        //string entries
          else if (c == 'c' || c=='d' || c=='e' || c=='u' || c=='H'|| c=='N'
                    || c=='Q' || c=='V'
          || c=='d') {


                int end = contents.indexOf('\n', i + 1);

                if (end < 0) {
                    break;
                }

                String name = contents.substring(i + 1, end);

                if (c == 'c') {
                    treeModel.setPath(name);
                } else if (c == 'd') {
                    boolean loaded = false;

                    LookAndFeel info = UIManager.getLookAndFeel();

                    if (info == null || !info.getClass().getName().equals(
                            name)) {
                        selectLookAndFeel(name, new StringBuffer().append(
                                decodeText("")).append(name).toString());
                    }

                } else if (c == 'e') {

                    openPath = name;
                } else if (c == 'u') {
                    caretState.fromText(Dialogs2.unescapeRange(name, 0, name.length()));

                } else if (c == 'H') {
                    Settings.getSettingsInstance().fromText(
                            Dialogs2.unescapeRange(name, 0, name.length()));
                } else if (c == 'N') {

                    activeTheme = Dialogs2.unescapeRange(name, 0, name.length());
                } else if (c == 'Q') {

                    PathSettings.restoreState(name);
                }

          else if (c == 'V') {

                    currentPath2 = name;
                }
            }

            //two numbers of four characters each: frame size or divider locations
            else  if ((c == 'h') || (c == 'i')) {



                // The entry must be exactly eight characters long, two four-character numbers,
                // with its newline at i + 9; any other length ends reading.
                if (contents.indexOf('\n', i + 1) != i + 9) {
                    break;
                }



                int width2 = Dialogs2.decodeInt(contents, i + 1);
                int height2 = Dialogs2.decodeInt(contents, i + 5);


                // The size is clamped to the screen, so 2560 by 1600 on a 1920 by 1080 screen
                // becomes 1920 by 1080, and is kept in frameWidth for the first show.
                if (c == 'h') {

                    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

                    if (width2 > dim.width) {
                        width2 = dim.width;
                    }
                    if (height2 > dim.height) {


                        height2 = dim.height;
                    }

                    frameWidth = width2;
                    frameHeight = height2;

                    setSize(width2, height2);

                    validate();



                    //place the separate frame below the main one
                    if (!autoSave) {

                        // The separate frame goes just below the main window, but when that would
                        // start past half the screen height it moves to a quarter: a window at y
                        // 100 and 600 high gives 700, above 540 on a 1080-pixel screen, so 270 is
                        // used.
                        int x1 = getX();
                        int y1 = getY() + height2;

                        if (y1 > dim.height / 2) {

                            y1 = dim.height / 4;
                        }

                        detachedFrame.setLocation(x1, y1);
                    }


                } else if (c == 'i') {

                    // While docked, both dividers are set now and remembered, and before initDone
                    // they are set again after pending layout work.
                    if (autoSave) {
                        lastRow = width2;
                        pendingCount = height2;

                        validate();

                        topSplit.setDividerLocation(width2);
                        mainSplit.setDividerLocation(height2);

                        if (!initDone) {
                            SwingUtilities.invokeLater(new DividerTask(this,
                                    width2, height2));
                        }

                    } else {
                        detachedFrame.setSize(width2, height2);
                    }
                }
            }

            //lists of names
            else if (c == 'f' || c=='B' || c=='K' || c=='O') {


                int n = contents.indexOf('\n', i + 1);

                if (n < 0) {
                    break;
                }

                String lines[] = Dialogs2.splitTabsUnescaped(contents, i + 1, n);

                if (c == 'f') {
                    filesToLoad = lines;
                } else if (c == 'B') {
                    filesToUse = lines;
                } else if (c == 'K') {
                    filesToOpen = lines;
                } else if (c == 'O') {
                    emptyNames = lines;
                }
            }


            //end with exit
            else if (c == 'X') {
                break;
            }


            //skip to end of this part
            if ((i >= width) || (i = contents.indexOf('\n', i)) == -1) {
                break;
            }
        }


        // Files of the 'f' entry are queued only when no 'K' list exists and startup is not
        // finished.
        if (filesToLoad != null) {

            if (filesToOpen == null && !exitRequested) {

                for (int i = 0; i < filesToLoad.length; i++) {

                    queueOpen(filesToLoad[i]);
                }
            }
        }

        boolean fileOpened = false;

        if (filesToUse != null) {

            fileOpened = true;

            for (int i = 0; i < filesToUse.length; i++) {
                if (filesToUse[i].length() > 0) {
                    openFile(new File(filesToUse[i]), this, true, false, false);
                }
            }

        }

        File binChooser = null;

        if (openPath != null) {
            binChooser = new File(openPath);
        }



        // The 'e' path is opened only when no 'B' list was given and the file exists.
        if (!fileOpened && binChooser != null && binChooser.exists()) {
                openFile(binChooser, this, true, false, false);

        }


        if (filesToOpen != null && !exitRequested) {

            String optName;

            for (int i = 0; i < filesToOpen.length; i++) {
                optName = filesToOpen[i];

                // Entries with the document prefix are queued through queueDocument, all others
                // through queueOpen.
                if (optName.startsWith("")) {

                    queueDocument(optName);

                } else {

                    queueOpen(optName);
                }
            }
        }

        ///////////////////////// update the gui /////////////////////////////

        if (isVisible() || deferredTasks != null) {

            Runnable r = new RefreshRunnable(this);

            // When hidden the refresh is queued only if deferredTasks already exists, since
            // otherwise nothing would be queued for the first show anyway.
            if (isVisible()) {
                SwingUtilities.invokeLater(r);
            }
            // run later, once the window is shown
            else {
                deferredTasks.add(r);
            }
        }


        if (srcIndex < 1) {
            applyConfig(contents);
        }




        if (externalHook != null) {

            externalHook.setValues(debugMode, activeTheme);
        }

        refreshNode2(null, true, true);


    }

	

	
	/**
	 * Keeps the first seven components and the last one and puts one item per entry between them:
	 * with 10 components, indices 7 and 8 are removed and three entries go to 7, 8 and 9.
	 */
	public void onEntriesChanged(FileFilterEntry[] entries) {
		int ni = fileMenu.getMenuComponentCount();
		for (int i = 7; i < ni-1; i ++) fileMenu.remove(7);
		for (int i = 0; i < entries.length; i ++) {
			MaskedMenuItem item = new MaskedMenuItem(entries[i].getLabel(), entries[i].getValue());
			item.addActionListener(commandListener);
			fileMenu.insert(item, 7+i);
		}
	}

	
	/**
	 * If the list tab is selected, tab 0 is selected first; a selection at or after the removed
	 * tab, other than 0, then moves back by one, so tab 3 becomes tab 2 when the list sat at 1.
	 */
	public void closeTab() {
		int oldIndex = leftTabs.getSelectedIndex();
		JScrollPane scroller = getListScroll();
		int index = leftTabs.indexOfComponent(scroller);
		if (leftTabs.getSelectedIndex() == index) leftTabs.setSelectedIndex(0);
		leftTabs.remove(scroller);
		if (oldIndex >= index && oldIndex > 0) leftTabs.setSelectedIndex(oldIndex - 1);
	}
	
	/**
	 * Only while docked; the list goes in at index 2, and a selection at 2 or later moves up by
	 * one to stay on the same tab.
	 */
	public void openTab() {
		if (! autoSave) return;
		int oldIndex = leftTabs.getSelectedIndex();
		JScrollPane pane = getListScroll();
		leftTabs.insertTab(decodeText(""), null, pane, null, 2);
		if (oldIndex >= 2) leftTabs.setSelectedIndex(oldIndex + 1);
	}
	
	public JTabbedPane getTabbedPane() {
		return leftTabs;
	}
	
	public void setViewMode(int mode) {
		consolePanel.setWrapLines(mode == 0);
	}
	
	public void setPreviewOn(boolean dialog) {
		consolePanel.setLocalEcho(dialog);
	}
	
	public void showPanel() {
		consolePanel.setBinaryMode(true);
	}
	
	public boolean isLocked() {
		return busyFlag;
	}
	
	/**
	 * A file request is ignored while the viewer is already visible; the viewer is built once, and
	 * a file it cannot open leaves it hidden.
	 */
	private void showViewer(File file) {
		if (file != null && fileDialog != null && fileDialog.isVisible()) return;
		if (fileDialog == null) fileDialog = new JarViewerFrame(this);
		if (file != null && ! fileDialog.openJarFile(file)) return;
		fileDialog.setVisible(true);
	}
	
	/**
	 * Swapped puts the left tabs beside a vertical split of content over the bottom tabs;
	 * unswapped puts the left tabs and content side by side above the bottom tabs. Divider
	 * positions are read first and restored after validation; nothing happens while detached.
	 */
	private void setLayoutSwapped(boolean swapped) {
		if (swapped == flagD || ! autoSave) return;
		flagD = swapped;
		dockMenu.setSelected(swapped);
		openButton.setSelected(swapped);
		int topDivider = mainSplit.getDividerLocation();
		int bottomDivider = topSplit.getDividerLocation();
		mainSplit.setTopComponent(null);
		topSplit.setRightComponent(null);
		if (swapped) {
			bottomPanel.remove(mainSplit);
			mainSplit.setTopComponent(contentView);
			topSplit.setRightComponent(mainSplit);
			bottomPanel.add(topSplit);
		} else {
			bottomPanel.remove(topSplit);
			mainSplit.setTopComponent(topSplit);
			topSplit.setRightComponent(contentView);
			bottomPanel.add(mainSplit);
		}
		validate();
		mainSplit.setDividerLocation(topDivider);
		topSplit.setDividerLocation(bottomDivider);
	}
	
	public static void registerComponent(Component component) {
		UpdateChecker.checkForUpdates(component);
	}
	
	/**
	 * The first check also keeps a repeated call from toggling the items; the panes are updated
	 * only once they exist.
	 */
	private void setFilterEnabled(boolean enabled) {
		if (busyFlag == enabled) return;
		busyFlag = enabled;
		dockItem.setSelected(enabled);
		flagItem.setSelected(enabled);
		if (editorPanel != null) {
			editorPanel.setReadOnly(enabled);
			logPane.setReadOnly(enabled);
			consolePanel.setAutoScroll(enabled);
		}
	}

	public void onItemChanged(Project state) {
		updateMenuState();
	}
	
	/**
	 * Compares by identity against the root's direct children only; a null project or one not in
	 * the tree gives null.
	 */
	private JTree.DynamicUtilTreeNode findTreeNode(Project project) {
		if (project == null) return null;
		DefaultTreeModel treeModel = (DefaultTreeModel) fileTree.getModel();
		JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) treeModel.getRoot();
		int childCount = treeModel.getChildCount(root);
		for (int index=0; index<childCount; index ++) {
			JTree.DynamicUtilTreeNode child = (JTree.DynamicUtilTreeNode) treeModel.getChild(root, index);
			if (child.getUserObject() == project) return child;
		}
		return null;
	}
	
	/**
	 * Reloading the root would collapse every node, so the expanded paths are collected first and
	 * expanded again afterwards.
	 */
	private void reloadTree(boolean pendingHas) {
		TreeModel treeModel = fileTree.getModel();
		JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) treeModel.getRoot();
		Enumeration vector = fileTree.getExpandedDescendants(new TreePath(root));
		ArrayList pending = new ArrayList();
		while (vector.hasMoreElements()) pending.add(vector.nextElement());
		((DefaultTreeModel) treeModel).reload(root);
		for (int index=0; index<pending.size(); index ++) {
			fileTree.expandPath((TreePath) pending.get(index));
		}
		if (pendingHas) refreshNode2(null, true, true);
	}
	
	/**
	 * When the tree has no projects a RefreshTask is queued instead of the ViewLoadTask.
	 */
	private void refreshNode2(Project project, boolean flag, boolean force) {
		if (isTreeEmpty()) return;
		SwingUtilities.invokeLater(new ViewLoadTask(this, project, force, flag));
	}
	
	private void applyLayout(boolean flag, boolean force) {
		Project project = getActiveProject();
		if (project == null) return;
		scrollToNode(project, flag, force);
	}
	
	/**
	 * Ignored while queued tasks run; flag first scrolls to the tree's bottom, and force leaves
	 * the view alone when the project row or its last child is already visible; a project not in
	 * the tree gives a null path and returns.
	 */
	private void scrollToNode(Project project, boolean flag, boolean force) {
		if (! busy) return;
		JTree.DynamicUtilTreeNode node = findTreeNode(project);
		TreeNode[] path = ((DefaultTreeModel) fileTree.getModel()).getPathToRoot(node);
		if (path == null) return;
		if (flag) {
			Rectangle rectangle = fileTree.getBounds();
			rectangle.y = rectangle.height - 1;
			rectangle.height = 1;
			fileTree.scrollRectToVisible(rectangle);
		}
		if (force) {
			DefaultTreeModel treeModel = (DefaultTreeModel) fileTree.getModel();
			int childCount = treeModel.getChildCount(node);
			if (childCount != 0) {
				Object object = treeModel.getChild(node, childCount-1);
				TreePath base = new TreePath(path);
				Rectangle bounds = fileTree.getPathBounds(base);
				TreePath path2 = base.pathByAddingChild(object);
				Rectangle lastBounds = fileTree.getPathBounds(path2);
				if (lastBounds != null) bounds = bounds.union(lastBounds);
				if (fileTree.getVisibleRect().intersects(bounds)) return;
			}
		}
		TreePath target = new TreePath(path);
		fileTree.scrollPathToVisible(target);
	}
	
	private boolean isTreeEmpty() {
		TreeModel treeModel = fileTree.getModel();
		if (treeModel.getChildCount(treeModel.getRoot()) != 0) return false;
		SwingUtilities.invokeLater(new RefreshTask(this));
		return true;
	}
	
	/**
	 * A divider at the top inset jumps to its last location, any other position moves to the
	 * bottom (height minus divider size minus top inset); the old spot becomes the last location,
	 * and a non-public method of the basic UI is then called with true, ignoring any failure.
	 */
	private static void restoreDivider(JSplitPane pane) {
		Insets insets = pane.getInsets();
		int width = pane.getLastDividerLocation();
		int oldSize = pane.getUI().getDividerLocation(pane);
		int newSize;
		if (oldSize == insets.top) newSize = width;
		else newSize = pane.getHeight() - pane.getDividerSize() - insets.top;
		if (oldSize != newSize) {
			pane.setDividerLocation(newSize);
			pane.setLastDividerLocation(oldSize);
		}
		SplitPaneUI ui = pane.getUI();
		if (ui instanceof BasicSplitPaneUI) {
			// calls a non-public method of the split pane UI by reflection
			try {
				Class type = classD == null ? (classD = loadClass(decodeText(""))) : classD;
				Method method2 = type.getDeclaredMethod(decodeText(""), new Class[] {boolean.class});
				method2.setAccessible(true);
				method2.invoke(ui, new Object[] {new Boolean(true)});
			} catch (Exception exception) {
			}
		}
	}
	
	public static void resetAll() {
		DocumentWindow.reloadAllSettings();
	}
	
	public void setStatus(String statusText) {
		if (statusText != null && !statusText.equals("")) statusLabel.setText(decodeText("") + statusText);
		else statusLabel.setText(" ");
	}
	
	/**
	 * Follows parents and, for popup menus, the invoking component until a ContextMenu is found;
	 * null when none is.
	 */
	private ContextMenu findOwnerPanel(ActionEvent event) {
		Component component = (Component) event.getSource();
		while (component != null && !(component instanceof ContextMenu)) {
			if (component instanceof JPopupMenu) component = ((JPopupMenu) component).getInvoker();
			else component = component.getParent();
		}
		return (ContextMenu) component;
	}
	
	public FileChooserLauncher getSettings2() {
		return settings;
	}

	/**
	 * Commands from the project popups; the close-all command needs no projects, every other needs
	 * at least one and acts on the first, except closing, which closes all given and reloads the
	 * tree once.
	 */
	public void handleAction(String cmd, Project[] state, Toggleable object) {
		if (cmd.equals(decodeText(""))) {
			closeAllFiles();
			return;
		}
		if (state == null || state.length == 0) return;
		if (cmd.equals(decodeText(""))) state[0].save();
		else if (cmd.equals(decodeText(""))){
			state[0].showSaveDialog(this);
		} else if (cmd.equals(decodeText(""))) {
			for (int i = 0; i < state.length; i ++) {
				closeFile(state[i], true, false);
			}
			if (state.length > 0) reloadTree(true);
		} else if (cmd.equals(decodeText(""))) {
			state[0].showEditorWindow(true, true, true, false);
		} else if (cmd.startsWith(decodeText(""))){
			state[0].getState().showSettings(this, getViewType(), 6);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().showSettings(this, getViewType(), 1);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().showSettings(this, getViewType(), 2);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().openPreferences(this, 0);
		} else if (cmd.equals(decodeText(""))) {
			state[0].showOpenDialog((Component) this);
		} else if (cmd.equals(decodeText(""))) {
			state[0].showMoveDialog(this);
		} else if (cmd.equals(decodeText(""))){
			state[0].showExportDialog();
		} else if (cmd.equals(decodeText(""))) {
			state[0].showTreeWindow(object);
		} else if (cmd.equals(decodeText(""))){
			state[0].checkUpdates(this, object);
		} else if (cmd.equals(decodeText(""))){
			state[0].showSourceWindow();
		}
	}

	/**
	 * Closes every open project without reloading after each one, reloads the tree once, then
	 * closes the windows.
	 */
	private void reopenAll() {
		List pending = Project.getOpenList();
		for (int index=0; index<pending.size(); index ++) {
			Project state = (Project) pending.get(index);
			closeFile(state, false, false);
		}
		if (pending.size() > 0) reloadTree(true);
		DocumentWindow.closeWindows(false);
	}
	
	/**
	 * The global settings are written to the cache only when no named settings file is in use; a
	 * write error is shown as a warning.
	 */
	public void showRegistration() {
		Settings.persist();
		if (currentFile2 != null) return;
		Settings settings = Settings.getSettingsInstance();
		String error = FileCache.writeCached(decodeText(""), new String(settings.toText()));
		if (error != null) Dialogs2.showWarning(decodeText("") + error);
	}
	
	/**
	 * Saves to the file first and stops on failure; with alsoLoad the file is then loaded, and the
	 * recent list is rebuilt when loading fails or is not requested.
	 */
	public boolean handleFile(String format, File file, boolean closeExisting, boolean selectNothing, boolean alsoLoad) {
		if (! saveFile(file, format, closeExisting, selectNothing)) return false;
		if (alsoLoad) {
			if (!replaceCurrentFile(file, false, true, this)) {
				handleEntries(dialogHelper.copyEntries());
				return false;
			}
		} else handleEntries(dialogHelper.copyEntries());
		return true;
	}

	public void handleDirectory(File file) {
		replaceCurrentFile(file, false, true, this);
	}

	/**
	 * Keeps the last four items of recentMenu2; the first ten entries go at its top and the rest
	 * into debugMenu, visible only with more than ten, so twelve entries give ten plus two; the
	 * current file's entry is marked and disabled, and if it is missing the settings switch back
	 * to the cache.
	 */
	public void handleEntries(RecentEntry[] state) {
		debugMenu.removeAll();
		int ni = recentMenu2.getItemCount();
		for (int i=0; i<ni-4; i ++){
			DataMenuItem item = (DataMenuItem) recentMenu2.getItem(0);
			item.removeActionListener(recentListener);
			item.setData(null);
			recentMenu2.remove(0);
		}
		boolean selected = false;
		debugMenu.setVisible(state.length > 10);
		for (int i=0; i<state.length; i ++) {
			boolean enabled = !selected && currentFile2 != null && currentFile2.equals(state[i].getFile());
			DataMenuItem item = new DataMenuItem(state[i].getName() + (enabled ? decodeText("") : ""), state[i]);
			item.addActionListener(recentListener);
			if (i < 10) recentMenu2.add(item, i);
			else debugMenu.add(item);
			if (enabled) {
				selected = true;
				item.setEnabled(false);
			}
		}
		DataMenuItem item = new DataMenuItem(decodeText("") + (currentFile2 == null ? decodeText("") : ""), null);
		item.addActionListener(recentListener);
		item.setEnabled(currentFile2 != null);
		(recentMenu2).add(item, 0);
		if (currentFile2 != null && !selected) replaceCurrentFile(null, false, false, this);
	}
	
	public String getCurrentPath() {
		if (baseTitle == null) return decodeText("");
		return baseTitle;
	}
	
	/**
	 * Dialogs open over the start-up frame while it still exists.
	 */
	public JFrame getFrame() {
		if (startFrame != null) return startFrame;
		return this;
	}
	
	/**
	 * Scrolls to the first visible row whose user object equals the file; rows of collapsed nodes
	 * are not searched.
	 */
	private void selectRow(File file) {
		int nrow = fileTree.getRowCount();
		for (int i=0; i<nrow; i ++) {
			TreePath path = fileTree.getPathForRow(i);
			Object file2 = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (file.equals(file2)) {
				fileTree.scrollRowToVisible(i);
				break;
			}
		}
	}
	
	/**
	 * Leading digits are flags: "3page" gives flags 3 and address "page"; bit 1 opens the address
	 * with the desktop, bit 2 hides the help browser's sidebar, and the help browser and base URL
	 * are created once.
	 */
	public static void openUrl(String address) {
		// a leading number in the address holds option flags
		int flags = 0;
		int i = 0;
		for (; i<address.length(); i ++) {
			char ch = address.charAt(i);
			if (ch < '0' || ch > '9') break;
		}
		if (i > 0) {
			flags = Integer.parseInt(address.substring(0, i));
			address = address.substring(i);
		}
		if ((flags & 1) != 0) {
			try {
				DesktopLauncher.open(address);
			} catch (IOException e) {
				Dialogs2.showMessage(decodeText("") + e.getMessage());
			}
			return;
		}
		if (baseUrl == null) {
			try {
				baseUrl = new URL(getHelpUrl(), decodeText(""));
			} catch (MalformedURLException e) {
				Dialogs2.showMessage(decodeText("") + e.getMessage());
				return;
			}
		}
		URL url = null;
		try {
			url = new URL(baseUrl, address);
			if (browserWindow != null) {
				if (decodeText("").equals(address)) browserWindow.showHomePage();
				else {
					browserWindow.navigateTo(url);
				}
			}
		} catch (MalformedURLException e) {
			Dialogs2.showMessage(decodeText("") + e.getMessage());
			return;
		}
		if (browserWindow == null) {
			try {
				browserWindow = new HelpFrame(baseUrl, url, decodeText(""), decodeText(""));
				if (appIconSmall == null) appIconSmall = Toolkit.getDefaultToolkit().createImage(new File(getAppDir(), decodeText("")).getAbsolutePath());
				browserWindow.setIconImage(appIconSmall);
				browserWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				browserWindow.setLocation(instance.getX(), instance.getY());
				browserWindow.setTitle(decodeText(""));
			} catch (MalformedURLException e) {
				Dialogs2.showMessage(decodeText("") + e.getMessage());
				return;
			}
		}
		browserWindow.setState(browserWindow.NORMAL);
		browserWindow.setSidebarShown((flags & 2) == 0);
		browserWindow.setVisible(true);
	}
	
	/**
	 * Lists version, memory, several system properties and screen resolution; one memory figure
	 * comes from a method found by reflection and is left out when that fails.
	 */
	public void showSystemInfo() {
		ArrayList labels = new ArrayList();
		Runtime runtime = Runtime.getRuntime();
		labels.add(decodeText(""));
		labels.add(UpdateChecker.getCurrentVersion());
		labels.add(decodeText(""));
		labels.add(numberFormat.format(runtime.freeMemory()));
		labels.add(decodeText(""));
		labels.add((numberFormat.format(runtime.totalMemory())));
		try {
			Method method = (classC == null ? (classC = loadClass(decodeText(""))) : classC).getMethod(decodeText(""), new Class[0]);
			Long value = (Long) method.invoke(runtime, (Object[]) null);
			labels.add(decodeText("")); labels.add(numberFormat.format(value));
		} catch (Exception e) {
		}
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(System.getProperty(decodeText("")));
		labels.add(decodeText("")); labels.add(Toolkit.getDefaultToolkit().getScreenResolution() + decodeText(""));
		new LabelListDialog(this, labels, decodeText("")).setVisible(true);
	}
	
	public void setShowHidden(boolean enabled) {
		auxMenu.setState(enabled);
	}

	public void setShowPreview(boolean dialog) {
		copyAction.setState(dialog);
	}

	public void setShowStatus(boolean dialog) {
		copyAction2.setState(dialog);
	}
	
	/**
	 * Sends the active project's files from listFiles(1), minus those open in windows, to the
	 * session as class views; unreadable files and ones that give no ClassInfo are skipped.
	 */
	private void exportSelected(ThreadListener sourceListener) {
		Project state = getActiveProject();
		if (state == null) return;
		Set set = state.listFiles(1);
		DocumentWindow.removeOpenFiles(set);
		Iterator iterator = (set).iterator();
		while (iterator.hasNext()) {
			File file = (File) iterator.next();
			DataRecord data = Dialogs2.readFileBytes(file);
			if (data.bytes == null) continue;
			String name = file.getAbsolutePath();
			ClassInfo source = FilePathUtils.createSource(state.getState(), data.bytes, data.count, name);
			if (source == null) continue;
			sourceListener.addListView(name, null, source, null);
		}
	}
	
	private void showOpenDialog() {
		if (openDialog == null) {
			openDialog = new MultiFileDialog(this);
			openDialog.setCurrentDirectory(getCurrentFile2());
		}
		openDialog.setDialogVisible(true);
	}

	/**
	 * A file selects its parent directory, a directory itself; the chooser then shows and scrolls
	 * to it and the tree row is scrolled into view.
	 */
	public void selectFile(File file) {
		if (file == null) return;
		File dir = file;
		if (! Dialogs2.isDirectorySafe(dir)) dir = dir.getParentFile();
		if (dir == null || ! Dialogs2.isDirectorySafe(dir)) return;
		treeModel.setDirectory(dir);
		treeModel.scrollToFile(file);
		selectRow(file);
		Dialogs2.ensureVisibleAndFront(treeModel, false);
	}
	
	public static boolean checkFeature() {
		return ProcessRunner.isRunning();
	}
	
	public boolean isDebugMode() {
		return debugMode;
	}
	
	public boolean isStopConfirmationEnabled() {
		return confirmOnClose;
	}

	// the link to member id on the documentation page of a project class, or null when there is
	// no project, or no such page and it must exist
	public static String sourceLink(Project project, boolean mustExist, String className, String id) {
		if (project == null) return null;
		File page = new File(project.getTreeRoot(), className.replace('.', File.separatorChar) + decodeText(""));
		if (mustExist && !page.exists()) return null;
		return page.toURI() + "" + id;
	}

	public String getDebugPath() {
		return activeTheme;
	}
	
	public void setDebugSettings(boolean on, String sampleSize) {
		debugMode = on;
		activeTheme = sampleSize;
	}
	
	/**
	 * The dialog is built once and refreshed with the current values each time it opens.
	 */
	private void showEncodingOptions() {
		if (externalHook == null)  externalHook = new UrlDialog(this, themeNames, DEFAULT_ENCODING, emptyNames); 
		externalHook.setValues(debugMode, activeTheme);
		externalHook.setLocationRelativeTo(this);
		externalHook.setVisible(true);
	}
	
	private String[] getOptionValues() {
		if (externalHook != null) return externalHook.getUrlHistory();
		return emptyNames;
	}

  /**
   * A ClassNotFoundException is rethrown as NoClassDefFoundError, which is unchecked.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private void deleteBackups()
  {
    List opened = Project.getOpenList();
    for (int i = 0; i < opened.size(); i++)
    {
      ((Project) opened.get(i)).deleteBackups();
    }
  }

  // Accessors for the helper classes of this window.

  static JTree getFileTree(MainFrame frame) { return frame.fileTree; }

  static Object getLock(MainFrame frame) { return frame.lock; }

  static boolean isBusy(MainFrame frame) { return frame.busy; }

  static ArrayList getFileList(MainFrame frame) { return frame.fileList; }

  static void setFileList(MainFrame frame, ArrayList list) { frame.fileList = list; }

  static JSplitPane getLowerSplit(MainFrame frame) { return frame.innerSplit; }

  /**
   * getTreeSplit returns mainSplit and getMainSplit below returns topSplit.
   */
  static JSplitPane getTreeSplit(MainFrame frame) { return frame.mainSplit; }

  static JSplitPane getMainSplit(MainFrame frame) { return frame.topSplit; }

  static void resetSplitPane(JSplitPane pane) { restoreDivider(pane); }

  static void applyFlags(MainFrame frame, boolean flag, boolean force) { frame.applyLayout(flag, force); }

  static void applyProject(MainFrame frame, Project project, boolean flag, boolean force) { frame.scrollToNode(project, flag, force); }

  static void applyState(MainFrame frame, boolean instant, boolean immediate) { frame.updateTitle(instant, immediate); }

  static JToolBar getToolBar(MainFrame frame) { return frame.activeToolBar; }

  static void setToolBarConstraints(MainFrame frame, Object constraints) { frame.label = constraints; }

  static void setToolBarOrientation(MainFrame frame, int orientation) { frame.toolBarOrientation = orientation; }

  /**
   * Returns the dirty field.
   */
  static boolean isShowHidden(MainFrame frame) { return frame.dirty; }

  /**
   * Runs exit with the given flag.
   */
  static void updateDisplay(MainFrame frame, boolean clicking) { frame.exit(clicking); }

  static Pattern getSessionInfo(MainFrame frame) { return frame.sessionPattern; }

  static void setSessionInfo(MainFrame frame, Pattern info) { frame.sessionPattern = info; }

  static boolean tryOpenFile(MainFrame frame, File file, boolean unsaved, boolean stay, Component dialog) { return frame.replaceCurrentFile(file, unsaved, stay, dialog); }

  static Object getSelectionData(MainFrame frame) { return frame.currentSelection; }

  static JScrollPane getTreeScrollPane(MainFrame frame) { return frame.treeScroll; }

  static Dimension getZeroSize() { return defaultSize; }

  static FileChooserPanel getSideBar(MainFrame frame) { return frame.treeModel; }

  static FileChooserPanel getTreeModel(MainFrame frame) { return frame.treeModel; }

  static ButtonModel getSelectedButton(MainFrame frame) { return frame.selectedButton; }

  static ButtonGroup getViewGroup(MainFrame frame) { return frame.groupA; }

  static void applyLookup(MainFrame frame, String classname, String name) { frame.selectLookAndFeel(classname, name); }

  /**
   * Returns groupB, the update-status radio group.
   */
  static ButtonGroup getGroupA(MainFrame frame) { return frame.groupB; }

  static JMenuItem[] getRecentItems(MainFrame frame) { return frame.lookItems; }

  static TerminalPanel getContextMenu(MainFrame frame) { return frame.consolePanel; }

  static Insets getDefaultInsets() { return defaultInsets; }

  static String[] getIconNames() { return chooserNames; }

  static int[] getSplitSizes() { return chooserCodes; }

  static Resource getViewState(MainFrame frame) { return frame.selectedPage(); }

  static FilterDialog getPathModel(MainFrame frame) { return frame.fileChooser; }

  static FilterDialog getFileModel(MainFrame frame) { return frame.fileModel; }

  static FileOptionsDialog getLeftTable(MainFrame frame) { return frame.leftTable; }

  static FileOptionsDialog getRightTable(MainFrame frame) { return frame.listPanelB; }

  static FileNameDialog getListA(MainFrame frame) { return frame.folderDialog; }

  static ExtendedFileDialog getFilterHelper(MainFrame frame) { return frame.dialogB; }

  static FilterDialog getListModel(MainFrame frame) { return frame.directoryDialog; }

  static MultiDirectoryDialog getDropHandler(MainFrame frame) { return frame.dropHandler2; }

  static void populateFileList(MainFrame frame, ArrayList files, String code, int options, boolean showConfirm, boolean names, int instances, FileFilter filter) { frame.startExport(files, code, options, showConfirm, names, instances, filter); }

  /**
   * Removes every item whose data equals key.
   */
  static void addMenuItem(JMenu menu, String key, ActionListener listener) { removeMenuItemByName(menu, key, listener); }

  static JMenu getMenuA(MainFrame frame) { return frame.recentMenu; }

  static ActionListener getCommandHandler(MainFrame frame) { return frame.commandHandler; }

  static ContextMenu handleCommand(MainFrame frame, ActionEvent event) { return frame.findOwnerPanel(event); }

  static void refreshSelection(MainFrame frame, boolean alwaysNew, boolean multiple, Object[] items) { frame.openFiles(alwaysNew, multiple, items); }

  static void refreshWithProject(MainFrame frame, boolean flag, Object[] items, Project project) { frame.addFilesToSettings(flag, items, project); }

  static void handleObjects(MainFrame frame, Object[] items) { frame.confirmAndDelete(items); }

  static void reviseObjects(MainFrame frame, Object[] items) { frame.showProperties(items); }

  static void handlePaths(MainFrame frame, TreePath[] paths) { frame.openTreePaths(paths); }

  static void selectPaths(MainFrame frame, TreePath[] paths, boolean askConfirm) { frame.removeSelectedItems(paths, askConfirm); }

  static void updatePaths(MainFrame frame, TreePath[] paths, boolean assign) { frame.assignFileToItems(paths, assign); }

  static void selectPath(MainFrame frame, TreePath path) { frame.onNodeActivated(path); }

  static void applyRange(MainFrame frame, int x, int y) { frame.showPopup(x, y); }

  static ContextMenu getLeftSelection(MainFrame frame) { return frame.dockA; }

  static ContextMenu getRightSelection(MainFrame frame) { return frame.dockB; }
}
