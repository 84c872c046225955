/*
 * Status callback that, after a run that did not fail, checks that the local file was modified
 * since info.lastModified and advances that baseline. It then hands the same UpdateInfo to
 * FileSaveCallback. This happens directly when a particular file is absent from info.dir.
 * Otherwise the callback builds a command line and passes FileSaveCallback to ProcessRunner as its
 * completion callback.
 */
package app.ui;

import java.io.File;

class UpdateTask implements StatusCallback {
    private UpdateInfo info;
    private final Project owner;

    public UpdateTask(Project owner, UpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }
    
    public void onStateChanged(boolean finished, int code, boolean failed) {
        if (failed) {
            return;
        }
        // The local file must be strictly newer than the baseline, since equal times count as
        // unchanged.
        if (info.localFile.lastModified() <= info.lastModified) {
            Dialogs2.showMessage(decodeString(""));
            return;
        }
        // The baseline is advanced before either branch runs.
        info.lastModified = info.localFile.lastModified();
        if (!new File(info.dir, decodeString("")).exists()) {
            // Fall back to saving through FileSaveCallback.
            new FileSaveCallback(info).onStateChanged(finished, code, failed);
        }
        else {
            // The six parts are two decoded literals, the local file's absolute path, two more
            // decoded literals and an empty final entry; the array size must equal the number of
            // assignments.
            String[] parts = new String[6];
            int idx = 0;
            parts[idx++] = decodeString("");
            parts[idx++] = decodeString("");
            parts[idx++] = info.localFile.getAbsolutePath();
            parts[idx++] = decodeString("");
            parts[idx++] = decodeString("");
            parts[idx++] = "";
            // A decoded separator goes before every part except the first, so six parts give five
            // separators.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                sb.append((i > 0 ? decodeString("") : "") + parts[i] + "");
            }
            String cmd = sb.toString();
            String host = "";
            info.lastModified = info.localFile.lastModified();
            // Many string arguments are empty. The command, two decoded strings, the url, hash,
            // source dialog, directory path, version, target and owner carry the request, together
            // with the numbers 0 and 10 and a new FileSaveCallback.
            ProcessRunner.executeCommand(cmd, decodeString(""), decodeString(""), info.url, info.hash, "", "", "", "", info.source, info.dir.getAbsolutePath(), "", "", "", "", host, "", "", info.version, 0, new FileSaveCallback(info), 10, null, null, info.target, owner);
        }
    }

    /**
     * XORs each char with one of five masks chosen by the index modulo 5; the same operation
     * applied twice restores the input.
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
                    mask = 102;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 12;
                    break;
            }
            char xored = (char) (ch ^ mask);
            chars[index] = xored;
        }
        return new String(chars);
    }
}
