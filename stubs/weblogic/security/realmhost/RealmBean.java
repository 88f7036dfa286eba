/*
 * Stand-in for the realm host's realm configuration bean: the parent of the providers'
 * configuration beans, so that each provider's bean reports its realm.
 */
package weblogic.security.realmhost;

import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.AuthorizerMBean;
import weblogic.management.security.authorization.RoleMapperMBean;

public class RealmBean extends AbstractDescriptorBean implements RealmMBean {
    private final String name;
    private final java.util.List<ProviderMBean> providers = new java.util.ArrayList<ProviderMBean>();

    public RealmBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds a provider's bean to the realm (in realm order). */
    void addProvider(ProviderMBean bean) {
        providers.add(bean);
    }

    public AuthorizerMBean[] getAuthorizers() {
        return of(AuthorizerMBean.class).toArray(new AuthorizerMBean[0]);
    }

    public RoleMapperMBean[] getRoleMappers() {
        return of(RoleMapperMBean.class).toArray(new RoleMapperMBean[0]);
    }

    private <T> java.util.List<T> of(Class<T> kind) {
        java.util.List<T> out = new java.util.ArrayList<T>();
        for (ProviderMBean p : providers) {
            if (kind.isInstance(p)) {
                out.add(kind.cast(p));
            }
        }
        return out;
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new AbstractDescriptorBeanHelper(this) {
        };
    }

    public String toString() {
        return name;
    }
}
