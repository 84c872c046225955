package app.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the index files of the cache slots: the slot prefix followed by the slot number.
 */
class IndexFileFilter implements FilenameFilter {
    private final String prefix;

    IndexFileFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        // A null prefix accepts nothing, and the bare prefix is rejected. With prefix "s", "s12"
        // passes and "s" and "s1a" do not.
        if (prefix == null || !name.startsWith(prefix) || name.length() == prefix.length()) {
            return false;
        }
        for (int i = prefix.length(); i < name.length(); i++) {
            // isDigit also accepts non-ASCII digits.
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
