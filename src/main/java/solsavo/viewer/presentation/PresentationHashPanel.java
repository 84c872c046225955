/*
 * Paints a diagram for a BasicPresentationHashView. Each item is drawn as a cell with a chain of
 * entry nodes behind it, and each node has a key box and a value box that are framed, coloured by
 * selection and truncated to fit. All geometry comes from the view's static accessors and its
 * getNodeRect_, getKeyNodeRect_ and getValueNodeRect_ methods; the panel stores only the view
 * reference. paintComponent draws only the window of items starting at the offset. It connects
 * consecutive nodes with arrows in either orientation, then adds index labels and overflow
 * markers. The frame, arrow and bracket helpers fill shapes in whatever colour is current, and
 * setBounds asks the view to redo its layout.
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

import javax.swing.JPanel;

// Subclass of JPanel to centralize all drawing
class PresentationHashPanel extends JPanel {
	/**
	 * The boolean goes to JPanel as its double-buffering flag, and the view is kept for every
	 * later layout and colour query.
	 */
	public PresentationHashPanel(BasicPresentationHashView hashView, boolean virtual) {
		super(virtual);
		this.hashView = hashView;
	}

	/**
	 * Fills the whole panel white before drawing anything, so nothing from an earlier paint
	 * survives under the diagram.
	 */
	public void paintComponent(Graphics subject) {
		Graphics2D graphics = (Graphics2D)subject;
		// optional rendering hint, looked up reflectively
		try {
			// Both the hint key and its value are static fields of one class, found by name and
			// cached in cachedClass. Any Throwable from loading or field lookup is swallowed, so
			// painting goes on with only the antialiasing hint below.
			graphics.setRenderingHint((RenderingHints.Key)((cachedClass == null)?cachedClass=loadClass(decodeString("")):cachedClass).getField(decodeString("")).get(null), ((cachedClass == null)?cachedClass=loadClass(decodeString("")):cachedClass).getField(decodeString("")).get(null));
		} catch (Throwable problem) {
		}
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		int panelWidth = getWidth();
		int panelHeight = getHeight();
		
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, panelWidth, panelHeight);
		// The font is scaled first and the metrics are read after it, so every width and ascent
		// below matches the font actually drawn.
		graphics.setFont(BasicPresentationHashView.scaleFontFor(hashView, graphics.getFont()));
		FontMetrics metrics = graphics.getFontMetrics();
		
		// Text width left inside a value box after padding and gap on both sides; for example, a
		// value width of 80 with padding 4 and gap 2 leaves 80 - 12 = 68.
		int availableWidth = BasicPresentationHashView.getValueWidth(hashView) - (BasicPresentationHashView.getPadding(hashView) + BasicPresentationHashView.getGap(hashView)) * 2;
		// The suffix width is measured once and reused both for truncating box text and for
		// placing the overflow markers.
		int suffixWidth = (int)(metrics.getStringBounds(decodeString(""), graphics).getWidth());
		
		// Half the label space, so a labelSpace-sized square bullet can be centred on a point; for
		// example, labelSpace 6 gives an offset of 3.
		double bulletOffset = BasicPresentationHashView.getLabelSpace(hashView) / 2.0;
		
		// Draws from the offset for at most the visible count, and never past the item count; for
		// example, offset 5, visible 4 and count 7 draw items 5 and 6 only.
		for (int index = BasicPresentationHashView.getOffsetValue(hashView); (index < BasicPresentationHashView.getOffsetValue(hashView) + BasicPresentationHashView.getVisibleItemCount2(hashView)) && (index < BasicPresentationHashView.getItemCount(hashView)); ++index) {
			// The entry table is indexed relative to the offset, so its row 0 belongs to the first
			// visible item.
			ItemEntry[] entries = BasicPresentationHashView.getItemEntries(hashView)[index - BasicPresentationHashView.getOffsetValue(hashView)];
			// Column -1 is the item's own cell, and columns 0 and up are the chain nodes that
			// follow it.
			Rectangle itemRect = hashView.getNodeRect_(index, -1);
			graphics.setColor(BasicPresentationHashView.getHighlightColor());
			graphics.fill(itemRect);
			graphics.setColor(Color.black);
			drawFrame(graphics, itemRect, BasicPresentationHashView.getGap(hashView));
			
			Rectangle rowRect = hashView.getNodeRect_(index, 0);
			if (BasicPresentationHashView.getVertical(hashView)) {
				// Adds half a pixel when the gap is odd, so a band gap pixels thick centred here
				// covers whole pixels; with gap 3 the band spans floor(centre) - 1 to
				// floor(centre) + 2.
				double lineY = Math.floor(rowRect.getCenterY()) + (BasicPresentationHashView.getGap(hashView) % 2) / 2.0;
				if (entries.length > 0) {
					// The arrow starts at the cell's right edge when values are shown, otherwise
					// at its centre, where a bullet is drawn instead.
					double startX = (BasicPresentationHashView.getValuesShown(hashView))?itemRect.getMaxX():itemRect.getCenterX();
					drawHorizontalArrow(graphics, lineY, startX, rowRect.x);
				}
				if (! BasicPresentationHashView.getValuesShown(hashView)) {
					// Square bullet of labelSpace size centred on the cell centre, on the arrow's
					// line.
					graphics.fill(new Rectangle2D.Double(itemRect.getCenterX() - bulletOffset, lineY - bulletOffset, BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView)));
				}
			} else {
				double lineX = Math.floor(rowRect.getCenterX()) + (BasicPresentationHashView.getGap(hashView) % 2) / 2.0;
				if (entries.length > 0) {
					// In this orientation the chain lies above the cell, so the arrow runs up from
					// the cell's top edge, or its centre, to the bottom of the first node.
					double startY = (BasicPresentationHashView.getValuesShown(hashView))?itemRect.y:itemRect.getCenterY();
					drawVerticalArrow(graphics, lineX, startY, rowRect.getMaxY());
				}
				if (! BasicPresentationHashView.getValuesShown(hashView)) {
					graphics.fill(new Rectangle2D.Double(lineX - bulletOffset, itemRect.getCenterY() - bulletOffset, BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView)));
				}
			}
			
			for (int entryIndex = 0; entryIndex < entries.length; ++entryIndex) {
				ItemEntry entry = entries[entryIndex];
				// previousRect is the node being drawn now, and rowRect moves on to the next node,
				// or null at the last entry, so a link arrow is drawn only when a next node
				// exists.
				Rectangle previousRect = rowRect;
				Rectangle keyRect = hashView.getKeyNodeRect_(index, entryIndex);
				Rectangle valueRect = hashView.getValueNodeRect_(index, entryIndex);
				rowRect = (entryIndex + 1 < entries.length)?hashView.getNodeRect_(index, entryIndex + 1):null;
				
				graphics.setColor(BasicPresentationHashView.getHighlightColor());
				// The node background is filled before the divider bars and the frame so they stay
				// visible on top of it.
				graphics.fill(previousRect);
				
				// With values hidden, the node is split into compartments by bars smallGap thick.
				if (! BasicPresentationHashView.getValuesShown(hashView)) {
					graphics.setColor(Color.black);
					
					if (BasicPresentationHashView.getVertical(hashView)) {
						if (BasicPresentationHashView.getKeysShown(hashView)) {
							// Reserves a pointer compartment at the right edge. For example, maxX
							// 100, gap 2, halfHeight 5, labelSpace 6 and smallGap 1 give splitX =
							// 100 - 2 - 10 - 6 - 1 = 81; the next bar halves the left part into
							// upper and lower boxes.
							int splitX = (int)previousRect.getMaxX() - BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getHalfHeight(hashView) * 2 - BasicPresentationHashView.getLabelSpace(hashView) - BasicPresentationHashView.getSmallGap(hashView);
							graphics.fillRect(splitX, previousRect.y, BasicPresentationHashView.getSmallGap(hashView), previousRect.height);
							graphics.fillRect(previousRect.x, previousRect.y + (previousRect.height - BasicPresentationHashView.getSmallGap(hashView)) / 2, splitX - previousRect.x, BasicPresentationHashView.getSmallGap(hashView));
						} else {
							// Without keys, two horizontal bars are drawn instead: one a node
							// height minus the gap below the top, the other the same distance
							// above the bottom.
							graphics.fillRect(previousRect.x, previousRect.y + BasicPresentationHashView.getNodeHeight(hashView) - BasicPresentationHashView.getGap(hashView), previousRect.width, BasicPresentationHashView.getSmallGap(hashView));
							graphics.fillRect(previousRect.x, (int)previousRect.getMaxY() - BasicPresentationHashView.getNodeHeight(hashView) + BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getSmallGap(hashView), previousRect.width, BasicPresentationHashView.getSmallGap(hashView));
						}
					} else {
						// Horizontally the pointer compartment sits on the left, and the bar after
						// it splits the right part into upper and lower boxes.
						int splitX = previousRect.x + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getHalfHeight(hashView) * 2 + BasicPresentationHashView.getLabelSpace(hashView);
						graphics.fillRect(splitX, previousRect.y, BasicPresentationHashView.getSmallGap(hashView), previousRect.height);
						graphics.fillRect(splitX, previousRect.y + (previousRect.height - BasicPresentationHashView.getSmallGap(hashView)) / 2, previousRect.x + previousRect.width - splitX, BasicPresentationHashView.getSmallGap(hashView));
					}
				}
				
				// selection type 2 marks the node itself, 0 its key and 1 its value
				graphics.setColor(((index == BasicPresentationHashView.getSelectedIndexValue(hashView)) && (entryIndex == BasicPresentationHashView.getSelectedEntryValue(hashView)) && (BasicPresentationHashView.getSelectionTypeValue(hashView) == 2))?BasicPresentationHashView.getErrorColor():Color.black);
				// The frame turns the error colour when this node is the selected one.
				drawFrame(graphics, previousRect, BasicPresentationHashView.getGap(hashView));
				// A selected node also gets black rings just outside and just inside its frame.
				if ((index == BasicPresentationHashView.getSelectedIndexValue(hashView)) && (entryIndex == BasicPresentationHashView.getSelectedEntryValue(hashView)) && (BasicPresentationHashView.getSelectionTypeValue(hashView) == 2)) {
					graphics.setColor(Color.black);
					drawDoubleFrame(graphics, previousRect, BasicPresentationHashView.getGap(hashView), BasicPresentationHashView.getSmallGap(hashView));
				}
				
				graphics.setColor(Color.black);
				
				if (BasicPresentationHashView.getVertical(hashView)) {
					// Shifted up by half the label space so it is the bullet's top edge; the arrow
					// call adds that half back to run along the centre line.
					double lineY = Math.floor(previousRect.getCenterY()) + (BasicPresentationHashView.getGap(hashView) % 2) / 2.0 - BasicPresentationHashView.getLabelSpace(hashView) / 2.0;
					if (rowRect != null) {
						// With values shown, the link leaves from the node's right edge; otherwise
						// it leaves from inside the pointer compartment, next to the bullet.
						double startX = (BasicPresentationHashView.getValuesShown(hashView))?previousRect.getMaxX():previousRect.getMaxX() - BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getHalfHeight(hashView) - BasicPresentationHashView.getLabelSpace(hashView);
						drawHorizontalArrow(graphics, lineY + BasicPresentationHashView.getLabelSpace(hashView) / 2.0, startX, rowRect.x);
					}
					if (! BasicPresentationHashView.getValuesShown(hashView)) {
						graphics.fill(new Rectangle2D.Double(previousRect.getMaxX() - BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getHalfHeight(hashView) - BasicPresentationHashView.getLabelSpace(hashView), lineY, BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView)));
					}
				} else {
					double lineX;
					if (BasicPresentationHashView.getValuesShown(hashView)) {
						lineX = Math.floor(previousRect.getCenterX()) + (BasicPresentationHashView.getGap(hashView) % 2) / 2.0 - BasicPresentationHashView.getLabelSpace(hashView) / 2.0;
					} else {
						// With values hidden, lineX is the bullet's left edge inside the pointer
						// compartment, and the arrow is moved right by half the label space to
						// start at the bullet's middle.
						lineX = previousRect.x + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getHalfHeight(hashView);
					}
					if (rowRect != null) {
						double startY = (BasicPresentationHashView.getValuesShown(hashView))?previousRect.y:previousRect.y + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getHalfHeight(hashView);
						drawVerticalArrow(graphics, lineX + BasicPresentationHashView.getLabelSpace(hashView) / 2.0, startY, rowRect.getMaxY());
					}
					if (! BasicPresentationHashView.getValuesShown(hashView)) {
						graphics.fill(new Rectangle2D.Double(lineX, previousRect.y + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getHalfHeight(hashView), BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView)));
					}
				}
				
				// Two passes over the same node: marker 0 handles the key box and marker 1 the
				// value box.
				for (int marker = 0; marker < 2; ++marker) {
					Rectangle rect = (marker == 0)?keyRect:valueRect;
					boolean linked = ((marker == 0) && (ItemEntry.isKeyLinked(entry))) || ((marker == 1) && (ItemEntry.isValueLinked(entry)));
					
					// The x where key and value arrows start: the node's right edge when values
					// are shown, otherwise the left side of the pointer compartment.
					double arrowX = previousRect.getMaxX() - ((BasicPresentationHashView.getValuesShown(hashView))?0:(BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getHalfHeight(hashView) + BasicPresentationHashView.getLabelSpace(hashView)));
					
					// A bullet replaces text when values are hidden and either keys are hidden or
					// the box is linked. With keys hidden it sits at arrowX on the box's centre
					// row; otherwise it is centred in the box.
					if ((! BasicPresentationHashView.getValuesShown(hashView)) && ((! BasicPresentationHashView.getKeysShown(hashView)) || linked)) {
						Rectangle2D.Double bullet;
						if (! BasicPresentationHashView.getKeysShown(hashView)) {
							bullet = new Rectangle2D.Double(arrowX, rect.getCenterY() - BasicPresentationHashView.getLabelSpace(hashView) / 2.0, BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView));
						} else {
							bullet = new Rectangle2D.Double(rect.getCenterX() - BasicPresentationHashView.getLabelSpace(hashView) / 2.0, rect.getCenterY() - BasicPresentationHashView.getLabelSpace(hashView) / 2.0, BasicPresentationHashView.getLabelSpace(hashView), BasicPresentationHashView.getLabelSpace(hashView));
						}
						graphics.fill(bullet);
					}
					
					// With keys hidden, an unlinked box is reached by an arrow from arrowX to its
					// left edge at its centre height.
					if ((! BasicPresentationHashView.getKeysShown(hashView)) && (! linked)) {
						drawHorizontalArrow(graphics, rect.getCenterY(), arrowX, rect.x);
					}
					
					// Only unlinked boxes are filled (warn colour for keys, info colour for
					// values), framed and given text.
					if (! linked) {
						graphics.setColor((marker == 0)?BasicPresentationHashView.getWarnColor():BasicPresentationHashView.getInfoColor());
						graphics.fill(rect);
						
						graphics.setColor(((index == BasicPresentationHashView.getSelectedIndexValue(hashView)) && (entryIndex == BasicPresentationHashView.getSelectedEntryValue(hashView)) && (BasicPresentationHashView.getSelectionTypeValue(hashView) == ((marker == 0)?0:1)))?BasicPresentationHashView.getErrorColor():Color.black);
						drawFrame(graphics, rect, BasicPresentationHashView.getGap(hashView));
						if ((index == BasicPresentationHashView.getSelectedIndexValue(hashView)) && (entryIndex == BasicPresentationHashView.getSelectedEntryValue(hashView)) && (BasicPresentationHashView.getSelectionTypeValue(hashView) == ((marker == 0)?0:1))) {
							graphics.setColor(Color.black);
							drawDoubleFrame(graphics, rect, BasicPresentationHashView.getGap(hashView), BasicPresentationHashView.getSmallGap(hashView));
						}
						
						// Marked keys or values draw their text in red; everything else stays
						// black.
						boolean marked = ((marker == 0) && (ItemEntry.isKeyMarked(entry))) || ((marker == 1) && (ItemEntry.isValueMarked(entry)));
						graphics.setColor(marked?Color.red:Color.black);
						
						String text = (marker == 0)?entry.keyText:entry.valueText;
						if (text != null) {
							Rectangle2D textRect = metrics.getStringBounds(text, graphics);
							// The loop stops at the first prefix whose width plus the suffix
							// exceeds the room, then steps back one character. For example, with
							// room 68, suffix 10 and characters 8 wide, length 8 gives 74 > 68, so
							// 7 characters plus the suffix are kept (66 wide).
							if (textRect.getWidth() > availableWidth) {
								int selected;
								for (selected = 0; selected < text.length(); ++selected) {
									if (metrics.getStringBounds(text.substring(0, selected), graphics).getWidth() + suffixWidth > availableWidth) {
										--selected;
										break;
									}
								}
								if (selected > 0) {
									text = text.substring(0, selected) + decodeString("");
								} else if (suffixWidth <= availableWidth) {
									text = decodeString("");
								} else {
									text = "";
								}
								// Re-measured after truncation so the centring below uses the
								// width actually drawn.
								textRect = metrics.getStringBounds(text, graphics);
							}
							// Centred across the box, with the baseline one ascent below the top
							// gap and padding.
							graphics.drawString(text, rect.x + (rect.width - (int)textRect.getWidth()) / 2, rect.y + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getPadding(hashView) + metrics.getAscent());
						}
						graphics.setColor(Color.black);
					}
				}
			}
			
			String label = String.valueOf(index);
			Rectangle2D textRect = metrics.getStringBounds(label, graphics);
			if (BasicPresentationHashView.getVertical(hashView)) {
				// In vertical layout the index is right-aligned ending padding short of
				// getOriginY, and a third of the ascent lowers it to sit near the cell's centre
				// line.
				graphics.drawString(label, BasicPresentationHashView.getOriginY(hashView) - (int)textRect.getWidth() - BasicPresentationHashView.getPadding(hashView), (int)itemRect.getCenterY() + metrics.getAscent()/3);
			} else {
				// In horizontal layout the index is centred under its cell, one ascent plus
				// padding past getOriginY.
				graphics.drawString(label, itemRect.x + (itemRect.width - (int)textRect.getWidth()) / 2, BasicPresentationHashView.getOriginY(hashView) + metrics.getAscent() + BasicPresentationHashView.getPadding(hashView));
			}
		}
		
		// A leading marker shows only when items before the offset are hidden.
		if (BasicPresentationHashView.getOffsetValue(hashView) > 0) {
			if (BasicPresentationHashView.getVertical(hashView)) {
				graphics.drawString(decodeString(""), BasicPresentationHashView.getOriginY(hashView) + (BasicPresentationHashView.getStepWidth(hashView) + BasicPresentationHashView.getGap(hashView) - suffixWidth)/2, BasicPresentationHashView.getOriginX(hashView) - BasicPresentationHashView.getPadding(hashView) - metrics.getAscent());
			} else {
				graphics.drawString(decodeString(""), BasicPresentationHashView.getOriginX(hashView) - BasicPresentationHashView.getPadding(hashView) - suffixWidth, BasicPresentationHashView.getOriginY(hashView) - metrics.getDescent() - BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getPadding(hashView));
			}
		}
		
		// A trailing marker shows when items remain after the visible window; for example, offset
		// 0, visible 4 and count 6 give 4 < 6.
		if (BasicPresentationHashView.getOffsetValue(hashView) + BasicPresentationHashView.getVisibleItemCount2(hashView) < BasicPresentationHashView.getItemCount(hashView)) {
			if (BasicPresentationHashView.getVertical(hashView)) {
				// Adjacent cells share a gap-wide border, so each step advances by step minus gap;
				// for example, 4 visible cells with step 30 and gap 2 end 4 * 28 + 2 = 114 past
				// getOriginX.
				graphics.drawString(decodeString(""), BasicPresentationHashView.getOriginY(hashView) + (BasicPresentationHashView.getStepWidth(hashView) + BasicPresentationHashView.getGap(hashView) - suffixWidth)/2, BasicPresentationHashView.getOriginX(hashView) + BasicPresentationHashView.getVisibleItemCount2(hashView) * (BasicPresentationHashView.getStepHeight(hashView) - BasicPresentationHashView.getGap(hashView)) + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getPadding(hashView) + metrics.getAscent());
			} else {
				graphics.drawString(decodeString(""), BasicPresentationHashView.getOriginX(hashView) + BasicPresentationHashView.getVisibleItemCount2(hashView) * (BasicPresentationHashView.getStepWidth(hashView) - BasicPresentationHashView.getGap(hashView)) + BasicPresentationHashView.getGap(hashView) + BasicPresentationHashView.getPadding(hashView), BasicPresentationHashView.getOriginY(hashView) - metrics.getDescent() - BasicPresentationHashView.getGap(hashView) - BasicPresentationHashView.getPadding(hashView));
			}
		}
	}

	public void drawFrame(Graphics graphics, Rectangle rect, int gap) {
		drawFrame(graphics, rect.x, rect.y, rect.width, rect.height, gap);
	}

	/**
	 * Draws four bands gap thick inside the rectangle. The top and bottom bands are shortened by
	 * both side bands so corners are not filled twice; with w 20 and gap 2 they are 16 wide,
	 * starting at x + 2.
	 */
	public void drawFrame(Graphics graphics, int x, int y, int w, int h, int gap) {
		graphics.fillRect(x, y, gap, h);
		graphics.fillRect(x + gap, y, w - gap - gap, gap);
		graphics.fillRect(x + gap, y + h - gap, w - gap - gap, gap);
		graphics.fillRect(x + w - gap, y, gap, h);
	}

	public void drawDoubleFrame(Graphics graphics, Rectangle rect, int gap, int smallGap) {
		drawDoubleFrame(graphics, rect.x, rect.y, rect.width, rect.height, gap, smallGap);
	}

	public void drawDoubleFrame(Graphics graphics, int x, int y, int w, int h, int gap, int smallGap) {
		// Adds one ring smallGap thick just outside the rectangle and another just inside its
		// gap-thick frame, leaving the existing frame between the two rings.
		drawFrame(graphics, x - smallGap, y - smallGap, w + smallGap + smallGap, h + smallGap + smallGap, smallGap);
		drawFrame(graphics, x + gap, y + gap, w - gap - gap, h - gap - gap, smallGap);
	}

	public void fillVerticalSegment(Graphics2D graphics, double centerX, double fromY, double toY) {
		// Uses min and abs so the band, gap wide and centred on centerX, is the same whichever end
		// is given first.
		graphics.fill(new Rectangle2D.Double(centerX - BasicPresentationHashView.getGap(hashView) / 2.0, Math.min(fromY, toY), BasicPresentationHashView.getGap(hashView), Math.abs(toY - fromY)));
	}

	public void drawVerticalArrow(Graphics2D graphics, double centerX, double fromY, double toY) {
		// Head half-width and length scale with line height; for example, line height 17 gives
		// thickness (17 + 3) / 5 = 4 and head length 6. The shaft stops at the head's base, and
		// the tip reaches half a pixel past toY.
		int thickness = (BasicPresentationHashView.getLineHeight(hashView) + 3) / 5;
		int height = thickness * 3 / 2;
		GeneralPath path = new GeneralPath();
		Rectangle2D.Double line;
		// Downward when toY is below fromY; otherwise the shaft and head are mirrored so the arrow
		// points up to toY.
		if (fromY < toY) {
			line = new Rectangle2D.Double(centerX - BasicPresentationHashView.getGap(hashView) / 2.0F, fromY, BasicPresentationHashView.getGap(hashView), toY - height - fromY);
			path.moveTo((float)centerX, (float)(toY + 0.5));
			path.lineTo((float)(centerX - thickness), (float)(toY - height));
			path.lineTo((float)(centerX + thickness), (float)(toY - height));
		} else {
			line = new Rectangle2D.Double(centerX - BasicPresentationHashView.getGap(hashView) / 2.0F, toY + height, BasicPresentationHashView.getGap(hashView), fromY - height - toY);
			path.moveTo((float)centerX, (float)(toY - 0.5));
			path.lineTo((float)(centerX - thickness), (float)(toY + height));
			path.lineTo((float)(centerX + thickness), (float)(toY + height));
		}
		graphics.fill(line);
		path.closePath();
		graphics.fill(path);
	}

	public void fillHorizontalSegment(Graphics2D graphics, double centerY, double fromX, double toX) {
		graphics.fill(new Rectangle2D.Double(Math.min(fromX, toX), centerY - BasicPresentationHashView.getGap(hashView) / 2.0, Math.abs(toX - fromX), BasicPresentationHashView.getGap(hashView)));
	}

	public void drawHorizontalArrow(Graphics2D graphics, double centerY, double fromX, double toX) {
		int thickness = (BasicPresentationHashView.getLineHeight(hashView) + 3) / 5;
		int height = thickness * 3 / 2;
		GeneralPath path = new GeneralPath();
		Rectangle2D.Double line;
		// Same construction as the vertical arrow, turned sideways: rightward when toX is greater
		// than fromX, otherwise mirrored to point left.
		if (fromX < toX) {
			line = new Rectangle2D.Double(fromX, centerY - BasicPresentationHashView.getGap(hashView) / 2.0F, toX - height - fromX, BasicPresentationHashView.getGap(hashView));
			path.moveTo((float)(toX + 0.5), (float)centerY);
			path.lineTo((float)(toX - height), (float)(centerY - thickness));
			path.lineTo((float)(toX - height), (float)(centerY + thickness));
		} else {
			line = new Rectangle2D.Double(toX + height, centerY - BasicPresentationHashView.getGap(hashView) / 2.0F, fromX - height - toX, BasicPresentationHashView.getGap(hashView));
			path.moveTo((float)(toX - 0.5), (float)centerY);
			path.lineTo((float)(toX + height), (float)(centerY - thickness));
			path.lineTo((float)(toX + height), (float)(centerY + thickness));
		}
		graphics.fill(line);
		path.closePath();
		graphics.fill(path);
	}

	/**
	 * Three gap-thick bands: one at midY reaching toward fromX, a vertical one at lineX from midY
	 * to bottomY, and one at bottomY reaching toward toX. When left is true, the bands run to
	 * lineX from the left instead.
	 */
	public void drawVerticalBracket(Graphics graphics, int lineX, int fromX, int toX, int midY, int bottomY, boolean left) {
		if (! left) {
			graphics.fillRect(lineX, midY, fromX - lineX, BasicPresentationHashView.getGap(hashView));
			graphics.fillRect(lineX, midY, BasicPresentationHashView.getGap(hashView), bottomY - midY);
			graphics.fillRect(lineX, bottomY - BasicPresentationHashView.getGap(hashView), toX - lineX, BasicPresentationHashView.getGap(hashView));
		} else {
			graphics.fillRect(fromX, midY, lineX - fromX, BasicPresentationHashView.getGap(hashView));
			graphics.fillRect(lineX - BasicPresentationHashView.getGap(hashView), midY, BasicPresentationHashView.getGap(hashView), bottomY - midY);
			graphics.fillRect(toX, bottomY - BasicPresentationHashView.getGap(hashView), lineX - toX, BasicPresentationHashView.getGap(hashView));
		}
	}

	/**
	 * The transposed form of the vertical bracket: vertical legs toward fromY and toY, joined by a
	 * band at lineY from midX to rightX. The top flag mirrors which side of lineY they take.
	 */
	public void drawHorizontalBracket(Graphics graphics, int lineY, int fromY, int toY, int midX, int rightX, boolean top) {
		if (! top) {
			graphics.fillRect(midX, lineY, BasicPresentationHashView.getGap(hashView), fromY - lineY);
			graphics.fillRect(midX, lineY, rightX - midX, BasicPresentationHashView.getGap(hashView));
			graphics.fillRect(rightX - BasicPresentationHashView.getGap(hashView), lineY, BasicPresentationHashView.getGap(hashView), toY - lineY);
		} else {
			graphics.fillRect(midX, fromY, BasicPresentationHashView.getGap(hashView), lineY - fromY);
			graphics.fillRect(midX, lineY - BasicPresentationHashView.getGap(hashView), rightX - midX, BasicPresentationHashView.getGap(hashView));
			graphics.fillRect(rightX - BasicPresentationHashView.getGap(hashView), toY - BasicPresentationHashView.getGap(hashView), BasicPresentationHashView.getGap(hashView), lineY - toY);
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// Every bounds change, even one that keeps the size, calls updateLayoutFor on the view
		// after the panel has taken its new bounds.
		BasicPresentationHashView.updateLayoutFor(hashView, true);
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError; the paint code catches Throwable, so
	 * that error goes no further than the rendering-hint step.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException problem) {
			throw new NoClassDefFoundError(problem.getMessage());
		}
	}
	
	private static String decodeString(String encodedString) {
		char[] chars = encodedString.toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index) {
			// XORs each character with a five-entry key repeated by position, so applying the
			// function twice returns the input.
			chars[index] = (char)(chars[index] ^ new int[] { 61, 100, 32, 44, 68 }[index % 5]);
		}
		return new String(chars);
	}
	
	private final BasicPresentationHashView hashView;
	/**
	 * Shared by every instance and filled by the first successful lookup in paintComponent.
	 */
	static Class cachedClass;
}
