/*
 * A Swing canvas that draws a grid of page previews by calling the owner's Printable once for each
 * cell, scaled by the owner's scale mode. On its first paint it also copies the page totals from
 * the owner's data and resets the view to a single page. When the job has more than one page, it
 * adds page-count choices to the owner's combo and asks the owner to recompute sizes. It reads and
 * writes the owner's protected fields directly, so the owner's data, page format and printable
 * must be set before the first paint.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PrintPreviewPanel$PreviewPanel extends JPanel {
	protected boolean needsInit;
	private final PrintPreviewPanel owner;

	public PrintPreviewPanel$PreviewPanel(PrintPreviewPanel owner) {
		// Passing false turns off double buffering for this panel.
		super(false);
		this.owner = owner;
		needsInit = true;
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}

	protected void paintComponent(Graphics g) {
		drawPages((Graphics2D) g);

		// This block runs once. The flag is cleared first, so the repaint that updateView queues
		// does not run the block again.
		if(needsInit) {
			needsInit = false;

			owner.totalPagesAcross = owner.data.getHorizontalPages();
			owner.totalPagesDown = owner.data.getVerticalPages();

			owner.pagesDown = owner.pagesAcross = 1;

			// Extra choices are added only for jobs of more than one page. Which choice comes
			// second depends on whether both axes fit within MAX_PAGES_PER_AXIS.
			if(owner.totalPagesAcross*owner.totalPagesDown > 1) {
				owner.pageCombo.addItem(decode(""));
				if(owner.totalPagesAcross <= PrintPreviewPanel.MAX_PAGES_PER_AXIS
						&& owner.totalPagesDown <= PrintPreviewPanel.MAX_PAGES_PER_AXIS)
					owner.pageCombo.addItem(decode(""));
				else
					owner.pageCombo.addItem(decode(""));
			}

			owner.updateView(true);
		}
	}

	protected void drawPages(Graphics2D g) {
		int width = getWidth();
		int height = getHeight();

		// The whole panel is cleared first, because the cells do not cover the gaps between pages.
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		Insets insets = getInsets();
		double pw = owner.pageFormat.getWidth();
		double ph = owner.pageFormat.getHeight();

		// Swap x and y if landscape mode is used
		if(owner.data.isLandscape()) {
			double temp = pw;
			pw = ph;
			ph = temp;
		}

		int xCount = owner.pagesAcross;
		int yCount = owner.pagesDown;
		int w = 0, h = 0;

		// Fit mode splits the panel into equal cells, then shrinks one side to keep the paper's
		// aspect ratio. For example, a 612 by 792 point page in a 300 by 300 cell gives w 232 and
		// h 300.
		if(owner.scaleMode == PrintPreviewPanel.MODE_FIT) {
			w = width / xCount - insets.left - insets.right;
			h = height / yCount - insets.top - insets.bottom;
			// If the panel is too small for its insets, only the background is drawn.
			if(h < 0 || w < 0)
				return;

			if((ph / h) > (pw / w))
				w = (int) (h * pw / ph + 0.5);
			else h = (int) (w * ph / pw + 0.5);
		}
		else if(owner.scaleMode == PrintPreviewPanel.MODE_ACTUAL) {
			// Page format sizes are in points, and this mode draws one pixel per point.
			w = (int) (pw + 0.5);
			h = (int) (ph + 0.5);
		}
		else if(owner.scaleMode == PrintPreviewPanel.MODE_PERCENT) {
			// This scales points to 100 dpi, so 612 points becomes 850 pixels.
			w = (int) ((pw * 100 / 72.0) + 0.5);
			h = (int) ((ph * 100 / 72.0) + 0.5);
		}
		else if(owner.scaleMode == PrintPreviewPanel.MODE_RESOLUTION) {
			// This uses the data's rounded dpi in place of the fixed 100.
			w = (int) (pw * owner.data.getHorizontalResolution() / 72.0 + 0.5);
			h = (int) (ph * owner.data.getVerticalResolution() / 72.0 + 0.5);
		}

		for(int x = 0; x < xCount; x++) {
			for(int y = 0; y < yCount; y++) {
				// Leftover space is spread into xCount+1 equal gaps. For example, width 1000 with
				// two 300-wide pages gives gaps of 133, so the x offsets are 133 and 566.
				int offs =
						(width - w * xCount) / (xCount + 1) * (x + 1) + w * x;
				int offsY =
						(height - h * yCount) / (yCount + 1) * (y + 1) + h * y;
				g.setColor(Color.white);
				g.fillRect(offs, offsY, w - 1, h - 1);
				g.setColor(Color.black);
				g.drawRect(offs - 1, offsY - 1, w + 1, h + 1);
				// The transform, clip and stroke are saved so that drawing one page cannot change
				// how the next cell is drawn.
				AffineTransform at = g.getTransform();
				Shape clip = g.getClip();
				Stroke stroke = g.getStroke();
				g.translate(offs, offsY);
				// For landscape, the page is turned a quarter turn and scaled from points to the
				// cell. It is then shifted by the swapped page width so the turned output falls
				// back inside the cell.
				if(owner.data.isLandscape()) g.rotate(Math.PI / 2);
				g.scale(w / pw, h / ph);
				if(owner.data.isLandscape()) g.translate(0, -pw);
				try {
					// Page numbers run row by row from pageIndex; with two pages across, cell x 1,
					// y 0 shows pageIndex+1.
					owner.printable.print(g, owner.pageFormat, y * xCount + x + owner.pageIndex);
				}
				catch(PrinterException e) {}
				g.setTransform(at);
				g.setClip(clip);
				g.setStroke(stroke);
			}
		}
	}

	/**
	 * Returns a copy of the text with each character XORed by a key chosen by its position modulo
	 * five.
	 */
	private static String decode(String obsTxt) {
		char[] acResult=obsTxt.toCharArray();
		for (int iPos=0, iLen=acResult.length; iPos<iLen; iPos++) {
			int key;
			switch (iPos % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 120;
					break;
			}
			acResult[iPos]^=key;
		}
		return new String(acResult);
	}
}
