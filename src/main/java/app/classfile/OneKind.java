/*
 * Lazily creates one WatchState built with 1; every getInstance call after the first returns that
 * same object.
 */
package app.classfile;

public class OneKind extends WatchState {
    private static OneKind instance;
    
    private OneKind() {
        super(1);
    }
    
    public static OneKind getInstance() {
        if (instance == null) {
            instance = new OneKind();
        }
        return instance;
    }
}
