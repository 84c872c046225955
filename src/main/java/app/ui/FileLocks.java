package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Tells whether a file is locked by another program, to explain why it
 * could not be deleted.
 */
public class FileLocks {

    /** @return true where a lock held by another program keeps a file from being deleted */
    public static boolean isSupported() {
        return PlatformInfo.isTypeOne();
    }

    /** @return true if the file is writable but its lock cannot be taken */
    public static boolean isLocked(File file) {
        // Only existing plain files open with "rw" access, so directories, missing files and
        // read-only files are reported as not locked.
        if (!file.isFile() || !file.canWrite())
            return false;
        RandomAccessFile access = null;
        try {
            // Opening for writing already fails on some platforms when another program holds the
            // file, and the IOException branch then reports it as locked.
            access = new RandomAccessFile(file, "rw");
            FileLock lock = access.getChannel().tryLock();
            // tryLock returns null when another program holds an overlapping lock.
            if (lock == null)
                return true;
            // The lock was only a probe and is given back at once.
            lock.release();
            return false;
        }
        catch (OverlappingFileLockException e) {
            return true;
        }
        catch (IOException e) {
            return true;
        }
        finally {
            // Runs on every path, so the file handle is closed even when true is returned.
            Dialogs2.closeRandomAccessFile(access);
        }
    }
}
