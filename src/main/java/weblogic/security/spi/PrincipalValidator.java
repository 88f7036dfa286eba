package weblogic.security.spi;

import java.security.Principal;

/**
 * Signs the principals a provider's login module makes, and checks them later.
 */
public interface PrincipalValidator {
    /**
     * Checks the signature that sign() put on the principal.
     */
    boolean validate(Principal principal) throws SecurityException;

    boolean sign(Principal principal);

    Class getPrincipalBaseClass();
}
