package weblogic.security.principal;

import java.security.Principal;

/**
 * An application role the identity cloud gives a subject: the role's name and its application.
 */
public interface IDCSAppRole extends Principal {
    /**
     * The application the role belongs to. getName gives the role's own name.
     */
    String getAppName();
}
