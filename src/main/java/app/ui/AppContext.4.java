package app.ui;

import app.core.TextStyleProvider;
import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AppContext extends JFrame implements ActionListener, FileOperationHandler, TextStyleProvider, Stateful, Resettable, SearchCallback {
  private static final int DEFAULT_MODE = 2;
  private JSplitPane mainSplit;
  private JComponent contentView;

  public void onSelectionInWindow(final Object[] arg, final Component sourceComponent, final int x, final int y) {
    int fileCount = 0, dirCount = 0;
    for (int i = 0; i < arg.length; i++)
      if (Dialogs2.isDirectorySafe((File)arg[i])) dirCount++; else fileCount++;

    if (fileCount == 0 && dirCount == 0) {
      return;
    }
    else if (fileCount == 1 && dirCount == 0) {
    String fileName = ((File)arg[0]).getName();
    if (fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
       || fileName.endsWith(decodeString(""))
   ) {
       if (dockH == null) {
         ToolButton button;
         LabeledMenu menu;
         dockH = new ContextMenu(new Object[] {
           decodeString(""),
           button = new ToolButton(decodeString(""), 'A', decodeString("")),
           menu = new LabeledMenu(decodeString(""), 'A', exitListener),
           decodeString("")
         }, exitListener);
         actionItems.add(menu);
         getMenuItemNames(menu);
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
          decodeString(""),
          button = new ToolButton(decodeString(""), 'A', decodeString("")),
          menu = new LabeledMenu(decodeString(""), 'A', exitListener),
          decodeString("")
        }, exitListener);
        actionItems.add(menu);
        getMenuItemNames(menu);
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
          decodeString(""),
          button = new ToolButton(decodeString(""), 'A', decodeString("")),
          menu = new LabeledMenu(decodeString(""), 'A', exitListener),
          decodeString("")
        }, exitListener);
        actionItems.add(menu);
        getMenuItemNames(menu);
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
            button = new ToolButton(decodeString(""), 'A', decodeString("")),
            menu = new LabeledMenu(decodeString(""), 'A', exitListener),
            decodeString("")
          }, exitListener);
          actionItems.add(menu);
          getMenuItemNames(menu);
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
            button = new ToolButton(decodeString(""), 'A', decodeString("")),
            menu = new LabeledMenu(decodeString(""), 'A', exitListener),
            decodeString("")
          }, exitListener);
          actionItems.add(menu);
          getMenuItemNames(menu);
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

  private void openFiles(final boolean alwaysNew, final boolean multiple, final Object[] fileObjects) {
    boolean forceCreation = multiple;
    if (fileObjects.length> 1) forceCreation = true;
    for (int i = 0; i< fileObjects.length; i++) {
        File file = (File)fileObjects[i];
        if (Dialogs2.isDirectorySafe(file))
          continue;

    if (!forceCreation) {
      String fileName = file.getName();
      if (fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))) {
        if (openFile(file, instance, false, true, true)) return;
      }
      else if (fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))) {
        DialogSettings.openFile(file, true);
        return;
      }
      else if (fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))
         || fileName.endsWith(decodeString(""))) {
        openFileFromDir(file);
        return;
      }
    }

    MatrixOwner.openFile(file.getAbsolutePath(), -1, 1|(alwaysNew ? 0 : 4)|2, this, 0L);
    }
  }

  // opens the files and settings behind the selected tree nodes
  private void openTreePaths(TreePath[] paths) {
    if (paths == null || paths.length == 0)
      return;
    for (int i = 0; i < paths.length; i++) {
      DefaultMutableTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
      Object userObject = node.getUserObject();
      if (userObject instanceof NodeFile) {
        if (!((NodeFile)userObject).isOpen())
          MatrixOwner.openFile(((File)node.getUserObject()).getAbsolutePath(), -1, 7, this, 0L);
      }
      else if (userObject instanceof ContentNode && paths[i].getPathCount() > 1) {
        Object parentObject = ((JTree.DynamicUtilTreeNode)paths[i].getPathComponent(1)).getUserObject();
        if (parentObject instanceof DialogSettings)
          ((DialogSettings)parentObject).reload(true, true, true, false);
      }
    }
  }

  // without explicit settings, the files go to the only open settings, if exactly one is open
  private void addFilesToSettings(boolean flag, Object[] files, DialogSettings settings) {
    if (settings == null) {
      List list = DialogSettings.getAll();
      if (list.size() != 1) return;
      settings = (DialogSettings)list.get(0);
    }
    boolean changed = false;
    for (int i = 0; i < files.length; i++)
      if (settings.addFile((File)files[i], flag)) changed = true;
    if (changed)
      updateSettingsView(settings);
  }

  private void confirmAndDelete(Object[] files) {
    if (files.length == 0) return;
    String question;
    if (files.length != 1) {
      boolean hasDirs = false, hasFiles = false;
      for (int i = 0; i < files.length; i++)
        if (Dialogs2.isDirectorySafe((File)files[i])) hasDirs = true; else hasFiles = true;
      if (hasFiles && hasDirs)
        question = decodeString("") + files.length + decodeString("") + decodeString("");
      else if (hasDirs)
        question = decodeString("") + files.length + decodeString("") + decodeString("");
      else
        question = decodeString("") + files.length + decodeString("") + decodeString("");
    }
    else if (Dialogs2.isDirectorySafe((File)files[0]))
      question = decodeString("") + ((File)files[0]).getAbsolutePath() + decodeString("");
    else
      question = decodeString("") + ((File)files[0]).getAbsolutePath() + decodeString("");
    if (Dialogs2.declined(treeModel, question, decodeString(""))) return;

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
        warning = (isDir ? decodeString("") : decodeString("")) + decodeString("")
            + hiddenFile.getAbsolutePath() + decodeString("")
            + (isDir ? decodeString("") : decodeString("")) + decodeString("")
            + (isDir ? decodeString("") : decodeString("")) + decodeString("");
      }
      else {
        warning = String.valueOf(hiddenCount) + decodeString("")
            + decodeString("")
            + decodeString("");
      }
      if (Dialogs2.declined(treeModel, warning, decodeString(""))) return;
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
      DialogSettings settings = DialogSettings.forFile(file);
      if (settings != null) {
        if (Dialogs2.showOptions(treeModel,
            decodeString("") + file.getAbsolutePath() + decodeString(""),
            decodeString(""), decodeString(""), decodeString("")) != 0)
          continue;
        closeSettings(settings, true, false);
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
      refreshSettingsList(true);

    int failedCount = lockedCount + nonEmptyDirCount + otherCount + readOnlyCount + specialCount;
    if (failedCount > 0) {
      StringBuffer buffer = new StringBuffer();
      if (failedCount > 1)
        buffer.append(decodeString(""));
      else
        buffer.append("" + failedFile + decodeString(""));
      if (lockedCount > 1)
        buffer.append(decodeString("") + lockedCount + decodeString(""));
      else if (lockedCount == 1)
        buffer.append(failedCount > 1 ? decodeString("") : decodeString(""));
      if (specialCount > 1)
        buffer.append(decodeString("") + specialCount + decodeString(""));
      else if (specialCount == 1)
        buffer.append(failedCount > 1 ? decodeString("") : decodeString(""));
      if (nonEmptyDirCount > 1)
        buffer.append(decodeString("") + nonEmptyDirCount + decodeString(""));
      else if (nonEmptyDirCount == 1)
        buffer.append(failedCount > 1 ? decodeString("") : decodeString(""));
      if (readOnlyCount > 1)
        buffer.append(decodeString("") + readOnlyCount + decodeString(""));
      else if (readOnlyCount == 1)
        buffer.append(failedCount > 1 ? decodeString("") : decodeString(""));
      if (otherCount > 1)
        buffer.append(decodeString("") + otherCount + decodeString("") + decodeString(""));
      else if (otherCount == 1)
        buffer.append(failedCount > 1 ? decodeString("") : decodeString(""));
      if (failedCount > 1)
        buffer.setCharAt(buffer.length() - 1, '.');
      Dialogs2.showError(treeModel, buffer.toString());
    }
    treeModel.refresh();
  }

  private void showProperties(Object[] files) {
    if (files.length < 1) return;
    File file = (File)files[0];
    if (!file.exists()) {
      Dialogs2.showWarning(decodeString("") + file.getAbsolutePath() + decodeString("") + decodeString(""));
      return;
    }
    String title;
    if (Dialogs2.isDirectorySafe(file))
      title = decodeString("");
    else
      title = decodeString("");
    ArrayList list = new ArrayList<>();
    if (Dialogs2.isDirectorySafe(file)) {
      list.add(decodeString(""));
      list.add(file.getAbsolutePath());
    }
    else {
      list.add(decodeString(""));
      list.add(file.getAbsolutePath());
      try {
        if (cls1 == null) cls1 = lookupClass(decodeString(""));
        if (cls == null) cls = lookupClass(decodeString(""));
        String description = (String)cls1.getMethod(decodeString(""), cls)
            .invoke(FileSystemView.getFileSystemView(), file);
        list.add(decodeString(""));
        list.add(description);
      }
      catch (Exception caught) {
      }
      list.add(decodeString(""));
      list.add(numberFormat.format(file.length()) + decodeString(""));
    }
    list.add(decodeString(""));
    reusableDate.setTime(file.lastModified());
    list.add(dateFormat.format(reusableDate));
    list.add(decodeString(""));
    try {
      list.add(file.isHidden() ? decodeString("") : decodeString(""));
    }
    catch (ArrayIndexOutOfBoundsException caught) {
      list.add(decodeString(""));
    }
    list.add(decodeString(""));
    list.add(file.canRead() ? decodeString("") : decodeString(""));
    list.add(decodeString(""));
    list.add(file.canWrite() ? decodeString("") : decodeString(""));
    new PropertiesDialog(this, list, title).setVisible(true);
  }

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
    if (!instance.autoSave) return;
    BaseWindow window = BaseWindow.getActiveFrame();
    if (window != null)
      window.focusFrame();
  }

  public static boolean canUndo() {
    return instance.editorPanel.canUndo();
  }

  public static boolean canRedo() {
    return instance.editorPanel.canRedo();
  }

  public static void undo() {
    instance.logPane.undo();
  }

  public static boolean canUndoWorkingSet() {
    return instance.logPane.canUndoWorkingSet();
  }

  public static void clearWorkingSet() {
    instance.logPane.clearWorkingSet();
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

  private List itemsToRemove = new ArrayList<>();
  private List actionItems = new ArrayList<>();
  private List buttonItems = new ArrayList<>();
  private ActionListener exitListener = new DispatchCommandListener(this);

  private CheckItem autoSaveItem;
  private CheckItem auxMenu;

  private FileChooserPanel treeModel;

  // file context menus
  private ContextMenu dockF, dockG, dockH, dockI, dockJ;

  private HelpButton statusBar;

  private NavigationPanel navigationPanel;

  private String currentPath;

  private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
  private static Date reusableDate;
  private static DateFormat dateFormat;


  private GBLPanel mainPanel;
  private JPanel centerPanel;

  private JSplitPane outerSplit;
  private JSplitPane innerSplit;

  private JScrollPane treeScroll;

  private JDesktopPane desktop;

  private ConsoleReader clipboardState;

  private static int busyCount;

  private static File dirA;
  private static File appDir;
  private static File dirC;
  private static File dirD;

  private static AppContext instance;

  private static File dirF;
  private static File bookmarkDirectory;

  private static final int KIND_FIFTH = 4;
  private static final String[] menuLabels = {
    decodeString(""),
    decodeString(""),
    decodeString(""),
  };

  private static final String[] PANEL_NAMES = {
      decodeString("")
  };

  static Class cls;
  static Class cls1;

}
