package weblogic.security;

import java.security.Principal;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.spi.WLSUser;

/** Reads a subject's identity. */
public final class SubjectUtils {
    private SubjectUtils() {}

    /** The name of the subject's user principal, or null when it has none. */
    public static String getUsername(AuthenticatedSubject subject) {
        if (subject == null) {
            return null;
        }
        for (Principal p : subject.getPrincipals()) {
            if (p instanceof WLSUser) {
                return p.getName();
            }
        }
        return null;
    }
}
