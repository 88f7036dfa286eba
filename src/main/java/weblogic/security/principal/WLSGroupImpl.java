package weblogic.security.principal;

import weblogic.security.spi.WLSGroup;

/**
 * The principal of a group an authenticated user belongs to.
 */
public class WLSGroupImpl extends WLSAbstractPrincipal implements WLSGroup {
    public WLSGroupImpl(String name, String identityDomain) {
        super(name, identityDomain);
    }

    /**
     * guid and dn go to the base unchanged; the two-argument form leaves them out.
     */
    public WLSGroupImpl(String name, String identityDomain, String guid, String dn) {
        super(name, identityDomain, guid, dn);
    }
}
