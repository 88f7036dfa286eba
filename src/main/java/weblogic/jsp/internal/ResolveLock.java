package weblogic.jsp.internal;

public class ResolveLock {
    final BaseLanguageFile _file;
    private final Object _lock;
    private Thread _owner;

    public ResolveLock(BaseLanguageFile file) {
        _file = file;
        _lock = new Object();
    }

    /**
     * Release our file lock and wake any waiting threads
     */

    public void unlock(int resolutionPhase) {
        // Clears the owner and wakes every waiter; the resolutionPhase argument is not used.
        synchronized (_lock) {
            _owner = null;
            _lock.notifyAll();
        }
    }

    /**
     * Check for current ownership of the file lock
     */

    public boolean isHeldByCurrentThread() {
        // Reads _owner outside the monitor.
        return _owner == Thread.currentThread();
    }
}
