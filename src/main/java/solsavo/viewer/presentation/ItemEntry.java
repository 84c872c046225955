package solsavo.viewer.presentation;

// One key/value entry of a hash bucket, as the hash view draws it
class ItemEntry {

    /**
     * A null keyText or valueText hides that side of the entry, since isKeyHidden and
     * isValueHidden test only for null.
     */
    public String keyText;
    public String valueText;
    private boolean keyMarked;
    private boolean valueMarked;
    private boolean keyLinked;
    private boolean valueLinked;

    /**
     * Every field is replaced on each call, so nothing from an earlier setData carries over to the
     * next entry drawn.
     */
    void setData(String keyText, String valueText, boolean keyMarked,
                 boolean valueMarked, boolean keyLinked, boolean valueLinked) {
        this.keyText = keyText;
        this.valueText = valueText;
        this.keyMarked = keyMarked;
        this.valueMarked = valueMarked;
        this.keyLinked = keyLinked;
        this.valueLinked = valueLinked;
    }

    // a key or value with no text has no box to select
    static boolean isKeyHidden(ItemEntry entry) {
        return entry.keyText == null;
    }

    static boolean isValueHidden(ItemEntry entry) {
        return entry.valueText == null;
    }

    // a null key or value is drawn as a bullet instead of a box
    static boolean isKeyLinked(ItemEntry entry) {
        return entry.keyLinked;
    }

    static boolean isValueLinked(ItemEntry entry) {
        return entry.valueLinked;
    }

    // a changed key or value is drawn in red
    static boolean isKeyMarked(ItemEntry entry) {
        return entry.keyMarked;
    }

    static boolean isValueMarked(ItemEntry entry) {
        return entry.valueMarked;
    }
}
