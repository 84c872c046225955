package flgl;

import flgl.util.DPoint;
import flgl.util.Matrix44;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class Layout$PerViewData {

	public JComponent view;
	public Layout$PerViewData next;
	public Dimension windowSize_;
	public Rectangle windowRect_;
	public int x_, y_, w_, h_;
	public double offsetx_, offsety_;

	public DPoint offset_;
	private AngleElement angleElement;
	private double baseScale, scale;
	private ScaleElement scaleElement;
	private ScrollElement scrollElement;
	
	// Transformations for this view:
	public Matrix44 viewTransform_;
	public Matrix44 moveTransform_;
	public Matrix44 scaleMatrix_;
	public Matrix44 shiftMatrix_;
	public Matrix44 rotxMatrix_;
	public Matrix44 rotzMatrix_;
	public boolean xyPlane_;
	public Image backImage_;
	public boolean offsetsSet_;
	protected double anchorX, anchorY; // Frac. of window
	protected int lastMode, mode;
	protected boolean fitToWindow;
	private Rectangle clipRect;
	private Rectangle pixelRect;
	private Rectangle imageRect;
	private Insets margins;

    protected int[] zoomSteps;
	private final Layout layout;

	/**
	 ** Constructor
	 **/
	public Layout$PerViewData (Layout layout) {
        this.layout = layout;
		next = null;
		// Width -1 makes the first checkSize_ always see a change and treat it as the first
		// sizing.
		windowSize_ = new Dimension(-1, -1);
		windowRect_ = new Rectangle();
		offsetx_ = 0;
		offsety_ = 0;
		offset_ = new DPoint(0, 0);
		baseScale = Layout.getGlobalScale(layout);
		scale = 1;

		viewTransform_ = new Matrix44();
		moveTransform_  = new Matrix44();    
		scaleMatrix_  = new Matrix44();
		shiftMatrix_  = new Matrix44();
		rotxMatrix_   = new Matrix44();
		rotzMatrix_   = new Matrix44();
		xyPlane_ = true;
		backImage_ = null;
		offsetsSet_ = false;

		lastMode = 1;
		mode = 1;
		fitToWindow = true;

		clipRect = new Rectangle();
		pixelRect = new Rectangle();
		imageRect = new Rectangle();
		margins = new Insets(0, 0, 0, 0);
		
		zoomSteps = new int[] {
		    120, 120*16, 1, 120*16,
		    4, 6, 120*16, 4, 120*16
		};

		angleElement = new PerViewAngleElement(this);
		scaleElement = new ScaleControl(this);
		scrollElement = new ScrollControl(this);

		// These are the angles setRotation treats as the xy plane.
		angleElement.setAngles(0, -Math.PI/2, null);
		scaleMatrix_.matrix[0][0] = scaleMatrix_.matrix[1][1] =
			scaleMatrix_.matrix[2][2] = baseScale;
		scaleMatrix_.matrix[3][3] = 1;
		shiftMatrix_.matrix[0][0] = shiftMatrix_.matrix[1][1] =
			shiftMatrix_.matrix[2][2] = shiftMatrix_.matrix[3][3] =1;
		rotxMatrix_.setTo(shiftMatrix_);
		rotxMatrix_.matrix[1][1] = rotxMatrix_.matrix[2][2] = -1;
		// Same values setRotation(0, -PI/2) gives: -cos(0) = -1 and sin(0) = 0, so y and z start
		// flipped.
		rotxMatrix_.matrix[2][1] = -(rotxMatrix_.matrix[1][2] = 0.0);
		rotzMatrix_.setTo(shiftMatrix_);

		updateTransform();
	}

	/**
	 ** Put sizes of scrollbars, etc., into dialog elements
	 **/
	private void resizeScroll() {
		// Scroll extent is the graph in pixels plus one view size on each side. Example: width
		// 100, scale 2, w_ 300 gives 800.
		double minx = layout.graphWidth * baseScale + w_*2;
		double miny = layout.graphHeight * baseScale + h_*2;
		scrollElement.setSize(minx, miny, w_, h_);
		setScrollOffset(offset_.x, offset_.y);
	}

	/**
	 ** New matrix definitions
	 **/
	public void updateTransform() {
		viewTransform_.set(shiftMatrix_, scaleMatrix_, rotxMatrix_, rotzMatrix_);
		moveTransform_.setInverse(shiftMatrix_, scaleMatrix_, rotxMatrix_, rotzMatrix_);
		viewTransform_.scalex = baseScale;
		viewTransform_.scaley = baseScale;
	}

	/**
	 ** For internal use only.
	 **
	 ** Get a graphics context for the view itself.
	 **/
	public Graphics2D getGraphicsInternal_() {
		Graphics2D g = (Graphics2D) view.getGraphics();
		g.setFont(layout.font);
		if (backImage_==null)
			checkSize_();
		Layout.applyRenderingHints(g);
		return g;
	}

	/**
	 ** For internal use only.
	 **
	 ** Get a reference to a viewport of the background buffer in
	 ** its actual window-fit scale.
	 **/
	public Graphics2D getBackGraphics_() {
		if (backImage_==null)
			return null;
		Graphics2D g = (Graphics2D) backImage_.getGraphics();  
		g.setFont(layout.font);
		Layout.applyRenderingHints(g);    
		return g;
	}

	/**
	 ** Position along the ground-plane axis, in screen coordinates.
	 **/
	public void setPosition(double x, double y) {
		// Offsets are kept in graph units. newX is the screen position of the graph origin.
		offsetx_ = x/baseScale;
		offsety_ = y/baseScale;
		double newX = (-offsetx_ - layout.minX)*baseScale + w_;
		double newY = (-offsety_ + layout.maxY)*baseScale + h_;
		// The grab point moves by the same amount as the offset.
		layout.grabX -= (offset_.x - newX);
		layout.grabY -= (offset_.y - newY);
		offset_.x = newX;
		offset_.y = newY;
		shiftMatrix_.matrix[0][3] = newX;
		shiftMatrix_.matrix[1][3] = newY;
		updateTransform();
		view.repaint();
	}

	/**
	 ** Offset with scroll elements
	 **/
	private void setScrollOffset(double x, double y) {
		// Inverse of setPosition's formula. Passing offset_ back yields the x and y that
		// setPosition was given.
		x = -(x - w_) - layout.minX * baseScale;
		y = -(y - h_) + layout.maxY * baseScale;
		scrollElement.setPosition(x, y, null);
	}

	/**
	 ** Set scroll offset and record what proportion of window represents anchor point
	 **/
	private void setAnchoredOffset(double x, double y, double aX, double aY) {
		setScrollOffset(x+w_*aX, y+h_*aY);
		// The anchor is only recorded before a real size is known. checkSize_ applies it on first
		// sizing.
		if (windowSize_.width <= 0) {
			anchorX = aX;
			anchorY = aY;
		}
	}

	/**
	 ** Call whenever window is resized
	 **/
	public boolean checkSize_() {
		boolean resized = false;
		Insets insets;
		Dimension newSize = view.getSize();

		if (newSize.width != windowSize_.width ||
		    newSize.height != windowSize_.height) {
			if (view instanceof Container) {
				insets = view.getInsets();
				x_ = insets.left;
				y_ = insets.top;
				w_ = newSize.width - insets.left - insets.right;
				h_ = newSize.height - insets.top - insets.bottom;
				if (w_<0) w_ = 0;
				if (h_<0) h_ = 0;
			} else {
				x_ = 0;
				y_ = 0;
				w_ = newSize.width;
				h_ = newSize.height;
			}
			// On a later resize, shift by half the size change to keep the view centred. Example:
			// width 400 to 600 adds 100.
			if (windowSize_.width > 0) {
				setScrollOffset(offset_.x + (newSize.width-windowSize_.width)/2.0,
					  offset_.y + (newSize.height-windowSize_.height)/2.0);
			} else {
				if (offsetsSet_) {
					setAnchoredOffset(offset_.x, offset_.y, anchorX, anchorY);
				} else {
					// First sizing with no offsets set: centre the graph's extent in the window.
					setScrollOffset(0.5*(newSize.width - (layout.minX+layout.maxX)*baseScale),
					      0.5*(newSize.height + (layout.minY+layout.maxY)*baseScale));
				}
			}
			windowSize_.width = newSize.width;
			windowSize_.height = newSize.height;
			windowRect_.setSize(newSize);
			// Drop the back buffer so it is rebuilt at the new size.
			backImage_ = null;
			resized = true;
		}

		if (backImage_==null) {
			// Keeps the buffer at least 1×1 so createImage never gets an empty size.
			if (windowSize_.width <= 0) {
				windowSize_.width = 1;
			}
			if (windowSize_.height <= 0) {
				windowSize_.height = 1;
			}
			backImage_ = view.createImage(windowSize_.width,
					  windowSize_.height);
		}
      
		return resized;
	}

	/*
	 ** Rotate the graph display
	 */
	private void setRotation (double angleX, double angleY) {
		// angleY is shifted by PI/2, so angleY = -PI/2 gives the starting flip.
		rotxMatrix_.matrix[1][1] = rotxMatrix_.matrix[2][2] = -Math.cos(angleY+Math.PI/2);
		rotxMatrix_.matrix[2][1] = -(rotxMatrix_.matrix[1][2] = -Math.sin(angleY+Math.PI/2));
		rotzMatrix_.matrix[0][0] = rotzMatrix_.matrix[1][1] = Math.cos(angleX);
		rotzMatrix_.matrix[1][0] = -(rotzMatrix_.matrix[0][1] = -Math.sin(angleX));
		updateTransform();
		// True only within 1e-9 of angles (0, -PI/2).
		xyPlane_ = Math.abs(angleX)<1e-9 && Math.abs(angleY+Math.PI/2) < 1e-9;
		if (view!=null) view.repaint();
	}

	/**
	 ** Rescale to global scale
	 **/
	private void reapplyScale () {
		setScale(scale);
	}

	/**
	 ** Set scale
	 **/
	private void setScale (double newscale) {
		double oldbase = baseScale;
		scale = newscale;
		// Effective scale is the view scale times the layout's global scale.
		baseScale = scale * Layout.getGlobalScale(layout);
		scaleMatrix_.matrix[0][0] = scaleMatrix_.matrix[1][1] =
			scaleMatrix_.matrix[2][2] = baseScale;
		updateTransform();
		// Resize the scroll extent first, then reposition within it for the new scale.
		resizeScroll();
		// Zooms about the window centre: c - ratio*(c - offset). Example: c 200, offset 100, scale
		// doubled gives 0.
		setScrollOffset(windowSize_.width/2.0
			- baseScale/oldbase*(windowSize_.width/2.0-offset_.x),
			windowSize_.height/2.0
			- baseScale/oldbase*(windowSize_.height/2.0-offset_.y));
		if (view!=null) view.repaint();
	}

	/**
	 ** Lock or unlock
	 **/
	protected boolean setLockFlag (boolean locked) {
		// Mode 0 means locked. lastMode is what unlocking restores.
		boolean was = (mode == 0) ? true : false;
		if (locked)
			mode = 0;
		else
			mode = lastMode;
		return was;
	}

	/**
	 ** Programmatically change mode settings without user intervention
	 **/
	protected void setMode (int mode) {
		// While locked or otherwise overridden, only the mode restored later changes.
		if (lastMode == this.mode)
			this.mode = mode;
		lastMode = mode;
	}
	
	/**
	 * Static entry points let other package classes reach the private methods.
	 */
	final static void applyRotation (Layout$PerViewData view, double x, double y) {
		view.setRotation(x,y);
	}
	
	final static void applyResizeScroll (Layout$PerViewData view) {
		view.resizeScroll();
	}
	
	final static void applyScrollOffset(Layout$PerViewData view, double x, double y) {
		view.setScrollOffset(x, y);
	}
	
	final static void applyAnchoredOffset(Layout$PerViewData view, double x, double y, double aX, double aY) {
		view.setAnchoredOffset(x, y, aX, aY);
	}
	
	final static void applyReapplyScale(Layout$PerViewData view) {
		view.reapplyScale();
	}

	final static ScaleElement getScaleElement(Layout$PerViewData view) {
		return view.scaleElement;
	}

	final static ScrollElement getScrollElement(Layout$PerViewData view) {
		return view.scrollElement;
	}

	final static AngleElement getAngleElement(Layout$PerViewData view) {
		return view.angleElement;
	}
	
	final static void applyScale(Layout$PerViewData view, double base) {
		view.setScale(base);
	}

	final static double getBaseScale(Layout$PerViewData view) {
		return view.baseScale;
	}
}
