package app.classfile;

/**
 * Base of the scanners of the second family of file types.
 */
public class watchStateMap extends WatchState {

    /**
     * Adds nothing; variant goes to WatchState, whose constructor ignores it.
     */
    protected watchStateMap(int variant) {
        super(variant);
    }
}
