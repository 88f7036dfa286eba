/*
 * Exposes certificate registry operations (trust groups, aliases, certificate import and export)
 * by forwarding each one to a delegate chosen from the runtime class of the provider MBean. One
 * exact class name gets a file delegate loaded by reflection, and every other class gets an LDAP
 * delegate. Each public operation first calls init() and then passes its arguments unchanged to
 * the delegate field inherited from CertRegManagerImpl, returning its result or letting its
 * checked exceptions propagate.
 */
package weblogic.security.providers.pk;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.security.cert.X509Certificate;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.utils.CertRegLDAPDelegate;
import weblogic.security.providers.utils.CertRegManagerImpl;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.spi.ProviderInitializationException;

public class CertificateRegistryImpl extends CertRegManagerImpl {

  /**
   * Factory for the delegate; it needs initialized extended security services and turns reflective
   * loading failures into ProviderInitializationException.
   */
  protected CertRegLDAPDelegate initDelegate()
      throws MBeanException
  {
      // The cast throws ClassCastException if the proxy is not a ProviderMBean.
      ProviderMBean mb = (ProviderMBean)this.getProxy();
      ExtendedSecurityServices ess = SecurityHelper.getExtendedSecurityServices(mb);
      // Fails before any delegate is built, so no half-initialized delegate is returned.
      if (ess == null)
          throw new IllegalStateException("CertificateRegistryImpl: ExtendedSecurityServices hasn't been initialized yet");
      CertRegLDAPDelegate delegate = null;
      // The file-based registry delegate is loaded reflectively; all others use LDAP
      if (mb.getClass().getName().compareTo("weblogic.security.providers.pk.file.FileBasedCertificateRegistryMBeanImpl") == 0)
          try {
              Class c = Class.forName("weblogic.security.providers.pk.file.CertificateRegistryFileDelegate");
              // newInstance needs an accessible no-argument constructor, so the MBean and services
              // are passed afterwards through initialize, whereas the LDAP delegate receives them
              // in its constructor.
              delegate = (CertRegLDAPDelegate)c.newInstance();
              delegate.initialize(mb, ess);
          }
          catch (ClassNotFoundException e) {
              // Only the localized message is kept; the original exception is not chained as a
              // cause.
              throw new ProviderInitializationException(e.getLocalizedMessage());
          }
          catch (InstantiationException e) {
              throw new ProviderInitializationException(e.getLocalizedMessage());
          }
          catch (IllegalAccessException e) {
              throw new ProviderInitializationException(e.getLocalizedMessage());
          }
      else
          delegate = new CertificateRegistryLDAPDelegate(mb, ess);
      return delegate;
  }

  public CertificateRegistryImpl(ModelMBean proxy)
    throws MBeanException
  {
    super(proxy);
  }

  /**
   * Synchronized on this instance so concurrent callers run super.init() one at a time. The
   * checked MBeanException is rewrapped as an unchecked RuntimeException, which lets the public
   * operations omit it from their throws clauses.
   */
  protected synchronized void init()
  {
      try {
          super.init();
      } catch(MBeanException exc) {
          throw new RuntimeException(exc);
      }
  }

  public boolean aliasExists(String trustGroup, String alias)
    throws InvalidParameterException
  {
      init();
      return delegate.aliasExists(trustGroup, alias);
  }

  public boolean isAliasRegistered(String alias)
    throws InvalidParameterException
  {
      init();
      return delegate.isAliasRegistered(alias);
  }

  public void copyToDER(String trustGroup, String alias, String certificateFileName)
    throws NotFoundException, InvalidParameterException
  {
      init();
      delegate.copyToDER(trustGroup, alias, certificateFileName);
  }

  public void copyToPEM(String trustGroup, String alias, String certificateFileName)
    throws NotFoundException, InvalidParameterException
  {
      init();
      delegate.copyToPEM(trustGroup, alias, certificateFileName);
  }

  public X509Certificate getCertificate(String trustGroup, String alias)
    throws NotFoundException, InvalidParameterException
  {
      init();
      // Method names differ between this class and the delegate (getCertificate to
      // getCertificateFromAlias, trustGroupExists to groupExists), so renaming either side needs
      // care.
      return delegate.getCertificateFromAlias(trustGroup, alias);
  }

  public boolean trustGroupExists(String trustGroup)
    throws InvalidParameterException
  {
      init();
      return delegate.groupExists(trustGroup);
  }

  /**
   * The filter and maxReturn values go to the delegate untouched; any checks on them and the
   * format of the returned string come from the delegate.
   */
  public String listAliasesByTrustGroup(String trustGroup, String filter, int maxReturn)
    throws InvalidCursorException, InvalidParameterException
  {
      init();
      return delegate.listAliasesByGroup(trustGroup, filter, maxReturn);
  }

  public String listTrustGroups(String filter, int maxReturn)
    throws InvalidCursorException, InvalidParameterException
  {
      init();
      return delegate.listGroups(filter, maxReturn);
  }

  public void registerCertificate(String[] trustGroups, String alias, String certificateFileName)
    throws InvalidParameterException, ErrorCollectionException
  {
      init();
      delegate.registerCertificate(trustGroups, alias, certificateFileName);
  }

  /**
   * Calls the two-argument registerCertificate overload, which takes no certificate file, unlike
   * registerCertificate above.
   */
  public void addCertificateToTrustGroups(String[] trustGroups, String alias)
    throws InvalidParameterException, ErrorCollectionException, NotFoundException
  {
      init();
      delegate.registerCertificate(trustGroups, alias);
  }

  public void createTrustGroup(String trustGroup)
    throws AlreadyExistsException, InvalidParameterException
  {
     init();
     delegate.createTrustGroup(trustGroup);
  }

  public void removeTrustGroup(String trustGroup)
    throws NotFoundException, InvalidParameterException
  {
      init();
      delegate.removeTrustGroup(trustGroup);
  }

  public void unregisterCertificate(String[] trustGroups, String alias)
    throws InvalidParameterException, ErrorCollectionException
  {
      init();
      delegate.unregisterCertificate(trustGroups, alias);
  }

  public void copyFromJKS(String trustGroup, String JKSKeyStoreFileName)
    throws NotFoundException, InvalidParameterException, ErrorCollectionException
  {
      init();
      delegate.copyFromJKS(trustGroup, JKSKeyStoreFileName);
  }

  public void copyToJKS(String trustGroup, String JKSKeyStoreFileName)
    throws NotFoundException, InvalidParameterException, ErrorCollectionException
  {
      init();
      delegate.copyToJKS(trustGroup, JKSKeyStoreFileName);
  }

  /**
   * Takes only an alias and no trust groups, unlike unregisterCertificate.
   */
  public void removeCertificate(String alias)
    throws NotFoundException, InvalidParameterException
  {
      init();
      delegate.removeCertificate(alias);
  }

  /**
   * The result array comes straight from the delegate without being copied or checked for null.
   */
  public String[] getTrustGroups(String alias)
    throws InvalidParameterException
  {
      init();
      return delegate.getTrustGroups(alias);
  }

}
