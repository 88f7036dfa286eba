package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

public final class IDCSTenantEnvironmentFactoryImpl implements IDCSTenantEnvironmentFactory {
    
	private LoggerSpi log;
	/**
	 * Shared by all instances in the classloader and set once. There is no synchronization, so two
	 * first constructions can both run the probe.
	 */
	static boolean isWLSStandAloneEnvironment = true;
	static boolean determinedEnvironment = false;
	final static String ENV_ERROR = "IDCS Tenant environment is NOT OPSS/JRF environment: ";

	/**
	 * Constructor determines if this is a WLS standalone environment or an OPSS/JRF environment.
	 * 
	 * @param logger LoggerSpi
	 */
	IDCSTenantEnvironmentFactoryImpl(LoggerSpi logger) {
		log = logger;
		if (!determinedEnvironment) {
			// Determines and stores the OPSS/JRF environment value globally in the classloader for all factory classes.
			try {
				// Set before probing, so a failed probe is never retried and standalone WLS stays
				// the result.
				determinedEnvironment = true;
				// Determine the environment for this runtime as a WLS standalone or OPSS/JRF environment.
				Class.forName(TENANT_CALLBACK).newInstance();
				isWLSStandAloneEnvironment = false;
				if (isDebugEnabled())
					log.debug("IDCS Tenant environment IS OPSS/JRF environment");
			} catch(Exception e) {
				if (isDebugEnabled())
					log.debug(ENV_ERROR + e);
			} catch (LinkageError e) { // extends Error; e.g. ClassCircularityError, LinkageError, VerifyError, etc.
				if (isDebugEnabled())
					log.debug(ENV_ERROR + e);
			}
		}
	}

    /**
     * Creates an IDCSTenantEnvironment using the provided IDCSConfiguration object. If WLS environment
     * is detected, an IDCSTenantEnvironmentImpl is returned. If OPSS/JRF environment is detected, an
     * OPSSTenantEnvironmentImpl is returned.
     * @param configuration IDCSConfiguration
     * @return IDCSTenantEnvironment
     * @throws IllegalArgumentException
     */
	@Override
	public IDCSTenantEnvironment create(IDCSConfiguration configuration) throws IllegalArgumentException {
		// The choice is fixed by the first factory construction in this classloader.
		return isWLSStandAloneEnvironment ? new IDCSTenantEnvironmentImpl(log, configuration) : 
			new OPSSTenantEnvironmentImpl(log, configuration);		
	}

	/**
	 * Returns true if the LoggerSpi is set and debug is enabled.
	 * @return boolean
	 */
	private boolean isDebugEnabled() {
		return log == null ? false : log.isDebugEnabled();
	}

}
