package com.bea.common.security.saml.registry;

/** An enabled asserting party as the identity asserter checks assertions against it. */
public class SAMLAssertingPartyConfig extends SAMLPartnerConfig {

    public SAMLAssertingPartyConfig(SAMLPartnerEntry entry, String defaultNameMapper) {
        super(entry, defaultNameMapper);
    }

    public String getIssuerURI() {
        return entry.getIssuerURI();
    }

    /**
     * An empty alias reads as none, so callers only test for null.
     */
    public String getAssertionSigningCertAlias() {
        String a = entry.getAssertionSigningCertAlias();
        return a == null || a.length() == 0 ? null : a;
    }

    /**
     * Same empty-as-none rule as the assertion signing alias.
     */
    public String getProtocolSigningCertAlias() {
        String a = entry.getProtocolSigningCertAlias();
        return a == null || a.length() == 0 ? null : a;
    }

    public boolean isVirtualUserEnabled() {
        return entry.isVirtualUserEnabled();
    }

    /** Sender trust is a SAML 1 (version 1 provider) setting; a version 2 partner never asks for it. */
    public boolean isTrustedSender() {
        return false;
    }
}
