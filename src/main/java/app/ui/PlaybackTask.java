/*
 * Carries a file-open request to the event thread and forwards it to
 * DocumentWindow.openFileWithOptions with the shared main frame. The constructors fill path, row,
 * column, mode, label, timestamp and count; startIndex, endIndex and offset stay -1 because no
 * constructor sets them. The boolean constructor fixes mode at 7. When its flag is true and the
 * frame reports isShowHidden, the task reapplies window settings and repaints before opening. Path
 * and label are cleared after the call.
 */
package app.ui;

class PlaybackTask implements Runnable {
    private String path;
    private int row;
    private int column;
    private int startIndex;
    private int endIndex;
    private int offset;
    private int mode;
    private String label;
    private long timestamp;
    private boolean flag;
    private int count;

    public PlaybackTask(String path, int row, int column, int mode, String label, long timestamp, int count) {
        this.startIndex = -1;
        this.endIndex = -1;
        this.offset = -1;
        this.path = path;
        this.row = row;
        this.column = column;
        this.mode = mode;
        this.label = label;
        this.timestamp = timestamp;
        this.count = count;
    }

    public PlaybackTask(String path, int row, int column, int mode, long timestamp) {
        this(path, row, column, mode, null, timestamp, -1);
    }

    public PlaybackTask(String path, int row, int column, boolean flag, long timestamp, int count) {
        this(path, row, column, 7, null, timestamp, count);
        this.flag = flag;
    }

    public void run() {
        if (this.flag && MainFrame.isShowHidden(MainFrame.getInstance2())) {
            MainFrame.getInstance2().applyWindowSettings();
            MainFrame.getInstance2().repaint();
        }
        DocumentWindow.openFileWithOptions(this.path, this.row, this.mode, MainFrame.getInstance2(), this.column, this.startIndex, this.endIndex, this.offset, this.label, this.timestamp, this.count);
        this.path = null;
        this.label = null;
    }
}
