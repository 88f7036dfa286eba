/*
 * Stand-in for the realm host's realm configuration bean: the parent of the providers'
 * configuration beans, so that each provider's bean reports its realm.
 */
package weblogic.security.realmhost;

import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.management.security.RealmMBean;

public class RealmBean extends AbstractDescriptorBean implements RealmMBean {
    private final String name;

    public RealmBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new AbstractDescriptorBeanHelper(this) {
        };
    }

    public String toString() {
        return name;
    }
}
