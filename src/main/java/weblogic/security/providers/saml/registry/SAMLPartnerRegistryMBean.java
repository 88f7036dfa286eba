/*
 * Manages a registry's trusted X.509 certificates by alias: registering one from a file,
 * unregistering it, listing by wildcard, lookup, an existence test, and writing one to a file. It
 * is a ProviderMBean and a NameListerMBean, and the asserting and relying party registries extend
 * it.
 */
package weblogic.security.providers.saml.registry;

import java.security.cert.X509Certificate;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NameListerMBean;
import weblogic.management.utils.NotFoundException;

/**
 * A registry of SAML partners and the trusted certificates registered for them.
 */
public interface SAMLPartnerRegistryMBean extends ProviderMBean, NameListerMBean {

    /**
     * An alias that is already present is declared to fail with AlreadyExistsException.
     */
    void registerCertificate(String alias, String filename) throws AlreadyExistsException, InvalidParameterException;

    void unregisterCertificate(String alias) throws NotFoundException, InvalidParameterException;

    String listCertificates(String wildcard, int maximumToReturn) throws InvalidCursorException, InvalidParameterException;

    X509Certificate getCertificate(String alias) throws NotFoundException, InvalidParameterException;

    boolean certificateExists(String alias) throws InvalidParameterException;

    /**
     * copyToPEM and copyToDER write the certificate of one alias in the two encodings, and both
     * declare NotFoundException.
     */
    void copyToPEM(String alias, String filename) throws NotFoundException, InvalidParameterException;

    void copyToDER(String alias, String filename) throws NotFoundException, InvalidParameterException;
}
