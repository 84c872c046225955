/*
 * Paints the tree-kind icon into a transparent 40 by 40 image at offset (20, 20), then counts the
 * changed pixels on each side of that offset.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FileIconTest {

    // the project tree's icon is painted where the renderer puts it, not at the origin
    @Test
    void theTreeIconIsPaintedAtItsOffset() {
        FileIcon icon = FileIcon.getIcon(FileIcon.KIND_TREE, 16, 0);
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 20, 20);
        g.dispose();
        int inside = 0, outside = 0;
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                if (image.getRGB(x, y) != 0) {
                    // A TYPE_INT_ARGB image starts at 0, so any nonzero pixel was painted; a pixel
                    // left of x 20 or above y 20 is outside the area the icon was given.
                    if (x < 20 || y < 20)
                        outside++;
                    else
                        inside++;
                }
        assertEquals(0, outside);
        assertNotEquals(0, inside);
    }
}
