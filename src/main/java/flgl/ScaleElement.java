/*
 * A shared scale value that passes changes on to registered ScaleControl widgets. setScale with a
 * sender stores the value, updates every other control, and then calls the subclass's one-argument
 * setScale to apply it. Adding a control connects it and gives it the current value.
 */
package flgl;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ScaleElement {
    protected Vector listeners = new Vector(1, 0);
    protected double scale = 1;

    public void setScale(double scale, ScaleControl sender) {
        this.scale = scale;
        final Enumeration counterpart = listeners.elements();
        while(counterpart.hasMoreElements()) {
            final ScaleControl scaleControl = (ScaleControl) counterpart.nextElement();
            if(scaleControl != sender)
                scaleControl.setScale(scale);
        }

        setScale(scale);
    }

    public double getScale() {
        return scale;
    }

    public void addScaleControl(ScaleControl scaleControl) {
        listeners.addElement(scaleControl);
        scaleControl.connect(this);
        scaleControl.setScale(scale);
    }

    public void removeScaleControl(ScaleControl scaleControl) {
        scaleControl.connect(null);
        listeners.removeElement(scaleControl);
    }

    public abstract void setScale(double scale);

    public abstract void setAdjusting(boolean isAdjusting);
}
