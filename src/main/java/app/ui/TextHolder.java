/*
 * Mutable holder for a single string, null until assigned.
 */
package app.ui;

public class TextHolder {
    public String text;
}
