package flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Holds a graph and draws and edits it in one or more views. This class can be
 * used by creating an instance of it and supplying it with a view.
 */
public class Layout implements GraphUpdate, Printable {
	/** Creates the nodes and edges added by the user */
	protected LayoutFactory layoutFactory = new LayoutFactoryImpl(this);

	/**
	 * Array of PerViewData objects desribing each view of the graph on the
	 * screen.
	 */
	protected ArrayList views = new ArrayList();
	/** The clipboard */
	protected CCPU clipboard;

	/**
	 * The horizontal width of the graph data in graph units. It is always equal
	 * to maxX - minX.
	 */
	protected double graphWidth;
	/**
	 * The vertical height of the graph data in graph units. It is always equal
	 * to maxY - minY.
	 */
	protected double graphHeight;

	/** The minimum X coordinate of the graph data in graph units. */
	protected double minX;
	/** The minimum Y coordinate of the graph data in graph units. */
	protected double minY;
	/** The maximum X coordinate of the graph data in graph units. */
	protected double maxX;
	/** The maximum Y coordinate of the graph data in graph units. */
	protected double maxY;

	// data
	/** The graph being displayed */
	protected Graph graph;
	/** The last selected node or edge. */
	protected Object selectedObject; // Node or Edge
	/** The last selected node. */
	protected Node selectedNode;
	/** The node we are clicking to create */
	protected Node creatingNode;
	/** The depth that we drag at when inserting during drags */
	protected double zDepth;
	/** The X location of the node at the start of a drag */
	protected double anchorX;
	/** The Y location of the node at the start of a drag */
	protected double anchorY;
	protected double unusedValue;

	/** The last edge selected. Similar to selectedNode. */
	protected Edge selectedEdge;
	/** The bend number of the selected edge */
	protected int bendIndex = -1;

	protected static final int MODE_NONE = 0;
	protected static final int MODE_MOVE = 1;
	protected static final int MODE_SCALE_BOTH = 2;
	protected static final int MODE_SCALE_Y = 2 + 1;
	protected static final int MODE_SCALE_X = 2 + 2;
	protected static final int MODE_MOVE_BEND = 2 + 3;
	/** An indicator of dragging state */
	protected int dragMode = 0;
	/** An indicator that bounds are scaled */
	protected boolean scaledBounds = false;
	protected boolean dirty = false;

	/** The font used for graph drawing. Not necessarily the graphis font. */
	protected Font font;

	protected static final int STATE_IDLE = 0;
	protected static final int STATE_CREATE_NODE = 1;
	/** An existing edge end is being dragged out from a node */
	protected static final int STATE_MOVE_EDGE_END = 2;
	protected static final int STATE_CREATE_EDGE = 3;
	/** The rubber band is being edited. */
	protected static final int STATE_RUBBER_BAND = 4;

	/** An indicator of interaction state */ protected int interactionState = STATE_IDLE;

	/** The edge being created or moved */
	protected Edge pendingEdge;

	/** Actual rubber band starting points in XY plane */
	protected int pressX, pressY;
	/** Actual rubber band ending points in XY plane */
	protected int dragX, dragY;

	/** The X location of the mouse or node at the start of a drag. */
	protected double grabX;
	/** The Y location of the mouse or node at the start of a drag. */
	protected double grabY;
	/** The Z location of the mouse at the start of a drag */
	protected double grabZ;
	/** Half the initial node height when resizing. */
	protected double grabHalfHeight;
	/** Half the initial node width when resizing. */
	protected double grabHalfWidth;

	// settings
	/** The minimum horizontal spacing between nodes. */
	public double hSpacing = 30;
	/** The minimum verticalal spacing between nodes. */
	public double vSpacing = 40;

	/** An array of LayoutPositionListeners */
	protected ArrayList positionListeners = new ArrayList();
	/** An array of listeners of double-clicks in the drawing area. */
	protected ArrayList doubleClickObservers = new ArrayList();
	/** An array of selection listeners */
	protected ArrayList selectionObservers = new ArrayList();
	/** The label length of the last selected node */
	protected int labelLength;

	// constants for align mode
	/** Align left mode */
	public static final int LEFT = 0;
	/** Align top mode */
	public static final int TOP = LEFT;
	/** Align center mode */
	public static final int CENTER = 1;
	/** Align right mode */
	public static final int RIGHT = 2;
	/** Align bottom mode */
	public static final int BOTTOM = RIGHT;

	/** The settings of the print in progress. */
	private PrintData printData;

	/** Decimal format instance for error messages. */
	private static DecimalFormat decimalFormat = new DecimalFormat();
	static {
		decimalFormat.setMaximumFractionDigits(3);
		decimalFormat.setDecimalSeparatorAlwaysShown(false);
	}

	/**
	 * Auxiliary nodes pointer array. These are drawn but not allowed to affect
	 * layout.
	 */
	protected ArrayList auxiliaryNodes = new ArrayList();

	private static boolean isMac;

	static {
		isMac = System.getProperty(xorDecode("")).startsWith(xorDecode(""))
				&& System.getProperty(xorDecode("")).startsWith(xorDecode(""));
	}

	private static void enableTextAntialias(Graphics2D g2) {
		try {
			g2
					.setRenderingHint((RenderingHints.Key) ((renderingHintsClass == null ? (renderingHintsClass = loadClass(xorDecode("")))
							: renderingHintsClass).getField(xorDecode("")).get(null)), (renderingHintsClass == null ? (renderingHintsClass = loadClass(xorDecode("")))
							: renderingHintsClass).getField(xorDecode(""))
							.get(null));
		} catch (Throwable e) {
			// ignored
		}
	}

	/** The no-action action */
	public static final int ACTION_NONE = 0;
	/** The add-a-node action */
	public static final int ACTION_CREATE_NODE = 1 << 0;
	/** The add-an-edge action */
	public static final int ACTION_CREATE_EDGE = 1 << 1;
	/** Both create actions */
	public static final int CREATE_ = (1 << 2) - 1;
	/** The add-a-bend action */
	public static final int ACTION_CREATE_BEND = 1 << 2;
	/** The select action for nodes. */
	public static final int ACTION_SELECT_NODE = 1 << 3;
	/** The select action for edges. */
	public static final int ACTION_SELECT_EDGE = 1 << 4;
	/** The rubber band select action for nodes. */
	public static final int ACTION_SELECT_NODES = 1 << 5;
	/** The rubber band select action for edges. */
	public static final int ACTION_SELECT_EDGES = 1 << 6;
	/** All four select actions */
	public static final int ACTION_SELECT_ANY = (1 << 7) - ACTION_SELECT_NODE;
	/** The select-another action for nodes. */
	public static final int ACTION_SELECT_ANOTHER_NODE = 1 << 7;
	/** The select-another action for edges. */
	public static final int ACTION_SELECT_ANOTHER_EDGE = 1 << 8;
	/** The select-toggle action for nodes */
	public static final int ACTION_SELECT_TOGGLE_NODES = 1 << 9;
	/** The select-toggle action for edges */
	public static final int ACTION_SELECT_TOGGLE_EDGES = 1 << 10;
	/** All select-another and select-toggle actions */
	public static final int ACTION_SELECT_TOGGLE = (1 << 11)
			- ACTION_SELECT_ANOTHER_NODE;

	/** The type of selectable objects (nodes and edges). */
	protected int selectionFilter;

	/**
	 * The constructor.
	 */
	public Layout() {
		graph = new Graph();
		clipboard = new CCPU(this);
		// default font
		font = new Font(xorDecode(""), Font.PLAIN, 12);

		setGlobalScale();
	}

	/**
	 * Adds a node to the graph.
	 */
	public void addNode(Node node) {
		graph.addNode(node);
	}

	/**
	 * Removes a node from the graph and from the selection.
	 */
	public void removeNode(Node node) {
		graph.removeNode(node);
		selectedNodes.remove(node);
	}

	/**
	 * Removes all nodes and edges from the graph and clears selection arrays.
	 */
	public void removeAll() {
		for (;;) {
			Node node = graph.firstNode();
			if (node != null) {
				graph.removeNode(node);
			} else {
				break;
			}
		}
		selectedNodes.clear();
		selectedEdges.clear();
	}

	/**
	 * Replaces all edges between the ends of the given edge with that edge.
	 */
	public void replaceEdge(Edge edge) {
		int index1 = graph.getIndexFromNode(edge.getTail());
		int index2 = graph.getIndexFromNode(edge.getHead());
		Edge[] edges = graph.getEdges(index1, index2);
		boolean selectionChanged = false;
		for (int i = 0; i < edges.length; i++) {
			selectionChanged |= (selectedEdges.get(edges[i]) != null);
			removeEdge(edges[i]);
		}
		addEdge(edge);
		if (selectionChanged) {
			fireSelectionChanged(false);
		}
	}

	/**
	 * Adds an edge to the graph.
	 */
	public void addEdge(Edge edge) {
		graph.insertEdge(edge);
	}

	/**
	 * Removes an edge from the graph.
	 */
	public void removeEdge(Edge edge) {
		setEdgeSelected(edge, false);
		graph.removeEdge(edge);
		selectedEdges.remove(edge);
	}

	/**
	 * Adds a view to the layout.
	 */
	public void addView(LayoutView view) {
		PerViewData pvd = new PerViewData(this);
		JComponent source = (JComponent) view.getDrawingComponent();
		pvd.view = source;

		views.add(pvd);
		repaintNeeded = true;
		if (source.isValid()) {
			source.repaint();
		}
		source.addMouseListener(mouseListener);
		source.addMouseMotionListener(mouseMotionListener);
		source.addKeyListener(keyListener);

		view.setLayout(this);
	}

	/**
	 * Removes a view from the layout.
	 */
	public void removeView(LayoutView view) {
		PerViewData pvd = getViewData(view.getDrawingComponent());
		views.remove(pvd);
		Component source = view.getDrawingComponent();

		source.removeMouseListener(mouseListener);
		source.removeMouseMotionListener(mouseMotionListener);
		source.removeKeyListener(keyListener);
	}

	/**
	 * Shows or hides the axes in all views or, if a view is given, in that
	 * view only.
	 * 
	 * @param comp
	 *            The view to set, or null for all views.
	 * @param visible
	 *            show the axes or not.
	 */
	public void setShowAxes(Component comp, boolean visible) {
		PerViewData pvd = null;
		if (comp == null) {
			for (int i = 0; i < views.size(); i++) {
				pvd = (PerViewData) views.get(i);
				pvd.fitToWindow = visible;
			}
		} else {
			pvd = getViewData(comp);
			pvd.fitToWindow = visible;
		}
	}

	private KeyListener keyListener = new LayoutKeyAdapter(this);
	// This is the main mouse adapter, which deals with all mouse events.
	private MouseListener mouseListener = new LayoutMouseAdapter(this);
	private MouseMotionListener mouseMotionListener = new LayoutMouseMotionAdapter(this);
	boolean repaintNeeded = false;

	/**
	 * Actual paint routine.
	 * 
	 * @param g
	 *            the Graphics2D to draw with
	 * @param pvd
	 *            the PerViewData to draw with
	 */
	public void paintOver(PerViewData pvd, Graphics2D g) {
		JComponent c = pvd.view;
		Edge.initColors(c.getBackground());
		Node.initColors(c.getBackground());
		if (pvd.checkSize_()) {
			refreshViews();
		}

		Graphics2D p = pvd.getBackGraphics_();
		if (p == null) {
			return;
		}
		// Set the clip rect
		Rectangle r = g.getClipBounds();
		p.setClip(r);

		p.setColor(c.getBackground());
		p.setPaintMode();
		p.fillRect(r.x, r.y, r.width, r.height);

		Color col = OutlineColor.outlineColor(c.getBackground());
		g.setColor(col);

		drawAxes(p, pvd);

		if (pvd.mode > 0) {
			p.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			p.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}

		paintLayer(false, p, pvd, r);
		if (interactionState == STATE_RUBBER_BAND) {
			paintLayer(true, p, pvd, r);
		}
		p.dispose();

		// copy the dirty pixels of the back image to the screen.
		g.setPaintMode();
		if ((c.getBackground().getRGB() & 0xf0f0f0) != 0) {
			g.setColor(Color.black);
		} else {
			g.setColor(Color.white);
		}
		int x2 = r.width + r.x;
		int y2 = r.height + r.y;
		g.drawImage(pvd.backImage_, r.x, r.y, x2, y2, r.x, r.y, x2, y2, null);

		// While rubber banding the selected layer is already in the back image
		if (interactionState != STATE_RUBBER_BAND) {
			// This draws the selected layer
			g.setFont(font);

			enableTextAntialias(g);

			if (pvd.mode > 0) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
						RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			}

			paintLayer(true, g, pvd, r);
		}
	}

	/**
	 * Print the graph without a print preview dialog.
	 * 
	 * @param ps
	 *            the printing settings.
	 * @return the error message or null if it worked.
	 */
	public String print(PrintData ps) {
		return print(ps, false);
	}

	/**
	 * Print the graph. The PrintData class is used to specify where to print
	 * and at what scale.
	 * 
	 * @param ps
	 *            the printing settings.
	 * @param createDialog
	 *            shows a print preview dialog first if set
	 * @return the error message or null if it worked.
	 */
	public String print(PrintData ps, boolean createDialog) {
		double w = 72.0 * ps.paperWidth;
		double h = 72.0 * ps.paperHeight;
		String message = null;
		JDialog d;

		if (w <= 0) {
			return xorDecode("");
		}
		if (h <= 0) {
			return xorDecode("");
		}

		double xdpi = ps.horzDpi;
		double ydpi = ps.vertDpi;

		if (xdpi < 1.0) {
			return xorDecode("");
		}
		if (ydpi < 1.0) {
			return xorDecode("");
		}

		double width = ps.paperWidth;
		double height = ps.paperHeight;
		double overlap = ps.margin + ps.margin + ps.overlap;

		// margin is too big error check
		if (overlap > width * .6) {
			return xorDecode("");
		}
		if (overlap > height * .6) {
			return xorDecode("");
		}

		PerViewData pvd = getViewData(ps.view);

		PrinterJob pj = PrinterJob.getPrinterJob();

		PageFormat pf = pj.defaultPage();
		Paper p = pf.getPaper();
		p.setSize(w, h);
		p.setImageableArea(0, 0, w, h);
		pf.setPaper(p);

		pj.setPrintable(this, pf);
		if (ps.landscape) {
			double temp = ydpi;
			ydpi = xdpi;
			xdpi = temp;
			ps.vertDpi = ydpi;
			ps.horzDpi = xdpi;
		}

		// size of the graph in inches at the current view scale
		double graphWidthXDpi = this.graphWidth * pvd.viewTransform_.scalex
				/ 100;
		double graphHeightYDpi = this.graphHeight * pvd.viewTransform_.scaley
				/ 100.0;
		double paperWidth = ps.paperWidth;
		double paperHeight = ps.paperHeight;

		if (ps.landscape) {
			double temp = paperWidth;
			paperWidth = paperHeight;
			paperHeight = temp;
		}

		// the number of pages needed at this scale
		double numPagesX = (graphWidthXDpi - ps.overlap)
				/ (paperWidth - overlap) - .0001;
		double numPagesY = (graphHeightYDpi - ps.overlap)
				/ (paperHeight - overlap) - .0001;

		if (numPagesX > ps.maxPagesW || numPagesY > ps.maxPagesH) {
			int n = JOptionPane.showOptionDialog(
					pvd.view,
					xorDecode("")
							+ decimalFormat.format(numPagesX)
							+ xorDecode("")
							+ decimalFormat.format(numPagesY)
							+ xorDecode(""),
					xorDecode("")
							+ ps.maxPagesW
							+ ""
							+ ps.maxPagesH
							+ xorDecode(""),
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null,
					new String[] { xorDecode(""), xorDecode(""),
							xorDecode("") }, xorDecode(""));
			if (n == JOptionPane.CANCEL_OPTION
					|| n == JOptionPane.CLOSED_OPTION) {
				return null;
			}
			if (n == JOptionPane.YES_OPTION) {
				ps.fitToPage = true;
			}
		}

		ps.initialized = false;
		// Create the settings dialog
		if (createDialog) {
			printData = ps;
			d = null;
			if (pvd.view == null) {
				d = new JDialog();
			} else {
				Frame f = (Frame) SwingUtilities.getAncestorOfClass(
						frameClass == null ? (frameClass = loadClass(xorDecode("")))
								: frameClass, pvd.view);

				if (f != null) {
					d = new JDialog(f);
				}
				if (d == null) {
					Dialog g = (Dialog) SwingUtilities.getAncestorOfClass(
							dialogClass == null ? (dialogClass = loadClass(xorDecode("")))
									: dialogClass, pvd.view);

					if (g != null) {
						d = new JDialog(g);
					}
				}
				if (d == null) {
					d = new JDialog();
				}
			}
			d.setTitle(xorDecode(""));

			PrintPreviewDialog ppd = new PrintPreviewDialog(this, this, pf,
					printData);

			Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
			ds.width = ds.width / 2;
			ds.height = (ds.height * 5) / 9;
			ppd.setPreferredSize(ds);

			d.getContentPane().add(ppd);
			d.pack();
			d.setLocationRelativeTo(pvd.view);

			d.setModal(true);
			d.setVisible(true);
			boolean printed = ppd.printPressed();
			d.dispose();

			if (!printed) {
				printData = null;
				return null;
			}
			printData.initialized = false;
		}

		// On Mac the owning window is brought back to the front around the
		// printer dialog.
		Window w2 = null;
		if (isMac && pvd.view != null) {
			w2 = (Window) SwingUtilities.getAncestorOfClass(
					windowClass == null ? (windowClass = loadClass(xorDecode("")))
							: windowClass, pvd.view);
			if (!isWindowShowing(w2)) {
				w2 = null;
			}
		}

		// do the printing
		if (pj.printDialog()) {
			try {
				if (w2 != null) {
					w2.toFront();
				}
				printData = ps;
				pj.print();
			} catch (PrinterException exception) {
				printData = null;
				return xorDecode("") + exception.getMessage();
			} catch (IllegalArgumentException exception) {
				printData = null;
				return xorDecode("") + exception.getMessage();
			} catch (ArithmeticException exception) {
				printData = null;
				return xorDecode("") + exception.getMessage();
			}
		}
		if (w2 != null) {
			w2.toFront();
		}
		printData = null;
		return null;
	}

	private static boolean isWindowShowing(Window window) {
		boolean showing = false;
		try {
			showing = ((Boolean) (windowClass == null ? (windowClass = loadClass(xorDecode("")))
					: windowClass).getMethod(xorDecode(""),
					(Class[]) null).invoke(window, (Object[]) null))
					.booleanValue();
		} catch (Exception e) {
		}
		return showing;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		PerViewData pvd = getViewData(printData.view);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		double xdpi = printData.horzDpi;
		double ydpi = printData.vertDpi;

		// scale to 72 dpi since the graphics is in 72 dpi by default
		g2d.scale(72 / xdpi, 72 / ydpi);

		// clip to margin
		g2d.clipRect((int) (0.5 + printData.margin * xdpi),
				(int) (0.5 + printData.margin * ydpi),
				(int) (0.5 + (printData.paperWidth - printData.margin - printData.margin)
						* xdpi),

				(int) (0.5 + (printData.paperHeight - printData.margin - printData.margin)
						* ydpi));

		/*
		 * If printing landscape, rotate around the top left corner and move the
		 * page back into place.
		 */
		if (printData.landscape) {
			g2d.rotate(-Math.PI / 2);
			g2d.translate(-printData.paperHeight * xdpi, 0);
		}

		Matrix44 a = printData.inverseMatrix;
		Matrix44 b = printData.viewMatrix;

		double width = printData.paperWidth;
		double height = printData.paperHeight;

		if (printData.landscape) {
			double temp = width;
			width = height;
			height = temp;
		}

		double overlap = printData.margin + printData.margin + printData.overlap;
		/*
		 * Calculate the transforms and page counts when the first page prints
		 */
		if (!printData.initialized) {
			printData.initialized = true;

			Matrix44 scale = new Matrix44(true);
			Matrix44 trans = new Matrix44(true);

			// get the number of inches the user wants to print
			double userWidthXDpi = printData.width;
			double userHeightYDpi = printData.height;

			if (printData.landscape) {
				double temp = userHeightYDpi;
				userHeightYDpi = userWidthXDpi;
				userWidthXDpi = temp;
			}

			// line width grows with the printer resolution
			printData.lineWidth = Math
					.floor(Math.max(xdpi, ydpi) / 200 + .5);
			double scalex = 0;
			double scaley = 0;
			/*
			 * In fit-to-page mode the scale is computed a few times, since the
			 * bounds depend on the scale.
			 */
			if (printData.fitToPage) {
				for (int i = 0; i < 4; i++) {
					double xs = userWidthXDpi / graphWidth;
					double ys = userHeightYDpi / graphHeight;

					// use the smallest scale
					if (xs < ys) {
						scaley = xs * ydpi;
						scalex = xs * xdpi;
					} else {
						scalex = ys * xdpi;
						scaley = ys * ydpi;
					}

					// calculate transforms
					scale.matrix[0][0] = scalex;
					scale.matrix[1][1] = scaley;
					b.set(trans, scale, pvd.rotxMatrix_, pvd.rotzMatrix_);
					b.scalex = scalex;
					b.scaley = scaley;
					computeBounds(g2d, b);

					repaintNeeded = true;

				}
			}
			// not fit to page, so apply current viewing scale
			else {
				scalex = pvd.viewTransform_.scalex * xdpi / 100.0;
				scaley = pvd.viewTransform_.scaley * ydpi / 100.0;

				// calculate transforms
				scale.matrix[0][0] = scalex;
				scale.matrix[1][1] = scaley;
				b.set(trans, scale, pvd.rotxMatrix_, pvd.rotzMatrix_);
				b.scalex = scalex;
				b.scaley = scaley;
				computeBounds(g2d, b);
				repaintNeeded = true;
			}

			double gwidth = graphWidth * scalex / xdpi;
			double gheight = graphHeight * scaley / ydpi;

			double numPages_x = Math.ceil((gwidth - printData.overlap)
					/ (width - overlap) - .0001);
			double numPages_y = Math.ceil((gheight - printData.overlap)
					/ (height - overlap) - .0001);

			printData.pagesW = (int) numPages_x;
			printData.pagesH = (int) numPages_y;

			// the printed width and height in inches
			double wOW = numPages_x * (width - overlap) + printData.overlap;
			double wOH = numPages_y * (height - overlap) + printData.overlap;

			// move the graph drawing to the top left hand corner
			double translatex = -minX * scalex;
			// adjust the graph on the paper according to align mode
			if (printData.hAlign == CENTER) {
				translatex += (wOW * xdpi - (graphWidth * scalex)) / 2.0;
			} else if (printData.hAlign == RIGHT) {
				translatex += (wOW * xdpi - (graphWidth * scalex));
			}

			double translatey = maxY * scaley;
			if (printData.vAlign == CENTER) {
				translatey += (wOH * ydpi - (graphHeight * scaley)) / 2.0;
			} else if (printData.vAlign == BOTTOM) {
				translatey += (wOH * ydpi - (graphHeight * scaley));
			}

			trans.matrix[0][3] = translatex;
			trans.matrix[1][3] = translatey;
			b.set(trans, scale, pvd.rotxMatrix_, pvd.rotzMatrix_);
			a.setInverse(trans, scale, pvd.rotxMatrix_, pvd.rotzMatrix_);
		}

		// quit if asking for too many pages
		if (pageIndex >= printData.pagesW * printData.pagesH) {
			return 1;
		}

		if (printData.lineWidth >= 2) {
			g2d.setStroke(new BasicStroke((float) printData.lineWidth));
		}

		// move to the requested page
		int ypage = pageIndex / printData.pagesW;
		int xpage = pageIndex - ypage * printData.pagesW;
		g2d.translate(xpage * (-(width - overlap) * xdpi) + printData.margin
				* xdpi, ypage * (-(height - overlap) * ydpi) + printData.margin
				* ydpi);

		// paint the back layer of the graph
		paintRegion(false, g2d, g2d.getClipBounds(), true, a, b, 2, null);

		// paint the front layer of the graph
		paintRegion(true, g2d, g2d.getClipBounds(), true, a, b, 2, null);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Adds an auxillary node to the graph. It will be drawn but does not effect
	 * layout.
	 */
	public void addAuxillaryNode(Node node) {
		auxiliaryNodes.add(node);
	}

	/**
	 * Removes an auxillary node from the graph.
	 */
	public void removeAuxillaryNode(Node node) {
		auxiliaryNodes.remove(node);
	}

	protected void paintLayer(boolean selected, Graphics2D g2d,
			PerViewData pvd, Rectangle r) {
		paintRegion(selected, g2d, r, pvd.xyPlane_, pvd.moveTransform_,
				pvd.viewTransform_, pvd.mode, pvd.view);
	}

	/**
	 * paint the region specified by the rectangle r and the matrices a and b.
	 * Used to paint the front and back layers and the printed pages.
	 */
	protected void paintRegion(boolean selected, Graphics2D g2d, Rectangle r,
			boolean xyPlane, Matrix44 a, Matrix44 b, int detail, Component view) {
		// Half the line width, used to offset the handles of selected items
		double linew = ((BasicStroke) g2d.getStroke()).getLineWidth() / 2.0;

		DPoint3 p1 = new DPoint3(r.x, r.y, 0);
		DPoint3 p2 = new DPoint3(r.x + r.width, r.y + r.height, 0);

		if (xyPlane) {
			p1.transform(a);
			p2.transform(a);

			if (p1.x > p2.x) {
				double temp = p1.x;
				p1.x = p2.x;
				p2.x = temp;
			}
			if (p1.y > p2.y) {
				double temp = p1.y;
				p1.y = p2.y;
				p2.y = temp;
			}
		}

		/* Draw the nodes in this rectangle */
		Node node = graph.firstNode();
		while (node != null) {
			if (node.isVisible()
					&& selectedNodes.containsKey(node) == selected
					&& node != creatingNode) {
				if (xyPlane && node.intersects(p1, p2) || !xyPlane
						&& node.intersects(p1, p2, b)) {
					node.draw(view, g2d, b, detail);
					if (selected) {
						drawNodeHandles(node, g2d, b, linew);
					}
				} else if (selected) {
					if (nodeInRect(node, p1, p2)) {
						drawNodeHandles(node, g2d, b, linew);
					}
				}
			}
			node = graph.nextNode(node);
		}

		/*
		 * Draw the edges. Selected edges are tested against a slightly larger
		 * area so their handles are drawn.
		 */
		DPoint3 p1_loose = null, p2_loose = null;
		if (selectedEdges.size() > 0) {

			// Get a copy we can alter
			p1_loose = new DPoint3(p1);
			p2_loose = new DPoint3(p2);

			double loose = 3 * Math.min(b.scaley, 1.0);
			p1_loose.x -= loose;
			p1_loose.y -= loose;
			p2_loose.x += loose;
			p2_loose.y += loose;
		}
		boolean connectedAreSelected = false;
		Enumeration e = graph.getEdges();
		boolean directed = graph.isDirected();
		Edge edge, ee = pendingEdge;

		while (e.hasMoreElements() || ee != null) {
			Node head = null;
			Node tail = null;

			if (e.hasMoreElements()) {
				edge = (Edge) e.nextElement();
			} else {
				edge = ee;
				ee = null;
			}
			head = edge.getHead();
			tail = edge.getTail();

			if (!edge.isVisible()) {
				continue;
			}

			// Now draw either active or selected edges
			connectedAreSelected = selectedEdges.containsKey(edge);
			if (head != null) {
				connectedAreSelected |= selectedNodes.containsKey(head
						.getVisibleGroupRoot());
			}
			if (tail != null) {
				connectedAreSelected |= selectedNodes.containsKey(tail
						.getVisibleGroupRoot());
			}

			if (connectedAreSelected != selected) {
				continue;
			}

			boolean edgeSelected = selectedEdges.containsKey(edge);
			boolean loose = edgeSelected && head != null && tail != null;
			DPoint3 pl1 = loose ? p1_loose : p1;
			DPoint3 pl2 = loose ? p2_loose : p2;
			if (xyPlane) {
				if (!edge.intersectsXYPlane(g2d, edgeSelected, pl1, pl2, b))
					continue;
			} else {
				if (!edge.intersects(g2d, edgeSelected, pl1, pl2, b))
					continue;
			}
			edge.draw(g2d, b, xyPlane, detail, edgeSelected);
			if (loose)
				drawEdgeHandles(edge, g2d, b, xyPlane, detail, linew);
		}

		/* Draw the auxiliary nodes */
		Iterator it = auxiliaryNodes.iterator();
		while (it.hasNext()) {
			Node auxNode = (Node) it.next();
			if (!auxNode.isVisible()) {
				continue;
			}
			if (selectedNodes.containsKey(auxNode) == selected
					&& auxNode != creatingNode) {
				if (xyPlane && auxNode.intersects(p1, p2) || !xyPlane
						&& auxNode.intersects(p1, p2, b)) {
					auxNode.draw(view, g2d, b, detail);
					if (selected) {
						drawNodeHandles(auxNode, g2d, b, linew);
					}
				} else if (selected) {
					if (nodeInRect(auxNode, p1, p2)) {
						drawNodeHandles(auxNode, g2d, b, linew);
					}
				}
			}
		}
	}

	/**
	 * Sets the actions performed for a mouse button and key combination in a
	 * view.
	 * 
	 * @param button
	 *            the button column, 0 to 2.
	 * @param keys
	 *            the key row, 0 to 2.
	 * @param otherButtons
	 *            the ACTION_ flags to perform.
	 * @param view
	 *            specifies which view to apply this action to.
	 */
	public void setButtonAction(int button, int keys, int otherButtons,
			Component view) {
		PerViewData pvd = getViewData(view);
		setButtonAction2(button, keys, otherButtons, pvd);
	}

	/**
	 * Sets the actions performed for a mouse button and key combination in
	 * all views.
	 */
	public void setButtonAction(int button, int keys, int otherButtons) {
		PerViewData pvd;

		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			setButtonAction2(button, keys, otherButtons, pvd);
		}
	}

	protected void setButtonAction2(int button, int keys, int otherButtons,
			PerViewData pvd) {
		// reject conflicting action combinations
		if (((otherButtons & CREATE_) != 0 && (otherButtons & (ACTION_SELECT_ANY | ACTION_SELECT_TOGGLE)) != 0)
				|| ((otherButtons & ACTION_SELECT_ANY) != 0 && (otherButtons & ACTION_SELECT_TOGGLE) != 0)
				|| ((otherButtons & ACTION_CREATE_NODE) != 0 && (otherButtons & ACTION_CREATE_EDGE) != 0)) {
			System.err.println(xorDecode(""));
			return;
		}
		pvd.zoomSteps[button + keys * 3] = otherButtons;
	}

	/**
	 * Sets the actions for all nine button and key combinations of a view.
	 */
	public void setButtonActions(int[] values, Component view) {
		PerViewData pvd = getViewData(view);
		setButtonActions2(values, pvd);
	}

	/**
	 * Sets the actions for all nine button and key combinations of all views.
	 */
	public void setButtonActions(int[] values) {
		PerViewData pvd;

		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			setButtonActions2(values, pvd);
		}
	}

	protected void setButtonActions2(int[] values, PerViewData pvd) {
		for (int i = 0; i < 9; i++) {
			setButtonAction2(i % 3, i / 3, values[i], pvd);
		}
	}

	/**
	 * Sets the cursor for a specified canvas. This is useful for example if one
	 * is using a tool select menu.
	 * 
	 * @param cursor
	 *            specifies which cursor to show.
	 * @param view
	 *            specifies which view to apply this cursor to.
	 */
	public void setCursor(Cursor cursor, Component view) {
		PerViewData pvd = getViewData(view);
		setCursor2(cursor, pvd);
	}

	/**
	 * Sets the cursor for all canvases. This is useful for example if one is
	 * using a tool select menu.
	 * 
	 * @param cursor
	 *            specifies which cursor to show.
	 */
	public void setCursor(Cursor cursor) {
		PerViewData pvd;

		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			setCursor2(cursor, pvd);
		}
	}

	/**
	 * Actual setting of the cursor
	 * 
	 * @param cursor
	 *            the cursor to set
	 * @param pvd
	 *            the view data
	 */
	protected void setCursor2(Cursor cursor, PerViewData pvd) {
		pvd.view.setCursor(cursor);
	}

	/** Looks up the actions for the given modifier mask. */
	protected int getButtonAction(int buttonsDown, PerViewData pvd) {
		int ks1 = 0, ks2 = 0;

		if ((buttonsDown & 8) != 0) {
			ks1 = 1;
		} else if ((buttonsDown & 4) != 0) {
			ks1 = 2;
		}
		if ((buttonsDown & 1) != 0) {
			ks2 += 3;
		} else if ((buttonsDown & 2) != 0) {
			ks2 += 6;
		}
		return pvd.zoomSteps[ks1 + ks2];
	}

	private PopupObserver popupObserver = null;

	public void setPopupObserver(PopupObserver observer) {
		popupObserver = observer;
	}

	public void popup_(int x, int y, PerViewData pvd) {
		if (popupObserver == null) {
			return;
		}
		Node oldNode = findNodeAt(x, y, true, pvd);
		if (oldNode != null) {
			popupObserver.flglNodePopup(oldNode, pvd.view, x, y);
			return;
		}
		Edge oldEdge = findEdgeAt(x, y, pvd, null);
		if (oldEdge != null) {
			popupObserver.flglEdgePopup(oldEdge, pvd.view, x, y);
			return;
		}
		popupObserver.flglBackgroundPopup(pvd.view, x, y);
	}

	/**
	 * Attaches the open end of the pending edge to the node at the point and
	 * adds the edge. A self loop gets two bends so that it is visible.
	 */
	protected boolean attachEdgeEnd(int x, int y, PerViewData pvd) {
		Node newNode = findNodeAt(x, y, false, pvd);
		if (newNode != null) {
			if (pendingEdge.getHead() == null) {
				pendingEdge.setHead(newNode);
			} else {
				pendingEdge.setTail(newNode);
			}
			if (pendingEdge.getHead() == pendingEdge.getTail()
					&& pendingEdge.getNumBends() == 0) {
				DPoint3[] p = new DPoint3[2];
				DPoint3 loop1 = newNode.getPosition3();
				loop1.transform(pvd.viewTransform_);
				DPoint3 loop2 = new DPoint3(loop1);
				DDimension3 bb = newNode.getBoundingBox3();
				double wdiv2 = bb.width / 2.0 * PerViewData.getBaseScale(pvd);
				// keep the loop a minimum size
				if (wdiv2 < 10) {
					wdiv2 = 10;
				}
				double hdiv2 = (bb.height / 2.0) * PerViewData.getBaseScale(pvd) + wdiv2
						* 1.5;
				loop1.translate(-wdiv2, -hdiv2, 0);
				loop2.translate(wdiv2, -hdiv2, 0);

				loop1.transform(pvd.moveTransform_);
				loop2.transform(pvd.moveTransform_);

				p[0] = loop1;
				p[1] = loop2;
				pendingEdge.setBends(p);
			}
			addEdge(pendingEdge);
			lastView = null;
			repaint();
			pendingEdge = null;
			return true;
		}
		return false;
	}

	protected void addBendAt(int x, int y, PerViewData pvd) {
		DPoint3 p = new DPoint3(x, y, 0);
		p.transform(pvd.moveTransform_);
		pendingEdge.addBend(p);
		repaint();
	}

	/**
	 * Creates a new node at the given screen position and draws it in all
	 * views.
	 * 
	 * @param x
	 *            X coordinate in screen space.
	 * @param y
	 *            Y coordinate in screen space.
	 */
	protected boolean createNodeAt(int x, int y, PerViewData pvd) {
		// Clear the selection first.
		if (!selectedNodes.isEmpty() || !selectedEdges.isEmpty()) {
			clearNodeSelection();
			clearEdgeSelection();
			fireSelectionChanged(true);
			repaintImmediately();
		}
		zDepth = 0; // Always create in XY plane
		DPoint3 p = new DPoint3(x, y, zDepth);
		p.transform(pvd.moveTransform_);
		int index = graph.addNode(layoutFactory.newNode());
		creatingNode = graph.getNodeFromIndex(index);
		creatingNode.setPosition(p);

		DDimension size = creatingNode.getBoundingBox();
		if (scaledBounds) {
			size.width /= PerViewData.getBaseScale(pvd);
			size.height /= PerViewData.getBaseScale(pvd);
		}
		creatingNode.setBoundingBox(size.width, size.height);

		for (int i = 0; i < views.size(); i++) {
			PerViewData pvd2 = (PerViewData) views.get(i);
			Graphics2D gFront = pvd2.getGraphicsInternal_();
			if ((pvd2.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
				gFront.setColor(Color.black);
			}else {
				gFront.setColor(Color.white);
			}
			creatingNode.draw(pvd2.view, gFront, pvd2.viewTransform_, pvd2.mode);
			gFront.dispose();
		}

		return true;
	}

	protected boolean beginEdgeAt(int x, int y, PerViewData pvd) {
		// Clear the selection first.
		if (!selectedNodes.isEmpty() || !selectedEdges.isEmpty()) {
			unselectItems();
		}
		Node newNode;
		if ((newNode = findNodeAt(x, y, false, pvd)) != null) {
			pendingEdge = layoutFactory.newEdge(newNode, null, null);
			return true;
		}
		return false;
	}

	protected boolean insertBendAt(int x, int y, PerViewData pvd) {
		if (!selectedNodes.isEmpty() || !selectedEdges.isEmpty()) {
			unselectItems();
		}

		// Check if this point intersects an edge and if so add a bend where
		// needed.
		BendHitHolder hh = new BendHitHolder();
		Edge e;
		if ((e = findEdgeAt(x, y, pvd, hh)) != null) {
			if (!e.areAllowed(2)) {
				return false;
			}
			DPoint3 p = new DPoint3(x, y, 0);
			p.transform(pvd.moveTransform_);
			e.insertBend(p.x, p.y, p.z, hh.index);
			dragMode = MODE_MOVE_BEND;
			grabX = x;
			grabY = y;
			grabZ = 0; // assume XY Plane

			setEdgeSelected(e, true);
			bendIndex = hh.index;
			dragComponent = pvd.view;
			savedCursor = dragComponent.getCursor();
			dragComponent.setCursor(cursorFor(x, y));

			fireSelectionChanged(true);
			return true;
		}
		return false;
	}

	protected Component dragComponent;
	protected Cursor savedCursor;
	protected boolean dragStarted;

	protected void mousePressed(int x, int y, int modMasks, PerViewData pvd) {
		int i;
		dragMode = MODE_NONE;
		int fpx = (int) pvd.viewTransform_.scalex;
		fpx = fpx < 1 ? 1 : fpx;
		if (!selectedNodes.isEmpty() && (modMasks & ACTION_SELECT_ANY) != 0) {
			DPoint3 pos = new DPoint3();
			DDimension size = new DDimension();

			Iterator it = selectedNodes.keySet().iterator();
			while (it.hasNext() && dragMode == MODE_NONE) {
				Node node = (Node) it.next();
				if (!node.isVisible())
					continue;
				labelLength = node.getLabel().length();
				node.scaleBounds(pvd.viewTransform_, null);
				node.getPosition3(pos);
				node.getBoundingBox(size);
				pos.transform(pvd.viewTransform_);

				double wdiv2 = (size.width / 2.0)
						* PerViewData.getBaseScale(pvd);
				double hdiv2 = (size.height / 2.0)
						* PerViewData.getBaseScale(pvd);

				double xOffset = Math.abs(x - pos.x);
				double yOffset = Math.abs(y - pos.y);
				double deltaX = Math.abs(xOffset - wdiv2 - 1);
				double deltaY = Math.abs(yOffset - hdiv2 - 1);

				double maxDeltaX = Math.min(6.0 * fpx, wdiv2 * 0.75);
				double maxDeltaY = Math.min(6.0 * fpx, hdiv2 * 0.75);

				// corners scale both ways, edges scale one way, inside moves
				if (deltaX < 1.8 && node.areAllowed(ACTION_CREATE_NODE)) {
					if (deltaY < maxDeltaY) {
						dragMode = MODE_SCALE_BOTH;
					} else if (yOffset < hdiv2 + 1.8
							&& node.areAllowed(ACTION_CREATE_EDGE)) {
						dragMode = MODE_SCALE_X;
					}
				} else if (deltaY < 1.8 && node.areAllowed(ACTION_CREATE_NODE)) {
					if (deltaX < maxDeltaX) {
						dragMode = MODE_SCALE_BOTH;
					} else if (xOffset < wdiv2 + 1.8
							&& node.areAllowed(ACTION_CREATE_EDGE)) {
						dragMode = MODE_SCALE_Y;
					}
				} else if (xOffset < wdiv2 + 1.8 && yOffset < hdiv2 + 1.8
						&& node.areAllowed(4)) {
					dragMode = MODE_MOVE;
				}

				if (dragMode != MODE_NONE) {
					selectedObject = selectedNode = node;
				}
			}
			if (dragMode != MODE_NONE) {
				// Save Z depth
				DPoint3 z = selectedNode.getPosition3();
				z.transform(pvd.viewTransform_);
				this.zDepth = z.z;
				this.anchorX = z.x;
				this.anchorY = z.y;

				// Save state
				NodeIterator nodes = new NodeIterator(this);
				while (nodes.hasNext()) {
					Node nextNode = nodes.next();
					nextNode.saveState();
				}
				Enumeration edges = graph.getEdges();
				while (edges.hasMoreElements()) {
					Edge edge = (Edge) edges.nextElement();
					edge.saveState();
				}

				// Save position
				grabX = x;
				grabY = y;
				if (dragMode != MODE_MOVE) {
					selectedNode.getBoundingBox(size);
					grabHalfWidth = (size.width / 2.0)
							* PerViewData.getBaseScale(pvd);
					grabHalfHeight = (size.height / 2.0)
							* PerViewData.getBaseScale(pvd);
				}
				dragComponent = pvd.view;
				savedCursor = dragComponent.getCursor();
				dragComponent.setCursor(cursorFor(x, y));
				dragStarted = false;
			}
		}
		if (dragMode == MODE_NONE && !selectedEdges.isEmpty()
				&& (modMasks & ACTION_SELECT_ANY) != 0) {
			Iterator it = selectedEdges.keySet().iterator();
			DPoint3 start = new DPoint3();
			DPoint3 end = new DPoint3();
			DPoint3 bendPoint = new DPoint3();
			while (it.hasNext() && dragMode == MODE_NONE) {
				Edge edge = (Edge) it.next();
				edge.getEndPoints(start, end, pvd.viewTransform_, pvd.xyPlane_,
						fpx);
				if (edge.areAllowed(4)
						&& Math.abs(start.x - x) < 4 * fpx
						&& Math.abs(start.y - y) < 4 * fpx) {
					detachEdgeEnd(false, edge, pvd, x, y);
					return;
				} else if (edge.areAllowed(8)
						&& Math.abs(end.x - x) < 4 * fpx
						&& Math.abs(end.y - y) < 4 * fpx) {
					detachEdgeEnd(true, edge, pvd, x, y);
					return;
				} else {
					// Now check bends
					int n = edge.getNumBends();
					for (i = 0; i < n; i++) {
						edge.getBend(bendPoint, i);
						bendPoint.transform(pvd.viewTransform_);
						bendPoint.fit(fpx);
						double bendZ = bendPoint.z;
						if (Math.abs(bendPoint.x - x) < 4 * fpx
								&& Math.abs(bendPoint.y - y) < 4 * fpx) {
							dragMode = MODE_MOVE_BEND;
							grabX = x;
							grabY = y;
							grabZ = bendZ;
							clearNodeSelection();
							clearEdgeSelection();
							setEdgeSelected(edge, true);
							bendIndex = i;
							dragComponent = pvd.view;
							savedCursor = dragComponent.getCursor();
							dragComponent.setCursor(cursorFor(x, y));
							fireSelectionChanged(true);
							repaint();
							return;
						}
					}
				}
			}
		}
		if (dragMode == MODE_NONE) {
			boolean selectionChanged = false;
			Node oldNode = null;
			if ((modMasks & (ACTION_SELECT_NODE | ACTION_SELECT_ANOTHER_NODE)) != 0
					&& (oldNode = findNodeAt(x, y, true, pvd)) != null) {
				if ((modMasks & ACTION_SELECT_TOGGLE) == 0) {
					unselectItems();
					setNodeSelected(oldNode, true);
				} else {
					setNodeSelected(oldNode, !selectedNodes
							.containsKey(oldNode));
				}
				dragMode = MODE_NONE;
				selectionChanged = true;
				repaint();
			} else {
				Edge oldEdge = null;
				if ((modMasks & (ACTION_SELECT_EDGE | ACTION_SELECT_ANOTHER_EDGE)) != 0
						&& (oldEdge = findEdgeAt(x, y, pvd, null)) != null) {
					if ((modMasks & ACTION_SELECT_TOGGLE) == 0) {
						unselectItems();
						setEdgeSelected(oldEdge, true);
					} else {
						setEdgeSelected(oldEdge, !selectedEdges
								.containsKey(oldEdge));
					}
					selectionChanged = true;
					repaint();
				} else { // Start a rubberband selection
					if ((modMasks & ACTION_SELECT_TOGGLE) == 0)
						unselectItems();
					interactionState = STATE_RUBBER_BAND;
					repaint();
					pressX = x;
					pressY = y;
					dragX = -1;
				}
			}
			if (selectionChanged) {
				fireSelectionChanged(true);
			}
		} else {
			fireSelectionChanged(true);
		}
	}

	protected void detachEdgeEnd(boolean head, Edge edge, PerViewData pvd,
			int x, int y) {
		interactionState = STATE_MOVE_EDGE_END;
		pendingEdge = edge;
		removeEdge(pendingEdge);
		if (head) {
			pendingEdge.setTail(null);
		} else {
			pendingEdge.setHead(null);
		}
		fireSelectionChanged(true);
		repaintImmediately();
		drawPendingEdge(x, y, pvd, false);
	}

	protected Cursor cursorFor(int x, int y) {
		// Picks a resize cursor matching the drag mode and the side of the
		// node the point is on.
		int id = Cursor.MOVE_CURSOR;
		if (!dragStarted) {
			if (dragMode == MODE_SCALE_X) {
				if (x < anchorX)
					id = Cursor.W_RESIZE_CURSOR;
				else
					id = Cursor.E_RESIZE_CURSOR;
			} else if (dragMode == MODE_SCALE_Y) {
				if (y < anchorY)
					id = Cursor.N_RESIZE_CURSOR;
				else
					id = Cursor.S_RESIZE_CURSOR;
			} else if (dragMode == MODE_SCALE_BOTH) {
				if (x < anchorX) {
					if (y < anchorY)
						id = Cursor.NW_RESIZE_CURSOR;
					else
						id = Cursor.SW_RESIZE_CURSOR;
				} else {
					if (y < anchorY)
						id = Cursor.NE_RESIZE_CURSOR;
					else
						id = Cursor.SE_RESIZE_CURSOR;
				}
			}
		}
		return Cursor.getPredefinedCursor(id);
	}

	protected void dragNewNode(int x, int y, PerViewData pvd) {
		DPoint3 p = new DPoint3(x, y, zDepth);
		p.transform(pvd.moveTransform_);
		creatingNode.setPosition(p);
		for (int i = 0; i < views.size(); i++) {
			PerViewData pvd2 = (PerViewData) views.get(i);
			Graphics2D gFront = pvd2.getGraphicsInternal_();
			if ((pvd2.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
				gFront.setColor(Color.black);
			} else {
				gFront.setColor(Color.white);
			}			
			gFront.drawImage(pvd2.backImage_, 0, 0, null);
			creatingNode.draw(pvd2.view, gFront, pvd2.viewTransform_, pvd2.mode);
			gFront.dispose();
		}
	}

	// Record state for pend. edge repaint
	private int lastX = 0;
	private int lastY = 0;
	private PerViewData lastView = null;

	protected void drawPendingEdge(int x, int y, PerViewData pvd, boolean draw) {
		lastX = x;
		lastY = y;
		lastView = pvd;
		DPoint3 p = new DPoint3(x, y, zDepth);
		Graphics2D gFront = (Graphics2D) pvd.view.getGraphics();

		enableTextAntialias(gFront);
		DPoint3 result = pendingEdge.getEndPoint(p, pvd.xyPlane_,
				pvd.viewTransform_, gFront, pvd.mode);
		if ((pvd.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
			gFront.setColor(Color.black);
		} else {
			gFront.setColor(Color.white);
		}
		if (draw) {
			gFront.drawImage(pvd.backImage_, 0, 0, null);
		}
		gFront.drawLine(x, y, (int) result.x, (int) result.y);
		gFront.dispose();
	}

	protected void mouseDragged(int x, int y, PerViewData pvd) {
		// Start moving the selected node once the mouse is far enough from it.
		if (dragMode == MODE_NONE && selectedNode != null
				&& selectedNode.areAllowed(4)) {

			DPoint3 pos = selectedNode.getPosition3();
			pos.transform(pvd.viewTransform_);
			// Save position
			grabX = pos.x;
			grabY = pos.y;
			int dx = x - (int) grabX;
			int dy = y - (int) grabY;

			if (dx * dx + dy * dy > 64) // Need to move more than 8 pixels
			{
				dragMode = MODE_MOVE;
				dragStarted = true;
				// Save Z depth
				this.zDepth = pos.z;
				this.anchorX = pos.x;
				this.anchorY = pos.y;

				// Save state
				NodeIterator nodes = new NodeIterator(this);
				while (nodes.hasNext()) {
					Node nextNode = nodes.next();
					nextNode.saveState();
				}
				Enumeration edges = graph.getEdges();
				while (edges.hasMoreElements()) {
					Edge nextEdge = (Edge) edges.nextElement();
					nextEdge.saveState();
				}
				repaint();

				dragComponent = pvd.view;
				savedCursor = dragComponent.getCursor();
				dragComponent.setCursor(cursorFor(x, y));
			}
		}
		if (!dragStarted) { // Need to move a lot first otherwise no drag yet.
			if (dragMode == MODE_NONE) {
				return;
			}
			int dx = x - (int) grabX;
			int dy = y - (int) grabY;

			if (dx * dx + dy * dy <= 64) // Need to move more than 8 pixels
			{
				return;
			}
			dragStarted = true;
			pvd.view.setCursor(cursorFor(x, y));
		}
		if (dragMode == MODE_MOVE_BEND) {
			if (!selectedEdge.areAllowed(32))
				return;
			DPoint3 noPress = new DPoint3(x, y, grabZ);
			noPress.transform(pvd.moveTransform_);
			selectedEdge.setBend(bendIndex, noPress);
		} else if (dragMode == MODE_MOVE) {
			int dx = x - (int) grabX;
			int dy = y - (int) grabY;
			Iterator it = selectedNodes.keySet().iterator();
			while (it.hasNext()) {
				Node node = (Node) it.next();
				node.slide(pvd.moveTransform_, pvd.viewTransform_, dx, dy);
			}
			Enumeration edges = graph.getEdges();
			while (edges.hasMoreElements()) {
				Edge edge = (Edge) edges.nextElement();
				if (selectedNodes.containsKey(edge.getTail())
						&& selectedNodes.containsKey(edge.getHead())) {
					edge.slide(pvd.moveTransform_, pvd.viewTransform_, dx, dy);
				}
			}
		} else if (dragMode != MODE_NONE) {
			double xs = 1.0;
			double ys = 1.0;
			double xys = 1.0;
			if (dragMode == MODE_SCALE_BOTH) {
				xs = ys = xys = Math.max(Math.abs(x - anchorX) / grabHalfWidth,
						Math.abs(y - anchorY) / grabHalfHeight);
			} else if (dragMode == MODE_SCALE_Y) {
				ys = Math.abs(y - anchorY) / grabHalfHeight;
			} else if (dragMode == MODE_SCALE_X) {
				xs = Math.abs(x - anchorX) / grabHalfWidth;
			}
			Iterator it = selectedNodes.keySet().iterator();
			while (it.hasNext()) {
				Node node = (Node) it.next();
				node.scale(xs, ys, xys);
			}
		}
		redrawBuffers(true);
	}

	protected void updateRubberBand(int x, int y, PerViewData pvd) {
		dragX = x;
		dragY = y;

		drawRubberBand(pvd);
	}

	protected PerViewData getPrimaryData() {
		if (views.size() == 0) {
			return null;
		} else {
			return ((PerViewData) views.get(0));
		}
	}

	protected void refreshBounds(Graphics2D g2d) {
		PerViewData pvd = getPrimaryData();
		if (pvd != null)
			computeBounds(g2d, pvd.viewTransform_);
	}

	// Called with matrix m to give the new bounds of the graph
	protected void computeBounds(Graphics2D g2d, Matrix44 m) {
		if (g2d == null) {
			g2d = (Graphics2D) getViewData(null).view.getGraphics();
			if (g2d == null) {
				repaintNeeded = true;
				return;
			}
		}
		repaintNeeded = false;
		double oldMinX = minX, oldMinY = minY, oldMaxX = maxX, oldMaxY = maxY;
		minY = minX = 0.0;
		maxY = maxX = 1.0;
		NodeIterator nit = new NodeIterator(this);
		Node node = null;
		while (nit.hasNext()) {
			node = (Node) nit.next();
			if (node.isVisible()) {
				break;
			}
		}
		DPoint p = new DPoint();
		DDimension s = new DDimension();
		if (node != null) {
			if (m != null) {
				node.scaleBounds(m, g2d);
			}
			node.getPosition(p);
			node.getBoundingBox(s);
			minX = p.x - (s.width / 2.0);
			maxX = p.x + (s.width / 2.0);
			minY = p.y - (s.height / 2.0);
			maxY = p.y + (s.height / 2.0);
			while (nit.hasNext()) {
				node = (Node) nit.next();
				if (node.isVisible()) {
					if (m != null) {
						node.scaleBounds(m, g2d);
					}
					node.getPosition(p);
					node.getBoundingBox(s);
					double sx2 = s.width / 2.0;
					double sy2 = s.height / 2.0;
					if (p.x - sx2 < minX) {
						minX = p.x - sx2;
					}
					if (p.x + sx2 > maxX) {
						maxX = p.x + sx2;
					}
					if (p.y - sy2 < minY) {
						minY = p.y - sy2;
					}
					if (p.y + sy2 > maxY) {
						maxY = p.y + sy2;
					}
				}
				Node nextNode = (Node) graph.nextNode(node);
			}
		}

		graphWidth = maxX - minX;
		graphHeight = maxY - minY;

		if (use3dBounds == true) {
			double maximumX = Math.abs(maxY);
			if (Math.abs(minY) > maximumX) {
				maximumX = Math.abs(minY);
			}

			if (Math.abs(minX) > maximumX) {
				maximumX = Math.abs(minX);
			}

			if (Math.abs(maxX) > maximumX) {
				maximumX = Math.abs(maxX);
			}

			maxY = maximumX;
			maxX = maximumX;

			minY = -maximumX;
			minX = -maximumX;

			graphWidth = 2 * maximumX;
			graphHeight = 2 * maximumX;
		}

		if (maxX != oldMaxX || minX != oldMinX || maxY != oldMaxY
				|| minY != oldMinY) {
			refreshViews();
		}
	}

	private boolean use3dBounds;

	public void set3dBounds(boolean aState) {
		this.use3dBounds = aState;
	}

	public boolean get3dBounds(boolean aState) {
		return use3dBounds;
	}

	// Returns the visible node at the point, if any, preferring the one with
	// the smallest Manhattan distance to its center.
	protected Node findNodeAt(double xc, double yc, boolean includeGroups,
			PerViewData pvd) {
		Node min = null;
		DPoint3 p = new DPoint3();
		DDimension s = new DDimension();
		double mindist = (graphWidth + graphHeight)
				* PerViewData.getBaseScale(pvd) + 100000;
		NodeIterator nloop = new NodeIterator(this);
		while (nloop.hasNext()) {
			Node node = (Node) nloop.next();
			if (!node.isVisible()) {
				continue;
			}
			if (!includeGroups && node.isGroup()) {
				continue;
			}

			node.scaleBounds(pvd.viewTransform_, null);
			node.getPosition3(p);
			node.getBoundingBox(s);
			p.transform(pvd.viewTransform_);

			p.x = Math.abs(p.x - xc);
			p.y = Math.abs(p.y - yc);

			if (p.x < s.width / 2.0 * PerViewData.getBaseScale(pvd) + 1
					&& p.y < s.height / 2.0 * PerViewData.getBaseScale(pvd) + 1) {
				if (p.x + p.y < mindist) {
					mindist = p.x + p.y;
					min = node;
				}
			}
		}

		return min;
	}

	// Returns the edge at the point, if any.
	protected Edge findEdgeAt(double xc, double yc, PerViewData pvd,
			BendHitHolder hh) {
		Edge min = null;
		int type = -1;

		DPoint3 p1 = new DPoint3();
		DPoint3 p2 = new DPoint3();
		double mindist = graphWidth + graphHeight;

		int fpx = (int) pvd.viewTransform_.scalex;
		fpx = fpx < 1 ? 1 : fpx;

		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			if (!edge.isVisible()) {
				continue;
			}
			int n = edge.getNumBends();
			for (int i = 0; i <= n; i++) { // Segment i goes from bend i-1 to bend i
				if (i == 0) {
					edge.getTail().getPosition3(p1);
				} else {
					edge.getBend(p1, i - 1);
				}
				if (i == n) {
					edge.getHead().getPosition3(p2);
				} else {
					edge.getBend(p2, i);
				}

				p1.transform(pvd.viewTransform_);
				p1.fit(fpx);
				p2.transform(pvd.viewTransform_);
				p2.fit(fpx);

				if (i == 0) {
					p1 = edge.getTail().intersectWithLineTo(p2, true,
							pvd.viewTransform_, null, 0);
				}
				if (i == n) {
					p2 = edge.getHead().intersectWithLineTo(p1, true,
							pvd.viewTransform_, null, 0);
				}

				if ((xc >= p1.x - fpx && xc <= p2.x + fpx || xc >= p2.x - fpx
						&& xc <= p1.x + fpx)
						&& (yc >= p1.y - fpx && yc <= p2.y + fpx || yc >= p2.y
								- fpx
								&& yc <= p1.y + fpx)) {

					// Distance to the line through the segment; the bounds test
					// above keeps it near the segment.
					double dx = p2.x - p1.x;
					double dy = p2.y - p1.y;
					double dist;
					if (dx != 0 && dy != 0) {
						dist = Math.min(Math.abs(dx / dy * (yc - p1.y) + p1.x
								- xc), Math.abs(dy / dx * (xc - p1.x) + p1.y
								- yc));
					} else {
						dist = 0;
					}
					// Add extra bit to distance for selected edges
					if (isSelected(edge)) {
						dist += .2;
					}
					if (dist < 3 * fpx && dist < mindist) {
						mindist = dist;
						min = edge;
						type = i;

					}
				}
			}
		}
		if (hh != null) {
			hh.index = type;
		}
		return min;
	}

	// Redraws the selected layer over the back image in all views, used while
	// dragging.
	protected void redrawBuffers(boolean fast) {
		if (selectedNodes.isEmpty() && selectedEdges.isEmpty()) {
			return;
		}
		PerViewData pvd;
		for (int i = 0; i < views.size(); i++) {
			pvd = ((PerViewData) views.get(i));

			Edge.initColors(pvd.view.getBackground());
			Node.initColors(pvd.view.getBackground());

			Graphics2D gFront = pvd.getGraphicsInternal_();
			if (!fast) {
				gFront.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				gFront.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
						RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			}

			if ((pvd.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
				gFront.setColor(Color.black);
			} else {
				gFront.setColor(Color.white);
			}

			// draws background
			gFront.setPaintMode();
			gFront.drawImage(pvd.backImage_, 0, 0, null);

			boolean f = pvd.setLockFlag(fast);
			paintLayer(true, gFront, pvd, pvd.windowRect_);
			pvd.setLockFlag(f);
			gFront.dispose();
		}
	}

	// ******************** *********************
	// ************************************* GraphUpdate Interface
	// *************************************/
	// ******************** *********************/

	public double getScale(Component component) {
		return PerViewData.getBaseScale(getViewData(component));
	}

	public void update(boolean newScroll) {
		clearNodeSelection();
		clearEdgeSelection();
		interactionState = STATE_IDLE;
		if (newScroll) {
			firePositionChanged(0, 0, 0, false);
		}
		fireSelectionChanged(false);
		repaintViews(true);
	}

	// ******************** *********************
	// ************************************* Easy Access Methods
	// *************************************/
	// ******************** *********************/
	/**
	 * Returns the graph represented.
	 */
	public Graph getGraph() {
		return graph;
	}

	/**
	 * Copies the given graph into the graph of this layout and resets the
	 * views.
	 */
	public void setGraph(Graph graph) {
		this.graph.copy(graph); // copies into the existing graph
		update(true);
	}

	/**
	 * Deletes all items that can be deleted in the selection list.
	 */
	public void deleteSelected(boolean forceDeletion) {
		// with nothing selected, this removes the last bend of an edge being
		// moved, or cancels the move
		if (selectedNodes.isEmpty() && selectedEdges.isEmpty()) {
			if (interactionState == STATE_MOVE_EDGE_END) {
				if (pendingEdge.getNumBends() == 0) {
					interactionState = STATE_IDLE;
					pendingEdge = null;
					lastView = null;
					repaint();
				} else {
					pendingEdge.removeBend();
					repaintImmediately();
					drawPendingEdge(lastX, lastY, lastView, false);
				}
			}
			return;
		}
		boolean repaint = false;
		if (!selectedEdges.isEmpty()) {
			// Iterate over a copy, since removal changes the selection map
			Iterator it = new ArrayList(selectedEdges.keySet()).iterator();
			while (it.hasNext()) {
				Edge e = (Edge) it.next();
				if (e == selectedEdge && bendIndex >= 0
						&& e.areAllowed(16)) {
					e.removeBend(bendIndex);
					setEdgeSelected(e, false);
				} else if (e.areAllowed(1)) {
					removeEdge(e);
				}
			}
		}
		if (!selectedNodes.isEmpty()) {

			if (!forceDeletion) {
				boolean warn = false;
				Iterator it = selectedNodes.keySet().iterator();
				while (it.hasNext()) {
					Node node = (Node) it.next();
					if (node.isGroup()) {
						warn = true;
						break;
					}
				}
				if (warn) {
					return;
				}
			}
			// Collect first, removal from the hashmap during iteration would
			// fail
			Iterator it = selectedNodes.keySet().iterator();
			List list = new ArrayList();
			while (it.hasNext()) {
				Node node = (Node) it.next();
				if (node.areAllowed(8)) {
					if (node == selectedNode) {
						selectedNode = null;
					}
					if (node == selectedObject) {
						selectedObject = null;
					}
					list.add(node);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				Node node = (Node) list.get(i);
				removeNode(node);
			}
			repaint = true;
		}

		fireSelectionChanged(false);
		repaintViews(repaint);
	}

	/**
	 * Unselect all selected edges and nodes
	 */
	public void unselectItems() {
		if (selectedNodes.isEmpty() && selectedEdges.isEmpty()) {
			return;
		}
		clearNodeSelection();
		clearEdgeSelection();
		fireSelectionChanged(false);
		repaint();
	}

	/**
	 * Sets whether the bounding box of a newly created node is divided by the
	 * view scale.
	 */
	public void setScaledBounds(boolean scaledBounds) {
		this.scaledBounds = scaledBounds;
	}

	/**
	 * Gets the setting of the scaledBounds flag.
	 */
	public boolean getScaledBounds() {
		return scaledBounds;
	}

	public void setDirected(boolean directed) {
		graph.setDirected(directed);
		repaint();
	}

	protected void drawAxes(Graphics2D bg, PerViewData pvd) {
		if (!pvd.fitToWindow) {
			return;
		}
		FontMetrics fm = bg.getFontMetrics();
		if ((pvd.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
			bg.setColor(Color.black);
		}else {
			bg.setColor(Color.white);

		}
		DPoint3 aa = new DPoint3();
		aa.move(25.0, 0, 0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		int xorigin = pvd.x_ + 40;
		int yorigin = pvd.y_ + 40;
		bg
				.drawLine(xorigin, yorigin, xorigin + (int) aa.x, yorigin
						+ (int) aa.y);

		// draw the axis label
		aa.move(32.0, 0, 0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		String text = new String("");
		bg.drawString(text, xorigin + (int) (aa.x - fm.stringWidth(text) / 2.0),
				yorigin + (int) (aa.y + fm.getAscent() / 2.0));

		aa.move(0, 25.0, 0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		bg
				.drawLine(xorigin, yorigin, xorigin + (int) aa.x, yorigin
						+ (int) aa.y);
		aa.move(0, 32.0, 0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		text = new String("");
		bg.drawString(text, xorigin + (int) (aa.x - fm.stringWidth(text) / 2.0),
				yorigin + (int) (aa.y + fm.getAscent() / 2.0));

		aa.move(0, 0, 25.0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		bg
				.drawLine(xorigin, yorigin, xorigin + (int) aa.x, yorigin
						+ (int) aa.y);
		aa.move(0, 0, 32.0);
		aa.transform(pvd.rotzMatrix_);
		aa.transform(pvd.rotxMatrix_);
		text = new String("");

		bg.drawString(text, xorigin + (int) (aa.x - fm.stringWidth(text) / 2.0),
				yorigin + (int) (aa.y + fm.getAscent() / 2.0));
	}

	/**
	 * Gets the minimum and maximum points of the pixels that are drawn, using
	 * a Graphics object of the primary view.
	 */
	protected void getDrawBounds(DPoint p1, DPoint p2) {
		NodeIterator nit = new NodeIterator(this);
		boolean firstTime = true;
		DPoint np1 = new DPoint();
		DPoint np2 = new DPoint();
		DPoint3 np = new DPoint3();
		PerViewData pvd = getPrimaryData();
		while (nit.hasNext()) {
			Node node = (Node) nit.next();
			Graphics2D tempGraphics = (Graphics2D) pvd.view.getGraphics();
			enableTextAntialias(tempGraphics);
			node.getDrawBounds_(PerViewData.getBaseScale(pvd),
					pvd.viewTransform_, np1, np2, tempGraphics);
			if (firstTime) {
				firstTime = false;
				p1.move(np1);
				p2.move(np2);
			} else {
				p1.x = Math.min(p1.x, np1.x);
				p1.y = Math.max(p1.y, np1.y);
				p2.x = Math.min(p2.x, np2.x);
				p2.y = Math.max(p2.y, np2.y);
			}
		}

		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			if (!edge.isVisible()) {
				continue;
			}
			int n = edge.getNumBends();
			for (int i = 0; i < n; i++) {
				edge.getBend(np, i);
				np.transform(pvd.viewTransform_);
				if (firstTime) {
					firstTime = false;
					p1.move(np.x, np.x);
					p2.move(np.y, np.y);
				} else {
					p1.x = Math.min(p1.x, np.x);
					p1.y = Math.max(p1.y, np.x);
					p2.x = Math.min(p2.x, np.y);
					p2.y = Math.max(p2.y, np.y);
				}
			}
		}
		if (firstTime) {
			p1.move(0, 1);
			p2.move(0, 1);
		}
	}

	protected void drawRubberBand(PerViewData pvd) {
		int x, y, w, h;
		Graphics2D gFront = (Graphics2D) pvd.view.getGraphics();
		enableTextAntialias(gFront);
		if ((pvd.view.getBackground().getRGB() & 0xf0f0f0) != 0) {
			gFront.setColor(Color.black);
		} else {
			gFront.setColor(Color.white);
		}

		x = Math.min(pressX, dragX);
		y = Math.min(pressY, dragY);
		w = Math.abs(pressX - dragX);
		h = Math.abs(pressY - dragY);
		if (dragX != -1) {
			gFront.drawImage(pvd.backImage_, 0, 0, null);
			gFront.drawRect(x, y, w, h);
		}
		gFront.dispose();
	}

	protected void selectInRubberBand(PerViewData pvd) {
		if (dragX == -1) {
			return;
		}
		double minX = Math.min(pressX, dragX);
		double minY = Math.min(pressY, dragY);
		double maxX = Math.max(pressX, dragX);
		double maxY = Math.max(pressY, dragY);

		// nodes
		if ((selectionFilter & (ACTION_SELECT_NODES | ACTION_SELECT_TOGGLE_NODES)) != 0) {
			DPoint3 pos = new DPoint3();
			NodeIterator nloop = new NodeIterator(this);
			while (nloop.hasNext()) {
				Node node = nloop.next();
				node.getPosition3(pos);
				pos.transform(pvd.viewTransform_);
				if (pos.x >= minX && pos.x <= maxX && pos.y >= minY
						&& pos.y <= maxY) {
					setNodeSelected(node, true);
				}
			}
		}
		// edges
		if ((selectionFilter & (ACTION_SELECT_EDGES | ACTION_SELECT_TOGGLE_EDGES)) != 0) {
			Enumeration eloop = graph.getEdges();
			// note: if the graph is UNdirected, we only want to register each
			// edge ONCE!
			boolean dir = graph.isDirected();
			DPoint3 pos1 = new DPoint3();
			DPoint3 pos2 = new DPoint3();
			while (eloop.hasMoreElements()) {
				Edge edge = (Edge) eloop.nextElement();
				if (!dir && edge.getTail().getIndex() > edge.getHead().getIndex()) {
					continue;
				}
				edge.getTail().getPosition3(pos1);
				pos1.transform(pvd.viewTransform_);
				edge.getHead().getPosition3(pos2);
				pos2.transform(pvd.viewTransform_);
				if (pos1.x >= minX && pos1.x <= maxX && pos1.y >= minY
						&& pos1.y <= maxY && pos2.x >= minX && pos2.x <= maxX
						&& pos2.y >= minY && pos2.y <= maxY) {
					setEdgeSelected(edge, true);
				}
			}
		}

		fireSelectionChanged(true);
		repaint();
	}

	public void selectAllNodes() {
		NodeIterator nloop = new NodeIterator(this);
		while (nloop.hasNext()) {
			Node l = nloop.next();
			setNodeSelected(l, true);
		}
		fireSelectionChanged(false);
		repaint();
	}

	public void selectAll() {
		NodeIterator nloop = new NodeIterator(this);
		while (nloop.hasNext()) {
			Node l = nloop.next();
			setNodeSelected(l, true);
		}
		selectAllEdges();
	}

	public void selectAllEdges() {
		Edge edge;
		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			edge = (Edge) eloop.nextElement();
			setEdgeSelected(edge, true);
		}
		fireSelectionChanged(false);
		repaint();
	}

	/**
	 * Gets the horizontal spacing, used by various auto (organization)
	 * algorithms.
	 * 
	 * @return the horizontal spacing.
	 */
	public double getHSpacing() {
		return hSpacing;
	}

	/**
	 * Gets the vertical spacing, used by various auto (organization) algorithms.
	 * 
	 * @return the vertical spacing.
	 */
	public double getVSpacing() {
		return vSpacing;
	}

	/**
	 * Gets the current font.
	 * 
	 * @return the font.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the current font.
	 * 
	 * @param font
	 *            the font
	 */
	public void setFont(Font font) {
		this.font = font;
		repaint();
	}

	/**
	 * Specifies wireframe or solid view.
	 * 
	 * @param wireframe
	 *            set to wireframe view, else solid view.
	 * @param component
	 *            the component which to view.
	 */
	public void setWireframe(boolean wireframe, Component component) {
		getViewData(component).setLockFlag(wireframe);
	}

	/**
	 * Sets the drawing quality of a view.
	 * 
	 * @param quality
	 *            the quality
	 * @param component
	 *            the component which to view.
	 */
	public void setQuality(int quality, Component component) {
		getViewData(component).setMode(quality);
	}

	/**
	 * Deletes all edges bends from the graph.
	 */
	public void removeEdgeBends() {
		graph.removeEdgeBends();
		repaint();
	}

	// ******************** *********************
	// ************************************* Repaint Methods
	// *************************************/
	// ******************** *********************/

	protected PerViewData getViewData(Component component) {
		PerViewData primary = getPrimaryData();
		if (component == null) {
			if (primary != null) {
				return primary;
			}
			System.err.println(xorDecode(""));
			return null;
		}
		if (component instanceof LayoutView) {
			component = ((LayoutView) component).getDrawingComponent();
		}

		PerViewData pvd;
		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			if (pvd.view == component) {
				return pvd;
			}
		}
		System.err.println(xorDecode(""));
		return null;
	}

	/**
	 * Repaints all views without changing the graph bounds e.g. zooming.
	 */
	protected void repaint() {
		repaintViews(false);
	}

	protected void repaintViews(boolean repaintBounds) {
		if (repaintBounds) {
			repaintNeeded = true;
		}
		for (int i = 0; i < views.size(); i++) {
			PerViewData pvd = (PerViewData) views.get(i);
			pvd.view.repaint();
		}
	}

	protected void repaintImmediately() {
		repaintImmediately(false);
	}

	protected void repaintImmediately(boolean repaintBounds) {
		if (repaintBounds) {
			repaintNeeded = true;
		}
		for (int i = 0; i < views.size(); i++) {
			PerViewData pvd = (PerViewData) views.get(i);
			if (pvd.view instanceof JComponent) {
				((JComponent) pvd.view).paintImmediately(0, 0, ((JComponent) pvd.view).getWidth(),
						((JComponent) pvd.view).getHeight());
			} else {
				pvd.view.repaint();
			}
		}
	}

	// ******************** *********************
	// **************************** Position Tracking
	// *****************************/
	// ******************** *********************/

	public void addPositionListener(LayoutPositionListener l) {
		positionListeners.add(l);
	}

	public void removePositionListener(LayoutPositionListener l) {
		positionListeners.remove(l);
	}

	protected void firePositionChanged(double x, double y, double z,
			boolean onScreen) {
		LayoutPositionEvent evt = new LayoutPositionEvent();
		evt.mouseInWindow = onScreen;
		evt.mouseX = x;
		evt.mouseY = y;
		evt.mouseZ = z;
		evt.selectedNode = selectedNode;
		evt.selectedEdge = selectedEdge;

		Iterator iterator = positionListeners.iterator();
		while (iterator.hasNext()) {
			((LayoutPositionListener) iterator.next()).positionChanged(evt);
		}
	}

	// ******************** *********************
	// **************************** Double Click Observing
	// *****************************/
	// ******************** *********************/

	public void addDoubleClickObserver(LayoutDoubleClickObserver l) {
		doubleClickObservers.add(l);
	}

	public void removeDoubleClickObserver(LayoutDoubleClickObserver l) {
		doubleClickObservers.remove(l);
	}

	// ******************** *********************
	// **************************** Selection Observing
	// *****************************/
	// ******************** *********************/

	public void addSelectionObserver(LayoutSelectionObserver l) {
		selectionObservers.add(l);
	}

	public void removeSelectionObserver(LayoutSelectionObserver l) {
		selectionObservers.remove(l);
	}

	// ******************** *********************
	// **************************** Scroll Specific
	// *****************************/
	// ******************** *********************/

	/**
	 * Adds a scroll control to the layout.
	 */
	public void addScrollControl(ScrollControl sc, Component component) {
		PerViewData.getScrollElement(getViewData(component)).addScrollControl(
				sc);
	}

	/**
	 * Removes a scroll control from the layout.
	 */
	public void removeScrollControl(ScrollControl sc, Component component) {
		PerViewData.getScrollElement(getViewData(component))
				.removeScrollControl(sc);
	}

	/**
	 * Sets the view offsets of a view in graph units.
	 */
	public void setViewOffsets(double viewOffsetX, double viewOffsetY,
			Component component) {
		System.out.println(xorDecode(""));
		PerViewData pvd = getViewData(component);
		PerViewData.applyScrollOffset(pvd,
				-viewOffsetX * PerViewData.getBaseScale(pvd), viewOffsetY
						* PerViewData.getBaseScale(pvd));
		pvd.view.repaint();
	}

	protected void setScrollPosition(double position, double elasticity,
			Component component, ScrollControl sc) {
		PerViewData pvd = getViewData(component);
		PerViewData.getScrollElement(pvd).setPosition(position, elasticity, sc);
		pvd.offsetsSet_ = true;
	}

	/**
	 * Sets the view offsets as a fraction using the given anchor point e.g. 0.5
	 * is centered.
	 * 
	 * @param viewOffsetX
	 *            The horizontal offset from the center
	 * @param viewOffsetY
	 *            The vertical offset from the center
	 * @param anchorX
	 *            The anchor in the horizontal direction to use
	 * @param anchorY
	 *            The anchor in the vertical direction to use
	 * @param component
	 *            The view to set.
	 */
	public void setFractionalViewOffsets(double viewOffsetX,
			double viewOffsetY, double anchorX, double anchorY,
			Component component) {
		PerViewData pvd = getViewData(component);
		PerViewData.applyAnchoredOffset(pvd, -viewOffsetX
				* PerViewData.getBaseScale(pvd), viewOffsetY
				* PerViewData.getBaseScale(pvd), anchorX, anchorY);
		pvd.offsetsSet_ = true; // To prevent later override in paint
	}

	/**
	 * Gets the position of a graph point on the component/window as a
	 * fraction from 0 to 1. The view argument must be a Component that is
	 * registered.
	 * 
	 * @param graphX
	 *            The x component of the graph point
	 * @param graphY
	 *            The y component of the graph point
	 * @param component
	 *            The view to set.
	 */
	public DPoint getFractionalPosition(double graphX, double graphY,
			Component component) {
		PerViewData pvd = getViewData(component);
		DPoint3 point = new DPoint3(graphX, graphY, 0);
		point.transform(pvd.viewTransform_);
		point.x /= pvd.windowSize_.width;
		point.y /= pvd.windowSize_.height;
		return new DPoint(point.x, point.y);
	}

	/**
	 * Gets the graph point at a fractional position on the component/window.
	 * The view argument must be a Component that is registered.
	 * 
	 * @param graphX
	 *            The horizontal fraction
	 * @param graphY
	 *            The vertical fraction
	 * @param component
	 *            The view to use.
	 */
	public DPoint fromFractionalPosition(double graphX, double graphY,
			Component component) {
		PerViewData pvd = getViewData(component);
		DPoint3 point = new DPoint3(graphX * pvd.w_, graphY * pvd.h_, 0);
		point.transform(pvd.moveTransform_);
		return new DPoint(point.x, point.y);
	}

	/**
	 * Gets a size in graph units as a fraction of the window size. The view
	 * argument must be a Component that is registered.
	 */
	public DDimension getFractionalSize(double width, double height,
			Component component) {
		PerViewData pvd = getViewData(component);
		return new DDimension(width * PerViewData.getBaseScale(pvd) / pvd.windowSize_.width,
				height * PerViewData.getBaseScale(pvd) / pvd.windowSize_.height);
	}

	/**
	 * Gets the graph point at a screen position. The view argument must be a
	 * Component that is registered.
	 */
	public DPoint fromScreenPosition(double screenX, double screenY,
			Component component) {
		PerViewData pvd = getViewData(component);
		DPoint3 point = new DPoint3(screenX, screenY, 0);
		point.transform(pvd.moveTransform_);
		return new DPoint(point.x, point.y);
	}

	/**
	 * Gets whether this node lies inside the view, with its size weighted by
	 * the padding factor. The view argument must be a Component that is
	 * registered.
	 */
	public boolean isVisible(Node node, Component component, double padding) {
		DPoint fpos = getFractionalPosition(node.getX(), node.getY(), component);
		DDimension fsize = getFractionalSize(node.getWidth(), node.getHeight(),
				component);
		double fx = fsize.width * (padding - 0.5);
		double fy = fsize.height * (padding - 0.5);
		return fpos.x - fx > 0 && fpos.x + fx < 1 && fpos.y - fy > 0
				&& fpos.y + fy < 1;
	}

	public void addAngleControl(AngleControl ac, Component component) {
		PerViewData.getAngleElement(getViewData(component))
				.addAngleControl(ac);
	}

	public void removeAngleControl(AngleControl ac, Component component) {
		PerViewData.getAngleElement(getViewData(component))
				.removeAngleControl(ac);
	}

	public void addScaleControl(ScaleControl sc, Component component) {
		PerViewData.getScaleElement(getViewData(component)).addScaleControl(sc);
	}

	public void removeScaleControl(ScaleControl sc, Component component) {
		PerViewData.getScaleElement(getViewData(component))
				.removeScaleControl(sc);
	}

	/**
	 * Repaints a Layout. This simply calls the other Repaint method with the
	 * boolean set to true.
	 * 
	 * @param component
	 *            is the component to repaint. If it is null then it will repaint all
	 *            components.
	 * @param graphics
	 *            a Graphics2D to use for measuring graphics.
	 */
	public void Repaint(Component component, Graphics2D graphics) {
		Repaint(component, graphics, true);
	}

	/**
	 * Repaints the component passed in as an argument. If a null value is
	 * passed then all components attached to the Layout are repainted.
	 * 
	 * @param component
	 *            is the component to repaint. If it is <code>null</code> then it will
	 *            repaint all components.
	 * @param graphics
	 *            a Graphics2D to use for measuring graphics.
	 * @param recalculate
	 *            whether the graph bounds are recalculated.
	 */
	public void Repaint(Component component, Graphics2D graphics,
			boolean recalculate) {

		if (recalculate || repaintNeeded) {
			refreshBounds(graphics);
		}
		if (component != null) {
			PerViewData pvd = getViewData(component);
			graphics.setFont(component.getFont());
			paintOver(pvd, graphics);
		} else {
			repaint();
		}
	}

	private void refreshViews() {
		PerViewData pvd;
		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			PerViewData.applyResizeScroll(pvd);
		}
	}

	// ******************** *********************
	// ************************************* Other Methods
	// *************************************/
	// ******************** *********************/

	public String applyAlgorithm(GraphAlgorithm algorithm) {
		graph.pack(); // this is needed to ensure consistency in the edges
		Graphics2D g = (Graphics2D) getViewData(null).view.getGraphics();
		enableTextAntialias(g);
		refreshBounds(g);
		String string = algorithm.compute(graph, this);
		repaintViews(true);
		return string;
	}

	// ******************** *********************
	// ******************************* Clipboard
	// ***************************************/
	// ******************** *********************/

	public void copySelected() {
		repaintImmediately(true);
		clipboard.copySelected();
		repaint();
	}

	public void paste() {
		clipboard.paste();
		repaintViews(true);
	}

	public double getPrimaryScale() {
		PerViewData pvd = getPrimaryData();
		if (pvd == null) {
			return 1;
		}
		return PerViewData.getBaseScale(pvd);
	}

	/**
	 * Sets the layout factory for this layout.
	 * 
	 * @param factory
	 *            the new factory
	 */
	public void setLayoutFactory(LayoutFactory factory) {
		this.layoutFactory = factory;
	}

	/**
	 * Returns a point in graph coordinates from the given screen fraction.
	 */
	public DPoint3 screenFractionToGraph(double x, double y, Component view) {
		PerViewData pvd = getViewData(view);
		x *= pvd.windowSize_.width;
		y *= pvd.windowSize_.height;
		DPoint3 p = new DPoint3(x, y, 0);
		p.transform(pvd.moveTransform_);
		return p;
	}

	// ******************** *********************
	// ******************************* Fonting
	// ******************************************/
	// ******************** *********************/
	// ******************** *********************/
	/**
	 * Sets a flag to scale font size with a zoom.
	 * 
	 * @param fontScale
	 *            whether fonts are scaled.
	 */
	public void setFontScaled(boolean fontScale, Component component) {
		PerViewData pvd = getViewData(component);
		pvd.viewTransform_.setFontScaled(fontScale);
		pvd.view.repaint();
	}

	/**
	 * Sets a flag to scale font size with a zoom for all views.
	 * 
	 * @param fontScale
	 *            whether fonts are scaled.
	 */
	public void setFontScaled(boolean fontScale) {
		PerViewData pvd;
		for (int i = 0; i < views.size(); i++) {
			pvd = ((PerViewData) views.get(i));
			pvd.viewTransform_.setFontScaled(fontScale);
			pvd.view.repaint();
		}
	}

	public boolean getFontScaled() {
		return isFontScaledFor(getPrimaryData());
	}

	public boolean getFontScaled(Component component) {
		return isFontScaledFor(getViewData(component));
	}

	protected boolean isFontScaledFor(PerViewData pvd) {
		return pvd.viewTransform_.getFontScaled();
	}

	// ******************** *********************
	// ******************************* Selectioning
	// ******************************************/
	// ******************** *********************/
	// ******************** *********************/

	public void setAllowedNodeActions(int actions) {
		NodeIterator it = new NodeIterator(this);
		while (it.hasNext()) {
			Node node = it.next();
			node.setAllowedActions(actions);
		}
	}

	public void allowNodeActions(int actions) {
		NodeIterator it = new NodeIterator(this);
		while (it.hasNext()) {
			Node node = it.next();
			node.allowActions(actions);
		}
	}

	public void disallowNodeActions(int actions) {
		NodeIterator it = new NodeIterator(this);
		while (it.hasNext()) {
			Node node = it.next();
			node.disallowActions(actions);
		}
	}

	public void setAllowedEdgeActions(int actions) {
		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			edge.setAllowedActions(actions);
		}
	}

	public void allowEdgeActions(int actions) {
		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			edge.allowActions(actions);
		}
	}

	public void disallowEdgeActions(int actions) {
		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			edge.disallowActions(actions);
		}
	}

	/** The selected nodes, each mapped to SELECTED_MARKER. */
	protected HashMap selectedNodes = new HashMap();

	/**
	 * Selects or unselects a specific node. Selecting also changes
	 * selectedNode and selectedObject.
	 */
	public void setNodeSelected(Node node, boolean selected) {
		if (selected) {
			selectedNodes.put(node, SELECTED_MARKER);
			selectedObject = selectedNode = node;
			labelLength = node.getLabel().length();
		} else {
			selectedNodes.remove(node);
			if (this.selectedObject == node) {
				selectedObject = null;
			}
			if (this.selectedNode == node) {
				selectedNode = null;
			}
		}
	}

	protected void deselectNodes() {
		clearNodeSelection();
		fireSelectionChanged(false);
	}

	protected void clearNodeSelection() {
		selectedNodes.clear();
		if (selectedObject == selectedNode) {
			selectedObject = null;
		}
		selectedNode = null;
	}

	public void setSelectedNode(Node node) {
		clearNodeSelection();
		if (node != null) {
			setNodeSelected(node, true);
		}
		fireSelectionChanged(false);
		repaint();
	}

	public void setSelectedNodes(Node[] nodes) {
		clearNodeSelection();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				setNodeSelected(nodes[i], true);
			}
		}
		fireSelectionChanged(false);
		repaint();
	}

	public Node[] getSelectedNodes() {
		Node[] selection = new Node[selectedNodes.size()];
		Iterator it = selectedNodes.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Node node = (Node) it.next();
			selection[i] = node;
			i++;
		}
		return selection;
	}

	public Node getSelectedNode() {
		return selectedNode;
	}

	public boolean isSelected(Node node) {
		return selectedNodes.containsKey(node);
	}

	/**
	 * Returns the last selected node or edge.
	 */
	public Object getSelectedObject() {
		return selectedObject;
	}

	/** The selected edges, each mapped to SELECTED_MARKER. */
	protected HashMap selectedEdges = new HashMap();

	/**
	 * Selects or unselects a specific edge. Selecting also changes
	 * selectedEdge and selectedObject.
	 */
	public void setEdgeSelected(Edge edge, boolean selected) {
		if (selected) {
			selectedEdges.put(edge, SELECTED_MARKER);
			selectedObject = selectedEdge = edge;
		} else {
			selectedEdges.remove(edge);
			if (selectedEdge == edge) {
				selectedEdge = null;
			}
			if (selectedObject == edge) {
				selectedObject = null;
			}
		}
	}

	public void unselectAll() {
		clearNodeSelection();
		clearEdgeSelection();
		fireSelectionChanged(false);
	}

	public void unselectAllEdges() {
		clearEdgeSelection();
		fireSelectionChanged(false);
	}

	protected void clearEdgeSelection() {
		selectedEdges.clear();
		if (selectedObject == selectedEdge) {
			selectedObject = null;
		}
		selectedEdge = null;
	}

	public void setSelectedEdge(Edge edge) {
		clearEdgeSelection();
		if (edge != null) {
			setEdgeSelected(edge, true);
		}
		fireSelectionChanged(false);
		repaint();
	}

	public void setSelectedEdges(Edge[] edges) {
		clearEdgeSelection();
		if (edges != null) {
			for (int i = 0; i < edges.length; i++) {
				setEdgeSelected(edges[i], true);
			}
		}
		fireSelectionChanged(false);
		repaint();
	}

	public Edge[] getSelectedEdges() {
		Edge[] selection = new Edge[selectedEdges.size()];
		Iterator it = selectedEdges.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			selection[i] = edge;
			i++;
		}
		return selection;
	}

	public Edge getSelectedEdge() {
		return selectedEdge;
	}

	public boolean isSelected(Edge edge) {
		return selectedEdges.containsKey(edge);
	}

	/**
	 * Marker for use with selection arrays.
	 */
	protected static Object SELECTED_MARKER = new Object();

	/** Shapes reused when drawing handles. */
	protected static Line2D.Double scratchLine = new Line2D.Double();
	protected static Rectangle2D.Double scratchRect = new Rectangle2D.Double();
	private static Rectangle2D.Double scratchRectEdge = new Rectangle2D.Double();

	protected static void drawNodeHandles(Node node, Graphics2D gFront,
			Matrix44 transform, double adjust) {
		double sx = transform.scalex;
		double sy = transform.scaley;
		DPoint3 pos = node.getPosition3();
		pos.transform(transform);
		double width = node.getWidth();
		double height = node.getHeight();
		double x = Math.round(pos.x - (width * sx) / 2.0);
		double y = Math.round(pos.y - (height * sy) / 2.0);

		double rectWidth = Math.round(width * sx);
		double rectHeight = Math.round(height * sy);

		x += adjust;
		y += adjust;
		rectWidth -= 2 * adjust;
		rectHeight -= 2 * adjust;
		if (rectWidth < 1)
			rectWidth = 1;
		if (rectHeight < 1)
			rectHeight = 1;

		gFront.setColor(Color.red);
		scratchRect.setRect(x - 1, y - 1, rectWidth + 2, rectHeight + 2);
		gFront.draw(scratchRect);
		gFront.setColor(Color.black);
		scratchRect.setRect(x - 2, y - 2, rectWidth + 4, rectHeight + 4);
		gFront.draw(scratchRect);
		// Now draw the corner indicators
		int wl = (int) Math.min(6, rectWidth / 3.0 + 1);
		int hl = (int) Math.min(6, rectHeight / 3.0 + 1);
		scratchLine.setLine(x - 3, y - 3, x - 3 + wl, y - 3);
		gFront.draw(scratchLine);
		scratchLine.setLine(x - 3, y - 3, x - 3, y - 3 + hl);
		gFront.draw(scratchLine);
		scratchLine.setLine(x + rectWidth + 3, y - 3, x + rectWidth + 3 - wl,
				y - 3);
		gFront.draw(scratchLine);
		scratchLine.setLine(x + rectWidth + 3, y - 3, x + rectWidth + 3, y - 3
				+ hl);
		gFront.draw(scratchLine);
		scratchLine.setLine(x + rectWidth + 3, y + rectHeight + 3, x
				+ rectWidth + 3 - wl, y + rectHeight + 3);
		gFront.draw(scratchLine);
		scratchLine.setLine(x + rectWidth + 3, y + rectHeight + 3, x
				+ rectWidth + 3, y + rectHeight + 3 - hl);
		gFront.draw(scratchLine);
		scratchLine.setLine(x - 3, y + rectHeight + 3, x - 3 + wl, y
				+ rectHeight + 3);
		gFront.draw(scratchLine);
		scratchLine.setLine(x - 3, y + rectHeight + 3, x - 3, y + rectHeight
				+ 3 - hl);
		gFront.draw(scratchLine);
	}

	protected static void drawEdgeHandles(Edge edge, Graphics2D gFront,
			Matrix44 transform, boolean xyPlane, int type, double adjust) {
		int n = edge.getNumBends();
		Node hNode = edge.getHead();
		Node tNode = edge.getTail();

		DPoint3 hLine, tLine;
		if (n == 0) {
			hLine = hNode.getPosition3();
			tLine = tNode.getPosition3();
		} else {
			hLine = edge.getBend(0);
			tLine = edge.getBend(n - 1);
		}
		int fpx = (int) transform.scalex;
		fpx = fpx < 1 ? 1 : fpx;
		hLine.transform(transform);
		hLine.fit(fpx);
		tLine.transform(transform);
		tLine.fit(fpx);
		DPoint3 tHandle = tNode.intersectWithLineTo(hLine, xyPlane, transform,
				gFront, type);
		DPoint3 hHandle = hNode.intersectWithLineTo(tLine, xyPlane, transform,
				gFront, type);

		gFront.setColor(Color.red);
		// handle size grows with the scale, but not below one
		double w = transform.scalex < 1 ? 1 : transform.scalex;
		int hr = (int) (2 * w);
		int tr = (int) (3 * w);
		gFront.fillRect((int) tHandle.x - hr, (int) tHandle.y - hr, 2 * hr,
				2 * hr);
		if (hNode != tNode) {
			gFront.fillRect((int) hHandle.x - tr, (int) hHandle.y - tr, 2 * tr,
					2 * tr);
		}
		DPoint3 bend = new DPoint3();
		for (int i = 0; i < n; i++) {
			edge.getBend(bend, i);
			bend.transform(transform);
			gFront.fillRect((int) bend.x - hr, (int) bend.y - hr, 2 * hr, 2
					* hr);
		}
		gFront.setColor(Color.black);
		scratchRectEdge.setRect((int) tHandle.x - hr + adjust, (int) tHandle.y
				- hr + adjust, 2 * hr, 2 * hr);
		gFront.draw(scratchRectEdge);
		if (hNode != tNode) {
			scratchRectEdge.setRect((int) hHandle.x - tr + adjust, (int) hHandle.y
					- tr + adjust, 2 * tr, 2 * tr);
			gFront.draw(scratchRectEdge);
		}
		for (int i = 0; i < n; i++) {
			edge.getBend(hHandle, i);
			hHandle.transform(transform);
			scratchRectEdge.setRect((int) hHandle.x - hr + adjust, (int) hHandle.y
					- hr + adjust, 2 * hr, 2 * hr);
			gFront.draw(scratchRectEdge);
		}
	}

	/** Select parents and children */
	public static final int BOTH = 3;
	/** Select parents */
	public static final int PARENTS = 1;
	/** Select children */
	public static final int CHILDREN = 2;

	/**
	 * Select all nodes attached to already selected nodes.
	 * 
	 * @param connections
	 *            determines which connections are used for searching. Pass in
	 *            PARENTS, CHILDREN or BOTH
	 */
	public void selectAttached(int connections) {
		selectAttached(connections, false);
	}

	/**
	 * Select all nodes attached to already selected nodes.
	 * 
	 * @param connections
	 *            determines which connections are used for searching. Pass in
	 *            PARENTS, CHILDREN or BOTH
	 * @param endAtZero
	 *            if true, continues looping until no new nodes are found.
	 */
	public void selectAttached(int connections, boolean endAtZero) {
		boolean doPar = (connections & PARENTS) != 0;
		boolean doChild = (connections & CHILDREN) != 0;

		boolean foundnonzero;
		do // As long as we keep finding NEW nodes, keep adding
		{
			foundnonzero = false;
			Enumeration eloop = graph.getEdges();
			// Collect the nodes first so the selection doesn't change while
			// scanning
			HashMap map = new HashMap();
			while (eloop.hasMoreElements()) {
				Edge edge = (Edge) eloop.nextElement();
				// Skip edges that are hidden
				if (!edge.isVisible()) {
					continue;
				}
				Node head = edge.getHead();
				Node tail = edge.getTail();
				if (doPar && isSelected(head) && !isSelected(tail)) {
					map.put(tail, SELECTED_MARKER);
					foundnonzero = true;
				}
				if (doChild && isSelected(tail) && !isSelected(head)) {
					map.put(head, SELECTED_MARKER);
					foundnonzero = true;
				}
			}
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				setNodeSelected((Node) key, true);
			}
			if (!endAtZero) {
				foundnonzero = false; // only one pass
			}
		} while (foundnonzero);
		fireSelectionChanged(false);
		Repaint(null, null);
	}

	/**
	 * Removes the bends of all selected edges, or of all unselected edges.
	 */
	public void removeBends(boolean selectedOnly) {
		Enumeration eloop = graph.getEdges();
		while (eloop.hasMoreElements()) {
			Edge edge = (Edge) eloop.nextElement();
			if (isSelected(edge) == selectedOnly) {
				edge.setBends(new DPoint3[0]);
			}
		}
		Repaint(null, null);
	}

	/**
	 * This hides all selected or all unselected nodes.
	 */
	public void hideNodes(boolean onlySelected) {
		Node node = graph.firstNode();
		while (node != null) {
			if (onlySelected && isSelected(node))
				node.setHidden(true);
			else if (!onlySelected && !isSelected(node))
				node.setHidden(true);
			node = graph.nextNode(node);
		}
		if (onlySelected) {
			clearNodeSelection();
			fireSelectionChanged(false);
		}
		Repaint(null, null);
	}

	/**
	 * Shows all nodes, selected and unselected;
	 */
	public void showAllNodes() {
		Node node = graph.firstNode();
		while (node != null) {
			node.setHidden(false);
			node = graph.nextNode(node);
		}
		Repaint(null, null);
	}

	/**
	 * Informs all the double click observers that the given node was double
	 * clicked.
	 */
	protected void fireNodeDoubleClicked(Node node) {
		Iterator iterator = doubleClickObservers.iterator();
		while (iterator.hasNext()) {
			((LayoutDoubleClickObserver) iterator.next()).nodeDoubleClicked(
					node);
		}
	}

	/**
	 * Informs all the double click observers that the given edge was double
	 * clicked.
	 */
	protected void fireEdgeDoubleClicked(Edge edge) {
		Iterator iterator = doubleClickObservers.iterator();
		while (iterator.hasNext()) {
			((LayoutDoubleClickObserver) iterator.next()).edgeDoubleClicked(
					edge);
		}
	}

	/**
	 * Informs all the selection observers that the selection changed.
	 */
	protected void fireSelectionChanged(boolean rubberBand) {
		Iterator iterator = selectionObservers.iterator();
		while (iterator.hasNext()) {
			((LayoutSelectionObserver) iterator.next())
					.selectionsChanged(rubberBand);
		}
	}

	private boolean nodeInRect(Node node, DPoint3 p1, DPoint3 p2) {
		double linew = 3; // pixels
		double sx2 = node.getWidth() / 2 + linew;
		double xx = node.getX();
		if (!(xx + sx2 < p1.x || xx - sx2 > p2.x)) {
			double sy2 = node.getHeight() / 2 + linew;
			double yy = node.getY();
			if (!(yy + sy2 < p1.y || yy - sy2 > p2.y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the global scale from the size of a UI font and reapplies it to
	 * all views.
	 */
	public void setGlobalScale() {
		Font nodeFont = UIManager.getFont(xorDecode(""));
		double newScale = 1.0;
		if (nodeFont == null) {
			globalScale = 1.0;
		} else {
			newScale = nodeFont.deriveFont(12).getSize() / 12.0;
		}
		if (globalScale == newScale) {
			return;
		}
		globalScale = newScale;
		PerViewData pvd;
		for (int i = 0; i < views.size(); i++) {
			pvd = (PerViewData) views.get(i);
			PerViewData.applyReapplyScale(pvd);
		}
	}

	/**
	 * Releases the graph, the popup observer and some of the lists.
	 */
	public void clean() {
		graph = null;
		popupObserver = null;
		selectionObservers = null;
		doubleClickObservers = null;
		auxiliaryNodes = null;
	}

	// ******************** *********************
	// ********************** Non-Public Methods ************************
	// ******************** *********************

	private double globalScale = 1.0;

	static double getGlobalScale(Layout layout) {
		return layout.globalScale;
	}

	static void applyRenderingHints(Graphics2D g2d) {
		enableTextAntialias(g2d);
	}

	// Helper method for reflection
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static boolean isBusy(Layout layout) {
		return layout.busy;
	}

	private boolean busy;

	static boolean setBusy(Layout layout, boolean newB) {
		layout.busy = newB;
		return newB;
	}

	/** Cached class. Initialized the first time it is retrieved. */
	static Class renderingHintsClass;
	/** Cached class. Initialized the first time it is retrieved. */
	static Class frameClass;
	/** Cached class. Initialized the first time it is retrieved. */
	static Class dialogClass;
	/** Cached class. Initialized the first time it is retrieved. */
	static Class windowClass;

	private static String xorDecode(String p_string) {
		char[] chars = p_string.toCharArray();
		for (int xx = 0, n = chars.length; xx < n; xx++) {
			int key;
			switch (xx % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 40;
				break;
			}
			chars[xx] = (char) (chars[xx] ^ key);
		}
		return new String(chars);
	}

	public static class PerViewData {

		public JComponent view;
		public PerViewData next;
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
		public PerViewData (Layout layout) {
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
			scaleElement = new PerViewScaleElement(this);
			scrollElement = new PerViewScrollElement(this);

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
		final static void applyRotation (PerViewData view, double x, double y) {
			view.setRotation(x,y);
		}
	
		final static void applyResizeScroll (PerViewData view) {
			view.resizeScroll();
		}
	
		final static void applyScrollOffset(PerViewData view, double x, double y) {
			view.setScrollOffset(x, y);
		}
	
		final static void applyAnchoredOffset(PerViewData view, double x, double y, double aX, double aY) {
			view.setAnchoredOffset(x, y, aX, aY);
		}
	
		final static void applyReapplyScale(PerViewData view) {
			view.reapplyScale();
		}

		final static ScaleElement getScaleElement(PerViewData view) {
			return view.scaleElement;
		}

		final static ScrollElement getScrollElement(PerViewData view) {
			return view.scrollElement;
		}

		final static AngleElement getAngleElement(PerViewData view) {
			return view.angleElement;
		}
	
		final static void applyScale(PerViewData view, double base) {
			view.setScale(base);
		}

		final static double getBaseScale(PerViewData view) {
			return view.baseScale;
		}
	}

	/**
	 **
	 ** Additional information stored with page ranges during printing
	 **
	 **/
	public static class PrintData extends PrintPreviewPanel$MultiPageData {
	    Matrix44 viewMatrix = new Matrix44();
	    Matrix44 inverseMatrix = new Matrix44();
	    public double lineWidth;
    
	    /**
	     * All arguments pass unchanged to the base class. Matrices stay as newly built and lineWidth
	     * stays 0.
	     */
	    public PrintData (Component component, double paperWidth, double paperHeight,
				     double marginL, double marginT,
				     double marginR, double marginB,
				     double displayDPI, double xResolution,
				     boolean letterhead, int first, int last) {
	
		super(component, paperWidth, paperHeight, marginL, marginT, marginR, marginB,
		      displayDPI, xResolution, letterhead, first, last);
	    }
	}

	/**
	 **
	 ** Popup within LGL window client
	 **
	 **/
	public interface PopupObserver {
		/**
		 * Called for a popup on a node, with the component and x, y.
		 */
		public void flglNodePopup (Node node, Component comp, int x, int y);
		public void flglEdgePopup (Edge edge, Component comp, int x, int y);
		public void flglBackgroundPopup (Component comp, int x, int y);
	}
}
