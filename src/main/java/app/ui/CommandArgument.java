/*
 * Holds one command argument for a MultiLineListPanel, with its enabled state encoded in the text:
 * a leading '-' means disabled. The stored text may contain a NUL character that splits it into a
 * title part and a path part, which getTitle, getPath and toString read separately.
 */
package app.ui;

class CommandArgument implements Configurable {
    private boolean enabled;
    private String text;
    private final MultiLineListPanel owner;

    /**
     * For example, "-foo" gives enabled false with text "foo", and "foo" gives enabled true. A
     * null text throws.
     */
    public CommandArgument(MultiLineListPanel owner, String text) {
        this.owner = owner;
        if (text.startsWith("-")) {
            this.enabled = false;
            this.text = text.substring(1);
        } else {
            this.enabled = true;
            this.text = text;
        }
    }
    
    public void setActive(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isActive() {
        return this.enabled;
    }
    
    /**
     * Reverses the constructor's parsing, so "foo" with enabled false comes back as "-foo".
     */
    public String getFullText() {
        if (this.enabled) {
            return this.text;
        }
        return "-" + this.text;
    }
    
    public String toString() {
        // indexOf(0) looks for the NUL character (code 0), not the digit '0'.
        int i = this.text.indexOf(0);
        if (i < 0) {
            return this.text;
        } else {
            return this.text.substring(0, i) + decode("") + this.text.substring(i + 1);
        }
    }
    
    public String getTitle() {
        int i = this.text.indexOf(0);
        if (i < 0) {
            return this.text;
        } else {
            return this.text.substring(0, i);
        }
    }
    
    public String getPath() {
        int i = this.text.indexOf(0);
        if (i < 0) {
            return "";
        } else {
            return this.text.substring(i + 1);
        }
    }

    /**
     * Replaces the text without reparsing a leading '-', so the enabled flag keeps its current
     * value.
     */
    static String setText(CommandArgument argument, String text) {
        argument.text = text;
        return text;
    }

    // Reverses the XOR obfuscation of embedded strings
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
