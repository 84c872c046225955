package app.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the destination of a ".lnk" shell link file.
 */
public class ShortcutResolver {

    /**
     * Find the destination file, or directory, of the passed ".lnk" file if it 
     * is a shortcut, or null if it is not a shortcut or cannot be found.
     */
    public static String resolveLinkTarget (String path) {
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path))) {
            int c;
            if (readInt(in) != 76) { // "L"
                return null;
            }
            in.skip(16);
            c = readInt(in);
            //2 = pointer to link info
            if ((c & 2) == 0x00000000) {
                return null;
            }
            int linkInfoOffset;
            int linkInfoLen;
            readInt(in);
            in.skip(48);
            //1 = shellitems
            if ((c & 1) != 0x00000000) {
                c = readShort(in);
                in.skip(c);
            }
            in.skip(8);
            int linkFlags = readInt(in);
            readInt(in);
            c = readInt(in);
            linkInfoOffset = readInt(in);
            linkInfoLen = readInt(in);
            if ((linkFlags & 0x00000001) != 0x00000000) {
                //volumeidanddata                
                in.skip((c - 28));
                StringBuffer btmp = new StringBuffer();
                in.skip((linkInfoLen - c) - readString(in, btmp));
                readString(in, btmp);
                return btmp.toString();
            } else if ((linkFlags & 0x00000002) != 0x00000000) {
                //commondatausenetwork
                int localDataAndNet = linkInfoOffset + 20;
                int netintb = (localDataAndNet - 28);
                in.skip(netintb);
                StringBuffer btmp = new StringBuffer();
                in.skip((linkInfoLen - localDataAndNet) - readString(in, btmp));
                readString(in, btmp);
                return btmp.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Read a little-endian 4 byte integer.
     */
    private static int readInt (InputStream in) throws IOException {
        int i1 = in.read();
        int i2 = in.read();
        int i3 = in.read();
        int i4 = in.read();
        return (i1 + (i2 << 8) + (i3 << 16) + (i4 << 24));
    }

    /**
     * Read a little-endian 2 byte integer.
     */
    private static int readShort (InputStream in) throws IOException {
        int i1 = in.read();
        int i2 = in.read();
        return (i1 + (i2 << 8));
    }

    /**
     * Read a null terminated string from in and write its contents to buf
     *
     */
    private static int readString (InputStream in, StringBuffer buf) throws IOException {
        int consumed = 1;
        int b = 0;
        while ((b = in.read()) > 0) {
            buf.append((char) b);
            consumed++;
        }
        return consumed;
    }

    /**
     * Find the destination of the passed link, if necessary.
     */
    public static File resolve (File path) {
        if (PlatformInfo.isTypeOne() && path != null) {
            if (Dialogs2.isDirectorySafe(path)) {
                return path;
            }
            String s = resolveLinkTarget(path.getAbsolutePath());
            if (s == null) {
                return path;
            }
            return new File(s);
        } else {
            return path;
        }
    }
}
