package com.bea.common.security.saml.manager;

import com.bea.common.security.saml.registry.SAMLPartnerEntry;
import com.bea.common.security.saml.registry.SAMLRelyingPartyConfig;
import com.bea.common.security.saml.registry.SAMLRelyingPartyRegistry;
import com.bea.common.security.saml.utils.SAMLProfile;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityServices;

/**
 * The credential mapper's view of its relying party registry: finds the enabled party an
 * assertion is made for, by partner id or by confirmation method and target URL, with the
 * provider's defaults.
 */
public class SAMLRPConfigManager extends SAMLManagerBase<SAMLRelyingPartyRegistry> {
    private volatile String defaultNameMapper;
    private volatile String defaultNameQualifier;
    private volatile int defaultTimeToLive;
    private volatile int defaultTimeToLiveOffset;

    private SAMLRPConfigManager(ProviderMBean mbean, SecurityServices services) {
        super(new SAMLRelyingPartyRegistry(mbean, extended(services)), mbean, services);
    }

    public static SAMLRPConfigManager getManager(ProviderMBean mbean, SecurityServices services) {
        return new SAMLRPConfigManager(mbean, services);
    }

    /** The provider's defaults: name mapper, name qualifier, time to live and its offset (seconds). */
    public void setConfig(String nameMapper, String nameQualifier, int timeToLive, int timeToLiveOffset) {
        this.defaultNameMapper = nameMapper;
        this.defaultNameQualifier = nameQualifier;
        this.defaultTimeToLive = timeToLive;
        this.defaultTimeToLiveOffset = timeToLiveOffset;
    }

    public String getDefaultNameQualifier() {
        return defaultNameQualifier;
    }

    /** The enabled party of the id, or null. */
    public SAMLRelyingPartyConfig findRelyingParty(String partnerId) {
        for (SAMLPartnerEntry e : registry.getPartners()) {
            // Ids compare by equals; a null partnerId matches nothing.
            if (e.isEnabled() && e.getPartnerId().equals(partnerId)) {
                return config(e);
            }
        }
        return null;
    }

    /**
     * The enabled party of the confirmation method's profile whose target URL is the longest
     * prefix of the target URL; null when none.
     */
    public SAMLRelyingPartyConfig findRelyingPartyByRequestParams(String confMethodName, String targetURL) {
        // Compared with each entry's own profile mapped to an id.
        int profile = SAMLProfile.mapConfMethodNameToId(confMethodName);
        SAMLRelyingPartyConfig best = null;
        for (SAMLPartnerEntry e : registry.getPartners()) {
            String t = e.getTargetURL();
            // Unlike the asserting party search, an entry with no target URL never matches here,
            // while an empty one matches every non-null target. Only a strictly longer prefix
            // replaces the best, so of two equal ones the first in registry order stays; with /app
            // and /app/x registered, /app/x/y picks /app/x.
            if (e.isEnabled() && SAMLProfile.mapProfileToId(e.getProfile()) == profile && t != null && targetURL != null
                    && targetURL.startsWith(t) && (best == null || t.length() > best.getTargetURL().length())) {
                best = config(e);
            }
        }
        return best;
    }

    private SAMLRelyingPartyConfig config(SAMLPartnerEntry e) {
        // Built per match with the defaults of that moment; the name qualifier is not passed,
        // callers read it through getDefaultNameQualifier.
        return new SAMLRelyingPartyConfig(e, defaultNameMapper, defaultTimeToLive, defaultTimeToLiveOffset);
    }
}
