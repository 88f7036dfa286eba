/*
 * Carries the identity cloud's answer for a user or client, as the delegate's validate and
 * authenticate calls return it. Entry identity rests on name, guid and appGuid only, so entries
 * differing only in reference or app name collapse into one inside a set. The holder stores the
 * given sets as they are and its getters return those same sets.
 */
package weblogic.security.providers.authentication;

import java.util.Objects;
import java.util.Set;

/** The identity cloud's answer about a user or client: its id, tenant, groups and application roles. */
public class IDCSGroupsAppRolesHolder {

  /** A group or application role: display name, id (GUID), SCIM reference and, for roles, the application. */
  public static class Entry {
    private final String name;
    private final String guid;
    private final String reference;
    private final String appName;
    private final String appGuid;

    /**
     * Group form: the app fields stay null, so toString prints just "name(guid)".
     */
    public Entry(String name, String guid, String reference) {
      this(name, guid, reference, null, null);
    }

    public Entry(String name, String guid, String reference, String appName, String appGuid) {
      this.name = name;
      this.guid = guid;
      this.reference = reference;
      this.appName = appName;
      this.appGuid = appGuid;
    }

    public String getName() {
      return name;
    }

    public String getGuid() {
      return guid;
    }

    public String getReference() {
      return reference;
    }

    public String getAppName() {
      return appName;
    }

    public String getAppGuid() {
      return appGuid;
    }

    /**
     * Entry("g","1","/Groups/1") equals Entry("g","1","/other") since the reference is not
     * compared; hashCode uses the same three fields to stay consistent.
     */
    public boolean equals(Object o) {
      return o instanceof Entry && Objects.equals(name, ((Entry) o).name) && Objects.equals(guid, ((Entry) o).guid)
          && Objects.equals(appGuid, ((Entry) o).appGuid);
    }

    public int hashCode() {
      return Objects.hash(name, guid, appGuid);
    }

    /**
     * A role prints as "Admin(123, App)"; a group without an app name prints as "Admin(123)".
     */
    public String toString() {
      return name + "(" + guid + (appName == null ? "" : ", " + appName) + ")";
    }
  }

  private final String id;
  private final Set<Entry> groups;
  private final Set<Entry> appRoles;
  private final String tenant;

  public IDCSGroupsAppRolesHolder(String id, Set<Entry> groups, Set<Entry> appRoles, String tenant) {
    this.id = id;
    this.groups = groups;
    this.appRoles = appRoles;
    this.tenant = tenant;
  }

  public String getId() {
    return id;
  }

  public Set<Entry> getGroups() {
    return groups;
  }

  public Set<Entry> getAppRoles() {
    return appRoles;
  }

  public String getTenant() {
    return tenant;
  }

  public String toString() {
    return "id: " + id + " - tenant: " + tenant + " - groups: " + groups + " - appRoles: " + appRoles;
  }
}
