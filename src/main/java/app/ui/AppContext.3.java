package app.ui;

import app.core.TextStyleProvider;
import app.debug.ThreadListener;
import app.graph.EditorWindow;

import d.a.a.a.b.a_2;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AppContext extends JFrame implements ActionListener, FileOperationHandler, TextStyleProvider, EntriesListener, Resettable, SearchCallback {

    private static final int FOLDER_MODE = 2;
    private ViewComponent primaryView;
    private ViewComponent secondaryView;
    private ItemPanel windowMenu = new app.ui.ItemPanel(decodeText(""), 'W', decodeText(""), this);
    private JMenu recentMenu = new ItemPanel(decodeText(""), null);
    private JMenu helpMenu = new ItemPanel(decodeText(""), null);
    private ItemPanel firstItemPanel;
    private ItemPanel secondItemPanel;
    private JMenu firstMenu;
    private JMenu secondMenu;
    private JTabbedPane mainTabs;
    private JTabbedPane secondaryTabs;
    private JLabel statusLabel;
    private OutputArea firstOutput;
    private OutputArea secondOutput;
    private OutputArea thirdOutput;
    private JScrollPane treeScroll;
    private DocumentList documentList;
    private static AppContext instance;
    private String currentName;
    private String currentPath2;
    private List firstItems = new ArrayList<>();
    private List secondItems = new ArrayList<>();
    private List thirdItems = new ArrayList<>();
    private static Image iconImage;
    private static Image smallIconImage;
    private int frameHeight;
    private FrameState frameState;
    private String currentPath;
    private boolean initialized;
    private JTree fileTree;
    private FileChooserPanel treeModel;
    private ContextMenu dockB;
    private ContextMenu secondContextMenu;
    private ContextMenu thirdContextMenu;
    private ContextMenu fourthContextMenu;
    private ActionListener actionHandler;
    private FilterDialog fileModel;
    private FileOptionsDialog leftTable;
    private static int RECENT_LIMIT = 10;
    private FileOptionsDialog listPanelB;
    private FileNameDialog folderDialog;
    private ExtendedFileDialog dialogB;
    private FilterDialog directoryDialog;
    private MultiDirectoryDialog dropHandler2;
    HashMap cache = new HashMap();
    private ActionListener closeListener = new WindowRestoreListener(this);
    private static int RECENT_TABS_LIMIT = 10;
    private Object currentSelection;
    private ActionListener commandHandler = new OpenPathListener(this);
    private ActionListener openListener = new OpenFileListener(this);
    private ThreadListener layout;
    private Project currentDocument;

    private boolean applyLookAndFeel(String lookAndFeelClass, String displayName) {

        try {

            UIManager.setLookAndFeel(lookAndFeelClass);
        }
        catch (UnsupportedLookAndFeelException ex) {

            AppUtils.showMessageIn(getFrame(),
                    decodeText("") + displayName + decodeText(""));
            return false;
        }
        catch (ClassNotFoundException ex) {

            AppUtils.showMessageIn(getFrame(),
                    decodeText("") + ex.getMessage() + decodeText("")
                    + decodeText("") + decodeText("") + lookAndFeelClass);
            return false;
        }
        catch (InstantiationException ex) {

            AppUtils.showMessageIn(getFrame(),
                    decodeText("") + ex.getMessage() + decodeText("")
                    + decodeText("") + lookAndFeelClass);
            return false;
        }
        catch (IllegalAccessException ex) {

            AppUtils.showMessageIn(getFrame(),
                    decodeText("") + displayName + decodeText(""));
            return false;
        }

        currentName = lookAndFeelClass;
        refreshComponents(true, false);

        String message = warmUpFileChooser();
        if (message != null) {

            AppUtils.showMessageIn(getFrame(), message);
        }

        return true;
    }

    //creating a file chooser may fail with a NullPointerException, so retry a limited number of times
    public static String warmUpFileChooser() {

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

                    AppUtils.sleep(200);
                }
            }
        } while (failed && attempts < 50);

        return null;
    }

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

            fileModel.initialize();
            fileModel.setCurrentDirectory(getCurrentFile2());

            //list listener
            fileModel.addActionListener(new OpenSelectedListener(this));
        }

        fileModel.setDialogVisible(true);
    }

    private void showSaveChooser() {

        if (leftTable == null) {

            leftTable = new FileOptionsDialog(0, this);
            leftTable.initialize();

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
                    AppUtils.showMessageIn(parent,
                                                  decodeText("") +
                                                  file.getAbsolutePath() + decodeText("") + result);
                }
            }
        }

        return false;
    }

    private boolean checkFile(Project newProject) {

        if (currentDocument == null) {
            return true;
        }

        if (currentDocument != newProject) {
            return true;
        }

        int result = AppUtils.showChoiceDialog(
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
                if (!(object instanceof ProjectItem)) {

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
            if (AppUtils.confirmWithMessage(treeScroll, message, (count2 == 1 ? decodeText("") : decodeText("")))) {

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
            if (!(object instanceof ProjectItem)) {

                continue;
            }

            //get project node from parent
            JTree.DynamicUtilTreeNode parent =
                    (JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1);

            Project project = (Project) parent.getUserObject();

            //delete file
            project.removeItem((ProjectItem) object);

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

    public void addFiles(Project project, Collection files, boolean dummy) {

        File[] fileArray = (File[]) files.toArray(new File[files.size()]);

        for (File file : fileArray) {

            project.removeFile(file);
        }

        refreshNode(project, true, false);
    }

    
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
            if (!(object instanceof ProjectItem)) {
                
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
            ProjectItem item = (ProjectItem) object;
            if ((item.hasFile() && file == null)
                    || (!item.hasFile() && file != null)) {

                item.setFile(file);
            }

            //refresh
            ((DefaultTreeModel) fileTree.getModel()).nodeChanged(node);
        }

        fileTree.repaint();

        if (noFile) {

            if (assigned) {

                AppUtils.showWarning(decodeText(""));
            }
            else {

                AppUtils.showWarning(decodeText(""));
            }
        }
    }
    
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

        //refresh layout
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

        //refresh layout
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
            listPanelB.initialize();


            //item listener
            listPanelB.setCurrentDirectory(getCurrentFile2());
            listPanelB.addActionListener(new FileSelectListener(this));
        }
        else {

            listPanelB.setCurrentDirectory(getCurrentFile2());
        }

        listPanelB.setDialogVisible(true);
    }

    private void promptForSaveLocation() {

        File file = PathSettings.getLatestFile();

        if (file == null && AppUtils.showChoiceDialog(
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

            int result = AppUtils.showDialogWithResult(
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
            folderDialog.initialize();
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
            dialogB.initialize();
            dialogB.setCaption(decodeText(""));
            dialogB.setMultiSelectionEnabled(true);

            dialogB.setCurrentDirectory(getCurrentFile2());
            dialogB.addActionListener(new SelectFilesListener(this));
        }

        dialogB.setDialogVisible(true);
    }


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
        if (code.length() < 30) {

            expression = "" + code + "";
        }
        else {

            expression = "" + code.substring(0, 30 - 4) + decodeText("");
        }

        //check which operation selected
            boolean evaluate = (options == 1);

            String label = null;

            if (options == 0) {

                code = d.a.a.a.b.i.b(code);
                label = decodeText("") + expression;
            }
            else if (evaluate) {

                label = decodeText("") + expression;
            }
            else {

                label = decodeText("") + expression;
            }

            if (files.size() == 0) {

                AppUtils.showMessageIn(this, decodeText(""));

                //enable UI
                queue.visible = true;
                return;
            }

            if (code == null || code.length() == 0) {

                //expression cannot be empty
                AppUtils.showMessageIn(this, decodeText(""));

                //enable UI
                queue.visible = true;
                return;
            }

            //parse/compile expression
            d.a.a.a.b.e expr = null;

            try {

                int flags = 0;
                if (!showConfirm) {

                    flags |= (evaluate ? 1 : 1);
                }

                if (evaluate) {

                    expr = AppUtils.parseWithEvaluator(code, flags);
                }
                else {

                    //parse
                    expr = AppUtils.parseExpressionAt(code, flags);
                }
            }
            catch (a_2 ex) {

                //show warning
                AppUtils.showMessageIn(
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

            c.start(); //run search
    }

    private void showDirectoryChooser() {

        if (directoryDialog == null) {

            directoryDialog = new FilterDialog(
                    4, this, null, null, null, false);

            directoryDialog.initialize();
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
            dropHandler2.initialize();
            dropHandler2.setCurrentDirectory(getCurrentFile2());

            //attach listeners
            dropHandler2.addActionListener(
                    new ExecuteFilesAltListener(this));
        }

        dropHandler2.setDialogVisible(true);

    }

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
        if (layout != null) {

            String configName = window.getFileName();

            if (configName != null) {

                window.saveSource();

                layout.registerEntry(
                        configName,
                        window,
                        window.getProjectInfo(),
                        window.getOptions());
            }
        }
    }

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
        if (layout != null) {

            String fileName = window.getFileName();

            if (fileName != null) {

                layout.removeEntry(fileName);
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

            currentSelection = ((EditorWindow) frame).getDisplayedObject();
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
}
