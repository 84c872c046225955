/*
 * Shortens a double's text form: when it has a dot and the end index lies more than places past
 * it, keeps places digits after the dot, then appends any text from that index on.
 */
package flgl.util;

public class ExpFmt {

    public static String format(double exp, int places) {
        String expString = new String( "" + exp);
        String rString = expString;

        int dotI = expString.indexOf(".");
        int endI = expString.indexOf("");
        if (endI == -1) endI = expString.indexOf("");
        if (endI == -1) endI = expString.length();


        if (dotI != -1 && endI > dotI + places ) {
            rString = expString.substring(0, dotI + places + 1 );
            if (endI < expString.length()) {
                rString+= expString.substring( endI, expString.length() );
            }
        }

        return rString;
    }
}
