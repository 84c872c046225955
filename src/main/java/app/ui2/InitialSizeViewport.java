package app.ui2;

import javax.swing.JViewport;

/* The first time this viewport is given a non-zero width,
 * the panel's table column is sized to that width.
 */
class InitialSizeViewport extends JViewport {
    private boolean sized;
    private final VariablePanel owner;

    InitialSizeViewport(VariablePanel owner) {
        this.owner = owner;
        sized = true;
    }

    public void reshape(int x, int y, int w, int h) {
        if (sized && w > 0) {
            VariablePanel.getTable(owner).setFirstColumnWidth(w);
            sized = false;
        }
        super.reshape(x, y, w, h);
    }
}
