package app.ui;

/**
 * Holds a piece of text together with a header label.
 */
class TextEntry {

    protected String label;
    protected String text;
    private final ConsolePanel owner;

    public TextEntry(ConsolePanel owner, StringBuffer s, String header) {
        this.owner = owner;
        text = new String(s);
        label = header;
    }

    public String toString () {
        return text;
    }
}
