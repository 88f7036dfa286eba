package weblogic.security.principal;

import java.security.Principal;

/**
 * A scope the identity cloud grants a subject's access token.
 */
public interface IDCSScope extends Principal {
}
