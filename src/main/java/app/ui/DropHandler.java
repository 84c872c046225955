package app.ui;

import java.awt.Point;

public interface DropHandler {

    void handleDrop (String data, Point dest);

    boolean isOverTarget (Point p);
}
