package weblogic.diagnostics.utils;

import java.security.AccessController;
import javax.security.auth.Subject;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * Access checks for the diagnostic services.
 */
public final class SecurityHelper {
  /**
   * Fetched once, at class initialization, inside doPrivileged.
   */
  private static final AuthenticatedSubject KERNEL_ID =
      AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

  private SecurityHelper() {
  }

  /**
   * Passes only when the calling code runs as the kernel identity (inside
   * Subject.doAs with the kernel identity's subject).
   */
  @SuppressWarnings("removal")
  public static void checkKernelAccess() throws IllegalAccessException {
    Subject current = Subject.getSubject(AccessController.getContext());
    // An identity comparison: only the kernel identity's own Subject instance passes, not an equal
    // copy.
    if (current != KERNEL_ID.getSubject()) {
      throw new IllegalAccessException("Access denied: the caller is not the kernel identity");
    }
  }
}
