package app.core;

import java.awt.geom.GeneralPath;

/**
 *  Builds a rounded outline through the midpoints of the four sides
 *  of a box: point 0 is on the right side, 1 on the top, 2 on the left
 *  and 3 on the bottom. With inset, the points are moved inwards
 *  by the insets.
 */
class TabShape {
    public TabShape(float x, float y, float width, float height,
     float inset_x, float inset_y, boolean quantizedRoundness) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.insetX = inset_x;
        this.insetY = inset_y;
        this.compact = quantizedRoundness;
    }
    /** Set the box origin. */
    public void setOrigin(float x, float y) {
        this.x = x;
        this.y = y;
    }
    /** Start the path at the given point. */
    public void moveToCorner(int corner, boolean inset) {
        path.moveTo(cornerX(corner, inset), cornerY(corner, inset));
    }
    /** Add a straight segment to the given point. */
    public void lineToCorner(int corner, boolean inset) {
        path.lineTo(cornerX(corner, inset), cornerY(corner, inset));
    }
    /**
     *  Add curved segments point by point, from the point after start
     *  up to and including end; ascending for MODE_END,
     *  descending for MODE_START.
     */
    public void strokeSide(int start, int end, int mode, boolean inset) {
        int initialSide = start;
        int targetSide = end;
        // Stepping by 3 modulo 4 is stepping back one, so MODE_START walks the points in
        // descending order.
        int step = mode == MODE_END?  1 : 3;
        int side = (initialSide + step) % 4;
        int stopSide = (targetSide + step) % 4;
        // A do-while runs at least once; start equal to end goes all the way round, four segments.
        do {
            curveSide(side, mode, inset);
            side = (side + step) % 4;
        } while (side != stopSide);
    }
    /**
     *  Add one curved segment ending at the given point, coming from
     *  the previous point (MODE_END) or the next one (MODE_START).
     *  In compact mode a narrow box gets two straight segments instead.
     */
    public void curveSide(int edge, int mode, boolean inset) {
        // In MODE_START the segment runs from point edge+1 back to edge, so endpoint selection
        // uses edge+1.
        int localEdge = mode == TabShape.MODE_END?
         edge : (edge + 1) % 4;
        float endX = cornerX(localEdge, inset);
        float endY = cornerY(localEdge, inset);
        int startCorner = (localEdge + 4 - 1) % 4;
        float startX = cornerX(startCorner, inset);
        float startY = cornerY(startCorner, inset);
        float availableX = inset ? width - insetX - insetX : width;
        // Control points sit 30% of the span from the points; for example a width of 20 gives 6.
        // In compact mode under 5 units this becomes 20%.
        float controlX = availableX * 0.3f;
        if (compact && availableX < 5.0f) controlX = availableX * 0.2f;
        float availableY = inset ? height - insetY - insetY : height;
        float controlY = availableY * 0.3f;
        if (compact && availableY < 5.0f) controlY = availableY * 0.2f;
        float control1X, control1Y;
        float control2X, control2Y;
        switch (localEdge) {
        case 0:
            control1X = startX + controlX; control1Y = startY;
            control2X = endX; control2Y = endY + controlY;
            break;
        case 1:
            control1X = startX; control1Y = startY - controlY;
            control2X = endX + controlX; control2Y = endY;
            break;
        case 2:
            control1X = startX - controlX; control1Y = startY;
            control2X = endX; control2Y = endY - controlY;
            break;
        default:
            control1X = startX; control1Y = startY + controlY;
            control2X = endX - controlX; control2Y = endY;
            break;
        }
        // Only a narrow width switches to straight lines; a narrow height alone still draws a
        // curve.
        if (compact && availableX < 5.0f) {
            float midX = (control1X + control2X) / 2.0f;
            float midY = (control1Y + control2Y) / 2.0f;
            path.lineTo(midX, midY);
            if (mode == TabShape.MODE_END)
                path.lineTo(endX, endY);
            else
                path.lineTo(startX, startY);
            return;
        }
        if (mode == TabShape.MODE_END)
            path.curveTo(control1X, control1Y, control2X, control2Y,
             endX, endY);
        else
            path.curveTo(control2X, control2Y, control1X, control1Y,
             startX, startY);
    }
    /**
     * Points 1 and 3 lie at the horizontal middle; 0 is the right edge and 2 the left edge, moved
     * in by insetX when inset.
     */
    private float cornerX(int corner, boolean inset) {
        switch (corner) {
        case 0:
            return x + width - (inset ? insetX : 0.0f);
        case 2:
            return x + (inset ? insetX : 0.0f);
        default:
            return x + width / 2.0f;
        }
    }
    private float cornerY(int corner, boolean inset) {
        switch (corner) {
        case 1:
            return y + (inset ? insetY : 0.0f);
        case 3:
            return y + height - (inset ? insetY : 0.0f);
        default:
            return y + height / 2.0f;
        }
    }
    public GeneralPath path = new GeneralPath (GeneralPath.WIND_EVEN_ODD);
    public static final int MODE_START = 0;
    public static final int MODE_END = 1;
    private float x;
    private float y;
    private float width;
    private float height;
    private float insetX;
    private float insetY;
    private boolean compact;
}
