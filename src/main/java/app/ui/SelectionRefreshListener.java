/*
 * Refreshes the settings dialog's file list when an item becomes selected. Deselection events are
 * ignored, so a change that deselects one item and selects another refreshes only once.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionRefreshListener
        implements ItemListener
{
    private final SettingsDialog2 owner;

    SelectionRefreshListener(SettingsDialog2 p_owner)
    {
        owner = p_owner;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() != ItemEvent.SELECTED)
        {
            return;
        }
        SettingsDialog2.invokeRefreshFileList(owner);
    }
}
