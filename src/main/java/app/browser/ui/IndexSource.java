/*
 * Gives DictionaryIndex one DataInput over index data held in a RandomAccessFile or in memory,
 * either a whole file or the first entry of a zip at a URL. DictionaryIndex reads the header,
 * calls getPosition once, then scans with seekTo, getInput and atEnd. In memory mode, positions
 * are relative to the bytes kept after getPosition, and seekTo counts from there.
 */
package app.browser.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.zip.ZipInputStream;

class IndexSource {
    private DataInput input;

    private RandomAccessFile file;

    private byte[] bytes;

    private ByteArrayInputStream byteStream;

    private DataInputStream dataStream;

    private final DictionaryIndex owner;

    public IndexSource(DictionaryIndex dictionaryIndex, URL url)
            throws IOException {
        this.owner = dictionaryIndex;
        ZipInputStream zip = null;

        // Only the first zip entry is read; getNextEntry positions the stream at its start, and
        // reading continues until read returns -1.
        zip = new ZipInputStream(url.openStream());
        zip.getNextEntry();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;

        while ((len = zip.read(buf, 0, buf.length)) >= 0) {
            baos.write(buf, 0, len);
        }
        this.bytes = baos.toByteArray();
        this.byteStream = new ByteArrayInputStream(this.bytes);
        this.dataStream = new DataInputStream(this.byteStream);
        zip.close();
    }

    public IndexSource(DictionaryIndex owner, String path,
            boolean seekable) throws IOException {
        this.owner = owner;

        if (seekable) {
            // The access mode is the decoded string.
            this.file = new RandomAccessFile(path, xorDecode(""));

        } else {
            File f = new File(path);
            int n = (int) f.length();
            this.bytes = new byte[n];
            FileInputStream in = new FileInputStream(f);

            // A single read must fill the buffer; a short read is treated as failure.
            if (in.read(this.bytes) != n) {
                throw new IOException(xorDecode(""));
            }
            this.byteStream = new ByteArrayInputStream(this.bytes);
            this.dataStream = new DataInputStream(this.byteStream);
            in.close();
        }
    }

    public void seekTo(int offset) throws IOException {
        if (this.file != null) {
            this.file.seek(offset);

        } else {
            // No mark is ever set, so reset returns to the start of bytes and the offset is
            // absolute within them.
            this.byteStream.reset();
            this.byteStream.skip(offset);
        }
    }

    public DataInput getInput() {
        if (this.file != null) {
            return this.file;
        }
        return this.dataStream;
    }

    public void close() throws IOException {
        if (this.file != null) {
            this.file.close();

        } else {
            this.dataStream.close();
        }
    }

    /**
     * In file mode this is the real file pointer. In memory mode each call keeps only the unread
     * bytes and returns 0. Example: 1000 bytes with 120 read leaves 880, and a later seekTo(0)
     * lands on the old byte 120.
     */
    public int getPosition() throws IOException {
        if (this.file != null) {
            return (int) this.file.getFilePointer();
        }
        this.dataStream.close();

        // keep only the unread bytes so later offsets start at zero
        int n = this.byteStream.available();
        byte[] old = this.bytes;
        int i = this.bytes.length - n;
        this.bytes = new byte[n];
        System.arraycopy(old, i, this.bytes, 0, n);
        this.byteStream = new ByteArrayInputStream(this.bytes);
        this.dataStream = new DataInputStream(this.byteStream);

        return 0;
    }

    /**
     * In memory mode, no bytes left to read means the end.
     */
    public boolean atEnd() throws IOException {
        if (this.file != null) {
            return this.file.getFilePointer() >= this.file.length();
        }

        return this.byteStream.available() == 0;
    }

    /**
     * Same cyclic XOR as in DictionaryIndex but with its own five keys.
     */
    private static String xorDecode(String ciphertext) {
        char[] chars = ciphertext.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 88;

                break;

            case 1:
                key = 79;

                break;

            case 2:
                key = 19;

                break;

            case 3:
                key = 62;

                break;

            default:
                key = 35;

                break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
