package flgl;

public interface AngleControl {
  /// Connect this AngleControl to the AngleElement 
  /// being controlled. If ae is null, disconnect
    public void connect(AngleElement ae) ;
  
  public void setAngles(double theta, double phi) ;
}
