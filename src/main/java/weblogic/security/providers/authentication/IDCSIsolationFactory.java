package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.spi.IdentityAsserterV2;

/** Makes the identity cloud integrator's parts inside its isolation class loader. */
public interface IDCSIsolationFactory {
  IDCSConfiguration getIDCSConfiguration(Object providerMbean, LoggerSpi logger);

  IDCSAtnDelegate getDelegate(LoggerSpi logger, IDCSConfiguration idcsConfig);

  IdentityAsserterV2 getIdentityAsserter(LoggerSpi logger, IDCSConfiguration idcsConfig);

  /**
   * Takes both the configuration and the delegate, so it can run only after both are made.
   */
  void postInitialize(IDCSConfiguration idcsConfig, IDCSAtnDelegate delegate);
}
