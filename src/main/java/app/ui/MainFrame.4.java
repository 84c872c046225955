package app.ui;

import app.core.TextStyleProvider;
import app.graph.EditorWindow;
import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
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

import nativ.W32Native;

public class MainFrame
  extends JFrame implements ActionListener,
                            FileOperationHandler,TextStyleProvider, Stateful,
                            Resettable,
                            SearchCallback
{

    private static final String[] menuLabels = {
        decodeText("")
        , decodeText("")
        , decodeText("")
    };
    private static final String[] PANEL_NAMES = {decodeText("")};
    private static final String[][] menuGroups = { menuLabels,
                                                   labelsPair, PANEL_NAMES, labelsLarge
    };
    private RecentFiles dialogHelper;
    private final static int DEFAULT_MODE = 2;
    private final static int NONE_MODE = 4;

    private FlaggedCheckBoxMenuItem autoSaveItem;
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
    private MnemonicMenu windowMenu = new MnemonicMenu(
        decodeText(""),
        'W', decodeText(""), this);
    private JMenu recentMenu = new MnemonicMenu(
        decodeText(""), null);
    private JMenu helpMenu = new MnemonicMenu(
        decodeText(""), null);
    private MnemonicMenu editMenuActions;

    private MnemonicMenu editMenu2;
    private JMenu recentMenu2;
    private JMenu debugMenu;
    private JTabbedPane leftTabs;
    private JLabel statusLabel;
    private GBLPanel mainPanel;
    private JPanel centerPanel;
    private JSplitPane outerSplit;
    private JSplitPane mainSplit;
    private JSplitPane innerSplit;
    private JScrollPane treeScroll;
    private TabStrip documentList;
    private static MainFrame instance;
    private boolean dirty = false;
    private List buttonItems = new ArrayList();
    private List listG = new ArrayList();

    private ArrayList fileList;
    private static boolean typeOnePlatform = PlatformInfo.isTypeOne();

    private static final Dimension defaultSize = new Dimension(0, 0);
    private JComponent bodyView;

    private Box toolbarBox;
    private String currentPath;

    private boolean initDone;

    private boolean refreshing;
    private Object lock = new Object();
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
    private ButtonModel selectedButton;
    private ButtonGroup groupA;
    private ButtonGroup groupB;
    private JMenuItem[] lookItems;
    private MnemonicMenu menuB;
    private ArrayList defaultMenus;
    private FilterDialog fileChooser;
    private static String[] chooserNames = {decodeText(""), decodeText(""),
                                            decodeText(
                                                "")
    };
    private static int[] chooserCodes = {
        0, 1,
        2};
    private boolean autoSave = true;
    private FilterDialog fileModel;
    private FileOptionsDialog leftTable;
    private FileOptionsDialog listPanelB;
    private FileNameDialog folderDialog;
    private ExtendedFileDialog dialogB;
    private FilterDialog directoryDialog;
    private MultiDirectoryDialog dropHandler2;
    private Object currentSelection;
    private ActionListener commandHandler = new OpenPathListener(this);

    private static File appDir;
    private ext.docs.core.api.model.DocumentModel docB;
    public JComponent currentView;
    private ToolbarPanel mainToolBar;
    private JToolBar activeToolBar;

    private Object label = decodeText("");
    private int toolBarOrientation = 0;
    private WindowHandle activeDocument;
    private static Insets defaultInsets;
    private List currentMenus = new ArrayList(0);
    private Project currentProject;
    private WindowHandle activePage;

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
                    item = editMenu2;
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

    public void setEditor(WindowHandle page) {
        activePage = page;
        if (page != null) {
            Project menuModel = page.getMenuModel();
            handleFile(menuModel);
            AppUtils.setEnabledAndVisible(aboutItem,
                      page instanceof EditorWindow);
        } else {
            handleFile( (Project) null);
            AppUtils.setEnabledAndVisible(aboutItem, false);
        }
    }

    private void showOptions() {
        boolean flag = WindowHandle.getFrameStyle() ==
            1
            && activePage != null &&
            activePage instanceof DocumentWindow;
        for (int i = 0; i < listG.size(); i++) {
            AppUtils.setEnabledAndVisible( (Component) listG.get(i),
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

    public void addNotify() {
        super.addNotify();
        if (PlatformInfo.isTypeOne()) {
            W32Native.a(this,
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
}
