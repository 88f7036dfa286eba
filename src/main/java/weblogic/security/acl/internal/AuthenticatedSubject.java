/*
 * Wraps a JAAS Subject and forwards principal reads to it; getPrincipals returns the Subject's own
 * backing set, so adding or removing principals through it changes the wrapped Subject.
 */
package weblogic.security.acl.internal;

import java.security.Principal;
import java.util.Set;
import javax.security.auth.Subject;

/** A subject whose principals were established by the security realm. */
public class AuthenticatedSubject {
  private final Subject subject;

  public AuthenticatedSubject() {
    this(new Subject());
  }

  public AuthenticatedSubject(Subject subject) {
    this.subject = subject;
  }

  public Subject getSubject() {
    return subject;
  }

  public Set<Principal> getPrincipals() {
    return subject.getPrincipals();
  }

  public String toString() {
    return "Subject: " + subject.getPrincipals();
  }
}
