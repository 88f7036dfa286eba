/*
 * Configures the version 2 SAML identity asserter from its MBean. On first initialization it sets
 * up the XML parser pool, builds the asserting-party config manager, the trust manager and the
 * assertion validator, installs a servlet authentication filter for the realm, and imports the
 * SAML LDIFT data into the store. Both initialization and later updates then apply the name-mapper
 * class to the config manager; updates also pick up a changed identity domain. Most runtime fields
 * (configManager, trustManager, samlAssert, isInitted and others) come from the base class, and
 * updateConfigSettings reads identMBean throughout, so setMBean must supply it first.
 * prepareBeanUpdate checks a proposed name-mapper class before the change is accepted.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.saml.manager.SAMLAPConfigManager;
import com.bea.common.security.saml.manager.SAMLTrustManager;
import com.bea.common.security.saml.utils.SAMLUtil;

import javax.servlet.Filter;

import org.opensaml.SAMLServicesHelper;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.spi.ProviderInitializationException;

/**
 * Implements the SAMLIdentityAsserterV2 provider.
 */

public class SAMLIdentityAsserterV2ProviderImpl
    extends SAMLIdentityAsserterProviderBaseImpl
{
    /**
     * Set by setMBean; its cast means any other ProviderMBean type fails there with
     * ClassCastException.
     */
    private SAMLIdentityAsserterV2MBean identMBean = null;
    private static final String [] BASE_SAML_DN_IMPORT =
            new String [] {"SAMLAssertingPartyRegistry", "SAMLCertificateRegistry"};

    /**
     * Also records the realm name, which updateConfigSettings reads again during initialization.
     */
    protected void setMBean(ProviderMBean mbean) {
      identMBean = (SAMLIdentityAsserterV2MBean)mbean;
      realmName = identMBean.getRealm().getName();
    }

    protected ProviderMBean getMBean() {
      return identMBean;
    }

    /**
     * Synchronized so that initialization and a bean update cannot interleave on this provider.
     * With initializing true it builds every runtime object; otherwise it requires an earlier
     * successful initialization and only reapplies the name mapper and identity domain.
     */
    public synchronized void updateConfigSettings(boolean initializing,
                                                  BeanUpdateEvent event)
    {
        logDebug("updateConfigSettings(): " +
                  (initializing ? "initializing" : "updating") + 
                  " config settings");

        dumpConfigSettings();

        if(initializing)
        {
            // Initialize the XML parser pool
            try
            {
                // A negative configured size falls back to 5, while zero passes through unchanged;
                // for example -1 becomes 5 and 0 stays 0.
                int poolsize = identMBean.getMinimumParserPoolSize();
                if(poolsize < 0) {
                    logDebug("updateConfigSettings(): "+
                             "MinimumParserPoolSize too small, setting initial size to 5");
                    poolsize = 5;
                }
                SAMLServicesHelper.initialize(poolsize);
            }
            catch(Exception e)
            {
                // Any failure is logged and rethrown as ProviderInitializationException with the
                // same formatted message, which stops initialization before isInitted is set.
                SecurityLogger.logSAMLProviderInitXMLFail(LOGGER,
                                        "SAMLIdentityAsserterV2", e);
                LoggableMessageSpi spi =
                        SecurityLogger.logSAMLProviderInitXMLFailLoggable(
                                           "SAMLIdentityAsserterV2", e);
                throw new ProviderInitializationException(
                                        spi.getFormattedMessageBody());
            }

            logDebug("updateConfigSettings(): "+
                     "Initialized XML parser pool");

            
            // must be created before SAMLAssert, which is given it
            configManager = SAMLAPConfigManager.getManager
                (identMBean, securityServices);

            logDebug("updateConfigSettings(): "+
                     "Instantiated asserting party config manager");

            // Also handed to SAMLAssert, so it must exist before the validator is built.
            trustManager = SAMLTrustManager.getManager
                (identMBean, securityServices);

            logDebug("updateConfigSettings(): "+
                     "Instantiated trust manager");

            logDebug("updateConfigSettings(): "+
                     "Initialized V2 server config");

            // Needs configManager, trustManager and nameMapperCache to be in place already.
            samlAssert = new SAMLAssert(LOGGER,
                                        false,
                                        configManager, trustManager,
                                        securityServices, nameMapperCache); 

            logDebug("updateConfigSettings(): "+
                     "Instantiated SAML assertion validator");

            // Get realm name for the servlet authentication filter
            RealmMBean realmMBean = identMBean.getRealm();
            realmName = realmMBean.getName();

            // The realm name is set on a single filter, published as the one-element authFilters
            // array.
            SAMLServletAuthenticationFilter tmpFilter = new SAMLServletAuthenticationFilter();
            tmpFilter.setRealmName(realmName);
            authFilters = new Filter[] { tmpFilter };

            // Either of these two import failures is only logged at debug level and does not stop
            // initialization.
            try
            {
               // import the SAML LDIFT data into the store
               bootStrapService.importSAMLDataLDIFT( LOGGER, storeService,
                                             entryConverter, 
                                             "SAMLIdentityAssertor",
                                             domainName, realmName );
            }
            catch ( InvalidParameterException e )
            {
              logDebug("Could not load the SAML LDIFT file "+e.getMessage() );
            }
            catch ( ErrorCollectionException e )
            {
              logDebug("Could not load the SAML LDIFT file "+e.getMessage() );
            }
            
            identityDomain = identMBean.getIdentityDomain();

            // Reached only after every step above succeeded; an earlier exception leaves it false,
            // so later updates are refused below.
            isInitted = true;
        }
 
        // Hit when an update arrives before any successful initialization; the failure is logged
        // and ProviderInitializationException is thrown.
        if(!isInitted)
        {
            SecurityLogger.logSAMLProviderBadUpdate(LOGGER, 
                                            "SAMLIdentityAsserterV2" );
            LoggableMessageSpi spi = 
                    SecurityLogger.logSAMLProviderBadUpdateLoggable(
                                            "SAMLIdentityAsserterV2" );
            throw new ProviderInitializationException(
                                        spi.getFormattedMessageBody());
        }

        // When trimString yields null, the built-in SAMLNameMapperImpl is used instead.
        String nameMapper = 
            SAMLUtil.trimString(identMBean.getNameMapperClassName());
        if(nameMapper == null) {
            nameMapper = 
                "weblogic.security.providers.saml.SAMLNameMapperImpl";
        }

        // Runs on every call, so a changed class name takes effect on updates as well as at
        // startup.
        configManager.setConfig(nameMapper);

        configManager.setRegistryChangeHandler(registryChangeHandler);

        validConfig = true;
        // On updates, only IdentityDomain is read from the proposed bean, which carries the new
        // value; other properties in the update list are ignored by this loop.
        if(!initializing && event != null) {
            BeanUpdateEvent.PropertyUpdate[] updates = event.getUpdateList();
            if( event.getProposedBean()
                instanceof SAMLIdentityAsserterV2MBean) {

                SAMLIdentityAsserterV2MBean mBean =
                    (SAMLIdentityAsserterV2MBean) event.getProposedBean();

                for(int i = 0; i < updates.length; i++) {
                    BeanUpdateEvent.PropertyUpdate update = updates[i];
                    String propertyName = update.getPropertyName();

                    // The property name is matched without regard to case.
                    if(propertyName.equalsIgnoreCase("IdentityDomain")) {
                        identityDomain = mBean.getIdentityDomain();
                        logDebug("updated identity domain: '" +
                                 identityDomain + "'");
                    }
                }
            }
        }
        logDebug("updateConfigSettings(): "+
                 "Configuration is valid, changes committed");
    }

    /**
     * Returns at once unless debug logging is on, so the MBean getters run only when output will
     * be written. During initialization the identity domain printed is the field's value from
     * before it is read from the MBean.
     */
    private void dumpConfigSettings() {
        if(!LOGGER.isDebugEnabled()) return;

        logDebug("MinimumParserPoolSize: " +
                  identMBean.getMinimumParserPoolSize());

        // Prints one line per cleaned-up type, or a single line saying (null) or (zero-length)
        // when there is none.
        String [] tmp = SAMLUtil.cleanupStringArray(identMBean.getSupportedTypes());
        if(tmp != null && tmp.length > 0) {
            for(int i = 0; i < tmp.length; i++) {
                logDebug("SupportedType[" + i + "]: '" + tmp[i] + "'");
            }
        }
        else {
            logDebug("SupportedTypes: " + (tmp == null ? "(null)" : "(zero-length)"));
        }
        
        logDebug("Base64DecodingRequired: '" +
                               identMBean.getBase64DecodingRequired() + "'");
        logDebug("NameMapperClassName: '" + 
                               identMBean.getNameMapperClassName() + "'");
        logDebug("Identity Domain: '" + identityDomain + "'");
    }

    /**
     * Runs the base checks first, then rejects the update if the proposed name-mapper class fails
     * isNameMapperConfigOk. Assumes the proposed bean is a SAMLIdentityAsserterV2MBean.
     */
    public void prepareBeanUpdate(BeanUpdateEvent event)
                                   throws BeanUpdateRejectedException 
    {
      super.prepareBeanUpdate( event );
      logDebug("SAMLIdentityAsserterV2ProviderImpl.prepareBeanUpdate() called.");
      String nameMapper = ((SAMLIdentityAsserterV2MBean)event.getProposedBean()).getNameMapperClassName();
      if (!isNameMapperConfigOk(nameMapper)) {
        throw new BeanUpdateRejectedException(ProvidersLogger.getSAMLInvalidNameMapperClassName(nameMapper));
      }
    }

    /**
     * A null or empty name is accepted, since updateConfigSettings then falls back to the default
     * mapper. Otherwise Class.forName must load the class and it must be assignable to
     * SAMLIdentityAssertionNameMapper; a class implementing only SAMLCredentialNameMapper, for
     * example, returns false.
     */
    private boolean isNameMapperConfigOk(String clazzName) {
      if (clazzName == null || clazzName.equals("") ) return true;
      try {
        Class c = Class.forName(clazzName);
        
        if (SAMLIdentityAssertionNameMapper.class.isAssignableFrom(c))
          return true;
        else {
         logDebug("NameMapper class not implement SAMLIdentityAssertionNameMapper");
         return false;
        }
      } catch (ClassNotFoundException e) {
         logDebug("Configured NameMapper class: "+clazzName+" can not be found in classpath");
         return false;
      }
    }

}
