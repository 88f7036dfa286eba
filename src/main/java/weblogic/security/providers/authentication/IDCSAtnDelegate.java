package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

/** The identity cloud integrator's checks of users and clients against the identity cloud. */
public interface IDCSAtnDelegate {
  LoggerSpi getServiceLogger();

  /**
   * The filter is the request's application name. The answer holds the user's id, tenant, groups
   * and application roles.
   */
  IDCSGroupsAppRolesHolder validateUser(String userName, String userID, String tenantName, String filter, boolean validateOnly) throws Exception;

  IDCSGroupsAppRolesHolder validateClient(String clientName, String clientID, String tenantName, String filter, boolean validateOnly) throws Exception;

  IDCSGroupsAppRolesHolder authenticateUser(String userName, char[] password, String tenantName, String filter) throws Exception;

  /** The tenant of the provider's configuration, used where a request names none. */
  String getPrimaryTenant();

  /**
   * Called by the configuration when its bean changes, so that values copied from it are read
   * again.
   */
  void refresh(IDCSConfiguration idcsConfig);
}
