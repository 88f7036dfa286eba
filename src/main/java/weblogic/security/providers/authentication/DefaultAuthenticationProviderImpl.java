/*
 * Authentication provider backed by the embedded LDAP store. initialize reads the configuration
 * bean, registers password validation, loads the LDIF template and builds the LDAP delegate that
 * all later work goes through. Both configuration methods put that delegate, flags and
 * identity-domain settings into an options map for the same login module class. Each also records
 * whether ordinary login or assertion was asked for last, so logging picks the matching logger.
 * The WS digest methods read a user's password through the delegate as the kernel identity and
 * derive bytes from it, a bean listener keeps the identity domain in step with configuration
 * changes, and shutdown unregisters listeners and closes the delegate.
 */
package weblogic.security.providers.authentication;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.service.PasswordValidationService;
import com.bea.security.utils.wss.PasswordDigestUtils;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.providers.utils.Utils;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.DigestNotAvailableException;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.WSPasswordDigest;
import weblogic.security.utils.PartitionUtils;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.utils.LocatorUtilities;

public class DefaultAuthenticationProviderImpl implements AuthenticationProvider, WSPasswordDigest {

	/**
	 * Copied from the bean in initialize and passed to the login module as the string "true" or
	 * "false".
	 */
	private boolean propagateCauseForLoginException = false;
	LoggerSpi logATN = null;
	LoggerSpi logIA = null;
	
	EmbeddedLDAPAtnDelegate delegate;
	AuthenticationSecurityHelper securityHelper;

	/**
	 * REQUIRED only until initialize maps the bean's configured control flag.
	 */
	private AppConfigurationEntry.LoginModuleControlFlag loginControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;

	/**
	 * Kernel identity obtained once when the class loads; used as the caller when reading
	 * passwords for digests.
	 */
	private static final AuthenticatedSubject kernelId = AccessController
			.doPrivileged(PrivilegedActions.getKernelIdentityAction());

	//
	// True if getAssertionModuleConfiguration is called, false otherwise
	//
	private boolean isIdentityAssertion = false;
	/**
	 * Seeded from the bean in initialize and replaced by the bean listener; read again each time a
	 * configuration map is built, so later logins see the new value.
	 */
	private String identityDomain;
	
	void setIdentityDomain(String identityDomain) {
		this.identityDomain = identityDomain;
	}
	
	private DefaultAuthenticatorMBean atnMBean = null;
	private ArrayList<BeanUpdateListener> beanListeners = null;

	//
	// Initialize the Provider i.e. read the Atn Mbean values and these will be
	// set to the LoginModule and Provider on subsequent invocations
	//
	public void initialize(ProviderMBean mBean, SecurityServices securityServices) {
		// The cast assumes the framework passes extended services; a plain SecurityServices fails
		// here with ClassCastException.
		ExtendedSecurityServices extendedSecurityServices = (ExtendedSecurityServices) securityServices;
		atnMBean = (DefaultAuthenticatorMBean) mBean;

		securityHelper = AuthenticationSecurityHelper.getInstance(atnMBean);
		securityHelper.setExtendedSecurityServices(extendedSecurityServices);
		// shutdown iterates this list to unregister listeners; listeners reach it through
		// addBeanUpdateListenerToHolder on the helper.
		beanListeners = securityHelper.createBeanUpdateListenerHolder();

		logATN = securityHelper.getATNServiceLogger();
		logIA = securityHelper.getIAServiceLogger();
		
		String domainName = securityHelper.getDomainName();
		RealmMBean realmMBean = atnMBean.getRealm();
		try {
			// A failure here aborts initialization with the cause's message, before any delegate
			// or listener is created.
			PasswordValidationService serivce = Utils.getPasswordValidationService(securityServices);
			securityHelper.registerPasswordValidationService(serivce);

		} catch (ServiceInitializationException e) {
			String errorMessage = "Password validation service initialization failed: "+e.getMessage();
			if(logATN != null && logATN.isDebugEnabled()) {
	  			logATN.debug(errorMessage);
			}
			throw new ProviderInitializationException(errorMessage);
		}

		String realmName = realmMBean.getName();
		if (logATN.isDebugEnabled()) { logATN.debug("Default Authentication loading LDIF template"); }
		
		ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
		providerUtils.loadLDIFAuthenticatorTemplate(domainName, realmMBean);

		//
		// The control flag
		//
		loginControlFlag = providerUtils.getLoginModuleControlFlag(atnMBean.getControlFlag());

		//
		// store the PropagateCauseForLoginException information from
		// the ConfigurationMBean
		//
		propagateCauseForLoginException = atnMBean.getPropagateCauseForLoginException();
		
		//
		// store the Identity information from the ConfigurationMBean
		//
		
		identityDomain = atnMBean.getIdentityDomain();
		
		// The last argument is false here, while DefaultAuthenticatorImpl passes true for it on
		// the admin server; the bean fills both of the first two parameters.
		delegate = new EmbeddedLDAPAtnDelegate(atnMBean, atnMBean, realmName, domainName, false);

		if (atnMBean.isPasswordDigestEnabled()) {

			// Done only when password digests are enabled, and applied to the embedded LDAP
			// instance returned by getEmbeddedLDAP rather than to this provider.
			EmbeddedLDAP.getEmbeddedLDAP().setPasswords2WayEncrypted();
		}

		// Now Add a BeanUpdateListener
		BeanUpdateListener beanListener = createBeanUpdateListener();
		// Registered on the bean and also recorded in the helper's holder, so shutdown can remove
		// it again.
		atnMBean.addBeanUpdateListener(beanListener);
		securityHelper.addBeanUpdateListenerToHolder(beanListener);
		if (logATN.isDebugEnabled()) {
			logATN.debug("Initialized Default authentication, realm = " + realmName + ", domain = " + domainName);
		}
	}

	//
	// get the description of the provider
	//
	public String getDescription() {
		return "Weblogic Default Authentication provider, version 1.0";
	}

	public void shutdown() {
		if (logATN.isDebugEnabled()) {
			logATN.debug("Shutting down Default Authentication");
		}
		// Each recorded listener is removed from the bean and the list cleared, so a second pass
		// finds nothing to remove.
		if(atnMBean != null) {
			if(beanListeners != null && !beanListeners.isEmpty()) {
				for(BeanUpdateListener listener : beanListeners) {
					atnMBean.removeBeanUpdateListener(listener);
				}
				beanListeners.clear();
			}
		}
		if (delegate != null) {
			delegate.close();
		}
		// The helper is released last, after listeners and delegate are gone.
		securityHelper.releaseMe();
		securityHelper = null;
	}

	public AppConfigurationEntry getLoginModuleConfiguration() {
		HashMap optionsMap = new HashMap();
		// The delegate reaches the login module through the options map, keyed by the
		// LDAPAtnDelegate class name.
		optionsMap.put(LDAPAtnDelegate.class.getName(), delegate);
		if (logATN.isDebugEnabled()) {
			optionsMap.put("debug", "true");
		}
		// Marks the latest request as ordinary login; getPrincipalValidator and the bean listener
		// read this flag to choose logATN or logIA.
		isIdentityAssertion = false;
		optionsMap.put("PropagateCauseForLoginException", propagateCauseForLoginException ? "true" : "false");

		//
		// Set the domain.
		//
		optionsMap.put("IdentityDomain", identityDomain);
		// put identityDomains in map only in multi domain env.
		if (atnMBean != null && atnMBean.getIdentityDomains() != null && atnMBean.getIdentityDomains().length > 0) {
			// IdentityDomains is added only if the bean lists at least one domain and either the
			// current call has an identity domain or an administrative identity domain is
			// configured. For example, with domains configured but neither condition true, only
			// the single IdentityDomain entry is sent.
			if ((PartitionUtils.getCurrentIdentityDomain() != null || isNonNullAdminIdentityDomain())) {
				optionsMap.put("IdentityDomains", atnMBean.getIdentityDomains());
			}
		}
		//
		// Set the support nameCallback feature
		//
		optionsMap.put("NameCallbackAllowed", atnMBean.isNameCallbackAllowed() ? "true" : "false");

		// Both configuration methods name the same login module class and control flag, and only
		// the options map differs.
		return new AppConfigurationEntry("weblogic.security.providers.authentication.LDAPAtnLoginModuleImpl", loginControlFlag, optionsMap);
	}

	public AppConfigurationEntry getAssertionModuleConfiguration() {
		HashMap optionsMap = new HashMap();
		optionsMap.put(LDAPAtnDelegate.class.getName(), delegate);
		// Unlike the login configuration, no PropagateCauseForLoginException or
		// NameCallbackAllowed option is set, and debug follows logIA.
		optionsMap.put("IdentityAssertion", "true");
		//
		// Set the domain.
		//
		optionsMap.put("IdentityDomain", identityDomain);

		// put identityDomains in map only in multi domain env.
		if (atnMBean != null && atnMBean.getIdentityDomains() != null && atnMBean.getIdentityDomains().length > 0) {
			if ((PartitionUtils.getCurrentIdentityDomain() != null || isNonNullAdminIdentityDomain())) {
				optionsMap.put("IdentityDomains", atnMBean.getIdentityDomains());
			}
		}
		
		isIdentityAssertion = true;
		if (logIA.isDebugEnabled()) {
			optionsMap.put("debug", "true");
		}
		return new AppConfigurationEntry("weblogic.security.providers.authentication.LDAPAtnLoginModuleImpl", loginControlFlag, optionsMap);
	}

	//
	// get the PrincipalValidator associated with this Authentication provider
	// if any, else null
	//
	public PrincipalValidator getPrincipalValidator() {
		// Uses the logger of whichever configuration method ran most recently, and logATN before
		// either has run.
		LoggerSpi log = isIdentityAssertion ? logIA : logATN;
		if ((log != null) && (log.isDebugEnabled())) {
			log.debug("Creating principal validator");
		}
		return securityHelper.getPrincipalValidator();
	}

	//
	// get the IdentityAsserter associated with this Authentication provider
	// if any, else null
	//
	public IdentityAsserter getIdentityAsserter() {
		return null;
	}

	//
	// getPasswordDigest method of WSPasswordDigest interface
	//
	public byte[] getPasswordDigest(String username, byte[] nonce, String created) throws DigestNotAvailableException {
		try {
			// The lookup runs as the kernel identity. A null password becomes
			// DigestNotAvailableException, which the catch below rethrows with the same message.
			String password = delegate.getPasswordForUser(kernelId, username);
			if (password == null) {
				if ((logATN != null) && logATN.isDebugEnabled()) {
					logATN.debug("Password returned from def atn is null.");
				}
				throw new DigestNotAvailableException(SecurityLogger.getUnableToGetDigest(username));
			}
			// The password is encoded as UTF-8 bytes before being digested with the caller's nonce
			// and created value.
			byte[] pwdDigest = PasswordDigestUtils.getPasswordDigest(nonce, created, password.getBytes("UTF-8"));
			return pwdDigest;
		} catch (Exception e) {
			if ((logATN != null) && logATN.isDebugEnabled()) {
				SecurityLogger.logStackTrace(logATN, e);
			}
			// Every failure, including a null password, surfaces as DigestNotAvailableException
			// carrying only the message, and the stack trace is logged only when debug is on.
			throw new DigestNotAvailableException(e.getMessage());
		}

	}
	
	//
	// getDerivedKey method of WSPasswordDigest interface
	//
	@Override
	public byte[] getDerivedKey(String username, byte[] salt, int iteration) throws DigestNotAvailableException {
		try {
			String password = delegate.getPasswordForUser(kernelId, username);
			if (password == null) {
				if ((logATN != null) && logATN.isDebugEnabled()) {
					logATN.debug("Password returned from def atn is null.");
				}
				throw new DigestNotAvailableException(SecurityLogger.getUnableToGetDigest(username));
			}
			// Same password lookup as getPasswordDigest; the UTF-8 password bytes, the salt and
			// the iteration count go to getDerivedKey.
			return PasswordDigestUtils.getDerivedKey(salt, iteration, password.getBytes("UTF-8"));
		} catch (Exception e) {
			if ((logATN != null) && logATN.isDebugEnabled()) {
				SecurityLogger.logStackTrace(logATN, e);
			}
			throw new DigestNotAvailableException(e.getMessage());
		}
	}

	private boolean isNonNullAdminIdentityDomain() {
		RealmMBean realm = atnMBean.getRealm();
		// Assumes the realm's parent bean is the security configuration; the administrative domain
		// counts only when it is non-null and non-empty.
		SecurityConfigurationMBean secCfg = (SecurityConfigurationMBean) realm
				.getParentBean();

		//
		// True if an administrative identity domain is configured
		//
		if (secCfg.getAdministrativeIdentityDomain() != null && !secCfg.getAdministrativeIdentityDomain().isEmpty()) {
			return true;
		}
		return false;
	}

	private BeanUpdateListener createBeanUpdateListener() {
		return new BeanUpdateListener() {
			// No checks are made before activation, and rollback has nothing to undo.
			@Override
			public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {
			}

			@Override
			public void activateUpdate(BeanUpdateEvent event) {
				LoggerSpi log = isIdentityAssertion ? logIA : logATN;
				// Only an IdentityDomain change is applied, with the new value read back from the
				// source bean rather than from the event; other properties in the update list are
				// ignored.
				if (event.getSourceBean() instanceof DefaultAuthenticatorMBean) {
					
					DefaultAuthenticatorMBean mBean = (DefaultAuthenticatorMBean) event.getSourceBean();
					BeanUpdateEvent.PropertyUpdate[] propertyUpdates = event.getUpdateList();
					for (BeanUpdateEvent.PropertyUpdate update : propertyUpdates) {
						String propName = update.getPropertyName();
						// The property name is matched case-insensitively.
						if (propName.equalsIgnoreCase("IdentityDomain")) {
							String newIdentityDomain = mBean.getIdentityDomain();
							setIdentityDomain(newIdentityDomain);
							if (log.isDebugEnabled()) {
								log.debug("IdentityDomain updated to: " + newIdentityDomain);
							}
						}
					}
				}
			}

			@Override
			public void rollbackUpdate(BeanUpdateEvent event) {
			}
		};
	}
}
