/*
 * Supplies the JAAS login configuration for SAML identity assertion: it returns no standard login
 * module, only an assertion login module entry whose options carry the identity-assertion flag, a
 * logger and the current identity domain. initialize must run first, because it reads the initial
 * identity domain from the configuration bean, registers an update listener and obtains the logger
 * that getAssertionModuleConfiguration dereferences. The listener overwrites identityDomain when
 * an IdentityDomain property update is activated, so configurations built later carry the new
 * value. shutdown removes the listener again.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.SecurityServices;

/**
 * This implementation of the AuthenticationProviderV2 interface
 * supplies the login module configuration for SAML identity assertion.
 * 
 */
public class SAMLAuthenticationProviderImpl implements AuthenticationProviderV2 {

    /**
     * This is the LoginModuleControlFlag used on the assertion
     * login configuration.
     */
    private AppConfigurationEntry.LoginModuleControlFlag loginControlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;

    /**
     * Keys of the identity assertion flag and the LoggerSpi reference in the login module options.
     */
    private final String IDENTITY_ASSERTION = "IdentityAssertion";
    private final String LOGGER_INSTANCE = "loggerspi";
    private LoggerSpi LOGGER = null;

    private String identityDomain;
    
    private SAMLAuthenticatorMBean samlMBean = null;

    private BeanUpdateListener listener = null;

    /**
     * Called from the update listener whenever an IdentityDomain change is activated.
     */
    void setIdentityDomain( String identityDomain ) {
      this.identityDomain=identityDomain;
    }
        
    /**
     * Initialization class to prepare the authenticator for handling requests.
     */
    public void initialize(ProviderMBean mbean, SecurityServices securityServices) {
    	// The cast requires the configured ProviderMBean to be a SAMLAuthenticatorMBean; any other
    	// type throws ClassCastException here.
    	samlMBean= (SAMLAuthenticatorMBean)mbean;
        identityDomain = samlMBean.getIdentityDomain(); //get initial value

	// add BeanUpdateListener for dynamic update
    	listener=createBeanUpdateListener();
    	samlMBean.addBeanUpdateListener(listener);

    	// The securityServices argument must be an ExtendedSecurityServices, and the logger
    	// obtained here must be set before any assertion module configuration is requested.
    	this.LOGGER = ((ExtendedSecurityServices) securityServices)
			.getLogger("SecuritySAMLAtn");
    }

    public String getDescription() {
        return "WebLogic SAML AuthenticationProvider.";
    }

    public void shutdown(){
      // Both checks let shutdown run without failing when initialize never ran or did not finish.
      if(samlMBean != null && listener != null){
	  	samlMBean.removeBeanUpdateListener(listener);
      }
    }


    public AppConfigurationEntry getLoginModuleConfiguration() {
    	//always no standard configuration 
    	return null;
    }

    /**
     * A fresh option map is built on each call, so every entry reflects the identity domain
     * current at that moment rather than the one from initialize.
     */
    public AppConfigurationEntry getAssertionModuleConfiguration() {

	//options containing checks or context information
	HashMap optionsMap = new HashMap();

	optionsMap.put(IDENTITY_ASSERTION, "true" );
	optionsMap.put(LOGGER_INSTANCE, LOGGER);
	optionsMap.put("IdentityDomain", identityDomain );
	// The debug key is added only when debug logging is enabled; otherwise it is absent rather
	// than set to false.
	if( LOGGER.isDebugEnabled())
	    optionsMap.put("debug","true");

	return new AppConfigurationEntry(
	    "weblogic.security.providers.saml.SAMLIALoginModuleImpl",
	    loginControlFlag, optionsMap);
    }

    public PrincipalValidator getPrincipalValidator() {
    	return null;
    }

    public IdentityAsserterV2 getIdentityAsserter() {
    	return null;
    }


    /**
     * Only activation acts on an event; prepare and rollback leave the provider's state untouched.
     */
    private BeanUpdateListener createBeanUpdateListener() {
    		
		BeanUpdateListener listener = new BeanUpdateListener() {

		    public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {
		    	// do nothing
		    }

		    public void activateUpdate(BeanUpdateEvent event) {

				if (event.getSourceBean() instanceof SAMLAuthenticatorMBean) {
				    SAMLAuthenticatorMBean mBean = (SAMLAuthenticatorMBean) event.getSourceBean();
				    // look for a changed value
				    BeanUpdateEvent.PropertyUpdate[] propertyUpdates = event.getUpdateList();
				    
				    for (BeanUpdateEvent.PropertyUpdate update : propertyUpdates) {
				        String propName = update.getPropertyName();
				        // The property name is matched ignoring case, and any other properties
				        // changed in the same event are skipped.
				        if (propName.equalsIgnoreCase("IdentityDomain")) {
				        	String newIdentityDomain = mBean.getIdentityDomain();
				        	setIdentityDomain(newIdentityDomain);
				        	if( LOGGER.isDebugEnabled() )
				        		LOGGER.debug( "IdentityDomain updated to: "+newIdentityDomain);
				        }
				    }
				}
		    }
	
		    public void rollbackUpdate(BeanUpdateEvent event) {
		    	// do nothing
		    }
		};
		
		return listener;
    }
	

}
