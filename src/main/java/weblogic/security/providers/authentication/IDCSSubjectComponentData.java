package weblogic.security.providers.authentication;

import java.util.Set;

/**
 * What the identity cloud asserter found in a token or request: the user (name, id), the client,
 * tenant, filter (application name), scope, the groups and roles the token carries (null: not in
 * the token) and public credentials for the Subject. The login module reads it through an
 * IDCSVirtualUserCallback.
 */
public class IDCSSubjectComponentData {
  private final String userName;
  private final String userID;
  private final Set<IDCSGroupsAppRolesHolder.Entry> groups;
  private final Set<IDCSGroupsAppRolesHolder.Entry> appRoles;
  private final Set<Object> publicCredentials;
  private final String tenant;
  private final String filter;
  private final String clientName;
  private final String clientID;
  private final String clientTenant;
  private final String scope;
  private final String resourceTenant;

  /**
   * @param userDN the user's entry name where the source has one (the cloud's tokens have none)
   * @param authnMethod how the user authenticated, where the source tells
   */
  public IDCSSubjectComponentData(String userName, String userID, Set<IDCSGroupsAppRolesHolder.Entry> groups,
      Set<IDCSGroupsAppRolesHolder.Entry> appRoles, String userDN, String authnMethod, Set<Object> publicCredentials,
      String tenant, String filter, String clientName, String clientID, String clientTenant, String scope,
      String resourceTenant) {
    this.userName = userName;
    this.userID = userID;
    // The sets are kept as given, so a caller changing them later changes what this object holds.
    this.groups = groups;
    this.appRoles = appRoles;
    this.publicCredentials = publicCredentials;
    this.tenant = tenant;
    this.filter = filter;
    this.clientName = clientName;
    this.clientID = clientID;
    this.clientTenant = clientTenant;
    this.scope = scope;
    this.resourceTenant = resourceTenant;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserID() {
    return userID;
  }

  public Set<IDCSGroupsAppRolesHolder.Entry> getGroups() {
    return groups;
  }

  public Set<IDCSGroupsAppRolesHolder.Entry> getAppRoles() {
    return appRoles;
  }

  public Set<Object> getPublicCredentials() {
    return publicCredentials;
  }

  public String getTenant() {
    return tenant;
  }

  public String getFilter() {
    return filter;
  }

  public String getClientName() {
    return clientName;
  }

  public String getClientID() {
    return clientID;
  }

  public String getClientTenant() {
    return clientTenant;
  }

  public String getScope() {
    return scope;
  }

  public String getResourceTenant() {
    return resourceTenant;
  }

  public String toString() {
    // Names only the user, client and tenant. Groups, roles, scope and credentials are not
    // printed.
    return "user " + userName + " (" + userID + "), client " + clientID + ", tenant " + tenant;
  }
}
