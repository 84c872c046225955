/*
 * Draws small square-ish Java2D icons whose shape is chosen by an integer kind, with a
 * per-instance size, fill color, bit flags and an optional single character drawn on top. The
 * static factories pick a default color per kind and all go through intern, which keeps equal
 * icons in a weak-keyed map of soft references so repeated requests can return one shared
 * instance. getFileIcon turns a File into a kind and type by asking PathDisplay, Dialogs2, Project
 * and FileCache. paintIcon reads the instance fields and reuses static point arrays, filling them
 * before each path it builds. The setters change fields that hashCode and equals read, and intern
 * may return the same instance to several callers.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import javax.swing.Icon;

/**
 * Configurable file icon, usually displayed in trees or file lists
 */
public class FileIcon implements Icon {

	/**
	 * Pixel width that every paint branch scales its geometry from; part of hashCode and equals.
	 */
	private int iconWidth;

	private int iconHeight;

	/**
	 * One of the KIND_ constants; paintIcon picks its shape by this value, and any value it does
	 * not match draws no shape, leaving only the hidden alpha and symbol (overlays need
	 * ARROW_DOWN, PAPER or DOCUMENT).
	 */
	private int kind;

	/**
	 * Held in a one-element array so drawChars can take it directly; a space means no character is
	 * drawn.
	 */
	private char[] symbol = new char[1];

	private Color color;

	/**
	 * OR-combination of the FLAG_ bits below.
	 */
	private int flags;

	/**
	 * Scratch vertex buffer shared by all instances; each paint branch writes the slots it needs
	 * before building a path from them, and createPath uses its own local arrays instead.
	 */
	private static float[] xPoints = new float[8];

	private static float[] yPoints = new float[8];

	public static final int KIND_FOLDER = 0;

	public static final int KIND_FOLDER_OPEN = 1;

	public static final int KIND_FILE = 2;

	public static final int KIND_TEXT_FILE = 3;

	public static final int KIND_ARROW_UP = 4;

	public static final int KIND_ARROW_DOWN = 5;

	public static final int KIND_PAPER = 6;

	public static final int KIND_DOCUMENT = 7;

	public static final int KIND_DRIVE = 8;

	public static final int KIND_DISK = 9;

	public static final int KIND_TRAY = 10;

	public static final int KIND_PACKAGE = 11;

	public static final int KIND_TREE = 12;

	public static final int KIND_BOOK_LEFT = 13;

	public static final int KIND_BOOK_RIGHT = 14;

	public static final int KIND_CHECK_BOX = 15;

	public static final int KIND_RADIO = 16;

	public static final int KIND_FILE_GROUP = 17;

	public static final int KIND_BAR = 18;

	public static final int KIND_BLUE_BAR = 19;

	public static final int KIND_LINK = 20;

	public static final int KIND_SCREEN = 21;

	public static final int KIND_ARROW_RIGHT = 22;

	public static final int KIND_CROSS = 23;

	/**
	 * Distinct bits. HIDDEN dims any kind; SELECTED changes FILE, ARROW_UP, PAPER, PACKAGE,
	 * DOCUMENT and ARROW_DOWN; LOCKED, LINK and SHARED only add overlays to ARROW_DOWN, PAPER and
	 * DOCUMENT.
	 */
	public static final int FLAG_LINK = 0x01;

	public static final int FLAG_SHARED = 0x02;

	public static final int FLAG_LOCKED = 0x04;

	public static final int FLAG_HIDDEN = 0x08;

	public static final int FLAG_SELECTED = 0x10;

	/**
	 * Source-over at half opacity, set for the whole paint of a hidden icon.
	 */
	private static AlphaComposite HIDDEN_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

	private static Color LIGHT_GRAY = new Color(230, 230, 230);

	private static Color GRAY = new Color(130, 130, 130);

	private static Color GREEN = new Color(160, 255, 160);

	private static Color YELLOW = new Color(225, 225, 110);

	private static Color PINK = new Color(235, 110, 235);

	/**
	 * Keys and values point at the same icon: the key is held weakly and the value softly, so an
	 * entry lasts while the icon is referenced elsewhere or until the collector clears the soft
	 * reference. Created lazily by intern.
	 */
	private static WeakHashMap cache;

	/**
	 * Height comes before width here and in intern, the reverse of setSize; callers outside the
	 * class get instances only through intern.
	 */
	private FileIcon(int height, int width, char symbol, int kind,
			Color color, int flags) {
		iconWidth = width;
		iconHeight = height;
		this.kind = kind;
		this.color = color;
		this.flags = flags;
		this.symbol[0] = symbol;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	/**
	 * Changes the instance in place without re-interning, so an icon already in the cache keeps
	 * its old hash slot.
	 */
	public void setSize(int width, int height) {
		iconWidth = width;
		iconHeight = height;
	}

	public void setSizeAndColor(int width, int height, Color color) {
		iconWidth = width;
		iconHeight = height;
		this.color = color;
	}

	public void setColorAndSymbol(Color color, char symbol) {
		this.color = color;
		this.symbol[0] = symbol;
	}

	/**
	 * Requires a Graphics2D. Order matters: save and swap the composite if hidden, draw the kind's
	 * shape, add lock and link overlays, draw the symbol, then restore the composite. Shapes use
	 * the fill color and switch to black for outlines, so later steps start from whatever color
	 * the branch left.
	 */
	public void paintIcon(Component component, Graphics graphics, int x, int y) {

		Graphics2D g2d = (Graphics2D) graphics;
		Composite composite = null;
		// The previous composite is saved only here and restored at the end only under the same
		// flag, so non-hidden icons never touch it.
		boolean hidden = (flags & FLAG_HIDDEN) != 0;
		if (hidden) {
			composite = g2d.getComposite();
			g2d.setComposite(HIDDEN_ALPHA);
		}

		boolean selected = (flags & FLAG_SELECTED) != 0;

		g2d.setColor(color);
		// Worked example at 16x16: tabWidth 5, tabHeight 9, margin 2, tabTop 2, mainHeight 10,
		// margin1 13, marginLeft 1, mainWidth 14, giving a 14x10 body at (2,4) and a 5x2 tab at
		// (10,2) on its right.
		if (kind == KIND_FOLDER_OPEN)
		{
			// width and height of tab, upper and lower margins
			int tabWidth = iconWidth / 3;
			int tabHeight = iconHeight - iconHeight * 7 / 15;
			int margin = (tabHeight + 2) / 4;

			int tabTop = (iconHeight - tabHeight - margin) / 2;
			int mainHeight = iconHeight - tabTop - tabTop - margin;
			int margin1 = iconWidth * 6 / 7;
			int marginLeft = (iconWidth - margin1) / 2;
			int mainWidth = iconWidth - marginLeft - marginLeft;

			g2d.fillRect(x + marginLeft + 1, y + tabTop + margin, mainWidth,
					mainHeight);
			g2d.fillRect(x + marginLeft + mainWidth - tabWidth, y + tabTop,
					tabWidth, margin);

			g2d.setColor(Color.black);
			g2d.drawRect(x + marginLeft + 1, y + tabTop + margin, mainWidth,
					mainHeight);
			g2d.drawRect(x + marginLeft + mainWidth - tabWidth, y + tabTop,
					tabWidth, margin);

		} else if (kind == KIND_DRIVE) {
			// For 16x16: iw1 14 at x1 1; height 13, slab height iy1 7, y1 1 and step margin 3, so
			// the three slabs start at y+7, y+4 and y+1, the last drawn on top.
			int width = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			int height = iconHeight - iconHeight / 5;
			int iy1 = (height + 1) / 2;
			int y1 = (iconHeight - height) / 2;
			int margin = (height - iy1) / 2;

			GeneralPath path = createPath(iw1, iy1);
			// The transform is saved and restored because the loop translates the graphics three
			// times.
			AffineTransform transform = g2d.getTransform();
			g2d.translate(x + x1, y + y1 + height - iy1);
			for (int i = 0; i < 3; i++) {
				g2d.setColor(color);
				g2d.fill(path);
				g2d.setColor(Color.black);
				g2d.draw(path);
				g2d.translate(0, -margin);
			}
			g2d.setTransform(transform);
		} else if (kind == KIND_DISK) {
			// For 16x16 the body is 14x14 at (1,1); the slider is 6x5 at (5,10) and the light
			// window 10x7 at (3,1), ending wy above the slider.
			int width = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			int height = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - height) / 2;
			int ih1 = iconHeight - y1 - y1;

			g2d.fillRect(x + x1, y + y1, iw1, ih1);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1, y + y1, iw1, ih1);

			// Slider
			int sw = (iw1 + 2) / 4;
			int sh = (ih1 + 1) / 3;
			g2d.drawRect(x + x1 + sw, y + y1 + ih1 - sh, iw1 - sw - sw, sh);

			// Window
			int wx = (iw1 + 9) / 10;
			int wy = (ih1 + 9) / 10;
			g2d.setColor(LIGHT_GRAY);
			g2d.fillRect(x + x1 + wx, y + y1, iw1 - wx - wx, ih1 - sh - wy);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1 + wx, y + y1, iw1 - wx - wx, ih1 - sh - wy);
		} else if (kind == KIND_TRAY) {
			// For 16x16 the base is the bottom third, 14 wide and ih2 5 tall, and the upper box is
			// inset iw2 3 on each side and ih3 9 tall.
			int i1 = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - i1) / 2;
			int iw1 = iconWidth - x1 - x1;

			i1 = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - i1) / 2;
			int ih1 = iconHeight - y1 - y1;

			int ih2 = (ih1 + 1) / 3;

			int iw2 = (iw1 + 3) / 6;

			int ih3 = ih1 - ih2;

			g2d.fillRect(x + x1, y + y1 + ih3, iw1, ih2);
			g2d.fillRect(x + x1 + iw2, y + y1, iw1 - iw2 - iw2, ih3);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1, y + y1 + ih3, iw1, ih2);

			// Window
			int wx = (iw1 + 9) / 10;
			int wy = (ih1 + 9) / 10;

			// The small base block only appears once the base is taller than 6 pixels, e.g. ih1 20
			// gives ih2 7; at 16x16 it is skipped.
			if (ih2 > 6) {
				int showWidth = (iw1 + 2) * 3 / 7;

				// Small block on the base
				g2d.drawRect(x + x1 + iw1 - showWidth - wx - wx,
						y + y1 + ih3 + wy, showWidth, (ih2 + 2) * 2 / 5);
			}

			g2d.drawRect(x + x1 + iw2, y + y1, iw1 - iw2 - iw2, ih3);

			// Window, inner
			g2d.drawRect(x + x1 + iw2 + wx, y + y1 + wy, iw1 - iw2 - iw2 - wx
					- wx, ih3 - wy - wy);
			// Color is black at this point, so the inner window is filled solid black over the
			// outline just drawn.
			g2d.fillRect(x + x1 + iw2 + wx, y + y1 + wy, iw1 - iw2 - iw2 - wx
					- wx, ih3 - wy - wy);
		} else if (kind == KIND_FILE || kind == KIND_ARROW_UP
				|| kind == KIND_PAPER || kind == KIND_PACKAGE) {

			// Centered body at four fifths of the size; ARROW_UP shares this rectangle and has no
			// arrow of its own.
			int width = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			int height = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - height) / 2;
			int ih1 = iconHeight - y1 - y1;

			int margin1 = 0;
			// Selection paints the whole body red, then refills it in the icon color inset by
			// margin1, leaving a red border; for iw1 14, margin1 is 1 and the refill is 11 wide
			// starting 2 pixels in.
			if (selected) {
				g2d.setColor(Color.red);
				g2d.fillRect(x + x1, y + y1, iw1, ih1);
				g2d.setColor(color);
				margin1 = iw1 / 20 + 1;
			}
			g2d.fillRect(x + x1 + margin1 + 1, y + y1 + margin1 + 1, iw1
					- margin1 * 2 - 1, ih1 - margin1 * 2 - 1);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1, y + y1, iw1, ih1);

			// Draw inner rectangle
			if (kind == KIND_PACKAGE) {
				// For iw1 14, x2 is 3 and the black inner square is 9 wide.
				int x2 = (iw1 + 1) / 4;
				int y2 = (ih1 + 1) / 4;
				g2d.fillRect(x + x1 + x2, y + y1 + y2, iw1 - 2 * x2 + 1, ih1
						- 2 * y2 + 1);
			}

		} else if (kind == KIND_DOCUMENT) {

			int width = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			int height = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - height) / 2;
			int ih1 = iconHeight - y1 - y1;

			// The top third, ih2 5 at 16x16, is left unfilled and only outlined, forming a header
			// band above the filled lower part.
			int ih2 = (ih1 + 1) / 3;
			int margin1 = 0;
			if (selected) {
				g2d.setColor(Color.red);
				g2d.fillRect(x + x1, y + y1 + ih2, iw1, ih1 - ih2);
				g2d.setColor(color);
				margin1 = iw1 / 20 + 1;
			}
			g2d.fillRect(x + x1 + margin1 + 1, y + y1 + ih2 + margin1 + 1, iw1
					- margin1 * 2 - 1, ih1 - ih2 - margin1 * 2 - 1);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1, y + y1 + ih2, iw1, ih1 - ih2);
			g2d.drawRect(x + x1, y + y1, iw1, ih1);

		} else if (kind == KIND_ARROW_DOWN) {

			int width = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			int height = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - height) / 2;
			int ih1 = iconHeight - y1 - y1;

			// Vertices top-left, bottom-left, bottom-right form a right triangle; the half-pixel
			// offsets center the one-pixel outline on pixel rows.
			xPoints[0] = xPoints[1] = xPoints[3] = x + x1 + 0.5f;
			xPoints[2] = x + x1 + iw1 + 0.5f;

			yPoints[0] = yPoints[3] = y + y1 + 0.5f;
			yPoints[1] = yPoints[2] = y + y1 + ih1 + 0.5f;

			GeneralPath path = new GeneralPath();
			path.moveTo(xPoints[0], yPoints[0]);
			for (int i = 1; i < 3; i++) {
				path.lineTo(xPoints[i], yPoints[i]);
			}

			// Draw
			if (selected)
				g2d.setColor(Color.red);
			g2d.fill(path);
			g2d.setColor(Color.black);

			// Draw border
			path.lineTo(xPoints[3], yPoints[3]);
			g2d.draw(path);

			// Draw inner part
			if (selected) {
				g2d.setColor(color);
				// The inner triangle is pulled toward the middle: with margin1 1 the top vertex
				// moves right 2 and down 3, the bottom-left right 2 and up 1, the bottom-right
				// left 2 and up 1, keeping a red edge visible.
				int margin1 = iw1 / 20 + 1;
				xPoints[0] += margin1 + 1;
				xPoints[1] += margin1 + 1;
				xPoints[2] -= margin1 * 2;
				yPoints[0] += margin1 * 2 + 1;
				yPoints[1] -= margin1;
				yPoints[2] -= margin1;

				path.reset();
				path.moveTo(xPoints[0], yPoints[0]);
				for (int i = 1; i < 3; i++) {
					path.lineTo(xPoints[i], yPoints[i]);
				}
				g2d.fill(path);
				g2d.setColor(Color.black);
			}
		} else if (kind == KIND_TEXT_FILE) {

			// Column is three fifths wide, rounded: 16 gives (48+2)/5 = 10, so x1 3 and iw1 10.
			int width = iconWidth * 3;
			width += 2;
			width /= 5;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			// Forces an odd height, 16 becomes 15, so the ruled lines at every second row fit
			// evenly between the bars.
			int ih = (iconHeight % 2 == 0 ? iconHeight - 1 : iconHeight);
			g2d.fillRect(x + x1, y, iw1 + 1, ih);
			g2d.setColor(Color.black);
			g2d.drawRect(x + x1, y, iw1, ih - 1);

			// At ih 15, unit is 2: black caps 3 tall span the full width at top and bottom, and
			// lines are drawn at rows 4, 6, 8 and 10.
			int unit = ih / 7;
			g2d.fillRect(x, y, iconWidth + 1, unit + 1);
			g2d.fillRect(x, y + ih - unit - 1, iconWidth + 1, unit + 1);
			for (int i = unit + 2; i < ih - unit - 1; i += 2) {
				g2d.drawLine(x + x1, y + i, x + x1 + iw1, y + i);
			}

		} else if (kind == KIND_FOLDER) {
			// Body is three quarters wide but full height; for 16x16, x1 2, iw1 12 and the cut
			// corner third is 4.
			int width = iconWidth * 3;
			width /= 4;
			int x1 = (iconWidth - width) / 2;
			int iw1 = iconWidth - x1 - x1;

			// Size of the cut corner
			int third = iw1 / 3;

			float left = x + x1 + 0.5f;
			xPoints[3] = xPoints[4] = xPoints[7] = left;
			xPoints[0] = xPoints[5] = xPoints[6] = x + x1 + third + 0.5f;
			xPoints[1] = xPoints[2] = x + x1 + iw1 + 0.5f;

			// Top boundary
			int top = y;
			// Points 0 and 5 coincide, as do 4 and 7, so after the fill the same path continues
			// into the fold.
			yPoints[5] = yPoints[0] = yPoints[1] = top + 1.5f;
			yPoints[4] = yPoints[6] = yPoints[7] = y + 1.5f + third;

			yPoints[2] = yPoints[3] = y + iconHeight - 0.5f;

			GeneralPath path = new GeneralPath();
			path.moveTo(xPoints[0], yPoints[0]);
			// Points 0 to 4 outline the page with its top-left corner cut; fill closes it along
			// the diagonal.
			for (int i = 1; i < 5; i++) {
				path.lineTo(xPoints[i], yPoints[i]);
			}
			// Draw first part
			g2d.fill(path);

			g2d.setColor(Color.black);
			// Draw second part
			for (int i = 5; i < 8; i++) {
				path.lineTo(xPoints[i], yPoints[i]);
			}
			g2d.draw(path);
		}

		else if (kind == KIND_TREE) {
			// For 16x16: boxes 5x3, by 3, bd 4, bx 2, bz 2, giving the top box at (5,3) and the
			// bottom pair at (2,10) and (9,10), joined by lines that meet at row 8.
			int width = (iconWidth + 1) / 3;
			int height = (width * 3 + 2) / 5;
			int by = (iconHeight - height - height) / 3;
			int bd = iconHeight - height - height - by - by;
			int bx = (iconWidth - width - width) / 3;
			int bz = iconWidth - width - width - bx - bx;

			// The translation is undone by hand at the end of the branch, not by saving the
			// transform.
			g2d.translate(x, y);
			g2d.setColor(color);
			g2d.fillRect((iconWidth - width) / 2, by, width, height);
			g2d.fillRect(bx, by + height + bd, width, height);
			g2d.fillRect(bx + width + bz, by + height + bd, width, height);

			g2d.setColor(Color.black);
			g2d.drawRect((iconWidth - width) / 2, by, width, height);
			g2d.drawRect(bx, by + height + bd, width, height);
			g2d.drawRect(bx + width + bz, by + height + bd, width, height);

			// Connecting lines
			int dsepy = by + height + bd / 2;
			g2d.drawLine(iconWidth / 2, by + height, iconWidth / 2, dsepy);
			int d1x = bx + width / 2;
			int d3x = bx + width + bz + width - width / 2;

			g2d.drawLine(d1x, dsepy, d3x, dsepy);
			g2d.drawLine(d1x, dsepy, d1x, by + height + bd);
			g2d.drawLine(d3x, dsepy, d3x, by + height + bd);
			g2d.translate(-x, -y);
		} else if (kind == KIND_BOOK_LEFT) {
			g2d.setColor(color);
			g2d.fillRect(x, y, iconWidth - 1, iconHeight - 1);

			g2d.setColor(Color.black);
			g2d.drawRect(x, y, iconWidth - 1, iconHeight - 1);

			// Spine a third wide and a band a third tall; the left book stops its spine above the
			// band, the right book runs it full height and starts the band beside it.
			int width1 = iconWidth / 3;
			int height1 = iconHeight / 3;
			g2d.drawRect(x, y, width1, iconHeight - height1 - 1);
			g2d.drawRect(x, y + iconHeight - height1 - 1, iconWidth - 1,
					height1);
		} else if (kind == KIND_BOOK_RIGHT) {
			g2d.setColor(color);
			g2d.fillRect(x, y, iconWidth - 1, iconHeight - 1);

			g2d.setColor(Color.black);
			g2d.drawRect(x, y, iconWidth - 1, iconHeight - 1);

			int width1 = iconWidth / 3;
			int height1 = iconHeight / 3;
			g2d.drawRect(x, y, width1, iconHeight - 1);
			g2d.drawRect(x + width1, y + iconHeight - height1 - 1, iconWidth
					- width1 - 1, height1);
		} else if (kind == KIND_CHECK_BOX || kind == KIND_RADIO
				|| kind == KIND_FILE_GROUP || kind == KIND_BLUE_BAR
				|| kind == KIND_LINK) {
			// Every kind in this group starts as a filled, outlined box; LINK gets nothing more.
			g2d.setColor(color);
			g2d.fillRect(x, y, iconWidth - 1, iconHeight - 1);

			g2d.setColor(Color.black);
			g2d.drawRect(x, y, iconWidth - 1, iconHeight - 1);
			if (kind == KIND_FILE_GROUP) {
				int height1 = iconHeight / 4;
				g2d.setColor(Color.blue);
				g2d.fillRect(x, y, iconWidth - 1, height1);
				g2d.setColor(Color.black);
				g2d.drawRect(x, y, iconWidth - 1, height1);
			} else if (kind == KIND_BLUE_BAR) {
				int left1 = iconWidth / 4;
				int bottom = iconHeight / 4;
				g2d.setColor(Color.blue);
				g2d.fillRect(x + left1, y + bottom, iconWidth - left1 - left1
						- 1, iconHeight - bottom - bottom - 1);
				g2d.setColor(Color.black);
				g2d.drawRect(x + left1, y + bottom, iconWidth - left1 - left1
						- 1, iconHeight - bottom - bottom - 1);
			} else if (kind == KIND_CHECK_BOX || kind == KIND_RADIO) {

				int width2 = kind != KIND_CHECK_BOX ? iconWidth - 5
						: (iconWidth - 4) / 2;
				g2d.setColor(Color.blue);
				if (iconHeight - 1 > 5 && width2 > 0) {
					int maxHeight = kind == KIND_CHECK_BOX ? (iconHeight + 1)
							/ 2
							: iconHeight - 2;
					for (int i = 2; i < maxHeight; i += 2) {
						g2d.drawLine(x + 2, y + i, x + 2 + width2, y + i);
					}
				}
			}
		} else if (kind == KIND_BAR) { // Bar
			// For 16x16 each window is 11x11 with a 4-pixel blue title bar; the second is offset
			// by 4 both ways and painted over the first.
			int height1 = iconHeight / 4;
			int height2 = iconHeight - 1 - height1;

			int width1 = iconWidth / 4;
			int width2 = iconWidth - 1 - width1;

			int x1, y1;
			for (int i = 0; i < 2; i++) {
				x1 = i * width1;
				y1 = i * height1;

				// Fill box
				g2d.setColor(color);
				g2d.fillRect(x + x1, y + y1, width2, height2);

				// Draw borders
				g2d.setColor(Color.black);
				g2d.drawRect(x + x1, y + y1, width2, height2);

				// Draw title bar
				g2d.setColor(Color.blue);
				g2d.fillRect(x + x1, y + y1, width2, height1);
				g2d.setColor(Color.black);
				g2d.drawRect(x + x1, y + y1, width2, height1);

			}
		} else if (kind == KIND_SCREEN || kind == KIND_ARROW_RIGHT
				|| kind == KIND_CROSS) {
			// Line thicknesses scale with the smaller side and never drop below 1; at 16 pixels
			// thick is 2 and lthick 1.
			int thick = Math.min(iconWidth, iconHeight) / 7;
			if (thick < 1)
				thick = 1;
			int lthick = Math.min(iconWidth, iconHeight) / 12;
			if (lthick < 1)
				lthick = 1;

			int i1 = iconWidth - iconWidth / 5;
			int x1 = (iconWidth - i1) / 2;
			int iw1 = iconWidth - x1 - x1;
			int i2 = iconWidth - x1 - x1 - 1;

			i1 = iconHeight - iconHeight / 5;
			int y1 = (iconHeight - i1) / 2;
			int i3 = iconHeight - y1 - y1 - 1;

			// Offsets are always zero here; they are kept in every coordinate below.
			int dx = 0, dy = 0;

			g2d.setColor(Color.black);
			if (kind == KIND_CROSS) {// Cross
				g2d.setStroke(new BasicStroke(thick));
				g2d.drawLine(x + x1 + dx + thick, y + y1 + dy + thick, x + x1
						+ dx + i2 - thick, y + i3 + y1 + dy - thick);
				g2d.drawLine(x + x1 + dx + thick, y + i3 + y1 + dy - thick, x
						+ x1 + dx + i2 - thick, y + y1 + dy + thick);

			} else if (kind == KIND_SCREEN) {// Print screen
				g2d.fillRect(x + x1 + dx, y + i3 + y1 + dy - thick, i2 / 2, thick);

			} else if (kind == KIND_ARROW_RIGHT) {// Arrow
				// The arrow is two frames built from filled bars, thickw wide and thickh tall, one
				// at the bottom-left and one at the top-right; at 16 pixels thickw is 10 and
				// thickh 9.
				int thickh = (i3 + 1) * 2 / 3;
				int thickw = (i2 + 1) * 3 / 4;
				g2d.fillRect(x + x1 + dx, y + i3 + y1 + dy - thickh, thickw,
						thick);
				g2d.fillRect(x + x1 + dx, y + i3 + y1 + dy - lthick, thickw,
						lthick);
				g2d.fillRect(x + x1 + dx, y + i3 + y1 + dy - thickh, lthick,
						thickh);
				g2d.fillRect(x + x1 + dx + thickw - lthick, y + i3 + y1 + dy
						- thickh, lthick, thickh);
				g2d.fillRect(x + x1 + dx + i2 - thickw, y + y1 + dy, thickw,
						thick);
				g2d.fillRect(x + x1 + dx + thickw, y + y1 + dy + thickh - lthick,
						i2 - thickw, lthick);
				g2d.fillRect(x + x1 + dx + i2 - thickw, y + y1 + dy, lthick, i3
						- thickh);
				g2d.fillRect(x + x1 + dx + i2 - lthick, y + y1 + dy, lthick,
						thickh);
			}

		}

		if (kind == KIND_ARROW_DOWN || kind == KIND_PAPER
				|| kind == KIND_DOCUMENT) { // Lock bar, link mark or shared
											// mark

			if ((flags & FLAG_LOCKED) != 0) {
				// Draw lock bar
				int height1 = (iconHeight + 3) / 4;
				int y1 = (iconHeight - height1) / 2;
				int ih2 = iconHeight - y1 - y1;

				g2d.setColor(Color.gray);
				g2d.fillRect(x, y + y1, iconWidth + 1, ih2 + 1);
				g2d.setColor(Color.black);

			}

			if ((flags & FLAG_LINK) != 0 || (flags & FLAG_SHARED) != 0) {
				// A centered box a third of the size, 6x6 at (5,5) for 16 pixels. LINK fills its
				// lower-left triangle, SHARED the upper-right, both together the whole box, in the
				// current color, which every earlier step for these kinds leaves black.
				int ix1 = (iconWidth + 2) / 3;
				int iy1 = (iconHeight + 2) / 3;

				int x1 = (iconWidth - ix1) / 2;
				int y1 = (iconHeight - iy1) / 2;
				int i2 = iconWidth - x1 - x1;
				int i3 = iconHeight - y1 - y1;

				xPoints[0] = xPoints[1] = xPoints[4] = x + x1;
				xPoints[2] = xPoints[3] = x + x1 + i2;
				yPoints[0] = yPoints[3] = yPoints[4] = y + y1;
				yPoints[1] = yPoints[2] = y + y1 + i3;
				if ((flags & FLAG_LINK) != 0) {
					GeneralPath path = new GeneralPath();
					path.moveTo(xPoints[0], yPoints[0]);
					for (int i = 1; i < 3; i++) {
						path.lineTo(xPoints[i], yPoints[i]);
					}
					g2d.fill(path);
				}
				if ((flags & FLAG_SHARED) != 0) {
					GeneralPath path = new GeneralPath();
					// Starting at corner 2 and passing back through it makes the first segment
					// degenerate, so the fill covers only triangle 2, 3, 4.
					path.moveTo(xPoints[2], yPoints[2]);
					for (int i = 1; i < 5; i++) {
						path.lineTo(xPoints[i], yPoints[i]);
					}
					g2d.fill(path);
				}

			}
		}

		// Draw the symbol, if any
		if (symbol[0] != ' ') {
			FontMetrics fm = g2d.getFontMetrics();
			// Baseline sits the descent above the bottom, raised by half the spare height when the
			// font is shorter than the icon: icon 16, font height 12, descent 3 gives 16 - 3 - 2 =
			// 11.
			int yText = iconHeight - fm.getDescent();
			if (fm.getHeight() < iconHeight)
				yText -= (iconHeight - fm.getHeight()) / 2;
			int xText = (iconWidth - fm.charWidth(symbol[0])) / 2 + 1;

			g2d.drawChars(symbol, 0, 1, x + xText, y + yText);
		}

		if (hidden) {
			g2d.setComposite(composite);
		}
	}

	/**
	 * Builds an eight-point slab outline three equal columns wide and three rows tall with rows
	 * one and two as the straight sides. For (14, 7): ic 5, marginX 0, rd 2, marginY 0, so x runs
	 * 0.5 to 15.5 and y 0.5 to 6.5. Since ic is rounded up, the slab can be one pixel wider than
	 * requested.
	 */
	private GeneralPath createPath(int width, int height) {
		float[] xPoints = new float[8];
		float[] yPoints = new float[8];

		int ic = (width + 1) / 3;
		int marginX = (width - ic * 3) / 2;

		int rd = (height + 1) / 3;
		int marginY = (height - rd * 3) / 2;

		xPoints[0] = xPoints[1] = marginX + 0.5f;
		xPoints[2] = xPoints[7] = xPoints[0] + ic;
		xPoints[3] = xPoints[6] = xPoints[2] + ic;
		xPoints[4] = xPoints[5] = xPoints[3] + ic;

		yPoints[7] = yPoints[6] = marginY + 0.5f;
		yPoints[0] = yPoints[5] = yPoints[7] + rd;
		yPoints[1] = yPoints[4] = yPoints[0] + rd;
		yPoints[2] = yPoints[3] = yPoints[1] + rd;

		GeneralPath path = new GeneralPath();
		path.moveTo(xPoints[0], yPoints[0]);

		for (int i = 1; i < 8; i++) {
			path.lineTo(xPoints[i], yPoints[i]);
		}
		path.lineTo(xPoints[0], yPoints[0]);
		return path;
	}

	/**
	 * Square icon with no flags.
	 */
	public static FileIcon getIcon(int kind, int size, int type) {
		return getIconWithFlags(kind, size, type, 0);
	}

	/**
	 * Kinds not listed keep white. type is read only for KIND_FOLDER, where FileTypeRegistry
	 * supplies the color and the character drawn in it; getListFileIconWithFlags passes a KIND_
	 * value or a cached list entry as that type.
	 */
	public static FileIcon getIconWithFlags(int kind, int size, int type,
			int flags) {
		Color color = Color.white;
		char symbol = ' ';
		if (kind == KIND_FOLDER_OPEN) {
			color = YELLOW;
		} else if (kind == KIND_DRIVE) {
			color = LIGHT_GRAY;
		} else if (kind == KIND_DISK) {
			color = GRAY;
		} else if (kind == KIND_TRAY) {
			color = LIGHT_GRAY;
		} else if (kind == KIND_FOLDER) {
			color = FileTypeRegistry.color(type);

			symbol = FileTypeRegistry.altKeyChar(type);
		} else if (kind == KIND_FILE) {
			color = PINK;
		} else if (kind == KIND_PACKAGE) {
			color = PINK;
		} else if (kind == KIND_TREE) {
			color = GREEN;
		}

		return intern(size, size, symbol, kind, color, flags);
	}

	public static FileIcon getColoredIcon(int kind, int size, Color color) {

		return intern(size, size, ' ', kind, color, 0);
	}

	/**
	 * Uses exactly the fields equals compares, so equal icons hash alike; e.g. white, no flags,
	 * space symbol, 16x16 adds 8192 for the symbol, 16384 for width and 1048576 for height to the
	 * color hash plus 137 per kind.
	 */
	public int hashCode() {
		return color.hashCode() + flags + symbol[0] * 256 + iconWidth * 1024
				+ iconHeight * 65536 + kind * 137;
	}

	public boolean equals(Object object) {
		if (!(object instanceof FileIcon)) {
			return false;
		}
		FileIcon i = (FileIcon) object;
		return kind == i.kind && iconWidth == i.iconWidth
				&& iconHeight == i.iconHeight && symbol[0] == i.symbol[0]
				&& color.equals(i.color) && flags == i.flags;

	}

	/**
	 * A candidate is built first because lookup needs a key that equals compares field by field.
	 * If an equal icon is cached and its soft reference still holds it, that one is returned and
	 * the candidate discarded; otherwise the candidate is stored and returned.
	 */
	public static FileIcon intern(int height, int width, char symbol,
			int kind, Color color, int flags) {

		FileIcon temp = new FileIcon(height, width, symbol, kind, color, flags);
		if (cache == null) {
			cache = new WeakHashMap();
		}

		FileIcon i = null;
		SoftReference obj = (SoftReference) cache.get(temp);

		if (obj != null) {
			i = (FileIcon) obj.get();
		}
		if (i != null) {
			return i;
		} else {
			cache.put(temp, new SoftReference(temp));
		}
		return temp;

	}

	public static FileIcon getColoredIconWithFlags(int kind, int size,
			Color color, int flags) {
		return intern(size, size, ' ', kind, color, flags);
	}

	/**
	 * Without PathDisplay only roots are special; with it the three checks are tried in order and
	 * the first match picks DISK, DRIVE or TRAY.
	 */
	public static FileIcon getFileIcon(File file, int size) {
		if (!PathDisplay.isAvailable()) {
			if (PathDisplay.isRoot(file)) {
				return FileIcon.getIcon(KIND_FOLDER_OPEN, size, 0);
			}
		} else {
			if (PathDisplay.checkFirst(file)) {
				return FileIcon.getIcon(KIND_DISK, size, 0);
			}
			if (PathDisplay.checkSecond(file)) {
				return FileIcon.getIcon(KIND_DRIVE, size, 0);
			}
			if (PathDisplay.checkThird(file)) {
				return FileIcon.getIcon(KIND_TRAY, size, 0);
			}
		}

		int ifArr = 0;
		// Index exceptions from isHidden are swallowed, leaving the icon undimmed.
		try {
			if (file.isHidden()) {
				ifArr |= FLAG_HIDDEN;
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Silently ignore this
		} catch (StringIndexOutOfBoundsException ex2) {
			// Silently ignore this
		}

		// Directories and files without a parent become open folders; other files take their type
		// from the FileCache list for their parent path and name.
		if (Dialogs2.isDirectorySafe(file)) {
			return getIconWithFlags(KIND_FOLDER_OPEN, size, 0, ifArr);
		} else {
			File parent = file.getParentFile();
			if (parent == null) {
				return FileIcon.getIconWithFlags(KIND_FOLDER_OPEN, size, 0,
						ifArr);
			} else {
				return FileIcon.getListFileIconWithFlags(file, FileCache
						.lookupList(parent.getAbsolutePath(), file.getName()),
						size, ifArr);
			}
		}
	}

	public static FileIcon getListFileIcon(File file, ArrayList list, int size) {
		return getListFileIconWithFlags(file, list, size, 0);
	}

	/**
	 * Directories give open folders and project files pink file icons. Otherwise the list picks
	 * the type: null or empty gives PAPER, a single entry its Integer value, more entries
	 * DOCUMENT. The result is always a KIND_FOLDER icon colored for that type.
	 */
	public static FileIcon getListFileIconWithFlags(File file, ArrayList list,
			int size, int flags) {
		if (Dialogs2.isDirectorySafe(file)) {
			return FileIcon.getIconWithFlags(KIND_FOLDER_OPEN, size, 0, flags);
		} else if (Project.isProjectFile(file)) {
			return FileIcon.getIconWithFlags(FileIcon.KIND_FILE, size, 0, flags);
		}

		int icn = FileIcon.KIND_PAPER;
		if (list != null && list.size() == 1) {
			icn = ((Integer) list.get(0)).intValue();
		} else if (list != null && list.size() > 1) {
			icn = FileIcon.KIND_DOCUMENT;
		}
		return getIconWithFlags(KIND_FOLDER, size, icn, flags);
	}
}
