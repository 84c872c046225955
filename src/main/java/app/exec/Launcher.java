/*
 * Picks a platform-specific viewer executable name once, when the class loads, by checking three
 * system property values. It then either starts that executable from the main frame's working
 * directory, passing the graphics card, heap size, JRE path and extra JVM options, or builds a
 * command-line text about it. Both public methods read the static executableName, which the static
 * block fills before either method can run.
 */
package app.exec;

import app.ui.MainFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Build command line for viewer process.<br>
 */public class Launcher {
    // Choose the executable name from the system properties.
    static {

      String osName      = System.getProperty(unscramble(""));
      String fileSep     = System.getProperty(unscramble(""));
      String pathSep     = System.getProperty(unscramble(""));

      // Default name, kept when none of the branches below match.
      executableName = unscramble("");
      // In this branch the OS name chooses among three names, and the last test matches any OS
      // name with that prefix.
      if (fileSep.endsWith(unscramble("")))
      {
          if(osName.equals(unscramble(""))) {
            executableName = unscramble("");
          } else if(osName.equals(unscramble(""))) {
            executableName = unscramble("");
          } else if(osName.startsWith(unscramble(""))) {
            executableName = unscramble("");
          }
      } else if (osName.equals(unscramble("")) &&
                 fileSep.equals(unscramble("")) &&
                 (pathSep.startsWith("") ||
                   pathSep.startsWith("")))
        executableName = unscramble("");
       else if(osName.equals(unscramble("")) &&
                fileSep.equals(unscramble("")))
          executableName = unscramble("");
    }

  /** Launch the viewer executable; returns the process, an error message,
   *  or null if the executable is missing.<br>
   */  public static Object launchProcess( ArrayList jvmOptions, String jrePath,
                    String graphicsCard, int jvmHeapMBytes)
  {
    Runtime runtime = Runtime.getRuntime();
    // Slot 0 holds the executable path, filled after the existence check; 1 the graphics card; 2
    // the heap size in MB; 3 the JRE path; 4 onward the JVM options in list order, so two options
    // give length 6.
    String[] openCommand = new String[4 + jvmOptions.size()];

    // A null JRE path falls back to a system property value.
    if(jrePath == null) jrePath = System.getProperty(unscramble(""));
    openCommand[1] = graphicsCard;
    openCommand[2] = Integer.toString(jvmHeapMBytes);
    openCommand[3] = jrePath;

    // Each option must be a String, or the cast throws ClassCastException.
    for(int i = 0; i < jvmOptions.size(); i++)
      openCommand[4 + i] = (String) jvmOptions.get(i);

    // Resolved against the main frame's working directory, not the process's current directory.
    File ldFile = new File( MainFrame.getWorkingDirectory(), executableName);

    // Nothing runs when the file is missing, so callers must tell apart null, a String message and
    // a Process.
    if( !ldFile.exists()) return null;

    openCommand[0] = ldFile.getPath();

    try {
        // The array form passes each slot as its own argument, with no shell parsing of spaces.
        return runtime.exec( openCommand);
    } catch( IOException e) {
        // The failure message is returned in place of a Process.
        return e.getMessage();
    }
  }

  /** Make command line to exec viewer.
   */  public static String buildCommandLine(
                 String graphicsCard)
  {
      File ldFile = new File(MainFrame.getWorkingDirectory(), executableName);
      String ldfPath = ldFile.getAbsolutePath();
      // The missing-file text names the absolute path and adds a suffix chosen by which executable
      // name was selected.
      if( !ldFile.exists()) {

          String s = unscramble("") +
                ldfPath + unscramble("");

          if(executableName.equals(unscramble("")))
          {   s += unscramble("");
          } else s += unscramble("");

          return s;
      } else {

          String s = unscramble("") +
              ldfPath + unscramble("") + unscramble("");

          // The graphics card is only added when non-null.
          if(graphicsCard != null)   s += "" + graphicsCard + unscramble("");

          return s + unscramble("");
      }
  }

//============================= support methods =============================

  /** Decode scrambled string.<br>
   */  private static String unscramble( String scrambled) {
        char[] chars = scrambled.toCharArray();

        // Each char is XORed with a key that cycles through five characters by position i % 5, so
        // applying the method twice restores the input.
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (char) ((i % 5 == 0) ? 'k' : ((i % 5 == 1) ? 'J' :
                              ((i % 5 == 2) ? '.' : ((i % 5 == 3) ? '%' : '-'))));
        }

        return new String( chars);
    }

//============================== helper variables ==============================

  static String executableName;

}
