/*
 * Holds the print layout settings for a component, and in the constructor it works out the
 * printable width and height from page limits that may be fractional. The resolution is made
 * square: the smaller of the two dpi values is used for both axes. The constructor never sets
 * pagesW or pagesH, and the getters return them as they stand. The resolution getters round the
 * dpi to whole numbers.
 */
package flgl;

import java.awt.Component;

public class PrintPreviewPanel$MultiPageData implements PrintPreviewPanel$Data {
	public Component view;
	public double horzDpi;
	public double vertDpi;

	public double paperWidth;
	public double paperHeight;
	public double margin;
	public double overlap;

	public boolean landscape;
	public int hAlign;
	public int vAlign;

	public double maxPagesW;
	public double maxPagesH;

	public int pagesW;
	public int pagesH;

	public double width;
	public double height;

	public boolean initialized = false;
	public boolean fitToPage = false;

	public PrintPreviewPanel$MultiPageData(Component v, double dpx, double dpy,
									double pw, double ph, double m, double o,
									double maxPagesW, double maxPagesH, boolean l, int ha, int va) {
		view = v;
		// Both axes use the smaller dpi, so 300 by 600 becomes 300 by 300.
		horzDpi = Math.min(dpx,dpy);
		vertDpi = horzDpi;

		paperWidth = pw;
		paperHeight = ph;
		margin = m;
		overlap = o;

		landscape = l;
		hAlign = ha;
		vAlign = va;

		this.maxPagesW = maxPagesW;
		this.maxPagesH = maxPagesH;

		// Calculate the printable width and height from the page limits
		double f = Math.ceil(maxPagesW)-1;
		// f counts the whole pages before the last, partial one. For example, maxPagesW 2.5 gives
		// f 2 and persentunit 0.5, and maxPagesW 1.0 gives f 0 and persentunit 1.
		double persentunit = maxPagesW-f;
		double pageW = paperWidth-margin-margin;
		// Each full page adds its printable width minus the overlap it shares with the next page.
		width = f*(pageW-overlap);

		// Because && binds tighter than ||, a limit below one page always adds its part. Otherwise
		// the partial page counts only if its visible share is wider than the overlap and more
		// than 1% of a page.
		if(maxPagesW < 1
				|| persentunit*pageW > overlap
				&& persentunit > 0.01)
			width += pageW * persentunit;

		// This repeats the width calculation along the paper height; pageW here holds the
		// printable height.
		f = Math.ceil(maxPagesH)-1;
		persentunit = maxPagesH-f;
		pageW = paperHeight-margin-margin;
		height = f*(pageW-overlap);

		if(maxPagesH < 1
				|| persentunit*pageW > overlap
				&& persentunit > 0.01)
			height += pageW * persentunit;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public int getHorizontalPages() {
		return pagesW;
	}

	public int getVerticalPages() {
		return pagesH;
	}

	public int getHorizontalResolution() {
		// Adding 0.5 before the int cast rounds a positive dpi to the nearest whole number.
		return (int) (horzDpi + 0.5);
	}

	public int getVerticalResolution() {
		return (int) (vertDpi + 0.5);
	}
}
