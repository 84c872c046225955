/*
 * Tree cell renderer for ColorSpec items. The item's margin value is read as a bit set of the FLAG
 * constants, which choose the icon's options, whether any icon is shown, a toned foreground
 * colour, and a line drawn under the text after painting. Anything that is not a ColorSpec renders
 * with no text and no icon. The toned colours are recomputed whenever the look and feel is
 * refreshed.
 */
package app.ui2;

import app.ui.AbstractTreeCellRenderer;
import app.ui.Dialogs2;
import app.ui.FileIcon;

import java.awt.Color;
import java.awt.Graphics;

public class TreeNodeRenderer extends AbstractTreeCellRenderer {
    public static final int FLAG_PRIMARY    = 1;
    public static final int FLAG_SECONDARY  = 2;
    public static final int FLAG_ITALIC     = 4;
    public static final int FLAG_BADGE      = 8;
    public static final int FLAG_OUTLINE    = 16;
    public static final int FLAG_HIDDEN     = 32;
    public static final int FLAG_EXTRA      = 64;

    /**
     * When non-null, this colour replaces the inherited selection background.
     */
    private Color selectionColorOverride;
    /**
     * Foreground colour for FLAG_OUTLINE items when not selected, blended in updateUI, or red when
     * the blend inputs are missing.
     */
    private Color nonSelectionTextColor;
    /**
     * Foreground colour for selected FLAG_OUTLINE items, derived the same way as
     * nonSelectionTextColor.
     */
    private Color selectionTextColor;
    /**
     * Set for each item in configure and read in paintComponent to decide whether to underline.
     */
    private boolean italic;

    public Color getBackgroundSelectionColor() {
        if (selectionColorOverride != null) {
            return selectionColorOverride;
        }
        return backgroundSelectionColor;
    }

    public void configure(Object item,
                          boolean isLeaf,
                          boolean isExpanded,
                          boolean isSelected) {
        if (item == null
                || !(item instanceof ColorSpec)) {
            setText("");
            setIcon(null);
            if (!isLeaf) {
                setOpenIcon(null); 
                setClosedIcon(null); 
            }
        }
        else {
            ColorSpec spec = (ColorSpec) item;
            int markFlags = spec.getMargin();

            FileIcon markIcon = null;

            // FLAG_HIDDEN leaves markIcon null, so the item has no icon and FLAG_OUTLINE has no
            // effect. Otherwise the renderer flags map to the icon's bits: a margin of 81
            // (PRIMARY, OUTLINE and EXTRA) gives the icon 1 + 16 = 17 and tones the foreground.
            if ((markFlags & FLAG_HIDDEN) == 0) {
                markIcon = FileIcon.getColoredIconWithFlags
                          (spec.getSpacing(),
                          rowHeight - 2,
                          spec.getColor(),
                          ((markFlags & FLAG_PRIMARY) != 0 ? 1 : 0)
                          + ((markFlags & FLAG_SECONDARY) != 0 ? 2 : 0)
                          + ((markFlags & FLAG_BADGE) != 0 ? 4 : 0)
                          + ((markFlags & FLAG_EXTRA) != 0 ? 16 : 0));

                if ((markFlags & FLAG_OUTLINE) != 0) {
                    if (isSelected) {
                        setForeground(selectionTextColor);
                    }
                    else {
                        setForeground(nonSelectionTextColor);
                    }
                }
            }
            // One icon serves as the leaf, open, closed and disabled icon, so every state looks
            // the same.
            setIcon(markIcon);

            if (!isLeaf) {
                setOpenIcon(markIcon); 
                setClosedIcon(markIcon); 
            }
            setDisabledIcon(markIcon);

            setText(item.toString());

            italic = (markFlags & FLAG_ITALIC) != 0;
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (italic) Dialogs2.underlineLabelText(g, this);
    }

    /**
     * After the inherited refresh, each toned colour is blended from the matching text and
     * background colour with Dialogs2.blendColors.
     */
    public void updateUI() {
        super.updateUI();
        if (textNonSelectionColor != null
                && backgroundNonSelectionColor != null) {
            nonSelectionTextColor
                = Dialogs2.blendColors
                      (textNonSelectionColor,
                      backgroundNonSelectionColor,
                      1,
                      4);
        }
        else {
            nonSelectionTextColor = Color.red;
        }

        if (textSelectionColor != null
                && backgroundSelectionColor != null) {
            selectionTextColor
                = Dialogs2.blendColors
                      (textSelectionColor,
                      backgroundSelectionColor,
                      1,
                      4);
        }
        else {
            selectionTextColor = Color.red;
        }
    }
}
