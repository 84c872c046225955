/*
 * Holds a rectangle's x, y, width and height, either given directly or read as four integers from
 * a string, and orders records by x.
 */
package app.ui;

class BoundsRecord implements Comparable {
	public int x;
	public int width;
	public int y;
	public int height;

	public BoundsRecord(String bounds) {
		// Values are read at offsets 0, 4, 8 and 12, in the order x, y, width, height.
		x = Dialogs2.decodeInt(bounds, 0);
		y = Dialogs2.decodeInt(bounds, 0 + 4);
		width = Dialogs2.decodeInt(bounds, 0 + 8);
		height = Dialogs2.decodeInt(bounds, 0 + 12);
	}

	public BoundsRecord(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Requires x, y and width to be non-negative; e.g. x=0, y=5, width=0 passes.
	 */
	public boolean isValid() {
		return x >= 0 && width >= 0 && y >= 0;
	}

	/**
	 * Only x is compared: 3 against 7 gives -1, while 7 against 3 or 3 against 3 gives 1.
	 */
	public int compareTo(Object o) {
		if (x < ((BoundsRecord)o).x)
			return -1;
		else
			return 1;
	}
}
