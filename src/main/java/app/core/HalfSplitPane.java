/*
 * Split pane that moves its divider back to the halfway point on every updateUI call, once both
 * sides are set.
 */
package app.core;

import javax.swing.JSplitPane;

class HalfSplitPane extends JSplitPane {
    private HalfSplitPane(ByteCodec trfMtrx) {
        this.trfMtrx = trfMtrx;
    }
    public void updateUI() {
        super.updateUI();
        if (rightComponent != null && leftComponent != null)
            setDividerLocation(0.5);
    }
    private final ByteCodec trfMtrx;
}
