package weblogic.core.base.api;

/**
 * Tells whether the domain's admin server can be reached; management changes need it. The
 * server registers one with its service locator.
 */
public interface AdminServerStatusService {
    /**
     * The answer holds for the moment of the call; reachability can change right after.
     */
    boolean isAdminServerAvailable();
}
