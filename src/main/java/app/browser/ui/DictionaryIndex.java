/*
 * Loads a word index, from a file or from a zip at a URL, and answers prefix lookups on typed
 * text, including phrases of several words. The constructors read a header through IndexSource:
 * prefix and suffix/label tables, then a sorted key-to-offset table. They then record where the
 * word entries begin. lookup resolves every word but the last to an exact entry kept in partials,
 * then walks the cached entries that start with the last word. For phrases, buildMatch narrows
 * each candidate's nextChars to the characters every earlier word also allows. cache and
 * cachedPrefix hold the entries loaded for the current prefix. Any setup failure is stored in
 * error and becomes the only result of each lookup.
 */
package app.browser.ui;

import java.io.DataInput;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class DictionaryIndex {
    /**
     * Read first from the header; the count is one unsigned byte, so there are at most 255, and
     * termAt picks one by the bits above the low byte.
     */
    private String[] prefixes;

    /**
     * Same length as labels, read as pairs; termAt indexes both by the low byte of an offset.
     */
    private String[] suffixes;

    private String[] labels;

    /**
     * Parallel to offsets and searched with Arrays.binarySearch, so the header must store keys in
     * ascending order.
     */
    private int[] keys;

    private int[] offsets;

    /**
     * Entries read by loadRange in file order; binary searches with comparator need them sorted by
     * word.
     */
    private Vector cache;

    /**
     * Set only after the whole header is read, so it stays null after any failure and loadRange
     * then returns null.
     */
    private IndexSource source;

    /**
     * Base for bucket offsets; for in-memory data it is 0, because getPosition drops the header
     * bytes.
     */
    private int dataStart;

    private SearchResult error;

    /**
     * Compares toString values, so a SearchResult (toString is its word) can be searched with a
     * plain String key.
     */
    private static Comparator comparator = new ToStringComparator();

    /**
     * Entry i is the exact match for word i of the last phrase, reused while that word stays the
     * same.
     */
    private ArrayList partials = new ArrayList();

    private static final int MAX_CACHE = 200;

    /**
     * Query the cache was last trimmed to; null forces findFirstIndex to reload the bucket.
     */
    private String cachedPrefix;

    private static final int BASE = 42;

    public void close() {
        if (source != null) {
            try {
                source.close();

            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * preload true reads the whole file into memory (IndexSource gets seekable = false); false
     * reads through a seekable file. If opening fails, error is set and no header is read.
     */
    public DictionaryIndex(String path, boolean preload) {

        IndexSource s = null;

        try {
            s = new IndexSource(this, path, !preload);

        } catch (IOException e) {
            this.error = new SearchResult(xorDecode("")
                    + e, new char[0]);
            return;
        }

        readHeader(s);
    }

    public DictionaryIndex(URL url) {

        IndexSource s = null;

        try {
            s = new IndexSource(this, url);

        } catch (IOException e) {
            this.error = new SearchResult(xorDecode("")
                    + e, new char[0]);
            return;
        }

        readHeader(s);
    }

    /**
     * Header layout is a one-byte count of UTF prefixes, a one-byte count of UTF suffix/label
     * pairs, then an int count of int key/offset pairs.
     */
    private void readHeader(IndexSource s) {
        DataInput in = s.getInput();

        try {
            int len = in.readByte() & 0xFF;
            this.prefixes = new String[len];

            for (int i = 0; i < len; i++) {
                this.prefixes[i] = in.readUTF();
            }
            len = in.readByte() & 0xFF;

            this.suffixes = new String[len];
            this.labels = new String[len];

            for (int i = 0; i < len; i++) {
                this.suffixes[i] = in.readUTF();
                this.labels[i] = in.readUTF();
            }
            len = in.readInt();
            this.keys = new int[len];
            this.offsets = new int[len];

            for (int i = 0; i < len; i++) {
                this.keys[i] = in.readInt();
                this.offsets[i] = in.readInt();
            }

        } catch (IOException e) {
            this.error = new SearchResult(xorDecode("")
                    + e, new char[0]);
            return;
        }

        try {
            // Must run after the header is read: for in-memory data this drops the header bytes,
            // and bucket offsets then count from the first word entry.
            this.dataStart = s.getPosition();

        } catch (IOException e) {
            this.error = new SearchResult(xorDecode("")
                    + e, new char[0]);
            return;
        }
        // Assigned last, so a source whose header failed is never used for lookups.
        this.source = s;
    }

    /**
     * Empty or blank text gives an empty list. Example: "ab cd" needs an exact entry for "ab",
     * then combines it with each entry starting with "cd".
     */
    public List lookup(String text) {

        ArrayList results = new ArrayList();

        if (this.error != null) {
            results.add(this.error);
            return results;
        }
        List words = tokenize(text);

        if (words.size() == 0) {
            return results;
        }
        String[] headings = new String[words.size()];
        String prefix = null;

        String lastWord = null;

        int cacheIndex;

        try {
            StringBuffer buf;

            if (words.size() > 1) {
                buf = new StringBuffer();

                for (int i = 0; i < words.size() - 1; i++) {
                    SearchResult partial = null;

                    // A stored partial is reused when its word, with the four-character decoded
                    // suffix removed, equals the typed word, so retyping the last word does not
                    // reload earlier ones.
                    if (i < this.partials.size()) {
                        partial = (SearchResult) this.partials.get(i);
                    }
                    boolean miss = true;

                    if (partial != null) {
                        String word = partial.word;

                        if (word.endsWith(xorDecode(""))) {
                            word = word.substring(0, word.length() - 4);
                        }
                        miss = !word.equals(words.get(i));
                    }
                    if (miss) {
                        partial = findMatch((String) words.get(i));

                        // An earlier word with no exact entry means the phrase has no results.
                        if (partial == null) {
                            return results;
                        }
                        // i never passes partials.size(), because each earlier iteration either
                        // kept, set or added the entry at its index.
                        if (i == this.partials.size()) {
                            this.partials.add(partial);

                        } else {
                            this.partials.set(i, partial);
                        }
                    }
                    // prefix joins the earlier entries' words with a decoded separator between
                    // them but not after the last.
                    buf.append(partial.word);
                    headings[i] = partial.headings[0];

                    if (i < words.size() - 2) {
                        buf.append(xorDecode(""));
                    }
                }
                prefix = new String(buf);
            }
            lastWord = (String) words.get(words.size() - 1);
            cacheIndex = trimCache(lastWord);

        } catch (IOException e) {
            results.clear();
            results.add(new SearchResult(xorDecode("")
                    + e, new char[0]));
            return results;
        }

        if (cacheIndex < 0) {
            return results;
        }
        int cacheSize = this.cache.size();

        // The entries are sorted, so the ones starting with lastWord form one run and the loop
        // stops at the first that does not.
        for (int i = cacheIndex; i < cacheSize; i++) {
            SearchResult cur = (SearchResult) this.cache.get(i);

            if (!cur.word.startsWith(lastWord)) {
                break;
            }
            if (words.size() <= 1) {
                results.add(this.cache.get(i));

            } else {
                SearchResult phrase = buildMatch((SearchResult) this.cache
                        .get(i), headings, words.size() - 1, prefix);

                if (phrase != null) {
                    results.add(phrase);
                }
            }
        }

        return results;
    }

    /**
     * Assumes every nextChars is sorted ascending, and returns null when the candidate has none or
     * none survive. Example: candidate {a,c,e} and one partial {c,d,e}. 'a' is skipped because the
     * partial's next char is 'c', then 'c' and 'e' match, giving {c,e}.
     */
    private SearchResult buildMatch(SearchResult result, String[] headings,
            int count, String phrase) {

        int[] positions = new int[count];
        int pos = 0;
        char[] chars = result.nextChars;

        if (chars.length == 0) {
            return null;
        }
        char[] next = new char[chars.length];
        int size = 0;
        int ch = chars[pos];
        // keep only the characters that every earlier partial also allows
outer:

        for (;;) {
            while ((pos < chars.length) && (chars[pos] < ch)) {
                pos++;
            }

            if (pos == chars.length) {
                break;
            }
            char current = chars[pos];

            if (pos + 1 < chars.length) {
                ch = chars[pos + 1];

            } else {
                ch = '\uffff';
            }

            for (int i = 0; i < count; i++) {
                SearchResult part = (SearchResult) this.partials.get(i);
                char[] otherChars = part.nextChars;

                while ((positions[i] < otherChars.length)
                        && (otherChars[positions[i]] < current)) {
                    positions[i]++;
                }

                // Once any partial's chars are used up, no later candidate char can be shared.
                if (positions[i] == otherChars.length) {
                    break outer;
                }

                if (otherChars[positions[i]] > current) {
                    // Jump straight to the larger of the next candidate char and the partial's
                    // char, skipping candidates that cannot match.
                    ch = Math.max(ch, otherChars[positions[i]]);

                    continue outer;
                }
            }
            next[size++] = current;
        }

        if (size == 0) {
            return null;
        }
        String[] allHeadings = new String[count + 1];

        System.arraycopy(headings, 0, allHeadings, 0, count);

        String base = result.word;

        if (base.endsWith(xorDecode(""))) {
            base = base.substring(0, base.length() - 4)
                    + '<';
        }
        allHeadings[count] = base;

        // The phrase word is the joined earlier words, a decoded separator, then the candidate's
        // full word.
        SearchResult news = new SearchResult(phrase + xorDecode("")
                + result.word, allHeadings, new char[size]);

        System.arraycopy(next, 0, news.nextChars, 0, size);

        return news;
    }

    /**
     * While the cache holds at most MAX_CACHE entries it is kept whole. Otherwise it is cut to the
     * run starting with searchText, and cachedPrefix is set so longer queries skip reloading.
     * Example: 500 entries with matches at 120..179 leaves 60 entries and returns 0.
     */
    private int trimCache(String searchText) throws IOException {
        int index = findFirstIndex(searchText);

        if ((this.cache == null) || (this.cache.size() <= MAX_CACHE)) {
            return index;
        }

        if (index == -1) {
            this.cache.clear();
            this.cachedPrefix = null;

        } else {
            int num;

            for (num = index; num < this.cache.size(); num++) {
                SearchResult result = (SearchResult) this.cache.get(num);

                if (!result.word.startsWith(searchText)) {
                    break;
                }
            }
            this.cache = new Vector(this.cache.subList(index, num));

            index = 0;
            this.cachedPrefix = searchText;
        }
        this.cache.trimToSize();
        return index;
    }

    /**
     * Reloads the bucket unless the query extends cachedPrefix. Otherwise it takes the exact hit,
     * or the insertion point if that entry starts with the query. Example: ["abc","abd"] with "ab"
     * gives -1, so pos 0, and "abc" starts with "ab", so it returns 0.
     */
    private int findFirstIndex(String query) throws IOException {
        if ((this.cachedPrefix == null)
                || (!query.startsWith(this.cachedPrefix))) {
            loadRange(bucketOf(query), query, true);
        }
        int pos = Collections.binarySearch(this.cache, query, comparator);

        if (pos >= 0) {
            return pos;
        }
        pos = -pos - 1;

        if (pos >= this.cache.size()) {
            return -1;
        }
        SearchResult match = (SearchResult) this.cache.get(pos);

        if (match.word.startsWith(query)) {
            return pos;
        }
        return -1;
    }

    /**
     * Exact word only; outside cachedPrefix it scans the file with match false, which leaves the
     * cache untouched.
     */
    private SearchResult findMatch(String query) throws IOException {
        if ((this.cachedPrefix != null) && (query.startsWith(this.cachedPrefix))) {
            int pos = Collections.binarySearch(this.cache, query, comparator);

            if (pos >= 0) {
                return (SearchResult) this.cache.get(pos);
            }
            return null;
        }
        return loadRange(bucketOf(query), query, false);
    }

    /**
     * Example: "ab" gives 16*42+17 = 689. A key missing from keys takes the next higher key's
     * offset, and -1 is returned past the last one.
     */
    public int bucketOf(String text) {
        // the bucket key is built from the first two characters
        int key = 0;

        if (text.length() > 0) {
            key = charToSlot(text.charAt(0)) * 42;
        }

        if (text.length() > 1) {
            key += charToSlot(text.charAt(1));
        }
        int slot = Arrays.binarySearch(this.keys, key);

        if (slot < 0) {
            slot = -slot - 1;

            if (slot >= this.offsets.length) {
                return -1;
            }
        }
        return this.offsets[slot];
    }

    /**
     * The low byte selects label and suffix, the higher bits the prefix; 0x0203 gives prefix 2
     * with suffix and label 3.
     */
    public IndexEntry termAt(int offset) {
        return new IndexEntry(this.labels[offset & 0xFF], this.prefixes[offset >> 8],
                this.suffixes[offset & 0xFF]);
    }

    /**
     * Each entry is a UTF word, an int count n and n chars. With match true the cache is refilled
     * with every consecutive entry starting with query, and null is returned. With match false the
     * first entry equal to query is returned, and the scan stops once past it.
     */
    private SearchResult loadRange(int bucket, String query,
            boolean match) throws IOException {

        if (this.source == null) {
            return null;
        }

        if (match) {
            this.cachedPrefix = null;

            if (this.cache == null) {
                this.cache = new Vector();

            } else {
                this.cache.clear();
            }
        }
        this.source.seekTo(this.dataStart + bucket);

        DataInput in = this.source.getInput();

        while (!this.source.atEnd()) {
            String word = in.readUTF();
            int n = in.readInt();
            String word2 = word;
            String visword = word;

            if (visword.endsWith(xorDecode(""))) {
                visword = word.substring(0, word.length() - 4)
                        + '<';
                word2 = visword.substring(0, word.length() - 4);
            }
            int cmp = word2.compareTo(query);

            // The chars are read and dropped so the stream stays aligned on the next entry.
            if (cmp < 0) {
                for (int i = 0; i < n; i++) {
                    in.readChar();
                }

            } else {
                if (match) {
                    if (!word.startsWith(query)) {
                        break;
                    }
                } else if (cmp > 0) {
                    break;
                }

                SearchResult result = new SearchResult(word, new String[] {visword
                }, new char[n]);

                if (match) {
                    this.cache.add(result);
                }

                for (int i = 0; i < n; i++) {
                    result.nextChars[i] = in.readChar();
                }

                if (!match) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Slots run from 0 to 41: the five symbols give 0-4, digits 5-14, '_' 15 and 'a'-'z' 16-41.
     * Multiplying the first slot by 42 therefore keeps two-character keys distinct. Other
     * characters, uppercase included, give -1.
     */
    private static int charToSlot(char ch) {
        switch (ch) {
        case '%':
            return 0;

        case '+':
            return 1;

        case '-':
            return 2;

        case '.':
            return 3;

        case '/':
            return 4;

        case '_':
            return 15;
        }

        if ((ch >= '0') && (ch <= '9')) {
            return ch - '0' + 5;
        }

        if ((ch >= 'a') && (ch <= 'z')) {
            return ch - 'a' + 16;
        }
        return -1;
    }

    /**
     * Splits on whitespace. A token equal to one decoded string that follows a token equal to
     * another is not added; instead the previous result is replaced by a third decoded string.
     */
    private static List tokenize(String text) {

        StringTokenizer tok = new StringTokenizer(text);
        int num = tok.countTokens();
        ArrayList result = new ArrayList(num);
        String word2 = null;

        for (int i = 0; i < num; i++) {
            String word = tok.nextToken();

            if (word.equals(xorDecode("")) && (word2 != null)
                    && (word2.equals(xorDecode("")))) {
                result.set(result.size() - 1, xorDecode(""));

            } else {
                result.add(word);
            }
            word2 = word;
        }

        return result;
    }

    /**
     * Each char is XORed with a key cycling through five values by index mod 5; applying it twice
     * restores the input.
     */
    private static String xorDecode(String ciphertext) {
        char[] chars = ciphertext.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 27;

                break;

            case 1:
                key = 61;

                break;

            case 2:
                key = 59;

                break;

            case 3:
                key = 56;

                break;

            default:
                key = 80;

                break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
