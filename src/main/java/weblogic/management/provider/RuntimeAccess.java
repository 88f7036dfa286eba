package weblogic.management.provider;

/** What the running server tells about itself; the server registers one with its service locator. */
public interface RuntimeAccess {
  /**
   * The names of the domain, and of this server within it.
   */
  String getDomainName();

  String getServerName();

  boolean isAdminServer();

  /** The runtime view of this server: the applications deployed on it. */
  weblogic.management.runtime.ServerRuntimeMBean getServerRuntime();

  /** The configuration of the domain this server runs in. */
  weblogic.management.configuration.DomainMBean getDomain();
}
