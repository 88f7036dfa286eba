/*
 * Adds relying parties, keyed by id, to the certificate registry of SAMLPartnerRegistryMBean. It
 * lists them by wildcard, tests for them, and looks up, adds, updates, removes and creates them.
 * Lookup, update and removal declare NotFoundException, and add declares CreateException.
 */
package weblogic.security.providers.saml.registry;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * A registry of SAML relying parties and their trusted certificates.
 */
public interface SAMLRelyingPartyRegistryMBean extends SAMLPartnerRegistryMBean {

    String listRelyingParties(String wildcard, int maximumToReturn) throws InvalidCursorException, InvalidParameterException;

    boolean relyingPartyExists(String relyingPartyId) throws InvalidParameterException;

    SAMLRelyingParty getRelyingParty(String relyingPartyId) throws NotFoundException, InvalidParameterException;

    void addRelyingParty(SAMLRelyingParty party) throws InvalidParameterException, CreateException;

    void updateRelyingParty(SAMLRelyingParty party) throws NotFoundException, InvalidParameterException;

    void removeRelyingParty(String relyingPartyId) throws NotFoundException, InvalidParameterException;

    /**
     * Returns a new SAMLRelyingParty, the interface that add and update take.
     */
    SAMLRelyingParty newRelyingParty();
}
