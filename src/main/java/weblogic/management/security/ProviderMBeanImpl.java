package weblogic.management.security;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of every security provider's configuration bean. Each bean class declares and keeps the
 * provider attributes (Name, ProviderClassName, Realm, ...) itself.
 */
public abstract class ProviderMBeanImpl extends AbstractDescriptorBean implements ProviderMBean {

    public ProviderMBeanImpl() {
        super();
    }

    /**
     * A bean created as child propIndex of parent. A provider bean's parent is its realm.
     */
    public ProviderMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    /** The realm a bean that does not keep its Realm attribute belongs to: its parent realm bean. */
    public RealmMBean getRealm() {
        // Null for a bean without a parent, or with a parent that is not a realm.
        DescriptorBean parent = getParentBean();
        return parent instanceof RealmMBean ? (RealmMBean) parent : null;
    }

    /** A bean without these attributes of its own (a management part of a provider) has none. */
    public String getProviderClassName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    /**
     * Each bean gets its own helper over itself. Bean classes extend Helper to describe their own
     * attributes.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends AbstractDescriptorBeanHelper {
        protected Helper(ProviderMBeanImpl bean) {
            super(bean);
        }
    }
}
