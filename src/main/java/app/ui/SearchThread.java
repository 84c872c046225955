/*
 * Runs a compiled pattern over lines of files on a worker thread and posts the results to a
 * MessageQueue. The visible flag of that queue doubles as the stop signal: once it is set, no
 * further files are read. When the run ends, the thread sets that flag itself after posting a
 * summary of the matches and the files read. Directories are walked recursively, and the filter
 * decides which of their children are searched.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

import org.apache.oro.text.awk.AwkMatcher;
import org.apache.oro.text.awk.AwkPattern;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

// Searches files for a compiled expression and reports the matching lines through the
// message queue of the run, as ConversionThread does for the file comparison. The
// expression comes compiled (with or without the evaluator); the matcher takes both.
public class SearchThread extends Thread {
    MessageQueue progress;
    private ArrayList files;
    private FileFilter filter;
    private boolean names;
    private Pattern expression;
    private int instances;
    private String label;
    private int filesSearched;
    private int matchCount;

    public SearchThread(ArrayList files, FileFilter filter, boolean names, boolean evaluate,
                        Pattern expression, int instances, MessageQueue progress, String label) {
        this.files = files;
        this.filter = filter;
        this.names = names;
        this.expression = expression;
        this.instances = instances;
        this.progress = progress;
        this.label = label;
    }

    public void run() {
        // The loop stops early once progress.visible is set from elsewhere.
        for (int i = 0; i < files.size() && !progress.visible; i++) {
            searchFile((File) files.get(i));
        }
        // The summary reads as label, number of matching lines, then number of files read, e.g.
        // "x: 4 / 10".
        progress.addEntry(label + ": " + matchCount + " / " + filesSearched, 2, false);
        progress.visible = true;
    }

    // searches a file, or the files of a directory that the filter accepts
    private void searchFile(File file) {
        if (progress.visible) {
            return;
        }
        // The filter applies only to children found inside directories; files in the starting list
        // are always searched.
        if (Dialogs2.isDirectorySafe(file)) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                if (filter == null || filter.accept(children[i])) {
                    searchFile(children[i]);
                }
            }
            return;
        }
        DataRecord record = Dialogs2.readFileBytes(file);
        // A failed read posts the record's text beside the path, and the file does not count as
        // searched.
        if (record.bytes == null) {
            progress.add(file.getAbsolutePath() + ": " + record.text + "\n");
            return;
        }
        filesSearched++;
        // The limit of -1 keeps trailing empty lines, so reported line numbers match the file's
        // lines.
        String[] lines = new String(record.bytes, 0, record.count).split("\r\n|\r|\n", -1);
        // An awk-compiled pattern needs the awk matcher; any other pattern gets the Perl 5
        // matcher.
        PatternMatcher matcher = expression instanceof AwkPattern ? new AwkMatcher() : new Perl5Matcher();
        int found = 0;
        for (int line = 0; line < lines.length; line++) {
            // A positive instances value caps the matches reported per file; zero or less means no
            // cap.
            if (instances > 0 && found >= instances) {
                break;
            }
            if (!matcher.contains(new PatternMatcherInput(lines[line]), expression)) {
                continue;
            }
            found++;
            matchCount++;
            // In names mode a file is listed once, at its first match, and counts one match.
            if (names) {
                progress.add(file.getAbsolutePath() + "\n");
                return;
            }
            progress.add(file.getAbsolutePath() + ":" + (line + 1) + ": " + lines[line] + "\n");
        }
    }
}
