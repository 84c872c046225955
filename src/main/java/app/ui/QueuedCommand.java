/*
 * Holds the text, position and flag of one entry queued through MessageQueue.addEntry and later
 * passed to MainFrame.printToLog.
 */
package app.ui;

class QueuedCommand {
    public String text;
    public int position;
    public boolean flag;
        
    public QueuedCommand(String text, int position, boolean flag) {
        this.text = text;
        this.position = position;
        this.flag = flag;
    }
}
