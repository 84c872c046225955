/*
 * Lazily creates one WatchState built with 0; every getInstance call after the first returns that
 * same object.
 */
package app.classfile;

public class ZeroKind extends WatchState {
    private static ZeroKind instance;
    
    private ZeroKind() {
        super(0);
    }
    
    public static ZeroKind getInstance() {
        if (instance == null) {
            instance = new ZeroKind();
        }
        return instance;
    }
}
