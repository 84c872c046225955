package app.ui;

import java.awt.Dimension;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * A check box menu item that is shown only when the size bitmask
 * passed to setSize overlaps its own bitmask.
 */
public class CheckItem 
    extends JCheckBoxMenuItem 
    implements IndexedValue
{

    
    /**
     * Create a new CheckMenuItem that applies only to certain sizes.
     * 
     * @param w the bitmask of sizes this item applies to.
     * @param txt the text displayed
     * @param selected initial selection state
     */
    public CheckItem(int w, String txt, boolean selected) {
        this(w, txt, (char)0, null, selected, 0);
    }
    
    /**
     * Create a new CheckMenuItem
     * 
     * @param txt the text displayed
     * @param selected initial selection state
     */
    public CheckItem(String txt, boolean selected) {
        this(65535, txt, (char)0, null, selected, 0);
    }
    
    /**
     * Create a new CheckMenuItem that applies only to certain sizes
     * and has an accelerator.
     * 
     * @param w the bitmask of sizes this item applies to.
     * @param txt the text displayed
     * @param selected initial selection state
     * @param accelerator the accelerator
     */
    public CheckItem(int w, String txt, boolean selected, int accelerator) {
        this(w, txt, (char)0, null, selected, accelerator);
    }
    
    /**
     * Create a new CheckMenuItem with an accelerator.
     * 
     * @param txt the text displayed
     * @param selected initial selection state
     * @param accelerator the accelerator
     */
    public CheckItem(String txt, boolean selected, int accelerator) {
        this(65535, txt, (char)0, null, selected, accelerator);
    }
    
    /**
     * Create a new unselected CheckMenuItem with an accelerator.
     * 
     * @param txt the text displayed
     * @param accelerator the accelerator
     */
    public CheckItem(String txt, int accelerator) {
        this(65535, txt, (char)0, null, false, accelerator);
    }
    
    /**
     * Create a new unselected CheckMenuItem that applies only to
     * certain sizes and has an accelerator.
     * 
     * @param w the bitmask of sizes this item applies to
     * @param txt the text displayed
     * @param accelerator the accelerator
     */
    public CheckItem(int w, String txt, int accelerator) {
        this(w, txt, (char)0, null, false, accelerator);
    }
    
    /**
     * Create a new CheckMenuItem with a mnemonic.
     * 
     * @param txt the text displayed
     * @param selected initial selection state
     * @param mnemonic The mnemonic char to use
     */
     
    public CheckItem(String txt, char mnemonic, boolean selected) {
        this(65535, txt, mnemonic, null, selected, 0);
    }
     
    
    /**
     * Create a new CheckMenuItem with a mnemonic and a tool tip.
     * 
     * @param txt the text displayed
     * @param selected initial selection state
     * @param mnemonic The mnemonic char to use
     * @param tip the tool tip text
     */
     
    public CheckItem(String txt, char mnemonic, String tip, boolean selected) {
        this(65535, txt, mnemonic, tip, selected, 0);
    }
    
    /**
     * Create a new CheckMenuItem that applies only to certain sizes.
     * 
     * @param w the bitmask of sizes this item applies to
     * @param txt the text displayed
     * @param mnemonic The mnemonic char to use, none if 0
     * @param tip the tool tip text, none if null
     * @param selected initial selection state
     * @param acceleratorcode the accelerator key code, none if not positive
     */
    public CheckItem(int w, String txt, char mnemonic, String tip, boolean selected, int acceleratorcode) {
        super(txt, selected);
        width = w;
        if(mnemonic != (char)0)
            setMnemonic(mnemonic);
        if(tip != null)
            setToolTipText(tip);
        if(acceleratorcode > 0)
            setAccelerator(
                KeyStroke.getKeyStroke(acceleratorcode,Dialogs2.menuShortcutMask)
            );
    }
   
    
    /**
     * This method simply shows this menu item if size w overlaps
     * the bitmask we hold.
     * 
     * @param w the new size bitmask of the menu
     */
    public void setSize(int w) {
        Dialogs2.setEnabledAndVisible(this, (w & width) != 0);
    }
    
    /**
     * Forget about the old bits we checked, just keep the new width
     * 
     * @param w the new bitflag setting
     */
    public void setIndex(int w) {
        this.width = w;
    }
    
    /**
     * 
     * @return the bitflag assigned to this item
     */
    public int getIndex() {
        return width;
    }
    
    /**
     * An invisible item reports a very small preferred size.
     * 
     * @return very small size if invisible
     */
     public Dimension getPreferredSize(){
        if(!isVisible())
            return MnemonicMenu.getEmptySize();
        else
            return super.getPreferredSize();
     }
    
    // the mask this item applies to
    private int width;
}
