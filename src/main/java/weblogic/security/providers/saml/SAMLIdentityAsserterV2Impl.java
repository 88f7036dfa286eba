/*
 * Exposes MBean operations for managing SAML asserting-party records and a certificate registry,
 * handing each call to registry objects built on demand from the provider's shared security
 * services. Every public operation first calls init(), which fetches the per-provider
 * SAMLSecurityServiceHelper and rebuilds the partner registry, the certificate registry and the
 * list helper whenever the stored ExtendedSecurityServices instance is a different object from the
 * one used last time. Listing works through cursor strings: listAssertingParties or
 * listCertificates opens one, and haveCurrent, getCurrentName, advance and close act on it through
 * the helper. Adding or updating an enabled partner first checks that each nonempty
 * signing-certificate alias resolves in the certificate registry.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.saml.registry.SAMLAssertingPartyRegistry;
import com.bea.common.security.saml.registry.SAMLCertRegLDAPDelegate;
import com.bea.common.security.saml.registry.SAMLPartnerEntry;
import com.bea.common.security.saml.registry.SAMLPartnerRegHelper;

import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.ProviderMBean;
import weblogic.management.security.authentication.IdentityAsserterImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLAssertingParty;

public class SAMLIdentityAsserterV2Impl extends IdentityAsserterImpl 
{
    /**
     * logDebug writes nothing while this is null.
     */
    private LoggerSpi   LOGGER              = null;
    /**
     * The services object the registries below were built from; init compares it by reference with
     * the helper's current one to detect a replacement.
     */
    private ExtendedSecurityServices       services = null;
    /**
     * Set true at the end of init and cleared only when the services object changes, so the next
     * call rebuilds all three objects.
     */
    private boolean                        initialized = false;
    /**
     * Drives cursor listings and import/export across both registries.
     */
    private SAMLPartnerRegHelper           helper = null;
    private SAMLAssertingPartyRegistry     partnerReg = null;
    private SAMLCertRegLDAPDelegate        certReg = null;

    /**
     * Logs the class-qualified method name, only when a logger exists and debug output is enabled.
     */
    private void logDebug(String method)
    {
        if( LOGGER != null && LOGGER.isDebugEnabled() )
            LOGGER.debug("SAMLIdentityAsserterV2Impl." + method + "()");
    }

    public SAMLIdentityAsserterV2Impl(ModelMBean base) throws MBeanException 
    {
        super(base);
    }

    /**
     * Synchronized on this instance, so two operations arriving together cannot both rebuild the
     * registries at once. Once initialized, later calls return early unless the services object
     * has been swapped.
     */
    private synchronized void init() throws MBeanException
    {
        // getInstance hands back the same cached helper for the same provider, so the services
        // object seen here is shared with every other user of that provider.
        SAMLSecurityServiceHelper securityServiceHelper =
            SAMLSecurityServiceHelper.getInstance( (ProviderMBean) getProxy() );

        ExtendedSecurityServices stored = 
            securityServiceHelper.getExtendedSecurityServices();

        // if the service has changed, force re-initialization
        if(initialized && services != null &&
           services != stored) {
            initialized = false;
        }

        // A null previous services value never triggers the reset above; the check is identity,
        // not equals.
        if(initialized) return;

        logDebug("init");
        
        // Recorded so that the identity check above can recognise a later replacement.
        services = stored;
        partnerReg = new SAMLAssertingPartyRegistry
            ( ((ProviderMBean) getProxy()),
              securityServiceHelper.getExtendedSecurityServices() );

        certReg = new SAMLCertRegLDAPDelegate
            ( ((ProviderMBean) getProxy()),
              securityServiceHelper.getExtendedSecurityServices() );

        // Built after partnerReg because it takes the registry name from it.
        helper = new SAMLPartnerRegHelper
            ( securityServiceHelper.getLogger("SecuritySAMLLib"),
              partnerReg.getRegistryName(),
              securityServiceHelper.getExtendedSecurityServices() );

        // Set only after all three objects exist; if a constructor throws, the flag stays false
        // and the next call tries again.
        initialized = true;
    }

    /**
     * Returns a cursor string over partners whose IDs match the wildcard, for use with
     * haveCurrent, getCurrentName, advance and close.
     */
    public String listAssertingParties(String partnerIdWildcard, int maxToReturn)
        throws MBeanException, InvalidParameterException, InvalidCursorException
    {
        init();
        logDebug("listAssertingParties");
        return helper.listBegin(partnerReg, partnerIdWildcard, maxToReturn);
    }

    /**
     * Same cursor protocol as listAssertingParties, but over certificate aliases.
     */
    public String listCertificates(String aliasWildcard, int maxToReturn)
        throws MBeanException, InvalidParameterException, InvalidCursorException
    {
        init();
        logDebug("listCertificates");
        return helper.listBegin(certReg, aliasWildcard, maxToReturn);
    }

    /**
     * The cursor methods pass only the cursor string, so the helper alone decides which registry
     * it belongs to.
     */
    public boolean haveCurrent(String cursor) 
        throws MBeanException, InvalidCursorException
    {
        init();
        logDebug("haveCurrent");
        return helper.listHaveCurrent(cursor);
    }

    public String getCurrentName(String cursor)
        throws MBeanException, InvalidCursorException
    {
        init();
        logDebug("getCurrentName");
        return helper.listGetCurrentName(cursor);
    }

    public void advance(String cursor)
        throws MBeanException, InvalidCursorException
    {
        init();
        logDebug("advance");
        helper.listAdvance(cursor);
    }

    /**
     * Releases the cursor in the helper; a cursor not closed this way stays with the helper.
     */
    public void close(String cursor)
        throws MBeanException, InvalidCursorException
    {
        init();
        logDebug("close");
        helper.listClose(cursor);
    }

    public boolean assertingPartyExists(String partnerId) 
        throws MBeanException, InvalidParameterException, NotFoundException
    {
        init();
        logDebug("relyingPartyExists");
        return partnerReg.partnerExists(partnerId);
    }

    public SAMLAssertingParty getAssertingParty(String partnerId) 
        throws MBeanException, InvalidParameterException, NotFoundException
    {
        init();
        logDebug("getAssertingParty");
        return partnerReg.getAssertingParty(partnerId);
    }

    /**
     * Only an enabled partner has its aliases checked, so a disabled one may be stored with
     * aliases that are not registered. A null partner skips the check and is passed on as null.
     */
    public void addAssertingParty(SAMLAssertingParty partner) 
        throws MBeanException, InvalidParameterException, 
        AlreadyExistsException, CreateException
    {
        init();
        logDebug("addAssertingParty");

        if(partner != null && partner.isEnabled()) {
            validateCertAlias(partner.getAssertionSigningCertAlias());
            validateCertAlias(partner.getProtocolSigningCertAlias());
        }

        // The cast means the partner object must also be a SAMLPartnerEntry, or a
        // ClassCastException is thrown before anything is stored.
        partnerReg.addPartner((SAMLPartnerEntry) partner);
    }

    /**
     * Uses the same alias rule as addAssertingParty before handing the entry to the registry.
     */
    public void updateAssertingParty(SAMLAssertingParty partner) 
        throws MBeanException, InvalidParameterException, NotFoundException
    {
        init();
        logDebug("updateAssertingParty");

        if(partner != null && partner.isEnabled()) {
            validateCertAlias(partner.getAssertionSigningCertAlias());
            validateCertAlias(partner.getProtocolSigningCertAlias());
        }

        partnerReg.updatePartner((SAMLPartnerEntry) partner);
    }

    public void removeAssertingParty(String partnerId) 
        throws MBeanException, InvalidParameterException, NotFoundException
    {
        init();
        logDebug("removeAssertingParty");
        partnerReg.removePartner(partnerId);
    }

    /**
     * Returns a blank partner from the registry for the caller to fill in before
     * addAssertingParty.
     */
    public SAMLAssertingParty newAssertingParty() throws MBeanException
    {
        init();
        logDebug("newAssertingParty");
        return (SAMLAssertingParty) partnerReg.newPartnerInstance();
    }

    public void registerCertificate(String alias, String certificateFile)
        throws MBeanException, AlreadyExistsException, InvalidParameterException
    {
        init();
        logDebug("registerCertificate");
        certReg.registerCertificate(alias, certificateFile);
    }
    
    public void unregisterCertificate(String alias)
        throws MBeanException, NotFoundException, InvalidParameterException
    {
        init();
        logDebug("unregisterCertificate");
        certReg.unregisterCertificate(alias);
    }

    /**
     * Also called by validateCertAlias, which turns a missing alias into
     * InvalidParameterException.
     */
    public X509Certificate getCertificate(String alias)
        throws MBeanException, NotFoundException, InvalidParameterException
    {
        init();
        logDebug("getCertificate");
        return certReg.getCertificateFromAlias(alias);
    }

    public boolean certificateExists(String alias)
        throws MBeanException, InvalidParameterException
    {
        init();
        logDebug("certificateExists");
        return certReg.aliasExists(alias);
    }

    public void copyToPEM(String alias, String certificateFile) 
        throws MBeanException, NotFoundException, InvalidParameterException 
    {
        init();
        logDebug("copyToPEM");
        certReg.copyToPEM(alias, certificateFile);
    }

    public void copyToDER(String alias, String certificateFile) 
        throws MBeanException, NotFoundException, InvalidParameterException
    {
        init();
        logDebug("copyToDER");
        certReg.copyToDER(alias, certificateFile);
    }

    /**
     * Imports into both registries in one call; the helper interprets format, file and
     * constraints.
     */
    public void importData(String format, String filename, Properties constraints) 
        throws MBeanException, InvalidParameterException, 
        ErrorCollectionException 
    {
        init();
        logDebug("importData");
        helper.importData(certReg, partnerReg, format, filename, constraints);
    }

    public void exportData(String format, String filename, Properties constraints) 
        throws MBeanException, InvalidParameterException, 
        ErrorCollectionException 
    {
        init();
        logDebug("exportData");
        helper.exportData(certReg, partnerReg, format, filename, constraints);
    }
    
    /**
     * Null or empty aliases pass without a lookup. Otherwise the alias must resolve: a
     * NotFoundException or a null certificate both become InvalidParameterException carrying the
     * alias-not-found message. Going through getCertificate also runs init again, which returns at
     * once when nothing has changed.
     */
    private void validateCertAlias(String alias) 
        throws MBeanException, InvalidParameterException
    {
        if(alias != null && alias.length() != 0) {
            X509Certificate cert = null;
            try {
                cert = getCertificate(alias);
            } catch(NotFoundException nfe) {
                cert = null;
            }
            if(cert == null) {
                throw new InvalidParameterException
                    ( SecurityLogger.getCertificateAliasNotFound(alias) );
            }
        }
    }
    
}
