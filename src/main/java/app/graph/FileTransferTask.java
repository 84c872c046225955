/*
 * Works through a list of files one at a time by passing itself as the completion callback of
 * DocumentWindow.runActionWith, so each status report starts the next file. The fields files and
 * callback must be set, and fileIndex positioned, before the first onStateChanged call. The chain
 * ends when the list runs out or a report shows failure, a non-zero status or completion; then it
 * calls showEditorWindow on the owner's project and clears both fields.
 */
package app.graph;

import app.ui.Toggleable;
import app.ui.DocumentWindow;
import app.ui.StatusCallback;

import java.util.List;

class FileTransferTask implements StatusCallback {
    public int fileIndex;
    public List files;
    public Toggleable callback;
    private final EditorWindow owner;

    private FileTransferTask(EditorWindow owner) {
        this.owner = owner;
    }

    public void onStateChanged(boolean failed, int status, boolean finished) {
        if (fileIndex >= files.size() || failed
                || status != 0 || finished) {
            EditorWindow.getProject(owner).showEditorWindow(false, false, false, false);
            files = null;
            callback = null;
        } else {
            // fileIndex advances before the action runs, so the next report picks the following
            // entry.
            FileEntry entry = (FileEntry) files.get(fileIndex++);
            DocumentWindow.runActionWith(entry.file.getAbsolutePath(),
                    unscramble(""), 10, EditorWindow
                            .getCanvas(owner), this, callback,
                    EditorWindow.getProject(owner));
        }
    }

    FileTransferTask(EditorWindow owner, MenuCommandListener listener) {
        this(owner);
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 2;
                    break;
                case 1:
                    chars[i] ^= 114;
                    break;
                case 2:
                    chars[i] ^= 46;
                    break;
                case 3:
                    chars[i] ^= 118;
                    break;
                default:
                    chars[i] ^= 32;
                    break;
            }
        }
        return new String(chars);
    }
}
