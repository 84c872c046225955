/*
 * Index and source object that DragTransferable carries to FileTransferHandler.drop.
 */
package app.ui;

public class TransferPayload {
    public int index;
    public Object data;

    public TransferPayload(int index, Object data) {
        this.index = index;
        this.data = data;
    }
}
