package weblogic.security.spi;

import java.security.Principal;

/**
 * The principal of an authenticated user.
 */
public interface WLSUser extends Principal {
}
