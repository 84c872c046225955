/*
 * Draws text wrapped to the panel width in a JLabel's font and colours. layoutText both measures
 * for getPreferredSize and draws for paintComponent, so the reported size and the painted lines
 * come from the same break logic. The text is split into paragraphs at newlines, and each
 * paragraph is broken with a TextMeasurer that prefers whitespace breaks and avoids spaces inside
 * double quotes. Until the panel has a width, computeWidth estimates one from the text's length
 * and line structure.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WrappedTextPanel extends JPanel {
	private JLabel label = new JLabel();
	private String text;

	/**
	 * Construct a new WrappedTextPanel.
	 * @param text String
	 */
	public WrappedTextPanel(String text) {
		super(false);
		this.text = text;
		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}

	/**
	 * @return Dimension
	 */
	public Dimension getPreferredSize() {
		return layoutText(false, null);
	}

	/**
	 * @param gr Graphics
	 */
	public void paintComponent(Graphics gr) {
		gr.setFont(getFont());
		layoutText(true, (Graphics2D) gr);
	}

	private Dimension layoutText(boolean shouldDraw, Graphics2D g) {
		// A fixed, non-antialiased context with no transform decides the line breaks, so they do
		// not depend on the Graphics passed in.
		FontRenderContext context = new FontRenderContext(null, false, false);

		float paragraphStart = 0;
		float paragraphEnd;
		boolean finished = false;

		float maxWidth = 0;
		float wrappingWidth = getSize().width;
		// An unsized panel, such as during the first preferred-size query, wraps to the width that
		// computeWidth estimates.
		if (wrappingWidth == 0) {
			wrappingWidth = computeWidth();
		}

		int nlIndex, textStart = 0;
		while (finished == false) {
			nlIndex = text.indexOf('\n', textStart);
			if (nlIndex >= 0) {
				// Do nothing
			} else {
				nlIndex = text.length();
				finished = true;
			}
			// an empty TextLayout would throw, so use a single blank
			String paragraph = (nlIndex > textStart) ? text.substring(textStart, nlIndex) : " ";
			textStart = nlIndex + 1; // new paragraph starts here
			// quoted text does not wrap
			String wrapped = paragraph;
			int qIndex = paragraph.indexOf('"');
			if (qIndex >= 0) {
				// Builds a same-length copy in which spaces between quote marks become
				// underscores. Only the whitespace search below reads this copy, so a quoted
				// phrase stays on one line whenever a break can be found elsewhere.
				char[] nowrap = new char[paragraph.length()];
				boolean quoted = false;
				for (int i = 0; i < paragraph.length(); i++) {
					char ch = paragraph.charAt(i);
					if (ch == '"') {
						quoted = (quoted == false);
					} else if (quoted && ch == ' ') {
						ch = '_';
					}
					nowrap[i] = ch;
				}
				wrapped = new String(nowrap);
			}
			// The layout is built from the original paragraph, so the underscores are never drawn.
			AttributedString attString = new AttributedString(paragraph);
			attString.addAttribute(TextAttribute.FONT, getFont());
			AttributedCharacterIterator paragraphIter = attString.getIterator();
			TextMeasurer measurer = new TextMeasurer(paragraphIter, context);
			int limit = paragraphIter.getEndIndex();
			int pos = 0;
			while (pos < limit) {
				int offset = measurer.getLineBreakIndex(pos, wrappingWidth);
				if (offset == pos) {
					offset++; // always advance by at least one character
				}
				int eolPos = offset;
				// When the measured break falls inside the paragraph, this walks back to the
				// nearest whitespace after pos, breaks there and skips that character; with no
				// whitespace, the mid-word break stands. For example, in "hello world" a break at
				// 8 moves to the space at 5, and the next line starts at 6.
				if (eolPos < limit) {
					for (int i = eolPos; i > pos; i--) {
						// look for a whitespace char to move by before word break
						char ch = wrapped.charAt(i);
						if (Character.isWhitespace(ch)) {
							eolPos = i;
							offset = eolPos + 1; // skip the whitespace char
							break;
						}
					}
				}
				TextLayout layout = measurer.getLayout(pos, eolPos);
				pos = offset;

				// The baseline sits one ascent below the line's top, and the next line starts
				// after the descent and leading.
				paragraphEnd = paragraphStart + layout.getAscent();
				float layoutWidth = layout.getAdvance();
				if (shouldDraw) {
					layout.draw(g, 0, paragraphEnd);
				} else {
					// Width is tracked only when measuring.
					if (layoutWidth > maxWidth) {
						maxWidth = layoutWidth;
					}
				}
				paragraphStart = paragraphEnd + (layout.getDescent() + layout.getLeading());
			}
		}
		if (shouldDraw) {
			return null;
		} else {
			// Both values are rounded up so that fractional widths and heights are not clipped.
			return new Dimension((int) Math.ceil(maxWidth), (int) Math.ceil(paragraphStart));
		}
	}

	/**
	 * @return int
	 */
	private int computeWidth() {
		// Uses 80 ems unless the text has 160 or more characters, a first line of 80 or more, a
		// second newline within 80 characters of the first, or three or more newlines; in those
		// cases it uses 50 ems.
		boolean wide = true;
		if (text.length() >= 160) {
			wide = false;
		} else {
			int nlIndex = text.indexOf('\n');
			if (nlIndex < 0) {
				// no newline, keep wide
			} else if (nlIndex >= 80) {
				wide = false;
			} else {
				nlIndex = text.indexOf('\n', nlIndex + 1);
				if (nlIndex < 0) {
					// one newline, keep wide
				} else if (nlIndex - text.indexOf('\n') <= 80) {
					wide = false;
				} else {
					nlIndex = text.indexOf('\n', nlIndex + 1);
					if (nlIndex >= 0) {
						wide = false; // three or more newlines
					}
				}
			}
		}
		// One em is the width of 'm'. At 7 pixels, wide text wants 560, which stays under the 768
		// cap (60% of a 1280-pixel screen); narrow text wants 350 against a 512 cap. The result is
		// never below 200.
		int width = getFontMetrics(getFont()).charWidth('m');
		width = width * (wide ? 80 : 50);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		double widthLimit = (wide ? .60 : .40) * scrSize.width;
		if (widthLimit < width) {
			width = (int) widthLimit;
		}
		if (width < 200) {
			width = 200;
		}
		return width;
	}

	/**
	 * @return boolean
	 */
	public boolean isFocusTraversable() {
		// Returns false so that focus traversal skips this display-only panel.
		return false;
	}

	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before the label field is initialised, so label is
		// still null on that first call.
		if (label == null) {
			return;
		}
		label.updateUI();
		setFont(label.getFont());
		setBackground(label.getBackground());
		setForeground(label.getForeground());
	}
}
