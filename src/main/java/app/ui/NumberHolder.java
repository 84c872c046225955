package app.ui;

/**
 * Receives the number that Dialogs2.parseIntAt reads, as int and as long.
 */
public class NumberHolder {
    public int intValue;
    public long longValue;
}
