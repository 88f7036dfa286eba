package weblogic.management.configuration;

/**
 * Configuration of the domain's embedded directory server.
 */
public interface EmbeddedLDAPMBean {
    /** The credential of the directory's administrator. */
    String getCredential();
}
