/*
 * Contract for a named, prioritized viewer, built from ViewerInitData, that supplies a Swing
 * component and is refreshed with a Value and DebugContext.
 */
package solsavo;

import javax.swing.JComponent;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public interface Viewer 
{
    void build(ViewerInitData data);
    String getName();
    JComponent getComponent();
    void update(Value v, DebugContext context) throws ViewerException;
    int getPriority();
    void setFrozen();
}
