package weblogic.security.service;

import java.security.PrivilegedAction;
import weblogic.security.acl.internal.AuthenticatedSubject;

/** Privileged actions that give the server's own identities. */
public final class PrivilegedActions {
  /**
   * The class holds one subject: every action returned gives this same instance, so callers can
   * compare it by identity.
   */
  private static final AuthenticatedSubject KERNEL_ID = new AuthenticatedSubject();

  private PrivilegedActions() {}

  /** An action whose run gives the kernel identity, the subject the server acts as itself. */
  public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
    return new PrivilegedAction<AuthenticatedSubject>() {
      public AuthenticatedSubject run() {
        return KERNEL_ID;
      }
    };
  }
}
