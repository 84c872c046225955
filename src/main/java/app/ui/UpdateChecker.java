/*
 * Keeps static update-check state: a status code, the last check time and a stored version. It
 * schedules background checks through one shared DelayTimer. When the timer fires, CheckTrigger
 * starts a FetchTask thread that reads the remote text. ProcessResponseTask then hands the text to
 * processResponse on the event thread. processResponse parses one or two VersionInfo values, warns
 * when the running version is older, and reschedules. checkForUpdates does the same fetch
 * synchronously for a user request and reports failures by dialog. parseResponse restores the
 * status, time and version from text in the shape serialize writes, and notifies listeners when
 * the status changes.
 */
package app.ui;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UpdateChecker {

    private static final String blank = "";

    private static boolean suspended = false;
    public static final int STATE_CURRENT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_LIMITED = 2;
    /**
     * Status code 0, 1 or 2. It indexes intervals, so a value outside 0–2 would make schedule
     * throw ArrayIndexOutOfBoundsException.
     */
    private static int status;
    /**
     * Delay per status, in milliseconds: 86,400,000 (24 hours), 864,000,000 (240 hours), and
     * Integer.MAX_VALUE (about 24.8 days).
     */
    private static int[] intervals = {24 * 60 * 60 * 1000, 240 * 60 * 60 * 1000, Integer.MAX_VALUE};
    /**
     * Milliseconds since the epoch. It is set after each valid response or restored by
     * parseResponse, and stays 0 until then.
     */
    private static long lastCheckTime;
    private static String latestVersion;
    private static ArrayList listeners;
    /**
     * Created on first schedule and reused afterwards, so at most one timer drives the background
     * checks.
     */
    private static DelayTimer checkTimer = null;
    private static final int FIELD_STATUS = 0;
    private static final int FIELD_TIME = 1;
    private static final int FIELD_VERSION = 2;

    public UpdateChecker() {
    }

    public static String getCurrentVersion() {
        return unscramble("");
    }

    public static void suspend() {
        suspended = true;
    }

    public static int getStateCount() {
        return 3;
    }

    /**
     * Any state other than 0, 1 or 2 returns an empty string.
     */
    public static String getStatusName(int state) {
        switch (state) {
        case 0:
            return unscramble("");

        case 1:
            return unscramble("");

        case 2:
            return unscramble("");

        default:
            return "";
        }
    }

    /**
     * The list is created lazily. Adding the same listener twice means it is notified twice per
     * change.
     */
    public static void addListener(UpdateListener2 listener) {
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(listener);
    }

    /**
     * ArrayList.remove(Object) removes only the first equal entry.
     */
    public static void removeListener(UpdateListener2 listener) {
        if (listeners == null)
            return;
        listeners.remove(listener);
    }

    /**
     * Passes the current status. The loop rereads size, so a listener that adds another listener
     * during notification also causes that new one to be called.
     */
    private static void notifyListeners() {
        if (listeners == null)
            return;
        for (int i = 0; i < listeners.size(); i++)
            ((UpdateListener2)listeners.get(i)).onStatusChanged(status);

    }

    /**
     * Values matching neither name map to 2. The parameter shadows the field, hence the qualified
     * name. A change reschedules the next check but does not notify listeners.
     */
    public static void setStatus(String status) {
        int oldStatus = UpdateChecker.status;
        if (status.equals(unscramble("")))
            UpdateChecker.status = 0;
        else
        if (status.equals(unscramble("")))
            UpdateChecker.status = 1;
        else
            UpdateChecker.status = 2;
        if (oldStatus == UpdateChecker.status)
            return;
        rescheduleCheck();
    }

    public static int getStatus() {
        return status;
    }

    /**
     * Writes three lines: status, lastCheckTime, and the running version (not latestVersion), in
     * the order parseResponse reads them.
     */
    public static String serialize() {
        return new StringBuffer().append("").append(status).append("\n").append("").append(lastCheckTime).append("\n").append("")
                .append(getCurrentVersion()).append("\n").toString();
    }

    // Reads lines tagged 'a' (status), 'b' (last check time) and 'c' (version)
    public static void parseResponse(String data) {
        int oldStatus = status;
        int len = data.length();
        SizeRecord info = new SizeRecord();
        for (int index = 0; index < len; index++) {
            char cid = data.charAt(index);
            if (cid == 'a' || cid == 'b') {
                // Dialogs2.parseIntAt fills info and returns a new position. A negative return
                // stops parsing and keeps any fields already read.
                index = Dialogs2.parseIntAt(data, index + 1, info);
                if (index < 0)
                    break;
                boolean ok = info.count != 0;
                if (cid == 'a')
                    status = info.count;
                else
                if (cid == 'b')
                    lastCheckTime = info.stamp;
            } else
            if (cid == 'c') {
                // The version text runs up to the next newline. For example, with 'c' at index 3
                // and a newline at 9, latestVersion becomes the characters at 4–8. A final line
                // with no newline stops parsing and leaves latestVersion unchanged.
                int end = data.indexOf('\n', index + 1);
                if (end < 0) {
                    break;
                } else {
                    latestVersion = data.substring(index + 1, end);
                }
            }
            // Moves index to the end of the current line, so the loop's index++ lands on the next
            // line's tag. Parsing ends when no newline remains.
            if (index >= len || (index = data.indexOf('\n', index)) == -1)
                break;
        }

        // Status 2 survives only when the saved version equals the running one. Otherwise it falls
        // back to 0, so a stored limited state from another version is not kept.
        if (status == 2 && !getCurrentVersion().equals(latestVersion))
            status = 0;
        // Listeners hear only about real changes, compared with the status before parsing.
        if (status != oldStatus)
            notifyListeners();
    }

    /**
     * Reads the whole response in chunks of up to 100 bytes and drops one trailing newline. The
     * text is accepted only if it ends with the expected suffix, and those last two characters are
     * then cut off. A response of exactly two characters yields null. A missing suffix, a bad URL
     * or an IOException also returns null.
     */
    private static String fetchRemoteData() {
        String data = null;
        boolean ok = false;
        try {
            // Uses the URL constructor that takes protocol, host and file.
            URL url = new URL(unscramble(""), unscramble(""), unscramble(""));
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            StringBuffer dataBuffer = new StringBuffer();
            byte buf[] = new byte[100];
            int bytesRead;
            // read returns -1 at end of stream. A zero-byte read appends nothing and the loop
            // continues.
            while ((bytesRead = inputStream.read(buf, 0, buf.length)) >= 0) {
                if (bytesRead > 0)
                    dataBuffer.append(new String(buf, 0, bytesRead));
            }
            int len = dataBuffer.length();
            if (len > 0 && dataBuffer.charAt(len - 1) == '\n')
                dataBuffer.setLength(len - 1);
            data = dataBuffer.toString();
            ok = data.endsWith(unscramble(""));
            if (ok)
                if (dataBuffer.length() == 2)
                    data = null;
                else
                    data = data.substring(0, data.length() - 2);
            inputStream.close();
        }
        catch (MalformedURLException e) { }
        catch (IOException e) { }
        if (!ok)
            return null;
        else
            return data;
    }

    /**
     * Starts a new thread on each call. synchronized covers only the thread start, so fetches from
     * overlapping calls can run at the same time.
     */
    private static synchronized void startFetch() {
        Thread thread = new Thread(new FetchTask(null));
        thread.start();
    }

    /**
     * Fetches on the caller's thread behind a wait cursor. A failed fetch shows a message and
     * returns without rescheduling. A successful one is processed with uiCheck true, so invalid or
     * up-to-date results are also reported by dialog.
     */
    public static void checkForUpdates(Component window) {
        MainFrame.pushWaitCursor();
        String data = fetchRemoteData();
        MainFrame.popWaitCursor();
        if (data == null) {
            Dialogs2.showMessageIn(window, unscramble(""));
            return;
        } else {
            processResponse(data, window, true);
            return;
        }
    }

    /**
     * For text of the form A:B, version1 is A and version2 is B, which keeps any further colons.
     * Text with no colon has only version1. Null data is never valid.
     */
    private static void processResponse(String data, Component window, boolean uiCheck) {
        boolean valid = false;
        if (data != null) {
            valid = true;
            int colon = data.indexOf(':');
            String version2Data = null;
            String version1Data;
            if (colon < 0)
                version1Data = data;
            else {
                version1Data = data.substring(0, colon);
                version2Data = data.substring(colon + 1);
            }
            VersionInfo version1 = new VersionInfo(version1Data);
            VersionInfo version2 = null;
            if (version2Data != null)
                version2 = new VersionInfo(version2Data);
            // If any version part fails to parse, the whole response is invalid.
            if (!version1.valid || version2 != null && !version2.valid) {
                valid = false;
                if (uiCheck)
                    Dialogs2.showMessageIn(window, unscramble(""));
            } else {
                VersionInfo current = new VersionInfo(getCurrentVersion());
                if (isUpdateAvailable(current, version1, version2)) {
                    String description;
                    // Shows the text of the version compared in isUpdateAvailable: version1 for a
                    // current release of type 2 or when no version2 is given, and version2
                    // otherwise.
                    if (current.releaseType == 2 || version2 == null)
                        description = version1Data;
                    else
                        description = version2Data;
                    Dialogs2.showWarningWithTitle(window, unscramble(""), (new StringBuffer()).append(unscramble("")).append(description).append("").append(unscramble("")).append(unscramble("")).append(unscramble("")).append(unscramble("")).toString());
                } else
                if (uiCheck)
                    Dialogs2.showWarningWithTitle(window, unscramble(""), unscramble(""));
            }
        }
        // A valid response records the time and schedules the next check after the status
        // interval. A background failure schedules a retry. A user-started check that failed
        // reschedules nothing.
        if (!uiCheck || valid) {
            if (valid) {
                lastCheckTime = System.currentTimeMillis();
                schedule(false);
            } else {
                schedule(true);
            }
            return;
        } else {
            return;
        }
    }

    /**
     * retry uses 0x124f80 = 1,200,000 ms, which is 20 minutes. Otherwise the delay is whatever
     * remains of the status interval since the last check.
     */
    private static void schedule(boolean retry) {
        int duration;
        if (retry) {
            duration = 0x124f80;
        } else {
            // Computed in long before the cast. For example, status 0 and a check 1 hour ago give
            // 86,400,000 − 3,600,000 = 82,800,000 ms. A time already passed, including when
            // lastCheckTime is still 0, clamps to 0.
            long remaining = (lastCheckTime + (long)intervals[status]) - System.currentTimeMillis();
            if (remaining < 0L)
                remaining = 0L;
            duration = (int)remaining;
        }
        // Reusing the timer with a new delay replaces any pending schedule rather than adding a
        // second timer.
        if (checkTimer == null)
            checkTimer = new DelayTimer(duration, new CheckTrigger());
        else
            checkTimer.setDelay(duration);
        checkTimer.start();
    }

    public static void rescheduleCheck() {
        schedule(false);
    }

    /**
     * A current version of type 2 is compared with version1. Other current versions are compared
     * with version2 when it exists, and with version1 otherwise.
     */
    private static boolean isUpdateAvailable(VersionInfo current, VersionInfo version1, VersionInfo version2) {
        if (current.releaseType == 2) {
            return compareVersions(current, version1);
        } else
        if (version2 == null) {
            return compareVersions(current, version1);
        } else {
            return compareVersions(current, version2);
        }
    }

    /**
     * Returns true only when v1 is strictly older, checking major, minor, patch, releaseType and
     * then build. For example, 1.2.3 against 1.3.0 stops at minor (2 < 3) and returns true.
     * Because a plain version has releaseType 2, a typed 1.2.3 counts as older than a plain 1.2.3.
     */
    private static boolean compareVersions(VersionInfo v1, VersionInfo v2) {
        if (v1.major < v2.major)
            return true;
        if (v1.major > v2.major)
            return false;
        if (v1.minor < v2.minor)
            return true;
        if (v1.minor > v2.minor)
            return false;
        if (v1.patch < v2.patch)
            return true;
        if (v1.patch > v2.patch)
            return false;
        if (v1.releaseType < v2.releaseType)
            return true;
        if (v1.releaseType > v2.releaseType)
            return false;
        return v1.build < v2.build;
    }

    /**
     * Package-level entry points used by FetchTask, ProcessResponseTask and CheckTrigger to reach
     * the private methods.
     */
    static String getRemoteData() {
        return fetchRemoteData();
    }

    static void processResponse2(String data, Component window, boolean uiCheck) {
        processResponse(data, window, uiCheck);
    }

    static void runFetch() {
        startFetch();
    }

    // Decodes an XOR-obfuscated string
    private static String unscramble(String s) {
        // XOR with a five-position repeating key (95, 116, 78, 67, 123). For example, index 9
        // gives 9 % 5 = 4 and key 123.
        char chars[] = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mod = i % 5;
            int key;
            if (mod == 0)
                key = 95;
            else
            if (mod == 1)
                key = 116;
            else
            if (mod == 2)
                key = 78;
            else
            if (mod == 3)
                key = 67;
            else
                key = 123;
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }
}
