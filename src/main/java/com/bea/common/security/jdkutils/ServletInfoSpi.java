package com.bea.common.security.jdkutils;

/** What the host's web container gives the security servlet filters of one realm (or context). */
public interface ServletInfoSpi {
    /** The SAML single sign-on service that handles the SAML filter's requests. */
    Object getSAMLServletFilterService();

    /** The host's logger of the name. */
    Object getLogger(String name);
}
