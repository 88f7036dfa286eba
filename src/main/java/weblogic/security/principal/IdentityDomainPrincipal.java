package weblogic.security.principal;

import java.security.Principal;

/**
 * A principal that belongs to an identity domain.
 */
public interface IdentityDomainPrincipal extends Principal {
    /** The principal's identity domain, or null. */
    String getIdentityDomain();
}
