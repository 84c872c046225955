/*
 * Keeps a shared scroll position and view and content sizes in step across registered
 * ScrollControl widgets. setPosition with a sender stores the offsets, pushes them to every other
 * control, and then lets the subclass apply them. setSize notifies every control, but only when at
 * least one of the four values has changed.
 */
package flgl;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ScrollElement {
    protected Vector listeners = new Vector(1, 0);
    protected double xOffset, yOffset;
    protected double viewWidth, viewHeight;
    protected double contentWidth, contentHeight;

    public void setPosition(double xOffset, double yOffset,
                            ScrollControl sender) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        final Enumeration counterpart = listeners.elements();
        while(counterpart.hasMoreElements()) {
            final ScrollControl scrollControl = (ScrollControl) counterpart.nextElement();
            // Skipping the sender keeps the control that started the change from being told about
            // it again.
            if(scrollControl != sender)
                scrollControl.setPosition(xOffset, yOffset);
        }

        setPosition(xOffset, yOffset);
    }

    public void setSize(double viewWidth, double viewHeight,
                        double contentWidth, double contentHeight) {
        // An exact equality check skips repeated notifications; if any one value differs, all four
        // are sent again.
        if((this.viewWidth == viewWidth) && (this.viewHeight == viewHeight) &&
                (this.contentWidth == contentWidth) &&
                (this.contentHeight == contentHeight)) {
            return;
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

        final Enumeration counterpart = listeners.elements();
        while(counterpart.hasMoreElements()) {
            ((ScrollControl) counterpart.nextElement()).setSize(viewWidth, viewHeight,
                    contentWidth,
                    contentHeight);
        }
    }

    public double getXOffset() {
        return xOffset;
    }

    public double getYOffset() {
        return yOffset;
    }

    public void addScrollControl(ScrollControl scrollControl) {
        listeners.addElement(scrollControl);
        scrollControl.connect(this);
        // A new control receives the current offsets but not the sizes, which reach it on the next
        // setSize that changes something.
        scrollControl.setPosition(xOffset, yOffset);
    }

    public void removeScrollControl(ScrollControl scrollControl) {
        // The control is disconnected before removal, so connect(null) is called even if the
        // control was never registered.
        scrollControl.connect(null);
        listeners.removeElement(scrollControl);
    }

    public abstract void setPosition(double xOffset, double yOffset);

    public abstract void setAdjusting(boolean isAdjusting);
}
