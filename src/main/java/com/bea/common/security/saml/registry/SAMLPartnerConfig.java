package com.bea.common.security.saml.registry;

import com.bea.common.security.saml.utils.SAMLProfile;

/**
 * The configuration of one enabled partner as a provider uses it: the registry's entry with the
 * provider's defaults filled in.
 */
public abstract class SAMLPartnerConfig {
    protected final SAMLPartnerEntry entry;
    private final String defaultNameMapper;

    protected SAMLPartnerConfig(SAMLPartnerEntry entry, String defaultNameMapper) {
        this.entry = entry;
        this.defaultNameMapper = defaultNameMapper;
    }

    public String getPartnerId() {
        return entry.getPartnerId();
    }

    /** 1 Browser/POST, 2 sender-vouches, 3 holder-of-key, 4 Browser/Artifact. */
    public int getProfileId() {
        // Maps the entry's profile string to its id; the confirmation method name and URN below
        // both derive from this id, and 0 is what the registry's validation treats as an unknown
        // profile.
        return SAMLProfile.mapProfileToId(entry.getProfile());
    }

    public String getProfileConfMethodName() {
        return SAMLProfile.mapIdToConfMethodName(getProfileId());
    }

    public String getProfileConfMethodURN() {
        return SAMLProfile.mapIdToConfMethodURN(getProfileId());
    }

    public String getTargetURL() {
        return entry.getTargetURL();
    }

    public String[] getAudienceURIs() {
        String[] a = entry.getAudienceURIs();
        // Null and an empty array both come back as null, so a caller has one case to test.
        return a == null || a.length == 0 ? null : a;
    }

    public boolean isSignedAssertions() {
        return entry.isSignedAssertions();
    }

    public boolean isGroupsAttributeEnabled() {
        return entry.isGroupsAttributeEnabled();
    }

    /** The partner's name mapper class, else the provider's. */
    public String getNameMapperClass() {
        String c = entry.getNameMapperClass();
        // A blank or whitespace-only class name falls back to the provider's default; a set name
        // is trimmed, so " a.B " gives "a.B".
        return c == null || c.trim().length() == 0 ? defaultNameMapper : c.trim();
    }
}
