package weblogic.ldap;

/**
 * The domain's embedded LDAP directory as the security providers see it: where it listens, the
 * administrator it is managed as, and how it stores passwords. The server configures it at start
 * (configure) before any provider reaches it.
 */
public final class EmbeddedLDAP {
  private static final EmbeddedLDAP INSTANCE = new EmbeddedLDAP();

  private String host = "127.0.0.1";
  private int port = 389;
  private String adminDN;
  private String credential;
  private boolean passwords2WayEncrypted;

  private EmbeddedLDAP() {
  }

  public static EmbeddedLDAP getEmbeddedLDAP() {
    return INSTANCE;
  }

  /** Points the directory at the host and port it listens on and its administrator's DN and password. */
  public synchronized void configure(String host, int port, String adminDN, String credential) {
    this.host = host;
    this.port = port;
    this.adminDN = adminDN;
    this.credential = credential;
  }

  public synchronized String getHost() {
    return host;
  }

  public synchronized int getPort() {
    return port;
  }

  public synchronized String getAdminDN() {
    return adminDN;
  }

  public synchronized String getCredential() {
    return credential;
  }

  /** From now on passwords are stored in a form they can be read back from (needed for digests). */
  public synchronized void setPasswords2WayEncrypted() {
    passwords2WayEncrypted = true;
  }

  public synchronized boolean isPasswords2WayEncrypted() {
    return passwords2WayEncrypted;
  }
}
