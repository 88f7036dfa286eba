package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import oracle.security.jps.callback.TenantCallback;

/**
 * Looks up the tenant from an OPSS TenantCallback first, and falls back to the parent's lookup
 * when the callback gives no tenant.
 */
class OPSSTenantEnvironmentImpl extends IDCSTenantEnvironmentImpl {
  OPSSTenantEnvironmentImpl(LoggerSpi logger, IDCSConfiguration idcsConfig) {
    super(logger, idcsConfig);
  }

  /**
   * extract CallBack info to see if tenant was set there first, otherwise let
   * Ancestor class continue extraction
   */
  @Override
  public String getTenant(CallbackHandler handler) {
    String tenantName = null;

    // See if we have tenant information in our CallbackHandler
    TenantCallback tCB = new TenantCallback();
    try {
      handler.handle(new Callback[] {tCB});
    } catch (Exception e) {
      if (isDebugEnabled())
        log.debug("exception from CallbackHandler: " + e);
    }
    tenantName = tCB.getTenantName();
    if (isDebugEnabled())
      log.debug("tenantName from TenantCallback: " + tenantName);

    // if the callback does not have the tenant, call super class to attempt to
    // retrieve tenant
    if (tenantName == null || tenantName.isEmpty()) {
      if (isDebugEnabled())
        log.debug("calling ancestor environment to try to get tenant");
      tenantName = super.getTenant(handler);
    }

    return tenantName;
  }
}
