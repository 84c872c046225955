/*
 * Contract for components that can be enabled or disabled.
 */
package app.ui;

public interface Toggleable {

    public void setEnabled (boolean b);
}
