package weblogic.security.providers.authentication;

import weblogic.management.security.authentication.IdentityAsserterMBean;

/**
 * Configuration of the negotiate identity asserter (SPNEGO tokens of the WWW-Authenticate and
 * Authorization headers).
 */
public interface NegotiateIdentityAsserterMBean extends IdentityAsserterMBean {
}
