/*
 * Polls standard input on its own thread and turns each command line into work for the Swing event
 * thread. A line can show the window, repaint it, run a native dump on one platform type, open a
 * file, or request playback of a file. Playback requests that arrive while the window is hidden
 * are not dispatched; they are queued on the window's file list under the window's lock. stop()
 * sets the flag that ends the loop and interrupts the reading thread.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import nativ.W32Native;

class ConsoleReader implements Runnable {
    private boolean stopped;
    private BufferedReader reader;
    private Thread thread;

    private final MainFrame window;

    public ConsoleReader(MainFrame window) {
        this.window = window;
    }

    public void stop() {
        this.stopped = true;
        if (this.thread != null) {
            this.thread.interrupt();
            Dialogs2.sleepMillis(50);
        }
        this.thread = null;
    }

    @Override
    public void run() {
        // A stop() that happens before the thread starts makes run return without opening a
        // reader.
        if (this.stopped) return;
        this.thread = Thread.currentThread();
        this.reader = new BufferedReader(new InputStreamReader(System.in));
        while (!this.stopped) {
            // Lines are read only while the window reports busy and input is ready, so readLine
            // does not normally block and the loop keeps returning to its stopped check.
            if (MainFrame.isBusy(this.window)) try {
                if (this.reader.ready()) {
                    String line = this.reader.readLine();
                    handleCommand(line);
                }
            } catch (IOException i) {
            }
            // The loop pauses 100 ms between polls, including while the window is not busy.
            Dialogs2.sleepMillis(100);
        }
        this.reader = null;
    }

    // Dispatches one command line read from standard input
    private void handleCommand(String line) {
        if (line.startsWith(ConsoleReader.decode(""))) {
            SwingUtilities.invokeLater(new ShowWindowTask());
            return;
        }
        if (line.startsWith(ConsoleReader.decode(""))) {
            if (PlatformInfo.isTypeOne()) W32Native.dump();
            return;
        }
        if (line.startsWith(ConsoleReader.decode(""))) {
            SwingUtilities.invokeLater(new RepaintTask());
            return;
        }
        String filePath = null;
        int startIndex = -1;
        int itemIndex = -1;
        // First file form: everything after the fifth character is the path, and the length check
        // keeps that path non-empty.
        if (line.startsWith(ConsoleReader.decode("")) && line.length() > 5) {
            filePath = line.substring(5);
        } else if (line.startsWith(ConsoleReader.decode("")) && line.length() > 9) {
            startIndex = FileTypeRegistry.typeIndexForKey(line.charAt(6));
            int dp = line.indexOf(':', 7);
            if (dp > 0 && dp + 1 < line.length()) {
                String indexString = line.substring(7, dp);
                try {
                    itemIndex = Integer.parseInt(indexString);
                    filePath = line.substring(dp + 1);
                } catch (NumberFormatException n) {
                }
            }
        }
        // Any unmatched line, and any malformed second-form line, is echoed to standard error and
        // ignored.
        if (filePath == null) {
            System.err.println(new StringBuffer(ConsoleReader.decode("")).append(line).append(ConsoleReader.decode("")).toString());
            return;
        }
        // Paths with either of these two endings are opened through OpenFileTask instead of going
        // to playback.
        if (filePath.endsWith(ConsoleReader.decode("")) || filePath.endsWith(ConsoleReader.decode(""))) {
            SwingUtilities.invokeLater(new OpenFileTask(filePath));
            return;
        }
        // Holding the window's lock keeps the visibility check and the queueing together with
        // respect to other code that takes the same lock. Visible windows get an immediate task
        // with flag true; hidden ones store a task with flag false.
        synchronized (MainFrame.getLock(this.window)) {
            if (this.window.isVisible())
                SwingUtilities.invokeLater(new PlaybackTask(filePath, startIndex, itemIndex, true, 0L, -1));
            else {
                // The pending list is created on first use.
                if (MainFrame.getFileList(this.window) == null) MainFrame.setFileList(this.window, new ArrayList());
                MainFrame.getFileList(this.window).add(new PlaybackTask(filePath, startIndex, itemIndex, false, 0L, -1));
            }
        }
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            char ch = chars[i];
            // The position modulo 5 picks the key value, and because XOR undoes itself, running
            // the result through again restores the input.
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 76);
                    break;
                case 1:
                    ch = (char) (ch ^ 35);
                    break;
                case 2:
                    ch = (char) (ch ^ 96);
                    break;
                case 3:
                    ch = (char) (ch ^ 31);
                    break;
                default:
                    ch = (char) (ch ^ 96);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
}
