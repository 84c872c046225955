/*
 * Classifies the platform once, in the static initializer, from a system property. A prefix test
 * picks the mode, and for mode one, suffix tests set either special or debug, with verbose as a
 * narrower case of debug. The getters only read these cached flags.
 */
package app.ui;

public class PlatformInfo {

    private static final int MODE_NONE = 0;

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    /**
     * Holds one of the three MODE constants; fixed after class initialization.
     */
    private static int mode;
    private static boolean special;
    private static boolean debug;
    private static boolean verbose;
    private static boolean matchesTarget;

    static {
        String s = System.getProperty(decode(""));
        if (s.startsWith(decode(""))) {
            mode = MODE_TWO;
        } else if (s.startsWith(decode(""))) {
            mode = MODE_ONE;
            // special and debug are exclusive, because the debug suffixes are tested only when no
            // special suffix matched.
            if (s.endsWith(decode(""))
                    || s.endsWith(decode(""))
                    || s.endsWith(decode(""))) {
                special = true;
            } else if (s.endsWith(decode("")) ||
                    s.endsWith(decode(""))
                    || s.endsWith(decode(""))) {
                debug = true;
                // verbose can be true only together with debug.
                if (s.endsWith(decode(""))) {
                    verbose = true;
                }
            }
        } else {
            mode = MODE_NONE;
        }
        // Computed regardless of mode, by whole-string equality rather than a prefix or suffix
        // test.
        matchesTarget = s.equals(decode(""));
    }

    public static boolean isSpecial () {
        return special;
    }

    public static boolean isDebug () {
        return debug;
    }

    public static boolean isVerbose () {
        return verbose;
    }


    public static boolean isTypeOne () {
        return mode == MODE_ONE;
    }


    public static boolean isTypeTwo () {
        return mode == MODE_TWO;
    }


    /**
     * True for mode none or two, which is every mode except mode one.
     */
    public static boolean isKnownType () {
        return (mode == MODE_NONE || mode == MODE_TWO);
    }

    public static boolean isMatched () {
        return matchesTarget;
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode (String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key for each position comes from its index modulo 5; XOR with the same key
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
