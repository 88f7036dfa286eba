package weblogic.security.providers.saml.registry;

/**
 * One SAML asserting party (a partner whose assertions the identity asserter accepts), as the
 * asserting party registry hands it out and takes it back.
 */
public interface SAMLAssertingParty {
    /**
     * Has no setter: a party keeps the partner id it was made with, and the registry's get and
     * remove calls go by it.
     */
    String getPartnerId();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    String getDescription();

    void setDescription(String description);

    /** "Browser/POST", "Browser/Artifact", "WSS/Sender-Vouches" or "WSS/Holder-of-Key". */
    String getProfile();

    void setProfile(String profile);

    String getIssuerURI();

    void setIssuerURI(String issuerURI);

    String getTargetURL();

    void setTargetURL(String targetURL);

    /**
     * An array, so a party may name several audiences.
     */
    String[] getAudienceURIs();

    void setAudienceURIs(String[] audienceURIs);

    /**
     * The signing certificates are named by alias, not held.
     */
    String getAssertionSigningCertAlias();

    void setAssertionSigningCertAlias(String alias);

    String getProtocolSigningCertAlias();

    void setProtocolSigningCertAlias(String alias);

    boolean isSignedAssertions();

    void setSignedAssertions(boolean signed);

    String getNameMapperClass();

    void setNameMapperClass(String className);

    boolean isGroupsAttributeEnabled();

    void setGroupsAttributeEnabled(boolean enabled);

    boolean isVirtualUserEnabled();

    void setVirtualUserEnabled(boolean enabled);
}
