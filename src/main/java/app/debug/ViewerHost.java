/*
 * Supplies ViewerCreateData to the viewer library. Its single method returns a fixed native value
 * type name, produced by a local XOR routine.
 */
package app.debug;

import solsavo.viewer.ViewerCreateData;

class ViewerHost
        implements ViewerCreateData {
    private final DebugController helper;

    ViewerHost(DebugController helper) {
        this.helper = helper;
    }

    /**
     * The result is a constant computed afresh by unscramble on every call.
     */
    public String getNativeValueTypeName() {
        return unscramble("");
    }

    /**
     * XORs each character with one of five constants, chosen by its index modulo 5.
     */
    private static String unscramble(String s) {
        char[] c = s.toCharArray();
        final int len = c.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 0x63);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 0x76);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 0x1b);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 0x69);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 0x56);
            }
        }
        s = new String(c);
        return s;
    }
}
