package app.ui;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and any file ending with a string in
 * some list.
 */
public class ExtensionListFilter extends FileFilter {
    
    public ExtensionListFilter(String pattern) {
        this(pattern, false);
    }
    
    public ExtensionListFilter(String pattern, boolean useNiceDescription) {
        nice = useNiceDescription;
        setSpec(pattern);
    }
    
    public void setSpec(String pattern) {
        if(pattern.equals(this.pattern))
            return;
        this.pattern = pattern;
        StringTokenizer st = new StringTokenizer(pattern);
        int n = st.countTokens();
        extensions = new String[n];
        everything = false;
        for(int i=0; i<n; i++) {
            String next = st.nextToken().toLowerCase();
            if(next.startsWith(".")) {
                extensions[i] = next;
            } else if(next.startsWith(xorDecode(""))) {
                extensions[i] = next.substring(1);
            } else {
                extensions[i] = "."+next;
            }
            
            if(extensions[i].equals(xorDecode("")))
                everything = true;
        }
    }

    /**
     * Always true for directories, otherwise true IFF we recognize the
     * extension of f as being something we can deal with.
     */
    public boolean accept(File f) {
        if(everything || Dialogs2.isDirectorySafe(f))
            return true;
        String name = f.getName().toLowerCase();
        for(int i=0; i<extensions.length; i++) {
            if(name.endsWith(extensions[i]))
                return true;
        }
        return false;
    }
    
    /**
     * Return the number of extensions in the list
     */
    public int getExtensionCount() {
        return extensions.length;
    }
    
    public String getExtension(int i) {
        return extensions[i];
    }
    
    /**
     * Our user-friendly string is just the pattern as given.  If we
     * have nice on, then we wrap it in square brackets
     */
    public String getDescription() {
        if(nice)
            return "["+pattern+"]";
        else
            return pattern;
    }
    
    public String toString() {
        return getDescription();
    }
    
    // a whitespace-separated list of extensions, as in "jar zip abc"
    private String pattern;
    private boolean nice;
    private boolean everything;
    private String[] extensions;

	private static String xorDecode(String encoded) {
		char[] arr = encoded.toCharArray();
		int arrLen = arr.length;
		for (int i = 0; i < arrLen; i++) {
			char u = (char) (i % 5);
			char v = arr[i];
			switch(u) {
				case 0:
					u = 18;
					break;
				case 1:
					u = 41;
					break;
				case 2:
					u = 32;
					break;
				case 3:
					u = 35;
					break;
				default:
					u = 10;
			}
			arr[i] = (char) (u ^ v);
		}
		return new String(arr);
	}
}
