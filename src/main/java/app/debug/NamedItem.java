/*
 * A color spec that carries only a display name. toString returns the name, and every instance
 * reports margin 0, spacing 6 and white.
 */
package app.debug;

import app.ui2.ColorSpec;

import java.awt.Color;

// 命名项（实现ColorSpec接口）
class NamedItem implements ColorSpec {
    private String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public int getMargin() {
        return 0;
    }

    public int getSpacing() {
        return 6;
    }

    public Color getColor() {
        return Color.white;
    }
}
