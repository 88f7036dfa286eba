package weblogic.management.provider;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.server.GlobalServiceLocator;

/** Gives the management services that the server registered with its service locator. */
public final class ManagementService {
  private ManagementService() {}

  public static RuntimeAccess getRuntimeAccess(AuthenticatedSubject kernelId) {
    // Looked up on every call, so a service registered later is still found.
    return GlobalServiceLocator.getServiceLocator().getService(RuntimeAccess.class);
  }

  public static PropertyService getPropertyService(AuthenticatedSubject kernelId) {
    return GlobalServiceLocator.getServiceLocator().getService(PropertyService.class);
  }
}
