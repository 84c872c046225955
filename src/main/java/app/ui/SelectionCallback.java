/*
 * Single-method callback that receives an EntryListDialog.
 */
package app.ui;

public interface SelectionCallback
{
    public void onSelected(EntryListDialog p_dialog);
}
