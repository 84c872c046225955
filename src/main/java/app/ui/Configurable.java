/*
 * Contract for a titled item at a path that can be switched active or inactive.
 */
package app.ui;

public interface Configurable {

    public void setActive (boolean isActive);

    public boolean isActive ();

    public String getTitle ();

    public String getPath ();
}
