/*
 * Keeps the entry list dialog's buttons in step with its table selection. On every selection
 * change it reads the selected item as an Entry and passes it to refreshButtons.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler
        implements ListSelectionListener
{
    private final EntryListDialog owner;

    ListSelectionHandler(EntryListDialog p_owner)
    {
        owner = p_owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // The cast requires every item in the table to be an Entry, or a ClassCastException is
        // thrown.
        Entry model = (Entry) EntryListDialog.getTable(owner).getSelectedItem();
        EntryListDialog.refreshButtons(owner, model);
    }
}
