/*
 * Backs the trust group management bean. Each operation calls init() and then forwards to the
 * delegate field inherited from CertRegManagerImpl. initDelegate supplies that store as a
 * CertificateRegistryLDAPDelegate built on the provider's extended security services. Several
 * delegate methods carry different names, since trust groups are called groups there. getRealm and
 * getCompatibilityObjectName read the bean's parent in the descriptor tree instead of using the
 * store.
 */
package weblogic.security.providers.pk;

import java.security.cert.X509Certificate;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.utils.CertRegLDAPDelegate;
import weblogic.security.providers.utils.CertRegManagerImpl;
import weblogic.security.providers.utils.SecurityHelper;

/**
 * Customizer of the trust group management bean: the certificate registry's trust group
 * operations over the registry's store (the provider of the same realm and name must be running).
 */
public class GroupCertRegManagerImpl extends CertRegManagerImpl {

    public GroupCertRegManagerImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /**
     * The proxy is cast to ProviderMBean so SecurityHelper can find that provider's extended
     * security services.
     */
    protected CertRegLDAPDelegate initDelegate() throws MBeanException {
        ProviderMBean mb = (ProviderMBean) getProxy();
        ExtendedSecurityServices ess = SecurityHelper.getExtendedSecurityServices(mb);
        // A null lookup fails with IllegalStateException instead of building a delegate on null
        // services.
        if (ess == null) {
            throw new IllegalStateException("GroupCertRegManagerImpl: ExtendedSecurityServices hasn't been initialized yet");
        }
        return new CertificateRegistryLDAPDelegate(mb, ess);
    }

    /**
     * Returns the proxy's parent only when the proxy is a DescriptorBean whose parent is a
     * RealmMBean; in any other case it returns null.
     */
    public RealmMBean getRealm() {
        Object bean = getProxy();
        DescriptorBean parent = bean instanceof DescriptorBean ? ((DescriptorBean) bean).getParentBean() : null;
        return parent instanceof RealmMBean ? (RealmMBean) parent : null;
    }

    public String getCompatibilityObjectName() {
        RealmMBean realm = getRealm();
        // Realm and provider names are joined with no separator. For example, realm "myrealm" and
        // provider "CertReg" give "Security:Name=myrealmCertReg". With no realm the result is
        // "Security:Name=CertReg".
        return "Security:Name=" + (realm == null ? "" : realm.getName()) + ((ProviderMBean) getProxy()).getName();
    }

    /**
     * Every forwarding method calls init() before reading delegate.
     */
    public void registerCertificate(String[] trustGroups, String alias, String certificateFileName) throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        delegate.registerCertificate(trustGroups, alias, certificateFileName);
    }

    public void addCertificateToTrustGroups(String[] trustGroups, String alias) throws MBeanException, InvalidParameterException, ErrorCollectionException, NotFoundException {
        init();
        // Uses the delegate's registerCertificate overload without a file, which is why
        // NotFoundException is declared here and not on the file form.
        delegate.registerCertificate(trustGroups, alias);
    }

    public void unregisterCertificate(String[] trustGroups, String alias) throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        delegate.unregisterCertificate(trustGroups, alias);
    }

    public void removeCertificate(String alias) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        delegate.removeCertificate(alias);
    }

    public void createTrustGroup(String trustGroup) throws MBeanException, AlreadyExistsException, InvalidParameterException {
        init();
        delegate.createTrustGroup(trustGroup);
    }

    public void removeTrustGroup(String trustGroup) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        delegate.removeTrustGroup(trustGroup);
    }

    public String listTrustGroups(String filter, int maxReturn) throws MBeanException, InvalidCursorException, InvalidParameterException {
        init();
        // The delegate calls trust groups "groups": listGroups, listAliasesByGroup and
        // groupExists.
        return delegate.listGroups(filter, maxReturn);
    }

    public String listAliasesByTrustGroup(String trustGroup, String filter, int maxReturn) throws MBeanException, InvalidCursorException, InvalidParameterException {
        init();
        return delegate.listAliasesByGroup(trustGroup, filter, maxReturn);
    }

    public boolean trustGroupExists(String trustGroup) throws MBeanException, InvalidParameterException {
        init();
        return delegate.groupExists(trustGroup);
    }

    public X509Certificate getCertificate(String trustGroup, String alias) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        // The trust group narrows the delegate's alias lookup.
        return delegate.getCertificateFromAlias(trustGroup, alias);
    }

    public String[] getTrustGroups(String alias) throws MBeanException, InvalidParameterException {
        init();
        return delegate.getTrustGroups(alias);
    }

    public boolean aliasExists(String trustGroup, String alias) throws MBeanException, InvalidParameterException {
        init();
        return delegate.aliasExists(trustGroup, alias);
    }

    public boolean isAliasRegistered(String alias) throws MBeanException, InvalidParameterException {
        init();
        return delegate.isAliasRegistered(alias);
    }

    public void copyToPEM(String trustGroup, String alias, String certificateFileName) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        delegate.copyToPEM(trustGroup, alias, certificateFileName);
    }

    public void copyToDER(String trustGroup, String alias, String certificateFileName) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        delegate.copyToDER(trustGroup, alias, certificateFileName);
    }

    public void copyToJKS(String trustGroup, String keyStoreFileName) throws MBeanException, NotFoundException, InvalidParameterException, ErrorCollectionException {
        init();
        // Exports the whole trust group to the JKS file; copyFromJKS below reads one into the
        // group.
        delegate.copyToJKS(trustGroup, keyStoreFileName);
    }

    public void copyFromJKS(String trustGroup, String keyStoreFileName) throws MBeanException, NotFoundException, InvalidParameterException, ErrorCollectionException {
        init();
        delegate.copyFromJKS(trustGroup, keyStoreFileName);
    }
}
