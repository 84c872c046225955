package app.ui;

import app.debug.DebugController;
import app.debug.ReaderException;
import app.debug.Refreshable;
import app.graph.EditorWindow;
import app.core.TextStyleProvider;
import app.ui2.VariablePanel;

import d.a.a.a.b.a_2;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class MainFrame extends JFrame
   implements ActionListener, FileOperationHandler, TextStyleProvider, Stateful, Resettable, SearchCallback
{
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
         int start = 2 + Math.min(format, 2);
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

      if (this.isVisible()) {
         SwingUtilities.invokeLater(new PlaybackTask(text, -1, -1, flags, key, 0L, code));
      } else {
         if (this.deferredTasks == null) {
            this.deferredTasks = new ArrayList();
         }

         this.deferredTasks.add(new PlaybackTask(text, -1, -1, flags, key, 0L, code));
      }
   }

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

         DialogSettings document = DialogSettings.findByFile(file);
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

   private void setCheckedState(boolean checked) {
      BaseWindow.setDesktopLocked(checked);
      this.cutAction.setSelected(checked);
      this.previewPanel3.setSelected(checked);
   }

   private static final int DEFAULT_MODE = 2;
   private static final int KIND_FIFTH = 4;
   private static final String[] menuLabels = new String[]{
      decodeText(""),
      decodeText(""),
      decodeText("")
   };
   private static final String[] PANEL_NAMES = new String[]{decodeText("")};
   private CheckItem auxMenu;
   private CheckItem cutAction;
   private TerminalPanel consolePanel;
   private ItemPanel fileMenu;
   private ItemPanel editMenu;
   private ItemPanel windowMenu = new ItemPanel(decodeText(""), 'W', decodeText(""), this);
   private JMenu recentMenu = new ItemPanel(decodeText(""), null);
   private JMenu helpMenu = new ItemPanel(decodeText(""), null);
   private ItemPanel editMenuActions;
   private ItemPanel editMenu2;
   private HelpButton previewPanel3;
   private JSplitPane treeSplit;
   private JSplitPane mainSplit;
   private static MainFrame instance;
   private String lastFile;
   private String currentPath2;
   private List itemsToRemove = new ArrayList();
   private List actionItems = new ArrayList();
   private List checkItems = new ArrayList();
   private List checkActions = new ArrayList();
   private List listE = new ArrayList();
   private static boolean exitRequested;
   private List buttonItems = new ArrayList();
   private d.a.a.a.b.e docA = null;
   private ArrayList deferredTasks;
   private ArrayList pendingEntries;
   private Refreshable layout;
   private VariablePanel gameView;
   private FileChooserLauncher settings = new FileChooserLauncher(
      decodeText(""), decodeText(""), decodeText(""), 0
   );
   private static boolean autoSaveEnabled = PlatformInfo.isTypeOne();
   private static boolean busyFlag = false;
   private static boolean debugMode = false;
   private TextStyleProvider listenerA;
   private ArrayList itemsC;
   private DialogSettings currentDocument;
   private boolean activeState;
   private static float baseFontSize;
   private float fontScale = 1.0F;
   private static URL helpUrl;
   private static String DEFAULT_ENCODING = decodeText("");
   private Box toolbarBox;
   private BookmarkPanel treeModel;
   private ButtonPanel mainToolBar;
   private ContextMenu dockA;
   private ContextMenu dockB;
   private ContextMenu dockC;
   private ContextMenu dockD;
   private ContextMenu dockE;
   private IndexedMenuItem[] menuEntries;
   private JMenu menuD;
   private static ActionListener commandListener = new CommandLogListener();
   private ArrayList defaultMenus;
   private FilterDialog fileChooser;
   private static String[] chooserNames = new String[]{
      decodeText(""), decodeText(""), decodeText("")
   };
   private boolean autoSave = true;
   private File currentFile2;
   private ActionListener commandHandler = new OpenPathListener(this);
   private ActionListener openListener = new OpenFileListener(this);
   private ContextMenu dockF;
   private ContextMenu dockG;
   private ContextMenu dockH;
   private ContextMenu dockI;
   private ContextMenu dockJ;
   private boolean listening;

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

         if (index < length) {
            index = config.indexOf(10, index);
            if (index == -1) {
               break;
            }
         }
      }

      if (bookmarks != null && !bookmarkSelected) {
         this.treeModel.setBookmarks(bookmarks);
      }
   }

   public static void markStartupDone() {
      exitRequested = true;
   }

   public void applyWindowSettings() {
      if (this.autoSave) {
         Dialogs2.bringToFront(this);
      }
   }

   public static Dimension getWindowSize() {
      return instance.desktopPane.getSize();
   }

   public static File getCurrentFile2() {
      return instance.treeModel == null ? null : instance.treeModel.getCurrentFile();
   }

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

   public d.a.a.a.b.e getStyle() {
      if (!ProcessRunner.isEnabled()) {
         return null;
      } else {
         if (this.docA == null) {
            try {
               this.docA = Dialogs2.parseExpression(decodeText(""));
            } catch (a_2 e) {
            }
         }

         return this.docA;
      }
   }

   public Refreshable getSession() {
      return this.layout;
   }

   public void setAutoSave(boolean listening) {
      this.listening = listening;
      if (listening) {
         this.consolePanel.register(this);
         if (this.listenerA == null) {
            this.listenerA = new ServerSessionHandler(this);
         }

         this.consolePanel.register(this.listenerA);
      } else {
         this.consolePanel.unregister(this);
         this.consolePanel.unregister(this.listenerA);
      }
   }

   public boolean isListening() {
      return this.listening;
   }

   public String executeSession(d.a.a.a.b.c_2 match) {
      if (this.layout != null) {
         return null;
      } else {
         String result = "";

         try {
            DebugController controller = null;
            if (match.b() == 4 && match.a(1) != null && match.a(2) != null) {
               controller = new DebugController(match.a(1), match.a(2), this.gameView);
            } else {
               if (match.b() != 4 || match.a(3) == null) {
                  return null;
               }

               controller = new DebugController(decodeText(""), match.a(3), this.gameView);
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

   public String openConnection(String host, String port) {
      String result = "";

      try {
         DebugController controller = new DebugController(host, port, this.gameView);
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

   public void attachController(Refreshable layout) {
      if (this.layout != null) {
         return;
      }

      this.layout = layout;
      if (!this.isSessionActive()) {
         this.refreshDisplay();
      }

      this.exportSelected(this.layout);
      if (this.layout != null) {
         this.layout.start();
      }
   }

   public void refreshDisplay() {
      Dialogs2.bringToFront(this.gameView);
   }

   public void notifyListeners(Refreshable session) {
      if (this.itemsC == null || this.itemsC.size() <= 0) {
         return;
      }

      for (int i = 0; i < this.itemsC.size(); i++) {
         ((MessageListener)this.itemsC.get(i)).onMessage(session);
      }

      this.clearListeners();
   }

   public static void stopAndClear() {
      instance.setStateAndDocument(false, (DialogSettings)null);
      instance.clearListeners();
      instance.setAutoSave(false);
   }

   public static void resetSession() {
      DialogSettings document = instance.currentDocument;
      boolean active = instance.isSessionActive();
      instance.setStateAndDocument(false, (DialogSettings)null);
      instance.layout = null;
      instance.gameView.clearValues();
      MatrixOwner.resetAll();
      MatrixOwner.updateAll();
      MatrixOwner.repaintAll();
      ProcessRunner.finishRun(active, document);
   }

   public static void reinitialize() {
      MatrixOwner.updateAll();
      MatrixOwner.repaintAll();
   }

   public void setStateAndDocument(boolean active, DialogSettings document) {
      if (this.activeState != active || this.currentDocument != document) {
         if (this.currentDocument != null) {
            this.currentDocument.deactivate();
         }

         if (document != null) {
            document.activate();
         }

         boolean stateChanged = this.activeState != active;
         this.activeState = active;
         this.currentDocument = document;
         if (stateChanged) {
            MatrixOwner.setAllEnabled(active);
            EditorWindow.setEditorActive(active);
         }

         if (!active) {
            MatrixOwner.clearMarkers();
         }

      }
   }

   public boolean isSessionActive() {
      return this.activeState;
   }

   public DialogSettings getCurrentDocument() {
      return this.currentDocument;
   }

   public static void sendToSession(MatrixOwner owner, int index, boolean selected) {
      if (instance.layout != null) {
         String name = owner.getSessionName();
         if (name != null) {
            instance.layout.refreshItem(name, index, selected);
         }

      }
   }

   public static void sendToSession(MatrixOwner owner) {
      if (instance.layout != null) {
         String name = owner.getSessionName();
         if (name != null) {
            instance.layout.refreshItem(name, -1, false);
         }

      }
   }


   private int getViewType() {
      BaseWindow frame = BaseWindow.getActiveFrame();
      if (frame != null && frame instanceof MatrixOwner) {
         return ((MatrixOwner)frame).getSettingsMode();
      } else if (frame != null && frame instanceof EditorWindow) {
         return 3;
      } else {
         return -1;
      }
   }

   public boolean updateFontScale(boolean force, boolean confirm) {
      float scale = DocumentInfo.getSettingsInstance().getIntValue(68) / 10.0F;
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
            DocumentInfo.getSettingsInstance().setDefaultInt(68, 10);
            scale = 1.0F;
         }
      }

      if (scale != this.fontScale || force) {
         this.fontScale = scale;
         this.getContentPane().setVisible(false);
         applyFontScale(scale);
         Dialogs2.refreshAllUi();
         this.getContentPane().setVisible(true);
         return true;
      } else {
         return false;
      }
   }

   private static void applyFontScale(float scale) {
      LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
      float baseScale = baseFontSize;
      if (lookAndFeel != null
         && (PlatformInfo.isTypeOne() && lookAndFeel.getName().startsWith(decodeText(""))
            || PlatformInfo.isTypeTwo() && lookAndFeel.getName().startsWith(decodeText("")))) {
         baseScale = 1.0F;
      }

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

   private String getMenuItemNames(JMenu menu) {
      int count = menu.getItemCount();
      String[] names = new String[count];

      for (int i = 0; i < count; i++) {
         names[i] = (String)((DataMenuItem)menu.getItem(i)).getData();
      }

      return Dialogs2.joinTabSeparated(names);
   }

   private void addRecentFiles(JMenu menu, ActionListener listener, String[] paths) {
      int count = paths.length;

      for (int i = 0; i < count; i++) {
         String name = new File(paths[i]).getName();
         DataMenuItem item = new DataMenuItem(name, paths[i]);
         menu.add(item);
         item.addActionListener(listener);
      }
   }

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

      if (this.layout != null) {
         this.layout.refreshUI();
      }

      if (this.menuD != null) {
         SwingUtilities.updateComponentTreeUI(this.menuD);
      }

      if (!this.autoSave) {
         SwingUtilities.updateComponentTreeUI(this.treeSplit);
         SwingUtilities.updateComponentTreeUI(this.mainSplit);
      }

      if (this.defaultMenus != null) {
         for (int i = 0; i < this.defaultMenus.size(); i++) {
            if (this.defaultMenus.get(i) instanceof JComponent) {
               SwingUtilities.updateComponentTreeUI((JComponent)this.defaultMenus.get(i));
            }
         }
      }

      SwingUtilities.updateComponentTreeUI(this.editMenu2);
      SwingUtilities.updateComponentTreeUI(this.editMenuActions);
      SwingUtilities.updateComponentTreeUI(this.editMenu);
      SwingUtilities.updateComponentTreeUI(this.windowMenu);
      SwingUtilities.updateComponentTreeUI(this.fileMenu);
      SwingUtilities.updateComponentTreeUI(this.mainToolBar);
      SwingUtilities.updateComponentTreeUI(this.toolbarBox);
      BaseWindow.refreshMenus();
   }

   public static void setHelpUrl(URL url) {
      helpUrl = url;
   }

   public static URL getHelpUrl() {
      return helpUrl;
   }
}
