/*
 * Lazily creates one watchStateMap built with 1; every getInstance call after the first returns
 * that same object.
 */
package app.classfile;

public class OneMode extends watchStateMap {
    private static OneMode instance;
    
    private OneMode() {
        super(1);
    }
    
    public static OneMode getInstance() {
        if (instance == null) {
            instance = new OneMode();
        }
        return instance;
    }
}
