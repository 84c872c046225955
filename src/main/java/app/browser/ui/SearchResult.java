/*
 * Holds one hit: word, one heading per word of a phrase, and nextChars, the characters read with
 * the entry or those shared by every word. The two-argument constructor uses the word as its only
 * heading.
 */
package app.browser.ui;

public class SearchResult {
    public String word;

    public String[] headings;

    public char[] nextChars;

    public SearchResult(String word, char[] nextChars) {
        this(word, new String[] {
                word
        }, nextChars);
    }

    public SearchResult(String word, String[] headings, char[] nextChars) {
        super();

        this.word = word;
        this.headings = headings;
        this.nextChars = nextChars;
    }

    public String toString() {
        return this.word;
    }
}
