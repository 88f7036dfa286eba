package weblogic.security.providers.authentication;

/** A user name and the tenant it names (null where the name carries none). */
public class TenantNameData {
  private final String userName;
  private final String tenantName;

  /**
   * Both values are stored as given; a null tenant name stays null.
   */
  public TenantNameData(String userName, String tenantName) {
    this.userName = userName;
    this.tenantName = tenantName;
  }

  public String getUserName() {
    return userName;
  }

  public String getTenantName() {
    return tenantName;
  }
}
