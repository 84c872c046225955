/*
 * Panel that displays one debugger value. It has a header, path and type fields, and a combo
 * selector that switches cards in a CardLayout. Card 0 always holds the value's tree, and the
 * other cards belong to viewers the handler finds for the value. Instances are kept in two static
 * lists, panels and detachedPanels, that index-based statics operate on. listFor feeds the current
 * field value to each visible viewer and recurses into child panels registered per viewer in
 * panelsByViewer. close removes a panel from its list and from StateStore. Static flags populating
 * and rebuilding are exposed so helper listeners can tell a programmatic rebuild from a user
 * choice.
 */
package app.ui2;

import app.debug.ThreadListener;
import app.debug.ViewerComponent;
import app.debug.ViewerEntry;

import app.ui.BlendedTextField;
import app.ui.Dialogs2;
import app.ui.ButtonIcons;
import app.ui.ZeroMinWidthTextField;

import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

public class ViewerPanel
   extends    GBLPanel
   implements ViewerComponent
{
   private VariablePanel host;
   private JTree tree;
   /**
    * Parallel to nodeComponents. Index i in both refers to the same viewer, and selector entry i +
    * 1 shows it.
    */
   private ViewerEntry[] nodes;
   /**
    * Entries start null and are set through nodesOf. listFor skips null or hidden entries.
    */
   private Component[] nodeComponents;
   private Object value;

   /**
    * Unique key obtained from StateStore.uniqueKey in the constructor. It is removed from the
    * store again in close and refreshAll.
    */
   private String registrationKey;
   private String defaultName;

   private JComboBox selector;
   private CardLayout cards;
   private JPanel cardPanel;

   private JTextField valueField, pathField, typeField;
   private JLabel noteLabel;
   private JButton actionButton;

   /**
    * Non-detached panels created with a consumer. treeAt, evaluatePanel and countPanels index into
    * it.
    */
   private static ArrayList panels         = new ArrayList();
   /**
    * Detached panels plus non-detached ones created without a consumer. Its index is what
    * reloadPanel, setNameAt and detachedNameAt take.
    */
   private static ArrayList detachedPanels = new ArrayList();

   /**
    * Set from outside via setEvaluating. While false, listFor does nothing.
    */
   private boolean evaluating = false;
   /**
    * Set after the user picks option 0 or 2 in the viewer-error dialog. From then on listFor
    * returns null for this panel.
    */
   private boolean ignoreErrors = false;
   /**
    * Makes close run its cleanup at most once.
    */
   private boolean disposed;

   private Dimension size = new Dimension(0, 0);

   /**
    * Static map from a value's formatted text to a card title. It is shared across panels and
    * consulted after the per-panel selectedByKey map.
    */
   private static Map pendingTypes = new HashMap();
   private Map selectedByKey = new HashMap();

   /**
    * Static flags, true while populateSelector is rebuilding the selector. They are read through
    * isPopulating and isRebuilding.
    */
   private static boolean populating;
   private static boolean rebuilding;

   protected static Insets zeroInsets = new Insets(0, 0, 0, 0);

   private StringCallback listener;
   private boolean showDefault;
   private String label = decrypt("");
   private boolean frozen;
   private ArrayList changeListeners;
   /**
    * Maps a Viewer to the list of child ViewerPanels it owns. listFor and freeze walk it
    * recursively.
    */
   protected static Map panelsByViewer = new HashMap();

   public static int countPanels() {
      return panels.size();
   }

   public static int countDetached() {
      return detachedPanels.size();
   }

   public static int countAll() {
      return panels.size() + detachedPanels.size();
   }

   /**
    * n indexes panels, not detachedPanels; an out-of-range n throws IndexOutOfBoundsException.
    */
   public static JTree treeAt(int n) {
      return ((ViewerPanel) panels.get(n)).tree;
   }

   public static JTree detachedTreeAt(int n) {
      return ((ViewerPanel) detachedPanels.get(n)).tree;
   }

   public static String detachedNameAt(int n) {
      return ((ViewerPanel) detachedPanels.get(n)).defaultName;
   }

   public static void evaluatePanel(int n, DebugContext ctx) {
      ((ViewerPanel) panels.get(n)).listFor(ctx);
   }

   public static void evaluateDetached(int n, DebugContext ctx) {
      ((ViewerPanel) detachedPanels.get(n)).listFor(ctx);
   }

   /**
    * Returns null when not evaluating, when errors are being ignored, or when there is no handler.
    * Otherwise it shows the value's description in the path field. Then, for each visible viewer,
    * it fetches the field under registrationKey (or defaultName when that is null), updates the
    * viewer, and collects its trees and its child panels' results. For example, with two viewers
    * where only the second is visible, only the second is updated and contributes trees.
    */
   public List listFor(DebugContext ctx) {
      if (!evaluating  ||  ignoreErrors) return null;
      ThreadListener handler = host.getHandler();
      if (handler == null) return null;
      showPath(handler.describeValue(value));
      List list = new ArrayList();
      if (nodes != null) {
         for (int i = 0; i < nodes.length; i++) {
            if (nodeComponents[i] == null  ||  !nodeComponents[i].isVisible())
               continue;
            // The field is fetched again for every viewer, with the same value and key each time.
            updateViewer(
               nodes[i].viewer,
               handler.getField(value, registrationKey == null ? defaultName: registrationKey),
               ctx
            );
            List trees = TreeViewBase.getTrees(nodes[i].viewer);
            if (trees != null) list.addAll(trees);
            List children = ViewerPanel.valuesFor(nodes[i].viewer);
            if (children != null) {
               for (int j = 0; j < children.size(); j++) {
                  // Recursion into child panels uses the same context. A child that is not
                  // evaluating contributes nothing.
                  List childList = ((ViewerPanel) children.get(j)).listFor(ctx);
                  if (childList != null) list.addAll(childList);
               }
            }
         }
         return list;
      }
      else return list;
   }

   public static void repaintAll() {
      for (int i = 0; i < panels.size(); i++) {
         ViewerPanel info = (ViewerPanel) panels.get(i);
         info.tree.repaint();
      }
   }

   /**
    * Iterates over copies because notifyListeners can change the live lists, for example through
    * close. Only attached panels have their StateStore key removed.
    */
   public static void refreshAll() {
      StateStore set = StateStore.getInstance();
      ArrayList panelsClone = new ArrayList(panels);
      for (int i = 0; i < panelsClone.size(); i++) {
         ViewerPanel info = (ViewerPanel) panelsClone.get(i);
         set.remove(info.registrationKey);
         info.notifyListeners();
      }
      panelsClone = new ArrayList(detachedPanels);
      for (int i = 0; i < panelsClone.size(); i++) {
         ((ViewerPanel) panelsClone.get(i)).notifyListeners();
      }
   }

   /**
    * Repeated calls return immediately once disposed is set.
    */
   public void close() {
      if (disposed) return;
      disposed = true;
      if (nodes != null) {
         for (int i = 0; i < nodes.length; i++)
            TreeViewBase.unregister(nodes[i].viewer);
      }
      // A panel found in panels releases its store key and hands its value back to the host. Any
      // other panel is dropped from detachedPanels and has its tree collapsed.
      int n = panels.indexOf(this);
      if (n >= 0) {
         panels.remove(n);
         StateStore.getInstance().remove(registrationKey);
         host.applyObject(value);
      }
      else {
         detachedPanels.remove(this);
         ThreadListener handler = host.getHandler();
         if (handler != null)
            handler.collapseTree(tree);
      }
      // When the last panel of either kind is gone, the host is asked to update its global state.
      if (ViewerPanel.countAll() == 0)
         host.maybeSetGlobalState();
   }

   // ==========================================
   public ViewerPanel(VariablePanel host, TreeNodeRenderer renderer, MouseListener listener, TextConsumer value, String defaultName, StringCallback changeListener) {
   // ==========================================
      this(host, renderer, listener, value, defaultName, changeListener, false);
   }

   // ==========================================
   public ViewerPanel(VariablePanel host, TreeNodeRenderer renderer, MouseListener listener) {
   // ==========================================
      this(host, renderer, listener, null, null, null, true);
   }

   // ==========================================
   private ViewerPanel(VariablePanel host, TreeNodeRenderer renderer, MouseListener listener, TextConsumer value, String defaultName, StringCallback changeListener, boolean detached) {
   // ==========================================
      this.host = host;
      this.listener = changeListener;
      setSpacing(4);
      GBLPanel header = new GBLPanel();
      header.setSpacing(4);
      add(header, 1411);

      // Attached panels get a read-only value field. Detached ones get a hidden note label and an
      // action button wired to CardActionListener.
      if (!detached) {
         JLabel titleLabel = new ContentLabel(this, decrypt(""));
         header.add(titleLabel, 32768);

         valueField = new ZeroMinWidthTextField();
         valueField.setEditable(false);
         header.add(valueField, 11);
      }
      else {
         noteLabel = new JLabel("");
         noteLabel.setVisible(false);
         header.add(noteLabel, 33570);
         GBLPanel buttonPanel = new GBLPanel();
         header.add(buttonPanel, 641);
         actionButton = new JButton(ButtonIcons.load(decrypt("")));
         actionButton.setToolTipText(decrypt(""));
         actionButton.setMargin(zeroInsets);
         actionButton.addActionListener(new CardActionListener(this));
         buttonPanel.add(actionButton, 1280);
      }

      JLabel pathLabel = new ContentLabel(this, decrypt(""));
      add(pathLabel, 32768);
      selector = new ZeroWidthPanel(this);
      add(selector, 11);

      // The path and type fields exist only when no consumer is given. Every method that touches
      // them, such as showPath and refreshFromTree, relies on that.
      if (value == null) {
         pathField = new BlendedTextField(" ", 4, 2);
         pathField.setBorder(null);
         pathField.setEditable(false);
         add(pathField, 1035);
         pathField.setVisible(false);
         typeField = new BlendedTextField(decrypt(""), 4, 2);
         typeField.setBorder(null);
         typeField.setEditable(false);
         typeField.setCaretPosition(0);
         add(typeField, 11);
         typeField.setVisible(false);
      }

      tree = new ExpandableTree(renderer, null, this.host, false);
      tree.collapseRow(0);

      ThreadListener handler = host.getHandler();
      if (handler != null) {
         // The tree editor comes from the handler, so a panel built while there is no handler has
         // no custom editor.
         tree.setCellEditor(handler.getTreeEditor(tree));
      }

      DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
      // The root's user object is the constructor's consumer and may be null. refreshFromTree
      // later reads the current value back from here.
      root.setUserObject(value);
      model.nodeChanged(root);

      this.value = value;
      refreshLabel();
      // The card panel sizes itself from this panel's size field through SizedCardPanel.
      cardPanel = new SizedCardPanel(this, false);
      cards = new CardLayout();
      cardPanel.setLayout(cards);
      selector.addItemListener(new CardSwitchListener(this));
      add(cardPanel, 103);
      tree.addMouseListener(listener);

      // A non-detached panel with a consumer goes into panels, gets a unique store key, stores the
      // consumer under it and passes the key to the consumer. Without a consumer it goes into
      // detachedPanels and keeps defaultName. A detached panel only joins detachedPanels.
      if (!detached) {
         if (value != null)
            panels.add(this);
         else
            detachedPanels.add(this);

         if (value != null) {
            StateStore store = StateStore.getInstance();
            String baseName = decrypt("");
            registrationKey = store.uniqueKey(baseName, null);
            store.store(registrationKey, value);
            value.accept(registrationKey);
         }
         else
            this.defaultName = defaultName;

         // Only attached panels with a consumer build their viewer cards at construction.
         if (value != null)
            populateSelector(handler);
      }
      else
         detachedPanels.add(this);
   }

   protected void setShowDefault(boolean showDefault) {
      this.showDefault = showDefault;
   }

   /**
    * Rebuilds the selector and cards. Card 0 is the tree. The selection is the remembered title if
    * one matches, else the viewer with the highest priority above 0, else card 0. For example,
    * priorities 0, 3 and 5 with no remembered title select index 3, which is viewer i = 2 plus
    * one.
    */
   private void populateSelector(ThreadListener handler) {
      // Both flags are raised before removeAllItems, so selector listeners triggered by the
      // clearing and re-adding can see a rebuild is in progress.
      populating = true;
      rebuilding = true;
      selector.removeAllItems();
      cardPanel.removeAll();
      JScrollPane scrollPane = new JScrollPane(tree);
      String defaultTitle = decrypt("");
      CardItem defaultCard = new CardItem(defaultTitle, null, -1);
      cardPanel.add(scrollPane, defaultCard.id);
      selector.addItem(defaultCard);

      // showDefault forces the tree card. Otherwise the panel-local map is tried first and the
      // shared static map second, both keyed by the formatted value.
      String currentName = null;
      if (showDefault)
         currentName = defaultTitle;
      else if (value != null) {
         String formatted = handler.formatValue(value);
         currentName = (String) selectedByKey.get(formatted);
         if (currentName == null)
            currentName = (String) pendingTypes.get(formatted);
      }

      String key = registrationKey != null ? registrationKey : defaultName;
      // nodeComponents is resized to match nodes whenever the viewers are looked up again.
      nodes = handler.findViewers(value, key, registrationKey, this);
      if (nodes != null)
         nodeComponents = new Component[nodes.length];
      else
         nodeComponents = null;

      int preferredIndex = -1;
      int preferredZOrder = 0;
      int selectionIndex = -1;
      if (defaultTitle.equals(currentName))
         selectionIndex = 0;

      Map titleMap = new HashMap();
      titleMap.put(defaultTitle, "");

      if (nodes != null && nodes.length > 0) {
         for (int i = 0; i < nodes.length; i++) {
            try {
               String title = nodes[i].viewer.getName();
               String originalTitle = title;
               int index = 2;
               // Duplicate viewer names get a counter appended, starting at 2 and increasing until
               // the title is unused.
               while (titleMap.containsKey(title))
                  title = originalTitle + "" + index++ + "";
               titleMap.put(title, "");

               CardItem item = new CardItem(title, nodes[i], i);
               selector.addItem(item);

               // i + 1 because selector index 0 is the default tree card.
               if (item.label.equals(currentName))
                  selectionIndex = i + 1;

               int zOrder = nodes[i].viewer.getPriority();
               // Strict comparison keeps the first viewer when priorities tie, and needs a
               // priority above 0 to be chosen at all.
               if (preferredZOrder < zOrder) {
                  preferredIndex = i + 1;
                  preferredZOrder = zOrder;
               }
            }
            catch (Throwable e) {
               StringWriter sw = new StringWriter();
               e.printStackTrace(new PrintWriter(sw));
               String stackTrace = sw.toString();
               if (stackTrace.length() > 2000)
                  stackTrace = stackTrace.substring(0, 2000) + decrypt("");
               Dialogs2.showMessageIn(this, decrypt("") + stackTrace);
            }
         }
         // populating is cleared before setSelectedIndex so the selection change is handled, while
         // rebuilding stays true until after it.
         populating = false;
         if (selectionIndex >= 0)
            selector.setSelectedIndex(selectionIndex);
         else if (preferredIndex >= 0)
            selector.setSelectedIndex(preferredIndex);
         else
            selector.setSelectedIndex(0);
         rebuilding = false;
      }
      else {
         rebuilding = false;
         populating = false;
      }
   }

   /**
    * n indexes detachedPanels. The panel is reloaded from its tree and then evaluated.
    */
   public static void reloadPanel(int n, DebugContext ctx, boolean rebuild) {
      ViewerPanel info = (ViewerPanel) detachedPanels.get(n);
      info.refreshFromTree(rebuild);
      evaluateDetached(n, ctx);
   }

   private void refreshFromTree(boolean rebuild) {
      // Hides the path and type fields until the next showPath, and relayouts only if they were
      // visible.
      if (pathField.isVisible()) {
         pathField.setVisible(false);
         typeField.setVisible(false);
         validate();
      }
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
      // The root's user object may have been changed through the tree, so it is read back as the
      // current value.
      value = root.getUserObject();
      refreshLabel();
      ThreadListener handler = host.getHandler();
      // Viewers are looked up again only when asked to rebuild and a handler exists.
      if (rebuild && handler != null) {
         populateSelector(handler);
      }
   }

   public void setValue(Value newValue, String viewerId, String message) {
      ThreadListener handler = host.getHandler();
      if (handler == null) return;
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
      Object oldValue = value;
      value = handler.getValueField(newValue, viewerId);
      // The selector is rebuilt further down only when handler.sameValue returns true for the old
      // and new values.
      boolean changed = handler.sameValue(oldValue, value);

      root.setUserObject(value);
      treeModel.nodeChanged(root);

      TreePath rootPath = new TreePath(root);
      handler.selectPath(tree, rootPath);
      refreshLabel();

      // noteLabel exists only in detached panels, so setValue requires one. A null message hides
      // the label.
      if (message == null) {
         noteLabel.setText("");
         noteLabel.setVisible(false);
      }
      else {
         noteLabel.setText(message);
         noteLabel.setVisible(true);
      }

      if (changed)
         populateSelector(handler);
   }

   public static void setNameAt(int n, String name) {
      ViewerPanel info = (ViewerPanel) detachedPanels.get(n);
      info.showPath(name);
   }

   /**
    * When both end checks pass, the first character and the last two are dropped. For example, a
    * 10-character expression keeps characters 1 to 7.
    */
   private void showPath(String expression) {
      if (expression.startsWith("") && expression.endsWith(""))
         expression = expression.substring(1, expression.length() - 2);
      String displayPath = decrypt("") + expression;
      if (!displayPath.endsWith(""))
         displayPath += "";
      pathField.setText(displayPath);
      // The caret is reset and the layout revalidated only when the fields first become visible.
      if (!pathField.isVisible()) {
         pathField.setCaretPosition(0);
         pathField.setVisible(true);
         typeField.setVisible(true);
         validate();
      }
   }

   /**
    * Without a handler the label keeps its previous text. The change listener is told only when
    * there is a non-null value.
    */
   private void refreshLabel() {
      ThreadListener handler = host.getHandler();
      if (handler == null) return;
      if (value == null)
         label = decrypt("");
      else
         label = handler.formatValue(value);
      if (valueField != null)
         valueField.setText(label);
      if (value != null && listener != null)
         listener.accept(label);
   }

   public String getLabel() {
      return label;
   }

   public JTree getTree() {
      return tree;
   }

   /**
    * A WrongStateException is ignored silently. Other errors first go to handler.handleError, and
    * if it returns false nothing is shown. Otherwise a choice dialog shows the trace, cut to 2000
    * characters and at the first mention of this class name. Choices 0 and 2 set ignoreErrors, and
    * choice 2 also schedules DeferredAction with the debuggee exception when there is one. Any
    * other result leaves the panel evaluating.
    */
   private void updateViewer(Viewer viewer, Value value, DebugContext ctx) {
      try {
         viewer.update(value, ctx);
      }
      catch (WrongStateException e) {
         return;
      }
      catch (Throwable e) {
         ThreadListener handler = host.getHandler();
         if (handler != null && !handler.handleError(e)) return;
         StringWriter stackTrace = new StringWriter();
         PrintWriter pw = new PrintWriter(stackTrace);
         e.printStackTrace(pw);
         String trace = stackTrace.toString();
         if (trace.length() > 2000)
            trace = trace.substring(0, 2000) + decrypt("");
         String cutoff = decrypt("") + getClass().getName();
         int idx = trace.indexOf(cutoff);
         if (idx >= 0)
            trace = trace.substring(0, idx);
         ObjectReference exception = null;
         // The debuggee exception is taken only from a ViewerException whose cause is an
         // InvocationException.
         if (e instanceof ViewerException) {
            Throwable cause = ((ViewerException) e).getTheCause();
            if (cause != null  &&  cause instanceof InvocationException)
               exception = ((InvocationException) cause).exception();
         }
         int result = Dialogs2.showChoiceDialog(
            this,
            decrypt("") + trace,
            decrypt(""),
            exception == null ? decrypt("") : decrypt(""),
            decrypt("")
         );
         if (result != 0 && result != 2) return;
         ignoreErrors = true;
         if (result == 2)
            SwingUtilities.invokeLater(new DeferredAction(this, exception));
      }
   }

   /**
    * Freezes every viewer and, recursively, every child panel, disables the controls, then closes
    * this panel.
    */
   public void freeze() {
      frozen = true;
      selector.setEnabled(false);
      tree.setEnabled(false);
      if (nodes != null) {
         for (int i = 0; i < nodes.length; i++) {
            nodes[i].viewer.setFrozen();
            List child = valuesFor(nodes[i].viewer);
            if (child != null) {
               for (int j = 0; j < child.size(); j++)
                  ((ViewerPanel) child.get(j)).freeze();
            }
         }
      }
      tree.repaint();
      close();
   }

   /**
    * Overrides Component.getName with the store key, which is null for panels not registered in
    * StateStore.
    */
   public String getName() {
      return registrationKey;
   }

   public void addNotify() {
      super.addNotify();
      // Activation is deferred so it runs after the panel has been added to its hierarchy.
      SwingUtilities.invokeLater(new DeferredActivation(this));
   }

   /**
    * The listener list is created lazily, so removeListener and notifyListeners treat null as
    * empty.
    */
   public void addListener(ActivationListener listener) {
      if (changeListeners == null)
         changeListeners = new ArrayList();
      changeListeners.add(listener);
   }

   public void removeListener(ActivationListener listener) {
      if (changeListeners == null) return;
      changeListeners.remove(listener);
   }

   public void notifyListeners() {
      if (changeListeners == null) return;
      for (int i = 0; i < changeListeners.size(); i++)
         ((ActivationListener) changeListeners.get(i)).activate();
   }

   /**
    * actionButton exists only in detached panels. Listeners are told the same visibility flag.
    */
   public void setAllVisible(boolean visible) {
      if (actionButton != null)
         actionButton.setVisible(visible);
      if (changeListeners == null) return;
      for (int i = 0; i < changeListeners.size(); i++) {
         ((ActivationListener) changeListeners.get(i)).setActive(visible);
      }
   }

   public void showMenu(Component invoker) {
      ThreadListener handler = host.getHandler();
      if (handler == null) return;
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
      handler.addView(
         decrypt(""),
         new TreePath(root),
         invoker, 0, 0, 0
      );
   }

   public static List valuesFor(Viewer viewer) {
      return (List) panelsByViewer.get(viewer);
   }

   /**
    * Package-level accessors for the helper listeners and panels that share this panel's state.
    */
   static Dimension sizeOf(ViewerPanel vp) { return vp.size; }
   static boolean isPopulating() { return populating; }
   static Component[] nodesOf(ViewerPanel vp) { return vp.nodeComponents; }
   static JPanel cardPanelOf(ViewerPanel vp) { return vp.cardPanel; }
   static CardLayout cardsOf(ViewerPanel vp) { return vp.cards; }
   static VariablePanel hostOf(ViewerPanel vp) { return vp.host; }
   static Object valueOf(ViewerPanel vp) { return vp.value; }
   static Map selectedByKeyOf(ViewerPanel vp) { return vp.selectedByKey; }
   static Map selectedNamesMap() { return pendingTypes; }
   static boolean isRebuilding() { return rebuilding; }
   /**
    * Returns the value just assigned.
    */
   static boolean setEvaluating(ViewerPanel vp, boolean value) { return vp.evaluating = value; }

   /**
    * XOR with five keys cycled by index mod 5. Applying it twice restores the input, and an empty
    * input gives an empty result.
    */
   private static String decrypt(String enc) {
      char[] chars = enc.toCharArray();
      int len = chars.length;
      for (int i = 0; i < len; i++) {
         int k;
         switch (i % 5) {
            case 0: k = 12; break;
            case 1: k = 44; break;
            case 2: k = 47; break;
            case 3: k = 98; break;
            default: k = 2; break;
         }
         chars[i] = (char) (chars[i] ^ k);
      }
      return new String(chars);
   }
}
