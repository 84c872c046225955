/*
 * Operations on list entries and files: running, executing, listing, checking existence and state,
 * and deleting. Interface fields are implicitly public static final, so STATUS_ values 0 to 2 and
 * MODE_ values 1 to 4 act as shared constants. Two listing methods return raw Lists, so element
 * types are not checked at compile time.
 */
package app.ui2;

import java.awt.Component;
import java.util.List;

/** Operations on items and files.
 */public interface FileOperations {

//============================ status values ===========================

  public int STATUS_OK      = 0;
  public int STATUS_WARNING = 1;
  public int STATUS_ERROR   = 2;

//=============================== modes ====================

  public int MODE_READ   = 1;
  public int MODE_WRITE  = 2;
  public int MODE_APPEND = 3;
  public int MODE_EXEC   = 4;

//============================ execution interface =============================

 boolean runOperation( ListEntry item, String[] localPaths, String[] displaySpecs,
          Object targetHint, boolean updateCaller, boolean useSeq,
          String currentDebugFile, Component dialogParent, String queuedMessage);

 public int execute( String cmd, String args[], boolean newProgram,
                                Component dialogParent);

 public List listItems( ListEntry entry, int enhanced);

 public List listEntries( String path, int flags_on_off);

 public boolean isReady();
public boolean isLocked();

 public boolean exists(String name);

 public void delete(String path);
}
