/*
 * Lays out Swing components in a grid bag from packed bit codes. Each add method first decodes its
 * code into the one shared constraints object through setFlags, may then override a single field,
 * and adds the component with the result. Because the object is reused, anything setFlags doesn't
 * rewrite, such as gridy, carries over from earlier adds. The spacing is read when a code is
 * decoded, when a button panel or box is built and in finish, so it should be set before
 * components are added. The nested button classes build their buttons from a '|'-separated label
 * string and find them again by their text.
 */
package flgl.gui_util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.FlowLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A panel laid out by a GridBagLayout, whose components are placed with
 * packed constraint codes:
 * <pre>
 *   0x0001  last in its row          0x0080  gap on the left
 *   0x0002  fill horizontally        0x0100  gap on the right
 *   0x0004  fill vertically          0x0200  gap above
 *   0x0008  weightx 1                0x0400  gap below
 *   0x0010  weighty 1                0x0800  indented
 *   0x0020  weightx 100              0x1000  anchor north
 *   0x0040  weighty 100              0x2000  anchor south
 *                                    0x4000  anchor east
 *                                    0x8000  anchor west
 * </pre>
 * A gap is the spacing of the panel, the indent four times the spacing.
 */
public class GBLPanel extends JPanel {
    // Constraints of the component added next
    public GridBagConstraints constraints = new GridBagConstraints();
    // Gap size
    private int spacing = 3;

    public GBLPanel() {
        super(new GridBagLayout());
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Decodes one code into the shared constraints. For example, 0x0A0B with spacing 3 sets
     * last-in-row, horizontal fill, weightx 1, insets of 3 on top and 12 on the left from the
     * indent, and a CENTER anchor.
     */
    public void setFlags(int code) {
        constraints.gridx = GridBagConstraints.RELATIVE;
        // REMAINDER ends the row after this component; otherwise it takes a single cell.
        constraints.gridwidth = ((code & 1) != 0) ? GridBagConstraints.REMAINDER : 1;

        // Both fill bits together must be tested first, or the single-bit branches would pick
        // HORIZONTAL when BOTH is meant.
        if ((code & 6) == 6)
            constraints.fill = GridBagConstraints.BOTH;
        else if ((code & 2) != 0)
            constraints.fill = GridBagConstraints.HORIZONTAL;
        else if ((code & 4) != 0)
            constraints.fill = GridBagConstraints.VERTICAL;
        else
            constraints.fill = GridBagConstraints.NONE;

        // The weight bits add up, so 0x0008|0x0020 gives a weightx of 101.
        constraints.weightx = ((code & 8) != 0 ? 1.0 : 0.0) + ((code & 32) != 0 ? 100.0 : 0.0);
        constraints.weighty = ((code & 16) != 0 ? 1.0 : 0.0) + ((code & 64) != 0 ? 100.0 : 0.0);

        // Insets are top, left, bottom, right. The left inset sums the gap and the indent, so both
        // bits with spacing 3 give 3+12=15.
        constraints.insets = new Insets(((code & 512) != 0) ? spacing : 0,
                                        (((code & 128) != 0) ? spacing : 0) + (((code & 2048) != 0) ? 4*spacing : 0),
                                        ((code & 1024) != 0) ? spacing : 0,
                                        ((code & 256) != 0) ? spacing : 0);

        boolean north = (code & 0x1000) != 0, south = (code & 0x2000) != 0;
        boolean east = (code & 0x4000) != 0, west = (code & 0x8000) != 0;
        // North is tested before south, and east before west, so a code with both opposing bits
        // anchors north or east.
        if (north)
            constraints.anchor = east ? GridBagConstraints.NORTHEAST
                               : west ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTH;
        else if (south)
            constraints.anchor = east ? GridBagConstraints.SOUTHEAST
                               : west ? GridBagConstraints.SOUTHWEST : GridBagConstraints.SOUTH;
        else
            constraints.anchor = east ? GridBagConstraints.EAST
                               : west ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
    }

    /**
     * Adds with whatever the constraints hold now: the last setFlags result plus any direct edits
     * to the public field. GridBagLayout keeps its own copy, so later edits don't move components
     * already added.
     */
    public void addConstrained(Component c) {
        super.add(c, constraints);
    }

    public Component add(Component c, int code) {
        setFlags(code);
        addConstrained(c);
        return c;
    }

    /**
     * An explicit gridwidth applies only when the code lacks the last-in-row bit; REMAINDER wins.
     */
    public Component add(Component c, int code, int gridwidth) {
        setFlags(code);
        if (constraints.gridwidth != GridBagConstraints.REMAINDER)
            constraints.gridwidth = gridwidth;
        addConstrained(c);
        return c;
    }

    /**
     * Replaces setFlags' RELATIVE gridx with a fixed column.
     */
    public Component add(Component c, int code, int gridwidth, int gridx) {
        setFlags(code);
        if (constraints.gridwidth != GridBagConstraints.REMAINDER)
            constraints.gridwidth = gridwidth;
        constraints.gridx = gridx;
        addConstrained(c);
        return c;
    }

    /**
     * The given weight replaces whatever the 0x0008 and 0x0020 bits set.
     */
    public Component add(Component c, int code, double weightx) {
        setFlags(code);
        constraints.weightx = weightx;
        addConstrained(c);
        return c;
    }

    public JLabel addLabel(String text, int code) {
        JLabel label = new JLabel(text);
        add(label, code);
        return label;
    }

    public JLabel addLabel(String text, int code, int gridwidth) {
        JLabel label = new JLabel(text);
        add(label, code, gridwidth);
        return label;
    }

    public JButton addButton(String text, int code, ActionListener l) {
        JButton button = new JButton(text);
        button.addActionListener(l);
        add(button, code);
        return button;
    }

    /**
     * The empty panel only takes up its cell, with the fill and weights the code gives it.
     */
    public void addSpacer(int code) {
        add(new JPanel(false), code);
    }

    public ButtonPanel addButtonPanel(String labels, String defaultLabel, int code, ActionListener l) {
        return addButtonPanel(labels, defaultLabel, code, l, false);
    }

    /**
     * leftAligned picks the FlowLayout alignment, and the spacing becomes the horizontal gap
     * between buttons.
     */
    public ButtonPanel addButtonPanel(String labels, String defaultLabel, int code, ActionListener l, boolean leftAligned) {
        ButtonPanel panel = new ButtonPanel(labels, defaultLabel, l, leftAligned, spacing);
        add(panel, code);
        return panel;
    }

    public ButtonBox addButtonBox(String labels, int axis, ActionListener l, int code) {
        ButtonBox box = new ButtonBox(labels, axis, l, spacing);
        add(box, code);
        return box;
    }

    // Complete layout: margin around the components
    public void finish() {
        // Call after all components are added: it adds a margin of one spacing on each side and
        // lays the panel out again.
        setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
        revalidate();
    }

    // The buttons of a label list ("a|b|c")
    static Vector createButtons(String labels, ActionListener l) {
        Vector buttons = new Vector();
        // StringTokenizer returns no empty tokens, so "a||b" yields two buttons and an empty
        // string yields none.
        StringTokenizer st = new StringTokenizer(labels, "|");
        while (st.hasMoreTokens()) {
            JButton button = new JButton(st.nextToken());
            // All buttons share one listener, which can tell them apart by the action command, by
            // default the button text.
            button.addActionListener(l);
            buttons.addElement(button);
        }
        return buttons;
    }

    /**
     * Returns the first button whose text equals the label exactly, so with duplicate labels the
     * earlier one wins. Returns null when nothing matches.
     */
    static JButton findButton(Vector buttons, String label) {
        for (int i = 0; i < buttons.size(); i++) {
            JButton button = (JButton)buttons.elementAt(i);
            if (button.getText().equals(label))
                return button;
        }
        return null;
    }

    /**
     * A row of dialog buttons; the buttons are its only components, in the order of the labels.
     */
    public static class ButtonPanel extends JPanel {
        private Vector buttons;
        private JButton defaultButton;

        /**
         * The vertical gap is 0 and the spacing is the gap between buttons.
         */
        public ButtonPanel(String labels, String defaultLabel, ActionListener l, boolean leftAligned, int spacing) {
            super(new FlowLayout(leftAligned ? FlowLayout.LEFT : FlowLayout.RIGHT, spacing, 0));
            buttons = createButtons(labels, l);
            for (int i = 0; i < buttons.size(); i++)
                add((Component)buttons.elementAt(i));
            // A null default label, or one that matches no button, leaves defaultButton null, and
            // then no default is set.
            if (defaultLabel != null)
                defaultButton = findButton(buttons, defaultLabel);
        }

        public JButton getButton(String label) {
            return findButton(buttons, label);
        }

        /**
         * The root pane exists only once the panel sits in a window hierarchy, so the default
         * button is set here rather than in the constructor, and again each time the panel is
         * added.
         */
        public void addNotify() {
            super.addNotify();
            JRootPane root = SwingUtilities.getRootPane(this);
            if (root != null && defaultButton != null)
                root.setDefaultButton(defaultButton);
        }
    }

    /**
     * A box of buttons of equal width (or height) along one axis.
     */
    public static class ButtonBox extends JPanel {
        private Vector buttons;

        public ButtonBox(String labels, int axis, ActionListener l, int spacing) {
            setLayout(new BoxLayout(this, axis));
            buttons = createButtons(labels, l);
            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton button = (AbstractButton)buttons.elementAt(i);
                // Struts go only before the second and later buttons, so n buttons get n-1 gaps.
                if (i > 0)
                    add(axis == BoxLayout.Y_AXIS ? Box.createVerticalStrut(spacing)
                                                 : Box.createHorizontalStrut(spacing));
                // On the vertical axis the unbounded maximum width lets BoxLayout stretch every
                // button to the box width, while the height stays at its preferred value.
                if (axis == BoxLayout.Y_AXIS)
                    button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
                add(button);
            }
        }

        public JButton getButton(String label) {
            return findButton(buttons, label);
        }

        /**
         * Enables or disables every button in the box together.
         */
        public void setButtonsEnabled(boolean enabled) {
            for (int i = 0; i < buttons.size(); i++)
                ((JButton)buttons.elementAt(i)).setEnabled(enabled);
        }
    }
}
