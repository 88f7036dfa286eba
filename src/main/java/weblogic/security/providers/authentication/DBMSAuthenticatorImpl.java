package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.AuthenticatorImpl;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;

/**
 * A static, per provider configuration of the DBMS Authenticator.
 *
 * Each DBMS Authenticator performs queries against the underlying
 * database for DBMS user authentication.
 */

public class DBMSAuthenticatorImpl extends AuthenticatorImpl {

  /**
   * Do not genrally need access to underlying object.
   */
  protected DBMSAuthenticatorDelegate  delegate = null;
  /**
   * Generic unsynchronized space for documentation purposes.
   */
  protected Object		       services = null;

  /**
   * Simple no-op constructor with the inherited base initialization.
   */
  public DBMSAuthenticatorImpl(ModelMBean base) throws MBeanException {
    // Delegate and services stay null here; this class adds no behaviour of its own.
    super(base);
  }
}
