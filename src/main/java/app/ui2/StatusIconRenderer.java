/*
 * Tree cell renderer that labels each item with its text and gives it a coloured icon two less
 * than the row height. Leaves get FileIcon.getColoredIcon with 3, in red for a StyledItem whose
 * magenta flag is set and green otherwise. Other non-null items get it with 4, in blue.
 */
package app.ui2;

import app.ui.AbstractTreeCellRenderer;
import app.ui.FileIcon;

import java.awt.Color;

class StatusIconRenderer extends AbstractTreeCellRenderer {
    private final VariablePanel owner;

    private StatusIconRenderer(VariablePanel owner) {
        this.owner = owner;
    }

    public void configure(Object item,
                          boolean isLeaf,
                          boolean isExpanded,
                          boolean isSelected) {
        if (item == null) setText("");
        else setText(item.toString());

        if (isLeaf) {
            setIcon(FileIcon.getColoredIcon(3,
                                rowHeight - 2,
                                item instanceof StyledItem && ((StyledItem) item).magenta ? Color.red
                                                 : Color.green));
        }
        else if (item != null) {
            setIcon(FileIcon.getColoredIcon(4,
                                            rowHeight - 2,
                                            Color.blue));
        }
    }

    StatusIconRenderer(VariablePanel owner, TablePopupListener tableListener) {
        this(owner);
    }
}
