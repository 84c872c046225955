package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A borderless toggle button that shows one icon when released and another
 * when selected, sized as a square of the height of a reference component
 * (the status label it stands beside).
 */
public class IconToggleButton extends JToggleButton {
    private Component sizeReference;

    public IconToggleButton(Icon defaultIcon, Icon selectedIcon, Component sizeRef) {
        super(defaultIcon);
        setSelectedIcon(selectedIcon);
        sizeReference = sizeRef;
        // Without border, focus ring or content fill, only the icon is drawn.
        setBorder(null);
        setFocusPainted(false);
        setContentAreaFilled(false);
    }

    public Dimension getPreferredSize(){
        // The square follows the reference's current height, so the button resizes when the
        // label's font does.
        Dimension d = sizeReference.getPreferredSize();
        d.width = d.height;
        return d;
    }

    /**
     * Minimum and maximum equal the preferred size, so layouts neither stretch nor squeeze the
     * button.
     */
    public Dimension getMaximumSize(){
        return this.getPreferredSize();
    }

    public Dimension getMinimumSize(){
        return this.getPreferredSize();
    }
}
