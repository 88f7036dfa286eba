package weblogic.security.spi;

/**
 * A provider that makes access decisions; the host asks its AccessDecision.
 */
public interface AuthorizationProvider extends SecurityProvider {
    /**
     * The decision object the host asks on each access check.
     */
    AccessDecision getAccessDecision();
}
