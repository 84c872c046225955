/*
 * Shows a scrollable strip of item cells as a Viewer, and leaves subclasses to supply the name,
 * the priority and update(Value, DebugContext). build creates the toolbar (optional toggles, two
 * sliders and a count/empty card), the scroll bar, the element panel and an error text area, each
 * wired to helper listeners that receive this view. updateLayout derives every cell dimension from
 * the scaled font metrics and the panel size, resizes the per-slot arrays and the scroll bar, and
 * the rectangle methods turn an item index into coordinates from that geometry. Display settings
 * live in a static map keyed by class name, so each new instance starts from the values stored
 * there. build must run before setItemCount, setError, setAccessoryPane or setAccessoryEnabled,
 * because those touch components it creates.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Abstract base for list viewers, holding the layout geometry and the widgets. The many static
 * package methods near the end read and write its private fields for the helper listener and panel
 * classes.
 */
public abstract class BasicPresentationListView extends JPanel implements Viewer {
    private ViewerInitData initData;
    private int itemCount;
    /**
     * -1 means no selection; setItemCount resets it to -1 when the count drops to or below it.
     */
    private int selectedIndex = -1;
    /**
     * Selection kinds stored in selectionType. setSelection forces VALUE whenever links are not
     * shown.
     */
    public static final int VALUE = 0;
    public static final int CONTAINER = 1;
    private int selectionType;
    /**
     * Number of cell slots currently on screen. itemNames, itemExpandedFlags and
     * itemSelectableFlags are always replaced by arrays of this length in updateLayout.
     */
    private int visibleCount = 1;
    /**
     * Index of the first item shown. Every rectangle method subtracts it to get a slot position.
     */
    private int scrollOffset;
    private int zoomLevel;
    private String[] itemNames = new String[1];
    private boolean[] itemExpandedFlags = new boolean[1];
    private boolean[] itemSelectableFlags = new boolean[1];
    private JPanel elementPanel;
    private JPanel listPanel;
    private JScrollBar scrollBar;
    private JTextArea textArea;
    private JSplitPane splitPane;
    private JComponent accessoryPane;
    private JToggleButton toggleOne;
    private JToggleButton toggleTwo;
    private boolean showLinked;
    private boolean showHeader;
    private boolean showBackLinks;
    private boolean endLinkToStart;
    private boolean startLinkToEnd;
    private boolean toggleOneState;
    private boolean toggleTwoState;
    private static Class viewerClass;
    private static Method registerListenerMethod;
    private static Method firstEventMethod;
    private static Method secondEventMethod;
    private static Method thirdEventMethod;
    private Object proxy;
    public static Dimension zeroDimension_;
    public static Insets zeroInsets_;
    private static Border defaultBorder;
    private static Map settingsCache;
    private JLabel countLabel;
    private JLabel emptyLabel;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private boolean vertical;
    private boolean layoutPending;
    private boolean ignoringChanges;
    private boolean hasToggles;
    private boolean listenersEnabled = true;
    /**
     * Bit values for the constructor's flags argument. Only the LINKED, BACK_LINKS and HEADER bits
     * are read there.
     */
    public static final int LINKED = 1;
    public static final int BACK_LINKS = 2;
    public static final int HEADER = 4;
    public static final int END_LINK_TO_START = 8;
    public static final int START_LINK_TO_END = 16;
    private static DecimalFormat decimalFormat;
    private int padding;
    private int innerGap;
    private int thinGap;
    private int nodeSize;
    private int linkSpacing;
    private int nodeWidth;
    private int lineHeight;
    private int cellWidth;
    private int cellOffset;
    private int baseline;
    private int cellHeight;
    private int objectWidth;
    private int linkMargin;
    private int indexWidth;
    private double linkEndX;
    private double linkStartX;
    private double linkBackX;
    private double objectNodeX;
    private static Color selectionColor;
    private static Color errorColor;
    private static Color linkColor;
    private static String[] displayLabels;
    private int fontScale;
    private boolean accessoryEnabled;
    static Class lazyClass;
    /**
     * Creates a view with no toggle buttons and no flag bits, so links, header and back links are
     * all off.
     */
    public BasicPresentationListView() {
        this(false, 0);
    }
    /**
     * Reads the orientation, the two toggle states and both slider values from the shared settings
     * for this class. BACK_LINKS and HEADER only take effect together with LINKED; for example,
     * flags 6 without bit 1 leaves all three off.
     */
    public BasicPresentationListView(boolean hasToggles, int flags) {
        PresentationState settings = loadSettings();
        vertical = settings.vertical;
        toggleOneState = settings.enabled;
        toggleTwoState = settings.locked;
        zoomLevel = settings.scaleValue;
        fontScale = settings.gainValue;
        this.hasToggles = hasToggles;
        showLinked = (flags & 1) != 0;
        showHeader = showLinked && (flags & 4) != 0;
        showBackLinks = showLinked && (flags & 2) != 0;
        endLinkToStart = false;
        startLinkToEnd = false;
        addComponentListener(new ListViewShownListener(this));
    }
    /**
     * Returns the settings object stored under this class's key, creating and storing a fresh one
     * on first use. Every instance of the same subclass therefore shares and mutates one
     * PresentationState.
     */
    private PresentationState loadSettings() {
        String keyName = getGlobalSettingsKey();
        PresentationState settings = (PresentationState)settingsCache.get(keyName);
        if(settings == null) {
            settings = new PresentationState(null);
            settingsCache.put(keyName, settings);
        }
        return settings;
    }
    public String getGlobalSettingsKey() {
        return getClass().getName();
    }
    /**
     * Creates all widgets. The view itself uses a CardLayout with two cards: the main container
     * and a scrolled read-only text area that setError switches to.
     */
    public void build(ViewerInitData initData) {
        this.initData = initData;
        setLayout(new CardLayout());
        Container container = new JPanel(false);
        container.setLayout(new BorderLayout());
        JToolBar bar = new JToolBar();
        bar.setMargin(zeroInsets_);
        bar.setFloatable(false);
        container.add(bar, decodeString(""));
        // The orientation toggle and the two state toggles exist only when hasToggles is true.
        // toggleOne and toggleTwo start hidden until setAccessoryEnabled(true).
        if(hasToggles) {
            ListToggleButton vertToggle = new ListToggleButton();
            vertToggle.setToolTipText(decodeString(""));
            vertToggle.addActionListener(new OrientationToggleListener(this, vertToggle));
            vertToggle.setIcon(ViewIcons.getIcon(decodeString("")));
            vertToggle.setSelectedIcon(ViewIcons.getIcon(decodeString("")));
            vertToggle.setSelected(vertical);
            bar.add(vertToggle);
            toggleOne = new ListToggleButton();
            toggleOne.setVisible(accessoryEnabled);
            toggleOne.setSelected(toggleOneState);
            toggleOne.setToolTipText(toggleOneState ? decodeString("") : decodeString(""));
            toggleOne.addActionListener(new StateToggleListener(this));
            toggleOne.setIcon(ViewIcons.getIcon(decodeString("")));
            toggleOne.setSelectedIcon(ViewIcons.getIcon(decodeString("")));
            bar.add(toggleOne);
            toggleTwo = new ListToggleButton();
            toggleTwo.setVisible(accessoryEnabled);
            toggleTwo.setSelected(toggleTwoState);
            toggleTwo.setToolTipText(toggleTwoState ? decodeString("") : decodeString(""));
            toggleTwo.addActionListener(new LevelToggleListener(this));
            toggleTwo.setIcon(ViewIcons.getIcon(decodeString("")));
            toggleTwo.setSelectedIcon(ViewIcons.getIcon(decodeString("")));
            bar.add(toggleTwo);
            bar.addSeparator();
        }
        // This slider drives zoomLevel in the range 10 to 250. updateLayout multiplies a measured
        // width by zoomLevel/10, so 10 is unscaled and 250 is 25 times wider.
        ListViewSlider viewSlider = new ListViewSlider(this, 0x0a, 250, zoomLevel);
        viewSlider.setMajorTickSpacing(30);
        viewSlider.setPaintTicks(true);
        viewSlider.setToolTipText("");
        viewSlider.addChangeListener(new ScaleSliderListener(this, viewSlider));
        bar.add(viewSlider);
        // This slider drives fontScale in the range 0 to 80. scaleFont maps it to a font-size
        // factor from 0.25 to 4, and 40 leaves the size unchanged.
        ListZoomSlider zoomSlider = new ListZoomSlider(this, 0, 80, fontScale);
        zoomSlider.setToolTipText("");
        zoomSlider.setMajorTickSpacing(10);
        zoomSlider.setPaintTicks(true);
        zoomSlider.addChangeListener(new GainSliderListener(this, zoomSlider));
        bar.add(zoomSlider);
        bar.addSeparator();
        countLabel = new JLabel(decodeString(""));
        emptyLabel = new JLabel("");
        // A small CardLayout panel that shows either the item count label or the empty label in
        // the toolbar.
        cardPanel = new PresentationListPanel2(this, false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        cardPanel.add(countLabel, decodeString(""));
        cardPanel.add(emptyLabel, decodeString(""));
        cardLayout.show(cardPanel, decodeString(""));
        bar.add(cardPanel);
        listPanel = new JPanel(false);
        listPanel.setLayout(new BorderLayout());
        listPanel.setBorder(BorderFactory.createEtchedBorder());
        // The JScrollBar orientation constants are 0 for horizontal and 1 for vertical, so the bar
        // matches the direction in which cells are laid out.
        scrollBar = new JScrollBar(0);
        if(vertical) {
            scrollBar.setOrientation(1);
            listPanel.add(scrollBar, decodeString(""));
        } else {
            scrollBar.setOrientation(0);
            listPanel.add(scrollBar, decodeString(""));
        }
        scrollBar.addAdjustmentListener(new ListScrollListener(this));
        elementPanel = new PresentationListPanel(this, false);
        listPanel.add(elementPanel, decodeString(""));
        // Mouse presses on the element panel go to a listener that receives this view and can
        // reach its geometry through the static accessors.
        elementPanel.addMouseListener(new ListMousePressListener(this));
        // The listener interface is only present on some runtimes, so it is registered through a proxy.
        if(registerListenerMethod != null) {
            // Any failure while creating or registering the proxy is swallowed. The view then
            // works without that listener.
            try {
                ListAccessibilityHandler accessibility = new ListAccessibilityHandler(this);
                proxy = Proxy.newProxyInstance(viewerClass.getClassLoader(), new Class[]{viewerClass}, accessibility);
                registerListenerMethod.invoke(elementPanel, new Object[]{proxy});
            } catch(Throwable ex) {}
        }
        if(hasToggles) {
            // In vertical mode the cells run top to bottom and the accessory pane sits beside
            // them; otherwise the accessory pane sits below. The divider starts halfway and extra
            // space is shared equally.
            splitPane = new JSplitPane(vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setTopComponent(listPanel);
            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            splitPane.setBottomComponent(accessoryPane);
            container.add(splitPane, decodeString(""));
        } else container.add(listPanel, decodeString(""));
        add(container, decodeString(""));
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        add(new JScrollPane(textArea), decodeString(""));
        ((CardLayout)getLayout()).show(this, decodeString(""));
    }
    /**
     * A null message clears the text and shows the normal card; a non-null message fills the text
     * area and shows its card.
     */
    public void setError(String message) {
        textArea.setText(message == null ? "" : message);
        ((CardLayout)getLayout()).show(this, message == null ? decodeString("") : decodeString(""));
    }
    /**
     * Recomputes all cell geometry from the current font scale, zoom, toggles and panel size. It
     * must run again whenever any of these change. The relayout argument only decides whether a
     * growth in visible slots asks initData for a full update.
     */
    private void updateLayout(boolean relayout) {
        int panelHeight = elementPanel.getHeight();
        int panelWidth = elementPanel.getWidth();
        FontMetrics fontMetrics = elementPanel.getFontMetrics(scaleFont(elementPanel.getFont()));
        int fontHeight = fontMetrics.getHeight();
        lineHeight = fontHeight;
        linkMargin = showLinked ? fontHeight * 3 / 4 : 0;
        // With a 16-pixel font height: padding = 2, innerGap = 2, thinGap = 1, nodeSize = 2 + 2 =
        // 4, cellHeight = 25/2*2 + 0 = 24, and linkMargin = 12 when links are shown.
        padding = Math.max(1, fontHeight / 10 + 1);
        innerGap = Math.max(1, fontHeight / 10 + 1);
        thinGap = Math.max(1, fontHeight / 20 + 1);
        // (x + 1) / 2 * 2 rounds x up to even, so nodeSize has the same parity as innerGap. The
        // same rounding plus innerGap % 2 gives cellHeight and objectWidth that parity too.
        nodeSize = innerGap + (innerGap + 1) / 2 * 2;
        cellHeight = (fontHeight + padding * 2 + innerGap * 2 + 1) / 2 * 2 + innerGap % 2;
        // Keeps the base cell height before the extra space for the accessory and links is added.
        // It is used as the node width when toggleTwo is on and toggleOne is off.
        int linkSpace = cellHeight;
        if(toggleOneState && accessoryEnabled) cellHeight += 2 + innerGap + 2 + padding;
        if(vertical) {
            if(showLinked) cellHeight += linkMargin * 2;
            else if(accessoryEnabled && !toggleOneState) cellHeight += padding * 2;
        }
        // The object width is a measured text width scaled by zoomLevel/10, plus innerGap and
        // padding on both sides, rounded to the same parity as innerGap.
        objectWidth = (fontMetrics.stringWidth("") * zoomLevel / 10 + (innerGap + padding) * 2 + 1) / 2 * 2 + innerGap % 2;
        if(showLinked) {
            // Roughly a quarter of linkMargin, rounded: 12 gives 14/4 = 3.
            linkSpacing = (linkMargin + 2) / 4;
            if(toggleTwoState) {
                if(toggleOneState) nodeWidth = objectWidth + innerGap * 2 + padding * 2;
                else nodeWidth = linkSpace;
            } else if(toggleOneState && accessoryEnabled) nodeWidth = (showBackLinks ? 2 : 1) * (nodeSize + 2 * linkSpacing + thinGap) + innerGap * 2 + objectWidth + padding * 2;
            else nodeWidth = (showBackLinks ? 2 : 1) * (nodeSize + 2 * linkSpacing + thinGap) + nodeSize + 2 * linkSpacing + innerGap * 2;
            if(vertical) cellWidth = nodeWidth;
            else {
                cellWidth = objectWidth + (accessoryEnabled ? padding * 4 : 0);
                // In horizontal linked mode a cell must fit the node plus a linkMargin on each
                // side. A narrow object therefore cannot shrink it below nodeWidth + 2*linkMargin.
                if(cellWidth < nodeWidth + linkMargin * 2) cellWidth = nodeWidth + linkMargin * 2;
            }
        } else if(vertical) {
            if(accessoryEnabled && !toggleOneState) cellWidth = cellHeight; else cellWidth = objectWidth;
            if(toggleOneState && accessoryEnabled) cellWidth += 2 * innerGap + 2 * padding;
            nodeWidth = cellWidth;
        } else {
            cellWidth = objectWidth + (accessoryEnabled && !toggleOneState ? padding * 4 : 0);
            if(toggleOneState && accessoryEnabled) cellWidth += 2 * innerGap + 2 * padding;
            // linkMargin is 0 when links are hidden, so here nodeWidth equals cellWidth.
            nodeWidth = cellWidth - linkMargin - linkMargin;
        }
        // Adjacent cells overlap by innerGap, so n cells span n*(size - innerGap) + innerGap. With
        // a 300-pixel panel, a 24-pixel cell and gaps of 2, reserving 2*(16 + 8) = 48 gives (300 -
        // 48 - 2)/22 = 11 slots.
        int visible;
        if(vertical) visible = (panelHeight - 2 * (fontMetrics.getHeight() + padding * 2 + padding * 2) - innerGap) / (cellHeight - innerGap);
        else {
            int font = fontMetrics.stringWidth(decodeString(""));
            if(showLinked) font = Math.max(font, cellHeight);
            visible = (panelWidth - 2 * (font + padding * 2) - innerGap) / (cellWidth - innerGap);
        }
        // At least one slot is kept, but it is then capped at itemCount, so an empty list gives
        // zero slots and zero-length arrays.
        if(visible <= 0) visible = 1;
        if(visible > itemCount) visible = itemCount;
        // True only when the number of slots grew. A shrink keeps the leading entries, while a
        // growth leaves the new arrays blank until the subclass fills them again.
        boolean visibleChanged = visible > visibleCount;
        if(visible != visibleCount) {
            String[] names = new String[visible];
            boolean[] expanded = new boolean[visible];
            boolean[] selectable = new boolean[visible];
            if(!visibleChanged) {
                System.arraycopy(itemNames, 0, names, 0, Math.min(visibleCount, visible));
                System.arraycopy(itemExpandedFlags, 0, expanded, 0, Math.min(visibleCount, visible));
                System.arraycopy(itemSelectableFlags, 0, selectable, 0, Math.min(visibleCount, visible));
            }
            itemNames = names;
            itemExpandedFlags = expanded;
            itemSelectableFlags = selectable;
        }
        visibleCount = visible;
        if(scrollBar.getVisibleAmount() != visible || scrollBar.getMaximum() != itemCount) {
            int visibleOffset = scrollBar.getValue();
            // The value is reset to 0 before the extent and maximum change, so the new extent can
            // never push past the old maximum. The saved offset is then put back and the scroll
            // bar limits it to the new range.
            scrollBar.setValue(0);
            scrollBar.setVisibleAmount(visible);
            // One page scroll moves by one cell less than the visible count, so one item stays on
            // screen.
            scrollBar.setBlockIncrement(visible - 1);
            scrollBar.setMaximum(itemCount);
            scrollBar.setValue(visibleOffset);
            // The scroll bar should be visible exactly when not all items fit. The change is
            // posted to run later on the event thread rather than during this layout pass.
            if(scrollBar.isVisible() != itemCount > visibleCount) SwingUtilities.invokeLater(new ListVisibilityUpdater(this));
        }
        if(vertical) {
            // Centers the column of visibleCount overlapping cells vertically in the panel.
            cellOffset = (panelHeight - ((cellHeight - innerGap) * visibleCount + innerGap)) / 2;
            int border = cellHeight - linkMargin - linkMargin;
            int indent = border - border / 3 * 2;
            // Extra left margin for the wrap-around links: linkMargin + innerGap for either link,
            // plus indent when both are set. It is skipped when the accessory object is drawn
            // inside the cell.
            int bottom = toggleOneState && accessoryEnabled ? 0 : (endLinkToStart || startLinkToEnd ? linkMargin + innerGap : 0) + (startLinkToEnd && endLinkToStart ? indent : 0);
            // Number of decimal digits in the largest index: itemCount 101 gives log10(100) + 1 =
            // 3. This width is reserved for the index labels.
            int contentWidth = itemCount > 1 ? (int)(Math.log(itemCount - 1) / Math.log(0xa) + 1) : 1;
            indexWidth = fontMetrics.stringWidth(decodeString("").substring(0, contentWidth));
            // In vertical mode baseline is the x position of the cell column. It is centered in
            // the free width after the index text, padding, the optional outside object and the
            // link margin.
            baseline = (panelWidth - cellWidth - indexWidth - padding - (accessoryEnabled && !toggleOneState ? fontHeight + objectWidth : 0) - (showLinked ? bottom : 0)) / 2 + indexWidth + padding + (showLinked ? bottom : 0);
            if(showLinked) {
                if(!showBackLinks && toggleTwoState) linkStartX = baseline + cellWidth / 2.0; else linkStartX = baseline + innerGap + linkSpacing + nodeSize / 2.0;
                if(toggleOneState && accessoryEnabled && showBackLinks) linkEndX = baseline + cellWidth - innerGap - linkSpacing - nodeSize / 2.0; else if(showBackLinks) linkEndX = linkStartX + linkSpacing * 2 + nodeSize + thinGap; else linkEndX = linkStartX;
                // linkBackX is the x of the return link, left of the index labels. objectNodeX
                // moves further left by indent when back links are drawn.
                linkBackX = baseline - padding - indexWidth - linkMargin - innerGap / 2.0;
                if(showBackLinks) objectNodeX = linkBackX - indent; else objectNodeX = linkBackX;
            }
        } else {
            // Horizontal mode centers the row of overlapping cells across the panel width.
            cellOffset = (panelWidth - ((cellWidth - innerGap) * visibleCount + innerGap)) / 2;
            int border = cellHeight / 3;
            int bottom = endLinkToStart || startLinkToEnd ? linkMargin + innerGap : 0;
            bottom += endLinkToStart && startLinkToEnd ? cellHeight - border * 2 : 0;
            // In horizontal mode baseline is the y position of the cells' bottom edge. The
            // rectangle methods place cells at baseline - cellHeight, and the block is centered
            // together with the text line, any outside object and the link margin below.
            baseline = (panelHeight + cellHeight + fontMetrics.getAscent() + padding + (accessoryEnabled && !toggleOneState ? fontHeight + cellHeight : 0) + (showLinked ? bottom : 0)) / 2 - fontMetrics.getAscent() - padding - (showLinked ? bottom : 0);
            if(showLinked) {
                if(showBackLinks) {
                    // With back links, the forward and back link lines are placed one third of the
                    // cell height in from the top and bottom edges, offset by half of innerGap.
                    linkEndX = baseline - cellHeight + border + innerGap / 2.0;
                    linkStartX = baseline - border - innerGap / 2.0;
                } else linkEndX = linkStartX = baseline - cellHeight / 2.0;
                linkBackX = baseline + padding + linkMargin + fontMetrics.getAscent() + innerGap / 2.0;
                // Keeps the same distance between the back-link line and the object node as
                // between the start and end links.
                objectNodeX = linkBackX + linkStartX - linkEndX;
            }
        }
        // Only a growth in slots with relayout requested triggers initData.update, and only when
        // quickUpdate declines. Every other case just repaints with the new geometry.
        if(visibleChanged && relayout && !quickUpdate()) initData.update(); else elementPanel.repaint();
    }
    public JComponent getComponent() {
        return this;
    }
    public abstract String getName();
    public abstract int getPriority();
    public void setFrozen() {}
    /**
     * Does nothing for an unchanged count. When the header is shown as part of a linked list, the
     * label counts one item fewer, so 5 items show 4.
     */
    public void setItemCount(int count) {
        if(itemCount != count) {
            itemCount = count;
            if(selectedIndex >= itemCount) selectedIndex = -1;
            int size = showLinked && showHeader ? itemCount - 1 : itemCount;
            countLabel.setText(String.valueOf(size)+decodeString("")+(size == 1 ? "" : ""));
            updateLayout(false);
        }
    }
    public int getOffset() {
        return scrollOffset;
    }
    public int getVisibleItemCount() {
        return visibleCount;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    public int getSelectionType() {
        return selectionType;
    }
    /**
     * index is a slot number from 0 to visibleCount - 1, not an item index. An index at or above
     * visibleCount throws ArrayIndexOutOfBoundsException.
     */
    public void setItemData(int index, String name, boolean expanded, boolean selectable) {
        itemNames[index] = name;
        itemExpandedFlags[index] = expanded;
        itemSelectableFlags[index] = selectable;
    }
    public abstract void update(Value value, DebugContext context) throws ViewerException;
    public JComponent getAccessoryPane() {
        return accessoryPane;
    }
    /**
     * Needs the split pane, which build only creates when hasToggles is true.
     */
    public void setAccessoryPane(JComponent accessoryPane) {
        this.accessoryPane = accessoryPane;
        splitPane.setBottomComponent(accessoryPane);
    }
    private Font scaleFont(Font font) {
        // Bold, scaled by 2^((fontScale - 40)/20): fontScale 40 gives 1x, 60 gives 2x, 80 gives 4x
        // and 0 gives 0.25x of the component's font size.
        return font.deriveFont(Font.BOLD, (float)font.getSize()*(float)Math.pow(2.0, (fontScale - 40) / 20.0));
    }
    /**
     * Slot position is index - scrollOffset, and each step advances by size - innerGap. With
     * scrollOffset 5, cellHeight 24 and innerGap 2, index 7 sits at cellOffset + 44 in vertical
     * mode.
     */
    public Rectangle getElementRect_(int index) {
        int position = index - scrollOffset;
        if(vertical) return new Rectangle(baseline, cellOffset + position * (cellHeight - innerGap), cellWidth, cellHeight);
        else return new Rectangle(cellOffset + position * (cellWidth - innerGap), baseline - cellHeight, cellWidth, cellHeight);
    }
    /**
     * The node rectangle is the cell with linkMargin removed at the top and bottom in vertical
     * mode. In horizontal mode it is centered across the cell width.
     */
    public Rectangle getNodeRect_(int index) {
        int position = index - scrollOffset;
        if(vertical) return new Rectangle(baseline, cellOffset + position * (cellHeight - innerGap) + linkMargin, nodeWidth, cellHeight - linkMargin - linkMargin);
        else return new Rectangle(cellOffset + position * (cellWidth - innerGap) + (cellWidth - nodeWidth) / 2, baseline - cellHeight, nodeWidth, cellHeight);
    }
    /**
     * Places the object box either inside the cell, when toggleOne and the accessory are on, or
     * outside it: to the right of the column in vertical mode, or above the row, one lineHeight
     * clear, in horizontal mode.
     */
    public Rectangle getObjectNodeRect_(int index) {
        int position = index - scrollOffset;
        int width = objectWidth;
        int height = cellHeight - (toggleOneState && accessoryEnabled ? padding * 2 + innerGap * 2 : 0);
        if(vertical) {
            height -= linkMargin * 2;
            int y = cellOffset + position * (cellHeight - innerGap) + linkMargin + (cellHeight - linkMargin - linkMargin) / 2;
            if(!showLinked && !toggleOneState) height -= padding + padding;
            y -= height / 2;
            int indent;
            if(toggleOneState && accessoryEnabled) {
                if(!toggleTwoState && showLinked && (showBackLinks || toggleOneState)) indent = baseline + innerGap + padding + linkSpacing * 2 + nodeSize + thinGap;
                else indent = baseline + innerGap + padding;
            } else indent = baseline + cellWidth + lineHeight;
            return new Rectangle(indent, y, width, height);
        }
        int x = cellOffset + position * (cellWidth - innerGap) + linkMargin;
        // In horizontal mode the object is centered unless it is linked, shows no back links, has
        // toggleTwo off and fits within the link margins. In that case it sits at the left inner
        // gap, or under the first node when it is narrower than a link box.
        if(!showLinked || toggleTwoState || showBackLinks || objectWidth >= cellWidth - linkMargin - linkMargin) x += (cellWidth - linkMargin - linkMargin - width) / 2;
        else if(toggleOneState) x += innerGap + padding;
        else if(objectWidth < linkSpacing * 2 + nodeSize + innerGap * 2) x += innerGap + linkSpacing + (nodeSize - objectWidth) / 2;
        int y;
        if(toggleOneState && accessoryEnabled) y = baseline - cellHeight + innerGap + padding;
        else y = baseline - cellHeight - lineHeight - height;
        return new Rectangle(x, y, width, height);
    }
    public void updateView() {
        elementPanel.repaint();
    }
    /**
     * Shows or hides toggleOne and toggleTwo and recomputes the layout. Those buttons only exist
     * after build ran with hasToggles true.
     */
    protected void setAccessoryEnabled(boolean enabled) {
        if(accessoryEnabled != enabled) {
            accessoryEnabled = enabled;
            toggleOne.setVisible(accessoryEnabled);
            toggleTwo.setVisible(accessoryEnabled);
            updateLayout(false);
        }
    }
    /**
     * Scrolls the least needed. With scrollOffset 0 and 10 slots, index 15 makes the offset 6, so
     * the item lands in the last slot; an index above the window becomes the first slot.
     */
    public void ensureVisible(int index) {
        if(index >= scrollOffset && index < scrollOffset + visibleCount) return;
        if(index < scrollOffset) scrollOffset = index;
        else scrollOffset = index - visibleCount + 1;
        scrollBar.setValue(scrollOffset);
    }
    /**
     * Stores the index as given, with no range check. The type is kept only when links are shown
     * and otherwise becomes VALUE.
     */
    public void setSelection(int index, int type) {
        selectedIndex = index;
        selectionType = showLinked ? type : 0;
    }
    /**
     * Hook for subclasses: returning true lets updateLayout repaint instead of calling
     * initData.update when slots are added.
     */
    public boolean quickUpdate() {
        return false;
    }
    public boolean showLinked() {
        return showLinked;
    }
    /**
     * Turns a missing class into NoClassDefFoundError. The static initializer's catch of Throwable
     * then disables the proxy registration.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    /**
     * Static accessors and setters that take the view as an argument. They give the helper classes
     * in this package access to private state, and each setter returns the value it stored.
     */
    static boolean isListenersEnabled(BasicPresentationListView view) {
        return view.listenersEnabled;
    }
    static JSplitPane getSplitPane(BasicPresentationListView view) {
        return view.splitPane;
    }
    static boolean setListenersEnabled(BasicPresentationListView view, boolean state) {
        return view.listenersEnabled = state;
    }
    static boolean setVertical(BasicPresentationListView view, boolean state) {
        return view.vertical = state;
    }
    static PresentationState loadSettingsOf(BasicPresentationListView view) {
        return view.loadSettings();
    }
    static boolean isVertical(BasicPresentationListView view) {
        return view.vertical;
    }
    static JScrollBar getScrollBar(BasicPresentationListView view) {
        return view.scrollBar;
    }
    static JPanel getListPanel(BasicPresentationListView view) {
        return view.listPanel;
    }
    static boolean isToggleOneState(BasicPresentationListView view) {
        return view.toggleOneState;
    }
    static JToggleButton getToggleOne(BasicPresentationListView view) {
        return view.toggleOne;
    }
    static boolean setToggleOneState(BasicPresentationListView view, boolean state) {
        return view.toggleOneState = state;
    }
    /**
     * Runs updateLayout for a helper. flag has the same meaning as updateLayout's relayout
     * argument.
     */
    static void relayout(BasicPresentationListView view, boolean flag) {
        view.updateLayout(flag);
    }
    static boolean isToggleTwoState(BasicPresentationListView view) {
        return view.toggleTwoState;
    }
    static JToggleButton getToggleTwo(BasicPresentationListView view) {
        return view.toggleTwo;
    }
    static boolean setToggleTwoState(BasicPresentationListView view, boolean state) {
        return view.toggleTwoState = state;
    }
    static int getZoomLevel(BasicPresentationListView view) {
        return view.zoomLevel;
    }
    static boolean isIgnoringChanges(BasicPresentationListView view) {
        return view.ignoringChanges;
    }
    static JLabel getEmptyLabel(BasicPresentationListView view) {
        return view.emptyLabel;
    }
    static JPanel getCardPanel(BasicPresentationListView view) {
        return view.cardPanel;
    }
    static CardLayout getCardLayout(BasicPresentationListView view) {
        return view.cardLayout;
    }
    static boolean setIgnoringChanges(BasicPresentationListView view, boolean state) {
        return view.ignoringChanges = state;
    }
    static int setZoomLevel(BasicPresentationListView view, int level) {
        return view.zoomLevel = level;
    }
    static int getFontScale(BasicPresentationListView view) {
        return view.fontScale;
    }
    static DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }
    static boolean isLayoutPending(BasicPresentationListView view) {
        return view.layoutPending;
    }
    static boolean setLayoutPending(BasicPresentationListView view, boolean state) {
        return view.layoutPending = state;
    }
    static int setFontScale(BasicPresentationListView view, int scale) {
        return view.fontScale = scale;
    }
    static JLabel getCountLabel(BasicPresentationListView view) {
        return view.countLabel;
    }
    static int getScrollOffset(BasicPresentationListView view) {
        return view.scrollOffset;
    }
    static int setScrollOffset(BasicPresentationListView view, int offset) {
        return view.scrollOffset = offset;
    }
    static ViewerInitData getInitData(BasicPresentationListView view) {
        return view.initData;
    }
    static int getSelectedIndexOf(BasicPresentationListView view) {
        return view.selectedIndex;
    }
    static int getSelectionTypeOf(BasicPresentationListView view) {
        return view.selectionType;
    }
    static int setSelectedIndex(BasicPresentationListView view, int index) {
        return view.selectedIndex = index;
    }
    static int getCellOffset(BasicPresentationListView view) {
        return view.cellOffset;
    }
    static int getInnerGap(BasicPresentationListView view) {
        return view.innerGap;
    }
    static int getCellHeight(BasicPresentationListView view) {
        return view.cellHeight;
    }
    static int getCellWidth(BasicPresentationListView view) {
        return view.cellWidth;
    }
    static int getVisibleCount(BasicPresentationListView view) {
        return view.visibleCount;
    }
    static int getItemCount(BasicPresentationListView view) {
        return view.itemCount;
    }
    static boolean isAccessoryEnabled(BasicPresentationListView view) {
        return view.accessoryEnabled;
    }
    static boolean[] getItemExpandedFlags(BasicPresentationListView view) {
        return view.itemExpandedFlags;
    }
    static int setSelectionType(BasicPresentationListView view, int type) {
        return view.selectionType = type;
    }
    static boolean isShowLinked(BasicPresentationListView view) {
        return view.showLinked;
    }
    static Method getFirstEventMethod() {
        return firstEventMethod;
    }
    static Method getSecondEventMethod() {
        return secondEventMethod;
    }
    static Method getThirdEventMethod() {
        return thirdEventMethod;
    }
    static Border getDefaultBorder() {
        return defaultBorder;
    }
    static Font scaleFontFor(BasicPresentationListView view, Font font) {
        return view.scaleFont(font);
    }
    static int getLinkMargin(BasicPresentationListView view) {
        return view.linkMargin;
    }
    static int getObjectWidth(BasicPresentationListView view) {
        return view.objectWidth;
    }
    static int getPadding(BasicPresentationListView view) {
        return view.padding;
    }
    static Color getSelectionColor() {
        return selectionColor;
    }
    static boolean isBackLinksShown(BasicPresentationListView view) {
        return view.showBackLinks;
    }
    static int getNodeSize(BasicPresentationListView view) {
        return view.nodeSize;
    }
    static int getLinkSpacing(BasicPresentationListView view) {
        return view.linkSpacing;
    }
    static int getThinGap(BasicPresentationListView view) {
        return view.thinGap;
    }
    static Color getErrorColor() {
        return errorColor;
    }
    static Color getLinkColor() {
        return linkColor;
    }
    static double getLinkStartX(BasicPresentationListView view) {
        return view.linkStartX;
    }
    static double getLinkEndX(BasicPresentationListView view) {
        return view.linkEndX;
    }
    static boolean isStartLinkToEnd(BasicPresentationListView view) {
        return view.startLinkToEnd;
    }
    static boolean isEndLinkToStart(BasicPresentationListView view) {
        return view.endLinkToStart;
    }
    static boolean[] getItemSelectableFlags(BasicPresentationListView view) {
        return view.itemSelectableFlags;
    }
    static String[] getItemNames(BasicPresentationListView view) {
        return view.itemNames;
    }
    static boolean isHeaderShown(BasicPresentationListView view) {
        return view.showHeader;
    }
    static String[] getDisplayLabels() {
        return displayLabels;
    }
    static int getBaseline(BasicPresentationListView view) {
        return view.baseline;
    }
    static double getLinkBackX(BasicPresentationListView view) {
        return view.linkBackX;
    }
    static double getObjectNodeX(BasicPresentationListView view) {
        return view.objectNodeX;
    }
    static int getLineHeight(BasicPresentationListView view) {
        return view.lineHeight;
    }
    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString(String input) {
        // Each character is XORed with xorKey of its position. Applying the same operation twice
        // restores the input, and an empty input returns an empty string.
        char[] chars = input.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        return new String(chars);
    }
    /**
     * The key repeats every five characters, chosen by the position modulo 5.
     */
    private static int xorKey(int i) {
        switch(i % 5) {
        case 0: return 0x17;
        case 1: return 0x79;
        case 2: return 0x6b;
        case 3: return 0x1c;
        default: return 0x4a;
        }
    }
    static {
        try {
            viewerClass = Class.forName(decodeString(""));
            registerListenerMethod = (lazyClass == null ? (lazyClass = loadClass(decodeString(""))) : lazyClass).getMethod(decodeString(""), viewerClass);
            Class cls = Class.forName(decodeString(""));
            firstEventMethod = cls.getMethod(decodeString(""), (Class[])null);
            secondEventMethod = cls.getMethod(decodeString(""), (Class[])null);
            thirdEventMethod = cls.getMethod(decodeString(""), (Class[])null);
        } catch(Throwable ex) {
            registerListenerMethod = null;
        }
        zeroDimension_ = new Dimension(0, 0);
        zeroInsets_ = new Insets(0, 0, 0, 0);
        defaultBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // One map shared by all instances and keyed by class name, holding the PresentationState
        // objects that loadSettings returns.
        settingsCache = new HashMap();
        // Formats numbers with at most two fraction digits.
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        selectionColor = new Color(0xff, 0xff, 0x99);
        errorColor = new Color(0xc8, 0, 0);
        linkColor = new Color(0x99, 0xcc, 0xff);
        displayLabels = new String[]{decodeString(""), decodeString(""), ""};
    }

}
