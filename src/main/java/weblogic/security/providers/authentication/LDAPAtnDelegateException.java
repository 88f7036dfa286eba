package weblogic.security.providers.authentication;

/** A directory operation of the LDAP authentication delegate failed unexpectedly. */
public class LDAPAtnDelegateException extends RuntimeException {
  public LDAPAtnDelegateException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying directory failure as the cause.
   */
  public LDAPAtnDelegateException(String message, Throwable cause) {
    super(message, cause);
  }
}
