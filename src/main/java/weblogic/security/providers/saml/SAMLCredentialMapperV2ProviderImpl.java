/*
 * Configures the SAML 1.1 credential mapper from its SAMLCredentialMapperV2MBean. setMBean must
 * run before updateConfigSettings, which reads the bean. The first call, with initializing true,
 * sets up the parser pool, the relying party and key managers in inherited fields and the LDIFT
 * data. Every call then rebuilds the assertion factory and the credential cache from the current
 * settings. A call with initializing false before a successful first call throws
 * ProviderInitializationException.
 */
package weblogic.security.providers.saml;

import org.opensaml.SAMLServicesHelper;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.saml.manager.SAMLKeyManager;
import com.bea.common.security.saml.manager.SAMLRPConfigManager;
import com.bea.common.security.saml.utils.SAMLUtil;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.providers.saml.cache.SAMLCredentialCache;
import weblogic.security.spi.ProviderInitializationException;

/**
 * The SAML 1.1 credential mapper (version 2): makes assertions for the relying parties of its
 * registry, issued under its IssuerURI and signed with its signing key.
 */
public class SAMLCredentialMapperV2ProviderImpl extends SAMLCredentialMapperProviderBaseImpl {
    /**
     * Null until setMBean runs; getMBean returns it as it stands.
     */
    private SAMLCredentialMapperV2MBean credMBean = null;

    protected void setProviderParams() {
        // Name passed to every SecurityLogger message below.
        providerName = "SAMLCredentialMapperV2";
        providerVersion = "2.0";
    }

    protected ProviderMBean getMBean() {
        return credMBean;
    }

    /** Throws ClassCastException unless the bean is a SAMLCredentialMapperV2MBean. */
    protected void setMBean(ProviderMBean mbean) {
        credMBean = (SAMLCredentialMapperV2MBean) mbean;
    }

    /**
     * The first call sets up the XML parser pool, the relying party and key managers and loads the
     * LDIFT template; every call (re)reads the settings, builds a new assertion factory and cache
     * and then marks the configuration valid. A missing IssuerURI leaves it invalid.
     */
    protected synchronized void updateConfigSettings(boolean initializing) {
        logDebug("updateConfigSettings(): " + (initializing ? "initializing" : "updating"));
        if (initializing) {
            try {
                // Negative means default: -1 gives DEFAULT_MINIMUM_PARSER_POOL_SIZE, while 0 is
                // passed on as 0.
                int poolsize = credMBean.getMinimumParserPoolSize();
                SAMLServicesHelper.initialize(poolsize < 0 ? DEFAULT_MINIMUM_PARSER_POOL_SIZE : poolsize);
            } catch (Exception e) {
                SecurityLogger.logSAMLProviderInitXMLFail(LOGGER, providerName, e);
                LoggableMessageSpi spi = SecurityLogger.logSAMLProviderInitXMLFailLoggable(providerName, e);
                // Thrown before isInitted is set, so a later update call fails as well.
                throw new ProviderInitializationException(spi.getFormattedMessageBody());
            }
            configManager = SAMLRPConfigManager.getManager(credMBean, securityServices);
            keyManager = SAMLKeyManager.getManager(samlKeyService, LOGGER);
            try {
                // A failed template import is logged only at debug level and does not stop
                // initialization.
                bootStrapService.importSAMLDataLDIFT(LOGGER, storeService, entryConverter, "SAMLCredentialMapper",
                        domainName, credMBean.getRealm().getName());
            } catch (InvalidParameterException | ErrorCollectionException e) {
                logDebug("Could not load the SAML LDIFT file " + e.getMessage());
            }
            isInitted = true;
        }
        // Rejects an update that comes before any successful initializing call.
        if (!isInitted) {
            SecurityLogger.logSAMLProviderBadUpdate(LOGGER, providerName);
            LoggableMessageSpi spi = SecurityLogger.logSAMLProviderBadUpdateLoggable(providerName);
            throw new ProviderInitializationException(spi.getFormattedMessageBody());
        }
        // Cleared first, so any exception below leaves the configuration marked invalid until an
        // update completes.
        validConfig = false;
        String issuer = SAMLUtil.trimString(credMBean.getIssuerURI());
        if (issuer == null) {
            // With no value and no context the message reads "Invalid SAML configuration parameter
            // IssuerURI (missing)".
            throw new SAMLInvalidConfigException("IssuerURI", null, null);
        }
        String nameMapper = SAMLUtil.trimString(credMBean.getNameMapperClassName());
        configManager.setConfig(nameMapper == null ? DEFAULT_NAME_MAPPER : nameMapper,
                SAMLUtil.trimString(credMBean.getNameQualifier()), credMBean.getDefaultTimeToLive(),
                credMBean.getDefaultTimeToLiveDelta());
        configManager.setRegistryChangeHandler(registryChangeHandler);
        keyManager.setAssertionSigningKey(SAMLUtil.trimString(credMBean.getSigningKeyAlias()),
                credMBean.getSigningKeyPassPhrase());
        // A new factory on every call, built from the issuer and managers just configured; it
        // replaces the previous one.
        samlFactory = new SAMLCreateAssertion(LOGGER, issuer, configManager, keyManager, securityServices,
                nameMapperCache);
        // A size of 0 or less gives no cache (null). A size of 100 passes 100 and the minimum
        // viable TTL to a new cache.
        credCache = credMBean.getCredCacheSize() > 0
                ? new SAMLCredentialCache(LOGGER, credMBean.getCredCacheSize(), credMBean.getCredCacheMinViableTTL())
                : null;
        // Reached only when every step above returned normally.
        validConfig = true;
        logDebug("updateConfigSettings(): configuration is valid, changes committed");
    }
}
