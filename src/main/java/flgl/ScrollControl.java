/*
 * A widget that mirrors a ScrollElement's view size, content size and offsets, and is bound to one
 * element.
 */
package flgl;

public interface ScrollControl {
    public void setSize(double width, double height,
                        double contentWidth, double contentHeight);

    public void setPosition(double xOffset, double yOffset);

    public void connect(ScrollElement element);
}
