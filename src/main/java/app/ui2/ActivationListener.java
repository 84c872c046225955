package app.ui2;

/** Something that can be activated.<br>
 **/public interface ActivationListener {

  public void activate();

  public void setActive( boolean state);
}
