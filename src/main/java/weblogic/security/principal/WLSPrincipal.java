package weblogic.security.principal;

/**
 * A principal the providers make: a user or group name in an identity domain (null: none).
 */
public interface WLSPrincipal extends IdentityDomainPrincipal {
    /**
     * Null means no identity domain, so compare it with a null-safe check.
     */
    String getIdentityDomain();
}
