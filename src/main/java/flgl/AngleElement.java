/*
 * Holds a theta/phi angle pair and keeps its attached AngleControls in step with it, pushing each
 * change to every control and then to the subclass's own setAngles.
 */
package flgl;

import java.util.Enumeration;
import java.util.Vector;

public abstract class AngleElement {
  
  /// Theta and phi
  protected double theta, phi ;
  
  /// AngleControls connected to this AngleElement
  protected Vector controls = new Vector(1, 0) ;
  
  public void setAngles(double theta, double phi, AngleControl source) {
    this.theta = theta ; this.phi = phi ;
    Enumeration e = controls.elements() ;
    while (e.hasMoreElements()) {
      AngleControl ac = (AngleControl)e.nextElement() ;
      // Skipping the control that made the change keeps it from being sent its own values back.
      if (ac != source)
        ac.setAngles(theta, phi) ;
    }
    setAngles(theta, phi) ;
  }
  
  public double getTheta() { return theta ; }
  
  public double getPhi() { return phi ; }
  
  public void addAngleControl(AngleControl ac) {
    controls.addElement(ac) ;
    ac.connect(this) ;
    // Pushes the current angles at once, so a newly attached control starts in sync.
    ac.setAngles(theta, phi) ;
  }
  
  public void removeAngleControl(AngleControl ac) {
    ac.connect(null) ;
    controls.removeElement(ac) ;
  }
  
  /// Set theta and phi angles
  public abstract void setAngles(double theta, double phi) ;
  
  public abstract void setAdjusting(boolean adj) ;

}
