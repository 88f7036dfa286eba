package weblogic.security.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The audit log: DefaultAuditRecorder.log in the given directory, to which audit records are
 * appended. Every rotation interval the file is renamed with the time appended and a new one is
 * started. A writer holding the lock (acquireLock) may write a record in several pieces.
 */
public class AuditLogFile {
    public static final String FILE_NAME = "DefaultAuditRecorder.log";

    private final File dir;
    private final File file;
    private final ReentrantLock lock = new ReentrantLock();
    private Writer out;
    private FileOutputStream stream;
    private Timer timer;

    public AuditLogFile(File dir) {
        this.dir = dir;
        this.file = new File(dir, FILE_NAME);
        // Opening in the constructor makes an unwritable directory fail construction with
        // SecurityServiceRuntimeException.
        open();
    }

    private void open() {
        try {
            // The mkdirs result is not checked; a failure shows up as the FileOutputStream error
            // below.
            dir.mkdirs();
            // Append mode keeps the records already in the file, including after a failed rename.
            stream = new FileOutputStream(file, true);
            out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SecurityServiceRuntimeException("Cannot open audit log " + file, e);
        }
    }

    public File getFile() {
        return file;
    }

    /** Starts (or restarts) rotation every given number of minutes. */
    public synchronized void setRotationTrigger(int minutes) {
        cancelTimer();
        // Long arithmetic, so 60 minutes gives 3,600,000 ms without int overflow. Timer.schedule
        // rejects a period of zero or less.
        long period = minutes * 60000L;
        // A daemon thread, so the JVM is never kept alive by it. The first rotation comes one full
        // period after this call.
        timer = new Timer("AuditLogFile rotation", true);
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    // An uncaught exception would end the Timer for good.
                    rotate();
                } catch (SecurityServiceRuntimeException e) {
                    // keep the current file and try again at the next interval
                }
            }
        }, period, period);
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Renames the current file to FILE_NAME.yyyyMMddHHmmss and starts an empty one. */
    public void rotate() {
        // Holding the lock for the whole swap keeps every writer, including one inside
        // acquireLock, off the closed writer.
        lock.lock();
        try {
            closeWriter();
            // Second precision, so two rotations within one second produce the same name.
            File old = new File(dir, FILE_NAME + "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            boolean renamed = file.renameTo(old);
            // The log is reopened before the failure is reported, so writing continues in the
            // unrenamed file.
            open();
            if (!renamed) {
                throw new SecurityServiceRuntimeException("Cannot rotate audit log " + file);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The lock is reentrant, so addEntry and rotate still work on the holding thread. Every
     * acquireLock needs one releaseLock.
     */
    public void acquireLock() {
        lock.lock();
    }

    public void releaseLock() {
        lock.unlock();
    }

    /** Writes one record and ends its line. */
    public void addEntry(String entry) {
        lock.lock();
        try {
            addEntryNoLock(entry);
        } finally {
            lock.unlock();
        }
    }

    /** Writes the end of a record and ends its line; the caller holds the lock. */
    public void addEntryNoLock(String entry) {
        write(entry + System.lineSeparator());
    }

    /** Writes part of a record; the caller holds the lock. */
    public void writeNoLock(String text) {
        write(text);
    }

    /** Writes one character (one byte of a copied stream) of a record; the caller holds the lock. */
    public void writeNoLock(int c) {
        try {
            // Flushing the writer first keeps earlier text ahead of this byte.
            out.flush();
            // The byte is raw, not UTF-8 encoded; only the low eight bits of c are written.
            stream.write(c);
        } catch (IOException e) {
            throw new SecurityServiceRuntimeException("Cannot write audit log " + file, e);
        }
    }

    private void write(String text) {
        try {
            out.write(text);
            out.flush();
        } catch (IOException e) {
            throw new SecurityServiceRuntimeException("Cannot write audit log " + file, e);
        }
    }

    public void close() {
        lock.lock();
        try {
            closeWriter();
        } finally {
            lock.unlock();
        }
    }

    private void closeWriter() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            // already closed or gone: nothing left to write
        }
        // Cleared even when close failed, so a second closeWriter skips it.
        out = null;
    }
}
