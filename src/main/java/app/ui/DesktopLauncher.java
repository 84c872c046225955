/*
 * Opens a URL in the system's default browser, using a launch mode chosen once at class load from
 * system properties. The static initializer sets platform, then loadLaunchers looks up by
 * reflection the classes, constructors, methods and constants that mode needs and stores them in
 * static fields; any failure clears usable and records errorMessage. open checks usable, gets a
 * handler from resolveHandler (cached in most modes), then launches by reflective calls, OSXNative
 * calls or an external process. Identifiers and command text pass through decodeString where they
 * are used.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nativ.OSXNative;

/**
 *  Simple utility class for launching browsers.
 */
public class DesktopLauncher {

    /**
     * Holds one of the MODE_ constants. It is set only in the static initializer, and
     * loadLaunchers, resolveHandler and open all switch on it.
     */
    private static int platform;
    /**
     * Handler produced by resolveHandler; once it is non-null, later calls return it without
     * looking it up again. Failed lookups leave it null.
     */
    private static Object cachedResult;
    /**
     * Becomes false once platform detection or loadLaunchers fails; open then throws IOException
     * with errorMessage instead of launching.
     */
    private static boolean usable;
    private static Class handlerClass;
    private static Class fileParamClass;
    private static Class configClass;
    /**
     * MODE_JAVA2 handles. resolveHandler builds the handler with instanceCtor and wrapperCtor, and
     * open uses urlCtor, attachMethod and closeMethod on it.
     */
    private static Constructor instanceCtor;
    private static Constructor wrapperCtor;
    private static Constructor urlCtor;
    /**
     * MODE_JAVA21 handles: toFileMethod turns handlerInstance into a directory, and nameMethod and
     * typeMethod test each file in that directory.
     */
    private static Method toFileMethod;
    private static Method typeMethod;
    private static Method nameMethod;
    /**
     * Set only in MODE_JAVA31; a static method that takes the URL string.
     */
    private static Method openMethod;
    private static Method getIntMethod;
    private static Method attachMethod;
    private static Method closeMethod;
    private static Object handlerInstance;
    /**
     * Integer values read from static fields in MODE_JAVA2. constantS and constantT go to the
     * wrapper constructor, and constantR goes to attachMethod.
     */
    private static Integer constantR;
    private static Integer constantS;
    private static Integer constantT;
    private static Object openerInstance;
    private static final String ENCODED_V = "";
    /**
     * Platform codes stored in platform. resolveHandler and open switch on these values, so each
     * one must stay distinct.
     */
    private static final int MODE_JAVA2 = 0;
    private static final int MODE_JAVA21 = 1;
    private static final int MODE_JAVA3 = 3;
    private static final int MODE_JAVA31 = 4;
    private static final int MODE_WINDOWS = 5;
    private static final int MODE_WINDOWS_NT = 6;
    private static final int MODE_UNKNOWN = -1;
    private static final String ENCODED_D = "";
    private static final String ENCODED_E = "";
    private static final String ENCODED_F = "";
    private static final String ENCODED_G = "";
    private static final String ENCODED_H = "";
    private static final String ENCODED_I = "";
    private static final String ENCODED_J = "";
    private static final String ENCODED_K = "";
    private static final String ENCODED_L = "";
    /**
     * Text of the last failure; open appends it to the IOException it throws when launching is
     * disabled or no handler was found.
     */
    private static String errorMessage;
    /**
     * Class objects loaded lazily through loadClass. The conditional expressions in loadLaunchers
     * load each one the first time a signature needs it, then reuse it.
     */
    static Class stringArgClass;
    static Class fileArgClass;
    static Class openerParamClass;
    static Class openerArgClass;

    static {
        usable = true;

        // Detection depends on the OS name property: one prefix selects a MODE_JAVA version,
        // another selects a Windows mode, and anything else gives MODE_UNKNOWN.
        String osName = System.getProperty(decodeString(""));
        if (osName.startsWith(decodeString(""))) {
            String versionString = System.getProperty(decodeString(""));
            // Only the first three characters of the version property are parsed; a value starting
            // "3.1" becomes 3.1.
            String javaVersion = versionString.substring(0, 3);
            try {
                // Ranges: exactly 2.0 gives MODE_JAVA2, 2.1 up to below 3.0 (such as 2.5) gives
                // MODE_JAVA21, exactly 3.0 gives MODE_JAVA3, and 3.1 or more gives MODE_JAVA31. A
                // value such as 1.9 reaches the else branch and disables launching.
                double versionDouble = Double.valueOf(javaVersion).doubleValue();
                if (versionDouble == 2.0D) {
                    platform = MODE_JAVA2;
                } else if ((versionDouble >= 2.1D) && (versionDouble < 3.0D)) {
                    platform = MODE_JAVA21;
                } else if (versionDouble == 3.0D) {
                    platform = MODE_JAVA3;
                } else if (versionDouble >= 3.1D) {
                    platform = MODE_JAVA31;
                } else {
                    // Unsupported version: usable is cleared, and the parsed number is added to
                    // errorMessage for open to report.
                    usable = false;
                    errorMessage = (new StringBuffer()).append(decodeString(""))
                            .append(versionDouble).toString();
                }
            } catch (NumberFormatException error) {
                // A prefix that is not a number also disables launching; here the whole version
                // string is recorded.
                usable = false;
                errorMessage = (new StringBuffer()).append(decodeString(""))
                        .append(versionString).toString();
            }
        } else if (osName.startsWith(decodeString(""))) {
            // A second marker in the OS name separates MODE_WINDOWS_NT from MODE_WINDOWS.
            if (osName.indexOf("") != -1) {
                platform = MODE_WINDOWS_NT;
            } else {
                platform = MODE_WINDOWS;
            }
        } else {
            // Unrecognised systems still count as usable; resolveHandler gives them a generic
            // handler command.
            platform = MODE_UNKNOWN;
        }

        // The reflective lookup runs only when detection succeeded, so errorMessage keeps the
        // first failure.
        if (usable) {
            usable = loadLaunchers();
        }
    }

    /**
     *  Not to be instantiated
     */
    private DesktopLauncher() {
    }

    /**
     *  Loads the URL launching classes at runtime (and only once), as necessary.
     *
     *  @return <code>false</code> if class loading failed, or <code>true</code> if 
     *     successful.
     */
    private static boolean loadLaunchers() {
        // The Windows and unknown modes need no reflection; they match no case and return true.
        switch (platform) {
        case MODE_JAVA2:
            try {
                Class libraryClass = Class.forName(decodeString(""));
                Class launcherClass = Class.forName(decodeString(""));
                Class instanceIntClass = Class.forName(decodeString(""));
                Class startEndClass = Class.forName(decodeString(""));
                configClass = Class.forName(decodeString(""));

                // Constructor signatures must match the loaded classes exactly; a mismatch raises
                // NoSuchMethodException, and the method returns false.
                instanceCtor = libraryClass.getDeclaredConstructor(new Class[]{Integer.TYPE});
                wrapperCtor = instanceIntClass.getDeclaredConstructor(new Class[]{Integer.TYPE, Integer.TYPE, libraryClass, Integer.TYPE, Integer.TYPE});
                // stringArgClass is loaded here on first use, and the getIntMethod lookup below
                // reuses it.
                urlCtor = configClass.getDeclaredConstructor(new Class[]{ stringArgClass == null ? (stringArgClass = loadClass(decodeString(""))) : stringArgClass});

                getIntMethod = launcherClass.getDeclaredMethod(decodeString(""),
                        new Class[]{ stringArgClass == null ? (stringArgClass = loadClass(decodeString(""))) : stringArgClass});
                attachMethod = instanceIntClass.getDeclaredMethod(decodeString(""), new Class[]{Integer.TYPE, configClass});
                closeMethod = instanceIntClass.getDeclaredMethod(decodeString(""), null);

                // Static field values are read with get(null) and cast to Integer; resolveHandler
                // and open use them.
                constantR = (Integer)startEndClass.getDeclaredField(decodeString("")).get(null);
                constantS = (Integer)instanceIntClass.getDeclaredField(decodeString("")).get(null);
                constantT = (Integer)instanceIntClass.getDeclaredField(decodeString("")).get(null);
            } catch (ClassNotFoundException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchMethodException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchFieldException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (IllegalAccessException error) {
                errorMessage = error.getMessage();
                return false;
            }
            break;

        case MODE_JAVA21:
            try {
                handlerClass = Class.forName(decodeString(""));
                fileParamClass = Class.forName(decodeString(""));

                // handlerInstance is the value of a static field; resolveHandler later passes it
                // to toFileMethod.
                handlerInstance = handlerClass.getDeclaredField(decodeString("")).get(null);
                toFileMethod = handlerClass.getDeclaredMethod(decodeString(""), new Class[]{fileParamClass});
                typeMethod = handlerClass.getDeclaredMethod(decodeString(""),
                        new Class[]{ fileArgClass == null ? (fileArgClass = loadClass(decodeString(""))) : fileArgClass});
                nameMethod = handlerClass.getDeclaredMethod(decodeString(""),
                        new Class[]{ fileArgClass == null ? (fileArgClass = loadClass(decodeString(""))) : fileArgClass});
            } catch (ClassNotFoundException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchFieldException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchMethodException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (SecurityException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (IllegalAccessException error) {
                errorMessage = error.getMessage();
                return false;
            }
            break;

        case MODE_JAVA31:
            try {
                handlerClass = Class.forName(decodeString(""));
                openMethod = handlerClass.getDeclaredMethod(decodeString(""),
                        new Class[]{ stringArgClass == null ? (stringArgClass = loadClass(decodeString(""))) : stringArgClass}
                        );
            } catch (ClassNotFoundException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchMethodException error) {
                errorMessage = error.getMessage();
                return false;
            }
            break;

        case MODE_JAVA3:
            try {
                // MODE_JAVA3 builds openerInstance by passing a loaded Class object, not an
                // instance of it, as the only constructor argument.
                Class springLoad = Class.forName(decodeString(""));
                Constructor inst = springLoad.getConstructor(
                        new Class[]{ openerParamClass == null ? (openerParamClass = loadClass(decodeString(""))) : openerParamClass});
                openerInstance = inst.newInstance(
                        new Object[]{openerArgClass == null ? (openerArgClass = loadClass(decodeString(""))) : openerArgClass});
            } catch (ClassNotFoundException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (NoSuchMethodException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (InvocationTargetException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (InstantiationException error) {
                errorMessage = error.getMessage();
                return false;
            } catch (IllegalAccessException error) {
                errorMessage = error.getMessage();
                return false;
            }
            break;
        }

        // everything ok
        return true;
    }

    /**
     *  Resolves the handler representation and returns it.
     *
     *  @return the handler (often a String, but can be other types) 
     *     or <code>null</code> if there is none.
     */
    private static Object resolveHandler() {
        // A cached handler is returned at once. In MODE_JAVA2 the result is returned directly and
        // never stored, so it is rebuilt on every call.
        if (cachedResult != null) {
            return cachedResult;
        }

        switch (platform) {
        case MODE_JAVA2:
            try {
                // getIntMethod is called twice with decoded keys. The first result builds
                // instance; the second is passed as both of the first two wrapper constructor
                // arguments.
                Integer result = (Integer)getIntMethod.invoke(null, new Object[]{decodeString("")});
                Object instance = instanceCtor.newInstance(new Object[]{result});
                result = (Integer)getIntMethod.invoke(null, new Object[]{decodeString("")});
                return wrapperCtor.newInstance(new Object[]{result, result, 
                    instance, constantS, constantT});
            } catch (IllegalAccessException error) {
                // Each failure leaves cachedResult null and ends in return null, which open turns
                // into an IOException.
                cachedResult = null;
                errorMessage = error.getMessage();
            } catch (InstantiationException error) {
                cachedResult = null;
                errorMessage = error.getMessage();
            } catch (InvocationTargetException error) {
                cachedResult = null;
                errorMessage = error.getMessage();
            }
            break;

        case MODE_JAVA21:
            File file;

            try {
                // The directory comes from calling toFileMethod on handlerInstance. An exception
                // thrown inside that call is reported with its class name and message.
                file = (File)toFileMethod.invoke(null, new Object[]{handlerInstance});
            } catch (IllegalArgumentException error) {
                cachedResult = null;
                errorMessage = error.getMessage();
                break;
            } catch (IllegalAccessException error) {
                cachedResult = null;
                errorMessage = error.getMessage();
                break;
            } catch (InvocationTargetException error) {
                cachedResult = null;
                errorMessage = new StringBuffer().append(error.getTargetException().getClass())
                        .append(decodeString(""))
                        .append(error.getTargetException().getMessage()).toString();
                break;
            }

            // Each regular file in the directory is tested by nameMethod, then typeMethod. The
            // path of the first file whose two results both match decoded constants is cached and
            // returned.
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                try {
                    File entry = new File(file, list[i]);

                    if (entry.isFile()) {
                        Object result1 = nameMethod.invoke(null, new Object[]{entry});
                        if (decodeString("").equals(result1.toString())) {
                            result1 = typeMethod.invoke(null, new Object[]{entry});
                            if (decodeString("").equals(result1.toString())) {
                                cachedResult = entry.toString();
                                return cachedResult;
                            }
                        }
                    }
                } catch (IllegalArgumentException error) {
                    // Unlike the other catches, this one returns at once; cachedResult is still
                    // null because the cache check at the top passed.
                    errorMessage = error.getMessage();
                    return null; // break out

                } catch (IllegalAccessException error) {
                    cachedResult = null;
                    errorMessage = error.getMessage();
                    break;
                } catch (InvocationTargetException error) {
                    cachedResult = null;
                    errorMessage = new StringBuffer().append(error.getTargetException().getClass())
                            .append(decodeString(""))
                            .append(error.getTargetException().getMessage()).toString();
                    break;
                }
            }

            // No file matched, so the cache stays null and the next call scans the directory
            // again.
            cachedResult = null;
            break;

        case MODE_JAVA31:
        case MODE_JAVA3:
            // MODE_JAVA3 and MODE_JAVA31 launch without a handler command; any non-null value
            // passes open's null check.
            cachedResult = "";
            break;

        case MODE_WINDOWS:
            // The Windows and unknown modes cache a decoded command name, which open runs as the
            // first process argument.
            cachedResult = decodeString("");
            break;

        case MODE_WINDOWS_NT:
            cachedResult = decodeString("");
            break;

        case MODE_UNKNOWN:
            cachedResult = decodeString("");
            break;
        }

        return cachedResult;
    }

    /**
     *  Attempts to open the default web browser to the given URL.
     *
     *  @param url the URL to open
     *
     *  @exception IOException if there is an error launching the browser, or if the 
     *     browser launch functionality is not available
     */
    public static void open(String url) throws IOException {
        // Fails at once when detection or class loading failed, reporting the stored errorMessage.
        if (!usable) {
            throw new IOException((new StringBuffer()).append(decodeString(""))
                    .append(errorMessage).toString());
        } else {
            // A null handler means the lookup failed, and errorMessage holds the cause.
            Object handler = resolveHandler();
            if (handler == null) {
                throw new IOException((new StringBuffer()).append(decodeString(""))
                        .append(errorMessage).toString());
            }

            switch (platform) {
            case MODE_JAVA2:
                Object urlConfig = null;
                try {
                    // MODE_JAVA2: urlCtor wraps the URL, attachMethod adds it to the handler
                    // together with constantR, then closeMethod is called on the handler.
                    urlConfig = urlCtor.newInstance(new Object[]{url});

                    attachMethod.invoke(handler, new Object[]{constantR, urlConfig});
                    closeMethod.invoke(handler, null);
                } catch (InvocationTargetException error) {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(error.getMessage()).toString());
                } catch (IllegalAccessException error) {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(error.getMessage()).toString());
                } catch (InstantiationException error) {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(error.getMessage()).toString());
                } finally {
                    // dereference objects and exit
                    urlConfig = null;
                }
                break;

            case MODE_JAVA21:
                // MODE_JAVA21 runs the file path found by resolveHandler with the URL as its only
                // argument; it does not wait for the process.
                Runtime.getRuntime().exec(new String[]{(String)handler, url});
                break;

            case MODE_JAVA3:
                // OSXNative.ICStart fills icInstance[0]; this code treats a result of 0 as
                // success.
                int[] icInstance = new int[1];
                int result = OSXNative.ICStart(icInstance, 0);
                if (result == 0) {
                    int[] selStart = {0};
                    // The URL is converted with the platform default charset, and the selection
                    // covers all its bytes, from 0 to bytes.length.
                    byte[] bytes = url.getBytes();
                    int[] selEnd = {bytes.length};
                    result = OSXNative.ICLaunchURL(icInstance[0], new byte[]{0}, bytes, 
                            bytes.length, selStart, selEnd);
                    if (result == 0) {
                        // ICStop is reached only when both native calls return 0; a nonzero code
                        // from either call goes into the IOException message.
                        OSXNative.ICStop(icInstance);
                    } else {
                        throw new IOException((new StringBuffer()).append(decodeString("")).append(result).toString());
                    }
                } else {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(result).toString());
                }
                break;

            case MODE_JAVA31:
                try {
                    // MODE_JAVA31 calls the static openMethod with the URL; an exception thrown
                    // inside it becomes an IOException.
                    openMethod.invoke(null, new Object[]{url});
                } catch (InvocationTargetException error) {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(error.getMessage()).toString());
                } catch (IllegalAccessException error) {
                    throw new IOException((new StringBuffer()).append(decodeString("")).append(error.getMessage()).toString());
                }
                break;

            case MODE_WINDOWS:
            case MODE_WINDOWS_NT:
                // The Windows modes pass three decoded arguments, then the URL in double quotes so
                // that it stays a single token.
                Runtime.getRuntime().exec(new String[]{(String)handler, decodeString(""), decodeString(""), decodeString(""),
                        (new StringBuffer()).append('"').append(url).append('"').toString()});
                break;

            case MODE_UNKNOWN:
                // The first attempt passes a decoded option and the URL wrapped in decoded text.
                // If that process exits with a nonzero code, the handler is run again with the URL
                // alone.
                Process process = Runtime.getRuntime().exec(new String[]{(String)handler, decodeString(""), 
                    (new StringBuffer()).append(decodeString("")).append(url).append(decodeString("")).toString()});
                // exitValue throws IllegalThreadStateException while the process is still running.
                // The loop polls every 10 ms and adds 10 to i up to 1000, so it waits at most
                // about 100 polls, roughly one second.
                for (int i = 0; i < 1000; ) {
                    try {
                        // wait for the first attempt to finish
                        if (process.exitValue() != 0) {
                            // execute again, with the URL as the only argument
                            process = Runtime.getRuntime().exec(new String[]{(String)handler, url});
                        }
                        // Reached once the first process has exited, whether or not the handler
                        // was rerun; the second process is not waited for.
                        break; // break out of loop
                    } catch (IllegalThreadStateException error) {
                        // still running
                    }

                    // pause, try again
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException error) {
                        // ignored
                    }
                    // Counts roughly the elapsed milliseconds; an interrupted sleep still adds 10.
                    i += 10;
                }
                break;

            default:
                // Fallback: runs the handler with the URL as its only argument.
                Runtime.getRuntime().exec(new String[]{(String)handler, url});
            }
        }
    }

    /**
     * Fills the lazily loaded Class fields. A missing class is rethrown as NoClassDefFoundError,
     * an Error that the catch blocks in loadLaunchers do not handle.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException error) {
            throw new NoClassDefFoundError(error.getMessage());
        }
    }

    private static String decodeString(String string) {
        char[] buf = string.toCharArray();
        for (int i = 0, len = buf.length; i < len; i++) {
            // Same XOR scheme as in CommandListener but with its own five key values, chosen by
            // index modulo 5; applying it twice gives back the input.
            buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? '_' : (i % 5 == 1) ? 'z' : (i % 5 == 2) ? 's' : (i % 5 == 3) ? 127 : 'n'));
        }
        return new String(buf);
    }
}
