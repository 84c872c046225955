package app.graph;

import app.ui.CenteredDialog;

import java.awt.Frame;

class SettingsDialog extends CenteredDialog {

    //======================================================================
    //	fields
    //======================================================================

    private final EditorWindow owner;

    //======================================================================
    //	constructors
    //======================================================================

    /**
     *
     * @param frame the frame which owns us.
     * @param style the editor window this dialog belongs to.
     */

    SettingsDialog(EditorWindow style, Frame frame) {
     super(frame);
     owner = style;
    }

    //======================================================================
    //	accessors
    //======================================================================

    /**
     * Shows or hides the component.
     *
     * @param visible true to show the component;
     *		  false to hide it.
     * @see		java.awt.Component#show
     * @see		java.awt.Component#hide
     * @see		java.awt.Component#isVisible
     */

    public void setVisible(boolean visible) {
     if (!visible && isVisible()) EditorWindow.applyFlag(owner, false);
     super.setVisible(visible);
    }

    //======================================================================

}
