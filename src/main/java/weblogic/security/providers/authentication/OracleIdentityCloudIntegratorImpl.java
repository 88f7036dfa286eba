package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.AuthenticatorImpl;

public class OracleIdentityCloudIntegratorImpl
    extends AuthenticatorImpl {

  /**
   * Stays null until the first operation calls init().
   */
  private volatile IDCSProviderManagerHelper providerManagerHelper = null;

  /**
   * Construct an configMBean.
   *
   * @param base
   *          modelMbean
   * @exception MBeanException
   *              wraps other exceptions
   */
  public OracleIdentityCloudIntegratorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
  
  /**
   * Resolves the helper for this MBean's proxy, and wraps every failure (including a missing
   * helper or a failed cast) in MBeanException so JMX callers see one exception type.
   */
  private void init() throws MBeanException {
    try {
      OracleIdentityCloudIntegratorMBean atnMBean = (OracleIdentityCloudIntegratorMBean) getProxy();

      IDCSProviderManagerHelper helper = IDCSProviderManagerHelper.getInstance(atnMBean);
      if (helper == null) {
        throw new IllegalStateException("IDCSProviderManagerHelper not found!");
      }
      // The field is assigned only after the null check passes, so it is never set to null here.
      // It is volatile so other threads see the new helper.
      this.providerManagerHelper = helper;
    }
    catch (Exception ex) {
      throw new MBeanException(ex);
    }
  }
  
  /**
   * Causes the cached metadata to be cleared.
   * 
   * @param tenantName - The tenant to operate upon.
   * 
   * @throws MBeanException
   */
  public void clearMetadata(String tenantName)
      throws MBeanException {
    // The helper is fetched again on every call rather than cached once, so each operation uses
    // the instance returned for the current proxy.
    init();
    this.providerManagerHelper.clearMetadata(tenantName);    
  }
  
  /**
   * Causes the cached public key to be cleared.
   * 
   * @param tenantName - The tenant to operate upon.
   * 
   * @throws MBeanException
   */
  public void clearPublicKey(String tenantName)
      throws MBeanException {
    init();
    this.providerManagerHelper.clearPublicKey(tenantName);      
  }
  
  /**
   * Indicates whether metadata for this tenant is available in the cache.
   * 
   * @param tenantName - The tenant to operate upon.
   * 
   * @return Whether metadata for this tenant is in the cache.
   * @throws MBeanException
   */
  public boolean hasMetadataAvailable(String tenantName)
      throws MBeanException {
    init();
    return this.providerManagerHelper.isMetadataAvailable(tenantName); 
  }
  
  /**
   * Indicates whether a public key for this tenant is available in the cache.
   * 
   * @param tenantName - The tenant to operate upon.
   * 
   * @return Whether a public key for this tenant is available in the cache.
   * @throws MBeanException
   */
  public boolean hasPublicKeyAvailable(String tenantName)
      throws MBeanException {
    init();
    return this.providerManagerHelper.isPublicKeyAvailable(tenantName);    
  }
}
