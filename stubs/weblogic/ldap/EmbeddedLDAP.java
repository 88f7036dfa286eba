/*
 * Stand-in for the server's embedded directory server (not rebuilt here): it only tells the
 * connection settings the server would give its clients - host (system property
 * weblogic.ldap.host, else the loopback name "localhost"), port (weblogic.ldap.port, else 7001)
 * and credential (weblogic.ldap.credential, else none). No directory server runs; the entitlement
 * engine keeps its own store.
 */
package weblogic.ldap;

import weblogic.management.configuration.EmbeddedLDAPMBean;

public final class EmbeddedLDAP {
    private static final EmbeddedLDAP INSTANCE = new EmbeddedLDAP();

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
}
