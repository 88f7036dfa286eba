package weblogic.security.providers.authentication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.management.security.ProviderMBean;

/**
 * Links the identity cloud integrator's configuration bean to the provider manager of the running
 * provider, so that the bean's operations (clear metadata or keys, are they loaded) reach it.
 */
public class IDCSProviderManagerHelper {
  /**
   * One helper per bean instance, shared by the bean's operations and the running provider.
   */
  private static final Map<ProviderMBean, IDCSProviderManagerHelper> HELPERS =
      new ConcurrentHashMap<ProviderMBean, IDCSProviderManagerHelper>();

  private final ProviderMBean mbean;
  private volatile IDCSProviderManager providerManager;

  private IDCSProviderManagerHelper(ProviderMBean mbean) {
    this.mbean = mbean;
  }

  public static IDCSProviderManagerHelper getInstance(ProviderMBean mbean) {
    // computeIfAbsent gives the same helper to concurrent callers for one bean.
    return HELPERS.computeIfAbsent(mbean, IDCSProviderManagerHelper::new);
  }

  public void registerProviderManager(IDCSProviderManager providerManager) {
    // A later registration replaces the earlier manager.
    this.providerManager = providerManager;
  }

  /** Stops the provider manager's timer and forgets this bean's helper. */
  public void releaseMe() {
    // Before any registration there is no manager, and only the map entry is removed.
    if (providerManager != null) {
      providerManager.cancelFlushTimer();
    }
    HELPERS.remove(mbean);
  }

  /**
   * With no manager registered, clears do nothing and nothing counts as loaded.
   */
  public void clearMetadata(String tenant) {
    if (providerManager != null) {
      providerManager.clearTenantMetadata(tenant);
    }
  }

  public void clearPublicKey(String tenant) {
    if (providerManager != null) {
      providerManager.clearTenantKeyManager(tenant);
    }
  }

  public boolean isMetadataAvailable(String tenant) {
    return providerManager != null && providerManager.isMetadataAvailable(tenant);
  }

  public boolean isPublicKeyAvailable(String tenant) {
    return providerManager != null && providerManager.isKeyManagerAvailable(tenant);
  }
}
