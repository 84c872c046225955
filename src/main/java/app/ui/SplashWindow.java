/*
 * An undecorated window, centred on screen, that loads an image synchronously and sizes itself to
 * it, or to 420 by 200 when no image loads. When its native peer is created, it paints into an
 * offscreen buffer. The buffer gets the image, or a drawn title and frame, then three footer lines
 * at bottom left and the caption at bottom right, each in a font shrunk until it fits. getBuffer
 * hands the painted image to other code in the package.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.RectangularShape;

import javax.swing.JWindow;

public class SplashWindow extends JWindow {

    private Image buffer, background;
    private String caption;
    private String[] footerLines = { decode(""),
                                     decode(""),
                                     decode("") };
    private int width, height;


    public SplashWindow (Frame parent, String file, String description)
    {
        super(parent);

        this.setContentPane(new ImagePanel(this, false));
        this.caption = description;
        background = getToolkit().createImage(file);
        if (background != null)
          { MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(background, 0);
            // waitForID blocks until the image loads or fails; an interrupt restarts the wait
            // instead of going on with a partial image.
            done: while (true)
              { try { tracker.waitForID(0); } catch (InterruptedException e) { continue done; }
                // A load error is treated like no image, which falls back to the default size.
                if (tracker.isErrorAny())  background = null;
                break; }
            if (background == null)  { width = 420; height = 200; }
            else { width = background.getWidth(null); height = background.getHeight(null); } }
        else     { width = 420; height = 200; }
        this.setSize(width, height);

        Dimension screen = getToolkit().getScreenSize();
        // On a 1920 by 1080 screen, a 420 by 200 window is placed at (750, 440).
        this.setLocation((screen.width - width) / 2,
                         (screen.height - height) / 2);
    }


    /**
     * createImage needs a peer, so painting waits until addNotify; sync then flushes the drawing.
     */
    public void addNotify ()
       { super.addNotify();
         paintSplash();
         getToolkit().sync(); }


    private void paintSplash ()
    {   buffer = createImage(width, height);
        // Without a buffer nothing is painted.
        if (buffer == null) return;
        Graphics2D g = (Graphics2D)buffer.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        if (background == null)
          { g.setColor(Color.white); g.fillRect(0, 0, width, height);
            g.setColor(Color.black);
            g.setFont(new Font(decode(""), Font.BOLD, 75));
            RectangularShape r = g.getFontMetrics().getStringBounds(decode(""), g);
            // The title is centred horizontally with its baseline at y = 100.
            g.drawString(decode(""), (int) (width - r.getWidth()) / 2, 100);
            g.drawRect(0, 0, width - 1, height - 1); }
        else { g.drawImage(background, 0, 0, null); }
        // The background is released after one use, so a later paintSplash would draw the fallback
        // title instead.
        background = null;

        g.setColor(Color.black);
        int minCaptionWidth = 0;
        // Sizes 12 down to 6 are tried, stopping at the first where the widest footer line is
        // under 300 and the total height under 50. If none fits, size 6 stays set.
        for (int size=12; size > 5; size--)
          { g.setFont(new Font(decode(""), Font.PLAIN, size));
            int textHeight = 0;
            minCaptionWidth = 0;
            for (int n=footerLines.length-1; n >= 0; n--)
              { RectangularShape r = g.getFontMetrics().getStringBounds(footerLines[n], g);
                textHeight += r.getHeight();
                if (r.getWidth() > minCaptionWidth)  minCaptionWidth = (int)r.getWidth(); }
            if (minCaptionWidth < 300 && textHeight < 50) break; }
        // Lines are drawn bottom-up, starting 10 pixels above the bottom less the descent, each
        // one raised by its height, so the last array element ends lowest.
        int y = height - 10
                  - g.getFontMetrics().getDescent();
        for (int n=footerLines.length-1; n >= 0; n--)
          { RectangularShape r = g.getFontMetrics().getStringBounds(footerLines[n], g);
            g.drawString(footerLines[n], 10, y);
            y -= r.getHeight(); }

        // The caption gets what is left of 390 pixels: footers 250 wide leave it under 140, tried
        // from size 20 down to 6.
        int space = 390 - minCaptionWidth;
        for (int size=20; size > 5; size--)                                 { g.setFont(new Font(decode(""), Font.PLAIN, size));
            if (g.getFontMetrics().getStringBounds(caption, g).getWidth() < space) break; }
        RectangularShape r = g.getFontMetrics().getStringBounds(caption, g);
        // The caption is right-aligned 10 pixels from the edge, on the same baseline as the lowest
        // footer line.
        g.drawString(caption, (int)(width - r.getWidth() - 10),
                              height - g.getFontMetrics().getDescent() - 10);
    }


    public Dimension getPreferredSize ()  { return new Dimension(width, height); }


    /**
     * Drops the buffer and caption references before the window is disposed.
     */
    public void dispose ()   { buffer = null; caption = null; super.dispose(); }

    static Image getBuffer (SplashWindow w)     { return w.buffer; }


    /**
     * Same XOR mechanism as the other decode methods, with its own five keys.
     */
    private static String decode (String s)
    {   char c[] = s.toCharArray(); int n=0, m=c.length;
        while (n < m) { int key;
                        switch (n % 5) { case 0 : key = 11; break;
                                         case 1 : key = 70; break;
                                         case 2 : key = 79; break;
                                         case 3 : key = 79; break;
                                         default : key = 24; }
                        c[n] = (char) (c[n] ^ key); n++; }
        return new String(c); }

}
