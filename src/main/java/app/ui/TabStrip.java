/*
 * Lays out one WindowButton per target object in a single row of equal-width tabs sorted by a
 * comparator, and can collapse to a thin border strip. It collapses only while checked, not armed,
 * with no pinned component and with neither popup visible; the popup subclasses relayout the strip
 * when they close. scheduleShow and scheduleHide set showPending or hidePending and start a
 * DelayTimer. Package-level static accessors let the handler objects created in the field
 * initializers read and change this private state. Static reflective lookups read a frame's state
 * and fall back to plain AWT calls when they fail.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;

public class TabStrip extends JPanel
{

  /**
   * Each child added through this overload, including every tab from addItem, gets the shared
   * mouseHandler for both button and motion events.
   */
  @Override
public Component add(Component comp)
  {
    comp.addMouseListener(mouseHandler);
    comp.addMouseMotionListener(mouseHandler);
    return super.add(comp);
  }

  public TabStrip()
  {
    // Passing false turns off double buffering for this panel.
    super(false);
    setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    addMouseListener(new MenuHoverHandler(this));
  }

  @Override
public void doLayout()
  {
    // Normal layout passes use ascendingOrder; layoutDescending is the only route to the
    // descending order.
    layoutComponents(ascendingOrder);
  }

  public void layoutDescending()
  {
    layoutComponents(descendingOrder);
  }
  private void layoutComponents(Comparator order)
  {
    Component comp[] = getComponents();
    if (comp.length == 0)
      return;
    Arrays.sort(comp, order);
    // Each tab gets 8 font sizes of width, e.g. 96 pixels at a 12-point font, unless the row would
    // not fit.
    int itemWidth = 8 * getFont().getSize();
    Insets in = getInsets();
    int excessWidth = 0, width = getWidth() - in.left - in.right;

    // When the row is too wide, 6 tabs of 96 in 500 pixels give itemWidth 500 / 6 = 83 and
    // excessWidth 500 - 498 = 2, so the first two tabs get 84 and the row fills exactly.
    if (itemWidth * comp.length > width)
    {
      itemWidth = width / comp.length;
      excessWidth = width - itemWidth * comp.length;
    }
    int x = in.left;

    for (int i = 0; i < comp.length; i++)
    {
      JComponent itm = (JComponent) comp[i];
      Dimension prefSize = itm.getPreferredSize();
      prefSize.width = itemWidth;

      if (excessWidth > 0)
      {
        prefSize.width++;
        excessWidth--;
      }
      // A collapsed strip keeps its tabs but gives them zero height.
      if (isCollapsed())
      {
        prefSize.height = 0;
      }

      itm.setSize(prefSize);
      // The pinned component keeps the location it was given elsewhere, but x still advances past
      // its width, so it keeps its slot in the row.
      if (itm != pinnedComponent)
        itm.setLocation(x, in.top);
      x += prefSize.width;
    }
  }

  /**
   * While checked, this returns the collapsed height (insets plus BORDER_WIDTH) whether or not the
   * strip is currently collapsed.
   */
  public int getPreferredHeight()
  {
    if (checked)
    {
      Insets in = getInsets();
      return in.top + in.bottom + BORDER_WIDTH;
    }
    return getPreferredSize().height;
  }
  @Override
public Dimension getPreferredSize()
  {
    // A width of 0 leaves the width to the parent layout. The height is the tallest child's
    // preferred height, at least BORDER_WIDTH, plus the insets; when collapsed it is only insets
    // plus BORDER_WIDTH.
    Insets in = getInsets();
    if (isCollapsed())
    {
      return new Dimension(0, in.top + in.bottom + BORDER_WIDTH);
    }
    Component comp[] = getComponents();
    int prefHeight = BORDER_WIDTH;

    for (int i = 0; i < comp.length; i++)
    {
      Dimension dim = ((JComponent) comp[i]).getPreferredSize();
      if (dim.height > prefHeight)
        prefHeight = dim.height;
    }

    return new Dimension(0, prefHeight + in.top + in.bottom);
  }

  private boolean isCollapsed()
  {
    return !primaryPopup.isVisible() && !secondaryPopup.isVisible() && pinnedComponent == null && checked && !armed;
  }
  @Override
public Dimension getMinimumSize()
  {
    return EMPTY_SIZE;
  }

  /**
   * Swaps the pinned component with index 0: if the pinned component is at index 3,
   * getComponent(0) returns it and getComponent(3) returns the real first child.
   */
  @Override
public Component getComponent(int n)
  {
    Component c = super.getComponent(n);
    if (c == pinnedComponent)
      return super.getComponent(0);
    if (n == 0 && pinnedComponent != null)
      return pinnedComponent;
    return c;
  }

  @Override
  public void updateUI()
  {
    // JPanel's constructor calls updateUI before this class's field initializers run, so both
    // popups can still be null here and doLayout returns early with no children. Once set, the
    // popups are updated explicitly because they are not children of the strip.
    super.updateUI();
    doLayout();
    if (primaryPopup != null)
      SwingUtilities.updateComponentTreeUI(primaryPopup);
    if (secondaryPopup != null)
      SwingUtilities.updateComponentTreeUI(secondaryPopup);
  }

  /**
   * Does nothing when no tab belongs to target.
   */
  public void setItemText(Object target, String nuText)
  {
    AbstractButton item = findItem(target);
    if (item != null)
    {
      item.setText(nuText);
      revalidate();
      repaint();
    }
  }

  public void addItem(Object target, String text)
  {
    // The new tab starts at x = Integer.MAX_VALUE, off to the right, until the layout that follows
    // revalidate places it.
    Component c = new WindowButton(this, target, text);
    add(c);
    c.setLocation(Integer.MAX_VALUE, 0);
    revalidate();
    repaint();
  }

  public void removeItem(Object target)
  {
    WindowButton item = findItem(target);
    if (item != null)
    {
      remove(item);
      revalidate();
      repaint();
    }
  }

  public void repaintItem(Object target)
  {
    Component item = findItem(target);
    if (item != null)
      item.repaint();
  }

  /**
   * Targets are matched by identity (==), not by equals, and the first matching WindowButton wins.
   */
  public WindowButton findItem(Object target)
  {
    Component comp[] = getComponents();
    for (int i = 0; i < comp.length; i++)
      if (comp[i] instanceof WindowButton && (((WindowButton) comp[i]).target == target))
        return (WindowButton) comp[i];
    return null;
  }

  /**
   * Ignored unless checked. A show request cancels any pending hide flag, then does nothing more
   * if already armed. The timer and its action are created once and reused, and showPending is set
   * before the timer starts.
   */
  private void scheduleShow()
  {
    if(!checked)return;
    if (hidePending)
      hidePending = false;
    if (armed)
      return;
    if (showTimer == null)
    {
      showAction = new AutoRevealAction(this);
      showTimer = new DelayTimer(500, showAction);
    }
    showPending = true;
    showTimer.start();
  }
  /**
   * Mirrors scheduleShow: it cancels a pending show, then starts the hide timer only when armed.
   */
  private void scheduleHide()
  {    
    if(!checked)return;
    if(showPending)showPending=false;
    if(!armed)return;
    if (hideTimer == null)
    {
      hideAction = new AutoHideAction(this);
      hideTimer = new DelayTimer(500, hideAction);
    }
    hidePending = true;
    hideTimer.start();

  }

  /**
   * Height in pixels, beyond the insets, of a collapsed strip.
   */
  private final static int                  BORDER_WIDTH     = 1;
  public MouseInputListener mouseHandler                  = new DragHandler(this);
  private ActionListener                    menuAction       = new MenuActionHandler2(this);
  /**
   * This initializer also assigns the static firstItem, secondItem and thirdItem, so they refer to
   * the buttons of the most recently constructed strip. stateItem and textItem are declared later
   * without initializers, so these assignments are not reset.
   */
  private JPopupMenu                        primaryPopup     = new ToolPopupMenu(this, new Object[] {
      "", (firstItem = new ToolButton(xorString( ""))),
      (secondItem = new ToolButton(xorString( ""))), (thirdItem = new ToolButton(xorString( ""))), xorString( ""),
      (stateItem = new CheckItem(xorString( ""), false)),
      (textItem = new ToolButton(xorString( "")))},
      menuAction);
  
  /**
   * While set, getComponent reports this child at index 0, layout leaves its location alone, and
   * the strip cannot collapse.
   */
  private JComponent                        pinnedComponent;
  private int                               pinnedIndex;
  private boolean                           pinnedFlag;
  @SuppressWarnings({"unchecked"})
  public static Comparator                  ascendingOrder   = new XOrderComparator();
  @SuppressWarnings({"unchecked"})
  public static Comparator                  descendingOrder  = new OrderComparator();
  private static Dimension                  EMPTY_SIZE       = new Dimension(0, 0);
  private CheckItem           stateItem;
  private ToolButton                 textItem;
  private boolean                           textToggle;
  private static ToolButton                 firstItem;
  private static ToolButton                 secondItem;
  private static ToolButton                 thirdItem;
  private boolean                           checked;
  private boolean                           armed;
  private boolean                           hovering;
  private boolean                           showPending;
  private ActionListener                    showAction;
  private DelayTimer                        showTimer;
  private boolean                           hidePending;
  private ActionListener                    hideAction;
  private DelayTimer                        hideTimer;
  /**
   * These are null when the lookup in the static block failed; readState and readLockingState then
   * use their fallbacks.
   */
  private static Method                     setWindowStateReflection;
  private static Method                     getWindowStateReflection;
  private static Method                     getLockingKeysReflection;

  private static ActionListener             noopListener;

  private JCheckBoxMenuItem                 checkItem;
  private JMenuItem                         secondaryItem;
  private JPopupMenu                        secondaryPopup;
  /**
   * Loaded once through loadClass and reused by the lookups in the static block.
   */
  static Class frameClass;
  static Class toolkitClass;
  static
  {
    // methods are looked up reflectively and stay null when the lookup fails
    try
    {
      setWindowStateReflection = (frameClass == null ? (frameClass = loadClass(xorString( ""))) : frameClass).getMethod(xorString( ""), new Class[] {int.class});
      getWindowStateReflection = (frameClass == null ? (frameClass = loadClass(xorString( ""))) : frameClass).getMethod(xorString( ""), (Class[])  null);
      getLockingKeysReflection = (toolkitClass == null ? (toolkitClass = loadClass(xorString( ""))) : toolkitClass).getMethod(xorString( ""), new Class[] {int.class});
    }
    catch (Throwable _e)
    {
      // All three are reset together, so a partly successful lookup is never kept.
      setWindowStateReflection = null;
      getWindowStateReflection = null;
      getLockingKeysReflection = null;
    }
    // noopListener is created whether or not the lookups succeeded.
    noopListener = new WindowRestorer();
  }
  private ActionListener                    secondaryAction  = new CheckBoxActionHandler(this);

  {
    // Runs after the field initializers above it, so secondaryAction is already set; checked and
    // textToggle are still false, so both items show their unchecked, unexpanded state.
    secondaryItem = new ToolButton(textToggle ? xorString( "") : xorString( ""));
    checkItem = new CheckItem(xorString( ""), checked);
    secondaryPopup = new TabPopupMenu(this, new JMenuItem[] {checkItem, secondaryItem}, secondaryAction);
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error that the static
   * block's Throwable catch still handles.
   */
  static Class loadClass(String cls)
  {
    try
    {
      return Class.forName(cls);
    }
    catch (final ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // accessors
  static Method getSetLevelMethod()
  { return setWindowStateReflection; }

  /**
   * Package-level static accessors give other classes in app.ui access to private fields; each
   * setter returns the value it stored.
   */
  static boolean isCheckedOf(TabStrip strip)
  { return strip.checked; }

  static boolean isArmedOf(TabStrip strip)
  { return strip.armed; }

  /**
   * Returns the target's window state through readState.
   */
  static int getPinnedIndex(Object target)
  { return readState(target); }

  /**
   * Returns the state value computed by readLockingState.
   */
  static int lockingStateOf(Object target)
  { return readLockingState(target); }

  static ToolButton getFirstItem()
  { return firstItem; }

  static ToolButton getSecondItem()
  { return secondItem; }

  static ToolButton getThirdItem()
  { return thirdItem; }

  static JPopupMenu getPrimaryPopup(TabStrip strip)
  { return strip.primaryPopup; }

  static ActionListener getNoopListener()
  { return noopListener; }

  static MouseListener getMouseRelay(TabStrip strip)
  { return strip.mouseRelay; }

  static boolean isShowPending(TabStrip strip)
  { return strip.showPending; }

  static boolean setArmed(TabStrip strip, boolean value)
  { return strip.armed = value; }

  static boolean setShowPending(TabStrip strip, boolean value)
  { return strip.showPending = value; }

  static boolean isHidePending(TabStrip strip)
  { return strip.hidePending; }

  static boolean setHidePending(TabStrip strip, boolean value)
  { return strip.hidePending = value; }

  private MouseListener mouseRelay       = new ContextMenuHandler(this);

static boolean isExpandedOf(TabStrip strip) { return strip.textToggle; }
static boolean setPinnedFlag(TabStrip strip, boolean value) { return strip.pinnedFlag = value; }
static int setPinnedIndex(TabStrip strip, int value) { return strip.pinnedIndex = value; }
static JComponent getPinned(TabStrip strip) { return strip.pinnedComponent; }
static boolean isPinnedFlag(TabStrip strip) { return strip.pinnedFlag; }
static int pinnedIndexOf(TabStrip strip) { return strip.pinnedIndex; }
static JComponent setPinned(TabStrip strip, JComponent value) { return strip.pinnedComponent = value; }
static JPopupMenu getPopup(TabStrip strip) { return strip.secondaryPopup; }
static void showPopupDelayed(TabStrip strip) { strip.scheduleShow(); }
static void hidePopupDelayed(TabStrip strip) { strip.scheduleHide(); }

// menu state
public boolean isChecked()
{
  return checked;
}
/**
 * Keeps stateItem in primaryPopup and checkItem in secondaryPopup showing the same state. No
 * relayout is requested here, so collapsing follows on the next layout pass.
 */
public void setChecked(boolean checked)
{
  this.checked = checked;
  if (stateItem != null)
  {
    stateItem.setState(this.checked);
  }
  if (checkItem != null)
  {
    checkItem.setState(this.checked);
  }
}

public boolean isExpanded()
{
  return textToggle;
}
/**
 * Relabels textItem and secondaryItem together so both menus reflect the new value.
 */
public void setExpanded(boolean expanded)
{
  this.textToggle = expanded;
  if (textItem != null)
  {
    textItem.setText(this.textToggle ? xorString( "") : xorString( ""));
  }
  if (secondaryItem != null)
  {
    secondaryItem.setText(this.textToggle ? xorString( "") : xorString( ""));
  }
}

/**
 * Sorts by ascendingOrder and numbers the Orderable targets of WindowButtons as 0, 1, 2 and so on.
 * Other children are skipped without using a number, so tabs at sorted positions 0, 2 and 3 with a
 * plain component at 1 get orders 0, 1 and 2.
 */
public void reindexItems()
{
  Component comp[] = getComponents();
  if (comp.length == 0)
    return;
  Arrays.sort(comp, ascendingOrder);
  int i=0;
  for(int j=0;j<comp.length;j++)
  {
    if(comp[j] instanceof WindowButton)
    {
      WindowButton c=(WindowButton) comp[j];
      if(c.target instanceof Orderable)
      {
        ((Orderable) c.target).setOrder(i++);
      }
    }
  }
}

/**
 * WindowHandle targets report getState2. Any other target is cast to JFrame, which throws
 * ClassCastException for other types. The reflective getter is tried first, and any failure during
 * the call falls through to Frame.getState.
 */
private static int readState(Object target)
{
  if(target instanceof WindowHandle)
  {
    WindowHandle window=(WindowHandle)target;
    return window.getState2();
  }
  else
  {
    Frame frame = (JFrame) target;
    if (getWindowStateReflection != null)
    {
      try
      {
        return ((Integer) getWindowStateReflection.invoke(frame, (Object[]) null)).intValue();
      }
      catch (Throwable _e)
      {}
    }
    return frame.getState();
  }
}
/**
 * WindowHandle targets report getAllowedStates. For frames, the toolkit method is called with each
 * of the three JFrame state constants and the chosen constants are summed; for example, if the
 * iconified and maximized calls both return true, the sum is 0 + 1 + 6 = 7. A missing method or
 * any failure yields 1.
 */
private static int readLockingState(Object target)
{
  if(target instanceof WindowHandle)
  {
    WindowHandle window=(WindowHandle)target;
    return window.getAllowedStates();
  }
  else
  {
    JFrame frame = (JFrame) target;
    if (getLockingKeysReflection != null)
    {
      try
      {
        Toolkit toolkit=Toolkit.getDefaultToolkit();
        Boolean normalState = (Boolean)getLockingKeysReflection.invoke(
                toolkit,
                new Integer(JFrame.NORMAL));
        Boolean iconifiedState = (Boolean)getLockingKeysReflection.invoke(
                toolkit,
                new Integer(JFrame.ICONIFIED));
        Boolean maximizedState = (Boolean)getLockingKeysReflection.invoke(
                toolkit,
                new Integer(JFrame.MAXIMIZED_BOTH));
        return
          (normalState.booleanValue()?JFrame.NORMAL:JFrame.NORMAL)+
          (iconifiedState.booleanValue()?JFrame.ICONIFIED:JFrame.NORMAL)+
          (maximizedState.booleanValue()?JFrame.MAXIMIZED_BOTH:JFrame.NORMAL);
      }
      catch (Throwable _e)
      {
      }
    }
    return 1;
  }
}
 /**
  * Uses the same position-keyed XOR as the helpers in ConsolePanel and PathEditorPanel, with its
  * own five key values.
  */
 private static String xorString( String s) {
     char[] buf = s.toCharArray();
     int len = buf.length;
     int i = 0;
     while (i < len) {
         char c = buf[i];
         switch (i % 5) {
             case 0: c ^= 0x36; break;
             case 1: c ^= 0x1E; break;
             case 2: c ^= 0x6E; break;
             case 3: c ^= 0x01; break;
             default: c ^= 0x1E; break;
         }
         buf[i] = c;
         i++;
     }
     return new String(buf);
 }
}
