/*
 * Names the credential mapper's partners rp_0001, rp_0002 and so on, and hands them out through
 * the SAMLRelyingParty interface.
 */
package com.bea.common.security.saml.registry;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLRelyingParty;

/** The relying parties of a SAML credential mapper. */
public class SAMLRelyingPartyRegistry extends SAMLPartnerRegistry {

    public SAMLRelyingPartyRegistry(ProviderMBean mbean, ExtendedSecurityServices services) {
        super(mbean, services);
    }

    protected String idPrefix() {
        return "rp";
    }

    public SAMLRelyingParty getRelyingParty(String partnerId) throws InvalidParameterException, NotFoundException {
        // The returned object is a copy, so changes to it do not reach the registry.
        return getPartner(partnerId);
    }
}
