package weblogic.security.providers.authentication;

import java.util.List;
import java.util.Set;

/** Checks an identity cloud token and gives what it asserts. */
public interface IDCSTokenAssert {
  /** Parses the token and checks its signature and validity; refuses a bad token with IllegalArgumentException. */
  void parse() throws IllegalArgumentException;

  /** The token's tenant, checked against the tenant a request header names (if any). */
  String validatePeekTenant(String headerTenant) throws IllegalArgumentException;

  String getUserName();

  String getUserID();

  String getClientName();

  String getClientID();

  String getClientTenant();

  String getScope();

  String getResourceTenant();

  List<String> getAudience();

  /** True for a token issued to a client on its own behalf (no user). */
  boolean isClientOnly();

  /** The groups the token carries, or null if it carries none. */
  Set<IDCSGroupsAppRolesHolder.Entry> getGroups();

  Set<IDCSGroupsAppRolesHolder.Entry> getAppRoles();
}
