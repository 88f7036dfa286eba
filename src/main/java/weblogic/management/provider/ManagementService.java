/*
 * Hands out the runtime access and property services registered with the global service locator,
 * but only to a caller that presents the kernel identity; any other caller gets a
 * SecurityException before the locator is consulted.
 */
package weblogic.management.provider;

import java.security.AccessController;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.server.GlobalServiceLocator;

/** Gives the management services that the server registered with its service locator. */
public final class ManagementService {
  private static final AuthenticatedSubject KERNEL_ID =
      AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

  private ManagementService() {}

  public static RuntimeAccess getRuntimeAccess(AuthenticatedSubject kernelId) {
    checkKernelIdentity(kernelId);
    return GlobalServiceLocator.getServiceLocator().getService(RuntimeAccess.class);
  }

  public static PropertyService getPropertyService(AuthenticatedSubject kernelId) {
    checkKernelIdentity(kernelId);
    return GlobalServiceLocator.getServiceLocator().getService(PropertyService.class);
  }

  private static void checkKernelIdentity(AuthenticatedSubject subject) {
    // The check compares references, not equals: only the very object held in KERNEL_ID passes, so
    // null or any other subject throws.
    if (subject != KERNEL_ID) {
      throw new SecurityException("Access denied: the caller is not the kernel identity");
    }
  }
}
