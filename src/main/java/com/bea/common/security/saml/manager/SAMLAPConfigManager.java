package com.bea.common.security.saml.manager;

import com.bea.common.security.saml.registry.SAMLAssertingPartyConfig;
import com.bea.common.security.saml.registry.SAMLAssertingPartyRegistry;
import com.bea.common.security.saml.registry.SAMLPartnerEntry;
import com.bea.common.security.saml.utils.SAMLProfile;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityServices;

/**
 * The identity asserter's view of its asserting party registry: finds the enabled party an
 * assertion comes from, by partner id or by profile, issuer and target.
 */
public class SAMLAPConfigManager extends SAMLManagerBase<SAMLAssertingPartyRegistry> {
    /**
     * Read by every lookup without a lock; a party built after setConfig gets the new value.
     */
    private volatile String defaultNameMapper;

    private SAMLAPConfigManager(ProviderMBean mbean, SecurityServices services) {
        super(new SAMLAssertingPartyRegistry(mbean, extended(services)), mbean, services);
    }

    public static SAMLAPConfigManager getManager(ProviderMBean mbean, SecurityServices services) {
        return new SAMLAPConfigManager(mbean, services);
    }

    /** The name mapper of partners that name none. */
    public void setConfig(String defaultNameMapper) {
        this.defaultNameMapper = defaultNameMapper;
    }

    /** The enabled party of the id, or null. */
    public SAMLAssertingPartyConfig findAssertingParty(String partnerId) {
        for (SAMLPartnerEntry e : registry.getPartners()) {
            // Ids compare by equals, so case matters, and a null partnerId matches nothing.
            if (e.isEnabled() && e.getPartnerId().equals(partnerId)) {
                // A new config on each call, carrying the name mapper of that moment.
                return new SAMLAssertingPartyConfig(e, defaultNameMapper);
            }
        }
        return null;
    }

    /**
     * The first enabled party (in id order) of the confirmation method's profile whose issuer is
     * the assertion's issuer and whose target URL covers the target; null when none.
     */
    public SAMLAssertingPartyConfig findAssertingPartyByRequestParams(String confMethodName, String issuer, String target) {
        // Compared with each party's own profile id below.
        int profile = SAMLProfile.mapConfMethodNameToId(confMethodName);
        for (SAMLPartnerEntry e : registry.getPartners()) {
            // Built before the checks because the profile id and target URL come from the config.
            SAMLAssertingPartyConfig c = new SAMLAssertingPartyConfig(e, defaultNameMapper);
            // A null issuer matches no party.
            if (e.isEnabled() && c.getProfileId() == profile && issuer != null && issuer.equals(e.getIssuerURI())
                    && covers(c, target)) {
                return c;
            }
        }
        return null;
    }

    private static boolean covers(SAMLAssertingPartyConfig c, String target) {
        String t = c.getTargetURL();
        return t == null || t.length() == 0 || (target != null && target.startsWith(t));
    }
}
