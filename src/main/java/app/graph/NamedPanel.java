package app.graph;

import javax.swing.JPanel;

/**
 * A card panel whose card label is fixed when it is built, while its display text follows the
 * owner's project each time it is asked for. The two serve different uses: the label names the
 * card, and toString gives the text shown for it.
 */
public class NamedPanel extends JPanel implements Labeled {
	
	private String label;
	private final EditorWindow owner;

	public NamedPanel(EditorWindow owner) {
		// Passing false turns off double buffering for this panel.
		super(false);
		this.owner = owner;
        // Built once, so a later change of title suffix does not rename the card.
        label = decode("") + EditorWindow.getTitleSuffix();
	}

	/**
     * @see app.graph.Labeled#getLabel()
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * A list or combo box with a default renderer shows this text, so the project's current string
     * appears there.
     */
    public String toString() {
		return EditorWindow.getProject(owner).toString();
    }

	// Restores an obfuscated string literal.
	private static String decode(final String s) {
		// XORs each char with one of five keys chosen by position modulo 5.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 19; break;
			case 1: key = 75; break;
			case 2: key = 75; break;
			case 3: key = 72; break;
			default: key = 83; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
