package app.ui;

import app.browser.ui.HelpFrame;
import app.classfile.ClassInfo;
import app.core.TextStyleProvider;
import app.debug.ThreadListener;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AppContext extends JFrame implements ActionListener, FileOperationHandler, TextStyleProvider, EntriesListener, Resettable, SearchCallback {
	
	private static final int         KIND_FOURTH = 2,
	                                 KIND_FIFTH = 4;
	private RecentFiles                    dialogHelper;
	private FlaggedCheckBoxMenuItem        autoSaveItem,
	                                       dockMenu,
	                                       closeAction,
	                                       auxMenu,
	                                       dockItem,
	                                       copyAction, copyAction2;
	private ConsolePanel                   editorPanel;
	private ConsolePanel                   logPane;
	private TerminalPanel                  consolePanel;
	private MnemonicMenu                   fileMenu;
	private JMenu                          recentMenu2;
	private JMenu                          debugMenu;
	
	private JTabbedPane                    leftTabs;
	private JLabel                         statusLabel;             // status line
	
	private IconToggleButton               openButton,
	                                       flagItem;
	
	private List                           actionItems = new ArrayList();
	private List                           listE = new ArrayList();
	private List                           buttonItems = new ArrayList();
	
	private FileChooserLauncher            settings = new FileChooserLauncher(decodeText(""), decodeText(""), decodeText(""), 0);
	private static boolean                 busyFlag = false;
	
	private static boolean                 debugMode = false;
	private static String                  DEFAULT_ENCODING = decodeText(""),
	                                       activeTheme = DEFAULT_ENCODING;
	private static String[]                emptyNames = new String[0];
	
	private JSplitPane                     lowerSplit;
	private JSplitPane                     mainSplit;
	private JComponent                     contentView;
	
	private static AppContext              instance;
	
	private boolean                        initDone;
	private boolean                        busy;
	private Box                            toolbarBox;
	
	private JTree                          fileTree;
	private FileBrowserPanel               treeModel;
	
	private MnemonicMenu                   menuB;                   // menus
	private MnemonicMenu                   clearRecentMenu;         // menus
	private boolean                        autoSave = true,
	                                       flagD;
	
	private ActionListener                 recentListener = new SelectionListener2(this);
	private MultiFileDialog                openDialog;
	private UrlDialog                      externalHook;
	
	private final static String[] menuLabels = new String[] {decodeText(""), decodeText(""), decodeText("")};
	private final static String[] PANEL_NAMES = new String[] {decodeText("")};
	private final static String[][] menuGroups = new String[][] {menuLabels, AppContext.labelsPair, PANEL_NAMES, AppContext.labelsLarge};

	private static ActionListener          commandListener = new CommandLogListener();
	
	public void onEntriesChanged(FileFilterEntry[] entries) {
		int ni = fileMenu.getMenuComponentCount();
		for (int i = 7; i < ni-1; i ++) fileMenu.remove(7);
		for (int i = 0; i < entries.length; i ++) {
			MaskedMenuItem item = new MaskedMenuItem(entries[i].getLabel(), entries[i].getValue());
			item.addActionListener(commandListener);
			fileMenu.insert(item, 7+i);
		}
	}
	
	private static final Dimension             defaultSize = new Dimension(0, 0);
	
	private Settings                           caretState;
	
	private static Image                       appIcon, appIconSmall;         // application icon
	private static String                      appTitle = decodeText("");
	
	private int                                frameWidth = -1,
	                                           frameHeight,
	                                           lastRow = -1,
	                                           pendingCount,
	                                           maxHistory = 100,
	                                           dirtyCount;
	
	public void closeTab() {
		int oldIndex = leftTabs.getSelectedIndex();
		JScrollPane scroller = getListScroll();
		int index = leftTabs.indexOfComponent(scroller);
		if (leftTabs.getSelectedIndex() == index) leftTabs.setSelectedIndex(0);
		leftTabs.remove(scroller);
		if (oldIndex >= index && oldIndex > 0) leftTabs.setSelectedIndex(oldIndex - 1);
	}
	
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
	
	private void showViewer(File file) {
		if (file != null && fileDialog != null && fileDialog.isVisible()) return;
		if (fileDialog == null) fileDialog = new JarViewerFrame(this);
		if (file != null && ! fileDialog.open(file)) return;
		fileDialog.setVisible(true);
	}
	
	private void setLayoutSwapped(boolean swapped) {
		if (swapped == flagD || ! autoSave) return;
		flagD = swapped;
		dockMenu.setSelected(swapped);
		openButton.setSelected(swapped);
		int topDivider = mainSplit.getDividerLocation();
		int bottomDivider = lowerSplit.getDividerLocation();
		mainSplit.setTopComponent(null);
		lowerSplit.setRightComponent(null);
		if (swapped) {
			bottomPanel.remove(mainSplit);
			mainSplit.setTopComponent(contentView);
			lowerSplit.setRightComponent(mainSplit);
			bottomPanel.add(lowerSplit);
		} else {
			bottomPanel.remove(lowerSplit);
			mainSplit.setTopComponent(lowerSplit);
			lowerSplit.setRightComponent(contentView);
			bottomPanel.add(mainSplit);
		}
		validate();
		mainSplit.setDividerLocation(topDivider);
		lowerSplit.setDividerLocation(bottomDivider);
	}
	
	public static void registerComponent(Component component) {
		UpdateChecker.checkForUpdates(component);
	}
	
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
	
	private void refreshNode2(Project project, boolean flag, boolean force) {
		if (isTreeEmpty()) return;
		SwingUtilities.invokeLater(new ViewLoadTask(this, project, force, flag));
	}
	
	private void applyLayout(boolean flag, boolean force) {
		Project project = getActiveProject();
		if (project == null) return;
		scrollToNode(project, flag, force);
	}
	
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
			state[0].getState().openView(this, getViewType(), 6);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().openView(this, getViewType(), 1);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().openView(this, getViewType(), 2);
		} else if (cmd.equals(decodeText(""))) {
			state[0].getState().openPanel(this, 0);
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

	private void reopenAll() {
		List pending = Project.getOpenList();
		for (int index=0; index<pending.size(); index ++) {
			Project state = (Project) pending.get(index);
			closeFile(state, false, false);
		}
		if (pending.size() > 0) reloadTree(true);
		DocumentWindow.closeWindows(false);
	}
	
	public void showRegistration() {
		Settings.loadLanguageFiles();
		if (currentFile2 != null) return;
		Settings settings = Settings.getSettingsInstance();
		String error = FileCache.writeCached(decodeText(""), new String(settings.toText()));
		if (error != null) AppUtils.showWarning(decodeText("") + error);
	}
	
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
	
	private WindowLayout                   windowLayout;
	public boolean                         safeFilterEnabled;
	
	private JFrame                         startFrame;
	private JPanel                  bottomPanel;
	private JComponent                     bodyView;
	
	private JarViewerFrame           fileDialog;
	private File                           currentFile2;
	private String                         baseTitle;
	
	static Class                           classC;
	static Class                           classD;
	
	public String getCurrentPath() {
		if (baseTitle == null) return decodeText("");
		return baseTitle;
	}
	
	private static NumberFormat            numberFormat = NumberFormat.getNumberInstance();

	private static HelpFrame               browserWindow;
	private static URL                     baseUrl;
	
	public JFrame getFrame() {
		if (startFrame != null) return startFrame;
		return this;
	}
	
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
				BrowserLauncher.open(address);
			} catch (IOException e) {
				AppUtils.showMessage(decodeText("") + e.getMessage());
			}
			return;
		}
		if (baseUrl == null) {
			try {
				baseUrl = new URL(getHelpUrl(), decodeText(""));
			} catch (MalformedURLException e) {
				AppUtils.showMessage(decodeText("") + e.getMessage());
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
			AppUtils.showMessage(decodeText("") + e.getMessage());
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
				AppUtils.showMessage(decodeText("") + e.getMessage());
				return;
			}
		}
		browserWindow.setState(browserWindow.NORMAL);
		browserWindow.setSidebarShown((flags & 2) == 0);
		browserWindow.setVisible(true);
	}
	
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
	
	private void exportSelected(ThreadListener sourceListener) {
		Project state = getActiveProject();
		if (state == null) return;
		Set set = state.listFiles(1);
		DocumentWindow.removeOpenFiles(set);
		Iterator iterator = (set).iterator();
		while (iterator.hasNext()) {
			File file = (File) iterator.next();
			DataRecord data = AppUtils.readFileBytes(file);
			if (data.bytes == null) continue;
			String name = file.getAbsolutePath();
			ClassInfo source = FilePathUtils.createSource(state.getState(), data.bytes, data.count, name);
			if (source == null) continue;
			sourceListener.addSource(name, null, source, null);
		}
	}
	
	private void showOpenDialog() {
		if (openDialog == null) {
			openDialog = new MultiFileDialog(this);
			openDialog.setCurrentDirectory(getCurrentFile2());
		}
		openDialog.showDialog(true);
	}

	public void selectFile(File file) {
		if (file == null) return;
		File dir = file;
		if (! AppUtils.isDirectorySafe(dir)) dir = dir.getParentFile();
		if (dir == null || ! AppUtils.isDirectorySafe(dir)) return;
		treeModel.setDirectory(dir);
		treeModel.scrollToFile(file);
		selectRow(file);
		AppUtils.ensureVisibleAndFront(treeModel, false);
	}
	
	public static boolean checkFeature() {
		return Dialogs.isSupported();
	}
	
	public boolean isDebugMode() {
		return debugMode;
	}
	
	public String getDebugPath() {
		return activeTheme;
	}
	
	public void setDebugSettings(boolean on, String sampleSize) {
		debugMode = on;
		activeTheme = sampleSize;
	}
	
	private void showOptions() {
		if (externalHook == null)  externalHook = new UrlDialog(this, themeNames, DEFAULT_ENCODING, emptyNames); 
		externalHook.setValues(debugMode, activeTheme);
		externalHook.setLocationRelativeTo(this);
		externalHook.setVisible(true);
	}
	
	private String[] getOptionValues() {
		if (externalHook != null) return externalHook.getValues();
		return emptyNames;
	}

}
