/*
 * Static holder of path settings: a root path, an alternate root path, primary and secondary
 * FolderRef choices and a selected name, plus caches derived from scanning the root. getClassPath
 * and the path-name getters first call refreshRoot. It resolves the root, using the newest
 * registry-listed version directory when the root equals a marker value, and rescans only when
 * that directory differs from the last one scanned. The scan collects numbered jar files and
 * directories and remembers the highest-numbered of each. Settings round-trip through saveState
 * and restoreState as five tab-separated fields, and the lazily created SettingsDialog2 is
 * reloaded when they are restored.
 */
package app.ui;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.border.Border;

import nativ.W32Native;

public class PathSettings
{
    private static String rootPath = decode("");
    private static String altRootPath = decode("");
    private static FolderRef primaryDir = new FolderRef("");
    private static FolderRef secondaryDir = new FolderRef("");
    private static String selectedName = decode("");

    /**
     * Sorted list of RankedFile entries, null until the first loadVersions; getLatestFile loads it
     * on demand.
     */
    private static List versions = null;

    /**
     * Root directory of the last scan; changeRoot skips rescanning when the new root equals it.
     */
    private static File lastScanned;
    /**
     * dirs and jars hold the FolderRef entries found by the last scan; altDir and latestJar are
     * their highest-numbered members, or null.
     */
    private static List dirs;
    private static List jars;
    private static FolderRef altDir;
    private static FolderRef latestJar;

    /**
     * The five subdirectory names that ensureDirectories checks for or creates under a project
     * directory.
     */
    private static String[] fileNames = {decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Created by the first showDialog and reused afterwards; restoreState reloads it only if it
     * already exists.
     */
    private static SettingsDialog2 dialog;

    protected static Border border;

    public static String resolvedRoot()
    {
        return resolvePath(rootPath);
    }

    /**
     * Only a path equal to the marker value is replaced, by the newest version directory's
     * absolute path or by the empty literal when no version is known; any other path is returned
     * unchanged.
     */
    public static String resolvePath(String p_path)
    {
        if (p_path.equals(decode("")))
        {
            File file = getLatestFile();

            if (file == null)
            {
                return "";
            }

            return file.getAbsolutePath();
        }

        return p_path;
    }

    public static File getLatestFile()
    {
        if (versions == null)
        {
            loadVersions();
        }

        // The list is sorted ascending, so its last element holds the highest version; an empty
        // list gives null.
        return (versions.size() > 0) ? ((RankedFile) versions.get(versions.size() - 1)).file : null;
    }

    private static void loadVersions()
    {
        // A fresh list replaces the old one on every call, so reloading discards earlier results.
        versions = new ArrayList();

        // The registry is read only on this platform type; elsewhere the list stays empty and
        // getLatestFile returns null.
        if (PlatformInfo.isTypeOne())
        {
            // Walks the registry sub keys (at most 100) and collects the existing directories by version
            for (int k=0; k < 100; ++k)
            {
                String subKey = W32Native.getRegistryChild(-2147483646, decode(""), k);
                if (subKey.startsWith(""))
                {
                    break;
                }
                // The first character is dropped from the sub key here and from the value below
                // before either is used.
                String verStr = subKey.substring(1);

                try
                {
                    // A sub key whose remaining text does not parse as a float is skipped by the
                    // NumberFormatException catch.
                    float verInt = Float.parseFloat(verStr);

                    String value = W32Native.getRegistryStringValue(-2147483646, decode("") + verStr, decode(""));

                    if (value.startsWith(""))
                    {
                        continue;
                    }

                    File dir = new File(value.substring(1));

                    // Only registry values that point at existing paths are kept.
                    if (!dir.exists())
                    {
                        continue;
                    }

                    versions.add(new RankedFile(verInt, dir));
                }
                catch (NumberFormatException nfe) {}
            }
        }

        // Sorting uses RankedFile.compareTo, which orders by ascending version and breaks ties by
        // path.
        Collections.sort(versions);
    }
    /**
     * Builds a class path from the jar part, File.pathSeparator and the directory part. The
     * secondary choice, or else the latest jar, forms the jar part, and the primary choice, or
     * else altDir, forms the directory part, so explicit settings win over scanned defaults. With
     * neither latestJar nor altDir it returns the empty literal. For example, jar /r/x.jar and
     * directory /r/d give "/r/x.jar:/r/d" where the separator is a colon.
     */
    public static String getClassPath()
    {
        refreshRoot();

        if ((latestJar == null) && (altDir == null))
        {
            return "";
        }

        File file = FolderRef.getFile(primaryDir) != null ? FolderRef.getFile(primaryDir) : altDir == null ? null : FolderRef.getFile(altDir);
        // When there is no jar, the check above guarantees altDir is set, so file comes from
        // primaryDir or altDir.
        if (latestJar == null)
        {
            return file.getAbsolutePath();
        }

        File file2 = FolderRef.getFile(secondaryDir) != null ? FolderRef.getFile(secondaryDir) : FolderRef.getFile(latestJar);
        // Without a directory part the jar path stands alone.
        String path = file == null ? file2.getAbsolutePath() : file2.getAbsolutePath() + File.pathSeparator + file.getAbsolutePath();

        return path;
    }

    private static String getSecondaryPathName()
    {
        refreshRoot();

        if (latestJar == null)
        {
            return decode("");
        }

        // Labels follow the same precedence as getClassPath: the explicit choice first, the
        // scanned default second.
        return FolderRef.getFile(secondaryDir) == null ? FolderRef.getLabel(latestJar) : FolderRef.getLabel(secondaryDir);
    }

    private static String getPrimaryPathName()
    {
        refreshRoot();

        if (altDir == null)
        {
            return decode("");
        }

        return FolderRef.getFile(primaryDir) == null ? FolderRef.getLabel(altDir) : FolderRef.getLabel(primaryDir);
    }

    /**
     * Runs before every derived getter, so a changed root path is picked up lazily on the next
     * read.
     */
    private static void refreshRoot()
    {
        String path = resolvedRoot();

        if (path == null)
        {
            return;
        }
        changeRoot(path);
    }

    private static void changeRoot(String p_dir)
    {
        File file = new File(p_dir);

        // Comparing with lastScanned makes repeated calls cheap. File.equals compares path
        // strings, so the same directory written differently triggers a rescan.
        if (file.equals(lastScanned))
        {
            return;
        }
        scanRoot(file);
        lastScanned = file;
    }

    /**
     * Both lists and both defaults are reset first, so a root without the expected subdirectory
     * leaves the lists empty and the defaults null.
     */
    private static void scanRoot(File file)
    {
        dirs = new ArrayList();
        jars = new ArrayList();
        altDir = null;
        latestJar = null;

        File file2 = new File(file, decode(""));
        if (!file2.exists())
        {
            return;
        }
        File afile[] = file2.listFiles();
        // The best versions start at 0 and a file must exceed the current best, so version 0 or
        // lower never becomes a default; on equal versions the first file listed wins.
        int latestJarVer = 0;
        int latestDirVer = 0;
        for (int i = 0; i < afile.length; i++)
        {
            String name = afile[i].getName();
            // The jar test runs first, so a name that matches both patterns is counted only as a
            // jar.
            if (name.startsWith(decode("")) && name.endsWith(decode("")))
            {
                try
                {
                    // The number is the text between a seven-character prefix and a four-character
                    // suffix, the same slice FolderRef uses for its label; names whose middle is
                    // not an integer are skipped.
                    int version = Integer.parseInt(name.substring(7, name.length() - 4));
                    FolderRef ref = new FolderRef(afile[i]);
                    jars.add(ref);
                    if (version > latestJarVer)
                    {
                        latestJarVer = version;
                        latestJar = ref;
                    }
                }
                catch (NumberFormatException exception) {}
            }
            else if (name.startsWith(decode("")) && name.endsWith(decode("")))
            {
                try
                {
                    int version = Integer.parseInt(name.substring(7, name.length() - 4));
                    FolderRef ref = new FolderRef(afile[i]);
                    dirs.add(ref);
                    if (version > latestDirVer)
                    {
                        latestDirVer = version;
                        altDir = ref;
                    }
                }
                catch (NumberFormatException exception1) {}
            }
        }

        // Only when no numbered directory was found is a fixed fallback subdirectory added and
        // made the default, with a fixed label.
        if (dirs.size() == 0)
        {
            file2 = new File(file2, decode(""));
            if (file2.exists())
            {
                FolderRef folderRef = new FolderRef(file2, decode(""));
                dirs.add(folderRef);
                altDir = folderRef;
            }
        }
    }

    public static String getAltRootPath()
    {
        return altRootPath;
    }

    /**
     * Returns the names of subdirectories two fixed levels below the given directory that contain
     * a file named after the subdirectory plus a fixed suffix; returns null if either level is
     * missing.
     */
    private static List findSubdirectories(File file)
    {
        File src = new File(file, decode(""));
        if (!src.exists())
        {
            return null;
        }
        File niatRoot = new File(src, decode(""));
        if (!niatRoot.exists())
        {
            return null;
        }
        File afile[] = niatRoot.listFiles();
        List<String> dirs = new ArrayList<String>();
        for (int i = 0; i < afile.length; i++)
        {
            // A directory qualifies only if the file named after it exists inside it.
            if (afile[i].isDirectory() && new File(afile[i], afile[i].getName() + decode("")).exists())
            {
                dirs.add(afile[i].getName());
            }
        }

        return dirs;
    }

    public static String getSelectedName()
    {
        return selectedName;
    }

    /**
     * Returns true only if every name in fileNames ends up as a directory. It stops at the first
     * problem after showing a message, so later names go unchecked and directories already created
     * remain.
     */
    public static boolean ensureDirectories(Component parent, File projectDir)
    {
        for (int i=0; i < fileNames.length; ++i)
        {
            File file = new File(projectDir, fileNames[i]);

            if (file.exists())
            {
                // An existing non-directory with one of these names fails the whole check.
                if (!file.isDirectory())
                {
                    Dialogs2.showMessageIn(parent, decode("") + projectDir.getAbsolutePath() + decode("") + decode(""));
                    return false;
                }
            }
            else
            {
                // mkdirs also creates any missing parent directories.
                if (!file.mkdirs())
                {
                    Dialogs2.showMessageIn(parent, decode("") + file.getAbsolutePath() + decode("") + decode(""));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Settings are reloaded into the dialog on every show, and the dialog is then positioned
     * relative to the main frame.
     */
    public static void showDialog()
    {
        if (dialog == null)
        {
            dialog = new SettingsDialog2();
        }

        SettingsDialog2.invokeLoadSettings(dialog);
        
        dialog.setLocationRelativeTo(MainFrame.getInstance2());
        dialog.setVisible(true);
    }

    public static String saveState()
    {
        // When the three strings equal their marker values and neither FolderRef has a file, null
        // is returned instead of a record.
        if (rootPath.equals(decode("")) &&
            altRootPath.equals(decode("")) &&
            (FolderRef.getFile(primaryDir) == null) &&
            (FolderRef.getFile(secondaryDir) == null) &&
            selectedName.equals(decode("")))
        {
            return null;
        }

        // The field order is fixed and must match restoreState's indices 0 to 4; FolderRefs are
        // stored as absolute paths, with the empty literal for no file.
        String[] args =
        {
            rootPath,
            altRootPath,
            (FolderRef.getFile(primaryDir) == null) ? "" : FolderRef.getFile(primaryDir).getAbsolutePath(),
            (FolderRef.getFile(secondaryDir) == null) ? "" : FolderRef.getFile(secondaryDir).getAbsolutePath(),
            selectedName
        };

        return Dialogs2.joinTabSeparated(args);
    }

    public static void restoreState(String p_arg)
    {
        // Any field count other than five leaves every setting unchanged.
        String[] args = Dialogs2.splitTabs(p_arg);

        if (args.length != 5)
        {
            return;
        }

        rootPath = args[0];
        altRootPath = args[1];
        
        // The rebuilt FolderRef takes its label from the file name, not from the label it had
        // before saving.
        primaryDir = new FolderRef(args[2]);

        secondaryDir = new FolderRef(args[3]);
        selectedName = args[4];

        // Only a dialog that already exists is reloaded; otherwise showDialog loads it later.
        if (dialog != null)
        {
            SettingsDialog2.invokeLoadSettings(dialog);
        }
    }

    static List getVersions2()
    {
        return versions;
    }
    
     /**
      * Rebuilds the version list from scratch.
      */
     static void reloadVersions()
    {
        loadVersions();
    }

     static String getRootPath()
    {
        return rootPath;
    }

     static String getAltRootPathValue()
    {
        return altRootPath;
    }

     static FolderRef getPrimaryDir()
    {
        return primaryDir;
    }

     static FolderRef getSecondaryDir()
    {
        return secondaryDir;
    }

     static String getSelectedNameValue()
    {
        return selectedName;
    }

     /**
      * Scans the directory unless it was the last one scanned; rootPath is not changed, so the
      * next refreshRoot rescans the resolved rootPath if it differs.
      */
     static void setRootDirectory(String rootDir)
    {
        changeRoot(rootDir);
    }

     static List getDirs()
    {
        return dirs;
    }

     static List getJars()
    {
        return jars;
    }

     /**
      * Assigning rootPath does not rescan; the scan happens when a getter next calls refreshRoot.
      */
     static String setRootPath(String p_root)
    {
        rootPath = p_root;
        return p_root;
    }

     static String setAltRootPath(String p_path)
    {
        altRootPath = p_path;
        return p_path;
    }

     static FolderRef setPrimaryDir(FolderRef p_primaryDir)
    {
        primaryDir = p_primaryDir;
        return p_primaryDir;
    }

     static FolderRef setSecondaryDir(FolderRef p_secondaryDir)
    {
        secondaryDir = p_secondaryDir;
        return p_secondaryDir;
    }

     /**
      * Overrides the scanned default until the next rescan resets it.
      */
     static FolderRef setLatestJar(FolderRef p_latestJar)
    {
        latestJar = p_latestJar;
        return p_latestJar;
    }

     static FolderRef setAltDir(FolderRef p_altDir)
    {
        altDir = p_altDir;
        return p_altDir;
    }
    
     static String setSelectedName(String p_selectedName)
    {
        selectedName = p_selectedName;
        return p_selectedName;
    }

     static List listSubdirectories(File p_projectDir)
    {
        return findSubdirectories(p_projectDir);
    }

     static String getPrimaryPath()
    {
        return getPrimaryPathName();
    }
     static String getSecondaryPath()
    {
        return getSecondaryPathName();
    }

    // Reverses the per-character XOR applied to the obfuscated string literals
    private static String decode(String str)
    {
      char[] chars = str.toCharArray();
      int length = chars.length;
      for(int i = 0; i < length; i++) {
        int index = i % 5;
        chars[i] = (char)(chars[i] ^ (index == 4 ? 125 : index == 3 ? 28 : index == 2 ? 46 : index == 1 ? 40 : 40));
      }
      return new String(chars);
    }
}
