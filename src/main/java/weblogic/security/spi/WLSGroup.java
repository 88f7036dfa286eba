package weblogic.security.spi;

import java.security.Principal;

/**
 * The principal of a group an authenticated user belongs to.
 */
public interface WLSGroup extends Principal {
}
