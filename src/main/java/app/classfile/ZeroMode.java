/*
 * Lazily creates one watchStateMap built with 0; every getInstance call after the first returns
 * that same object.
 */
package app.classfile;

public class ZeroMode extends watchStateMap {
    private static ZeroMode instance;
    
    private ZeroMode() {
        super(0);
    }
    
    public static ZeroMode getInstance() {
        if (instance == null) {
            instance = new ZeroMode();
        }
        return instance;
    }
}
