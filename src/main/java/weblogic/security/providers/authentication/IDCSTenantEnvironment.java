package weblogic.security.providers.authentication;

import java.security.Principal;

import javax.security.auth.callback.CallbackHandler;

/**
 * How the identity cloud login module learns the tenant and filter of a request and makes the
 * Subject's principals in the environment the server runs in.
 */
public interface IDCSTenantEnvironment {
  /**
   * Both methods read the request through the login module's callback handler and refuse a bad
   * value with IllegalArgumentException.
   */
  String getTenant(CallbackHandler handler) throws IllegalArgumentException;

  String getFilterValue(CallbackHandler handler) throws IllegalArgumentException;

  Principal createUserPrincipal(String userName, String tenant, String guid);

  Principal createGroupPrincipal(String groupName, String tenant, String guid, String dn);

  Principal createAppRolePrincipal(String appRoleName, String id, String ref, String appName, String appId);

  Principal createClientPrincipal(String clientName, String tenant, String id);

  Principal createScopePrincipal(String scopeName, String tenant);

  boolean useTenantInPrincipal(String tenant);

  String getUsernameFromClient(String clientName, String clientTenant, String clientId);

  /**
   * Called when the configuration bean changes, so that copied values are read again.
   */
  void refresh(IDCSConfiguration configuration);
}
