package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The find panel that the source windows share (DocumentWindow.getSharedState),
 * which the main window shows in a tab of its left pane: the text to find, and
 * the button that selects its next occurrence in the active source window; below
 * them the replace text, the find options and the buttons of the find and replace
 * commands, which the active window's ToolbarCommandListener runs.
 */
public class SharedState extends JPanel implements ActionListener {

    /**
     * The text to find; Enter in it runs the find, as the arrow button does.
     */
    private final JTextField pathField = new JTextField(12);

    /**
     * Finds the next occurrence; focusPath makes it the window's default button.
     */
    private final JButton findButton = new BasicArrowButton(SwingConstants.SOUTH);

    /** The text that the replace commands put in place of the text to find. */
    private final JTextField secondPathField = new JTextField(12);

    /** Whole words, word starts or word ends (1, 2, 3), direction, and kind of the text to find. */
    private final JComboBox typeBox = new JComboBox(new Integer[] { 0, 1, 2, 3 }),
            orderBox = new JComboBox(new Integer[] { 0, 1, 2 }), modeBox = new JComboBox(new Integer[] { 0, 1, 2 });

    /** Selected: the case of the text to find counts. */
    private final JCheckBox recursiveBox = new JCheckBox();

    /** The buttons of the find and replace commands, which the active window's ToolbarCommandListener runs. */
    private final JPanel commandPanel = new JPanel(new GridLayout(1, 0));

    /**
     * The find row on top; the replace text, options and command buttons are stacked beneath it.
     */
    public SharedState() {
        super(new BorderLayout());
        pathField.addActionListener(this);
        findButton.addActionListener(this);
        add(pathField, BorderLayout.CENTER);
        add(findButton, BorderLayout.EAST);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(secondPathField);
        options.add(typeBox);
        options.add(orderBox);
        options.add(modeBox);
        options.add(recursiveBox);
        // Eight command buttons; their clicks go on to the active source window's command
        // listener.
        for (int i = 0; i < 8; i++) {
            JButton button = new JButton();
            button.addActionListener(this);
            commandPanel.add(button);
        }
        options.add(commandPanel);
        add(options, BorderLayout.SOUTH);
    }

    /**
     * Index of the chosen entry, -1 when none is chosen.
     */
    public int getTypeValue() {
        return typeBox.getSelectedIndex();
    }

    public int getOrderValue() {
        return orderBox.getSelectedIndex();
    }

    public boolean isRecursive() {
        return recursiveBox.isSelected();
    }

    public int getModeValue() {
        return modeBox.getSelectedIndex();
    }

    public String getFirstPath() {
        return pathField.getText();
    }

    public String getSecondPath() {
        return secondPathField.getText();
    }

    /** Puts the keyboard focus on the text to find, selected. */
    public void focusPath() {
        pathField.selectAll();
        pathField.requestFocusInWindow();
        refreshDefaultButton(this);
    }

    /** Makes the panel's find button the default button of the window it is shown in. */
    public static void refreshDefaultButton(SharedState state) {
        // Null while the panel is in no window; then nothing changes.
        JRootPane root = SwingUtilities.getRootPane(state);
        if (root != null)
            root.setDefaultButton(state.findButton);
    }

    public void actionPerformed(ActionEvent e) {
        WindowHandle active = WindowHandle.getActiveFrame();
        // Command buttons go to the active source window; anything else is a find. No source
        // window, or nothing found, beeps.
        if (((Component) e.getSource()).getParent() == commandPanel && active instanceof DocumentWindow)
            ((DocumentWindow) active).commandListener.actionPerformed(e);
        else if (!(active instanceof DocumentWindow) || !((DocumentWindow) active).findNext(pathField.getText()))
            getToolkit().beep();
    }
}
