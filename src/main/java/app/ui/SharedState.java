package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The find panel that the source windows share (DocumentWindow.getSharedState),
 * which the main window shows in a tab of its left pane: the text to find, and
 * the button that selects its next occurrence in the active source window.
 */
public class SharedState extends JPanel implements ActionListener {

    private final JTextField pathField = new JTextField(12);

    private final JButton findButton = new BasicArrowButton(SwingConstants.SOUTH);

    public SharedState() {
        super(new BorderLayout());
        pathField.addActionListener(this);
        findButton.addActionListener(this);
        add(pathField, BorderLayout.CENTER);
        add(findButton, BorderLayout.EAST);
    }

    /** Puts the keyboard focus on the text to find, selected. */
    public void focusPath() {
        pathField.selectAll();
        pathField.requestFocusInWindow();
        refreshDefaultButton(this);
    }

    /** Makes the panel's find button the default button of the window it is shown in. */
    public static void refreshDefaultButton(SharedState state) {
        JRootPane root = SwingUtilities.getRootPane(state);
        if (root != null)
            root.setDefaultButton(state.findButton);
    }

    public void actionPerformed(ActionEvent e) {
        WindowHandle active = WindowHandle.getActiveFrame();
        if (!(active instanceof DocumentWindow) || !((DocumentWindow) active).findNext(pathField.getText()))
            getToolkit().beep();
    }
}
