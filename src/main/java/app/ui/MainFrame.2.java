package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import app.core.ByteCodec;
import app.core.CursorAwareView;

public class MainFrame extends JFrame implements ActionListener, FileOperationHandler, CursorAwareView, Stateful, Resettable, SearchCallback
{
   private static final int DEFAULT_MODE = 2;
   private FlaggedCheckBoxMenuItem enabledByDefaultItem;
   private FlaggedCheckBoxMenuItem disabledByDefaultItem;
   private FlaggedCheckBoxMenuItem restrictedOptionItem;
   private FlaggedCheckBoxMenuItem decodeFlagItem;
   private FlaggedCheckBoxMenuItem documentOptionItem;
   private FlaggedCheckBoxMenuItem startupOptionItem;
   private FlaggedCheckBoxMenuItem busyOptionItem;
   private FlaggedCheckBoxMenuItem editorSettingItem;
   private FlaggedCheckBoxMenuItem documentFlagItem;
   private FlaggedCheckBoxMenuItem encodeFlagItem;
   private JMenuItem settingsExtraItem;
   private MnemonicMenu helpMenu;
   private MnemonicMenu toolsMenu;
   private JMenu projectSubMenu = new MnemonicMenu(decodeText(""), null);
   private MnemonicMenu projectMenu;
   private MnemonicMenu settingsMenu;
   private JMenu openMenu;
   private JMenu recentMenu;
   private boolean syncing = false;
   private List projectItems = new ArrayList<>();
   private List projectSubMenus = new ArrayList<>();
   private List extraProjectItems = new ArrayList<>();
   private List extraProjectSubMenus = new ArrayList<>();
   private List settingsSubMenus = new ArrayList<>();
   private List projectActionItems = new ArrayList<>();
   private List settingsSubMenuItems = new ArrayList<>();
   private RecentFileList recentFiles = new RecentFileList(decodeText(""), decodeText(""), decodeText(""), 0);
   private static boolean systemSupported = SystemSupport.isSupported();
   private static boolean busyFlag = false;
   private static String currentSetting = MainFrame.defaultSetting;
   private static String[] extraNames = new String[0];
   private static final Dimension EMPTY_SIZE = new Dimension(0, 0);
   private int sizePercent = 100;
   public boolean embedded;
   private boolean menusEnabled = true;
   private ButtonModel currentButtonModel;
   private ButtonGroup buttonGroup;
   private ButtonGroup buttonGroup2;
   private JMenuItem[] entries;
   private IndexedMenuItem[] newItems;
   private MnemonicMenu newFileMenu;
   private MnemonicMenu fileMenuOverflow;
   private StatusListener statusListener;
   private JMenu windowMenu;
   private static ActionListener helpListener = new HelpMenuListener();
   private ArrayList topComponents;
   private static int usageThreshold = 25;
   private int[] usageCounts;
   private File currentFile;
   private String content;

   private boolean confirmClose()
   {
      if (!ProcessRunner.isRunning())
         return true;
      String name = ProcessRunner.getCurrentName();
      return AppUtils.showChoiceDialog(this,
                                       new StringBuffer().append(name != null ? name : decodeText(""))
                                       .append(decodeText("")).toString(),
                                       decodeText(""),
                                       decodeText(""),
                                       decodeText("")) == 0;
   }

   public void save()
   {
      String treeText = buildTreeText();
      FileCache.writeCached(decodeText(""), treeText);
      saveFile(currentFile, content, true, true);
      showRegistration();
      Project.saveAll();
   }

   public JMenu getWindowMenu()
   {
      return windowMenu;
   }

   private JMenuBar buildMenuBar()
   {
      JMenuBar menuBar = new JMenuBar();
      menuBar.setLayout(new RightAlignLayout(menuBar));
      setJMenuBar(menuBar);

      topComponents = new ArrayList<>();

      int n = FileTypeRegistry.typeCount();
      usageCounts = new int[n];
      for (int i = 0; i < n; i++)
         usageCounts[i] = usageThreshold;

      newItems = new IndexedMenuItem[n];
      for (int i = 0; i < n; i++) {
         newItems[i] = new IndexedMenuItem(
                                           FileTypeRegistry.typeName(i), i);
         newItems[i].addActionListener(this);
      }

      newFileMenu = new MnemonicMenu(decodeText(""));
      MnemonicMenu.populateMenu(newFileMenu, newItems, null, false);

      fileMenuOverflow = new MnemonicMenu(decodeText(""));
      newFileMenu.addSubMenu(fileMenuOverflow, null, false);

      openMenu = new MnemonicMenu(
                                  decodeText(""),
                                  new Object[] {
                                  recentMenu = new MnemonicMenu(
                                                                decodeText(""),
                                                                "",
                                                                this),
                                  decodeText("") },
                                  this);

      topComponents.add(new MnemonicMenu(
                                         decodeText(""), 'F',
                                         new Object[] {
                                         new ToolButton(decodeText("")),
                                         decodeText(""),
                                         decodeText(""),
                                         decodeText(""),
                                         null,
                                         decodeText(""),
                                         null,
                                         new ToolButton(decodeText("")),
                                         new ToolButton(decodeText("")),
                                         null,
                                         new MaskedMenuItem(decodeText("")) }, this));

      topComponents.add(new MnemonicMenu(
                                         decodeText(""), 'E',
                                         new Object[] {
                                         decodeText("")
                                         }, this));

      topComponents.add(new MnemonicMenu(
                                         decodeText(""), 'V',
                                         new Object[] {
                                         new ToolButton(decodeText("")),
                                         new ToolButton(decodeText("")),
                                         new ToolButton(decodeText("")),
                                         new ToolButton(decodeText("")) }, this));

      topComponents.add(new ToolButton(decodeText("")));
      topComponents.add(new ToolButton(decodeText("")));

      MaskedMenuItem[] items = new MaskedMenuItem[8];
      MnemonicMenu[] subMenus = new MnemonicMenu[8];
      MaskedMenuItem[] extraItems = new MaskedMenuItem[2];
      MnemonicMenu[] extraSubMenus = new MnemonicMenu[2];
      MaskedMenuItem firstActionItem;
      MaskedMenuItem secondActionItem;
      projectMenu = new MnemonicMenu(decodeText(""), 'P',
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
                                     projectSubMenu,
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
      projectActionItems.add(firstActionItem);
      projectActionItems.add(secondActionItem);
      for (int i = 0; i < items.length; i++)
         projectItems.add(items[i]);
      for (int i = 0; i < subMenus.length; i++)
         projectSubMenus.add(subMenus[i]);
      for (int i = 0; i < extraItems.length; i++)
         extraProjectItems.add(extraItems[i]);
      for (int i = 0; i < extraSubMenus.length; i++)
         extraProjectSubMenus.add(extraSubMenus[i]);

      MnemonicMenu[] settingsSubMenuArray = new MnemonicMenu[4];
      MaskedMenuItem firstSubMenuItem;
      MaskedMenuItem secondSubMenuItem;
      MaskedMenuItem thirdSubMenuItem;
      settingsMenu = new MnemonicMenu(decodeText(""), 'S', null,
                                      new Object[] {
                                      new MnemonicMenu(
                                                       decodeText(""),
                                                       new Object[] {
                                                       enabledByDefaultItem = new FlaggedCheckBoxMenuItem(
                                                                                                          decodeText(""),
                                                                                                          true),
                                                       disabledByDefaultItem = new FlaggedCheckBoxMenuItem(
                                                                                                           decodeText(""),
                                                                                                           false),
                                                       editorSettingItem = new FlaggedCheckBoxMenuItem(
                                                                                                       decodeText(""),
                                                                                                       EditorSettings.isEnabled()),
                                                       restrictedOptionItem = new FlaggedCheckBoxMenuItem(
                                                                                                          decodeText(""),
                                                                                                          !FeatureFlags.isRestricted()) },
                                                       this),
                                      documentOptionItem = new FlaggedCheckBoxMenuItem(
                                                                                       decodeText(""),
                                                                                       DocumentWindow.defaultOption()),
                                      startupOptionItem = new FlaggedCheckBoxMenuItem(
                                                                                      decodeText(""),
                                                                                      systemSupported),
                                      busyOptionItem = new FlaggedCheckBoxMenuItem(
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
                                                                                 new PlainMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 firstSubMenuItem = new MaskedMenuItem(
                                                                                                                       decodeText(""),
                                                                                                                       decodeText("")),
                                                                                 new ActionMenuItem(decodeText("")),
                                                                                 null,
                                                                                 documentFlagItem = new FlaggedCheckBoxMenuItem(
                                                                                                                                decodeText(""),
                                                                                                                                'u',
                                                                                                                                DocumentWindow.defaultFlag()),
                                                                                 encodeFlagItem = new FlaggedCheckBoxMenuItem(
                                                                                                                              decodeText(""),
                                                                                                                              ByteCodec.encodeFlag()),
                                                                                 decodeFlagItem = new FlaggedCheckBoxMenuItem(
                                                                                                                              decodeText(""),
                                                                                                                              ByteCodec.decodeFlag()) },
                                                                                 this),
                                      settingsSubMenuArray[1] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new PlainMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 secondSubMenuItem = new MaskedMenuItem(
                                                                                                                        decodeText(""),
                                                                                                                        decodeText("")),
                                                                                 new ActionMenuItem(decodeText("")) },
                                                                                 this),
                                      settingsSubMenuArray[2] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new PlainMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 new ActionMenuItem(decodeText("")) },
                                                                                 this),
                                      settingsSubMenuArray[3] = new MnemonicMenu(
                                                                                 decodeText(""),
                                                                                 new Object[] {
                                                                                 decodeText(""),
                                                                                 new PlainMenuItem(
                                                                                                   decodeText(""),
                                                                                                   decodeText(""),
                                                                                                   null,
                                                                                                   true),
                                                                                 thirdSubMenuItem = new MaskedMenuItem(
                                                                                                                       decodeText(""),
                                                                                                                       decodeText("")),
                                                                                 new ActionMenuItem(decodeText("")) },
                                                                                 this),
                                      new MaskedMenuItem(decodeText("")),
                                      decodeText(""),
                                      settingsExtraItem = new MaskedMenuItem(decodeText("")) }, this);
      for (int i = 0; i < settingsSubMenuArray.length; i++)
         settingsSubMenus.add(settingsSubMenuArray[i]);
      settingsSubMenuItems.add(firstSubMenuItem);
      settingsSubMenuItems.add(secondSubMenuItem);
      settingsSubMenuItems.add(thirdSubMenuItem);

      if (FileCache.isAvailable())
         settingsMenu.addItem(decodeText(""), this);
      settingsMenu.addSeparator();
      if (SystemSupport.isSupported())
         settingsMenu.addItem(decodeText(""), this);

      LookAndFeel laf = UIManager.getLookAndFeel();
      String realLafClass = null;
      if (laf != null)
         realLafClass = laf.getClass().getName();

      UIManager.LookAndFeelInfo[] infos =
        UIManager.getInstalledLookAndFeels();

      JMenuItem[] lafItems = new JMenuItem[infos.length];
      buttonGroup = new ButtonGroup();
      boolean foundPreferred = false;
      for (int i = 0; i < infos.length; i++) {
         String className = infos[i].getClassName();
         if (!foundPreferred && className.equals(decodeText("")))
            foundPreferred = true;
         lafItems[i] =
           new RadioMenuItem(infos[i].getName(),
                             className,
                             className.equals(realLafClass));
         buttonGroup.add(lafItems[i]);
      }
      // Offer an extra look and feel when it is on the class path but not installed.
      if (!foundPreferred) {
         try {
            Class.forName(decodeText(""));
            JMenuItem[] infos2 = lafItems;
            lafItems = new JMenuItem[infos2.length + 1];
            System.arraycopy(infos2, 0, lafItems, 0, infos2.length);
            lafItems[lafItems.length - 1] =
              new RadioMenuItem(decodeText(""),
                                decodeText(""),
                                false);
            buttonGroup.add(lafItems[lafItems.length - 1]);
         }
         catch (Throwable t) { }
      }

      currentButtonModel = buttonGroup.getSelection();

      MnemonicMenu lookAndFeelMenu = new MnemonicMenu(
                                                      decodeText(""), lafItems,
                                                      new SelectionChangeListener(
                                                                                  this));
      settingsMenu.add(lookAndFeelMenu);

      if (!embedded) {
         int n2 = UpdateChecker.getStateCount();
         int state2 = UpdateChecker.getStatus();

         entries = new JMenuItem[n2];
         buttonGroup2 = new ButtonGroup();
         for (int i = 0; i < n2; i++) {
            entries[i] =
              new RadioMenuItem(UpdateChecker.getStatusName(i),
                                i == state2);
            buttonGroup2.add(entries[i]);
         }
         MnemonicMenu statusMenu = new MnemonicMenu(decodeText(""), 'k', null,
                                                    entries, new HelpTextListener(this));
         settingsMenu.add(statusMenu);

         statusListener = new RowSelectListener(this);
         UpdateChecker.addListener(statusListener);
      }

      MaskedMenuItem toolsItem;
      toolsMenu = new MnemonicMenu(
                                   decodeText(""), 'T', null, new Object[]
                                   {
                                     decodeText(""),
                                     toolsItem = new MaskedMenuItem(
                                                                    decodeText("")),
                                     decodeText("") },
                                   this);

      try {
         Class.forName(decodeText(""));
      }
      catch (Throwable t4) {
         AppUtils.setAvailable(toolsItem, false);
      }

      topComponents.add(new ToolButton(decodeText("")));
      topComponents.add(new ToolButton(decodeText("")));
      helpMenu = new MnemonicMenu(decodeText(""), 'H',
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
                                  helpListener);
      helpMenu.addItem(decodeText(""), this);
      topComponents.add(new ToolButton(decodeText("")));

      updateMenus();

      setRecentFiles(recentFiles.getEntries());
      recentFiles.addListener((Stateful) this);

      return menuBar;
   }

   public void refreshMenus(boolean incrementUsage)
   {
      int n = FileTypeRegistry.typeCount();
      if (incrementUsage) {
         for (int i = 0; i < n; i++) {
            if (usageCounts[i] < 1000)
               usageCounts[i] ++;
         }
      }

      DocumentWindow.clearIndexes(usageCounts);

      JPopupMenu fileMenuPopup = newFileMenu.getPopupMenu();
      JPopupMenu fileMenuOverflowPopup = fileMenuOverflow.getPopupMenu();

      // Move items between the main menu and the overflow menu by their usage count.
      for (int i = 0; i < n; i++) {
         IndexedMenuItem item = newItems[i];
         if (usageCounts[i] > usageThreshold &&
             item.getParent() == fileMenuPopup)
         {
            newFileMenu.remove(item);
            insertRecentItem(fileMenuOverflow, item);
         }
         else if (usageCounts[i] <= usageThreshold &&
                  item.getParent() == fileMenuOverflowPopup)
         {
            fileMenuOverflow.remove(item);
            insertRecentItem(newFileMenu, item);
         }
      }

      fileMenuOverflow.setEnabled(fileMenuOverflow.getItemCount() > 0);
   }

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
      char[] b = new char[n * 3];
      for (int i = 0; i < n; i++) {
         int at = i * 3;
         b[at] = FileTypeRegistry.keyChar(i);
         AppUtils.encodeIntCharsN(usageCounts[i], b, at + 1, 2);
      }
      return new String(b);
   }

   private void decodeUsageCounts(String s)
   {
      int n = FileTypeRegistry.typeCount();
      int i = 0;
      int len = s.length();
      while (i < len - 2) {
         int index =
           FileTypeRegistry.typeIndexForKey(s.charAt(i));
         if (index >= 0 && index <= n)
            usageCounts[index] =
              AppUtils.decodeIntRange(s, i + 1, 2);
         i += 3;
      }
      refreshMenus(false);
   }

   private void selectLookAndFeel(String classname, String name)
   {
      if (applyLookAndFeel(classname, name)) {
         AppUtils.selectButtonByName(buttonGroup, classname);
         currentButtonModel = buttonGroup.getSelection();
      }
      else
         buttonGroup.setSelected(currentButtonModel, true);
   }

}
