package app.ui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * This class is used to group a set of file extensions into a
 * single class for use with filtered file choosers.
 */
public class FileFilters extends FileFilter {

    /**
     * A filter type value that accepts every file.
     */
    public static final int ALL_TYPES     = -1;
    
    /**
     * A filter type value that accepts every file with a known
     * type other than type 6, plus files ending in one of the
     * special suffixes.
     */
    public static final int SPECIAL_TYPES = -2;
    
    // Private constructor, use forType() to retrieve instances of this class
    private FileFilters(int type){
        this.type = type;
    }
    
    /**
     * Return a shared FileFilters instance representing the given
     * type.
     */
    public static FileFilters forType(int type){
        if(instances == null)
            instances = new FileFilters[FileTypeRegistry.typeCount() + 2];
        if(instances[type + 2] == null)
            instances[type + 2] = new FileFilters(type);
        
        return instances[type + 2];
    }
    
    /**
     * Always returns true for directories, otherwise true IFF
     * the file is in the filter list
     */
    public boolean accept(File f){
        if(Dialogs2.isDirectorySafe(f))
            return true;
        if(type == ALL_TYPES)
            return true;

        ArrayList typeList = FileCache.lookupList(
            Dialogs2.getParentPath(f), f.getName());
        
        if(typeList == null) {
            if(type == SPECIAL_TYPES && (f.getName().endsWith(xorDecode("")) || f.getName().endsWith(xorDecode("")))) {
                return true;
            }
            return false;
        }
            
        for(int i=0; i<typeList.size(); i++) {
            int codeType = ((Integer)typeList.get(i)).intValue();
            if(type == SPECIAL_TYPES) {
                // type 6 only counts when the name has one of the special suffixes
                if(codeType != 6) {
                    return true;
                }
                if(f.getName().endsWith(xorDecode("")) || f.getName().endsWith(xorDecode(""))) {
                    return true;
                }
            }
            else {
                if(codeType == type) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Return our user-friendly representation
     */
    public String getDescription() {
        if(type == ALL_TYPES)
            return xorDecode("");
        if(type == SPECIAL_TYPES)
            return xorDecode("");
        return FileTypeRegistry.typeName(type) + xorDecode("");
    }
    
    public String toString() {
        return getDescription();
    }   
    
    /** if o represents an equivalent FileFilter */
    public boolean equals(Object o) {
        if(o == null)
            return false;
        else if(o instanceof FileFilters)
            return type == ((FileFilters)o).type;
        else
            return false;
    }
    
    /**
     * Return the ID type for this FileFilter
     */
    public int getType() {
        return type;
    }
    
    /**
     * Return the string extensions for this type.  For special
     * types, the returned list is empty.
     */
    public String[] getExtensions() {
        if(type < 0) 
            return new String[0];
        return FileTypeRegistry.loadExtensions(type);
    }
    
    /** The type; a FileTypeRegistry type value or one
        of the two static ALL_TYPES or SPECIAL_TYPES values */
    private int type;
    private static FileFilters[] instances;

	private static String xorDecode(String encoded) {
		char[] arr = encoded.toCharArray();
		int arrLen = arr.length;
		for (int i = 0; i < arrLen; i++) {
			char u = (char) (i % 5);
			char v = arr[i];
			switch(u) {
				case 0:
					u = 100;
					break;
				case 1:
					u = 91;
					break;
				case 2:
					u = 1;
					break;
				case 3:
					u = 70;
					break;
				default:
					u = 100;
			}
			arr[i] = (char) (u ^ v);
		}
		return new String(arr);
	}
}
