/*
 * A user principal; WLSAbstractPrincipal compares exact classes, so it never equals a group of the
 * same name.
 */
package weblogic.security.principal;

import weblogic.security.spi.WLSUser;

/**
 * The principal of an authenticated user.
 */
public class WLSUserImpl extends WLSAbstractPrincipal implements WLSUser {
    public WLSUserImpl(String name, String identityDomain) {
        super(name, identityDomain);
    }

    /**
     * guid and dn take no part in equals, hashCode or toString.
     */
    public WLSUserImpl(String name, String identityDomain, String guid, String dn) {
        super(name, identityDomain, guid, dn);
    }
}
