package weblogic.security;

import java.security.Principal;

import javax.security.auth.Subject;

/**
 * Helpers to show a subject.
 */
public final class SubjectUtils {
    private SubjectUtils() {
    }

    /** "Subject: N\n\tPrincipal = CLASS("NAME")" a principal, or "Subject: null". */
    public static String displaySubject(Subject subject) {
        if (subject == null) {
            return "Subject: null";
        }
        StringBuilder b = new StringBuilder("Subject: ").append(subject.getPrincipals().size());
        for (Principal p : subject.getPrincipals()) {
            b.append("\n\tPrincipal = ").append(p.getClass().getName()).append("(\"").append(p.getName()).append("\")");
        }
        return b.toString();
    }
}
