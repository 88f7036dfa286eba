package weblogic.management.security.audit;

/**
 * Configuration of an auditing provider.
 */
public interface AuditorMBean extends weblogic.management.security.ProviderMBean {
}
