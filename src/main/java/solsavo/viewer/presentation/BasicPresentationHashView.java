/*
 * Abstract Swing viewer that draws a hash table as a row of buckets, or a column when vertical,
 * each with a chain of key/value entry nodes. A toolbar holds the orientation, key and value
 * toggles, a width slider and a zoom slider. build must run first, since it creates the labels,
 * scroll bar and panel the setters use. Subclasses then feed data through setItemCount,
 * setItemEntryCount and setItemData, in that order, because a row must be sized before its entries
 * are filled. updateLayout derives all pixel geometry from the scaled font and the settings, and
 * the rectangle methods read that geometry. All views of one concrete class start from a single
 * cached ViewSettings object, and package helper classes reach the private state through the
 * static accessors.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseWheelListener;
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
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

// Graphical view of a hash table: a row of buckets, each with the chain of its key/value entries
public abstract class BasicPresentationHashView extends JPanel implements Viewer {
    private ViewerInitData initData;
    private int itemCount;
    private int elementCount;
    /**
     * -1 means no bucket is selected.
     */
    private int selectedIndex = -1;
    private int selectedEntryIndex;
    private int selectionType;
    /**
     * Starts at 1 to match the single empty row in itemEntries.
     */
    private int visibleCount = 1;
    private int offset;
    /**
     * Holds one row per visible bucket slot, not per bucket. Its length follows visibleCount, so
     * row indexes must stay below visibleCount.
     */
    private ItemEntry[][] itemEntries = new ItemEntry[1][0];
    private boolean vertical;
    private boolean keysShown;
    private boolean valuesShown;
    private int widthLevel;
    private int fontLevel;
    private boolean hasAccessory;
    private PresentationHashPanel elementPanel;
    private JPanel scrollPanel;
    private JScrollBar scrollBar;
    private JSplitPane splitPane;
    private JComponent accessoryPane;
    private JToggleButton keyToggle;
    private JToggleButton valueToggle;
    private JLabel countLabel;
    private JLabel statusLabel;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private boolean wrapped;
    private boolean updatePending;
    private boolean visibleFlag = true;
    private int lineHeight;
    private int padding;
    private int gap;
    private int smallGap;
    private int labelSpace;
    private int halfHeight;
    private int nodeHeight;
    private int nodeWidth;
    private int entryHeight;
    private int valueWidth;
    private int arrowSpace;
    private int chainStep;
    private int stepWidth;
    private int stepHeight;
    private int originX;
    private int originY;
    public static Insets zeroInsets_ = BasicPresentationListView.zeroInsets_;
    /**
     * Keyed by getGlobalSettingsKey and static, so every view of one class gets the same
     * ViewSettings object. Entries are never removed.
     */
    private static Map settingsCache = new HashMap();
    private static Color infoColor = new Color(0xcc, 0xff, 0xcc);

    public BasicPresentationHashView(boolean hasAccessory) {
        // getGlobalSettingsKey runs here, during construction, so an override must not rely on
        // fields of the subclass.
        ViewSettings settings = loadSettings();
        vertical = settings.vertical;
        keysShown = settings.keysShown;
        valuesShown = settings.valuesShown;
        widthLevel = settings.tileSize;
        fontLevel = settings.zoomLevel;
        this.hasAccessory = hasAccessory;
        addComponentListener(new HashViewShownListener(this));
    }

    /**
     * Creates a default ViewSettings the first time a key is seen, then returns that same object
     * on later calls.
     */
    private ViewSettings loadSettings() {
        String keyName = getGlobalSettingsKey();
        ViewSettings settings = (ViewSettings)settingsCache.get(keyName);
        if(settings == null) {
            settings = new ViewSettings();
            settingsCache.put(keyName, settings);
        }
        return settings;
    }

    public String getGlobalSettingsKey() {
        return getClass().getName();
    }

    public void build(ViewerInitData initData) {
        this.initData = initData;
        setLayout(new BorderLayout());
        JToolBar bar = new JToolBar();
        bar.setMargin(zeroInsets_);
        bar.setFloatable(false);
        add(bar, BorderLayout.NORTH);
        // The orientation toggle and the split pane exist only when the view has an accessory
        // pane.
        if(hasAccessory) {
            HashToggleButton orientationToggle = new HashToggleButton();
            orientationToggle.setSelected(vertical);
            orientationToggle.addActionListener(new HashOrientationListener(this, orientationToggle));
            bar.add(orientationToggle);
        }
        keyToggle = new HashToggleButton();
        keyToggle.setSelected(keysShown);
        keyToggle.addActionListener(new HashKeysListener(this));
        bar.add(keyToggle);
        valueToggle = new HashToggleButton();
        valueToggle.setSelected(valuesShown);
        valueToggle.addActionListener(new HashValuesListener(this));
        bar.add(valueToggle);
        bar.addSeparator();
        // The width level ranges from 10 to 250 and sets value box widths through updateLayout.
        HashViewSlider widthSlider = new HashViewSlider(this, 10, 250, widthLevel);
        widthSlider.setMajorTickSpacing(30);
        widthSlider.setPaintTicks(true);
        widthSlider.setToolTipText("");
        widthSlider.addChangeListener(new HashSliderListener(this, widthSlider));
        bar.add(widthSlider);
        // Level 40 keeps the font at its natural size; see scaleFont.
        HashViewScaleSlider fontSlider = new HashViewScaleSlider(this, 0, 80, fontLevel);
        fontSlider.setMajorTickSpacing(10);
        fontSlider.setPaintTicks(true);
        fontSlider.setToolTipText("");
        fontSlider.addChangeListener(new HashZoomListener(this, fontSlider));
        bar.add(fontSlider);
        bar.addSeparator();
        countLabel = new JLabel();
        statusLabel = new JLabel();
        cardPanel = new HashViewPanel(this, false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        // CardLayout initially shows the first component added, so the count label is visible at
        // first.
        cardPanel.add(countLabel, "");
        cardPanel.add(statusLabel, "");
        bar.add(cardPanel);
        scrollPanel = new JPanel(false);
        scrollPanel.setLayout(new BorderLayout());
        scrollPanel.setBorder(BorderFactory.createEtchedBorder());
        // A vertical view stacks buckets down the panel and puts the scroll bar on the east. A
        // horizontal view puts it to the south.
        scrollBar = new JScrollBar(vertical ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
        scrollPanel.add(scrollBar, vertical ? BorderLayout.EAST : BorderLayout.SOUTH);
        scrollBar.addAdjustmentListener(new HashScrollListener(this));
        elementPanel = new PresentationHashPanel(this, false);
        scrollPanel.add(elementPanel, BorderLayout.CENTER);
        elementPanel.addMouseListener(new HashMousePressListener(this));
        // The proxy routes every MouseWheelListener call to HashAccessibilityHandler.invoke.
        elementPanel.addMouseWheelListener((MouseWheelListener)Proxy.newProxyInstance(
            MouseWheelListener.class.getClassLoader(), new Class[]{MouseWheelListener.class},
            new HashAccessibilityHandler(this)));
        if(hasAccessory) {
            // The split runs across the bucket axis, side by side when vertical. A resize weight
            // of 0.5 shares extra space evenly.
            splitPane = new JSplitPane(vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setTopComponent(scrollPanel);
            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            splitPane.setBottomComponent(accessoryPane);
            add(splitPane, BorderLayout.CENTER);
        } else add(scrollPanel, BorderLayout.CENTER);
    }

    // Works out the sizes of boxes, nodes and cells from the font and the settings, and how many buckets fit.
    private void updateLayout(boolean relayout) {
        int panelWidth = elementPanel.getWidth();
        int panelHeight = elementPanel.getHeight();
        FontMetrics fontMetrics = elementPanel.getFontMetrics(scaleFont(elementPanel.getFont()));
        lineHeight = fontMetrics.getHeight();
        // With lineHeight 15: padding 2, gap 2, smallGap 1, labelSpace 4, halfHeight 3, nodeHeight
        // 23. These figures feed the later examples.
        padding = Math.max(1, lineHeight / 10 + 1);
        gap = Math.max(1, lineHeight / 10 + 1);
        smallGap = Math.max(1, lineHeight / 20 + 1);
        // labelSpace is the gap plus the gap rounded up to even: gap 2 gives 4, gap 3 gives 7.
        labelSpace = gap + (gap + 1) / 2 * 2;
        halfHeight = (lineHeight * 3 / 4 + 2) / 4;
        arrowSpace = lineHeight;
        nodeHeight = lineHeight + (gap + padding) * 2;
        // Adding 1 before halving rounds an odd width up to even. With a '0' width of 8 and level
        // 100, 80+8+1=89 becomes 88.
        valueWidth = (fontMetrics.charWidth('0') * widthLevel / 10 + (gap + padding) * 2 + 1) / 2 * 2;
        int pointerWidth = gap + halfHeight * 2 + labelSpace;
        // With keys shown, the node is a value box, widened by a pointer when values are hidden.
        // Otherwise it is one pointer cell, or two side by side in a horizontal view without
        // values.
        if(keysShown) nodeWidth = valueWidth + (valuesShown ? 0 : pointerWidth + smallGap);
        else if(vertical || valuesShown) nodeWidth = pointerWidth + gap;
        else nodeWidth = pointerWidth * 2 + smallGap;
        // A vertical view without keys needs three node heights less two gaps per entry. Other
        // cases need two heights less one gap, for example 44.
        entryHeight = vertical && !keysShown ? nodeHeight * 3 - gap * 2 : nodeHeight * 2 - gap;
        int boxesWidth = keysShown ? 0 : arrowSpace + valueWidth;
        int visible;
        if(vertical) {
            chainStep = nodeWidth + boxesWidth + arrowSpace;
            stepWidth = pointerWidth + gap;
            stepHeight = entryHeight + padding * 2 + gap;
            int margin = lineHeight + padding * 2;
            // Neighbouring steps share a gap. Horizontally with width 600, stepWidth 94 and margin
            // 19: (600-38-2)/92 = 6 buckets fit.
            visible = (panelHeight - 2 * margin - gap) / (stepHeight - gap);
        } else {
            chainStep = entryHeight + arrowSpace;
            stepWidth = nodeWidth + boxesWidth + padding * 2 + gap;
            int margin = lineHeight + padding * 2;
            visible = (panelWidth - 2 * margin - gap) / (stepWidth - gap);
        }
        // Clamped to at least 1 and then to itemCount, so with no items visible ends at 0.
        if(visible <= 0) visible = 1;
        if(visible > itemCount) visible = itemCount;
        // Only growth counts as a change, because new slots need data that hasn't been loaded.
        boolean visibleChanged = visible > visibleCount;
        if(visible != visibleCount) {
            ItemEntry[][] entries = new ItemEntry[visible][];
            for(int i = 0; i < visible; i++)
                entries[i] = !visibleChanged && i < visibleCount ? itemEntries[i] : new ItemEntry[0];
            itemEntries = entries;
        }
        visibleCount = visible;
        if(vertical) {
            // In a vertical view, originX is the offset down the panel that centres the buckets,
            // and originY leaves room on the left for the widest bucket number, itemCount-1.
            originX = (panelHeight - ((stepHeight - gap) * visibleCount + gap)) / 2;
            originY = fontMetrics.stringWidth(String.valueOf(Math.max(itemCount - 1, 0))) + padding * 2;
        } else {
            // The buckets are centred: with the figures above, (600-554)/2 = 23.
            originX = (panelWidth - ((stepWidth - gap) * visibleCount + gap)) / 2;
            // Buckets stand on a baseline one text line plus padding above the bottom.
            originY = panelHeight - lineHeight - padding * 2;
        }
        // The value is zeroed before the extent and maximum change so the model doesn't clamp them
        // against the old value, then restored. A block increment of visible-1 keeps one bucket in
        // view when paging.
        if(scrollBar.getVisibleAmount() != visible || scrollBar.getMaximum() != itemCount) {
            int visibleOffset = scrollBar.getValue();
            scrollBar.setValue(0);
            scrollBar.setVisibleAmount(visible);
            scrollBar.setBlockIncrement(visible - 1);
            scrollBar.setMaximum(itemCount);
            scrollBar.setValue(visibleOffset);
            // When the scroll bar's visibility doesn't match whether there are more buckets than
            // fit, the correction is deferred with invokeLater.
            if(scrollBar.isVisible() != itemCount > visibleCount) SwingUtilities.invokeLater(new HashVisibilityUpdater(this));
        }
        // Growth empties every row, so when relayout is asked and quickUpdate is false,
        // initData.update requests fresh data. Otherwise a repaint is enough.
        if(visibleChanged && relayout && !quickUpdate()) initData.update(); else elementPanel.repaint();
    }

    public JComponent getComponent() {
        return this;
    }

    public abstract String getName();

    public abstract int getPriority();

    public void setFrozen() {}

    public abstract void update(Value value, DebugContext context) throws ViewerException;

    /**
     * Always refreshes the total shown in the label. A new bucket count drops a selection past the
     * end and lays out again without requesting data.
     */
    public void setItemCount(int count, int entryTotal) {
        elementCount = entryTotal;
        countLabel.setText(String.valueOf(elementCount));
        if(itemCount != count) {
            itemCount = count;
            if(selectedIndex >= itemCount) selectedIndex = -1;
            updateLayout(false);
        }
    }

    public void setItemEntryCount(int index, int count) {
        // Rows are reallocated, with fresh ItemEntry objects, only when the count changes. An
        // unchanged row keeps its objects for setItemData to overwrite.
        if(itemEntries[index].length != count) {
            itemEntries[index] = new ItemEntry[count];
            for(int i = 0; i < count; i++) itemEntries[index][i] = new ItemEntry();
        }
    }

    public void setItemData(int index, int entryIndex, String keyText, String valueText,
                            boolean keyMarked, boolean valueMarked, boolean keyLinked, boolean valueLinked) {
        // The row must already hold at least entryIndex+1 entries from setItemEntryCount.
        itemEntries[index][entryIndex].setData(keyText, valueText, keyMarked, valueMarked, keyLinked, valueLinked);
    }

    public int getOffset() {
        return offset;
    }

    public int getVisibleItemCount() {
        return visibleCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedEntryIndex() {
        return selectedEntryIndex;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public JComponent getAccessoryPane() {
        return accessoryPane;
    }

    public void updateView() {
        elementPanel.repaint();
    }

    // Scrolls the bucket of the entry into view; a chain is always shown whole.
    public void ensureVisible(int index, int entryIndex) {
        // Scrolls as little as possible. With offset 10 and 6 visible, index 20 gives offset 15,
        // so buckets 15 to 20 show.
        if(index >= offset && index < offset + visibleCount) return;
        if(index < offset) offset = index;
        else offset = index - visibleCount + 1;
        scrollBar.setValue(offset);
    }

    /**
     * Only stores the selection. Nothing is repainted until updateView is called.
     */
    public void setSelection(int index, int entryIndex, int type) {
        selectedIndex = index;
        selectedEntryIndex = entryIndex;
        selectionType = type;
    }

    /**
     * Returning true lets a subclass skip the initData.update call that updateLayout makes when
     * more buckets fit.
     */
    public boolean quickUpdate() {
        return false;
    }

    private Font scaleFont(Font font) {
        // The size is multiplied by 2^((level-40)/20): level 60 doubles it, 0 quarters it, and 80
        // quadruples it, so 12pt at 60 becomes 24pt.
        return font.deriveFont(Font.BOLD, (float)font.getSize() * (float)Math.pow(2.0, (fontLevel - 40) / 20.0));
    }

    // The bucket of an item (entryIndex -1), or the node of one of its entries.
    public Rectangle getNodeRect_(int index, int entryIndex) {
        // Rectangles are computed for the slot relative to the scroll offset, so buckets above or
        // below the view get positions outside the panel.
        int position = index - offset;
        if(vertical) {
            // In a vertical view the buckets run downward at originY, and the entries run right
            // after an arrow gap, one chainStep apart.
            int y = originX + position * (stepHeight - gap) + padding + gap / 2;
            if(entryIndex < 0) return new Rectangle(originY, y, stepWidth, entryHeight);
            return new Rectangle(originY + stepWidth + arrowSpace + entryIndex * chainStep, y, nodeWidth, entryHeight);
        }
        // With the figures above, the bucket in slot 0 has x 23+2+1=26. The entries stack upward:
        // entry 0 lies one chainStep, 59, above the bucket.
        int x = originX + position * (stepWidth - gap) + padding + gap / 2;
        if(entryIndex < 0) return new Rectangle(x, originY - nodeHeight, nodeWidth, nodeHeight);
        return new Rectangle(x, originY - nodeHeight - (entryIndex + 1) * chainStep, nodeWidth, entryHeight);
    }

    public Rectangle getKeyNodeRect_(int index, int entryIndex) {
        return getBoxRect(index, entryIndex, true);
    }

    public Rectangle getValueNodeRect_(int index, int entryIndex) {
        return getBoxRect(index, entryIndex, false);
    }

    // Key boxes sit on the top row of a node and value boxes on the bottom row: inside the node
    // when keys are shown, else beside it.
    private Rectangle getBoxRect(int index, int entryIndex, boolean key) {
        Rectangle node = getNodeRect_(index, entryIndex);
        int x;
        // Without keys the boxes sit right of the node after an arrow gap. With keys they align
        // left in a vertical view and right in a horizontal one.
        if(!keysShown) x = node.x + node.width + arrowSpace;
        else if(vertical) x = node.x;
        else x = node.x + node.width - valueWidth;
        // Both boxes are one nodeHeight tall. The value box ends at the node's bottom edge.
        int y = key ? node.y : node.y + node.height - nodeHeight;
        return new Rectangle(x, y, valueWidth, nodeHeight);
    }

    /**
     * These static accessors let the listener and panel classes of this package read and set
     * private state, and each setter returns the assigned value. A setter neither lays out nor
     * repaints, so callers follow it with updateLayoutFor or updateView.
     */
    static void updateLayoutFor(BasicPresentationHashView view, boolean relayout) {
        view.updateLayout(relayout);
    }
    static ViewSettings loadSettingsFor(BasicPresentationHashView view) {
        return view.loadSettings();
    }
    static Font scaleFontFor(BasicPresentationHashView view, Font font) {
        return view.scaleFont(font);
    }
    static ViewerInitData getInitData(BasicPresentationHashView view) {
        return view.initData;
    }
    static int getItemCount(BasicPresentationHashView view) {
        return view.itemCount;
    }
    static int getVisibleItemCount(BasicPresentationHashView view) {
        return view.visibleCount;
    }
    /**
     * Reads the same field as getVisibleItemCount.
     */
    static int getVisibleItemCount2(BasicPresentationHashView view) {
        return view.visibleCount;
    }
    static ItemEntry[][] getItemEntries(BasicPresentationHashView view) {
        return view.itemEntries;
    }
    static int getOffsetValue(BasicPresentationHashView view) {
        return view.offset;
    }
    static int setOffset(BasicPresentationHashView view, int offset) {
        return view.offset = offset;
    }
    static int getSelectedIndexValue(BasicPresentationHashView view) {
        return view.selectedIndex;
    }
    static int setSelectedIndex(BasicPresentationHashView view, int index) {
        return view.selectedIndex = index;
    }
    static int getSelectedEntryValue(BasicPresentationHashView view) {
        return view.selectedEntryIndex;
    }
    static int setSelectedEntryIndex(BasicPresentationHashView view, int index) {
        return view.selectedEntryIndex = index;
    }
    static int getSelectionTypeValue(BasicPresentationHashView view) {
        return view.selectionType;
    }
    static int setSelectionType(BasicPresentationHashView view, int type) {
        return view.selectionType = type;
    }
    static boolean getVertical(BasicPresentationHashView view) {
        return view.vertical;
    }
    static boolean setVertical(BasicPresentationHashView view, boolean state) {
        return view.vertical = state;
    }
    static boolean getKeysShown(BasicPresentationHashView view) {
        return view.keysShown;
    }
    static boolean setKeysShown(BasicPresentationHashView view, boolean state) {
        return view.keysShown = state;
    }
    static boolean getValuesShown(BasicPresentationHashView view) {
        return view.valuesShown;
    }
    static boolean setValuesShown(BasicPresentationHashView view, boolean state) {
        return view.valuesShown = state;
    }
    static int getWidthLevel(BasicPresentationHashView view) {
        return view.widthLevel;
    }
    static int setWidthLevel(BasicPresentationHashView view, int level) {
        return view.widthLevel = level;
    }
    static int getFontLevel(BasicPresentationHashView view) {
        return view.fontLevel;
    }
    static int setFontLevel(BasicPresentationHashView view, int level) {
        return view.fontLevel = level;
    }
    static boolean isWrapped(BasicPresentationHashView view) {
        return view.wrapped;
    }
    static boolean setWrapped(BasicPresentationHashView view, boolean state) {
        return view.wrapped = state;
    }
    static boolean isUpdatePending(BasicPresentationHashView view) {
        return view.updatePending;
    }
    static boolean setUpdatePending(BasicPresentationHashView view, boolean state) {
        return view.updatePending = state;
    }
    static boolean getVisibleFlag(BasicPresentationHashView view) {
        return view.visibleFlag;
    }
    static boolean setVisibleFlag(BasicPresentationHashView view, boolean state) {
        return view.visibleFlag = state;
    }
    static JScrollBar getScrollBar(BasicPresentationHashView view) {
        return view.scrollBar;
    }
    static JPanel getScrollPanel(BasicPresentationHashView view) {
        return view.scrollPanel;
    }
    static JSplitPane getSplitPane(BasicPresentationHashView view) {
        return view.splitPane;
    }
    static JToggleButton getKeyToggle(BasicPresentationHashView view) {
        return view.keyToggle;
    }
    static JToggleButton getValueToggle(BasicPresentationHashView view) {
        return view.valueToggle;
    }
    static JLabel getCountLabel(BasicPresentationHashView view) {
        return view.countLabel;
    }
    static JLabel getStatusLabel(BasicPresentationHashView view) {
        return view.statusLabel;
    }
    static JPanel getCardPanel(BasicPresentationHashView view) {
        return view.cardPanel;
    }
    static CardLayout getCardLayout(BasicPresentationHashView view) {
        return view.cardLayout;
    }
    static int getLineHeight(BasicPresentationHashView view) {
        return view.lineHeight;
    }
    static int getPadding(BasicPresentationHashView view) {
        return view.padding;
    }
    static int getGap(BasicPresentationHashView view) {
        return view.gap;
    }
    static int getSmallGap(BasicPresentationHashView view) {
        return view.smallGap;
    }
    static int getLabelSpace(BasicPresentationHashView view) {
        return view.labelSpace;
    }
    static int getHalfHeight(BasicPresentationHashView view) {
        return view.halfHeight;
    }
    static int getNodeHeight(BasicPresentationHashView view) {
        return view.nodeHeight;
    }
    static int getValueWidth(BasicPresentationHashView view) {
        return view.valueWidth;
    }
    static int getStepWidth(BasicPresentationHashView view) {
        return view.stepWidth;
    }
    static int getStepHeight(BasicPresentationHashView view) {
        return view.stepHeight;
    }
    static int getOriginX(BasicPresentationHashView view) {
        return view.originX;
    }
    static int getOriginY(BasicPresentationHashView view) {
        return view.originY;
    }
    // the list view's format, border, colours and wheel event getters serve this view too
    static DecimalFormat getNumberFormat() {
        return BasicPresentationListView.getDecimalFormat();
    }
    static Border getDefaultBorder() {
        return BasicPresentationListView.getDefaultBorder();
    }
    /**
     * The highlight colour is the list view's link colour.
     */
    static Color getHighlightColor() {
        return BasicPresentationListView.getLinkColor();
    }
    static Color getErrorColor() {
        return BasicPresentationListView.getErrorColor();
    }
    /**
     * The warning colour is the list view's selection colour.
     */
    static Color getWarnColor() {
        return BasicPresentationListView.getSelectionColor();
    }
    static Color getInfoColor() {
        return infoColor;
    }
    static Method getIndexMethod() {
        return BasicPresentationListView.getFirstEventMethod();
    }
    static Method getCountMethod() {
        return BasicPresentationListView.getSecondEventMethod();
    }
    static Method getSizeMethod() {
        return BasicPresentationListView.getThirdEventMethod();
    }
}
