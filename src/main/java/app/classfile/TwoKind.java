/*
 * Lazily creates one WatchState built with 2; every getInstance call after the first returns that
 * same object.
 */
package app.classfile;

public class TwoKind extends WatchState {
    private static TwoKind instance;
    
    private TwoKind() {
        super(2);
    }
    
    public static TwoKind getInstance() {
        if (instance == null) {
            instance = new TwoKind();
        }
        return instance;
    }
}
