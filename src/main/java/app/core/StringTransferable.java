/*
 * Clipboard content that offers a plain string through StringSelection plus up to two EncodedBlock
 * payloads. A custom blob flavor returns the primary block itself, and three text flavors return a
 * stream of the document that DocumentPrinter.buildPsDocument builds from the secondary block when
 * there is one, else from the primary. The custom flavors are listed before the base ones, and the
 * static block creates them before any instance uses them.
 */
package app.core;

import app.ui.DocumentPrinter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class StringTransferable extends StringSelection implements
        Transferable, ClipboardOwner {
    public static DataFlavor blobFlavor;
    public static DataFlavor textFlavor;
    public static DataFlavor streamFlavor;
    public static DataFlavor stringFlavor;

    private static final int version = 0;
    private DataFlavor[] flavors;
    private EncodedBlock primary;
    private EncodedBlock secondary;

    /**
     * Only a string is given, so the primary block has no bytes and none of the custom flavors are
     * reported as supported.
     */
    public StringTransferable(String s) {
        super(s);
        // The blob flavor must stay first, because isDataFlavorSupported treats index 0 as the
        // blob flavor.
        flavors = new DataFlavor[]{blobFlavor, textFlavor, streamFlavor,
                stringFlavor};
        primary = new EncodedBlock();
    }

    public StringTransferable(byte[] bytes, char[] chars, int length, String s) {
        this(bytes, chars, length, null, null, 0, s);
    }

    public StringTransferable(byte[] bytes, char[] chars, int length,
                              byte[] bytes2, char[] chars2, int length2, String s) {
        super(s);
        flavors = new DataFlavor[]{blobFlavor, textFlavor, streamFlavor,
                stringFlavor};
        primary = new EncodedBlock();
        primary.bytes = bytes;
        primary.chars = chars;
        primary.length = length;
        // The secondary block exists only when bytes2 is non-null.
        if (bytes2 != null) {
            secondary = new EncodedBlock();
            secondary.bytes = bytes2;
            secondary.chars = chars2;
            secondary.length = length2;
        }
    }

    /**
     * Custom flavors come first, then the base StringSelection flavors, since a Transferable lists
     * its flavors in order of preference.
     */
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] base = super.getTransferDataFlavors();
        DataFlavor[] result = new DataFlavor[base.length + flavors.length];
        int i = 0;
        for (; i < flavors.length; i++) {
            result[i] = flavors[i];
        }
        for (i = 0; i < base.length; i++) {
            result[i + flavors.length] = base[i];
        }
        return result;
    }

    /**
     * The blob flavor needs primary bytes, and the other custom flavors need either a secondary
     * block or primary bytes; any other flavor is passed to StringSelection.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        int i = 0;
        for (; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                if (i == 0 && primary.bytes == null
                        || i != 0 && secondary == null && primary.bytes == null) {
                    return false;
                }
                return true;
            }
        }
        return super.isDataFlavorSupported(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor.equals(blobFlavor)) {
            return primary;
        } else if (flavor.equals(textFlavor) || flavor.equals(streamFlavor)
                || flavor.equals(stringFlavor)) {
            // The secondary block takes precedence for the text flavors.
            if (secondary != null) {
                return new ByteArrayInputStream(new String(DocumentPrinter
                        .buildPsDocument(secondary.bytes, secondary.chars,
                                secondary.length, unscramble(""), 12,
                                true, false)).getBytes(unscramble("")));
            } else {
                return new ByteArrayInputStream(new String(DocumentPrinter
                        .buildPsDocument(primary.bytes, primary.chars,
                                primary.length, unscramble(""), 12,
                                true, false)).getBytes(unscramble("")));
            }
        } else {
            return super.getTransferData(flavor);
        }
    }

    /**
     * Drops the primary block when another owner takes the clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
        primary = null;
        super.lostOwnership(clipboard, transferable);
    }

    /**
     * XORs each char with a key picked by its position modulo 5; applying it twice gives back the
     * input.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 104;
                    break;
                case 1:
                    chars[i] ^= 104;
                    break;
                case 2:
                    chars[i] ^= 76;
                    break;
                case 3:
                    chars[i] ^= 117;
                    break;
                default:
                    chars[i] ^= 61;
                    break;
            }
        }
        return new String(chars);
    }

    static {
        // The representation class of the blob flavor is EncodedBlock, which matches what
        // getTransferData returns for it.
        blobFlavor = new DataFlavor(new EncodedBlock().getClass(),
                unscramble(""));
        textFlavor = new DataFlavor(unscramble(""),
                unscramble(""));
        streamFlavor = new DataFlavor(unscramble(""),
                unscramble(""));
        stringFlavor = new DataFlavor(unscramble(""),
                unscramble(""));
    }
}
