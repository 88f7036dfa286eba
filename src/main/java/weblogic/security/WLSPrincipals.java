package weblogic.security;

/** Names of the server's well-known principals. */
public final class WLSPrincipals {
  private WLSPrincipals() {
  }

  /** The name the server gives the anonymous user. */
  public static String getAnonymousUsername() {
    // A fixed name, so every caller gets the same string.
    return "<anonymous>";
  }
}
