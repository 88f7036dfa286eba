package weblogic.server;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.hk2.api.ServiceLocatorFactory;

/** The server's one service locator, where its services are registered and looked up. */
public final class GlobalServiceLocator {
  private static ServiceLocator locator;

  private GlobalServiceLocator() {}

  /**
   * Synchronized so that concurrent first calls create only one locator.
   */
  public static synchronized ServiceLocator getServiceLocator() {
    if (locator == null) {
      // Created on first use, and then the same locator is returned on every call.
      locator = ServiceLocatorFactory.getInstance().create("GlobalServiceLocator");
    }
    return locator;
  }
}
