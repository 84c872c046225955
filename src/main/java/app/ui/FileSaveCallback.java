/*
 * Status callback that, after a run that did not fail, checks that the local file in an UpdateInfo
 * is newer than the recorded time. It then exports the source dialog's content from an offset
 * equal to the local file's length and writes it through FileCache to a path built under info.dir.
 * Errors go to Dialogs2, and success hides the source dialog. UpdateTask invokes it directly and
 * also hands it to ProcessRunner as the completion callback.
 */
package app.ui;

import java.io.File;

class FileSaveCallback implements StatusCallback {
    private UpdateInfo info;

    public FileSaveCallback(UpdateInfo info) {
        this.info = info;
    }
    
    public void onStateChanged(boolean finished, int code, boolean failed) {
        if (failed) {
            return;
        }
        // An equal or older modification time counts as unchanged, so a message is shown and
        // nothing is exported.
        if (info.localFile.lastModified() <= info.lastModified) {
            Dialogs2.showMessage(decodeString(""));
            return;
        }
        long offset = info.localFile.length();
        String content = info.source.exportFull(offset);
        // A null export means there is nothing to write, so the method returns without any
        // message.
        if (content == null) {
            return;
        }
        String errMsg = FileCache.writeFile(new File(info.dir, decodeString("") + File.separator + info.name + decodeString("")), content);
        // writeFile returns error text or null, and the source dialog is hidden only on null.
        if (errMsg != null) {
            Dialogs2.showMessageIn(info.source, decodeString("") + errMsg);
        }
        else {
            info.source.setVisible(false);
        }
    }

    /**
     * Each char is XORed with one of five masks chosen by its index modulo 5, so index 5 reuses
     * the mask of index 0; applying it twice returns the input.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int index = i;
            char ch = chars[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 92;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
