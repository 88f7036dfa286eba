/*
 * Holds the settings of one SAML partner as a bean and turns them into flat properties and back.
 * Registries store entries and hand out copies made by copy(), so edits by a caller never reach a
 * stored entry. writeTo and readFrom find the properties by bean introspection, so a new public
 * getter and setter pair of type String, String[], int or boolean is saved and loaded with no
 * further code. The id has only a package-private setter, so introspection sees no write method
 * for it and the registry sets it itself.
 */
package com.bea.common.security.saml.registry;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.Properties;

import weblogic.security.providers.saml.registry.SAMLAssertingParty;
import weblogic.security.providers.saml.registry.SAMLRelyingParty;

/**
 * One partner of a SAML partner registry: an asserting party of the identity asserter's registry
 * or a relying party of the credential mapper's. The registry gives it its id when it is added.
 */
public class SAMLPartnerEntry implements SAMLAssertingParty, SAMLRelyingParty, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String partnerId;
    private boolean enabled;
    private String description;
    private String profile;
    private String issuerURI;
    private String targetURL;
    private String[] audienceURIs;
    private String assertionSigningCertAlias;
    private String protocolSigningCertAlias;
    /**
     * Assertions are signed and key info is included unless a partner turns them off; all the
     * other flags start false.
     */
    private boolean signedAssertions = true;
    private boolean keyinfoIncluded = true;
    private String nameMapperClass;
    private boolean groupsAttributeEnabled;
    private boolean virtualUserEnabled;
    /**
     * Seconds; 0 here lets SAMLRelyingPartyConfig fall back to the provider's default time to
     * live, and 0 for the offset below does the same for the offset.
     */
    private int timeToLive;
    private int timeToLiveOffset;
    private boolean doNotCacheCondition;
    private String assertionConsumerURL;

    public String getPartnerId() { return partnerId; }
    /**
     * Package-private, so callers outside this package cannot set an id, and the introspector used
     * by writeTo, readFrom and the converter does not report the id as writable.
     */
    void setPartnerId(String partnerId) { this.partnerId = partnerId; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getProfile() { return profile; }
    public void setProfile(String profile) { this.profile = profile; }
    public String getIssuerURI() { return issuerURI; }
    public void setIssuerURI(String issuerURI) { this.issuerURI = issuerURI; }
    public String getTargetURL() { return targetURL; }
    public void setTargetURL(String targetURL) { this.targetURL = targetURL; }
    /**
     * Both accessors clone the array, so neither the caller's array nor the returned one is shared
     * with the entry.
     */
    public String[] getAudienceURIs() { return audienceURIs == null ? null : audienceURIs.clone(); }
    public void setAudienceURIs(String[] uris) { this.audienceURIs = uris == null ? null : uris.clone(); }
    public String getAssertionSigningCertAlias() { return assertionSigningCertAlias; }
    public void setAssertionSigningCertAlias(String alias) { this.assertionSigningCertAlias = alias; }
    public String getProtocolSigningCertAlias() { return protocolSigningCertAlias; }
    public void setProtocolSigningCertAlias(String alias) { this.protocolSigningCertAlias = alias; }
    public boolean isSignedAssertions() { return signedAssertions; }
    public void setSignedAssertions(boolean signed) { this.signedAssertions = signed; }
    public boolean isKeyinfoIncluded() { return keyinfoIncluded; }
    public void setKeyinfoIncluded(boolean included) { this.keyinfoIncluded = included; }
    public String getNameMapperClass() { return nameMapperClass; }
    public void setNameMapperClass(String className) { this.nameMapperClass = className; }
    public boolean isGroupsAttributeEnabled() { return groupsAttributeEnabled; }
    public void setGroupsAttributeEnabled(boolean enabled) { this.groupsAttributeEnabled = enabled; }
    public boolean isVirtualUserEnabled() { return virtualUserEnabled; }
    public void setVirtualUserEnabled(boolean enabled) { this.virtualUserEnabled = enabled; }
    public int getTimeToLive() { return timeToLive; }
    public void setTimeToLive(int seconds) { this.timeToLive = seconds; }
    public int getTimeToLiveOffset() { return timeToLiveOffset; }
    public void setTimeToLiveOffset(int seconds) { this.timeToLiveOffset = seconds; }
    public boolean isDoNotCacheCondition() { return doNotCacheCondition; }
    public void setDoNotCacheCondition(boolean doNotCache) { this.doNotCacheCondition = doNotCache; }
    public String getAssertionConsumerURL() { return assertionConsumerURL; }
    public void setAssertionConsumerURL(String url) { this.assertionConsumerURL = url; }

    /** A copy, so that what a caller holds never changes the registry's entry. */
    public SAMLPartnerEntry copy() {
        try {
            // Object.clone copies field by field; strings are immutable, so only the audience
            // array needs its own copy below.
            SAMLPartnerEntry c = (SAMLPartnerEntry) super.clone();
            c.audienceURIs = audienceURIs == null ? null : audienceURIs.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Writes the partner's properties (but its id) as PREFIX.PROPERTY=VALUE, arrays comma-separated. */
    void writeTo(Properties p, String prefix) throws Exception {
        // Stopping at Object keeps getClass out of the descriptors.
        for (PropertyDescriptor d : Introspector.getBeanInfo(SAMLPartnerEntry.class, Object.class).getPropertyDescriptors()) {
            Object v = d.getReadMethod().invoke(this);
            // Null properties are left out, so readFrom leaves those fields at their defaults; the
            // id, lacking a public setter, is skipped here.
            if (v != null && d.getWriteMethod() != null) {
                // For example audience URIs {"a","b"} become "a,b", and a boolean true becomes
                // "true".
                p.setProperty(prefix + d.getName(), v instanceof String[] ? String.join(",", (String[]) v) : String.valueOf(v));
            }
        }
    }

    /** The partner of the PREFIX.PROPERTY=VALUE properties. */
    static SAMLPartnerEntry readFrom(Properties p, String prefix) throws Exception {
        SAMLPartnerEntry e = new SAMLPartnerEntry();
        for (PropertyDescriptor d : Introspector.getBeanInfo(SAMLPartnerEntry.class, Object.class).getPropertyDescriptors()) {
            // A property missing from the file leaves its field at the default.
            String v = p.getProperty(prefix + d.getName());
            if (v != null && d.getWriteMethod() != null) {
                Class<?> t = d.getPropertyType();
                // Booleans are true only for "true" in any case, and any other text gives false; a
                // non-numeric int throws NumberFormatException to the caller. An empty string
                // gives an empty array, so an empty array written by writeTo reads back empty;
                // otherwise commas and the spaces around them split the text, so "a, b" gives
                // {"a","b"}.
                d.getWriteMethod().invoke(e, t == boolean.class ? Boolean.valueOf(v)
                        : t == int.class ? Integer.valueOf(v) : t == String[].class ? (Object) (v.isEmpty() ? new String[0] : v.split("\\s*,\\s*")) : v);
            }
        }
        // The returned entry has no id; callers set one or let addPartner assign one.
        return e;
    }
}
