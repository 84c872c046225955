/*
 * Holds a word with its group and kind, as built by DictionaryIndex.termAt. Entries sort
 * case-insensitively, with a case-sensitive tie-break, so "Apple" sorts just before "apple".
 */
package app.browser.ui;

public class IndexEntry implements Comparable {
    public String word;

    public String group;

    public String kind;

    public IndexEntry(String word, String group, String kind) {
        super();
        this.word = word;
        this.group = group;
        this.kind = kind;
    }

    public String toString() {
        return this.word;
    }

    public int compareTo(Object o) {
        int cmp = this.word.compareToIgnoreCase(((IndexEntry) o).word);

        if (cmp != 0) {
            return cmp;
        }
        return this.word.compareTo(((IndexEntry) o).word);
    }
}
