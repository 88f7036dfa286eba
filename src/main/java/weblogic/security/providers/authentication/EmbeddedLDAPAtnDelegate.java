package weblogic.security.providers.authentication;

import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.utils.InvalidParameterException;

/**
 * The LDAP delegate of the default authenticator: its users and groups live in the domain's
 * embedded LDAP directory under ou=people and ou=groups of the realm's entry
 * (ou=REALM,dc=DOMAIN), managed as the directory's administrator.
 */
public class EmbeddedLDAPAtnDelegate extends LDAPAtnDelegate {
  /** The user attributes of the directory's user entries (inetOrgPerson) that can be read and set. */
  private static final String[] USER_ATTRIBUTES = {"displayname", "employeenumber", "employeetype", "givenname",
      "homephone", "mail", "title", "preferredlanguage", "departmentnumber", "facsimiletelephonenumber", "mobile",
      "pager", "telephonenumber", "postaladdress", "street", "l", "st", "postofficebox", "homepostaladdress"};

  private final boolean useMaster;
  private final AuthenticationSecurityHelper atnHelper;

  /**
   * @param providerMBean the provider's configuration
   * @param atnMBean the authenticator's configuration (the same bean for the default authenticator;
   *        null for the default identity asserter, which only reads passwords)
   * @param useMaster true where the directory is written (the admin server), false elsewhere
   */
  public EmbeddedLDAPAtnDelegate(weblogic.management.security.ProviderMBean providerMBean, DefaultAuthenticatorMBean atnMBean,
      String realmName, String domainName, boolean useMaster) {
    // getInstance returns the same helper both times, since it is keyed by the bean.
    super(AuthenticationSecurityHelper.getInstance(providerMBean).getATNServiceLogger());
    this.atnHelper = AuthenticationSecurityHelper.getInstance(providerMBean);
    this.useMaster = useMaster;
    host = EmbeddedLDAP.getEmbeddedLDAPHost();
    port = EmbeddedLDAP.getEmbeddedLDAPPort();
    principal = EmbeddedLDAP.getEmbeddedLDAPAdminDN();
    credential = EmbeddedLDAP.getEmbeddedLDAP().getEmbeddedLDAPMBean().getCredential();
    // E.g. realm myrealm in domain mydomain puts users under ou=people,ou=myrealm,dc=mydomain.
    String realmDN = getRealmDN(realmName, domainName);
    userBaseDN = "ou=people," + realmDN;
    groupBaseDN = "ou=groups," + realmDN;
    inEmbeddedLdap = true;
    // Only "limited", in any case, sets a level, with null taken as 0. Otherwise, or with no
    // atnMBean, the inherited default stays.
    if (atnMBean != null && "limited".equalsIgnoreCase(atnMBean.getGroupMembershipSearching())) {
      Integer level = atnMBean.getMaxGroupMembershipSearchLevel();
      groupMembershipSearchLevel = level == null ? 0 : level.intValue();
    }
    supportedUserAttributeNames = USER_ATTRIBUTES;
    // Only Boolean.TRUE enables the cache, with a null size or TTL taken as 100 and 60. Otherwise
    // a 0, 0 cache is made, so cache is set either way.
    if (atnMBean != null && Boolean.TRUE.equals(atnMBean.getEnableGroupMembershipLookupHierarchyCaching())) {
      Integer max = atnMBean.getMaxGroupHierarchiesInCache();
      Integer ttl = atnMBean.getGroupHierarchyCacheTTL();
      cache = new LDAPAtnCache(max == null ? 100 : max.intValue(), ttl == null ? 60 : ttl.intValue());
    } else {
      cache = new LDAPAtnCache(0, 0);
    }
  }

  /** The realm's entry in the embedded directory: ou=REALM,dc=DOMAIN. */
  public static String getRealmDN(String realmName, String domainName) {
    return "ou=" + escapeDN(realmName) + ",dc=" + escapeDN(domainName);
  }

  public boolean isUseMaster() {
    return useMaster;
  }

  /**
   * Refusal comes from the password validation service registered on this provider's helper; with
   * none registered, every password is accepted.
   */
  protected void validatePassword(String user, String password) throws InvalidParameterException {
    atnHelper.validatePassword(user, password);
  }

  /** Passwords are kept readable once the embedded directory stores them two-way encrypted. */
  protected boolean isPasswordReadable() {
    return EmbeddedLDAP.getEmbeddedLDAP().isPasswords2WayEncrypted();
  }
}
