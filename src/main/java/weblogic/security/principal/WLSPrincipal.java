package weblogic.security.principal;

import java.security.Principal;

/**
 * A principal the providers make: a user or group name in an identity domain (null: none).
 */
public interface WLSPrincipal extends Principal {
    String getIdentityDomain();
}
