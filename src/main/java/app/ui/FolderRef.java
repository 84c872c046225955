/*
 * Pairs an optional File with the label shown for it, which toString returns. A reference built
 * from a File takes its label from the file name, dropping the first seven and last four
 * characters. A null file gets a fixed label instead. Equality compares only the files and never
 * the labels.
 */
package app.ui;

import java.io.File;

class FolderRef
{
    private File file;
    private String label;

    public FolderRef(String p_path)
    {
        this(p_path.equals("") ? (File) null : new File(p_path));
    }

    public FolderRef(File p_file)
    {
        file = p_file;

        if (file == null)
        {
            label = decode("");
        }
        else
        {
            String s = file.getName();
            // For a name of length n this keeps characters 7 through n-5, so a 13-character name
            // yields its 8th and 9th characters. The name must be at least eleven characters long,
            // or substring throws StringIndexOutOfBoundsException.
            String version = s.substring(7, s.length() - 4);

            if (version.length() <= 1)
            {
                label = version;
            }
            else
            {
                label = version.substring(0, 1) + "" + version.substring(1);
            }
        }
    }

    /**
     * The label is taken as given, with no parsing of the file name.
     */
    public FolderRef(File p_file, String p_fileName)
    {
        file = p_file;
        label = p_fileName;
    }

    public String toString()
    {
        return label;
    }

    public boolean equals(Object p_obj)
    {
        // The instanceof test alone already rejects null.
        if ((p_obj == null) || !(p_obj instanceof FolderRef))
        {
            return false;
        }

        FolderRef other = (FolderRef) p_obj;

        if ((file == null) && (other.file != null))
        {
            return false;
        }

        // Two references without files are equal. A reference with a file never equals one
        // without, because File.equals(null) returns false.
        return (file == null) || file.equals(other.file);
    }

    static File getFile(FolderRef ref)
    {
        return ref.file;
    }

    static String getLabel(FolderRef ref)
    {
        return ref.label;
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
          int index = i % 5;
          chars[i] = (char)(chars[i] ^ (index == 4 ? 68 : index == 3 ? 25 : index == 2 ? 109 : index == 1 ? 71 : 105));
        }
        return new String(chars);
    }
}
