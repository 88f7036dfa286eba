/*
 * Factory that the provider creates by reflection inside the isolation class loader; it builds the
 * configuration, delegate and identity asserter. The configuration is initialized before it is
 * returned, and postInitialize stores the delegate back into it. postInitialize and the asserter
 * both cast the configuration to IDCSConfigurationImpl, and getIDCSConfiguration casts its
 * argument to the MBean type.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.spi.IdentityAsserterV2;

public class IDCSIsolationFactoryImpl implements IDCSIsolationFactory {
    public IDCSIsolationFactoryImpl(LoggerSpi logger) {
        log = logger;
    }

    public IDCSConfiguration getIDCSConfiguration(Object providerMbean, LoggerSpi logger) {
        IDCSConfigurationImpl config = new IDCSConfigurationImpl((OracleIdentityCloudIntegratorMBean)providerMbean, logger);
        config.initialize();
        return config;
    }

    public IDCSAtnDelegate getDelegate(LoggerSpi logger, IDCSConfiguration idcsConfig) {
        return new IDCSAtnDelegateImpl(logger, idcsConfig);
    }

    public IdentityAsserterV2 getIdentityAsserter(LoggerSpi logger, IDCSConfiguration idcsConfig) {
        return new IDCSIdentityAsserter(logger, idcsConfig);
    }

    public void postInitialize(IDCSConfiguration idcsConfig, IDCSAtnDelegate delegate) {
        IDCSConfigurationImpl idcsConfigImpl = (IDCSConfigurationImpl) idcsConfig;
        idcsConfigImpl.setDelegate(delegate);
    }

    private boolean isDebugEnabled() {
        return (log != null ? log.isDebugEnabled() : false);
    }

    private LoggerSpi log;
}
