package weblogic.management.configuration;

import weblogic.management.security.RealmMBean;

/**
 * The security configuration of a domain: its realms.
 */
public interface SecurityConfigurationMBean {
    RealmMBean[] getRealms();
}
