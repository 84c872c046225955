/*
 * A JDialog that places itself centered over a locator component, kept on the screen, and centers
 * on the screen when the locator has no Window or Applet ancestor. forComponent picks a Frame or
 * Dialog owner from a component's window. setVisible hands a shown non-modal dialog's bounds to
 * MainFrame.focusModalDialog. pack can be told to lay out twice. setLocationRelativeTo reads the
 * dialog's current size, so pack should run before it.
 */
package app.ui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog which places itself over a component on setLocationRelativeTo(),
 * or centers on the screen if the component has no window or applet ancestor.
 */
public class CenteredDialog extends JDialog {
    
    /**
     * When true, pack() calls super.pack() a second time; set only through setPackTwice and false
     * until then.
     */
    private boolean packTwice;
    
    // =========
    // constructors
    // =========
    
    public CenteredDialog(Dialog owner) {
        super(owner);
    }
    
    public CenteredDialog(Frame owner) {
        super(owner);
    }
    
    public CenteredDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }
    
    public CenteredDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }
    
    public CenteredDialog(Dialog owner, String title) {
        super(owner, title);
    }
    
    public CenteredDialog(Frame owner, String title) {
        super(owner, title);
    }
    
    public CenteredDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
    
    public CenteredDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
    
    // =========
    // forComponent
    // =========
    
    public static CenteredDialog forComponent(Component parentComponent, boolean modal) {
        // The owner is the component itself when it is a Window, otherwise its window ancestor.
        Window parentWindow = null;
        
        if (parentComponent instanceof Window) {
            parentWindow = (Window)parentComponent;
        } else {
            parentWindow = SwingUtilities.getWindowAncestor(parentComponent);
        }
        
        CenteredDialog dialog;
        
        // A null ancestor goes through the Frame constructor and gives an ownerless dialog. Frame
        // and Dialog ancestors become the owner. Any other Window kind also falls back to an
        // ownerless dialog.
        if (parentWindow == null || parentWindow instanceof Frame) {
            dialog = new CenteredDialog((Frame)parentWindow, modal);
        } else if (parentWindow instanceof Dialog) {
            dialog = new CenteredDialog((Dialog)parentWindow, modal);
        } else {
            dialog = new CenteredDialog((Frame)null, modal);
        }
        
        return dialog;
    }
    
    
    // =========
    // setLocationRelativeTo
    // =========
    
    @Override
    public void setLocationRelativeTo(Component locator) {
        
        Container parentContainer = null;
        
        if (locator != null) {
            // A Window or Applet locator is its own root. Otherwise the parent chain is walked to
            // the first Window or Applet. If none is found, parentContainer stays null and the
            // screen-centering branch runs.
            if (locator instanceof Window || locator instanceof Applet) {
                parentContainer = (Container)locator;
            } else {
                Component parent = locator.getParent();
                
                while (parent != null) {
                    if (parent instanceof Window || parent instanceof Applet) {
                        parentContainer = (Container)parent;
                        break;
                    } else {
                        parent = parent.getParent();
                    }
                }
            }
        }
        
        if (parentContainer == null) {
            // Screen centering uses the dialog's current size. For example, a 300x200 dialog on a
            // 1920x1080 screen lands at (810, 440).
            final Dimension size = getSize();
            final Dimension screenSize = getToolkit().getScreenSize();
            setLocation((screenSize.width-size.width)/2, (screenSize.height-size.height)/2);
        } else {
            final Dimension size = locator.getSize();
            
            Point parentLocation;
            
            // Under a Window root, the locator's screen position is built by adding getLocation()
            // of each component from the locator up to and including the window. The loop ends
            // because the root was found on this same chain. Under an Applet, getLocationOnScreen
            // is used directly.
            if (! (parentContainer instanceof Applet)) {
                parentLocation = new Point(0, 0);
                Component current = locator;
                
                while (true) {
                    final Point currentLocation = current.getLocation();
                    parentLocation.x += currentLocation.x;
                    parentLocation.y += currentLocation.y;
                    
                    if (current == parentContainer) {
                        break;
                    } else {
                        current = current.getParent();
                    }
                }
            } else {
                parentLocation = locator.getLocationOnScreen();
            }
            
            final Rectangle rect = getBounds();
            
            // The shift binds looser than the subtraction, so this halves the size difference. For
            // example, a 400-wide locator at x=100 and a 300-wide dialog give x = 100 + 50 = 150.
            // A dialog larger than the locator gives a negative offset.
            int x = parentLocation.x + (size.width-rect.width >> 1);
            int y = parentLocation.y + (size.height-rect.height >> 1);
            
            
            final Dimension screenSize = getToolkit().getScreenSize();
            
            // A dialog that would run past the bottom edge is pinned to the bottom. It is then
            // moved beside the locator: to its right when the locator starts in the left half of
            // the screen, otherwise to its left.
            if (y+rect.height > screenSize.height) {
                y = screenSize.height-rect.height;
                
                x = parentLocation.x < (screenSize.width >> 1)
                ? parentLocation.x+size.width
                : parentLocation.x-rect.width;
            }
            
            // The right-edge clamp runs before the zero clamps. A dialog wider than the screen
            // therefore ends at x=0 rather than past the left edge.
            if (x+rect.width > screenSize.width) {
                x = screenSize.width-rect.width;
            }
            
            if (x < 0) {
                x = 0;
            }
            
            if (y < 0) {
                y = 0;
            }
            
            setLocation(x, y);
        }
    }
    
    // =========
    // setVisible
    // =========
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        // Only a non-modal dialog, and only when shown, passes its bounds to MainFrame after
        // becoming visible.
        if (visible && !isModal()) {
            MainFrame.focusModalDialog(getBounds());
        }
    }
    
    // =========
    // pack
    // =========
    
    public void setPackTwice(boolean packTwice) {
        this.packTwice = packTwice;
    }
    
    @Override
    public void pack() {
        super.pack();
        
        // A second layout pass runs only when packTwice was set.
        if (packTwice) {
            super.pack();
        }
    }
}
