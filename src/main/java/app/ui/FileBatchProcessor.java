/*
 * Walks a list of files one at a time. Each state-change callback either ends the batch or runs
 * the next file through DocumentWindow.runActionWith, passing itself as the callback for that run.
 */
package app.ui;

import java.io.File;
import java.util.List;

class FileBatchProcessor implements StatusCallback {

    /**
     * Holds File objects; set to null once the batch ends.
     */
    public List files;

    /**
     * Position of the next file to dispatch; advanced after each dispatch.
     */
    public int index;

    private final MultiFileDialog owner;

    private FileBatchProcessor(MultiFileDialog _owner) {
        owner = _owner;
    }


    public void onStateChanged (boolean fromEvent, int state, boolean queueSizeZero) {
        // The batch stops when every file has been dispatched or the queue is empty. It also stops
        // when the hidden box is selected and the call came from an event or a nonzero state.
        if (index >= files.size() || queueSizeZero
                || ((fromEvent || state != 0) && MultiFileDialog.getHiddenBox(owner).isSelected())) {
            files = null;
        } else {
            File f = (File) files.get(index++);
            DocumentWindow.runActionWith(f.getAbsolutePath(), decode(""), 10, owner,
                    this, null, null);
        }
    }

    FileBatchProcessor(MultiFileDialog _owner, AccessMarker marker) {
        this(_owner);
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode (String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
