package app.ui;

import app.browser.ui.HelpFrame;
import app.core.TextStyleProvider;
import app.debug.Refreshable;
import app.ui2.VariablePanel;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class MainFrame
  extends JFrame
  implements ActionListener,
  FileOperationHandler,
  TextStyleProvider,
  EntriesListener,
  Resettable,
  SearchCallback
{
  private static final int KIND_FIRST = 0;
  private static final int KIND_SECOND = 1;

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

  private static final String[][] menuGroups = { menuLabels, labelsPair, PANEL_NAMES, labelsLarge };

  private RecentFiles dialogHelper;

  private FlaggedCheckBoxMenuItem autoSaveItem;

  private FlaggedCheckBoxMenuItem dockMenu;

  private FlaggedCheckBoxMenuItem closeAction;

  private FlaggedCheckBoxMenuItem auxMenu;

  private FlaggedCheckBoxMenuItem optionFive;

  private FlaggedCheckBoxMenuItem closeAction2;

  private FlaggedCheckBoxMenuItem dockItem;

  private FlaggedCheckBoxMenuItem cutAction;

  private FlaggedCheckBoxMenuItem copyAction;

  private FlaggedCheckBoxMenuItem copyAction2;

  private JMenuItem aboutItem;

  private ConsolePanel editorPanel;

  private ConsolePanel logPane;

  private TerminalPanel consolePanel;

  private MnemonicMenu fileMenu;

  private MnemonicMenu editMenu;

  private MnemonicMenu windowMenu =

    new MnemonicMenu(decodeText(""), 'W',

      decodeText(""), this);

  private JMenu recentMenu =

    new MnemonicMenu(decodeText(""), null);

  private JMenu helpMenu =

    new MnemonicMenu(decodeText(""), null);

  private MnemonicMenu editMenuActions;

  private MnemonicMenu windowMenuActions;

  private JMenu recentMenu2;

  private JMenu debugMenu;

  private JTabbedPane leftTabs;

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

  private ConsoleReader clipboardState;

  private static MainFrame instance;

  private String currentName;

  private boolean dirty = false;

  private String lastFile;

  private String currentPath2;

  private List itemsToRemove = new ArrayList();

  private List actionItems = new ArrayList();

  private List checkItems = new ArrayList();

  private List checkActions = new ArrayList();

  private List listE = new ArrayList();

  private List buttonItems = new ArrayList();

  private List listG = new ArrayList();

  private ArrayList deferredTasks;

  private ArrayList fileList;

  private VariablePanel gameView;

  private FileChooserLauncher settings =
    new FileChooserLauncher(decodeText(""), decodeText(""), decodeText(""), 0);

  private static boolean autoSaveEnabled = PlatformInfo.isTypeOne();

  private static boolean busyFlag = false;

  private static boolean debugMode = false;

  private static String[] themeNames = new String[] { decodeText(""),
    decodeText(""),
    decodeText("") };

  private static String DEFAULT_ENCODING = decodeText("");

  private static String activeTheme = DEFAULT_ENCODING;

  private static String[] emptyNames = new String[0];

  private static final Dimension defaultSize = new Dimension(0, 0);

  private Settings caretState;

  private static Image appIcon;

  private static Image appIconSmall;

  private static String appTitle = decodeText("");

  private int frameWidth = -1;

  private int frameHeight;

  private int lastRow = -1;

  private int pendingCount;

  private int maxHistory = 100;

  private int dirtyCount;

  private FileDropListener dropHandler;

  public boolean autoSync;

  private JFrame startFrame;

  private JPanel bottomPanel;

  private JComponent bodyView;

  private Box toolbarBox;

  private String currentPath;

  private boolean initDone;

  private Object lock = new Object();

  private boolean refreshing;

  private boolean busy;

  private boolean enabled = true;

  private JTree fileTree;

  private FileChooserPanel treeModel;

  private JScrollPane treeScrollPane;

  private FileNameComparator nodeComparator = new FileNameComparator();

  private String lastPath;

  private boolean pathChanged;

  private ContextMenu dockA;

  private ContextMenu dockB;

  private ContextMenu dockC;

  private ContextMenu dockD;

  private ContextMenu dockE;

  private ActionListener actionListener;

  private MaskedMenuItem openItem;

  private MaskedMenuItem closeItem;

  private ButtonModel selectedButton;

  private ButtonGroup groupA;

  private ButtonGroup groupB;

  private JMenuItem[] lookItems;

  private IndexedMenuItem[] menuEntries;

  private MnemonicMenu menuB;

  private MnemonicMenu clearRecentMenu;

  private UpdateListener2 panelC;

  private JMenu menuD;

  private static ActionListener commandListener = new CommandLogListener();

  private MaskedMenuItem actionA;

  private MaskedMenuItem actionB;

  private ArrayList defaultMenus;

  private static int maxItems = 25;

  private int[] selectedRows;

  private CustomFileChooser consoleWindow;

  private CustomFileChooser dialogTwo;

  private FilterDialog fileChooser;

  private static String[] chooserNames =

    new String[] { decodeText(""), decodeText(""), decodeText("") };

  private static int[] chooserCodes = new int[] { 0, 1, 2 };

  private static FileFilter chooserFilter = new ExtensionFileFilter(decodeText(""), decodeText(""));

  private JFrame detachedFrame;

  private boolean autoSave = true;

  private static File currentFile = null;

  private static String currentName2;

  public static final int MODE_ONE = 1;

  public static final int MODE_TWO = 2;

  private FilterDialog fileModel;

  private FileOptionsDialog leftTable;

  private static int RECENT_LIMIT = 0x000A;

  private FileOptionsDialog listPanelB;

  private FileNameDialog folderDialog;

  private ExtendedFileDialog dialogB;

  private static Object staticLock = new Object();

  private FilterDialog directoryDialog;

  private MultiDirectoryDialog dropHandler2;

  HashMap cache = new HashMap();

  private ActionListener closeListener = new WindowRestoreListener(this);

  private static int RECENT_TABS_LIMIT = 0x000A;

  private Object currentSelection;

  private ActionListener commandHandler = new OpenPathListener(this);

  private ActionListener openListener = new OpenFileListener(this);

  private ContextMenu dockF;

  private ContextMenu dockG;

  private ContextMenu dockH;

  private ContextMenu dockI;

  private ContextMenu dockJ;

  private ActionListener exitListener = new DispatchCommandListener(this);

  private static int busyCount;

  private static NumberFormat numberFormat =
    NumberFormat.getNumberInstance();

  private static Date reusableDate;

  private static DateFormat dateFormat;

  private static File dirA;

  private static File appDir;

  private static File dirC;

  private static File dirD;

  private static File bookmarkDirectory;

  private static File dirF;

  private boolean confirmOnClose = false;

  private boolean flagD;

  private boolean canSave;

  private static boolean exitRequested;

  private ext.text.swing.editor.model.Document docA = null;

  private Refreshable layout;

  private TextStyleProvider listenerA;

  private ext.text.swing.editor.model.Document docB;

  private boolean flagG;

  private ArrayList itemsC;

  private Project currentDocument;

  private boolean activeState;

  private static int dpi;

  private static float baseFontSize;

  private float fontScale = 1.0f;

  private static URL helpUrl;

  public static final int MODE_ALT_ONE = 1;

  public static final int MODE_ALT_TWO = 2;

  private static HelpFrame browserWindow;

  private static URL baseUrl;

  private JarViewerFrame fileDialog;

  private boolean flagI = false;

  private boolean flagJ = false;

  private File currentFile2;

  private String baseTitle;

  private static String savedText;

  private static final int MAX_DEPTH = 0x000A;

  private ActionListener recentListener = new SelectionListener2(this);

  private MultiFileDialog openDialog;

  private UrlDialog externalHook;

  public JComponent currentView;

  private ToolbarPanel mainToolBar;

  private JToolBar activeToolBar;

  private Object label =

    decodeText("");

  private int toolBarOrientation = JToolBar.HORIZONTAL;

  private WindowHandle activeDocument;

  private static Insets defaultInsets;

  private List currentMenus = new ArrayList(0);

  private Project currentProject;

  private WindowHandle activePage;

  static
  {
    numberFormat.setGroupingUsed(true);

    reusableDate = new Date();
    dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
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
    }
    else
    {

      baseFontSize = dpi / 72.0f;
    }

    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    boolean skipFontScaling =
      lookAndFeel != null &&
        (PlatformInfo.isTypeOne() && lookAndFeel.getName().startsWith(decodeText("")) ||
        PlatformInfo.isTypeTwo() && lookAndFeel.getName().startsWith(decodeText("")));
    if (!skipFontScaling)
    {
      MainFrame.applyFontScale(1.0f);
    }

    savedText = new StringBuffer().append(decodeText("")).append(PlatformInfo.isTypeOne() ? decodeText("") : decodeText("")).append(decodeText("")).append(PlatformInfo.isTypeOne() ? decodeText("") : decodeText("")).append(decodeText("")).append(1)


      .append(decodeText("")).toString();
    defaultInsets = new Insets(1, 1, 1, 1);
  }

  public VariablePanel getWorkspace()
  {
    return this.gameView;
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

  public MainFrame(FrameStarter starter, boolean me, int mode, int lookIndex, int dialogIndex, String baseName, String key, JFrame owner)
  {
    this.startFrame = owner;
    this.currentPath = baseName;
    this.dialogHelper = new RecentFiles(this, FileCache.getTempDir());
    if ((appDir != null) && new File(appDir, decodeText("")).exists())
    {
      this.autoSync = true;
    }
    this.maxHistory = lookIndex;
    this.dirtyCount = dialogIndex;
    AppUtils.applyConfigCharset();
    if (appIcon == null)
    {
      appIcon = getToolkit().createImage(new File(getAppDir(), decodeText("")).getAbsolutePath());
    }
    setIconImage(appIcon);

    instance = this;
    GraphicsHelper.setComponent(instance);
    this.caretState = new Settings(4);
    this.caretState.setParent(Settings.getSettingsInstance());
    this.caretState.setPath(decodeText(""));

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.toolbarBox = new Box(BoxLayout.X_AXIS);
    JMenuBar menuBar = buildMenuBar();

    AbstractButton newButton = new SquareIconButton(this, FileIcon.getIcon(0x0015, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    AbstractButton openButton = new SquareIconButton(this, FileIcon.getIcon(0x0016, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    AbstractButton saveButton = new SquareIconButton(this, FileIcon.getIcon(0x0017, 10, 0), this.fileMenu, decodeText(""), decodeText(""));

    this.toolbarBox.add(newButton);
    this.toolbarBox.add(openButton);
    this.toolbarBox.add(saveButton);
    this.toolbarBox.setVisible(false);
    newButton.addActionListener(this);
    openButton.addActionListener(this);
    saveButton.addActionListener(this);

    refreshTitle();

    this.bodyView = (JComponent) getContentPane();
    this.bodyView.setLayout(new OrientationLayout(this, null));

    mainToolBar = new ToolbarPanel();
    mainToolBar.addButtons(new AbstractButton[] { new ToolbarButton(decodeText(""), decodeText(""), ResourceIcon.load(decodeText("")), 0), null }, this);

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
    WindowHandle.initDesktop(desktopPane, this);
    this.desktop = desktopPane;
    this.topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.topSplit.setOneTouchExpandable(true);

    this.leftTabs = createTabs();

    this.leftTabs.setMinimumSize(defaultSize);
    this.topSplit.setLeftComponent(leftTabs);

    this.documentList = new TabStrip();

    contentView = new BottomBarPane(desktop, documentList);

    topSplit.setRightComponent(contentView);

    this.mainSplit.setTopComponent(this.topSplit);

    this.editorPanel = new ConsolePanel(decodeText(""));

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

    int height = screenSize.height * 4 / 5;

    setSize(new Dimension(screenSize.width * 4 / 5, height));
    this.mainSplit.setDividerLocation(height * 2 / 3);

    validate();
    addWindowListener(new MainWindowListener(this));

    if (starter != null)
    {
      starter.attach(this);
    }

    this.dropHandler = new FileDropListener(new DropListener(this));

    new DropTarget(desktopPane, this.dropHandler);
    new DropTarget(menuBar, this.dropHandler);
    if (me)
    {
      this.clipboardState = new ConsoleReader(this);

      Thread readerThread = new Thread(this.clipboardState);
      readerThread.start();
    }
    Object settings = FileCache.readCached(decodeText(""));
    if ((settings != null) && (settings instanceof char[]))
    {
      applyConfig(new String((char[]) settings));
    }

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
          if (((attempt == 0) && menuGroups[i][j].equals(baseName)) || ((attempt == 1) && baseName.startsWith(menuGroups[i][j])))
          {
            kind = i;
            found = true;
          }
        }
        ++i;
      }
    }

    if (kind == KIND_FOURTH)
    {
      this.lastFile = null;
    }
    boolean showSetupDialog = true;

    if (!baseName.equals(this.lastFile))
    {
      this.lastFile = null;

      showSetupDialog = false;
      if (baseName.equals(decodeText("")))
      {
        showSetupDialog = !AppUtils.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);
      }

      if (kind == KIND_FIRST)
      {
        showSetupDialog = !AppUtils.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == DEFAULT_MODE)
      {
        showSetupDialog = !AppUtils.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == 1)
      {
        showSetupDialog = !AppUtils.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);

      }
      else if (kind == 4)
      {
        showSetupDialog = !AppUtils.askYesNoCancel(owner, new StringBuffer().append(key).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).append(decodeText("")).toString(), decodeText(""), decodeText(""), decodeText(""), false);
      }

      if (showSetupDialog)
      {
        this.lastFile = baseName;
      }
    }
    SettingsChangeListener stateListener = new SettingsChangeListener(this);
    Settings.getSettingsInstance().addListener(stateListener);

    setFilterEnabled(busyFlag);

    File file = Project.showOpenDialog(owner);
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
    setMenus(dialogHelper.copyEntries());

    this.initDone = true;
    if (this.refreshing)
    {
      setVisible(true);
    }
  }

}
