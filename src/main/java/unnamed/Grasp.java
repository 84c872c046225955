/*
 * Starts the application as a standalone program. main parses the command line, checks the Java
 * version and vendor, preloads fonts, sets up error reporting, resolves the installation and cache
 * directories and guards them with marker files. It then shows a startup window and posts the main
 * window task to the Swing event thread. Version numbers, a traits string and a version
 * description are kept in static fields, which other classes in the package read through the
 * accessors. The static initializer looks up the reflective hooks first, and getSplashFrame
 * depends on the method it finds.
 */
package unnamed;

import app.core.FileComparer;
import app.ui.ButtonIcons;
import app.ui.DeferredVisibility;
import app.ui.DelayTimer;
import app.ui.Dialogs2;
import app.ui.ErrorReporter;
import app.ui.FileCache;
import app.ui.FileChooserPanel;
import app.ui.MainFrame;
import app.ui.SizeRecord;
import app.ui.PlatformInfo;
import app.ui.ProcessRunner;
import app.ui.SplashWindow;
import app.ui.UpdateChecker;
import app.ui.WindowHandle;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import nativ.W32Native;

/**
 * Extends Applet, but all startup work is static and runs from main.
 */
public class Grasp extends Applet {

    private boolean flag = false;

    private static MainFrame mainFrame;

    private static boolean enabled;

    private static SplashWindow splash;

    private static DeferredVisibility deferred;

    private static File cacheFile;

    private static File markerFile;

    /**
     * A static method that takes a proxy of hookClass; both fields are null when the lookup fails,
     * and main then skips registration.
     */
    private static Method hookMethod;

    private static Class hookClass;

    private static boolean suspended;

    private static DelayTimer timer;

    private static int launchMode;

    private static int major;

    private static int minor;

    private static int patch;

    private static String optionString;

    private static String versionString;

    private static JFrame rootFrame;

    /**
     * A one-boolean method on the window class, invoked on a new frame in getSplashFrame; when it
     * is null, no frame is made.
     */
    private static Method visibleMethod;

    /**
     * Set on the first getSplashFrame call so the frame is attempted once; later calls return
     * rootFrame, which stays null if that attempt failed.
     */
    private static boolean frameCreated;

    static {
        // Any failure to resolve the two classes or the method leaves both hook fields null rather
        // than stopping class initialization.
        try {
            Class hookInterfaceClass = Class.forName(decodeString(""));
            hookClass = Class.forName(decodeString(""));
            hookMethod = hookInterfaceClass.getMethod(
                    decodeString(""), new Class[]{ hookClass });
        } catch (Throwable t) {
            hookMethod = null;
            hookClass = null;
        }
        try {
            // The window class is cached in windowClass; only a missing method is tolerated here,
            // leaving visibleMethod null.
            Class window = Grasp.windowClass != null ?
                    Grasp.windowClass :
                    (windowClass = loadClass(decodeString("")));
            visibleMethod = window.getMethod(
                    decodeString(""), new Class[]{ boolean.class });
        } catch (NoSuchMethodException e) {
            visibleMethod = null;
        }
    }

    public static void main(String[] arguments) {

        RepaintManager.setCurrentManager(new RepaintManager());

        // run returns bit flags. Bit value 1 asks to exit at once, bit value 4 skips the font
        // preload below, and the whole value is kept as launchMode for ShowWindowTask. For
        // example, a result of 5 exits here, and a result of 4 continues without preloading.
        int parseResult = FileComparer.run(arguments);
        if ((parseResult & 1) != 0) {
            if (PlatformInfo.isTypeOne()) {
                Dialogs2.sleepMillis(8000);
            }
            System.exit(0);
        }

        // Builds a dynamic proxy of hookClass whose calls go to ExitHandler, and registers it by
        // invoking hookMethod statically with a null target; any error is ignored, so startup goes
        // on without the hook.
        if (hookMethod != null) {
            ExitHandler handler = new ExitHandler();
            Object hook = Proxy.newProxyInstance(
                    hookClass.getClassLoader(),
                    new Class[] { hookClass }, handler);

            try {
                hookMethod.invoke(null, new Object[] { hook });
            } catch (Throwable t) {
            }
        }

        String vendorVersion = System.getProperty(
                decodeString(""));
        SizeRecord parseData = new SizeRecord();
        int rest;

        int major = 0;
        int minor = 0;
        int patch = 0;
        int alpha = -1;
        int beta = -1;

        // parse "major.minor[.patch][-|space][qualifier number]"
        if ((rest = Dialogs2.parseIntAt(vendorVersion, 0, parseData)) >= 0) {
            // As used, a non-negative result of parseIntAt is the index just past the parsed
            // digits, with the value left in parseData.count; rest + 1 skips one separator. For
            // "1.4.2" this yields major 1, minor 4, patch 2.
            major = parseData.count;
            if ((rest = Dialogs2.parseIntAt(
                    vendorVersion, rest + 1, parseData)) >= 0) {
                minor = parseData.count;
                // Saved so that rest points back just after the minor number when no patch
                // follows; for "1.3", patch stays 0 and the qualifier check starts at the end of
                // the string.
                int old = rest;
                if ((rest = Dialogs2.parseIntAt(
                        vendorVersion, rest + 1, parseData)) >= 0) {
                    patch = parseData.count;
                } else {
                    rest = old;
                }
                // One '-' or space between the numbers and a qualifier is skipped; the length
                // check keeps charAt in range when the string ends after the numbers.
                if (rest < vendorVersion.length() && (
                        vendorVersion.charAt(rest) == '-' ||
                            vendorVersion.charAt(rest) == ' ')) {
                    ++rest;
                }
                // Qualifier tags match case-insensitively. A four-character tag sets alpha and a
                // two-character tag sets beta, each 0 when no number follows; -1 in both means
                // there is no qualifier.
                if (vendorVersion.regionMatches(true, rest,
                        decodeString(""), 0, 4)) {
                    alpha = 0;
                    if ((rest = Dialogs2.parseIntAt(vendorVersion,
                            rest + 4, parseData)) >= 0) alpha = parseData.count;
                } else
                if (vendorVersion.regionMatches(true, rest,
                        decodeString(""), 0, 2)) {
                    beta = 0;
                    if ((rest = Dialogs2.parseIntAt(vendorVersion,
                            rest + 2, parseData)) >= 0) beta = parseData.count;
                }
            }
        }

        // Any runtime with a minor version above 2 makes WindowHandle prefer its internal mode.
        if (minor > 2) WindowHandle.setPreferInternal(true);

        String vendorJava = System.getProperty(
                decodeString(""));
        String vendorClassVersion = System.getProperty(
                decodeString(""));
        String vendorClassPath = System.getProperty(
                decodeString(""));

        StringBuffer traits = new StringBuffer();

        // One runtime tag is chosen from three properties by the first branch that matches, with a
        // final default, so exactly one tag is appended here.
        if (vendorClassVersion.endsWith(decodeString(""))) {
            if (vendorJava.equals(decodeString("")))
                traits.append(decodeString(""));
            else
            if (vendorJava.startsWith(decodeString("")))
                traits.append(decodeString(""));
            else
                traits.append(decodeString(""));
        } else
        if (vendorJava.equals(decodeString("")) &&
                vendorClassVersion.equals(decodeString("")) &&
                (vendorClassPath.startsWith(
                        "") ||
                vendorClassPath.startsWith(
                        ""))) {
            traits.append(decodeString(""));
        } else
        if (vendorJava.equals(decodeString("")) &&
                vendorClassVersion.equals(decodeString(""))) {
            traits.append(decodeString(""));
        } else
            traits.append(decodeString(""));

        String vendor = System.getProperty(
                decodeString(""));

        // A second tag comes from the vendor property, again with a default, so traits holds two
        // tags before the numbers.
        if (vendor.startsWith(decodeString("")))
            traits.append(decodeString(""));
        else
        if (vendor.startsWith(decodeString("")))
            traits.append(decodeString(""));
        else
        if (vendor.startsWith(decodeString("")))
            traits.append(decodeString(""));
        else
            traits.append(decodeString(""));

        // Digits are joined without separators, so 1, 4, 2 gives "142". The alpha number follows,
        // or the beta number when there is no alpha qualifier.
        traits.append("" + major + minor + patch);
        if (alpha >= 0)
            traits.append("" + alpha);
        else
        if (beta >= 0)
            traits.append("" + beta);

        // Lists the vendor, the full version and the three runtime properties; it is printed on
        // rejection and kept as versionString.
        String version = decodeString("") +
                vendor + decodeString("") +
                vendorVersion + decodeString("") +
                vendorClassVersion + " " +
                vendorJava + " " + vendorClassPath +
                decodeString("");

        // Rejects major 1 with minor below 3, and 1.3.0 with an alpha qualifier. So 1.2.2 exits
        // with status 1, while 1.3.1, or 1.3.0 with a beta qualifier, continues.
        if (major == 1 && (minor < 3 || minor == 3 && patch == 0
                && alpha >= 0)) {

            System.err.println("\n" + version + decodeString(""));
            System.exit(1);
        }

        // Copied into the statics only after the check passes, so the accessors report an accepted
        // runtime.
        Grasp.major = major;
        Grasp.minor = minor;
        Grasp.patch = patch;
        Grasp.optionString = new String(traits);
        Grasp.versionString = version;

        if ((parseResult & 4) == 0) {

            // FontPreloader gets ten seconds; if it is still running, startup prints advice and
            // exits with status 1 instead of waiting longer. An interrupt just ends the wait early
            // and falls through to the isAlive check.
            Thread loadFonts = new FontPreloader();
            loadFonts.start();
            try {
                loadFonts.join(10000);
            } catch (InterruptedException ignored) {
            }
            if (loadFonts.isAlive()) {
                // The first message covers 1.4.2 and later, and any vendorJava without the decoded
                // prefix; the other covers earlier versions with that prefix, such as 1.4.1.
                if (minor >= 4 && (minor != 4 || patch >= 2) ||
                        !vendorJava.startsWith(decodeString(""))) {
                    System.err.println(decodeString(""));
                } else {
                    System.err.println(decodeString(""));
                }
                if (PlatformInfo.isTypeOne()) {
                    System.err.println(decodeString(""));
                } else {
                    System.err.println(decodeString(""));
                }
                System.exit(1);
            }
        }

        // Written fully qualified because this package's ErrorReporter is the catcher, while the
        // unqualified ErrorReporter in the next call is the imported app.ui class.
        unnamed.ErrorReporter catcher = new unnamed.ErrorReporter();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the value set next is midnight of a fixed date
        // and getTime().getTime() gives stable epoch milliseconds.
        calendar.clear();
        calendar.set(2005, Calendar.AUGUST, 1);
        ErrorReporter.init(catcher, decodeString(""),
                UpdateChecker.getCurrentVersion(), decodeString(""),
                decodeString(""), decodeString(""),
                calendar.getTime().getTime());

        try {

            // The resource class is loaded once and cached; its resource location, converted to a
            // file path, yields the installation directory base as the resource's parent.
            Class loaderClass = resourceClass != null ?
                    resourceClass :
                    (resourceClass = loadClass(decodeString("")));

            URL resource = loaderClass.getResource(decodeString(""));
            File file = new File(Dialogs2.urlToPath(resource));
            File base = file.getParentFile();
            // A resource path with no parent directory cannot supply base, so startup stops.
            if (base == null) {
                System.err.println(decodeString(
                        "") + resource.getFile() +
                        decodeString(""));
                System.exit(1);
            }
            URL url;
            try {
                // If toURL fails, the help URL is left null rather than stopping startup.
                url = base.toURL();
            } catch (MalformedURLException ignored) {
                url = null;
            }

            // The source directory must exist, pass isDirectorySafe and be listable; list()
            // returns null when the directory cannot be read. Each failure prints the path and
            // exits with status 1.
            File sourceDirectory = new File(base, decodeString(""));
            if (!sourceDirectory.exists()) {
                System.err.println(decodeString(
                        "") + sourceDirectory.getPath() +
                        decodeString(""));
                System.exit(1);
            }
            if (!Dialogs2.isDirectorySafe(sourceDirectory)) {
                System.err.println(decodeString(
                        "") + sourceDirectory.getPath() +
                        decodeString(""));
                System.exit(1);
            }

            String contents[] = sourceDirectory.list();
            if (contents == null) {
                System.err.println(decodeString(
                        "") + sourceDirectory.getPath() +
                        decodeString("") +
                        decodeString(""));
                System.exit(1);
            }

            // All directory settings derive from base and sourceDirectory, so they must come after
            // the checks above.
            MainFrame.setHelpUrl(url);
            MainFrame.setAppDir(sourceDirectory);
            ButtonIcons.setBaseDirectory(sourceDirectory);
            MainFrame.setWorkingDirectory(
                    new File(base, decodeString("")));
            MainFrame.setPreviousDirectory(
                    new File(base, decodeString("")));
            MainFrame.setBookmarkDirectory(
                    new File(base, decodeString("")));
            MainFrame.setSourceDirectory(base);

            // The filter path and the optional directory both come from the earlier command-line
            // parse.
            String bucketPath = FileComparer.getFilterPath();
            ProcessRunner.setBaseName(bucketPath);

            String path2 = FileComparer.getOptionPath();
            if (path2 != null) {
                MainFrame.setSelectedDirectory(new File(path2));
            }

            // The icon is set here only if the frame already exists; getSplashFrame applies the
            // same icons itself once the app directory is known.
            if (rootFrame != null) {
                rootFrame.setIconImage(
                        Toolkit.getDefaultToolkit().createImage(
                        new File(MainFrame.getAppDir(),
                                decodeString("")).
                                getAbsolutePath()));
                if (PlatformInfo.isTypeOne())
                    W32Native.setIcon(rootFrame, new File(sourceDirectory,
                            decodeString("")).getAbsolutePath());
            }

            // As used, readFileChars returns a String error message, a char[] of the contents, or
            // null; only the contents are parsed.
            Object contentObject = FileCache.readFileChars(new File(
                    sourceDirectory, decodeString("")));
            if (contentObject instanceof String) {
                Dialogs2.showWarningIn(getSplashFrame(),
                        (String) contentObject + decodeString(""));
            } else if (contentObject != null) {
                // After trimming, the first line is a cache token and the rest is an initial
                // directory; "abc\n/data" gives token "abc" and directory "/data".
                String token = new String((char[]) contentObject).trim();
                int member = token.indexOf('\n');
                if (member >= 0) {
                    FileChooserPanel.setInitialDirectory(
                            token.substring(member + 1));
                    token = token.substring(0, member);
                }
                if (token.length() > 0) {
                    boolean init = FileCache.initialize(token);
                    if (init && FileCache.isReady()) {
                        File cacheDirectory = FileCache.getRootDir();
                        if (cacheDirectory != null) {
                            // an existing marker means another instance is running or crashed
                            markerFile = new File(cacheDirectory,
                                    decodeString(""));
                            // created starts true, so an IOException is treated like a fresh
                            // marker and the file is scheduled for deletion; false from
                            // createNewFile means the marker already existed.
                            boolean created = true;
                            try {
                                created = markerFile.createNewFile();
                            } catch (IOException ignored) {
                            }
                            // If the user declines recovery, the marker is not scheduled for
                            // deletion and remains after exit.
                            if (!created) {
                                boolean recover =
                                        askRecover(getSplashFrame(), true,
                                        cacheDirectory);
                                if (recover)
                                    markerFile.deleteOnExit();
                            } else markerFile.deleteOnExit();
                        }
                    }
                }
            }
            // Warming the file chooser may return a message, which is shown without stopping
            // startup.
            String message = MainFrame.warmUpFileChooser();
            if (message != null) {
                Dialogs2.showMessageIn(getSplashFrame(), message);
            }
            String bucket = null;
            File cacheDirectory = FileCache.getRootDir();

            // The bucket path is read from a file in the cache root; when it starts with the
            // decoded prefix, its first four characters are replaced by a system property value.
            if (cacheDirectory != null) {
                Object object = FileCache.readFileChars(
                        new File(cacheDirectory, decodeString("")));
                if (object instanceof char[]) {
                    bucket = new String((char[]) object);
                    if (bucket.startsWith(decodeString(""))) {
                        bucket = System.getProperty(
                                decodeString("")) +
                                bucket.substring(4);
                    }
                }
            }
            // Falls back to the command-line input path; openCacheDir returns null on success and
            // an error message otherwise.
            if (bucket == null) bucket = FileComparer.getInputPath();
            message = FileCache.openCacheDir(bucket);
            // A failing explicit bucket is warned about and retried with null. If that still
            // fails, or no bucket was given, the message is shown and startup exits with status 1.
            if (message != null && bucket != null) {
                Dialogs2.showWarningIn(getSplashFrame(),
                        message + decodeString(""));
                message = FileCache.openCacheDir((String) null);
            }
            if (message != null) {
                Dialogs2.showMessageIn(getSplashFrame(), message);
                System.exit(1);
            }

            // Set after the cache settings above, so a report path overrides the initial directory
            // taken from them.
            String cacheName = FileComparer.getReportPath();
            if (cacheName != null) {
                FileChooserPanel.setInitialDirectory(cacheName);
            }

            // A missing base directory is reported with a null exception, which reportIoError
            // turns into its default text; the user may choose to continue.
            if ((cacheDirectory = FileCache.getBaseDir()) == null) {
                reportIoError(getSplashFrame(), null);
            } else {
                cacheFile = new File(cacheDirectory, decodeString(""));
                // As with the marker, an IOException leaves created true, so after the error is
                // reported the file is still scheduled for deletion at exit.
                boolean created = true;
                try {
                    created = cacheFile.createNewFile();
                } catch (IOException e) {
                    reportIoError(getSplashFrame(), e);
                }
                if (!created) {
                    boolean recover = askRecover(
                            getSplashFrame(), false, cacheDirectory);
                    if (recover)
                        cacheFile.deleteOnExit();
                } else
                    cacheFile.deleteOnExit();
            }

            // CleanupThread runs when the JVM shuts down.
            CleanupThread destructor = new CleanupThread();
            Runtime.getRuntime().addShutdownHook(destructor);

            File alertFile = new File(sourceDirectory, decodeString(""));
            deferred = new DeferredVisibility();
            splash = new MainWindow(
                    null, alertFile.getPath(),
                    decodeString(
                    "") +
                    UpdateChecker.getCurrentVersion());
            // This first call builds the zero-size owner frame; the splash is raised only when
            // that frame exists.
            if (getSplashFrame() != null)
                Dialogs2.ensureVisibleAndFront(splash, true);
            splash.addWindowListener(new StartupWindowListener());
            // launchMode is stored before the task is posted, and invokeLater makes the assignment
            // visible to ShowWindowTask on the event thread.
            launchMode = parseResult;
            SwingUtilities.invokeLater(new ShowWindowTask());

        } catch (Throwable y) {
            // Any failure during setup goes to the error reporter instead of propagating out of
            // main.
            ErrorReporter.report(y);
        }
    }

    /**
     * Shows the I/O problem using the exception message, or a default text when it is null; answer
     * 1 exits with status 1, and any other answer continues.
     */
    private static void reportIoError(JFrame frame, IOException e) {
        String dummy;
        if (e == null)
            dummy = decodeString("");
        else
            dummy = e.getMessage();

        if (Dialogs2.showChoiceDialog(frame,
                decodeString("") +
                dummy + decodeString("") +
                decodeString("") +
                decodeString("") +
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString("")) == 1) {
            System.exit(1);
        }
    }

    /**
     * persistent chooses between the prompt for the cache-root marker and the one for the
     * base-directory lock file, and is passed on to FileCache.disable. Answer 3 exits with status
     * 0, 2 disables the cache, and 1 marks startup done. The result is true only for 0 and 1,
     * which is when the caller schedules the file for deletion.
     */
    private static boolean askRecover(Frame frame,
            boolean persistent, File cacheDirectory) {
        int answer;
        if (persistent) {
            answer = Dialogs2.showChoiceDialog(frame,
                    decodeString("") +
                    cacheDirectory.getAbsolutePath() +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString(""),
                    decodeString(""),
                    decodeString(""),
                    decodeString(""));
        } else {
            answer = Dialogs2.showChoiceDialog(frame,
                    decodeString("") +
                    cacheDirectory.getAbsolutePath() +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString("") +
                    decodeString(""),
                    decodeString(""),
                    decodeString(""),
                    decodeString(""));
        }
        if (answer == 3)
            System.exit(0);
        if (answer == 2)
            FileCache.disable(persistent);
        if (answer == 1)
            MainFrame.markStartupDone();
        return answer == 0 || answer == 1;
    }

    private static JFrame getSplashFrame() {
        if (frameCreated) return rootFrame;
        // Set before any other work so that a failed attempt is not repeated.
        frameCreated = true;
        if (visibleMethod == null) return null;
        JFrame window = new JFrame();
        if (visibleMethod != null) {
            try {
                visibleMethod.invoke(window, new Object[] { Boolean.TRUE });
            } catch (Throwable t) {
            }
        }
        // After sizing to zero and packing, a frame that stays 0 by 0 is kept; if pack gives it
        // any size, null is returned and rootFrame stays null.
        window.setSize(0, 0);
        window.pack();
        Dimension size = window.getSize();
        if (size.width > 0 || size.height > 0) return null;
        rootFrame = window;
        // Because size is 0 by 0 here, the frame sits at the screen centre; a 1920 by 1080 screen
        // places it at (960, 540).
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        rootFrame.setLocation((screen.width - size.width) / 2,
                (screen.height - size.height) / 2);
        Dialogs2.ensureVisibleAndFront(window, true);
        rootFrame.setTitle(decodeString(""));
        rootFrame.setVisible(true);

        // The icons need the app directory, so they are set only after main has called setAppDir;
        // the W32Native icon is added only when isTypeOne holds.
        if (MainFrame.getAppDir() != null) {
            rootFrame.setIconImage(
                    Toolkit.getDefaultToolkit().createImage(
                    new File(MainFrame.getAppDir(),
                            decodeString("")).
                            getAbsolutePath()));
            if (PlatformInfo.isTypeOne())
                W32Native.setIcon(rootFrame, new File(MainFrame.getAppDir(),
                        decodeString("")).getAbsolutePath());
        }

        return rootFrame;
    }

    static boolean isSuspended() {
        return suspended;
    }

    /**
     * Like the other setters here, returns the value just stored.
     */
    static boolean setSuspended(boolean suspended) {
        return Grasp.suspended = suspended;
    }

    static int getMajor() {
        return major;
    }

    static int getMinor() {
        return minor;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * and initializers need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the file created in the base directory at startup; it is null before main reaches
     * that step or when the directory was missing.
     */
    static File getLockFile() {
        return cacheFile;
    }

    /**
     * Null unless a cache token initialized a ready cache that has a root directory.
     */
    static File getMarkerFile() {
        return markerFile;
    }

    static boolean isLaunched() {
        return enabled;
    }

    static boolean setLaunched(boolean enabled) {
        return Grasp.enabled = enabled;
    }

    static MainFrame setMainFrame(MainFrame mainFrame) {
        return Grasp.mainFrame = mainFrame;
    }

    static DeferredVisibility getDeferred() {
        return deferred;
    }

    static int getLaunchMode() {
        return launchMode;
    }

    static int getPatch() {
        return patch;
    }

    static String getOptionString() {
        return optionString;
    }

    static String getVersionString() {
        return versionString;
    }

    static JFrame getSplash() {
        return getSplashFrame();
    }

    static DelayTimer setTimer(DelayTimer timer) {
        return Grasp.timer = timer;
    }

    static SplashWindow getSplashWindow() {
        return splash;
    }

    static SplashWindow setSplashWindow(SplashWindow splashWindow) {
        return splash = splashWindow;
    }

    static DeferredVisibility setDeferred(DeferredVisibility deferred) {
        return Grasp.deferred = deferred;
    }

    static DelayTimer getTimer() {
        return timer;
    }

	/**
	 * Class objects filled lazily through loadClass by the static initializer and main.
	 */
	static Class resourceClass;
	static Class windowClass;

    // XOR each character with a repeating five-value key
    private static String decodeString(String s) {
        char data[] = s.toCharArray();
        char c;
        int l = data.length;
        for (int i = 0; i < l; ++i) {
            c = data[i];
            // The key is chosen by i % 5, so positions 0 and 5 share a value. Applying
            // decodeString twice returns the original text, and the length never changes.
            switch (i % 5) {
                case 0: c ^= 69;
                    break;
                case 1: c ^= 81;
                    break;
                case 2: c ^= 30;
                    break;
                case 3: c ^= 76;
                    break;
                default: c ^= 110;
                    break;
            }
            data[i] = c;
        }
        return new String(data);
    }

}
