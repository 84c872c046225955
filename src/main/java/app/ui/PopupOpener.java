package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener that pops up the panel's menu below the pressed component.
 */
class PopupOpener extends MouseAdapter {

    private final FileChooserPanel fcp;

    PopupOpener(FileChooserPanel fcp) {
        this.fcp = fcp;
    }

    public void mousePressed(MouseEvent ev) {
        // context menu for FileChooserPanel pressed
        Component comp = (Component) ev.getSource();
        Dimension d = comp.getSize();
        FileChooserPanel.getPopupMenu(fcp).show(comp, 0, d.height);
    }

}
