package weblogic.security;

import java.security.Principal;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.spi.WLSUser;

/** Reads a subject's identity. */
public final class SubjectUtils {
    private SubjectUtils() {}

    /** The name of the subject's user principal, or null when it has none. */
    public static String getUsername(AuthenticatedSubject subject) {
        // A null subject has no user, the same as one without a WLSUser.
        if (subject == null) {
            return null;
        }
        // Returns the first WLSUser in the set's iteration order. If there are several users,
        // which one is returned depends on that order.
        for (Principal p : subject.getPrincipals()) {
            if (p instanceof WLSUser) {
                return p.getName();
            }
        }
        return null;
    }

    /** "Subject: N" and a line "Principal = CLASS("NAME")" a principal, or "Subject: null". */
    public static String displaySubject(Subject subject) {
        if (subject == null) {
            return "Subject: null";
        }
        // Puts the count first, then one line per principal. For example, one principal of class
        // a.B named joe gives "Subject: 1\n\tPrincipal = a.B(\"joe\")".
        StringBuilder b = new StringBuilder("Subject: ").append(subject.getPrincipals().size());
        for (Principal p : subject.getPrincipals()) {
            b.append("\n\tPrincipal = ").append(p.getClass().getName()).append("(\"").append(p.getName()).append("\")");
        }
        return b.toString();
    }
}
