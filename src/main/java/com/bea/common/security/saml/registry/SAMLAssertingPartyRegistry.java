/*
 * Ties the shared partner registry to asserting parties: built from a provider bean and the host's
 * extended services, it gives the base class its id prefix and hands partners out as
 * SAMLAssertingParty.
 */
package com.bea.common.security.saml.registry;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLAssertingParty;

/** The asserting parties of a SAML identity asserter. */
public class SAMLAssertingPartyRegistry extends SAMLPartnerRegistry {

    public SAMLAssertingPartyRegistry(ProviderMBean mbean, ExtendedSecurityServices services) {
        super(mbean, services);
    }

    /**
     * Asserting parties use "ap" where the base registry asks for a prefix.
     */
    protected String idPrefix() {
        return "ap";
    }

    /**
     * Delegates to getPartner, whose exceptions pass through unchanged.
     */
    public SAMLAssertingParty getAssertingParty(String partnerId) throws InvalidParameterException, NotFoundException {
        return getPartner(partnerId);
    }
}
