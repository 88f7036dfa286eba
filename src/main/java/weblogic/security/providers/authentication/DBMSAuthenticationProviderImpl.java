package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.ArrayList;
import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.SecurityServices;

/**
 * <p>
 * Implements the main authentication provider class for
 * the DBMSAuthenticatorProvider providers.
 * </p>
 */
public class DBMSAuthenticationProviderImpl implements AuthenticationProvider {

	// control flag used by Logon module configuration
	private AppConfigurationEntry.LoginModuleControlFlag loginControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;

	// authenticator delegate that will be passed to login module
	protected DBMSAuthenticatorDelegate delegate = null;

	// the config option name for identity assertion
	private final String IDENTITY_ASSERTION = "IdentityAssertion";

	// the config option name for authenticator delegate
	private final String DELEGATE = "weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate";

	// security helper that provides some utility methods
	protected AuthenticationSecurityHelper securityHelper = null;

	// authentication provider logger
	protected LoggerSpi LOGGER = null;

	// identity domain name
	private String identityDomain;

	// authentication provider mbean instance
	protected DBMSAuthenticatorMBean dbmsMBean = null;

	// bean update listener holder that will get cleaned up during shutdown()
	protected ArrayList<BeanUpdateListener> beanListeners = null;

	/**
	 * Set identity domain.
	 */
	void setIdentityDomain(String domain) {

		// This is called from the bean update listener. Configurations built afterwards carry the
		// new value, while entries already returned keep the old one in their own options map.
		this.identityDomain = domain;
	}

	// wrapper function for the logger debug mode checking
	protected final void logDebug(String msg) {
		if (LOGGER != null && LOGGER.isDebugEnabled())
			LOGGER.debug(msg);
	}

	/**
	 * Initializes the authentication provider
	 *
	 * @description Stores the loginControlFlag and the identity domain for
	 *              later assembly of the configuration options, and registers
	 *              a bean update listener on the MBean.
	 *
	 * @param mBean
	 *            MBean attributes for this authentication provider
	 * @param securityServices
	 *            security framework services exposed to the providers
	 */
	public void initialize(ProviderMBean mBean, SecurityServices securityServices) {
		// obtain most recent logging service object that is used throughout the
		// provider
		if (LOGGER == null && securityServices != null && securityServices instanceof ExtendedSecurityServices) {
			// This wiring runs only while LOGGER is still null, so a later initialize keeps the
			// first helper. When securityServices is not ExtendedSecurityServices, securityHelper,
			// beanListeners and LOGGER stay null and debug logging stays silent.
			ExtendedSecurityServices ess = (ExtendedSecurityServices) securityServices;
			securityHelper = AuthenticationSecurityHelper.getInstance(mBean);
			securityHelper.setExtendedSecurityServices(ess);
			beanListeners = securityHelper.createBeanUpdateListenerHolder();
			LOGGER = securityHelper.getATNServiceLogger();
		}

		// mBean must implement DBMSAuthenticatorMBean, or the casts below throw
		// ClassCastException.
		logDebug("Initialize DBMS Authentication Provider");

		// save the flag in order to set it in the configuration
		loginControlFlag = Utils.getLoginModuleControlFlag(((DBMSAuthenticatorMBean) mBean).getControlFlag());

		// get identity domain name
		dbmsMBean = (DBMSAuthenticatorMBean) mBean;
		identityDomain = dbmsMBean.getIdentityDomain();

		// setup bean update listener to get notified when "IdentityDomain" changes
		BeanUpdateListener beanListener = createBeanUpdateListener();
		dbmsMBean.addBeanUpdateListener(beanListener);

		// keep list of bean listeners
		if (securityHelper != null)
			securityHelper.addBeanUpdateListenerToHolder(beanListener);

		logDebug("loginControlFlag = " + loginControlFlag);
		logDebug("Initialize DBMSAuthentication provider succeeded");
	}

	/**
	 * Returns a description of this authentication provider
	 *
	 * @return description of this authentication provider
	 */
	public String getDescription() {
		// The delegate is never assigned in this class. It must be set before this is called, or a
		// NullPointerException follows.
		return delegate.getProviderDescription();
	}

	/**
	 * Shuts down this authentication provider.
	 */
	public void shutdown() {
		logDebug("Shutting down DBMS Authentication Provider");

		// remove bean update listeners
		if (dbmsMBean != null && beanListeners != null && !beanListeners.isEmpty()) {

			// Listeners are removed on every shutdown, even when the realm stays up and the
			// delegate is kept. Clearing the list makes a repeated shutdown skip this loop.
			for (BeanUpdateListener listener : beanListeners)
				dbmsMBean.removeBeanUpdateListener(listener);

			beanListeners.clear();
		}

		// if securityHelper is null that indicates that shutdown() has been called
		// twice, so do nothing
		if (securityHelper == null)
			return;

		// the delegate is only shut down when the realm itself is shutting down
		if (!securityHelper.isRealmShutdown())
			return;

		// do cleanup
		if (delegate != null)
			delegate.shutdown();

		// release the hold on ExtendedSecurityServices
		securityHelper.releaseMe();

		// set securityHelper to null so that if shutdown is called twice,
		// delegate.shutdown will still be called only once
		securityHelper = null;
	}

	/**
	 * Retrieves a login module configuration
	 *
	 * @return entry for configuring a login module
	 */
	public AppConfigurationEntry getLoginModuleConfiguration() {
		// Both entries name the same login module class, and the assertion entry differs only by
		// the IdentityAssertion option. Values are read at call time, so the map holds null for
		// the delegate if none has been assigned yet.
		logDebug("Get LoginModule configuration");

		// create the configuration options map
		HashMap optionsMap = new HashMap();

		// need to pass the authenticator delegate to login module
		optionsMap.put(DELEGATE, delegate);

		// need to pass identity domain to login module
		optionsMap.put("IdentityDomain", identityDomain);

		logDebug("LoginModule configuration retrieved");

		return new AppConfigurationEntry("weblogic.security.providers.authentication.shared.DBMSAtnLoginModuleImpl",
				loginControlFlag, optionsMap);
	}

	/**
	 * Retrieves an assertion module configuration.
	 *
	 * @return entry for configuring an assertion module
	 */
	public AppConfigurationEntry getAssertionModuleConfiguration() {
		logDebug("Get AssertionModule configuration");

		// create the configuration options map
		HashMap optionsMap = new HashMap();

		// pass the authenticator delegate
		optionsMap.put(DELEGATE, delegate);

		// identity assertion is performed
		optionsMap.put(IDENTITY_ASSERTION, "true");

		// need to pass identity domain to login module
		optionsMap.put("IdentityDomain", identityDomain);

		logDebug("Get AssertionModule configuration succeeded");

		return new AppConfigurationEntry("weblogic.security.providers.authentication.shared.DBMSAtnLoginModuleImpl",
				loginControlFlag, optionsMap);
	}

	/**
	 * Get the principal validator for the authentication provider
	 *
	 * @return the principal validator for the authentication provider
	 */
	public PrincipalValidator getPrincipalValidator() {
		logDebug("getPrincipalValidator - Creating principal validator");
		// This needs securityHelper, which is null before an initialize with
		// ExtendedSecurityServices and after a realm shutdown.
		return securityHelper.getPrincipalValidator();
	}

	/**
	 * Returns the identity asserter that this AuthenticationProvider supports;
	 * identity assertion is not supported here, so this always returns null.
	 *
	 * @return null
	 */
	public IdentityAsserter getIdentityAsserter() {
		logDebug("getIdentityAsserter - noop");
		return null;
	}

	/** Create Bean Update Listener */
	private BeanUpdateListener createBeanUpdateListener() {

		return new BeanUpdateListener() {

			// prepareUpdate() is called first when an mbean is updated
			public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {
				// pre-processing of bean property updates, if desired
			}

			// this is called after prepareUpdate() if all property updates were
			// successful
			public void activateUpdate(BeanUpdateEvent event) {

				// Only events whose source is a DBMSAuthenticatorMBean are handled. The name is
				// matched ignoring case, and the new value is read from the bean rather than from
				// the update. Other changes, including the control flag, are only picked up by
				// initialize.
				if (event.getSourceBean() instanceof DBMSAuthenticatorMBean) {
					// get the updated mbean
					DBMSAuthenticatorMBean mBean = (DBMSAuthenticatorMBean) event.getSourceBean();

					// get list of updates
					BeanUpdateEvent.PropertyUpdate[] propertyUpdates = event.getUpdateList();

					// walk through property updates, looking for specific updates
					for (BeanUpdateEvent.PropertyUpdate update : propertyUpdates) {
						String propName = update.getPropertyName();

						// if IdentityDomain changed, update local variable
						if (propName.equalsIgnoreCase("IdentityDomain")) {
							String newIdentityDomain = mBean.getIdentityDomain();
							setIdentityDomain(newIdentityDomain);
							logDebug("IdentityDomain updated to: " + newIdentityDomain);
						}
					}
				}
			}

			public void rollbackUpdate(BeanUpdateEvent event) {
			}
		};
	}
}
