package weblogic.management.mbeanservers.edit;

import weblogic.management.configuration.DomainMBean;

/**
 * The edit service of the domain's edit MBean server: the domain's configuration to change.
 */
public interface EditServiceMBean {
    /**
     * The domain's configuration as held by the edit server.
     */
    DomainMBean getDomainConfiguration();
}
