/*
 * Writes small dictionary indexes into a zip entry named "index", field by field through a
 * DataOutputStream, then checks what DictionaryIndex.lookup returns for single words, phrases and
 * unknown words. Each test closes the stream before opening the index.
 */
package app.browser.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryIndexLookupTest {

    /**
     * A page char holds the page's position in the high byte: c.html, third in the list, is 0x200,
     * and termAt maps that value back to c.html below.
     */
    static final char PAGE_A = 0x000, PAGE_B = 0x100, PAGE_C = 0x200;

    // An index of three pages; each word lists the pages it stands on. Every stored word ends in
    // four characters that the lookup cuts off before comparing (DictionaryIndex.java:430).
    @Test
    void wordPhraseAndUnknownWord(@TempDir File dir) throws Exception {
        File zip = new File(dir, "index.zip");
        try (DataOutputStream out = indexEntry(zip)) {
            out.writeByte(3);
            for (String page : new String[] { "a.html", "b.html", "c.html" })
                out.writeUTF(page);
            // A count byte followed by that many pairs of strings; the second test writes a count
            // of zero and no pairs.
            out.writeByte(1);
            out.writeUTF("#n");
            out.writeUTF("noun");
            out.writeInt(1);
            out.writeInt(Integer.MAX_VALUE);
            out.writeInt(0);
            word(out, "apple####", PAGE_A, PAGE_B);
            word(out, "pie####", PAGE_B, PAGE_C);
            word(out, "pier####", PAGE_C);
        }
        DictionaryIndex index = new DictionaryIndex(zip.toURI().toURL());

        // Lookup matches by prefix: "pie" finds "pie" on pages B and C, then "pier" on C alone, in
        // stored order.
        List words = index.lookup("pie");
        assertEquals(2, words.size());
        assertArrayEquals(new char[] { PAGE_B, PAGE_C }, ((SearchResult) words.get(0)).nextChars);
        assertArrayEquals(new char[] { PAGE_C }, ((SearchResult) words.get(1)).nextChars);
        assertEquals("c.html", index.termAt(PAGE_C).group);

        // "apple" stands on A and B; of the words starting with "pie" only "pie" shares a page
        // with it, B, so one result remains.
        List phrase = index.lookup("apple pie");
        assertEquals(1, phrase.size());
        assertArrayEquals(new char[] { PAGE_B }, ((SearchResult) phrase.get(0)).nextChars);

        // An unknown word empties the result, also when it is joined with a known word.
        assertEquals(0, index.lookup("zebra").size());
        assertEquals(0, index.lookup("zebra pie").size());
    }

    // More than 200 words for one prefix keep that prefix cached; a lookup for another prefix
    // loads other words, after which the first prefix must be read again.
    @Test
    void prefixLoadedAgainAfterAnotherPrefix(@TempDir File dir) throws Exception {
        File zip = new File(dir, "index.zip");
        try (DataOutputStream out = indexEntry(zip)) {
            out.writeByte(1);
            out.writeUTF("a.html");
            out.writeByte(0);
            out.writeInt(1);
            out.writeInt(Integer.MAX_VALUE);
            out.writeInt(0);
            for (int i = 0; i <= 200; i++)
                word(out, String.format("a%03d####", i), PAGE_A);
            word(out, "b####", PAGE_A);
        }
        DictionaryIndex index = new DictionaryIndex(zip.toURI().toURL());

        assertEquals(201, index.lookup("a").size());
        assertEquals(1, index.lookup("b").size());
        // "a1" covers a100 to a199, which is 100 words; a200 starts with "a2".
        assertEquals(100, index.lookup("a1").size());
    }

    /**
     * Closing the returned stream closes the ZipOutputStream, which finishes the entry and the
     * archive.
     */
    static DataOutputStream indexEntry(File zip) throws Exception {
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
        zipOut.putNextEntry(new ZipEntry("index"));
        return new DataOutputStream(zipOut);
    }

    /**
     * Each word is its UTF string, an int count of pages, then one char per page.
     */
    static void word(DataOutputStream out, String word, char... pages) throws Exception {
        out.writeUTF(word);
        out.writeInt(pages.length);
        for (char page : pages)
            out.writeChar(page);
    }
}
