/*
 * Backs the V2 SAML credential mapper's management operations: relying-party entries, registered
 * certificates, cursor listing, and import and export. init() builds a relying-party registry, a
 * certificate store and a helper from the extended security services that
 * SAMLSecurityServiceHelper holds for this bean. It rebuilds them when a different services
 * instance appears. The helper runs list cursors and import or export over both stores, while
 * entry and certificate calls go straight to partnerReg or certReg. The cached fields are written
 * only inside the synchronized init().
 */
package weblogic.security.providers.saml;

import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.saml.registry.SAMLCertRegLDAPDelegate;
import com.bea.common.security.saml.registry.SAMLPartnerEntry;
import com.bea.common.security.saml.registry.SAMLPartnerRegHelper;
import com.bea.common.security.saml.registry.SAMLRelyingPartyRegistry;

import weblogic.management.security.ProviderMBean;
import weblogic.management.security.credentials.CredentialMapperImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLRelyingParty;

/**
 * MBean operations of the V2 credential mapper's relying party and certificate registries. Every
 * public method builds the registries on first use (again when the provider's services changed).
 */
public class SAMLCredentialMapperV2Impl extends CredentialMapperImpl {
    /**
     * Stays null until init() first runs, which is why logDebug checks for null.
     */
    private LoggerSpi LOGGER = null;
    private ExtendedSecurityServices services = null;
    /**
     * Becomes true only after all three objects are built for services; init() clears it when the
     * services instance changes.
     */
    private boolean initialized = false;
    private SAMLPartnerRegHelper helper = null;
    private SAMLRelyingPartyRegistry partnerReg = null;
    private SAMLCertRegLDAPDelegate certReg = null;

    public SAMLCredentialMapperV2Impl(ModelMBean base) throws MBeanException {
        super(base);
    }

    private void logDebug(String method) {
        if (LOGGER != null && LOGGER.isDebugEnabled()) {
            LOGGER.debug("SAMLCredentialMapperV2Impl." + method + "()");
        }
    }

    /**
     * Synchronized so concurrent calls don't interleave the check with the assignment of the six
     * fields.
     */
    private synchronized void init() throws MBeanException {
        SAMLSecurityServiceHelper securityServiceHelper = SAMLSecurityServiceHelper.getInstance((ProviderMBean) getProxy());
        ExtendedSecurityServices stored = securityServiceHelper.getExtendedSecurityServices();
        // Compares by identity: only a different instance triggers a rebuild. For example, with
        // registries built on services A, a call that finds B builds all three again on B.
        if (initialized && services != null && services != stored) {
            initialized = false;
        }
        if (initialized) {
            return;
        }
        services = stored;
        // This class logs under SecuritySAMLCredMap, and the helper gets the separate
        // SecuritySAMLLib logger.
        LOGGER = securityServiceHelper.getLogger("SecuritySAMLCredMap");
        logDebug("init");
        partnerReg = new SAMLRelyingPartyRegistry((ProviderMBean) getProxy(), stored);
        certReg = new SAMLCertRegLDAPDelegate((ProviderMBean) getProxy(), stored);
        // The helper is bound to the partner registry's name, so partnerReg must be built first.
        helper = new SAMLPartnerRegHelper(securityServiceHelper.getLogger("SecuritySAMLLib"),
                partnerReg.getRegistryName(), stored);
        // Set last, so if a constructor above throws, initialized stays false and the next call
        // tries again.
        initialized = true;
    }

    public String listRelyingParties(String partnerIdWildcard, int maxToReturn)
            throws MBeanException, InvalidParameterException, InvalidCursorException {
        init();
        logDebug("listRelyingParties");
        // The helper opens the listing over partnerReg. The cursor methods below pass their cursor
        // string to the same helper, whichever store the listing was opened on.
        return helper.listBegin(partnerReg, partnerIdWildcard, maxToReturn);
    }

    public String listCertificates(String aliasWildcard, int maxToReturn)
            throws MBeanException, InvalidParameterException, InvalidCursorException {
        init();
        logDebug("listCertificates");
        // Same helper listing, opened over the certificate store.
        return helper.listBegin(certReg, aliasWildcard, maxToReturn);
    }

    public boolean haveCurrent(String cursor) throws MBeanException, InvalidCursorException {
        init();
        return helper.listHaveCurrent(cursor);
    }

    public String getCurrentName(String cursor) throws MBeanException, InvalidCursorException {
        init();
        return helper.listGetCurrentName(cursor);
    }

    public void advance(String cursor) throws MBeanException, InvalidCursorException {
        init();
        helper.listAdvance(cursor);
    }

    public void close(String cursor) throws MBeanException, InvalidCursorException {
        init();
        helper.listClose(cursor);
    }

    public boolean relyingPartyExists(String partnerId)
            throws MBeanException, InvalidParameterException, NotFoundException {
        init();
        logDebug("relyingPartyExists");
        return partnerReg.partnerExists(partnerId);
    }

    public SAMLRelyingParty getRelyingParty(String partnerId)
            throws MBeanException, InvalidParameterException, NotFoundException {
        init();
        logDebug("getRelyingParty");
        return partnerReg.getRelyingParty(partnerId);
    }

    public void addRelyingParty(SAMLRelyingParty partner)
            throws MBeanException, InvalidParameterException, AlreadyExistsException, CreateException {
        init();
        logDebug("addRelyingParty");
        // The relying party must also be a SAMLPartnerEntry or the cast throws ClassCastException.
        // Instances from newRelyingParty come from the registry's newPartnerInstance.
        partnerReg.addPartner((SAMLPartnerEntry) partner);
    }

    public void updateRelyingParty(SAMLRelyingParty partner)
            throws MBeanException, InvalidParameterException, NotFoundException {
        init();
        logDebug("updateRelyingParty");
        // Same cast requirement as addRelyingParty.
        partnerReg.updatePartner((SAMLPartnerEntry) partner);
    }

    public void removeRelyingParty(String partnerId) throws MBeanException, InvalidParameterException, NotFoundException {
        init();
        logDebug("removeRelyingParty");
        partnerReg.removePartner(partnerId);
    }

    public SAMLRelyingParty newRelyingParty() throws MBeanException {
        init();
        logDebug("newRelyingParty");
        // Casts the registry's fresh entry to SAMLRelyingParty so that callers can fill it and
        // pass it to addRelyingParty.
        return (SAMLRelyingParty) partnerReg.newPartnerInstance();
    }

    public void registerCertificate(String alias, String certificateFile)
            throws MBeanException, AlreadyExistsException, InvalidParameterException {
        init();
        // Certificate operations go straight to certReg and, unlike the partner operations, log
        // nothing.
        certReg.registerCertificate(alias, certificateFile);
    }

    public void unregisterCertificate(String alias) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        certReg.unregisterCertificate(alias);
    }

    public X509Certificate getCertificate(String alias) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        // The store's lookup method is getCertificateFromAlias; certificateExists below maps to
        // its aliasExists.
        return certReg.getCertificateFromAlias(alias);
    }

    public boolean certificateExists(String alias) throws MBeanException, InvalidParameterException {
        init();
        return certReg.aliasExists(alias);
    }

    public void copyToPEM(String alias, String certificateFile)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        certReg.copyToPEM(alias, certificateFile);
    }

    public void copyToDER(String alias, String certificateFile)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        certReg.copyToDER(alias, certificateFile);
    }

    public void importData(String format, String filename, Properties constraints)
            throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        // The helper receives both stores, so one import call can cover certificates and relying
        // parties; exportData does the same.
        helper.importData(certReg, partnerReg, format, filename, constraints);
    }

    public void exportData(String format, String filename, Properties constraints)
            throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        helper.exportData(certReg, partnerReg, format, filename, constraints);
    }
}
