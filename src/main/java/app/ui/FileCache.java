/*
 * Keeps a static disk cache: resolveDirectory and initialize create and check the directories, and
 * plain text files are read and written whole under the entry and page directories. For each
 * source directory a numbered slot holds an index file of key and 16-character record lines and a
 * data file of contiguous reserved regions. A slot index file pairs each directory with its slot
 * number and is rebuilt now and then from the slot files. The fields entries, indexFile and
 * dataEnd describe the one slot loaded at a time, so loadIndex must fill them before a slot is
 * read or changed. Most methods return null on success and a message string on a fault, and the
 * Object readers return a char[] on success.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import nativ.W32Native;

/**
 * Directory-backed disk cache: stores text files and, per source directory,
 * a slot made of an index file and a data file that hold named entries.
 */
public class FileCache {
  /**
   * Set by resolveDirectory and cleared by disable(false).
   */
  private static File baseDir;
  /**
   * Holds cached text files, the slot files and the slot index; while it is null, loadEntry and
   * storeEntry return null.
   */
  private static File entryDir;
  private static File tempDir;
  private static File rootDir;
  private static File pageDir;
  private static Random random = new Random();
  /**
   * Becomes true only when initialize's write probe succeeds; disable(true) clears it.
   */
  private static boolean ready = false;
  /**
   * Once set, the entry-directory readers and writers return at once without touching the disk.
   */
  private static boolean disabled;
  /**
   * Maps a directory File to its slot Integer, so findIndex skips reading the slot index for
   * directories already found.
   */
  private static GenerationalCache intCache = new GenerationalCache(4, 20);
  /**
   * After the first complete rebuild, the random rebuild chance in findIndex drops from 1 in 30 to
   * 1 in 200.
   */
  private static boolean scanned = false;
  private static IndexFileFilter fileFilter;
  /**
   * File name to a one-element ArrayList holding a type index, valid only for the directory in
   * currentPath.
   */
  private static HashMap indexMap = new HashMap();
  /**
   * Canonical directory that indexMap describes; null means nothing is loaded and forces a reload.
   */
  private static String currentPath;
  /**
   * Index file of the slot whose records are in entries; null while loading and after a failed
   * load, so the next access reloads.
   */
  private static File indexFile;
  /**
   * Key to BoundsRecord of the loaded slot: x is the data offset, y the stored length, width the
   * reserved length and height the offset in the index file where the record line starts.
   */
  private static HashMap entries = new HashMap();

  /**
   * End of the reserved space in the loaded slot's data file, the largest x + width; new entries
   * are placed here.
   */
  private static int dataEnd;

  /**
   * Opens or creates the cache base directory and its sub-directories.
   * Returns null on success, otherwise a description of the fault.
   */
  public static String openCacheDir(String configuredPath) {
    // The true flag allows one retry through a native environment variable when the default
    // location fails.
    return FileCache.resolveDirectory(configuredPath, true);
  }

  /**
   * A null path selects a default under a system-property directory, and a second default name is
   * tried when the first cannot be created. A relative path is refused with a message. When the
   * directory check fails in default mode and fallback is set, the method recurses once with a
   * native path; that call passes a non-null path and false, so it cannot recurse again. The data
   * directory with its two children, the entry directory and the temp directory are then created,
   * and null means all checks passed.
   */
  public static String resolveDirectory(String configuredPath, boolean fallback) {
    boolean defaultRequested = configuredPath == null;
    String propertyDir = System.getProperty(unmask(""));
    if (defaultRequested) {
      FileCache.baseDir = new File(propertyDir, unmask(""));
    } else {
      FileCache.baseDir = new File(configuredPath);
      if (!FileCache.baseDir.isAbsolute()) {
        // Nothing is created for a relative path.
        return unmask("") + configuredPath + unmask("");
      }
      try {
        // The canonical form makes later File comparisons against this base match.
        FileCache.baseDir = FileCache.baseDir.getCanonicalFile();
      }
      catch (IOException caught) {
        return unmask("") + configuredPath + unmask("");
      }
    }
    if (!FileCache.baseDir.exists()) {
      FileCache.baseDir.mkdir();
    }
    // The second default name is tried only for the default location, never for a configured path.
    if (!FileCache.baseDir.exists() && defaultRequested) {
      FileCache.baseDir = new File(propertyDir, unmask(""));
      if (!FileCache.baseDir.exists()) {
        FileCache.baseDir.mkdir();
      }
    }
    String fault;
    // The mkdir results are not read; checkDirectory reports a directory that still does not
    // exist.
    if ((fault = FileCache.checkDirectory(FileCache.baseDir, unmask(""), false)) != null) {
      if (defaultRequested && fallback && PlatformInfo.isTypeOne()) {
        String nativePath = W32Native.getEnv(unmask(""));
        if (nativePath != null) {
          return FileCache.resolveDirectory(String.valueOf(nativePath) + File.separator + unmask(""), false);
        }
      }
      return fault;
    }
    File data = new File(FileCache.baseDir, unmask(""));
    if (!data.exists()) {
      data.mkdir();
    }
    File firstChild = new File(data, unmask(""));
    if (!firstChild.exists()) {
      firstChild.mkdir();
    }
    File secondChild = new File(data, unmask(""));
    if (!secondChild.exists()) {
      secondChild.mkdir();
    }
    entryDir = new File(FileCache.baseDir, unmask(""));
    if (!entryDir.exists()) {
      entryDir.mkdir();
    }
    // Each directory that later methods use is checked before the next one is created, so the
    // first fault found is returned.
    if ((fault = FileCache.checkDirectory(entryDir, unmask(""), false)) != null) {
      return fault;
    }
    tempDir = new File(FileCache.baseDir, unmask(""));
    if (!tempDir.exists()) {
      tempDir.mkdir();
    }
    if ((fault = FileCache.checkDirectory(tempDir, unmask(""), false)) != null) {
      return fault;
    }
    return null;
  }

  /**
   * Requires an absolute path, shows a dialog otherwise, then creates the root and its page
   * sub-directory and checks both with dialogs on failure.
   */
  public static boolean initialize(String configuredPath) {
    File rootCandidate = new File(configuredPath);
    if (!rootCandidate.isAbsolute()) {
      Dialogs2.showMessage(unmask("") + configuredPath + unmask(""));
      return false;
    }
    if (!rootCandidate.exists()) {
      rootCandidate.mkdir();
    }
    if (rootCandidate.exists()) {
      String rootFault = FileCache.checkDirectory(rootCandidate, unmask(""), true);
      if (rootFault != null) {
        return false;
      }
      FileCache.rootDir = rootCandidate;
      FileCache.pageDir = new File(FileCache.rootDir, unmask(""));
      if (!FileCache.pageDir.exists()) {
        FileCache.pageDir.mkdir();
      }
      if (!FileCache.pageDir.exists()) {
        return false;
      }
      String cacheFault = FileCache.checkDirectory(FileCache.pageDir, unmask(""), true);
      if (cacheFault != null) {
        return false;
      }
      if (FileCache.isWritable(FileCache.rootDir) && FileCache.isWritable(FileCache.rootDir)) {
        FileCache.ready = true;
      }
      // True is returned once both checks pass, even when the write probe failed; callers learn
      // writability from isReady.
      return true;
    }
    return false;
  }

  /**
   * Runs three tests in order, existence, Dialogs2.isDirectorySafe and a readable listing
   * (File.list returns null for a non-directory or an I/O error), and only the first failure
   * builds the message. With emitDialog the message is also shown; null means every test passed.
   */
  private static String checkDirectory(File dir, String role, boolean emitDialog) {
    String fault = null;
    if (!dir.exists()) {
      fault = unmask("") + role + unmask("") + dir.getAbsolutePath() + unmask("") + unmask("");
    } else if (!Dialogs2.isDirectorySafe(dir)) {
      fault = unmask("") + role + unmask("") + "" + dir.getAbsolutePath() + unmask("");
    } else if (dir.list() == null) {
      fault = unmask("") + role + unmask("") + "" + dir.getAbsolutePath() + unmask("") + unmask("");
    }
    if (fault != null && emitDialog) {
      Dialogs2.showMessage(fault);
    }
    return fault;
  }

  /**
   * True only clears ready; false turns the entry cache off and drops baseDir and entryDir, so
   * later loadEntry and storeEntry calls return null.
   */
  public static void disable(boolean configErrorOnly) {
    if (configErrorOnly) {
      FileCache.ready = false;
    } else {
      FileCache.disabled = true;
      FileCache.baseDir = null;
      FileCache.entryDir = null;
    }
  }

  public static boolean isDisabled() {
    return disabled;
  }

  public static File getBaseDir() {
    return FileCache.baseDir;
  }

  public static File getRootDir() {
    return FileCache.rootDir;
  }

  /**
   * Returns the file's chars, null when it is missing or the cache is disabled, or a message
   * string on a read fault.
   */
  public static Object readCached(String path) {
    if (disabled) {
      return null;
    }
    return FileCache.readFileChars(new File(entryDir, path));
  }

  public static File entryFile(String path) {
    if (disabled) {
      return null;
    }
    return new File(entryDir, path);
  }

  /**
   * The page directory is null until initialize succeeds, and then null is returned.
   */
  public static Object readPageFile(String path) {
    if (disabled || pageDir == null) {
      return null;
    }
    return FileCache.readFileChars(new File(pageDir, path));
  }

  /**
   * The buffer is sized by the byte length, and decoding may yield fewer chars. For example, 10
   * bytes that decode to 8 chars give a read of 8, then -1 with 2 remaining, so the array is
   * trimmed to 8. The result is a char[] or a message string from Dialogs2.
   */
  public static Object readFileChars(File file) {
    if (!file.exists()) {
      return null;
    }
    BufferedReader in = null;
    Object object;
    try {
      in = new BufferedReader(new FileReader(file));
      char[] chars = new char[(int)file.length()];
      int remaining = chars.length;
      int offset = 0;
      while (remaining > 0) {
        int c;
        if ((c = in.read(chars, offset, remaining)) < 0) break;
        offset += c;
        remaining -= c;
      }
      object = remaining != 0 ? Arrays.copyOf(chars, offset) : chars;
    }
    catch (FileNotFoundException caught) {
      object = Dialogs2.describeFileError(caught, file, unmask(""));
    }
    catch (IOException caught) {
      object = Dialogs2.describeFileErrorSuffix(caught, file, unmask(""));
    }
    Dialogs2.closeReader(in);
    return object;
  }

  /**
   * Returns null both on success and when disabled, so a disabled cache looks like a successful
   * write.
   */
  public static String writeCached(String path, String content) {
    if (disabled) {
      return null;
    }
    return FileCache.writeFile(new File(entryDir, path), content);
  }

  /**
   * Guarded only by pageDir, not by the disabled flag.
   */
  public static String writePageFile(String name, String html) {
    if (pageDir == null) {
      return null;
    }
    return FileCache.writeFile(new File(pageDir, name), html);
  }

  /**
   * A null encoding makes OutputStreamWriter use the platform default charset.
   */
  public static String writeFile(File file, String content) {
    return FileCache.writeFileEncoded(file, content, null);
  }

  /**
   * FileOutputStream truncates the file first. An unknown encoding throws
   * UnsupportedEncodingException, an IOException, so it lands in the first catch. Returns null on
   * success.
   */
  public static String writeFileEncoded(File file, String content, String encoding) {
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(encoding == null ? new OutputStreamWriter(new FileOutputStream(file)) : new OutputStreamWriter(new FileOutputStream(file), encoding));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, file, unmask(""));
    }
    try {
      out.write(content, 0, content.length());
    }
    catch (IOException caught) {
      Dialogs2.closeWriter(out);
      return Dialogs2.describeFileErrorSuffix(caught, file, unmask(""));
    }
    Dialogs2.closeWriter(out);
    return null;
  }

  /**
   * Reports true when disabled, so callers treat the entry as gone.
   */
  public static boolean deleteEntry(String path) {
    if (disabled) {
      return true;
    }
    return new File(entryDir, path).delete();
  }

  /**
   * Finds the slot of the source's parent directory; null (no slot yet) or a fault string is
   * passed straight back. The entry is read under the escaped file name and comes back as char[]
   * or null.
   */
  public static Object loadEntry(String sourcePath) {
    if (entryDir == null) {
      return null;
    }
    Object value = FileCache.findIndexByPath(sourcePath);
    if (!(value instanceof Integer)) {
      return value;
    }
    String slot = ((Integer)value).toString();
    File indexFile = new File(entryDir, unmask("") + slot);
    File dataFile = new File(entryDir, unmask("") + slot);
    File source = new File(sourcePath);
    String sourceName = Dialogs2.escapeChars(source.getName(), true);
    Object stored = FileCache.readEntryData(indexFile, dataFile, sourceName);
    // A String from readEntryData is a fault; both slot files are deleted so the next store builds
    // the slot anew, and the parent path is added to the message.
    if (stored != null && !(stored instanceof char[])) {
      String result = String.valueOf((String)stored) + unmask("") + Dialogs2.getParentPath(source) + unmask("");
      indexFile.delete();
      dataFile.delete();
      return result;
    }
    // Now and then drop one entry whose source file no longer exists
    if (indexFile.equals(FileCache.indexFile) && random.nextInt(20) == 5) {
      // Candidates are drawn from all keys of the loaded slot; each key is unescaped back to a
      // file name in the source's directory.
      Object[] names = entries.keySet().toArray();
      if (names.length > 0) {
        int pick = names.length == 1 ? 0 : random.nextInt(names.length);
        String name = (String)names[pick];
        File candidate = new File(source.getParentFile(), Dialogs2.unescapeRange(name, 0, name.length()));
        if (!candidate.exists()) {
          // The escaped parent path becomes the directory line of the rewritten index.
          FileCache.removeEntry(indexFile, dataFile, Dialogs2.escapeChars(Dialogs2.getParentPath(source), true), name);
        }
      }
    }
    return stored;
  }

  /**
   * Reuses the directory's slot or picks a new number, registers it in the slot index and stores
   * the payload under the escaped file name. A fault string from the lookup is returned before
   * anything is written.
   */
  public static String storeEntry(String sourcePath, String payload) {
    if (entryDir == null) {
      return null;
    }
    String slot = null;
    Object value = FileCache.findIndexByPath(sourcePath);
    if (value instanceof Integer) {
      slot = ((Integer)value).toString();
    } else if (value != null) {
      return (String)value;
    }
    File source = new File(sourcePath);
    File indexFile = null;
    int slotNumber = 0;
    if (slot == null) {
      for (int attempt = 0; attempt < 100; ++attempt) {
        // The char cast keeps the low 16 bits of the hash as 0..65535, so the sum lies in
        // 0..131070 and the modulo gives 0..99998; for example 70000 + 40000 = 110000 gives 10001.
        // Up to 100 random tries stop at the first free number.
        slotNumber = (random.nextInt(65536) + (char)sourcePath.hashCode()) % 99999;
        indexFile = new File(entryDir, unmask("") + slotNumber);
        if (indexFile.exists()) continue;
        break;
      }
      // If every random try hit an existing file, up to 100 numbers after the last one are probed,
      // wrapping at 99999.
      for (int attempt = 0; indexFile.exists() && attempt++ < 100; indexFile = new File(entryDir, unmask("") + slotNumber)) {
        slotNumber = (slotNumber + 1) % 99999;
      }
      if (indexFile.exists()) {
        return unmask("");
      }
      slot = String.valueOf(slotNumber);
      // The pair is written to the slot index before the slot files exist, so a failed append
      // leaves no slot behind.
      String indexFault = FileCache.appendIndexLine(source.getParentFile(), slot);
      if (indexFault != null) {
        return indexFault;
      }
    }
    // The escaped parent path becomes the slot's directory line and the escaped file name becomes
    // the key.
    return FileCache.storeIndexed(slot, Dialogs2.escapeChars(Dialogs2.getParentPath(source), true), Dialogs2.escapeChars(source.getName(), true), payload);
  }

  /**
   * Maps a file path to the slot of its parent directory.
   */
  private static Object findIndexByPath(String sourcePath) {
    return FileCache.findIndex(Dialogs2.getParentPath(new File(sourcePath)));
  }

  /**
   * Looks up the slot number of a directory in the slot index, rebuilding
   * the index when it is missing and now and then at random.
   */
  private static Object findIndex(String menuPath) {
    String result = null;
    File directory = new File(menuPath);
    Integer hitIndex = (Integer)intCache.get(directory);
    if (hitIndex != null) {
      return hitIndex;
    }
    File store = new File(entryDir, unmask(""));
    // The rebuild runs when the slot index is missing and otherwise at random; its fault message
    // ends the lookup.
    if (!store.exists() || random.nextInt(scanned ? 200 : 30) == 10) {
      result = FileCache.rebuildIndex();
      if (result != null) return result;
    }
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(store));
    }
    catch (FileNotFoundException caught) {
      return Dialogs2.describeFileError(caught, store, unmask(""));
    }
    try {
      // The first line is a header; then come pairs of an escaped directory line and a slot number
      // line.
      reader.readLine();
      while (true) {
        String key = reader.readLine();
        if (key == null) break;
        String path = Dialogs2.unescapeRange(key, 0, key.length());
        String candidatePath = reader.readLine();
        if (candidatePath == null) {
          Dialogs2.closeReader(reader);
          // A directory line without a number line means a broken file; code 1 goes into the
          // message.
          return FileCache.writeAt(store, 1);
        }
        // File.equals compares paths, so the stored and queried forms must be written the same way
        // to match.
        if (new File(path).equals(directory)) {
          result = candidatePath;
          break;
        }
      }
    }
    catch (IOException caught) {
      Dialogs2.closeReader(reader);
      return Dialogs2.describeFileErrorSuffix(caught, store, unmask(""));
    }
    Dialogs2.closeReader(reader);
    if (result == null) {
      // A directory with no slot gives null; misses are not cached, so each one reads the file
      // again.
      return result;
    }
    int slotValue = FileCache.parseIndexValue(result);
    if (slotValue == -1) {
      // A slot line that is not a number gives code 2.
      return FileCache.writeAt(store, 2);
    }
    Integer collision = new Integer(slotValue);
    intCache.put(directory, collision);
    return collision;
  }

  /**
   * Rewrites the slot index from the slot files in the entry directory and
   * deletes the slots whose source directory no longer exists.
   */
  private static String rebuildIndex() {
    if (fileFilter == null) {
      fileFilter = new IndexFileFilter(null);
    }
    File[] files = entryDir.listFiles(fileFilter);
    File newIndex = new File(entryDir, unmask(""));
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new FileWriter(newIndex));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, newIndex, unmask(""));
    }
    try {
      out.write(unmask(""));
    }
    catch (IOException caught) {
      Dialogs2.closeWriter(out);
      String fault = Dialogs2.describeFileErrorSuffix(caught, newIndex, unmask(""));
      // A partly written index is removed so the next lookup does not read it.
      newIndex.delete();
      return fault;
    }
    for (int i = 0; i < files.length; ++i) {
      BufferedReader in = null;
      try {
        in = new BufferedReader(new FileReader(files[i]));
      }
      catch (FileNotFoundException caught) {
        continue;
      }
      String line1 = null;
      String line2 = null;
      try {
        line1 = in.readLine();
        line2 = in.readLine();
      }
      catch (IOException caught) {
        Dialogs2.closeReader(in);
        continue;
      }
      Dialogs2.closeReader(in);
      File reference = null;
      if (line2 != null) {
        String path = Dialogs2.unescapeRange(line2, 0, line2.length());
        reference = new File(path);
      }
      if (line2 == null || line2.length() == 0 || !"".equals(line1) || !reference.exists()) {
        files[i].delete();
        String refName = unmask("") + files[i].getName().substring(3);
        File refFile = new File(files[i].getParentFile(), refName);
        refFile.delete();
        continue;
      }
      try {
        out.write(line2);
        out.write(10);
        // The characters after a three-character prefix are the slot number, written after the
        // directory line to form the pair findIndex reads.
        out.write(files[i].getName().substring(3));
        out.write(10);
      }
      catch (IOException caught) {
        Dialogs2.closeWriter(out);
        String fault = Dialogs2.describeFileErrorSuffix(caught, newIndex, unmask(""));
        newIndex.delete();
        return fault;
      }
    }
    Dialogs2.closeWriter(out);
    // Set only after every file was processed and the writer was closed.
    scanned = true;
    return null;
  }

  /**
   * Appends a (directory, slot) pair to the end of the slot index.
   */
  private static String appendIndexLine(File dir, String fileName) {
    File indexFile = new File(entryDir, unmask(""));
    String addition = String.valueOf(Dialogs2.escapeChars(dir.getAbsolutePath(), true)) + "\n" + fileName + "\n";
    return FileCache.writeAt(indexFile, (int)indexFile.length(), addition);
  }

  /**
   * Returns null when the file is missing, a fault string, or the keys of a slot index file. The
   * first line and the required directory line (code 3 when absent) are skipped, then each key
   * must be followed by a record line (code 4 otherwise).
   */
  public static Object readIndexLines(File index) {
    ArrayList lines = new ArrayList();
    if (!index.exists()) {
      return null;
    }
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(index));
    }
    catch (FileNotFoundException caught) {
      return Dialogs2.describeFileError(caught, index, unmask(""));
    }
    String key = null;
    try {
      in.readLine();
      key = in.readLine();
      if (key == null) {
        Dialogs2.closeReader(in);
        return FileCache.writeAt(index, 3);
      }
      while ((key = in.readLine()) != null) {
        if (in.readLine() == null) {
          Dialogs2.closeReader(in);
          return FileCache.writeAt(index, 4);
        }
        lines.add(key);
      }
    }
    catch (IOException caught) {
      Dialogs2.closeReader(in);
      return Dialogs2.describeFileErrorSuffix(caught, index, unmask(""));
    }
    Dialogs2.closeReader(in);
    String[] result = new String[lines.size()];
    for (int i = 0; i < result.length; ++i) {
      result[i] = (String)lines.get(i);
    }
    return result;
  }

  /**
   * Splits a file path into its directory and file name and delegates to
   * {@link #lookupList(String, String)}.
   */
  public static ArrayList getCachedList(String thumbnailPath) {
    File thumb = new File(thumbnailPath);
    return FileCache.lookupList(Dialogs2.getParentPath(thumb), thumb.getName());
  }

  /**
   * A null directory goes straight to the name-based registry lookup. Otherwise the path is
   * canonicalized, the directory's types are loaded when it differs from currentPath, and a name
   * missing from indexMap falls back to the registry.
   */
  public static synchronized ArrayList lookupList(String dirPath, String fileName) {
    if (dirPath == null) {
      return FileTypeRegistry.indicesForFileName(fileName);
    }
    File directory = new File(dirPath);
    try {
      dirPath = directory.getCanonicalPath();
    }
    catch (IOException ignored) {
      // the path is used as given
    }
    if (!disabled) {
      if (currentPath == null || !currentPath.equals(dirPath)) {
        // loadIndexFor sets currentPath even when it fails, so the same directory is not loaded
        // again until clearIndex runs.
        String indexFault = FileCache.loadIndexFor(dirPath);
        if (indexFault != null) {
          MainFrame.printOutputLine(unmask("") + indexFault + "\n", 0);
        }
      }
      if (dirPath.equals(currentPath)) {
        ArrayList indices = (ArrayList)indexMap.get(fileName);
        if (indices != null) {
          return indices;
        }
      }
    }
    return FileTypeRegistry.indicesForFileName(fileName);
  }

  /**
   * Makes {@code dir} the current directory and fills {@link #indexMap}
   * with the type index that the data of each of its entries starts with.
   */
  private static String loadIndexFor(String dir) {
    // currentPath is set before the lookup, so a failed or empty load still counts as loaded.
    currentPath = dir;
    indexMap.clear();
    Object indexValue = FileCache.findIndex(dir);
    if (!(indexValue instanceof Integer)) {
      return (String)indexValue;
    }
    String slot = ((Integer)indexValue).toString();
    File companionIndex = new File(entryDir, unmask("") + slot);
    File companionData = new File(entryDir, unmask("") + slot);
    // The slot's index is read again only when another slot is loaded.
    if (!companionIndex.equals(indexFile)) {
      // A slot without an index file leaves indexMap empty and is not a fault.
      if (!companionIndex.exists()) {
        return null;
      }
      String loadFault = FileCache.loadIndex(companionIndex);
      if (loadFault != null) {
        return loadFault;
      }
    }
    RandomAccessFile in = null;
    try {
      in = new RandomAccessFile(companionData, "");
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, companionData, unmask(""));
    }
    try {
      OrderedName[] starts = new OrderedName[entries.size()];
      Iterator iter = entries.keySet().iterator();
      int count = 0;
      while (iter.hasNext()) {
        String name = (String)iter.next();
        BoundsRecord entry = (BoundsRecord)entries.get(name);
        starts[count++] = new OrderedName(name, entry.x);
      }
      // The starts are put in OrderedName's order before the reads.
      Arrays.sort(starts);
      // Up to 12 bytes are read at each entry's start and matched against ASCII: '!', any digits,
      // then ';', 's', newline and one key char. For example "!12;s\nX" leaves p at 3, checks
      // bytes 3–5 and passes 'X' to the registry.
      byte[] buf = new byte[12];
      for (int i = 0; i < starts.length; ++i) {
        in.seek(starts[i].position);
        int len = in.read(buf);
        if (len < 6 || buf[0] != 33) continue;
        int p = 1;
        while (p < len && buf[p] >= 48 && buf[p] <= 57) {
          ++p;
        }
        // p > len - 4 makes sure p + 3 still lies inside the bytes read; with 12 bytes read, p can
        // reach 8, and byte 11 is the key char.
        if (p > len - 4 || buf[p] != 59 || buf[p + 1] != 115 || buf[p + 2] != 10) continue;
        int typeIndex = FileTypeRegistry.typeIndexForKey((char)buf[p + 3]);
        // Keys the registry does not know give a negative index and leave the name out of
        // indexMap.
        if (typeIndex < 0) continue;
        ArrayList types = new ArrayList();
        types.add(new Integer(typeIndex));
        indexMap.put(starts[i].name, types);
      }
    }
    catch (IOException caught) {
      return Dialogs2.describeFileErrorSuffix(caught, companionData, unmask(""));
    }
    Dialogs2.closeRandomAccessFile(in);
    return null;
  }

  /**
   * Drops the loaded type map only when the file lies in the directory it describes.
   */
  public static synchronized void invalidate(File sourceFile) {
    if (currentPath != null && currentPath.equals(Dialogs2.getParentPath(sourceFile))) {
      FileCache.clearIndex();
    }
  }

  /**
   * The next lookupList then reloads its directory.
   */
  public static synchronized void clearIndex() {
    indexMap.clear();
    currentPath = null;
  }

  /**
   * Reads the entry {@code dataName} of a slot from its data file, loading
   * the slot's index into {@link #entries} first when another slot is loaded.
   */
  public static synchronized Object readEntryData(File indexFile, File dataFile, String dataName) {
    if (!indexFile.exists()) {
      return null;
    }
    if (!indexFile.equals(FileCache.indexFile)) {
      if (!indexFile.exists()) {
        return null;
      }
      String loadFault = FileCache.loadIndex(indexFile);
      if (loadFault != null) {
        return loadFault;
      }
    }
    BoundsRecord bounds = (BoundsRecord)entries.get(dataName);
    if (bounds == null) {
      return null;
    }
    RandomAccessFile in = null;
    try {
      in = new RandomAccessFile(dataFile, "");
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, dataFile, unmask(""));
    }
    Object value;
    try {
      in.seek(bounds.x);
      byte[] bytes = new byte[bounds.y];
      // A short read means the data file is shorter than the record says.
      if (in.read(bytes) != bounds.y) {
        return Dialogs2.describeFile(dataFile);
      }
      value = new String(bytes).toCharArray();
    }
    catch (IOException caught) {
      value = Dialogs2.describeFileErrorSuffix(caught, dataFile, unmask(""));
    }
    Dialogs2.closeRandomAccessFile(in);
    return value;
  }

  /**
   * Builds the slot's index and data files from the slot number with the same two prefixes that
   * loadEntry uses.
   */
  private static synchronized String storeIndexed(String slot, String parentPath, String key, String item) {
    return FileCache.storeData(new File(entryDir, unmask("") + slot), new File(entryDir, unmask("") + slot), parentPath, key, item);
  }

  /**
   * Stores {@code item} under {@code dataName} in a slot; a null item removes
   * the entry. An entry that must grow but does not end the data, or that
   * shrinks below a quarter of its reserved space, is removed and written anew.
   */
  public static synchronized String storeData(File indexFile, File dataFile, String indexEntry, String dataName, String item) {
    if (!indexFile.exists()) {
      // Removing from a slot that does not exist needs no work.
      if (item == null) {
        return null;
      }
      return FileCache.createIndex(indexFile, dataFile, indexEntry, dataName, item);
    }
    if (!indexFile.equals(FileCache.indexFile)) {
      String loadFault = FileCache.loadIndex(indexFile);
      if (loadFault != null) {
        return loadFault;
      }
    }
    if (item == null) {
      return FileCache.removeEntry(indexFile, dataFile, indexEntry, dataName);
    }
    int itemLength = item.length();
    BoundsRecord bounds = (BoundsRecord)entries.get(dataName);
    if (bounds != null && (itemLength > bounds.width && bounds.width + bounds.x != dataEnd || itemLength < bounds.width / 4 && bounds.width > 100)) {
      // removeEntry recomputes dataEnd and drops the key, so appendData then treats the item as
      // new.
      String delFault = FileCache.removeEntry(indexFile, dataFile, indexEntry, dataName);
      if (delFault != null) {
        return delFault;
      }
    }
    return FileCache.appendData(indexFile, dataFile, dataName, item);
  }

  /**
   * Writes {@code item} as entry {@code key} of a slot. A new entry gets its
   * record appended to the index and space reserved at the end of the data;
   * an entry that outgrows its space can only grow when it ends the data.
   */
  private static String appendData(File slot, File companionFile, String key, String item) {
    int length = item.length();
    BoundsRecord bounds = (BoundsRecord)entries.get(key);
    if (bounds == null) {
      int indexLength = (int)slot.length();
      bounds = new BoundsRecord(dataEnd, length, length * 2, indexLength + key.length() + 1);
      entries.put(key, bounds);
      dataEnd += bounds.width;
      String err = FileCache.writeAt(slot, indexLength, String.valueOf(key) + "\n" + Dialogs2.encodeFourInts(bounds.x, bounds.y, bounds.width, bounds.height) + "\n");
      if (err != null) {
        return err;
      }
    }
    // A record line is four 4-character fields, so y starts at height + 4 and width at height + 8.
    // Growth past the reserved width keeps no slack: width becomes the new length and dataEnd
    // moves with it.
    if (bounds.width < length) {
      if (bounds.x + bounds.width != dataEnd) {
        return unmask("");
      }
      bounds.y = length;
      bounds.width = length;
      dataEnd = bounds.x + length;
      FileCache.writeAt(slot, bounds.height + 4, String.valueOf(Dialogs2.encodeInt4Chars(bounds.y)) + Dialogs2.encodeInt4Chars(bounds.width));
    } else if (bounds.y != length) {
      bounds.y = length;
      String err = FileCache.writeAt(slot, bounds.height + 4, Dialogs2.encodeInt4Chars(bounds.y));
      if (err != null) {
        return err;
      }
    }
    // RandomAccessFile.writeBytes writes one byte per char, the low eight bits, so offsets count
    // chars as bytes.
    return FileCache.writeAt(companionFile, bounds.x, item);
  }

  /**
   * Writes text at a byte offset, extending the file when the offset lies past its end; returns
   * null or a message.
   */
  private static String writeAt(File file, int position, String text) {
    RandomAccessFile file2 = null;
    try {
      file2 = new RandomAccessFile(file, unmask(""));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, file, unmask(""));
    }
    String message = null;
    try {
      file2.seek(position);
      file2.writeBytes(text);
    }
    catch (IOException caught) {
      message = Dialogs2.describeFileErrorSuffix(caught, file, unmask(""));
    }
    Dialogs2.closeRandomAccessFile(file2);
    return message;
  }

  /**
   * Remove data slot {@code key} from {@code dir}'s index. Subsequent
   * entries beyond the removed slot shift toward the file origin on disk.
   */
  private static String removeEntry(File index, File data, String dir, String key) {
    BoundsRecord bounds = (BoundsRecord)entries.get(key);
    if (bounds == null) {
      return unmask("");
    }
    entries.remove(key);
    Collection values = entries.values();
    BoundsRecord entry = null;
    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      entry = (BoundsRecord)iter.next();
      if (entry.x <= bounds.x) continue;
      entry.x -= bounds.width;
    }
    String writeFault = FileCache.writeIndexHeader(index, dir);
    if (writeFault != null) {
      return writeFault;
    }
    RandomAccessFile file = null;
    try {
      file = new RandomAccessFile(data, unmask(""));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, data, unmask(""));
    }
    int writePos = bounds.x;
    int readPos = bounds.x + bounds.width;
    // Bytes are copied forward in 5000-byte chunks, reading ahead of writing so no unread byte is
    // overwritten.
    byte[] buffer = new byte[5000];
    try {
      while (true) {
        file.seek(readPos);
        int length = file.read(buffer);
        if (length == -1) {
          file.setLength(dataEnd);
          break;
        }
        readPos += length;
        file.seek(writePos);
        file.write(buffer, 0, length);
        writePos += length;
      }
    }
    catch (IOException caught) {
      Dialogs2.describeFileErrorSuffix(caught, data, unmask(""));
    }
    Dialogs2.closeRandomAccessFile(file);
    return null;
  }

  /**
   * Rewrites the whole index from entries: the header lead, the directory line, then a key line
   * and a 16-character record line per entry. Because HashMap order can change, every height is
   * reassigned and dataEnd is recomputed as the largest end. For example, a 10-char directory
   * gives offset 13, and key "k" then gives height 15 and offset 32 after its record.
   */
  private static String writeIndexHeader(File index, String dir) {
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new FileWriter(index));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, index, unmask(""));
    }
    try {
      out.write(unmask(""));
      out.write(dir);
      out.write("\n");
      int offset = 2 + dir.length() + 1;
      Iterator iter = entries.keySet().iterator();
      dataEnd = 0;
      while (iter.hasNext()) {
        String key = (String)iter.next();
        BoundsRecord entry = (BoundsRecord)entries.get(key);
        out.write(key);
        offset += key.length();
        out.write("\n");
        ++offset;
        entry.height = offset;
        out.write(Dialogs2.encodeFourInts(entry.x, entry.y, entry.width, entry.height));
        out.write("\n");
        // 16 characters of record plus the newline.
        offset += 17;
        if (entry.x + entry.width <= dataEnd) continue;
        dataEnd = entry.x + entry.width;
      }
    }
    catch (IOException caught) {
      Dialogs2.closeWriter(out);
      return Dialogs2.describeFileErrorSuffix(caught, index, unmask(""));
    }
    Dialogs2.closeWriter(out);
    return null;
  }

  /**
   * Creates the index and data files of a slot holding a single entry,
   * reserving at least 50 characters of data space for it.
   */
  private static String createIndex(File slotIndex, File slotData, String indexEntry, String dataKey, String item) {
    BufferedWriter dataWriter;
    indexFile = slotIndex;
    entries.clear();
    int allocation = item.length() * 2;
    if (allocation < 50) {
      allocation = 50;
    }
    BoundsRecord bounds = new BoundsRecord(0, item.length(), allocation, 2 + indexEntry.length() + 1 + dataKey.length() + 1);
    entries.put(dataKey, bounds);
    String writeFault = FileCache.writeIndexHeader(slotIndex, indexEntry);
    if (writeFault != null) {
      return writeFault;
    }
    try {
      dataWriter = new BufferedWriter(new FileWriter(slotData));
    }
    catch (IOException caught) {
      return Dialogs2.describeFileError(caught, slotData, unmask(""));
    }
    try {
      dataWriter.write(item);
    }
    catch (IOException caught) {
      return Dialogs2.describeFileErrorSuffix(caught, slotData, unmask(""));
    }
    Dialogs2.closeWriter(dataWriter);
    return null;
  }

  /**
   * Load the index canonical record in {@code companionIndex} into
   * {@link #entries}. Validates that entries don't overlap and
   * fill a contiguous range starting at 0.
   */
  private static String loadIndex(File companionIndex) {
    BufferedReader fileReader;
    try {
      fileReader = new BufferedReader(new FileReader(companionIndex));
    }
    catch (FileNotFoundException caught) {
      return Dialogs2.describeFileError(caught, companionIndex, unmask(""));
    }
    entries.clear();
    indexFile = null;
    String line1 = null;
    String key = null;
    int causeCode = 0;
    try {
      String header = fileReader.readLine();
      if (fileReader.readLine() == null || !header.equals("")) {
        Dialogs2.closeReader(fileReader);
        return FileCache.writeAt(companionIndex, 5);
      }
      boolean malformed = false;
      dataEnd = 0;
      causeCode = 6;
      while (true) {
        key = fileReader.readLine();
        if (key == null) {
          malformed = false;
          break;
        }
        line1 = fileReader.readLine();
        if (line1 == null) {
          malformed = true;
          causeCode = 6;
          break;
        }
        if (line1.length() != 16) {
          malformed = true;
          causeCode = 7;
          break;
        }
        BoundsRecord bounds = new BoundsRecord(line1);
        if (!bounds.isValid()) {
          malformed = true;
          causeCode = 8;
          break;
        }
        entries.put(key, bounds);
        if (bounds.x + bounds.width > dataEnd) {
          dataEnd = bounds.x + bounds.width;
        }
      }
      if (malformed) {
        Dialogs2.closeReader(fileReader);
        return FileCache.writeAt(companionIndex, causeCode);
      }
    }
    catch (IOException caught) {
      // An IOException whose class name matches a fixed name is not reported; the records read so
      // far are then checked.
      if (!caught.getClass().getName().equals(unmask(""))) {
        Dialogs2.closeReader(fileReader);
        return Dialogs2.describeFileErrorSuffix(caught, companionIndex, unmask(""));
      }
    }
    Dialogs2.closeReader(fileReader);
    Object[] records = entries.values().toArray();
    Arrays.sort(records);
    for (int i = 0; i < records.length; ++i) {
      BoundsRecord rec = (BoundsRecord)records[i];
      // In sorted order, each record must fit its data in its width, the first must start at 0 and
      // each must end where the next begins. For example, (x 0, width 80) followed by (x 80)
      // passes.
      if (rec.y <= rec.width && (i != 0 || rec.x == 0) && (i >= records.length - 1 || rec.x + rec.width == ((BoundsRecord)records[i + 1]).x)) continue;
      return unmask("") + companionIndex.getAbsolutePath() + unmask("");
    }
    FileCache.indexFile = companionIndex;
    return null;
  }

  /**
   * Returns -1 for text that is not a number, so a stored "-1" is also treated as malformed.
   */
  private static int parseIndexValue(String val) {
    try {
      return Integer.parseInt(val);
    }
    catch (NumberFormatException caught) {
      return -1;
    }
  }

  /**
   * Writes nothing: it only builds a message carrying a check number (1 to 8 from its callers) and
   * the file's path.
   */
  private static String writeAt(File file, int offset) {
    return "" + offset + unmask("") + file.getAbsolutePath() + unmask("");
  }

  public static boolean isReady() {
    return ready;
  }

  public static File getTempDir() {
    return tempDir;
  }

  /**
   * Probe {@code dir} for write access by creating and discarding a
   * temporary file.
   */
  public static boolean isWritable(File dir) {
    try {
      File test = File.createTempFile(unmask(""), null, dir);
      test.delete();
      return true;
    }
    catch (IOException ignored) {
      return false;
    }
  }

  /**
   * Decodes an obfuscated string literal by XOR with a repeating five-value key.
   */
  private static String unmask(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char c = chars[index];
      int key;
      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 44;
          break;
      }
      chars[index] = (char) (c ^ key);
    }
    return new String(chars);
  }

}
