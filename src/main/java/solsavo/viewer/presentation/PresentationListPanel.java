/*
 * Paints a scrollable row or column of list cells, reading every size, flag, colour and per-item
 * array through static accessors of BasicPresentationListView. paintComponent clears the panel and
 * walks the visible indices. For each one it draws the node box, an optional content box with its
 * connecting arrow, the link nodes, the clipped label, the index label and the link lines that
 * chain neighbouring cells. After the loop it paints the held-back selection edge marker and the
 * scroll indicators. The helper methods build frames, bars and arrows from filled rectangles whose
 * thickness is the view's inner gap, and setBounds asks the view to relayout on every bounds
 * change.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import javax.swing.JPanel;

/**
 * Keeps no drawing state besides the view reference and the shared class cache, so every metric is
 * read again from the view at each use and a layout change shows up on the next paint.
 */
class PresentationListPanel extends JPanel
{
	/**
	 * Source of all geometry, flags and item arrays used while painting; it is set once in the
	 * constructor and never replaced.
	 */
	private final BasicPresentationListView view;

	public PresentationListPanel ( BasicPresentationListView view, boolean isDoubleBuffered )
	{
		// Passes the double-buffering choice straight to JPanel.
		super ( isDoubleBuffered );
		this.view = view;
	}

	public void paintComponent ( Graphics g )
	{
		// The Graphics2D cast is needed for rendering hints, Shape fills and the float string
		// bounds below; Swing hands paintComponent a Graphics2D.
		final Graphics2D g2 = (Graphics2D) g;
		// optional rendering hint, looked up by reflection so missing classes or fields are ignored
		try { g2.setRenderingHint ( (RenderingHints.Key) ( lookupClass == null ? ( lookupClass = loadClass ( decodeString ( "" ) ) ) : lookupClass ).getField ( decodeString ( "" ) ).get ( null ), ( lookupClass == null ? ( lookupClass = loadClass ( decodeString ( "" ) ) ) : lookupClass ).getField ( decodeString ( "" ) ).get ( null ) ); } catch ( final Throwable e ) { }
		// Antialiasing softens the edges of the fractional rectangles and triangles built by the
		// double-based line and arrow helpers.
		g2.setRenderingHint (  RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON );
		
		final int w = getWidth ();
		final int h = getHeight ();
		
		g2.setColor ( Color.white );
		// The whole panel is cleared to white on every paint because super.paintComponent is not
		// called to clear it.
		g2.fillRect ( 0, 0, w, h );
		
		// The font is scaled by the view before fm is taken, so every width and ascent measured
		// below matches the text that is drawn.
		g2.setFont ( BasicPresentationListView.scaleFontFor ( view, g2.getFont () ) );
		final FontMetrics fm = g2.getFontMetrics ();
		
		final int lm = BasicPresentationListView.getLinkMargin ( view ) * 2;
		// Labels sit in the content box when the accessory is enabled, so their width limit comes
		// from the object width; otherwise it comes from the cell width.
		final int labelWidth = ( BasicPresentationListView.isAccessoryEnabled ( view ) ) ? BasicPresentationListView.getObjectWidth ( view ) : BasicPresentationListView.getCellWidth ( view );
		// Padding and inner gap are removed from both sides; for example labelWidth 100, padding 4
		// and inner gap 2 give 100 - (4 + 2) * 2 = 88.
		final int maxWidth = labelWidth - ( BasicPresentationListView.getPadding ( view ) + BasicPresentationListView.getInnerGap ( view ) ) * 2;
		// Width of the decoded marker string that is appended to cut labels and drawn as the
		// scroll indicators; it is measured once per paint.
		final int dwidth = (int) fm.getStringBounds ( decodeString ( "" ), g2 ).getWidth ();
		// The selected item's edge strip is kept here and painted after the loop, so it lies on
		// top of the cells drawn after it.
		Rectangle errorCell = null;
		
		// Runs from the scroll offset over the visible count and stops early at the item count;
		// with offset 3, visible 5 and 6 items, i takes 3, 4 and 5. Per-item arrays are read at i
		// minus the offset, so they hold only the visible window.
		for (int i = BasicPresentationListView.getScrollOffset ( view ); i < BasicPresentationListView.getScrollOffset ( view ) + BasicPresentationListView.getVisibleCount ( view ) && i < BasicPresentationListView.getItemCount ( view ); i++)
		{
			// cell is the item's whole slot and is used below for the lines between cells, while
			// boundedBox is the node rectangle inside it.
			final Rectangle cell = view.getElementRect_ ( i );
			final Rectangle boundedBox = view.getNodeRect_ ( i );
			
			// fill node background
			g2.setColor ( BasicPresentationListView.getSelectionColor () );
			// The background fill comes first so the frame drawn next covers its border.
			g2.fill ( boundedBox );
			
			// draw main shape
			final boolean isSelected = i == BasicPresentationListView.getSelectedIndexOf ( view ) && ( BasicPresentationListView.getSelectionTypeOf ( view ) == 1 || ! BasicPresentationListView.isAccessoryEnabled ( view ) );
			// Thin separator bars are drawn inside the node, one node size plus two link spacings
			// in from the inner gap. Both appear when back links are shown; otherwise only the
			// left one appears in vertical mode and only the right one in horizontal mode.
			if (BasicPresentationListView.isShowLinked ( view ) && ! BasicPresentationListView.isToggleTwoState ( view ))
			{
				g2.setColor ( Color.black );
				if (BasicPresentationListView.isBackLinksShown ( view ) || BasicPresentationListView.isVertical ( view )) g2.fillRect ( boundedBox.x + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getNodeSize ( view ) + BasicPresentationListView.getLinkSpacing ( view ) * 2, boundedBox.y, BasicPresentationListView.getThinGap ( view ), boundedBox.height );
				if (BasicPresentationListView.isBackLinksShown ( view ) || ! BasicPresentationListView.isVertical ( view )) g2.fillRect ( (int) boundedBox.getMaxX () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getNodeSize ( view ) - BasicPresentationListView.getLinkSpacing ( view ) * 2 - BasicPresentationListView.getThinGap ( view ), boundedBox.y, BasicPresentationListView.getThinGap ( view ), boundedBox.height );
			}
			g2.setColor ( ( isSelected ) ? BasicPresentationListView.getErrorColor () : Color.black );
			// The frame is inner-gap thick and drawn over the background; the error colour marks a
			// selected node.
			fillFrame ( g2, boundedBox, BasicPresentationListView.getInnerGap ( view ) );
			if (isSelected)
			{
				g2.setColor ( Color.black );
				// For a selected node, thin black outlines are added just outside and just inside
				// the coloured frame.
				drawOutlinedFrame ( g2, boundedBox, BasicPresentationListView.getInnerGap ( view ), BasicPresentationListView.getThinGap ( view ) );
			}
			// Only one index can match the selected index, so errorCell holds at most one strip,
			// and only when links are not shown.
			if (isSelected && ! BasicPresentationListView.isShowLinked ( view )) errorCell = getEdgeRect ( boundedBox, BasicPresentationListView.getInnerGap ( view ) );
			
			// draw content shape
			final Rectangle boundedContent = view.getObjectNodeRect_ ( i );
			// The content box is drawn only when the accessory is on and this item's expanded flag
			// (offset-relative) is set.
			if (BasicPresentationListView.isAccessoryEnabled ( view ) && BasicPresentationListView.getItemExpandedFlags ( view )[i - BasicPresentationListView.getScrollOffset ( view )])
			{
				g2.setColor ( BasicPresentationListView.getLinkColor () );
				g2.fill ( boundedContent );
				g2.setColor ( ( i == BasicPresentationListView.getSelectedIndexOf ( view ) && BasicPresentationListView.getSelectionTypeOf ( view ) == 0 ) ? BasicPresentationListView.getErrorColor () : Color.black );
				// The content box uses the same frame scheme as the node, with selection type 0
				// choosing it as the selected box.
				fillFrame ( g2, boundedContent, BasicPresentationListView.getInnerGap ( view ) );
				if (i == BasicPresentationListView.getSelectedIndexOf ( view ) && BasicPresentationListView.getSelectionTypeOf ( view ) == 0)
				{
					g2.setColor ( Color.black );
					drawOutlinedFrame ( g2, boundedContent, BasicPresentationListView.getInnerGap ( view ), BasicPresentationListView.getThinGap ( view ) );
				}
				g2.setColor ( Color.black );
				
				// draw link (connected/one-ended link)
				if (! BasicPresentationListView.isToggleOneState ( view ))
				{
					// With links shown, no back links and not two-state, the link starts at the
					// centre of the left link node: min x + inner gap + link spacing + half a node
					// size. In every other case it starts at the box centre.
					final double startX = (BasicPresentationListView.isShowLinked ( view ) && ! BasicPresentationListView.isBackLinksShown ( view ) && ! BasicPresentationListView.isToggleTwoState ( view )) ? boundedBox.getMinX () + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getLinkSpacing ( view ) + BasicPresentationListView.getNodeSize ( view ) / 2.0 : boundedBox.getCenterX ();
										
					// In vertical mode the arrow runs sideways from the node's right edge to the
					// content box at the node's mid height; otherwise it runs up or down from the
					// node top to the content bottom. The helper picks the arrow direction by
					// comparing its two ends.
					if (BasicPresentationListView.isVertical ( view )) drawHorizontalArrow ( g2, boundedBox.getCenterY (), boundedBox.getMaxX (), boundedContent.x ); else drawVerticalArrow ( g2, startX, boundedBox.y, boundedContent.getMaxY () );
										
					if (BasicPresentationListView.isAccessoryEnabled ( view ) && ! BasicPresentationListView.isToggleTwoState ( view ))
					{
						// This stub joins the arrow back to the node's link dot (or centre), so
						// the line appears to leave the dot rather than the box edge.
						if (BasicPresentationListView.isVertical ( view )) fillHorizontalLine ( g2, boundedBox.getCenterY (), (BasicPresentationListView.isShowLinked ( view )) ? boundedBox.getMaxX () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getLinkSpacing ( view ) : boundedBox.getCenterX (), boundedBox.getMaxX () ); else fillVerticalLine ( g2, startX, boundedBox.getCenterY (), boundedBox.y );
					}
				}
			}

			// draw links
			g2.setColor ( Color.black );
			if (BasicPresentationListView.isAccessoryEnabled ( view ) && ! BasicPresentationListView.isToggleTwoState ( view ))
			{
				// Link nodes are squares of node size, centred on the node box's mid height.
				final double ny = boundedBox.getCenterY () - BasicPresentationListView.getNodeSize ( view ) / 2.0;
				// Picks the dot's x: centred when links are hidden; under the content centre when
				// one-state; centred when back links are shown; otherwise at the right inner side
				// in vertical mode and at the left inner side in horizontal mode.
				final double nx = (! BasicPresentationListView.isShowLinked ( view )) ? boundedBox.getCenterX () - BasicPresentationListView.getNodeSize ( view ) / 2.0 : ((BasicPresentationListView.isToggleOneState ( view )) ? boundedContent.getCenterX () - BasicPresentationListView.getNodeSize ( view ) / 2.0 : ((BasicPresentationListView.isBackLinksShown ( view )) ? boundedBox.getCenterX () - BasicPresentationListView.getNodeSize ( view ) / 2.0 : ((BasicPresentationListView.isVertical ( view )) ? boundedBox.getMaxX () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getLinkSpacing ( view ) - BasicPresentationListView.getNodeSize ( view ) : boundedBox.getMinX () + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getLinkSpacing ( view ))));
				final Rectangle2D.Double node = new Rectangle2D.Double ( nx, ny, BasicPresentationListView.getNodeSize ( view ), BasicPresentationListView.getNodeSize ( view ) );
				
				// In one-state mode an expanded item's dot is left unfilled.
				if (! (BasicPresentationListView.isToggleOneState ( view ) && BasicPresentationListView.getItemExpandedFlags ( view )[i - BasicPresentationListView.getScrollOffset ( view )])) g2.fill ( node );
				
				if (BasicPresentationListView.isShowLinked ( view ))
				{
					if (BasicPresentationListView.isBackLinksShown ( view ) || BasicPresentationListView.isVertical ( view ))
					{
						// The same rectangle object is moved and filled again, giving left and
						// right dots without new allocations.
						node.x = boundedBox.x + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getLinkSpacing ( view );
						// In horizontal mode the dot's y comes from getLinkStartX, so these
						// accessor values act as a cross-axis coordinate that depends on the
						// orientation.
						node.y = (BasicPresentationListView.isVertical ( view )) ? ny : (double) ( BasicPresentationListView.getLinkStartX ( view ) - BasicPresentationListView.getNodeSize ( view ) / 2.0 );
					
						g2.fill ( node );
					}
					if (BasicPresentationListView.isBackLinksShown ( view ) || ! BasicPresentationListView.isVertical ( view ))
					{
						node.x = boundedBox.getMaxX () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getLinkSpacing ( view ) - BasicPresentationListView.getNodeSize ( view );
						node.y = (BasicPresentationListView.isVertical ( view )) ? ny : (double) ( BasicPresentationListView.getLinkEndX ( view ) - BasicPresentationListView.getNodeSize ( view ) / 2.0 );
					
						g2.fill ( node );
					}
					if (BasicPresentationListView.isVertical ( view ))
					{
						// Half-lines join the dots to the cell edges; the first item gets its
						// incoming half only when isStartLinkToEnd is set, and the last item gets
						// its outgoing half only when isEndLinkToStart is set. For example, with 4
						// items, i = 3 draws the end half only under that flag.
						if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i > 0 )) fillVerticalLine ( g2, BasicPresentationListView.getLinkStartX ( view ), boundedBox.y, boundedBox.getCenterY () );
						if (BasicPresentationListView.isEndLinkToStart ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1) fillVerticalLine ( g2, BasicPresentationListView.getLinkEndX ( view ), boundedBox.getMaxY (), boundedBox.getCenterY () );
					}
					else
					{
						// Same rule as the vertical case, with the lines lying along the row from
						// the box edges to the inner dot positions.
						if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i > 0 )) fillHorizontalLine ( g2, BasicPresentationListView.getLinkStartX ( view ), boundedBox.x, boundedBox.x + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getLinkSpacing ( view ) );
						if (BasicPresentationListView.isEndLinkToStart ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1) fillHorizontalLine ( g2, BasicPresentationListView.getLinkEndX ( view ), boundedBox.getMaxX (), boundedBox.getMaxX () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getLinkSpacing ( view ) );
					}
				}
			}
			
			// flagged items get a red label
			if (BasicPresentationListView.getItemSelectableFlags ( view )[i - BasicPresentationListView.getScrollOffset ( view )]) g2.setColor ( Color.red );
			
			// draw label/text
			String label = BasicPresentationListView.getItemNames ( view )[i - BasicPresentationListView.getScrollOffset ( view )];
			// A null name draws no label, and the index label below is still drawn.
			if (label != null)
			{
				RectangularShape bound = fm.getStringBounds ( label, g2 );
				// A label is cut only when its full width exceeds maxWidth, and the cut keeps room
				// for the marker string.
				if (bound.getWidth () > maxWidth)
				{
					int j;
					// Finds the first prefix whose width plus the marker width exceeds maxWidth,
					// then steps back one. For example, with maxWidth 88 and marker width 12, if
					// the 10-character prefix is 80 wide, 80 + 12 > 88, so j becomes 9. If no
					// prefix overflows, j ends at the label length.
					for (j = 0; j < label.length (); j++) if (fm.getStringBounds ( label.substring ( 0, j ), g2 ).getWidth () + dwidth > maxWidth)
					{
						j--;
						break;
					}
					// When not even one character fits (j is 0 or -1), the label becomes the
					// marker alone if that fits, or empty otherwise.
					if (j > 0) label = new StringBuffer ().append ( label.substring ( 0, j )).append ( decodeString ( "" ) ).toString (); else if (dwidth <= maxWidth) label = decodeString ( "" ); else label = "";
					// The bounds are measured again so that centring uses the cut text.
					bound = fm.getStringBounds ( label, g2 );
				}
				final Rectangle box = (BasicPresentationListView.isAccessoryEnabled ( view )) ? boundedContent : boundedBox;
				// Centred horizontally in the content or node box; the baseline sits below the
				// frame and padding by one ascent.
				g2.drawString ( label, box.x + (box.width - (int) bound.getWidth ()) / 2, box.y + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getPadding ( view ) + fm.getAscent () );
			}

			// draw numbers
			g2.setColor ( Color.black );
			
			String indexLabel;
			if (BasicPresentationListView.isShowLinked ( view ))
			{
				// With links and a header, item 0 is the header cell and the other items are
				// numbered i - 1, so the first real item shows 0.
				if (i == 0 && BasicPresentationListView.isHeaderShown ( view ))
				{
					if (! BasicPresentationListView.isVertical ( view ))
					{	
						int idx;
						// Takes the first display label that fits within the cell width minus both
						// paddings, and falls back to the last entry if none fits. For example,
						// widths 120, 60 and 30 with cell width 80 and padding 4 give a limit of
						// 72 and choose the second label.
						for (idx = 0; idx < BasicPresentationListView.getDisplayLabels ().length - 1; idx++) if (fm.getStringBounds ( BasicPresentationListView.getDisplayLabels ()[idx], g2 ).getWidth () <= BasicPresentationListView.getCellWidth ( view ) - BasicPresentationListView.getPadding ( view ) * 2) break;
						indexLabel = BasicPresentationListView.getDisplayLabels ()[idx];
					}
					else indexLabel = "";
				}
				else indexLabel = String.valueOf ( (BasicPresentationListView.isHeaderShown ( view )) ? i - 1 : i );
			}
			else indexLabel = String.valueOf ( i );
			
			final RectangularShape b = fm.getStringBounds ( indexLabel, g2 );
			// In vertical mode the baseline value is an x coordinate and the number is
			// right-aligned just left of it, level with the label; in horizontal mode the number
			// is centred under the node, below the baseline.
			if (BasicPresentationListView.isVertical ( view )) g2.drawString ( indexLabel, BasicPresentationListView.getBaseline ( view ) - (int) b.getWidth () - BasicPresentationListView.getPadding ( view ), boundedBox.y + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getPadding ( view ) + fm.getAscent () );
			else g2.drawString ( indexLabel, boundedBox.x + (boundedBox.width - (int) b.getWidth ()) / 2, BasicPresentationListView.getBaseline ( view ) + fm.getAscent () + BasicPresentationListView.getPadding ( view ) );
			
			// draw object node connection
			if (BasicPresentationListView.isShowLinked ( view ))
			{
				if (BasicPresentationListView.isVertical ( view ))
				{
					// front and back span the cell along the chain; the first and last cells
					// stretch by linkBackX - objectNodeX so that their lines reach the wrap-around
					// rails.
					double front = cell.y, back = cell.getMaxY ();
					if (i == 0) front -= BasicPresentationListView.getLinkBackX ( view ) - BasicPresentationListView.getObjectNodeX ( view );
					if (i == BasicPresentationListView.getItemCount ( view ) - 1) back += BasicPresentationListView.getLinkBackX ( view ) - BasicPresentationListView.getObjectNodeX ( view );

					// An incoming arrow enters every node except the first one, which gets it only
					// when the end wraps to the start.
					if (BasicPresentationListView.isEndLinkToStart ( view ) || i > 0) drawVerticalArrow ( g2, BasicPresentationListView.getLinkEndX ( view ), front, boundedBox.y );
					if (BasicPresentationListView.isEndLinkToStart ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1) fillVerticalLine ( g2, BasicPresentationListView.getLinkEndX ( view ), boundedBox.getMaxY (), back );

					// The back-link rail at the start x runs through the cell gap above the node,
					// and a reversed arrow returns into the node from below.
					if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i > 0)) fillVerticalLine ( g2, BasicPresentationListView.getLinkStartX ( view ), cell.y, boundedBox.y );
					if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1)) drawVerticalArrow ( g2, BasicPresentationListView.getLinkStartX ( view ), cell.getMaxY (), boundedBox.getMaxY () );
                    // The outer back rail and the object-node rail run the whole cell length, so
                    // consecutive cells form unbroken lines.
                    if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillVerticalLine ( g2, BasicPresentationListView.getLinkBackX ( view ), cell.y, cell.getMaxY () );    
					if (BasicPresentationListView.isStartLinkToEnd ( view )) fillVerticalLine ( g2, BasicPresentationListView.getObjectNodeX ( view ), front, back );

					if (i == 0)
					{
						// The caps at the ends join the parallel rails. They are offset and
						// extended by half an inner gap so they overlap the rail bars' square ends
						// at the corners.
						if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillHorizontalLine ( g2, cell.y - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkBackX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkStartX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
						if (BasicPresentationListView.isStartLinkToEnd ( view )) fillHorizontalLine ( g2, front - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getObjectNodeX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkEndX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
					}
					if (i == BasicPresentationListView.getItemCount ( view ) - 1)
					{
						if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillHorizontalLine ( g2, cell.getMaxY () + BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkBackX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0,  BasicPresentationListView.getLinkStartX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
						if (BasicPresentationListView.isStartLinkToEnd ( view )) fillHorizontalLine ( g2, back + BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getObjectNodeX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkEndX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
					}
				}
				else
				{
					double front = cell.x, back = cell.getMaxX ();
					// Horizontal mode stretches the end cells only when back links are shown, and
					// by objectNodeX - linkBackX, the reverse of the vertical case.
					if (i == 0 && BasicPresentationListView.isBackLinksShown ( view )) front -= BasicPresentationListView.getObjectNodeX ( view ) - BasicPresentationListView.getLinkBackX ( view );
					if (i == BasicPresentationListView.getItemCount ( view ) - 1 && BasicPresentationListView.isBackLinksShown ( view )) back += BasicPresentationListView.getObjectNodeX ( view ) - BasicPresentationListView.getLinkBackX ( view );
								
					// These mirror the vertical chain, with arrows and rails running along the row
					// and caps standing upright at the ends.
					if (BasicPresentationListView.isEndLinkToStart ( view ) || i > 0) drawHorizontalArrow ( g2, BasicPresentationListView.getLinkEndX ( view ), front, boundedBox.x );
					if (BasicPresentationListView.isEndLinkToStart ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1) fillHorizontalLine ( g2, BasicPresentationListView.getLinkEndX ( view ), boundedBox.getMaxX (), back );

					if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i > 0)) fillHorizontalLine ( g2, BasicPresentationListView.getLinkStartX ( view ), cell.x, boundedBox.x );
					if (BasicPresentationListView.isBackLinksShown ( view ) && (BasicPresentationListView.isStartLinkToEnd ( view ) || i < BasicPresentationListView.getItemCount ( view ) - 1)) drawHorizontalArrow ( g2, BasicPresentationListView.getLinkStartX ( view ), cell.getMaxX () + BasicPresentationListView.getInnerGap ( view ), boundedBox.getMaxX () );
                    if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillHorizontalLine ( g2, BasicPresentationListView.getLinkBackX ( view ), cell.x, cell.getMaxX () );
					if (BasicPresentationListView.isStartLinkToEnd ( view )) fillHorizontalLine ( g2, BasicPresentationListView.getObjectNodeX ( view ), front, back );
										
					if (i == 0)
					{
						// Vertical caps at the left end join the start rail to the back rail and
						// the end rail to the object rail, overlapping by half an inner gap.
						if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillVerticalLine ( g2, cell.x - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkStartX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkBackX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
						if (BasicPresentationListView.isStartLinkToEnd ( view )) fillVerticalLine ( g2, front - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkEndX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getObjectNodeX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
					}
					if (i == BasicPresentationListView.getItemCount ( view ) - 1)
					{
						// These are the matching caps at the right end of the last cell.
						if (BasicPresentationListView.isBackLinksShown ( view ) && BasicPresentationListView.isEndLinkToStart ( view )) fillVerticalLine ( g2, cell.getMaxX () + BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkStartX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0,  BasicPresentationListView.getLinkBackX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
						if (BasicPresentationListView.isStartLinkToEnd ( view )) fillVerticalLine ( g2, back + BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getLinkEndX ( view ) - BasicPresentationListView.getInnerGap ( view ) / 2.0, BasicPresentationListView.getObjectNodeX ( view ) + BasicPresentationListView.getInnerGap ( view ) / 2.0 );
					}
				}
			}
		}
		
		if (errorCell != null)
		{
			g2.setColor ( BasicPresentationListView.getErrorColor () );
			// The strip is painted after all cells, so it covers any neighbour lines drawn across
			// it.
			g2.fill ( errorCell );
			
			g2.setColor ( Color.black );
			// Two thin black bars border the strip: one just outside its x edge, inset by the
			// inner gap at top and bottom, and one an inner gap inside it at full height.
			g2.fillRect ( errorCell.x - BasicPresentationListView.getThinGap ( view ), errorCell.y + BasicPresentationListView.getInnerGap ( view ), BasicPresentationListView.getThinGap ( view ), errorCell.height - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getInnerGap ( view ) );
			g2.fillRect ( errorCell.x + BasicPresentationListView.getInnerGap ( view ), errorCell.y, BasicPresentationListView.getThinGap ( view ), errorCell.height );
		}
		
		// A backward indicator shows whenever items are scrolled off before the first visible
		// cell, and it is placed just before the cell run.
		if (BasicPresentationListView.getScrollOffset ( view ) > 0)
		{
			if (BasicPresentationListView.isVertical ( view )) g2.drawString ( decodeString ( "" ), BasicPresentationListView.getBaseline ( view ) + (BasicPresentationListView.getCellWidth ( view ) + BasicPresentationListView.getInnerGap ( view ) - dwidth) / 2, BasicPresentationListView.getCellOffset ( view ) - BasicPresentationListView.getPadding ( view ) - fm.getAscent () ); else g2.drawString ( decodeString ( "" ), BasicPresentationListView.getCellOffset ( view ) - BasicPresentationListView.getPadding ( view ) - dwidth, BasicPresentationListView.getBaseline ( view ) - fm.getDescent () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getPadding ( view ) );
		}
		// A forward indicator shows when items remain past the visible window. Cells overlap by
		// one inner gap, so it lands after visible * (size - gap) + gap; for example, cellOffset
		// 10, 3 visible, size 50 and gap 2 give 10 + 144 + 2 plus padding.
		if (BasicPresentationListView.getScrollOffset ( view ) + BasicPresentationListView.getVisibleCount ( view ) < BasicPresentationListView.getItemCount ( view ))
		{
			if (BasicPresentationListView.isVertical ( view )) g2.drawString ( decodeString ( "" ), BasicPresentationListView.getBaseline ( view ) + (BasicPresentationListView.getCellWidth ( view ) + BasicPresentationListView.getInnerGap ( view ) - dwidth) / 2, BasicPresentationListView.getCellOffset ( view ) + BasicPresentationListView.getVisibleCount ( view ) * (BasicPresentationListView.getCellHeight ( view ) - BasicPresentationListView.getInnerGap ( view )) + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getPadding ( view ) + fm.getAscent () ); else g2.drawString ( decodeString ( "" ), BasicPresentationListView.getCellOffset ( view ) + BasicPresentationListView.getVisibleCount ( view ) * (BasicPresentationListView.getCellWidth ( view ) - BasicPresentationListView.getInnerGap ( view )) + BasicPresentationListView.getInnerGap ( view ) + BasicPresentationListView.getPadding ( view ), BasicPresentationListView.getBaseline ( view ) - fm.getDescent () - BasicPresentationListView.getInnerGap ( view ) - BasicPresentationListView.getPadding ( view ) );
		}
	}
	
	/**
	 * Draws a hollow rectangle of thickness s that lies inside the box.
	 */
	public void fillFrame ( final Graphics g, final Rectangle box, final int s )
	{
		fillFrame ( g, box.x, box.y, box.width, box.height, s );
	}
	
	public void fillFrame ( final Graphics g, final int x, final int y, final int w, final int h, final int s )
	{
		// The left and right bars take the full height and the top and bottom bars fit between
		// them, so no pixel is painted twice. For example, w = 20 and s = 2 give top and bottom
		// bars 16 wide starting at x + 2.
		g.fillRect ( x, y, s, h );
		g.fillRect ( x + s, y, w - s - s, s );
		g.fillRect ( x + s, y + h - s, w - s - s, s );
		g.fillRect ( x + w - s, y, s, h );
	}
	
	/**
	 * Adds one-pixel-style outlines of thickness u around a frame of thickness s, with the box
	 * unpacked.
	 */
	public void drawOutlinedFrame ( final Graphics g, final Rectangle box, final int s, final int u )
	{
		drawOutlinedFrame ( g, box.x, box.y, box.width, box.height, s, u );
	}
	
	public void drawOutlinedFrame ( final Graphics g, final int x, final int y, final int w, final int h, final int s, final int u )
	{
		// The outer ring grows the box by u on each side so it sits just outside the s frame; the
		// inner ring starts s inside, just inside the frame.
		fillFrame ( g, x - u, y - u, w + u + u, h + u + u, u );
		fillFrame ( g, x + s, y + s, w - s - s, h - s - s, u );
	}
	
	/**
	 * Returns the s-thick strip along the bottom edge in vertical mode, or along the right edge
	 * otherwise.
	 */
	public Rectangle getEdgeRect ( final Rectangle box, final int s )
	{
		if (BasicPresentationListView.isVertical ( view )) return new Rectangle ( box.x, box.y + box.height - s, box.width, s ); return new Rectangle ( box.x + box.width - s, box.y, s, box.height );
	}
	
	/**
	 * Fills a bar one inner gap wide centred on x = part1 between y values part2 and part3, which
	 * may come in either order.
	 */
	public void fillVerticalLine ( final Graphics2D g, double part1, double part2, double part3 )
	{
		g.fill ( new Rectangle2D.Double ( part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0, Math.min ( part2, part3 ), BasicPresentationListView.getInnerGap ( view ), Math.abs ( part3 - part2 ) ) );
	}
		
	public void drawVerticalArrow ( final Graphics2D g, double part1, double part2, double part3 )
	{
		// The arrow head's half-width is (lineHeight + 3) / 5 and its length is 1.5 times that,
		// both in integer math; for example, lineHeight 17 gives w = 4 and h = 6.
		final int w = (BasicPresentationListView.getLineHeight ( view ) + 3) / 5, h = w * 3 / 2;
		final GeneralPath tri = new GeneralPath ();
		Rectangle2D.Double line;
		// When part2 < part3 the arrow points down and the shaft stops h short of the tip. The tip
		// lies half a pixel past part3, so the head reaches the target edge.
		if (part2 < part3)
		{
			final double offset = part3 - h;
			line = new Rectangle2D.Double ( part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0f, part2, BasicPresentationListView.getInnerGap ( view ), offset - part2 );
			tri.moveTo ( (float) part1, (float) ( part3 + 0.5 ) );
			tri.lineTo ( (float) ( part1 - w ), (float) offset );
			tri.lineTo ( (float) ( part1 + w ), (float) offset );
		}
		else
		{
			final double offset = part3 + h;
			// For an upward arrow the shaft starts h below the tip. If the span is shorter than h
			// the height is negative, the rectangle is empty and only the head is filled.
			line = new Rectangle2D.Double ( part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0f, part3 + h, BasicPresentationListView.getInnerGap ( view ), part2 - offset );
			tri.moveTo ( (float) part1, (float) ( part3 - 0.5 ) );
			tri.lineTo ( (float) ( part1 - w ), (float) offset );
			tri.lineTo ( (float) ( part1 + w ), (float) offset );
		}
		g.fill ( line );
		tri.closePath ();
		g.fill ( tri );
	}
	
	/**
	 * This is the horizontal counterpart of fillVerticalLine: part1 is the y centre and part2 and
	 * part3 are x ends in either order.
	 */
	public void fillHorizontalLine ( final Graphics2D g, final double part1, final double part2, final double part3 )
	{
		g.fill ( new Rectangle2D.Double ( Math.min ( part2, part3 ), part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0, Math.abs ( part3 - part2 ), BasicPresentationListView.getInnerGap ( view ) ) );
	}
	
	/**
	 * Mirrors drawVerticalArrow with the axes swapped: part1 is the y of the shaft and the head
	 * points from part2 towards part3.
	 */
	public void drawHorizontalArrow ( final Graphics2D g, double part1, double part2, double part3 )
	{
		final int w = (BasicPresentationListView.getLineHeight ( view ) + 3) / 5, h = w * 3 / 2;
		final GeneralPath tri = new GeneralPath ();
		Rectangle2D.Double line;
		if (part2 < part3)
		{
			final double offset = part3 - h;
			line = new Rectangle2D.Double ( part2, part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0f, offset - part2, BasicPresentationListView.getInnerGap ( view ) );
			tri.moveTo ( (float) ( part3 + 0.5 ), (float) part1 );
			tri.lineTo ( (float) offset, (float) ( part1 - w ) );
			tri.lineTo ( (float) offset, (float) ( part1 + w ) );
		}
		else
		{
			final double offset = part3 + h;
			line = new Rectangle2D.Double ( part3 + h, part1 - BasicPresentationListView.getInnerGap ( view ) / 2.0f, part2 - offset, BasicPresentationListView.getInnerGap ( view ) );
			tri.moveTo ( (float) ( part3 - 0.5 ), (float) part1 );
			tri.lineTo ( (float) offset, (float) ( part1 - w ) );
			tri.lineTo ( (float) offset, (float) ( part1 + w ) );
		}
		g.fill ( line );
		tri.closePath ();
		g.fill ( tri );
	}
	
	/**
	 * Builds a three-bar bracket from inner-gap-thick rectangles: a top bar, an upright at centerX
	 * and a bottom bar. drawleft selects whether the upright's bars extend towards leftX and
	 * rightX or end at centerX.
	 */
	public void fillBracket ( final Graphics g, final int centerX, final int leftX, final int rightX, final int topY, final int bottomY, final boolean drawleft )
	{
		if (! drawleft )
		{
			g.fillRect ( centerX, topY, leftX - centerX, BasicPresentationListView.getInnerGap ( view ) );
			g.fillRect ( centerX, topY, BasicPresentationListView.getInnerGap ( view ), bottomY - topY );
			g.fillRect ( centerX, bottomY - BasicPresentationListView.getInnerGap ( view ), rightX - centerX, BasicPresentationListView.getInnerGap ( view ) );
		}
		else
		{
			g.fillRect ( leftX, topY, centerX - leftX, BasicPresentationListView.getInnerGap ( view ) );
			g.fillRect ( centerX - BasicPresentationListView.getInnerGap ( view ), topY, BasicPresentationListView.getInnerGap ( view ), bottomY - topY );
			g.fillRect ( rightX, bottomY - BasicPresentationListView.getInnerGap ( view ), centerX - rightX, BasicPresentationListView.getInnerGap ( view ) );
		}
	}
	
	/**
	 * The same bracket turned on its side: centerY carries the joining bar and the two uprights
	 * stand at leftX and rightX; drawtop picks which side of centerY they grow towards.
	 */
	public void fillBracketH ( final Graphics g, final int centerY, final int topY, final int bottomY, final int leftX, final int rightX, final boolean drawtop )
	{
		if (! drawtop )
		{
			g.fillRect ( leftX, centerY, BasicPresentationListView.getInnerGap ( view ), topY - centerY );
			g.fillRect ( leftX, centerY, rightX - leftX, BasicPresentationListView.getInnerGap ( view ) );
			g.fillRect ( rightX - BasicPresentationListView.getInnerGap ( view ), centerY, BasicPresentationListView.getInnerGap ( view ), bottomY - centerY );
		}
		else
		{
			g.fillRect ( leftX, topY, BasicPresentationListView.getInnerGap ( view ), centerY - topY );
			g.fillRect ( leftX, centerY - BasicPresentationListView.getInnerGap ( view ), rightX - leftX, BasicPresentationListView.getInnerGap ( view ) );
			g.fillRect ( rightX - BasicPresentationListView.getInnerGap ( view ), bottomY - BasicPresentationListView.getInnerGap ( view ), BasicPresentationListView.getInnerGap ( view ), centerY - bottomY );
		}
	}

	public void setBounds ( final int x, final int y, final int w, final int h )
	{
		super.setBounds ( x, y, w, h );
		// The relayout runs after the super call, so the view sees the new size; Swing calls
		// setBounds on every resize and move.
		BasicPresentationListView.relayout ( view, true );
	}
	
	/**
	 * Holds the class from the first successful load in paintComponent's hint lookup; it is static
	 * and shared by all panels.
	 */
	static Class lookupClass;
	
	/**
	 * A missing class becomes NoClassDefFoundError; in paintComponent the Throwable catch absorbs
	 * it, so the optional hint is simply skipped.
	 */
	static Class loadClass (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError (e.getMessage ());
		}
	}
	
	/**
	 * XORs each char with a five-char key repeating by position (i % 5). XOR undoes itself, so
	 * applying the method twice returns the input, and the length never changes.
	 */
	private static String decodeString ( String msg )
	{
		final char[] chars = msg.toCharArray ();
		final int len = chars.length;
		for (int i = 0; i < len; i++) chars[i] ^= (i % 5) == 0 ? '_' : ((i % 5) == 1) ? ')' : ((i % 5) == 2) ? 'c' : ((i % 5) == 3) ? 'r' : 'q';
		return new String ( chars );
	}
}
