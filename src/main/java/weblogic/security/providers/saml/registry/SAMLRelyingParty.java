package weblogic.security.providers.saml.registry;

/**
 * One SAML relying party (a partner for which the credential mapper makes assertions), as the
 * relying party registry hands it out and takes it back.
 */
public interface SAMLRelyingParty {
    /**
     * Unlike an asserting party it has no issuer or signing certificate alias: the credential
     * mapper's own IssuerURI and signing key apply to every relying party.
     */
    String getPartnerId();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    String getDescription();

    void setDescription(String description);

    /** "Browser/POST", "Browser/Artifact", "WSS/Sender-Vouches" or "WSS/Holder-of-Key". */
    String getProfile();

    void setProfile(String profile);

    String getTargetURL();

    void setTargetURL(String targetURL);

    String[] getAudienceURIs();

    void setAudienceURIs(String[] audienceURIs);

    boolean isSignedAssertions();

    void setSignedAssertions(boolean signed);

    boolean isKeyinfoIncluded();

    void setKeyinfoIncluded(boolean included);

    String getNameMapperClass();

    void setNameMapperClass(String className);

    boolean isGroupsAttributeEnabled();

    void setGroupsAttributeEnabled(boolean enabled);

    /** Seconds an assertion is valid; 0 or less for no time limit. */
    int getTimeToLive();

    void setTimeToLive(int seconds);

    /** Seconds added to the present time for the assertion's NotBefore (negative for clock skew). */
    int getTimeToLiveOffset();

    void setTimeToLiveOffset(int seconds);

    /**
     * Whether its assertions get a DoNotCacheCondition.
     */
    boolean isDoNotCacheCondition();

    void setDoNotCacheCondition(boolean doNotCache);

    /** Where the assertion is posted (Browser/POST). */
    String getAssertionConsumerURL();

    void setAssertionConsumerURL(String url);
}
