/*
 * Mutable boolean holder whose enabled flag is set at construction.
 */
package app.ui;

public class Flag2 {
    public boolean enabled;

    public Flag2(boolean enabled) {
        this.enabled = enabled;
    }
}
