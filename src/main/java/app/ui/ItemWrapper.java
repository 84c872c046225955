/*
 * Holds a Project reference. Its toString returns the same decoded constant whatever it wraps, so
 * every wrapper shows an identical label wherever it is rendered as text.
 */
package app.ui;

class ItemWrapper {
    public Project value;

    public ItemWrapper(Project value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ItemWrapper.decode("");
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            char ch = chars[i];
            // Each character's position modulo 5 selects which of the five key values is XORed
            // into it, and a second pass restores the input.
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 118);
                    break;
                case 1:
                    ch = (char) (ch ^ 44);
                    break;
                case 2:
                    ch = (char) (ch ^ 35);
                    break;
                case 3:
                    ch = (char) (ch ^ 17);
                    break;
                default:
                    ch = (char) (ch ^ 100);
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
}
