package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane that asks for the given shares of the screen width and
 * height, whatever its tabs hold.
 */
public class RatioTabbedPane extends JTabbedPane {
    private final double widthRatio;
    private final double heightRatio;

    public RatioTabbedPane(int tabPlacement, double widthRatio, double heightRatio) {
        super(tabPlacement);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    /**
     * Read on every call, so it follows the current screen: e.g. 0.5 and 0.75 on 1920 by 1080 give
     * 960 by 810.
     */
    public Dimension getPreferredSize() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension((int) (screen.width * widthRatio), (int) (screen.height * heightRatio));
    }
}
