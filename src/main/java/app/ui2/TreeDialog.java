/*
 * Hosts a ViewerPanel tree in a dialog with a toggle button, a read-only caption field and a close
 * button, and reacts to the viewer's activation. The four constructors differ only in owner type
 * and in whether a TextConsumer with root name or a plain caption is given; all go through init. A
 * static map keyed by the viewer's label shares dialog sizes between every TreeDialog. restoreSize
 * applies a saved size once, as pendingSize before init has sized the dialog or directly
 * afterwards, and saveSize records sizes. Static helpers give other classes in the package access
 * to these members.
 */
package app.ui2;

import app.ui.ButtonIcons;
import app.ui.CenteredDialog;
import app.ui.ZeroMinWidthTextField;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

/**
 * This dialog holds a tree view panel; while its toggle button is on,
 * activation reloads the tree instead of closing the dialog.
 */
public class TreeDialog extends CenteredDialog implements ActivationListener
{
    private ViewerPanel treeView;
    private JTree tree;
    private JToggleButton expandButton;
    private JButton closeButton;
    protected static Insets zeroInsets = new Insets(0, 0, 0, 0);
    /**
     * Size applied at the end of init; set beforehand only by a saved size, otherwise computed
     * from font metrics.
     */
    private Dimension pendingSize;
    /**
     * Becomes true once init has sized the dialog; before that, restoreSize only records the size
     * instead of resizing.
     */
    private boolean initialized;
    /**
     * Static, so sizes saved by one dialog are reused by later dialogs showing the same label.
     */
    private static HashMap savedSizes = new HashMap(); // of String -> Dimension
    /**
     * Cleared on the first restoreSize call, so a saved size is applied at most once per dialog.
     */
    private boolean restoreSize = true;

    public TreeDialog (Frame parent,
                       VariablePanel inState, TreeNodeRenderer access, MouseListener mouseSupport,
                       TextConsumer superConsumer, String superRootName)
    {
        super(parent);
        init(inState, access, mouseSupport, superConsumer, superRootName, null);
    }

    public TreeDialog (Dialog parent,
                       VariablePanel inState, TreeNodeRenderer access, MouseListener mouseSupport,
                       TextConsumer superConsumer, String superRootName)
    {
        super(parent);
        init(inState, access, mouseSupport, superConsumer, superRootName, null);
    }

    public TreeDialog (Frame parent,
                       VariablePanel inState, TreeNodeRenderer access, MouseListener mouseSupport,
                       String captionString)
    {
        super(parent);
        init(inState, access, mouseSupport, null, null, captionString);
    }

    public TreeDialog (Dialog parent,
                       VariablePanel inState, TreeNodeRenderer access, MouseListener mouseSupport,
                       String captionString)
    {
        super(parent);
        init(inState, access, mouseSupport, null, null, captionString);
    }

    private void init (VariablePanel inState, TreeNodeRenderer access, MouseListener mouseSupport,
                TextConsumer superConsumer, String superRootName,
    String captionString)
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        GBLPanel basePanel = new GBLPanel();
        getContentPane().add(basePanel);
        basePanel.setSpacing(4);

        expandButton = new JToggleButton(ButtonIcons.load(decode("")), false);
        expandButton.setToolTipText(decode(""));
        expandButton.setMargin(zeroInsets);
        basePanel.add(expandButton, 33280);

        // The title label gets text only when a TextConsumer is given.
        String loadString = (superConsumer == null ? "" : decode(""));

        basePanel.add(new TitleLabel(this, loadString), 16896);

        JTextComponent textField = new ZeroMinWidthTextField();
        textField.setEditable(false);
        basePanel.add(textField,
                778);

        GBLPanel buttonPanel = new GBLPanel();
        basePanel.add(buttonPanel, 641);

        closeButton = new JButton(ButtonIcons.load(decode("")));
        closeButton.setToolTipText(decode(""));
        closeButton.setMargin(zeroInsets);
        closeButton.addActionListener(new ActionDelegate(this));
        buttonPanel.add(closeButton, 1280);

        treeView = new ViewerPanel(inState, access, mouseSupport, superConsumer, captionString, new CallbackAdapter(this));
        // Registering makes this dialog receive activate and setActive from the viewer.
        treeView.addListener(this);

        basePanel.setSpacing(0);
        basePanel.add(treeView, 103);

        FontMetrics metrics = getFontMetrics(getFont());
        // pack runs before the size is set, so the explicit size replaces the packed one. Example
        // default: a 'W' of 10 pixels and a line height of 16 give 300 by 400 pixels.
        pack();
        if (pendingSize == null)
            pendingSize = new Dimension(30*metrics.charWidth('W'), 25*metrics.getHeight());
            // otherwise, pendingSize was set from a saved size
        setSize(pendingSize);

        // Set after setSize, so any later restoreSize resizes directly instead of using
        // pendingSize.
        initialized = true;
        validate();
        addComponentListener(new ComponentResizeListener(this));
        addWindowListener(new TreeWindowCloseHandler(this));

        // With a TextConsumer the caption and title come from the viewer's name and the root name;
        // otherwise both use captionString.
        if (superConsumer != null)
        {
            String name = treeView.getName();
            textField.setText(name);
            setTitle(name + decode("") + superRootName);
        }
        else
        {
            textField.setText(captionString);
            setTitle(decode("") + captionString);
        }
    }

    /**
     * Returns the tree for installing the right listeners.
     */
    public JTree getTree ()
    {
        return treeView.getTree();
    }

// ActivationListener

    /**
     * Loads a new tree in active responder, or hides window
     * if toggle button is off.
     */
    public void activate ()
    {
        // With the toggle on, activation keeps the dialog open and the toggle is disabled while
        // the viewer is frozen; with it off, the dialog is disposed.
        if (expandButton.isSelected())
        {
            expandButton.setEnabled(false);
            treeView.freeze();
        }
        else // toggle button is off
            dispose();
    }

    public void setActive (boolean shouldActivate)
    {
        // The close button is visible only while the viewer reports the dialog active.
        closeButton.setVisible(shouldActivate);
    }

// listeners

    private void restoreSize (String path)
    {
        if (!restoreSize) // run once only
            return;
        restoreSize = false;

        // Sizes are looked up by path; an unknown path leaves the current or default size.
        Dimension size = (Dimension)savedSizes.get(path);
        if (size == null) // no saved size, use default
            return;

        if (!initialized) // not yet sized
            pendingSize = size; // start out using this
        else
            setSize(size);
    }

    private void saveSize (Dimension size)
    {
        // Keyed by the viewer's current label; one label value, given by decode, is never stored.
        String path = treeView.getLabel();
        if (!path.equals(decode("")))
            savedSizes.put(path, size);
    }

    static ViewerPanel getTreeView (TreeDialog dialog)
    {
        return dialog.treeView;
    }

    static void restoreSizeFor (TreeDialog dialog, String path)
    {
        dialog.restoreSize(path);
    }

    static Dimension getPendingSize (TreeDialog dialog)
    {
        return dialog.pendingSize;
    }

    /**
     * Returns its argument so the caller can use the stored size in the same expression.
     */
    static Dimension setPendingSize (TreeDialog dialog, Dimension size)
    {
        dialog.pendingSize = size;
        return size;
    }

    static void saveSizeFor (TreeDialog dialog, Dimension size)
    {
        dialog.saveSize(size);
    }

    /**
     * XORs each character with one of five fixed keys chosen by index modulo 5; applying it twice
     * restores the input.
     */
    private static String decode (String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }

}
