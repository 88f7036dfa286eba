package weblogic.security.service;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayDeque;
import java.util.Deque;

import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * The security service's view of the running thread: the subject the thread acts as. A thread
 * acts as the subject of the innermost runAs, or as no subject.
 */
public final class SecurityServiceManager {
    /**
     * Each thread has its own stack, starting empty; threads started from it do not inherit it.
     */
    private static final ThreadLocal<Deque<AuthenticatedSubject>> SUBJECTS = new ThreadLocal<Deque<AuthenticatedSubject>>() {
        protected Deque<AuthenticatedSubject> initialValue() {
            return new ArrayDeque<AuthenticatedSubject>();
        }
    };

    private SecurityServiceManager() {}

    /** The subject the current thread acts as, or null. */
    public static AuthenticatedSubject getCurrentSubject(AuthenticatedSubject kernelId) {
        // peek gives null when no runAs is active on this thread.
        return SUBJECTS.get().peek();
    }

    /** Runs the action with the thread acting as the given subject. */
    public static <T> T runAs(AuthenticatedSubject kernelId, AuthenticatedSubject subject,
                              PrivilegedExceptionAction<T> action) throws Exception {
        // ArrayDeque rejects null, so subject must not be null. The push comes before try, so a
        // failed push pops nothing.
        SUBJECTS.get().push(subject);
        try {
            return action.run();
        } finally {
            // Popping in finally restores the outer subject even when the action throws.
            SUBJECTS.get().pop();
        }
    }
}
