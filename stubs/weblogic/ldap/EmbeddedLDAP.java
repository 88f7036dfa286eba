/*
 * Stand-in for the server's embedded directory server (not rebuilt here): it only tells the
 * connection settings the server would give its clients - host (system property
 * weblogic.ldap.host, else the loopback name "localhost"), port (weblogic.ldap.port, else 7001)
 * and credential (weblogic.ldap.credential, else none), and the administrator it is managed as
 * (weblogic.ldap.admin). The entitlement engine keeps its own store; the default authenticator
 * reaches an external directory server at these settings (slapd, see README; the realm file sets
 * them with system.weblogic.ldap.* entries).
 */
package weblogic.ldap;

import weblogic.management.configuration.EmbeddedLDAPMBean;

public final class EmbeddedLDAP {
    private static final EmbeddedLDAP INSTANCE = new EmbeddedLDAP();

    private boolean passwords2WayEncrypted;

    private EmbeddedLDAP() {
    }

    public static EmbeddedLDAP getEmbeddedLDAP() {
        return INSTANCE;
    }

    public static String getEmbeddedLDAPHost() {
        return System.getProperty("weblogic.ldap.host", "localhost");
    }

    public static int getEmbeddedLDAPPort() {
        return Integer.getInteger("weblogic.ldap.port", 7001);
    }

    public EmbeddedLDAPMBean getEmbeddedLDAPMBean() {
        return new EmbeddedLDAPMBean() {
            public String getCredential() {
                return System.getProperty("weblogic.ldap.credential", "");
            }
        };
    }

    /** The DN of the directory's administrator (weblogic.ldap.admin, else cn=Admin). */
    public static String getEmbeddedLDAPAdminDN() {
        return System.getProperty("weblogic.ldap.admin", "cn=Admin");
    }

    /** From now on passwords are stored in a form they can be read back from (needed for digests). */
    public synchronized void setPasswords2WayEncrypted() {
        passwords2WayEncrypted = true;
    }

    public synchronized boolean isPasswords2WayEncrypted() {
        return passwords2WayEncrypted;
    }
}
