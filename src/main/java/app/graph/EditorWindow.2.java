package app.graph;

import app.debug.Notifier;
import app.ui.MainFrame;
import app.ui.BaseWindow;
import app.ui.Callback;
import app.ui.Dialogs;
import app.ui.Dialogs2;
import app.ui.EntriesListener;
import app.ui.ErrorReporter;
import app.ui.MatrixOwner;
import app.ui.MenuItemButton;
import app.ui.Project;
import app.ui.Resettable;
import app.ui.Settings;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JToolBar;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EditorWindow extends BaseWindow
    implements ActionListener,
        DropTargetListener,
        LayoutDoubleClickObserver,
        LayoutSelectionObserver,
        Layout.PopupObserver,
        EntriesListener,
        Resettable,
        Notifier {
  private Project livingGraphInput;

  private static final int DEFAULT_MODE_MASK = 0x20;
  private static final int FLAG_128 = 0x80;
  private static final int FLAG_SIGN = 0x80000000;
  private int modeFlags = 118423679;
  private int displayFlags = 139;
  private Layout layout = new Layout();
  private JToolBar toolBar;
  private JList nodeList2;
  private Node selectedNode;
  private MenuItemButton alignRightAction;
  private MenuItemButton alignTopAction;
  private MenuItemButton itemSixth;
  private MenuItemButton alignBottomAction;
  private MenuItemButton fitAction;
  private MenuItemButton bottomPanelTarget;
  private NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
  private JDialog dialog;

  private void applyIfConfirmed(Component parentFrame, final Callback onConfirm) {
    if (!Dialogs.confirmRun(parentFrame, null, decode(""))) {
      return;
    }
    clearState();
    fireChanged(false);
    runCallback(onConfirm);
  }

  public void setActive(boolean b) {
    refreshOnChange(b);
  }

  private void setPopupEntry(boolean active) {
    DefaultListModel listModel = (DefaultListModel) nodeList2.getModel();
    if (!active) {
      listModel.removeElement(decode(""));
    } else {
      listModel.addElement(decode(""));
    }
  }

  public void actionPerformed(ActionEvent ae) {
    String ac = ae.getActionCommand();
    boolean sel = false;
    if (ae.getSource() instanceof AbstractButton) {
      sel = ((AbstractButton) ae.getSource()).isSelected();
    }
    if (ac.equals(decode(""))) {
      fireChanged(false);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 16, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 32, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 64, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 2, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 1, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 4, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 8, sel);
      applyVisibilityFilter(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 65536, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 131072, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 262144, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 524288, sel);
      applyVisibilityFilter(true);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 1 << 24, !sel);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 33554432, !sel);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 134217728, !sel);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 268435456, !sel);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 536870912, !sel);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 67108864, !sel);
    } else if (ac.equals(decode(""))) {
      fireSelectionChanged(true);
    } else if (ac.equals(decode(""))) {
      fireSelectionChanged(false);
    } else if (ac.equals(decode(""))) {
      applyMode(true, null);
    } else if (ac.equals(decode(""))) {
      applyMode(false, null);
    } else if (ac.equals(decode(""))) {
      layout.removeBends(true);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(1);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(2);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(3);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(1, true);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(2, true);
    } else if (ac.equals(decode(""))) {
      layout.selectAttached(3, true);
    } else if (ac.equals(decode(""))) {
      layout.selectAll();
    } else if (ac.equals(decode(""))) {
      layout.hideNodes(true);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      layout.hideNodes(false);
      updateCounts();
    } else if (ac.equals(decode(""))) {
      layout.showAllNodes();
      updateCounts();
    } else if (ac.equals(decode(""))) {
      applyRadialLayout(false);
    } else if (ac.equals(decode(""))) {
      applyDownwardLayout(false);
    } else if (ac.equals(decode(""))) {
      applySpringLayout();
    } else if (ac.equals(decode(""))) {
      dialog.setVisible(false);
      fireChanged(false);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 1, sel);
      selectedNode.setTemporarilyHidden(((displayFlags & 1) == 0));
      if ((displayFlags & 1) != 0) {
        DPoint p0 = layout.fromFractionalPosition(0.5, 0.5, null);
        selectedNode.setPosition(p0);
      }
      setPopupEntry((displayFlags & 1) != 0);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 2, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 4, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 8, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 16, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 32, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 64, sel);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      displayFlags = combineFlags(displayFlags, 128, sel);
      nodeProperties.setAntialiasedText((displayFlags & FLAG_128) != 0);
      layout.Repaint(null, null);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 128, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(decode(""))) {
      modeFlags = combineFlags(modeFlags, 1073741824, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(decode(""))) {
      modeFlags =
          combineFlags(
              modeFlags, Integer.MIN_VALUE, sel);
      refreshSelectionDetails(3);
    } else if (ac.startsWith(decode(""))) {
      modeFlags = combineFlags(modeFlags, 1048576, sel);
      refreshSelectionDetails(3);
    } else if (ac.equals(decode(""))) {
      printGraph(false);
    } else if (ac.equals(decode(""))) {
      printGraph(true);
    } else if (ac.equals(decode(""))) {
      touchFiles();
    } else if (ac.equals(decode(""))) {
      Settings.getSettingsInstance().open(MainFrame.getInstance2(), 3);
    } else if (ac.equals(decode(""))) {
      livingGraphInput.getSettings().open(MainFrame.getInstance2(), 3);
    } else if (ac.equals(decode(""))) {
      chooseNode(
          decode(""), decode(""));
    } else if (ac.equals(decode(""))) {
      chooseNode(
          decode(""), decode(""));
    } else if (ac.equals(decode(""))) {
      chooseNode(decode(""), decode(""));
    } else if (ac.equals(decode(""))) {
      MainFrame.getInstance2().getWorkspace().show(getFrame());
    } else if (ac.equals(decode(""))) {
      ErrorReporter.showMessage(getFrame());
    } else if (ac.equals(decode(""))) {
      MainFrame.registerComponent(getFrame());
    } else if (ac.equals(decode(""))) {
      MainFrame.getInstance2().getSettings2().show(getFrame());
    } else if (ac.equals(decode(""))) {
      MainFrame.getInstance2().requestExit();
    } else if (ac.equals(decode(""))) {
      applyIfConfirmed(getFrame(), alignRightAction);
    } else if (ac.equals(decode(""))) {
      applyAction(getFrame(), alignTopAction);
    } else if (ac.equals(decode(""))) {
      Settings.getSettingsInstance().openAt(MainFrame.getInstance2(), 3, 2);
    } else if (ac.equals(decode(""))) {
      livingGraphInput.getSettings().openAt(MainFrame.getInstance2(), 3, 2);
    } else if (ac.equals(decode(""))) {
      MatrixOwner.setMode(sel ? 1 : 0);
    } else if (ac.equals(decode(""))) {
      toolBar.setVisible(sel);
      getFrame().validate();
    } else if (ac.equals(decode(""))) {
      bookmarkSave(false, false, itemSixth, false);
    } else if (ac.equals(decode(""))) {
      openSettingsFolder();
    } else if (ac.equals(decode(""))) {
      bookmarkSave(true, false, alignBottomAction, false);
    } else if (ac.equals(decode(""))) {
      bookmarkSave(true, false, alignBottomAction, true);
    } else if (ac.equals(decode(""))) {
      bookmarkSave(false, true, fitAction, false);
    } else if (ac.equals(decode(""))) {
      bookmarkSave(true, true, bottomPanelTarget, false);
    } else if (ac.equals(decode(""))) {
      bookmarkSave(true, true, bottomPanelTarget, true);
    } else if (ac.equals(decode(""))) {
      if (nativeFrame != null) {
        Dialogs2.ensureVisibleAndFront(nativeFrame, sel);
      }
    } else {
      MainFrame.getInstance2().actionPerformed(ae);
    }
  }
}
