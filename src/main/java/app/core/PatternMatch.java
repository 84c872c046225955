package app.core;

/**
 * What a message line's error pattern found: the position and the names
 * its groups hold. A number that the pattern has no group for is -1.
 */
class PatternMatch {
    public int line = -1;
    public int startCol = -1;
    public int midCol = -1;
    public int endCol = -1;
    public int markerIndex = -1;
    /**
     * The name fields stay null when the pattern has no group for them.
     */
    public String className;
    public String fileText;
    public String markerText;
    public String packageName;
}
