package com.bea.common.security.saml.registry;

/** An enabled relying party as the credential mapper makes assertions for it. */
public class SAMLRelyingPartyConfig extends SAMLPartnerConfig {
    private final int defaultTimeToLive;
    private final int defaultTimeToLiveOffset;

    public SAMLRelyingPartyConfig(SAMLPartnerEntry entry, String defaultNameMapper, int defaultTimeToLive,
            int defaultTimeToLiveOffset) {
        super(entry, defaultNameMapper);
        this.defaultTimeToLive = defaultTimeToLive;
        this.defaultTimeToLiveOffset = defaultTimeToLiveOffset;
    }

    /** The partner's time to live in seconds, else the provider's default. */
    public int getTimeToLive() {
        // A partner value of 0 or less means "use the provider's default".
        return entry.getTimeToLive() > 0 ? entry.getTimeToLive() : defaultTimeToLive;
    }

    /** The partner's time to live offset in seconds, else the provider's default. */
    public int getTimeToLiveOffset() {
        // Any non-zero value, negative ones too, is the partner's own; 0 means the default, so an
        // offset of 0 cannot override a non-zero default.
        return entry.getTimeToLiveOffset() != 0 ? entry.getTimeToLiveOffset() : defaultTimeToLiveOffset;
    }

    public boolean isDoNotCacheCondition() {
        return entry.isDoNotCacheCondition();
    }

    public boolean isKeyinfoIncluded() {
        return entry.isKeyinfoIncluded();
    }

    public String getAssertionConsumerURL() {
        return entry.getAssertionConsumerURL();
    }
}
