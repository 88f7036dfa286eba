/*
 * WebLogic authentication provider that wires together an IDCS configuration, login delegate,
 * identity asserter and filter service. initialize loads IDCSIsolationFactoryImpl through an
 * IDCSClassLoader and uses it to build the configuration, then the delegate, then links the two,
 * then builds the asserter. The login and assertion module entries for JAAS pass the delegate and
 * tenant environment as options. shutdown undoes initialize: it detaches bean listeners, releases
 * both helpers and unregisters the filter service, but only when the realm itself is shutting
 * down.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.descriptor.BeanUpdateListener;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.SecurityServices;

public class IDCSIntegratorProviderImpl implements AuthenticationProviderV2 {

    /**
     * This method is invoked first by WebLogic, for all security providers
     * @param mbean Mbean for this provider.
     */
    @Override
    public void initialize(ProviderMBean mbean, SecurityServices services) {

        IDCSMBean = (OracleIdentityCloudIntegratorMBean)mbean;
        ExtendedSecurityServices svcs = (ExtendedSecurityServices)services;
        // The helper is set up first because it supplies the logger used below and later the
        // principal validator; shutdown releases it.
        securityHelper = AuthenticationSecurityHelper.getInstance(IDCSMBean);
        securityHelper.setExtendedSecurityServices(svcs);
        beanListeners = securityHelper.createBeanUpdateListenerHolder();
        log = securityHelper.getATNServiceLogger();
        // Replaces the REQUIRED default with the flag set on the MBean.
        loginControlFlag = Utils.getLoginModuleControlFlag(IDCSMBean.getControlFlag());
        isolationFactory = getIsolationFactory();
        // If the factory cannot be loaded, the configuration, delegate, asserter, provider
        // manager, tenant environment and filter service all stay null, and the null provider
        // manager is still registered below.
        if (isolationFactory != null) {
            idcsConfiguration = isolationFactory.getIDCSConfiguration(IDCSMBean, log);
            // Order matters: the delegate is built from the configuration, postInitialize then
            // stores the delegate in that configuration, and the asserter built next registers
            // itself with the same configuration.
            delegate = isolationFactory.getDelegate(log, idcsConfiguration);
            isolationFactory.postInitialize(idcsConfiguration, delegate);
            identityAsserter = isolationFactory.getIdentityAsserter(log, idcsConfiguration);
            providerManager = idcsConfiguration.getProviderManager();
            tenantEnv = idcsConfiguration.getTenantEnvironment();
            idcsFilterService = idcsConfiguration.getFilterService();
            IDCSFilterAccess fa = IDCSFilterAccess.getInstance();
            // The filter service is registered under the realm name, and shutdown uses that name
            // to unregister it.
            fa.registerFilterService(mbean.getRealm().getName(), idcsFilterService);
        } else {
            if (isDebugEnabled()) {
                log.debug("unable to use isolation classloader so provider will not be able to use OIDC, OAuth, and SCIM 3rd party libraries unless they are in the server classpath");
            }
        }
        providerManagerHelper = IDCSProviderManagerHelper.getInstance(IDCSMBean);
        providerManagerHelper.registerProviderManager(providerManager);

        if (isDebugEnabled())
            log.debug("Initialized IDCS Integrator Provider");
    }

    @Override
    public String getDescription() {

        return "WebLogic IDCS Authentication provider, version 1.0";
    }

    @Override
    public void shutdown() {

        if (isDebugEnabled())
            log.debug("Shutting down IDCS Authentication");

        // Each listener is removed from the MBean and the list is then cleared.
        if (IDCSMBean != null && beanListeners != null && !beanListeners.isEmpty()) {

            for (BeanUpdateListener beanListener : beanListeners)
                IDCSMBean.removeBeanUpdateListener(beanListener);

            beanListeners.clear();
        }

        // securityHelper is nulled here, so getPrincipalValidator works only between initialize
        // and shutdown.
        securityHelper.releaseMe();
        securityHelper = null;

        providerManagerHelper.releaseMe();
        providerManagerHelper = null;

        // A provider-only shutdown leaves the filter service registered; only a realm shutdown
        // removes it, while the local reference is dropped in both cases.
        if (SecurityHelper.isRealmShutdown(IDCSMBean.getRealm().getName())) {
            IDCSFilterAccess.getInstance().unregisterFilterService(IDCSMBean.getRealm().getName());
        }
        idcsFilterService = null;
    }

    @Override
    public AppConfigurationEntry getLoginModuleConfiguration() {
        // Options are keyed by the delegate and tenant-environment interface names; their values
        // are null when the factory failed to load. "debug" is added only when the logger has
        // debug on.
        HashMap<String, Object> opts = new HashMap<String, Object>();
        opts.put(IDCSAtnDelegate.class.getName(), delegate);
        opts.put(IDCSTenantEnvironment.class.getName(), tenantEnv);
        if (log.isDebugEnabled()) {
            opts.put("debug", "true");
        }
        return new AppConfigurationEntry(
            "weblogic.security.providers.authentication.IDCSAtnLoginModuleImpl",
            loginControlFlag,
            opts);
    }

    @Override
    public AppConfigurationEntry getAssertionModuleConfiguration() {
        // Uses the same module class and options as the login entry, plus IdentityAssertion=true.
        HashMap<String, Object> opts = new HashMap<String, Object>();
        opts.put(IDCSAtnDelegate.class.getName(), delegate);
        opts.put("IdentityAssertion", "true");
        opts.put(IDCSTenantEnvironment.class.getName(), tenantEnv);
        if (log.isDebugEnabled()) {
            opts.put("debug", "true");
        }
        return new AppConfigurationEntry(
            "weblogic.security.providers.authentication.IDCSAtnLoginModuleImpl",
            loginControlFlag,
            opts);
    }

    @Override
    public PrincipalValidator getPrincipalValidator() {

        if (isDebugEnabled())
            log.debug("Creating principal validator");

        return securityHelper.getPrincipalValidator();
    }

    /**
     * Null before initialize, and also when the isolation factory failed to load.
     */
    public IdentityAsserterV2 getIdentityAsserter() {
        return identityAsserter;
    }

    private IDCSIsolationFactory getIsolationFactory() {
        // The loader receives this class's own loader and a one-entry list naming the MBean
        // interface.
        List<String> localClasses = new ArrayList<String>(1);
        localClasses.add("weblogic.security.providers.authentication.OracleIdentityCloudIntegratorMBean");
        ClassLoader isolationClassLoader = new IDCSClassLoader(null, getClass().getClassLoader(), localClasses, log, true);
        if (isolationClassLoader == null) {
            if (isDebugEnabled()) {
                log.debug("unable to instantiate IDCSClassLoader");
            }
            return null;
        }
        IDCSIsolationFactory ret = null;
        try {
            // The factory is loaded by name through the isolation loader rather than created with
            // new, so it and the classes it links to are resolved by that loader. Any reflection
            // failure is logged and yields null.
            Class<?> clazz = Class.forName("weblogic.security.providers.authentication.IDCSIsolationFactoryImpl",
                true, isolationClassLoader);
            Constructor<?> con = clazz.getConstructor(LoggerSpi.class);
            ret = (IDCSIsolationFactory)con.newInstance(log);
        } catch (Exception e) {
            if (isDebugEnabled()) {
                log.debug("unable to instantiate IDCSIsolationFactoryImpl: " + e);
            }
        }
        return ret;
    }

    private boolean isDebugEnabled() {
        return (log != null ? log.isDebugEnabled() : false);
    }

    private LoggerSpi log;
    private IDCSAtnDelegate delegate;
    private IDCSTenantEnvironment tenantEnv;
    private AuthenticationSecurityHelper securityHelper;
    private IDCSProviderManagerHelper providerManagerHelper;

    private AppConfigurationEntry.LoginModuleControlFlag loginControlFlag =
        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;

    private OracleIdentityCloudIntegratorMBean IDCSMBean = null;
    private ArrayList<BeanUpdateListener> beanListeners = null;
    private IDCSProviderManager providerManager;
    private IDCSConfiguration idcsConfiguration;
    private IDCSFilterService idcsFilterService;
    private IdentityAsserterV2 identityAsserter;
    private IDCSIsolationFactory isolationFactory;
}
