package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock shared by all users of the same lock file path, optionally backed by a lock on the file itself.
 */

public class LockFile {
    /**
     * One shared Lock per absolute lock file path for the whole process. Entries are never
     * removed, so the map grows with each distinct path.
     */
    public static final Map<String, Lock> locks = new HashMap<String, Lock>();

    public final File lockFile;
    public final boolean useFileLock;
    public final Lock threadLock;
    public FileChannel channel;

    public LockFile(String name, File dir, boolean useFileLock) {
        this.lockFile = new File(dir, name + ".lck");
        // The key is the absolute path, so instances that name the same file through different
        // relative paths get the same Lock.
        this.threadLock = getThreadLock(lockFile.getAbsolutePath());
        this.useFileLock = useFileLock;
    }

    /**
     * Returns the lock for a specified file. The lock will be reentrant.
     *
     * @param filePath The file to lock.
     * @return The lock.
     */
    public static Lock getThreadLock(String filePath) {
        synchronized (LockFile.locks) {
            Lock lock = LockFile.locks.get(filePath);
            if (lock == null) {
                lock = new ReentrantLock();
                LockFile.locks.put(filePath, lock);
            }
            return lock;
        }
    }

    /**
     * Acquires the in-process lock for this file and, if enabled, an exclusive lock on the file.
     * Released by {@link #unlock()}.
     */
    public void lock() {
        // Threads in this process queue on the in-process lock before the file lock is taken. Two
        // overlapping FileChannel locks held by one JVM would throw OverlappingFileLockException.
        threadLock.lock();
        if (useFileLock) {
            FileOutputStream lockStream = null;
            try {
                lockStream = new FileOutputStream(lockFile);
                channel = lockStream.getChannel();
                channel.lock();
            }  catch (IOException ioe) {
                if (lockStream != null) {
                    try {lockStream.close();}catch (IOException e){}
                }
                threadLock.unlock();
                throw new IllegalStateException("Unable to grab copy lock.", ioe);
            }

        }
    }

    /**
     * Unlocks the file.
     */
    public void unlock() {
        if (channel != null)                 {
            // Closing the channel also releases the file lock it holds.
            try {channel.close();}catch (IOException e){}
        }
        threadLock.unlock();
    }
}
