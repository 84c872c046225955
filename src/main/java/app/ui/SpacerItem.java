package app.ui;

import javax.swing.JSeparator;

/**
 * A menu separator that is shown only when the size bitmask passed to
 * setSize overlaps its own bitmask.
 */
public class SpacerItem
    extends JSeparator
    implements IndexedValue
{

    /**
     * @param w the bitmask of sizes this separator applies to
     */
    public SpacerItem(int w) {
        width = w;
    }

    public void setSize(int w) {
        // This overloads setSize with one argument and is separate from Component.setSize(int,
        // int). Example: a mask of 6 is shown for w 2 or 4 and hidden for w 1.
        setVisible((w & width) != 0);
    }

    public void setIndex(int w) {
        this.width = w;
    }

    public int getIndex() {
        return width;
    }


    // the mask this separator applies to
    private int width;
}
