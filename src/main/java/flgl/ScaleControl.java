/*
 * A widget that shows a scale value and is bound to one ScaleElement.
 */
package flgl;

public interface ScaleControl {
   public void setScale(double scale);
   public void connect(ScaleElement scale);
}
