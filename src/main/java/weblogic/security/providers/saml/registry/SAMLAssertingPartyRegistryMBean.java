/*
 * Adds asserting parties, keyed by partner id, to the certificate registry of
 * SAMLPartnerRegistryMBean. It lists them by wildcard, tests for them, and looks up, adds,
 * updates, removes and creates them. Lookup, update and removal declare NotFoundException, and add
 * declares CreateException.
 */
package weblogic.security.providers.saml.registry;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * A registry of SAML asserting parties and their trusted certificates.
 */
public interface SAMLAssertingPartyRegistryMBean extends SAMLPartnerRegistryMBean {

    String listAssertingParties(String wildcard, int maximumToReturn) throws InvalidCursorException, InvalidParameterException;

    boolean assertingPartyExists(String partnerId) throws InvalidParameterException;

    SAMLAssertingParty getAssertingParty(String partnerId) throws NotFoundException, InvalidParameterException;

    void addAssertingParty(SAMLAssertingParty party) throws InvalidParameterException, CreateException;

    void updateAssertingParty(SAMLAssertingParty party) throws NotFoundException, InvalidParameterException;

    void removeAssertingParty(String partnerId) throws NotFoundException, InvalidParameterException;

    /**
     * Returns a new SAMLAssertingParty, the interface that add and update take.
     */
    SAMLAssertingParty newAssertingParty();
}
