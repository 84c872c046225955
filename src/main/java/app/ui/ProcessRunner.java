/*
 * Starts external tool processes for the UI and tracks one active run at a time in static fields.
 * executeCommand splits a command line into arguments and expands %-macros in two passes: the
 * first records which macros are used, and the second substitutes their values. It then checks
 * that whatever those macros need is present, may write a temporary input file, and hands the
 * argument list to Launcher. On success it keeps the process and its three streams and starts
 * outputScheduler. executeCommand, stopProcess, finishRun and cleanup share the running, stopping,
 * outputWritten and forceQuiet fields. beginRun and finishIfIdle manage a second kind of run that
 * goes through the shared MessageQueue instead of a process.
 */
package app.ui;

import app.classfile.ClassScanner;
import app.debug.DebugController;
import app.debug.ThreadListener;
import app.exec.Launcher;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.ServerSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import nativ.W32Native;

public class ProcessRunner {
   public static final int FLAG_BIT_1 = 1;
   public static final int FLAG_BIT_2 = 2;
   public static final int FLAG_NONE = 0;
   public static final int FLAG_BIT_4 = 4;
   public static final int FLAG_BIT_8 = 8;
   /**
    * 12 equals FLAG_BIT_4 | FLAG_BIT_8, and 28 adds FLAG_BIT_16 to that pair (4 + 8 + 16).
    */
   public static final int FLAG_BITS_12 = 12;
   public static final int FLAG_BIT_16 = 16;
   public static final int FLAG_BITS_28 = 28;
   public static final int FLAG_BIT_32 = 32;
   public static final int FLAG_BIT_64 = 64;
   public static final int FLAG_BIT_128 = 128;
   public static final int FLAG_BIT_256 = 256;
   public static final int MODE_NONE = 0;
   public static final int MODE_ONE = 1;
   private static final int MODE_COUNT = 3;
   /**
    * Process of the current outer run. It is null when nothing runs and after stopProcess(false)
    * or terminate.
    */
   private static Process process;
   private static InputStream stdoutStream;
   private static InputStream stderrStream;
   private static OutputStream stdinStream;
   /**
    * Set for each outer run as the inverse of flag bit 4. It decides whether logOutput and
    * writeBytes go to appendOutput or printLogAt, and whether backup files are renamed before
    * launch and restored afterwards.
    */
   private static boolean useBackend = false;
   /**
    * Set when a run was stopped by a user request. finishRun uses it to choose the message it
    * prints.
    */
   private static boolean outputWritten = false;
   /**
    * Copied from keepProcess in stopProcess. It stops cleanup from reporting a nonzero exit code
    * and changes which message finishRun prints.
    */
   private static boolean forceQuiet = false;
   /**
    * True from a stop made while a debug session exists until finishRun clears it. While it is
    * set, cleanup does nothing at all.
    */
   private static boolean stopping = false;
   /**
    * Fixed 2000-byte buffer reached through getOutputBuffer. bufferOffset counts the bytes
    * currently held and is set to 0 at each successful launch.
    */
   private static byte[] outputBuffer = new byte[2000];
   private static int bufferOffset = 0;
   /**
    * Reset to 0 at launch and set through setExitCode. cleanup prints it and passes it to the exit
    * listener.
    */
   private static int exitCode = 0;
   private static ActionListener outputListener = new ProcessOutputPoller();
   /**
    * Fires outputListener with a delay of 10. It is started only after a process has been launched
    * successfully.
    */
   private static DelayTimer outputScheduler = new DelayTimer(10, outputListener);
   /**
    * True from the start of an outer executeCommand or a beginRun until cleanup, resetState or an
    * error path clears it. While it is true, another outer run is refused.
    */
   private static boolean running = false;
   private static String currentName;
   /**
    * Temporary file written when a macro needs one. It is deleted by cleanup or by a failed
    * launch, then set back to null.
    */
   private static File outputFile;
   /**
    * A single Date that is reused. Its time is reset before each outer launch and printed when the
    * frame is locked.
    */
   private static Date startTime = new Date();
   private static DateFormat timeFormat = DateFormat.getDateTimeInstance();
   /**
    * Set by expandMacrosFull when an unbracketed macro name of two or more characters was matched.
    * It is cleared at the start of each outer run.
    */
   private static boolean truncated = false;
   public static final int STATE_FLAG_1 = 1;
   public static final int STATE_FLAG_2 = 2;
   public static final int STATE_FLAG_4 = 4;
   public static final int STATE_FLAG_8 = 8;
   public static final int STATE_FLAG_16 = 16;
   public static final int STATE_FLAG_32 = 32;
   public static final int STATE_FLAG_64 = 64;
   public static final int STATE_FLAG_128 = 128;
   public static final int STATE_FLAG_512 = 512;
   /**
    * Toggle passed to executeCommand. It is enabled while the launched process runs, then disabled
    * and cleared by cleanup.
    */
   public static Toggleable callback;
   /**
    * Listener for the current run. cleanup clears the field before calling it, so it is notified
    * at most once per run.
    */
   private static StatusCallback exitCallback;
   private static final int OPT_1 = 1;
   private static final int OPT_2 = 2;
   private static final int OPT_4 = 4;
   private static final int OPT_8 = 8;
   private static final int OPT_16 = 16;
   private static final int OPT_32 = 32;
   private static final int OPT_64 = 64;
   private static final int OPT_128 = 128;
   /**
    * SourceFile with every field null. expandMacrosFull substitutes it for a null secondary file
    * so that file-part macros read nulls instead of dereferencing null.
    */
   private static SourceFile emptyMacros = new SourceFile((String)null, (String)null, (String)null);
   /**
    * Flag bit 1 of the current outer run. Together with a known main class it records lastName and
    * turns on auto-save, and isRunningBatch reports it.
    */
   private static boolean keepOutput = false;
   private static String lastName = null;
   private static String baseName = "";
   /**
    * Shared queue for runs started by beginRun. Its active field is false while such a run is in
    * progress.
    */
   private static MessageQueue state = new MessageQueue();
   private static boolean pending;
   private static ActionListener idleListener = new QueueDrainer();
   /**
    * Fires idleListener with a delay of 10. beginRun starts it.
    */
   private static DelayTimer idleScheduler = new DelayTimer(10, idleListener);

   /**
    * A single call can end both a process run and a beginRun run. The process is stopped first,
    * and the queue-based run is then finished if state.active is still false.
    */
   public static void cancel() {
      if (process != null) {
         stop();
      }

      if (!state.active) {
         finishIfIdle();
      }

   }

   /**
    * Stops the process and drops its reference, so finishRun can complete the run once any debug
    * session ends.
    */
   public static void stop() {
      stopProcess(false);
   }

   public static void confirmAndStop(Component component) {
      // When stop confirmation is enabled, the stop goes ahead only if the dialog returns choice
      // index 0. With confirmation disabled it stops right away.
      if (MainFrame.getInstance2().isStopConfirmationEnabled() && Dialogs2.showChoiceDialog(component, xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("")) != 0) {
         return;
      }

      stopProcess(false);
   }

   public static boolean isStopping() {
      return stopping;
   }

   public static void destroyProcess() {
      if (process != null) {
         process.destroy();
      }

   }

   /**
    * The process is destroyed in both branches. keepProcess only decides whether the reference is
    * kept, and finishRun does nothing while the reference is kept. Without a debug session the run
    * is logged and cleaned up right away. With a session the cleanup is postponed.
    */
   public static void stopProcess(boolean keepProcess) {
      ThreadListener session = MainFrame.getInstance2().getSession();
      if (process != null) {
         if (session != null) {
            session.pause();
         }

         process.destroy();
         if (!keepProcess) {
            process = null;
         }

         if (session == null) {
            logOutput(xorDecode(""), 0);
            logOutput("\n", 2);
            // Passing quiet as true stops cleanup from printing its own end-of-run summary after
            // the stop message just logged.
            cleanup(true, true);
         } else {
            // With a session, setting stopping turns cleanup into a no-op until finishRun clears
            // it, so the streams stay open until the session is done.
            outputWritten = true;
            stopping = true;
            forceQuiet = keepProcess;
            if (!keepProcess) {
               session.reset();
               MainFrame.resetSession();
            }
         }
      } else if (session != null) {
         outputWritten = true;
         session.reset();
         MainFrame.resetSession();
      }

   }

   /**
    * Acts only once process is null, but stopping is cleared even when it is not. A finished run
    * always prints one of four messages, chosen by outputWritten && !forceQuiet and by whether a
    * project is known. An unfinished run prints a message only if it was stopped. Otherwise
    * nothing is printed here and cleanup prints its own summary.
    */
   public static void finishRun(boolean finished, Project project) {
      stopping = false;
      if (process == null) {
         boolean printed = true;
         if (finished) {
            if (outputWritten && !forceQuiet) {
               if (project != null) {
                  logOutput(xorDecode("") + project.getBaseName() + "", 0);
               } else {
                  logOutput(xorDecode(""), 0);
               }
            } else if (project != null) {
               logOutput(xorDecode("") + project.getBaseName() + "", 0);
            } else {
               logOutput(xorDecode(""), 0);
            }
         } else if (outputWritten) {
            logOutput(xorDecode(""), 0);
         } else {
            printed = false;
         }

         if (printed) {
            logOutput("\n", 2);
         }

         // cleanup gets quiet equal to printed. Its exit summary therefore appears only when this
         // method printed nothing.
         cleanup(true, printed);
      }

   }

   // the running program's input, where typed text goes
   public static OutputStream getProgramInput() {
      return stdinStream;
   }

   /**
    * Passes stdinStream to Dialogs2.closeOutputStream but leaves the field set. getProgramInput
    * still returns it afterwards, and cleanup passes it again.
    */
   public static void flushStream() {
      if (stdinStream != null) {
         Dialogs2.closeOutputStream(stdinStream);
      }

   }

   /**
    * Returns true at once when nothing runs. Otherwise it asks about the current run, using a
    * default text when currentName is null. Choice 0 stops that run. The result is false if the
    * user declines, or if running is still true after stop. That happens when a debug session
    * postponed cleanup, or for a beginRun run, which stop does not touch.
    */
   public static boolean confirmRun(Component component, String action, String otherName) {
      if (!running) {
         return true;
      } else {
         String name = getCurrentName();
         if (name == null) {
            name = xorDecode("");
         }

         // Selects between two message variants, depending on whether the requested run has the
         // same name as the current one.
         boolean sameName = name != null && name.equals(otherName);
         int choice = Dialogs2.showChoiceDialog(component, (name != null ? name : xorDecode("")) + xorDecode("") + (action != null ? action : "") + xorDecode("") + name + (sameName ? xorDecode("") : xorDecode("") + otherName) + "", xorDecode("") + name + "", xorDecode("") + (name != null ? name : xorDecode("")) + xorDecode(""), xorDecode("") + (name != null ? name : xorDecode("")));
         if (choice != 0) {
            return false;
         } else {
            stop();
            if (running) {
               Dialogs2.showMessageIn(component, xorDecode(""));
               return false;
            } else {
               return true;
            }
         }
      }
   }

   /**
    * Returns true once the process has started. A nested run returns true only after its process
    * has exited. Flag bits used here: 1 keepOutput, 2 altFlags, 4 no backend, 8 debug check, 16
    * primary file for second-file macros, 32/128/256 forwarded to the launcher, 512 passed to
    * applyState. Bit 64 makes a nested run: it may start while another run is active and leaves
    * the shared run state alone.
    */
   public static boolean executeCommand(String commandLine, String toolName, String statusText, String customValue, String customName, String primaryList, String secondaryList, String filePath, String secondaryTemplate, Component component, String workingDir, String primaryExtra, String secondaryExtra, String tempFileTemplate, String primaryDetail, String displayName, String promptValue, String promptExtra, String inputTemplate, int flags, StatusCallback listener, int inputMode, Toggleable toggle, String displayCommand, String runName, Project project) {
      String stem = "";
      if (project != null) {
         stem = project.getStem();
      }

      // A nested run skips the running check, so it can run inside an active outer run.
      boolean nested = (flags & 64) != 0;
      if (running && !nested) {
         return false;
      }

      boolean noBackend = (flags & 4) != 0;
      boolean checkDebug = (flags & 8) != 0;
      // Per-run state is reset only for an outer run, so a nested run cannot overwrite the outer
      // run's listener or flags.
      if (!nested) {
         outputWritten = false;
         forceQuiet = false;
         truncated = false;
         exitCallback = listener;
         keepOutput = (flags & 1) != 0;
      }

      boolean altFlags = (flags & 2) != 0;
      // This claims the run slot. Every later failure path of an outer run must clear running and
      // currentName again, or no further run could start.
      if (!nested) {
         running = true;
         currentName = toolName;
         useBackend = !noBackend;
      }

      // The lists are split once. splitArguments later splices them in wherever the command line
      // contains one of their placeholder tokens.
      ArrayList primaryArgs = null;
      if (primaryList != null) {
         primaryArgs = splitArguments(primaryList, (ArrayList)null, (ArrayList)null);
      }

      ArrayList secondaryArgs = null;
      if (secondaryList != null) {
         secondaryArgs = splitArguments(secondaryList, (ArrayList)null, (ArrayList)null);
      }

      // workingDir must be non-null because length() is called on it. An empty value counts as no
      // working directory.
      if (workingDir.length() == 0) {
         workingDir = null;
      }

      SourceFile primaryInfo = new SourceFile(filePath, primaryExtra, primaryDetail);
      ValueHolder usage = new ValueHolder(0);
      TextHolder error = new TextHolder();
      String secondaryPath;
      // secondaryTemplate must be non-null. Empty means the second file is filePath itself.
      // Otherwise it is expanded in restricted mode, with primaryInfo standing for both files.
      if (secondaryTemplate.length() == 0) {
         secondaryPath = filePath;
      } else {
         String expanded = expandMacros(secondaryTemplate, primaryInfo, primaryInfo, "", "", "", "", promptValue, promptExtra, true, (ValueHolder)null, error, stem, project);
         if (error.text != null) {
            if (nested) {
               return false;
            }

            Dialogs2.showMessageIn(component, xorDecode("") + secondaryTemplate + xorDecode("") + error.text);
            running = false;
            currentName = null;
            return false;
         }

         secondaryPath = expanded;
      }

      SourceFile secondaryInfo = new SourceFile(secondaryPath, secondaryExtra, (String)null);
      SourceFile argumentInfo = secondaryInfo;
      // Bit 16 points the second-file macros in the arguments at the primary file instead.
      if ((flags & 16) != 0) {
         argumentInfo = primaryInfo;
      }

      int usedMacros = 0;
      // The working directory goes through expandPath first and then through restricted macros.
      // Its usage bits are merged into usedMacros for the checks made before launch.
      if (workingDir != null) {
         String expanded = expandMacros(expandPath(workingDir, altFlags), primaryInfo, secondaryInfo, "", "", "", "", promptValue, promptExtra, true, usage, error, (String)null, project);
         if (error.text != null) {
            if (nested) {
               return false;
            }

            Dialogs2.showMessageIn(component, xorDecode("") + workingDir + xorDecode("") + error.text);
            running = false;
            currentName = null;
            return false;
         }

         workingDir = expanded;
         usedMacros |= usage.value;
      }

      // The process directory falls back to the folder of filePath. It stays null when both are
      // missing, and new File(null, name) then resolves the name like a plain relative path.
      String directory = null;
      if (workingDir != null) {
         directory = workingDir;
      } else if (filePath != null) {
         directory = Dialogs2.getParentPathOf(filePath);
      }

      // For one particular tool name with a project, each file from project.listFiles(2) is copied
      // below a subdirectory chosen from the project state. The target name is the class name read
      // from the file, with '/' turned into the platform separator, plus a fixed suffix.
      if (toolName.equals(xorDecode("")) && project != null) {
         Iterator iterator = project.listFiles(2).iterator();
         File baseDir = new File(directory, xorDecode(""));
         File targetDir = new File(baseDir, DocumentWindow.subdirectoryOf(project.getState()));

         while(iterator.hasNext()) {
            File source = (File)iterator.next();
            String relativePath = ClassScanner.readClassName(source, null);
            String targetName = relativePath.replace('/', File.separatorChar) + xorDecode("");
            Dialogs2.copyFile(source, new File(targetDir, targetName));
         }
      }

      // pick a temporary file name that is not left over from an earlier run
      char suffix = 'a';
      // If the candidate cannot be deleted, a line is printed and the next letter is tried.
      // Example: 'a' is stuck and 'b' does not exist, so 'b' is used. After 'z' fails the loop
      // stops on that existing file, and the existence check before writing then rejects the run.
      File tempFile;
      if (!nested) {
         for(tempFile = new File(directory, xorDecode("") + suffix + xorDecode("")); tempFile.exists(); tempFile = new File(directory, xorDecode("") + suffix + xorDecode(""))) {
            tempFile.delete();
            if (!tempFile.exists()) {
               break;
            }

            MainFrame.printOutputLine(xorDecode("") + tempFile.getAbsolutePath() + xorDecode(""), 0);
            ++suffix;
            if (suffix > 'z') {
               break;
            }
         }
      } else {
         // A nested run always uses one fixed name and does not probe for leftovers.
         tempFile = new File(directory, xorDecode(""));
      }

      // Conditional sections are resolved before splitting, so a removed section can never leave
      // stray arguments behind.
      ArrayList arguments = splitArguments(expandPath(commandLine, altFlags), primaryArgs, secondaryArgs);
      ValueHolder runMode = new ValueHolder(0);
      // 3 acts as "not set by any macro". After expansion it is replaced by a value derived from
      // runMode.
      ValueHolder viewMode = new ValueHolder(3);

      // first pass only collects which macros are used
      for(int index = 0; index < arguments.size(); ++index) {
         String argument = (String)arguments.get(index);
         if (argument.length() > 0) {
            expandMacrosFull(argument, primaryInfo, argumentInfo, "", "", tempFile.getAbsolutePath(), tempFile.getName(), promptValue, promptExtra, false, usage, (ValueHolder)null, (ValueHolder)null, true, (String)null, (String)null, error, stem, project);
            if (error.text != null) {
               if (nested) {
                  return false;
               }

               Dialogs2.showMessageIn(component, xorDecode("") + argument + xorDecode("") + error.text);
               running = false;
               currentName = null;
               return false;
            }
         }

         usedMacros |= usage.value;
      }

      String mainClass = null;
      String debugTarget = null;
      int index = 0;
      // Only the first argument starting with either of the two prefixes is examined, because the
      // loop breaks after it. Values run from the end of a 10- or 8-character key to the next ','
      // (code 44) or to the end of the argument. Example: a key found at index 5 makes classStart
      // 15. A value that starts with '%' is still an unexpanded macro and is ignored.
      while(index < arguments.size()) {
         String argument = (String)arguments.get(index);
         if (!argument.startsWith(xorDecode("")) && !argument.startsWith(xorDecode(""))) {
            ++index;
            continue;
         }

         int classStart = argument.indexOf(xorDecode(""));
         if (classStart >= 0) {
            classStart += 10;
            int classEnd = argument.indexOf(44, classStart);
            if (classEnd == -1) {
               classEnd = argument.length();
            }

            String value = argument.substring(classStart, classEnd);
            if (value.length() > 0 && value.charAt(0) != '%') {
               mainClass = value;
            }
         }

         int targetStart = argument.indexOf(xorDecode(""));
         if (targetStart >= 0) {
            targetStart += 8;
            int targetEnd = argument.indexOf(44, targetStart);
            if (targetEnd == -1) {
               targetEnd = argument.length();
            }

            String value = argument.substring(targetStart, targetEnd);
            if (value.length() > 0 && value.charAt(0) != '%') {
               debugTarget = value;
            }
         }
         break;
      }

      Object handle = null;
      Map handles = null;
      // Usage bit 8 means some argument needs a main class. The default from DebugController is
      // tried, and any Throwable leaves mainClass null.
      if (mainClass == null && (usedMacros & 8) != 0) {
         try {
            mainClass = DebugController.getDefaultClass();
         } catch (Throwable ignored) {
         }
      }

      // The second pass substitutes real values, including mainClass and debugTarget. Mode macros
      // set runMode and viewMode here. An argument that expands to nothing becomes null and is
      // dropped by the compaction that follows.
      for(int argIndex = 0; argIndex < arguments.size(); ++argIndex) {
         String argument = (String)arguments.get(argIndex);
         if (argument.length() > 0) {
            String expanded = expandMacrosFull(argument, primaryInfo, argumentInfo, "", "", tempFile.getAbsolutePath(), tempFile.getName(), promptValue, promptExtra, false, (ValueHolder)null, runMode, viewMode, false, mainClass, debugTarget, error, stem, project);
            if (error.text != null) {
               if (nested) {
                  return false;
               }

               Dialogs2.showMessageIn(component, xorDecode("") + argument + xorDecode("") + error.text);
               running = false;
               currentName = null;
               if (handle != null) {
                  releaseHandles(handle, handles);
               }

               return false;
            }

            if (expanded.length() == 0) {
               arguments.set(argIndex, (Object)null);
            } else {
               arguments.set(argIndex, expanded);
            }
         }
      }

      ArrayList commandArgs = new ArrayList();

      for(int argIndex = 0; argIndex < arguments.size(); ++argIndex) {
         if (arguments.get(argIndex) != null) {
            commandArgs.add(arguments.get(argIndex));
         }
      }

      // On platforms where isTypeOne is true, every argument, including empty ones, is rewritten
      // by escapeQuotes before launch.
      if (PlatformInfo.isTypeOne()) {
         for(int argIndex = 0; argIndex < commandArgs.size(); ++argIndex) {
            commandArgs.set(argIndex, escapeQuotes((String)commandArgs.get(argIndex)));
         }
      }

      // With the debug check, a main class without a debug target only prints a three-part notice.
      // In every other case, including a missing main class, runMode is forced to 4.
      if (!nested && checkDebug) {
         if (mainClass != null && debugTarget == null) {
            logOutput("\n", 0);
            logOutput(xorDecode(""), 1);
            logOutput(xorDecode(""), 0);
            logOutput(xorDecode(""), 2);
         } else {
            runMode.value = 4;
         }
      }

      // Example: no view macro and runMode 12 give viewMode 1. Any other runMode gives 0.
      if (viewMode.value == 3) {
         if (runMode.value == 12) {
            viewMode.value = 1;
         } else {
            viewMode.value = 0;
         }
      }

      if (!nested) {
         MainFrame.getInstance2().setViewMode(viewMode.value);
         MainFrame.getInstance2().setPreviewOn(runMode.value == 12);
      }

      // The low bits are 2 without the backend and 1 with it, ORed with the run mode. Example:
      // backend with runMode 12 gives 1 | 12 = 13.
      int launchFlags = (noBackend ? 2 : 1) | runMode.value;
      if ((flags & 256) != 0) {
         launchFlags |= 256;
      }

      // Each line of the input template gets conditional sections and then full macros with the
      // custom values. The lines are rejoined with '\n' (no leading separator) and passed to
      // Settings.extractOption with inputMode.
      if (inputTemplate != null) {
         String[] lines = Dialogs2.splitOnNewlines(inputTemplate);
         StringBuffer buffer = new StringBuffer();

         for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            String line = expandPath(lines[lineIndex], altFlags);
            String expanded = expandMacros(line, primaryInfo, secondaryInfo, customValue, customName, tempFile.getAbsolutePath(), tempFile.getName(), promptValue, promptExtra, false, usage, error, stem, project);
            if (error.text != null) {
               if (nested) {
                  return false;
               }

               Dialogs2.showMessageIn(component, xorDecode("") + line + xorDecode("") + error.text);
               running = false;
               currentName = null;
               if (handle != null) {
                  releaseHandles(handle, handles);
               }

               return false;
            }

            if (lineIndex > 0) {
               buffer.append('\n');
            }

            buffer.append(expanded);
            usedMacros |= usage.value;
         }

         inputTemplate = Settings.extractOption(buffer.toString(), inputMode);
      }

      // Usage bit 128 comes from the bracketed stem macro, which needs a project.
      if ((usedMacros & 128) != 0 && project == null) {
         Dialogs2.showMessageIn(component, xorDecode(""));
         running = false;
         currentName = null;
         if (handle != null) {
            releaseHandles(handle, handles);
         }

         return false;
      }

      // Bit 32 needs a non-empty resolved root. The 18-character class-path macro sets 96, which
      // is 32 | 64, so it triggers both this check and the next.
      if ((usedMacros & 32) != 0 && PathSettings.resolvedRoot().length() == 0) {
         Dialogs2.showMessageIn(component, xorDecode(""));
         running = false;
         currentName = null;
         if (handle != null) {
            releaseHandles(handle, handles);
         }

         return false;
      }

      if ((usedMacros & 64) != 0 && PathSettings.getClassPath().length() == 0) {
         Dialogs2.showMessageIn(component, xorDecode(""));
         running = false;
         currentName = null;
         if (handle != null) {
            releaseHandles(handle, handles);
         }

         return false;
      }

      // && binds tighter than ||, so the test reads (needs first file and it is missing) or (needs
      // second file and it is missing). The message depends on which file is missing and on
      // altFlags.
      if ((usedMacros & 1) != 0 && filePath == null || (usedMacros & 2) != 0 && secondaryPath == null) {
         if (nested) {
            return false;
         }

         if ((usedMacros & 1) != 0) {
            if (altFlags) {
               Dialogs2.showMessageIn(component, xorDecode(""));
            } else {
               Dialogs2.showMessageIn(component, xorDecode(""));
            }
         } else if (altFlags) {
            Dialogs2.showMessageIn(component, xorDecode(""));
         } else {
            Dialogs2.showMessageIn(component, xorDecode(""));
         }

         running = false;
         currentName = null;
         if (handle != null) {
            releaseHandles(handle, handles);
         }

         return false;
      }

      // An outer keepOutput run that uses the main-class macro is refused when no class is known
      // or when DebugController reports the class as loaded. The message depends on the case and
      // on the platform.
      if (!nested && keepOutput && (usedMacros & 8) != 0 && (mainClass == null || DebugController.isClassLoaded(mainClass))) {
         if (mainClass == null) {
            if (PlatformInfo.isTypeOne()) {
               Dialogs2.showMessageIn(component, xorDecode(""));
            } else {
               Dialogs2.showMessageIn(component, xorDecode(""));
            }
         } else {
            Dialogs2.showMessageIn(component, xorDecode(""));
         }

         running = false;
         currentName = null;
         if (handle != null) {
            releaseHandles(handle, handles);
         }

         return false;
      }

      // Usage bit 4, set by either temp-file macro, requires tempFileTemplate. Its expansion is
      // written as the file's content, and writing is refused if the chosen file still exists.
      if (!nested && (usedMacros & 4) != 0) {
         if (tempFileTemplate == null) {
            Dialogs2.showMessageIn(component, xorDecode(""));
            running = false;
            currentName = null;
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }

         String expanded = expandMacros(expandPath(tempFileTemplate, altFlags), primaryInfo, secondaryInfo, "", "", "", "", promptValue, promptExtra, false, (ValueHolder)null, error, stem, project);
         if (error.text != null) {
            Dialogs2.showMessageIn(component, xorDecode("") + tempFileTemplate + xorDecode("") + error.text);
            running = false;
            currentName = null;
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }

         String content = expanded;
         outputFile = tempFile;
         if (outputFile.exists()) {
            Dialogs2.showMessageIn(component, xorDecode("") + outputFile.getAbsolutePath() + xorDecode("") + xorDecode("") + xorDecode("") + xorDecode(""));
            running = false;
            currentName = null;
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }

         FileOutputStream stream;
         try {
            stream = new FileOutputStream(outputFile);
         } catch (IOException e) {
            Dialogs2.showMessageIn(component, Dialogs2.describeFileErrorOnly(e, outputFile));
            running = false;
            currentName = null;
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }

         // On a write failure the stream is closed before returning. On success it is closed after
         // the write.
         try {
            stream.write(Dialogs2.encodeString(content));
         } catch (IOException e) {
            Dialogs2.showMessageIn(component, Dialogs2.describeFileErrorSuffix(e, outputFile, xorDecode("")));
            running = false;
            currentName = null;
            Dialogs2.closeOutputStream(stream);
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }

         Dialogs2.closeOutputStream(stream);
      }

      // renameFilesForBackup returns an error text or null. On an error, any renames already made
      // are restored before the run is aborted.
      if (!nested && useBackend) {
         String backupError = DocumentWindow.renameFilesForBackup();
         if (backupError != null) {
            DocumentWindow.restoreBackupFiles();
            Dialogs2.showMessageIn(component, backupError);
            running = false;
            currentName = null;
            if (handle != null) {
               releaseHandles(handle, handles);
            }

            return false;
         }
      }

      if (runName != null) {
         runName = unescapePath(runName);
      }

      // Only an outer run updates the frame and restamps startTime, so a nested run leaves the
      // outer run's display unchanged.
      if (!nested) {
         MainFrame.getInstance2().applyState(!useBackend, useBackend, false, (flags & 512) != 0);
         MainFrame.getInstance2().setStatus(statusText);
         if (directory != null) {
            MainFrame.setCurrentFile(new File(directory), displayName, useBackend);
         }

         MainFrame.setCurrentName(runName);
         logOutput("\n", 0);
         startTime.setTime(System.currentTimeMillis());
      }

      // A nested run is never treated as locked. When unlocked, a given displayCommand is echoed
      // instead of the real arguments. When locked, the arguments are always echoed, launch bit
      // 128 is added and the start time is printed.
      boolean locked = nested ? false : MainFrame.getInstance2().isLocked();
      if (!nested) {
         if (displayCommand != null && !locked) {
            logOutput(displayCommand + "\n", 1);
         } else {
            logOutput(xorDecode("") + Dialogs2.joinWithSpaces(commandArgs) + "\n", 1);
         }

         if ((flags & 32) != 0) {
            launchFlags |= 32;
         }

         if (locked) {
            launchFlags |= 128;
            logOutput(xorDecode("") + timeFormat.format(startTime) + "\n", 0);
         }
      }

      // Caller bit 128 maps to launch bit 64. Example: flags 128 adds 64 to launchFlags.
      if ((flags & 128) != 0) {
         launchFlags |= 64;
      }

      // the launcher returns the process, or an error text
      Object result = Launcher.launchProcess(commandArgs, directory, inputTemplate, launchFlags);
      // A nested process is read with limit 0, which waits for it to exit and throws away its
      // output.
      if (nested) {
         if (result != null && !(result instanceof String)) {
            readOutput((Process)result, 0);
            return true;
         }

         return false;
      }

      // Any non-String result is the process. Its streams are stored for the poller and for
      // getProgramInput, and the offset is reset before the scheduler starts.
      if (result != null && !(result instanceof String)) {
         if (toggle != null) {
            callback = toggle;
            callback.setEnabled(true);
         }

         process = (Process)result;
         exitCode = 0;
         stdoutStream = process.getInputStream();
         stderrStream = process.getErrorStream();
         stdinStream = process.getOutputStream();
         MainFrame.redirectOutput(stdinStream);
         if (keepOutput && mainClass != null) {
            lastName = debugTarget;
            MainFrame.getInstance2().setAutoSave(true);
         }

         bufferOffset = 0;
         outputScheduler.start();
         return true;
      }

      // Failure path: the returned text is passed through Launcher.buildCommandLine and logged.
      // The UI and backup changes made for this run are then undone.
      logOutput(Launcher.buildCommandLine((String)result) + "\n", 2);
      MainFrame.setCurrentFile((File)null, (String)null, useBackend);
      MainFrame.setCurrentName((String)null);
      if (useBackend) {
         DocumentWindow.restoreBackupFiles();
      }

      running = false;
      currentName = null;
      if (handle != null) {
         releaseHandles(handle, handles);
      }

      MainFrame.getInstance2().applyState(false, false, false, false);
      MainFrame.getInstance2().setStatus("");
      if (outputFile != null) {
         outputFile.delete();
      }

      outputFile = null;
      return false;
   }

   /**
    * Loops until exitValue() stops throwing. Each round reads what available() reports, keeping at
    * most limit bytes per stream and discarding the rest in chunks of up to 100 so the child's
    * pipes keep draining. Example: limit 100 and 150 bytes of stdout keep 100 and discard 50. It
    * sleeps 10 ms only when nothing was read. The result is stdout followed by stderr, or an empty
    * string if any read failed.
    */
   public static String readOutput(Process runningProcess, int limit) {
      InputStream stdout = runningProcess.getInputStream();
      InputStream stderr = runningProcess.getErrorStream();
      byte[] outBytes = new byte[limit];
      int outLength = 0;
      byte[] errBytes = new byte[limit];
      int errLength = 0;
      byte[] discard = new byte[100];
      boolean finished = false;
      boolean failed = false;

      while(!finished) {
         try {
            runningProcess.exitValue();
            finished = true;
         } catch (IllegalThreadStateException ignored) {
         }

         try {
            int outAvailable = stdout.available();
            if (outAvailable > 0) {
               if (outLength < outBytes.length) {
                  outLength += stdout.read(outBytes, outLength, Math.min(outAvailable, outBytes.length - outLength));
               } else {
                  stdout.read(discard, 0, Math.min(outAvailable, discard.length));
               }
            }

            int errAvailable = stderr.available();
            if (errAvailable > 0) {
               if (errLength < errBytes.length) {
                  errLength += stderr.read(errBytes, errLength, Math.min(errAvailable, errBytes.length - errLength));
               } else {
                  stderr.read(discard, 0, Math.min(errAvailable, discard.length));
               }
            }

            if (!finished && outAvailable == 0 && errAvailable == 0) {
               Dialogs2.sleepMillis(10);
            }
         } catch (IOException e) {
            failed = true;
         }
      }

      return failed ? "" : (new String(outBytes, 0, outLength)) + (new String(errBytes, 0, errLength));
   }

   /**
    * An empty argument is replaced by a fixed text. Each double quote is replaced by another fixed
    * text, and the buffer is sized at twice the input length.
    */
   private static String escapeQuotes(String text) {
      if (text.length() == 0) {
         return xorDecode("");
      } else if (text.indexOf("") < 0) {
         return text;
      } else {
         StringBuffer buffer = new StringBuffer(text.length() * 2);

         for(int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\"') {
               buffer.append(xorDecode(""));
            } else {
               buffer.append(text.charAt(i));
            }
         }

         return buffer.toString();
      }
   }

   /**
    * Characters up to and including space separate tokens. A token starting with '"' runs to the
    * next unescaped '"'. Inside it, '%' protects the next character, and the '%' stays in the
    * token. Example: a "b c" d gives [a, b c, d]. An unterminated quote takes the rest of the
    * text. Quoted tokens are never replaced by the argument lists.
    */
   public static ArrayList splitArguments(String text, ArrayList primaryArgs, ArrayList secondaryArgs) {
      ArrayList result = new ArrayList();
      int length = text.length();
      int position = 0;

      while(position < length) {
         while(position < length && text.charAt(position) < '!') {
            ++position;
         }

         int start = position;
         if (position == length) {
            break;
         }

         String token;
         if (text.charAt(position) == '\"') {
            ++position;

            for(; position < length; ++position) {
               char c = text.charAt(position);
               if (c == '\"') {
                  break;
               }

               if (c == '%' && position + 1 < length) {
                  ++position;
               }
            }

            ++position;
            token = text.substring(start + 1, position - 1);
            result.add(token);
         } else {
            while(position < length && text.charAt(position) > ' ') {
               ++position;
            }

            token = text.substring(start, position);
            // Any of four spellings splices in primaryArgs, and four others splice in
            // secondaryArgs. A null list makes the placeholder disappear.
            if (token.equals(xorDecode("")) || token.equals(xorDecode("")) || token.equals(xorDecode("")) || token.equals(xorDecode(""))) {
               if (primaryArgs != null) {
                  result.addAll(primaryArgs);
               }
            } else if (token.equals(xorDecode("")) || token.equals(xorDecode("")) || token.equals(xorDecode("")) || token.equals(xorDecode(""))) {
               if (secondaryArgs != null) {
                  result.addAll(secondaryArgs);
               }
            } else {
               result.add(token);
            }
         }
      }

      return result;
   }

   /**
    * Builds a StreamTokenizer with codes 0 to 32 as whitespace, 33 to 255 as word characters and
    * '"' as the quote character.
    */
   private static StreamTokenizer createTokenizer(String text) {
      StringReader reader = new StringReader(text);
      StreamTokenizer tokenizer = new StreamTokenizer(reader);
      tokenizer.resetSyntax();
      tokenizer.whitespaceChars(0, 32);
      tokenizer.wordChars(33, 255);
      tokenizer.quoteChar(34);
      return tokenizer;
   }

   /**
    * Does nothing while stopping is set. Otherwise it ends the run in this order: toggle off,
    * streams closed, summary unless quiet, current file and name cleared, backups restored, temp
    * file deleted, run slot freed, UI reset, listener notified, views refreshed.
    */
   private static void cleanup(boolean finished, boolean quiet) {
      if (!stopping) {
         if (callback != null) {
            callback.setEnabled(false);
            callback = null;
         }

         Dialogs2.closeInputStream(stdoutStream);
         Dialogs2.closeInputStream(stderrStream);
         Dialogs2.closeOutputStream(stdinStream);
         stdoutStream = null;
         stderrStream = null;
         stdinStream = null;
         if (!quiet) {
            if (finished) {
               logOutput("\n", 0);
            }

            // A nonzero exit is reported with style 0 and the code, unless forceQuiet is set.
            // Otherwise the end message uses style 2.
            boolean failed = exitCode != 0 && !forceQuiet;
            logOutput(xorDecode(""), failed ? 0 : 2);
            if (failed) {
               logOutput(xorDecode("") + exitCode + xorDecode(""), 2);
            }
         }

         MainFrame.setCurrentFile((File)null, (String)null, useBackend);
         MainFrame.setCurrentName((String)null);
         if (useBackend) {
            DocumentWindow.restoreBackupFiles();
         }

         if (outputFile != null) {
            outputFile.delete();
            int attempts = 0;

            // Deletion is retried up to 20 times, 100 ms apart (about 2 seconds), before the file
            // is given up on.
            while(outputFile.exists() && attempts++ < 20) {
               Dialogs2.sleepMillis(100);
               outputFile.delete();
            }
         }

         outputFile = null;
         running = false;
         currentName = null;
         MainFrame.getInstance2().applyState(false, false, false, false);
         MainFrame.getInstance2().setStatus("");
         boolean failed = false;
         // The listener reports failure only in backend mode. The exit code and the finished flag
         // are passed in either mode.
         if (useBackend) {
            failed = exitCode != 0;
         }

         if (exitCallback != null) {
            StatusCallback listener = exitCallback;
            exitCallback = null;
            listener.onStateChanged(failed, exitCode, finished);
         }

         if (useBackend) {
            MainFrame.refreshViews();
         }

      }
   }

   /**
    * Resolves the D/N sections according to whether the view mode is 1, then the K/I sections
    * according to altFlags.
    */
   public static String expandPath(String text, boolean altFlags) {
      return expandFlags(expandFlags(text, 'D', 'N', DocumentWindow.getViewMode2() == 1), 'K', 'I', altFlags);
   }

   // keeps the text between a pair of %first/%second markers only when the selected marker matches the switch
   private static String expandFlags(String text, char first, char second, boolean selectFirst) {
      // Texts with no '%' and none of the four marker forms are returned unchanged.
      if (text.indexOf(37) != -1 && (text.indexOf("" + first) != -1 || text.indexOf("" + second) != -1 || text.indexOf(xorDecode("") + first + "") != -1 || text.indexOf(xorDecode("") + second + "") != -1)) {
         StringBuffer buffer = new StringBuffer();
         int position = 0;
         boolean open = false;
         boolean skipping = false;
         char openMarker = ' ';

         int percent;
         while((percent = text.indexOf(37, position)) != -1) {
            if (!skipping) {
               buffer.append(text.substring(position, percent));
            }

            // A '%' at the very end is left in place and copied literally by the final append.
            if (percent >= text.length() - 1) {
               position = percent;
               break;
            }

            position = percent + 1;
            char marker = text.charAt(percent + 1);
            boolean bracketed = false;
            // The form %<X> names marker X and takes four characters instead of two.
            if (marker == '<' && percent + 3 < text.length() && text.charAt(percent + 3) == '>') {
               bracketed = true;
               marker = text.charAt(percent + 2);
            }

            // Only the marker that opened a section can close it. Example with D as first and
            // selectFirst true: "x%Dy%Dz%Nw%N" keeps "y" and drops "w", giving "xyz". With
            // selectFirst false the result is "xzw".
            if ((marker == first || marker == second) && (!open || marker == openMarker)) {
               open = !open;
               if (open) {
                  openMarker = marker;
                  skipping = marker == first != selectFirst;
               } else {
                  skipping = false;
               }

               if (bracketed) {
                  position = percent + 4;
               } else {
                  position = percent + 2;
               }
            } else {
               // A '%' that is not one of the markers is kept, and the character after it is
               // copied on the next round.
               buffer.append('%');
            }
         }

         if (!skipping) {
            buffer.append(text.substring(position, text.length()));
         }

         return new String(buffer);
      } else {
         return text;
      }
   }

   /**
    * Shorthand for a full substitution with no run or view mode outputs and no main class or debug
    * target.
    */
   public static String expandMacros(String text, SourceFile primary, SourceFile secondary, String customValue, String customName, String tempFilePath, String tempFileName, String promptValue, String promptExtra, boolean restricted, ValueHolder usageOut, TextHolder error, String stem, Project project) {
      return expandMacrosFull(text, primary, secondary, customValue, customName, tempFilePath, tempFileName, promptValue, promptExtra, restricted, usageOut, (ValueHolder)null, (ValueHolder)null, false, (String)null, (String)null, error, stem, project);
   }

   // replaces %NAME and %<NAME> macros; with scanOnly set it only reports the used macros and returns null
   public static String expandMacrosFull(String text, SourceFile primary, SourceFile secondary, String customValue, String customName, String tempFilePath, String tempFileName, String promptValue, String promptExtra, boolean restricted, ValueHolder usageOut, ValueHolder runModeOut, ValueHolder viewModeOut, boolean scanOnly, String mainClass, String debugTarget, TextHolder error, String stem, Project project) {
      // usageOut is zeroed at once and written only on success, so any error return leaves it at
      // 0. error.text is always reset, so callers can test it afterwards.
      if (usageOut != null) {
         usageOut.value = 0;
      }

      error.text = null;
      if (text.indexOf(37) == -1) {
         return scanOnly ? null : text;
      }

      int usage = 0;
      // With no second file, second-file macros read the all-null placeholder.
      if (secondary == null) {
         secondary = emptyMacros;
      }

      StringBuffer buffer = null;
      if (!scanOnly) {
         buffer = new StringBuffer();
      }

      int position = 0;
      boolean skipSeparator = false;

      int percent;
      while((percent = text.indexOf(37, position)) != -1) {
         // After a root path ending in a separator, one separator at the start of the following
         // literal text is skipped.
         if (skipSeparator && percent > position) {
            if (text.charAt(position) == File.separatorChar) {
               ++position;
            }

            skipSeparator = false;
         }

         if (!scanOnly) {
            buffer.append(text.substring(position, percent));
         }

         // A trailing '%' ends the scan, and the final append copies it literally.
         if (percent >= text.length() - 1) {
            position = percent;
            break;
         }

         boolean bracketed = false;
         int length = -1;
         int closing = 0;
         // For %<...>, percent moves to '<' and length counts the characters between '<' and '>'.
         // Example: "%<abc>" gives percent 1, closing 5 and length 3. One 4-character prefix
         // allows nested %<...> and needs a balanced '>', otherwise an error is set. All other
         // names use the first '>', and a missing '>' leaves the rest as literal text.
         if (text.charAt(percent + 1) == '<') {
            bracketed = true;
            ++percent;
            if (text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
               int depth = 1;
               closing = -1;

               for(int i = percent + 1; i < text.length(); ++i) {
                  char c = text.charAt(i);
                  if (c == '%') {
                     ++i;
                     if (i >= text.length()) {
                        break;
                     }

                     if (text.charAt(i) == '<') {
                        ++depth;
                     }
                  } else if (c == '>' && --depth == 0) {
                     closing = i;
                     break;
                  }
               }

               if (depth > 0) {
                  error.text = xorDecode("");
                  return null;
               }
            } else {
               closing = text.indexOf(62, percent + 1);
            }

            if (closing == -1) {
               position = percent;
               break;
            }

            length = closing - percent - 1;
         }

         SourceFile info = primary;
         int fileFlag = 1;
         // A 5-character prefix switches the file-part macros to the second file and to usage bit
         // 2. percent and the bracketed length are both shifted past it.
         if (text.regionMatches(percent + 1, xorDecode(""), 0, 5) || text.regionMatches(percent + 1, xorDecode(""), 0, 5)) {
            info = secondary;
            fileFlag = 2;
            percent += 5;
            if (bracketed) {
               length -= 5;
            }
         }

         String value = null;
         boolean pathValue = false;
         boolean known = true;
         // Not available on platforms where isTypeOne is true. The inner text is expanded
         // recursively and its usage is merged. Outside scan mode the result is used as a key for
         // W32Native.getRegistryValue, and the text after the reply's first character becomes
         // either the error or the value.
         if (bracketed && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            if (PlatformInfo.isTypeOne()) {
               error.text = xorDecode("");
               return null;
            }

            ValueHolder innerUsage = new ValueHolder(0);
            String key = expandMacrosFull(text.substring(percent + 5, percent + 1 + length), primary, secondary, customValue, customName, tempFilePath, tempFileName, promptValue, promptExtra, restricted, innerUsage, (ValueHolder)null, (ValueHolder)null, scanOnly, mainClass, debugTarget, error, stem, project);
            if (error.text != null) {
               return null;
            }

            if (!scanOnly) {
               String lookup = W32Native.getRegistryValue(key);
               if (lookup.startsWith("")) {
                  error.text = lookup.substring(1);
                  return null;
               }

               if (lookup.length() < 1) {
                  error.text = xorDecode("");
                  return null;
               }

               value = lookup.substring(1);
            }

            usage |= innerUsage.value;
         }

         // Each of these one-character markers consumes itself and its '%'. In bracketed form the
         // length must be exactly 1.
         if ((!bracketed || length == 1) && text.charAt(percent + 1) == '%') {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 2;
         } else if ((!bracketed || length == 1) && text.charAt(percent + 1) == '=') {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 2;
         } else if ((!bracketed || length == 1) && text.charAt(percent + 1) == '+') {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 2;
         } else if ((!bracketed || length == 1) && text.charAt(percent + 1) == '\'') {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 2;
         } else if ((!bracketed || length == 1) && text.charAt(percent + 1) == '>') {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 2;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (runModeOut != null) {
               runModeOut.value = 0;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (runModeOut != null) {
               runModeOut.value = 8;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (runModeOut != null) {
               runModeOut.value = 4;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (runModeOut != null && PlatformInfo.isKnownType()) {
               runModeOut.value = 12;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (runModeOut != null) {
               runModeOut.value = 16;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (viewModeOut != null) {
               viewModeOut.value = 0;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (viewModeOut != null) {
               viewModeOut.value = 1;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 6) && text.regionMatches(percent + 1, xorDecode(""), 0, 6)) {
            if (!scanOnly) {
               if (bracketed) {
                  value = xorDecode("");
               } else {
                  value = xorDecode("");
               }
            }

            position = percent + 7;
         } else if ((!bracketed || length == 5) && text.regionMatches(percent + 1, xorDecode(""), 0, 5)) {
            if (!scanOnly) {
               if (bracketed) {
                  value = xorDecode("");
               } else {
                  value = xorDecode("");
               }
            }

            position = percent + 6;
         } else if ((!bracketed || length == 5) && text.regionMatches(percent + 1, xorDecode(""), 0, 5)) {
            if (!scanOnly) {
               if (bracketed) {
                  value = xorDecode("");
               } else {
                  value = xorDecode("");
               }
            }

            position = percent + 6;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            if (!scanOnly) {
               if (bracketed) {
                  value = xorDecode("");
               } else {
                  value = xorDecode("");
               }
            }

            position = percent + 5;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 3;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            if (!scanOnly) {
               value = "";
            }

            position = percent + 5;
         } else if ((!bracketed || length == 3) && text.regionMatches(percent + 1, xorDecode(""), 0, 3)) {
            if (!scanOnly) {
               value = File.separator;
            }

            position = percent + 4;
         } else if ((!bracketed || length == 1) && (text.charAt(percent + 1) == ';' || text.charAt(percent + 1) == ':')) {
            if (!scanOnly) {
               value = File.pathSeparator;
            }

            position = percent + 2;
         } else if (bracketed && length == 12 && text.regionMatches(percent + 1, xorDecode(""), 0, 12)) {
            usage |= 128;
            if (!scanOnly) {
               value = stem;
            }

            position = percent + 13;
         } else if (bracketed && length == 8 && text.regionMatches(percent + 1, xorDecode(""), 0, 8)) {
            if (!scanOnly) {
               value = info.label;
            }

            pathValue = true;
            position = percent + 9;
         } else if ((!bracketed || length == 8) && text.regionMatches(percent + 1, xorDecode(""), 0, 8)) {
            if (!scanOnly) {
               value = File.pathSeparator;
            }

            position = percent + 9;
         } else if ((!bracketed || length == 1) && (text.charAt(percent + 1) == '/' || text.charAt(percent + 1) == '\\')) {
            if (!scanOnly) {
               value = File.separator;
            }

            position = percent + 2;
         } else if ((!bracketed || length == 12) && text.regionMatches(percent + 1, xorDecode(""), 0, 12)) {
            if (!scanOnly) {
               value = customValue;
            }

            position = percent + 13;
         } else if ((!bracketed || length == 17) && text.regionMatches(percent + 1, xorDecode(""), 0, 17)) {
            if (!scanOnly) {
               value = customName;
            }

            position = percent + 18;
         } else if ((!bracketed || length == 20) && text.regionMatches(percent + 1, xorDecode(""), 0, 20)) {
            if (!scanOnly) {
               value = buildClassPath();
            }

            position = percent + 21;
         } else if ((!bracketed || length == 17) && text.regionMatches(percent + 1, xorDecode(""), 0, 17)) {
            if (!scanOnly) {
               value = MainFrame.getSourceDirectory() + File.separator + xorDecode("");
            }

            position = percent + 18;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.content;
            }

            pathValue = true;
            position = percent + 5;
         } else if ((!bracketed || length == 11) && text.regionMatches(percent + 1, xorDecode(""), 0, 11)) {
            if (!scanOnly) {
               try {
                  value = findFreePort();
               } catch (IOException e) {
                  error.text = xorDecode("") + e.getMessage() + xorDecode("");
                  return null;
               }
            }

            position = percent + 12;
         } else if ((!bracketed || length == 11) && text.regionMatches(percent + 1, xorDecode(""), 0, 11)) {
            if (!scanOnly) {
               value = PlatformInfo.isMatched() ? "" : xorDecode("");
            }

            position = percent + 12;
         } else if ((!bracketed || length == 12) && text.regionMatches(percent + 1, xorDecode(""), 0, 12)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.getTitle();
            }

            pathValue = true;
            position = percent + 13;
         } else if ((!bracketed || length == 12) && text.regionMatches(percent + 1, xorDecode(""), 0, 12)) {
            usage |= fileFlag;
            if (!scanOnly && project != null) {
               File projectFile = project.getFile();
               if (projectFile != null) {
                  File parentFile = projectFile.getParentFile();
                  if (parentFile != null) {
                     value = parentFile.getAbsolutePath();
                     pathValue = true;
                  }
               }
            }

            position = percent + 13;
         } else if ((!bracketed || length == 12) && text.regionMatches(percent + 1, xorDecode(""), 0, 12)) {
            if (!scanOnly) {
               value = baseName;
            }

            pathValue = true;
            position = percent + 13;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (!scanOnly) {
               value = promptValue;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 2) && text.regionMatches(percent + 1, xorDecode(""), 0, 2)) {
            if (!scanOnly) {
               value = promptExtra;
            }

            position = percent + 3;
         } else if ((!bracketed || length == 13) && text.regionMatches(percent + 1, xorDecode(""), 0, 13)) {
            usage |= 32;
            if (!scanOnly) {
               value = PathSettings.resolvedRoot();
            }

            position = percent + 14;
         } else if ((!bracketed || length == 18) && text.regionMatches(percent + 1, xorDecode(""), 0, 18)) {
            usage |= 96;
            if (!scanOnly) {
               value = PathSettings.getClassPath();
            }

            position = percent + 19;
         } else if ((!bracketed || length == 18) && text.regionMatches(percent + 1, xorDecode(""), 0, 18)) {
            if (!scanOnly) {
               value = PathSettings.getSecondaryPath();
            }

            position = percent + 19;
         } else if ((!bracketed || length == 15) && text.regionMatches(percent + 1, xorDecode(""), 0, 15)) {
            if (!scanOnly) {
               String selected = PathSettings.getSelectedName();
               if (!xorDecode("").equals(selected)) {
                  value = xorDecode("") + selected;
               }
            }

            position = percent + 16;
         } else if (restricted) {
            position = percent + 1;
            known = false;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.path;
            }

            position = percent + 5;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.pathWithoutExtension;
            }

            position = percent + 5;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.fileName;
            }

            position = percent + 5;
         } else if ((!bracketed || length == 4) && text.regionMatches(percent + 1, xorDecode(""), 0, 4)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.baseName;
            }

            position = percent + 5;
         } else if ((!bracketed || length == 7) && text.regionMatches(percent + 1, xorDecode(""), 0, 7)) {
            if (!scanOnly) {
               value = info.getExtension();
            }

            position = percent + 8;
         } else if ((!bracketed || length == 5) && text.regionMatches(percent + 1, xorDecode(""), 0, 5)) {
            usage |= fileFlag;
            if (!scanOnly) {
               if (!"".equals(info.getExtension())) {
                  value = info.getExtension() + '.' + info.baseName;
               } else {
                  value = info.baseName;
               }
            }

            position = percent + 6;
         } else if ((!bracketed || length == 5) && text.regionMatches(percent + 1, xorDecode(""), 0, 5)) {
            usage |= fileFlag;
            if (!scanOnly) {
               value = info.baseName;
            }

            position = percent + 6;
         } else if ((!bracketed || length == 9) && text.regionMatches(percent + 1, xorDecode(""), 0, 9)) {
            usage = usage | 4 | 1;
            if (!scanOnly) {
               value = tempFilePath;
            }

            position = percent + 10;
         } else if ((!bracketed || length == 9) && text.regionMatches(percent + 1, xorDecode(""), 0, 9)) {
            usage = usage | 4 | 1;
            if (!scanOnly) {
               value = tempFileName;
            }

            position = percent + 10;
         } else if ((!bracketed || length == 1) && text.regionMatches(percent + 1, "", 0, 1)) {
            if (!scanOnly) {
               value = PlatformInfo.isTypeOne() ? xorDecode("") : xorDecode("");
            }

            position = percent + 2;
         } else if ((!bracketed || length == 9) && text.regionMatches(percent + 1, xorDecode(""), 0, 9)) {
            usage |= 8;
            if (!scanOnly) {
               value = mainClass;
            }

            position = percent + 10;
         } else if (bracketed && length == 7 && text.regionMatches(percent + 1, xorDecode(""), 0, 7)) {
            usage |= 16;
            if (!scanOnly) {
               value = debugTarget;
            }

            position = percent + 8;
         } else {
            position = percent + 1;
            known = false;
         }

         // A known bracketed name ends on '>', which is skipped here. Example: "%<abc>" ends at
         // position 6.
         if (known) {
            if (bracketed) {
               ++position;
            } else if (position - percent > 2) {
               truncated = true;
            }
         } else if (bracketed) {
            position = closing + 1;
         }

         // In scan mode every branch leaves value null, so the null buffer is never touched. Mode
         // macros and missing project data also append nothing.
         if (value != null) {
            // After a root path that ends in a separator, a leading separator in this value is
            // dropped, so two root parts do not produce a doubled separator.
            if (skipSeparator && value.length() > 0) {
               if (value.charAt(0) == File.separatorChar) {
                  value = value.substring(1);
               }

               skipSeparator = false;
            }

            // a root path already ends with a separator, so drop the one that follows it
            if (pathValue && position < text.length() && !Character.isWhitespace(text.charAt(position)) && (new File(value)).getParent() == null && value.endsWith(File.separator)) {
               skipSeparator = true;
            }

            buffer.append(value);
         }
      }

      // Also skips a separator directly after a trailing root path before the rest of the text is
      // copied.
      if (skipSeparator && text.length() > position) {
         if (text.charAt(position) == File.separatorChar) {
            ++position;
         }
      }

      if (usageOut != null) {
         usageOut.value = usage;
      }

      if (scanOnly) {
         return null;
      } else {
         buffer.append(text.substring(position, text.length()));
         return new String(buffer);
      }
   }

   /**
    * %/ and %\ become the file separator, and %: and %; become the path separator. Any other %x
    * drops both characters, and a final lone '%' is kept. Example: "a%/b%xc" becomes "a", the
    * separator, "b", "c".
    */
   public static String unescapePath(String text) {
      if (text.indexOf(37) == -1) {
         return text;
      } else {
         int length = text.length();
         StringBuffer buffer = new StringBuffer(length);

         for(int i = 0; i < length; ++i) {
            if (text.charAt(i) == '%' && i + 1 < length) {
               ++i;
               switch (text.charAt(i)) {
                  case '/':
                  case '\\':
                     buffer.append(File.separator);
                     break;
                  case ':':
                  case ';':
                     buffer.append(File.pathSeparator);
                     break;
                  default:
                     break;
               }
            } else {
               buffer.append(text.charAt(i));
            }
         }

         return new String(buffer);
      }
   }

   /**
    * Sends text to the output pane or to the log, depending on whether this run uses the backend.
    */
   private static void logOutput(String text, int style) {
      if (!useBackend) {
         MainFrame.appendOutput(text, style);
      } else {
         MainFrame.printLogAt(text, style);
      }

   }

   /**
    * The backend variant of MainFrame.writeBytes takes an extra leading 0 argument.
    */
   private static void writeBytes(byte[] bytes, int offset, int length) {
      if (!useBackend) {
         MainFrame.writeBytes(bytes, offset, length);
      } else {
         MainFrame.writeBytes(bytes, 0, offset, length);
      }

   }

   /**
    * Unlike stopProcess, this ignores any debug session. It always prints a message and calls
    * cleanup with quiet false, so the exit summary follows.
    */
   public static void terminate() {
      if (process != null) {
         process.destroy();
         logOutput(xorDecode(""), 0);
         process = null;
         cleanup(true, false);
      }
   }

   /**
    * Reads at most 100 bytes from each output stream. If exec fails, the exception message is used
    * instead. Line breaks become spaces so the result is one line.
    */
   public static String runCommand(String[] command, ValueHolder holder) throws IOException {
      String output;
      try {
         output = readOutput(Runtime.getRuntime().exec(command), 100);
      } catch (IOException e) {
         output = e.getMessage();
      }

      return output.replace('\n', ' ').replace('\r', ' ');
   }

   public static boolean isRunning() {
      return running;
   }

   public static String getCurrentName() {
      return currentName;
   }

   /**
    * True only while a run started with flag bit 1 is active.
    */
   public static boolean isRunningBatch() {
      return running && keepOutput;
   }

   public static String getLastName() {
      return lastName;
   }

   /**
    * A null name is ignored, so the macro keeps its last value.
    */
   public static void setBaseName(String name) {
      if (name != null) {
         baseName = name;
      }

   }

   private static void releaseHandles(Object handle, Map handles) {
   }

   /**
    * Returns null if any run is active. Otherwise it claims the run slot, marks the shared queue
    * inactive and hidden, sets up the frame and starts idleScheduler.
    */
   public static MessageQueue beginRun(String name, String status) {
      if (running) {
         return null;
      } else {
         state.active = false;
         state.visible = false;
         running = true;
         currentName = name;
         MainFrame.getInstance2().applyState(false, false, true, false);
         MainFrame.getInstance2().setStatus(status);
         MainFrame.setCurrentFile((File)null, MainFrame.getAppTitle(), true);
         MainFrame.setCurrentName((String)null);
         idleScheduler.start();
         return state;
      }
   }

   /**
    * Reverses beginRun: the queue becomes visible and active and is cleared, and the run slot and
    * frame state are reset.
    */
   private static void resetState() {
      state.visible = true;
      state.active = true;
      state.clear();
      running = false;
      currentName = null;
      MainFrame.getInstance2().applyState(false, false, false, false);
      MainFrame.getInstance2().setStatus("");
   }

   /**
    * Acts only while the queue is inactive, so a second call prints nothing.
    */
   public static void finishIfIdle() {
      if (!state.active) {
         MainFrame.printToLog(xorDecode(""), 2, false);
         MainFrame.printLogLine("\n");
         state.active = true;
         resetState();
      }

   }

   /**
    * Port 0 makes the operating system pick a free port. The socket is closed before the port
    * number is returned.
    */
   private static String findFreePort() throws IOException {
      ServerSocket socket = new ServerSocket(0);
      int port = socket.getLocalPort();
      socket.close();
      return Integer.toString(port);
   }

   /**
    * Collects entries from up to six directory lookups, four of them conditional. Each directory
    * with entries is added, followed by its matching files. Example with ':' separators: two
    * directories with one match each give "d1:f1:d2:f2". The final separator is removed.
    */
   private static String buildClassPath() {
      StringBuffer buffer = new StringBuffer();
      if (FileCache.getBaseDir() != null) {
         File baseDir = new File(FileCache.getBaseDir(), xorDecode(""));
         appendJarPaths(new File(baseDir, xorDecode("")), buffer);
      }

      File rootDir = FileCache.getRootDir();
      if (rootDir != null) {
         appendJarPaths(new File(rootDir, xorDecode("")), buffer);
      }

      File settingsFile = MainFrame.getSettingsFile();
      if (settingsFile != null) {
         File settingsDir = new File(settingsFile, xorDecode(""));
         appendJarPaths(new File(settingsDir, xorDecode("")), buffer);
      }

      File parentDir = MainFrame.getSourceDirectory().getParentFile();
      if (parentDir != null) {
         File parentLibDir = new File(parentDir, xorDecode(""));
         appendJarPaths(new File(parentLibDir, xorDecode("")), buffer);
      }

      File sourceDir = new File(MainFrame.getSourceDirectory(), xorDecode(""));
      File libDir = new File(sourceDir, xorDecode(""));
      appendJarPaths(new File(libDir, xorDecode("")), buffer);
      appendJarPaths(libDir, buffer);
      int length = buffer.length();
      if (length > 0) {
         buffer.setLength(length - 1);
      }

      return buffer.toString();
   }

   /**
    * The directory itself is added whenever it has any entries, even if no file name ends with the
    * suffix.
    */
   private static void appendJarPaths(File directory, StringBuffer buffer) {
      if (directory.exists() && directory.isDirectory()) {
         File[] files = directory.listFiles();
         if (files != null && files.length != 0) {
            buffer.append(directory.getAbsolutePath());
            buffer.append(File.pathSeparator);

            for(int i = 0; i < files.length; ++i) {
               if (files[i].getName().endsWith(xorDecode(""))) {
                  buffer.append(files[i].getAbsolutePath());
                  buffer.append(File.pathSeparator);
               }
            }

         }
      }
   }

   static Process getProcess() {
      return process;
   }

   /**
    * The assignment setters in this group return the stored value.
    */
   static int setExitCode(int code) {
      return exitCode = code;
   }

   static InputStream getErrorStream() {
      return stderrStream;
   }

   static byte[] getOutputBuffer() {
      return outputBuffer;
   }

   static int getBufferOffset() {
      return bufferOffset;
   }

   /**
    * Adjusts bufferOffset by a signed amount. Callers must keep it within 0 to 2000.
    */
   static int addBufferOffset(int amount) {
      return bufferOffset += amount;
   }

   static void writeOutput(byte[] bytes, int offset, int length) {
      writeBytes(bytes, offset, length);
   }

   static int setBufferOffset(int offset) {
      return bufferOffset = offset;
   }

   static InputStream getInputStream() {
      return stdoutStream;
   }

   static int subtractBufferOffset(int amount) {
      return bufferOffset -= amount;
   }

   static Process setProcess(Process newProcess) {
      return process = newProcess;
   }

   /**
    * Gives package code access to the private cleanup, which is still a no-op while stopping is
    * set.
    */
   static void cleanupWith(boolean finished, boolean quiet) {
      cleanup(finished, quiet);
   }

   static DelayTimer getOutputScheduler() {
      return outputScheduler;
   }

   static MessageQueue getState() {
      return state;
   }

   static void resetAll() {
      resetState();
   }

   static DelayTimer getIdleScheduler() {
      return idleScheduler;
   }

   // decodes a string literal masked with a repeating five-value XOR key
   private static String xorDecode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 107;
               break;
            case 1:
               key = 126;
               break;
            case 2:
               key = 23;
               break;
            case 3:
               key = 83;
               break;
            default:
               key = 81;
         }

         // XOR is its own inverse, so applying the same key sequence twice restores the input. An
         // empty string comes back empty.
         chars[i] = (char)(c ^ key);
      }

      return new String(chars);
   }
}
